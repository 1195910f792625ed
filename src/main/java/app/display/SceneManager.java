/*
 * Holds the xlet's display state and device capability flags in static fields and drives its start
 * and teardown. A caller sets xletContext and the container first, then calls init or
 * initWithSize. That initialises the context, attaches the DisplayHelper, builds an offscreen
 * image with its own Graphics2D and takes the container's Graphics2D. It then reads the player
 * capability flags from system properties and loads a fixed set of classes by name. destroy
 * reverses this: it closes the media clock, stops the service threads, disposes both graphics
 * objects, releases the image, disposes the scene and tears down both registries.
 */
package app.display;

import app.core.ServiceRegistry;
import app.core.context.ContextInitializer;
import app.resource.ResourceRegistry;
import app.graphics.DisplayHelper;
import app.playback.MediaClock;
import app.ui.RemoteKeyListener;
import app.ui.ScreenManager;
import app.ui.widget.TickTimer;
import app.ui.display.MediaRenderLoop;

import java.awt.AlphaComposite;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.tv.xlet.XletContext;

import org.havi.ui.HScene;

public class SceneManager {
    
    /**
     * graphics draws straight onto the container, and offscreenGraphics draws into offscreenImage.
     * All three are null before initWithSize runs and again after destroy.
     */
    public static Graphics2D graphics, offscreenGraphics;
    public static Image offscreenImage;
    /**
     * The rectangle sits at origin 0,0 with the requested size, so after init it is 0,0,1920,1080.
     */
    public static Rectangle bounds;
    
    private static Container container;
    
    public static XletContext xletContext;
    
    // Init control
    public static boolean initialized = false;
    /**
     * Each capability flag becomes true only when its system property equals exactly "YES". A
     * missing property or any other value, such as "yes", leaves it false.
     */
    public static boolean eventExtension = false;
    public static boolean releaseCapable = false;
    public static boolean holdAndReleaseCapable = false;
    public static boolean repeatOnHoldCapable = false;
    public static boolean fullScreenSD = false;
    public static boolean profile2 = false;
    public static boolean extraCapability = false;
    public static boolean autoResume = false;

    /**
     * This casts the stored container, so it throws ClassCastException when a Container that is
     * not an HScene was set. It returns null before setContainer has been called.
     */
    public static org.havi.ui.HScene getScene() {
        return (org.havi.ui.HScene)container;
    }
    
    public static Container getContainer() {
        return container;
    }
    
    public static void setContainer(Container c) {
        container = c;
    }
    
    public static void init() {
        // Uses a full HD buffer of 1920 by 1080.
        initWithSize(1920, 1080);
    }
    
    public static void initWithSize(int w, int h) {
        // initialized is set before any other step, so it is already true if a later step throws.
        // The container must be set beforehand, because container.getGraphics() is called without
        // a null check.
        initialized = true;
        
        ContextInitializer.initialize(xletContext);
        
        /* DisplayHelper Init */
        DisplayHelper.attach(container);
        offscreenImage = DisplayHelper.createImage(w, h);
        offscreenGraphics = (Graphics2D)offscreenImage.getGraphics();
        graphics = (Graphics2D)container.getGraphics();
        // The Src composite makes every draw replace the destination pixels, alpha included,
        // instead of blending over what is already drawn.
        graphics.setComposite(java.awt.AlphaComposite.Src);
        bounds = new Rectangle(w, h);
        
        /* Player capabilities */
        try {
            // Each property read sits in its own try block. A failure, such as a
            // SecurityException, leaves only that flag false, and the later flags are still read.
            autoResume = "YES".equals(System.getProperty("bluray.video.autoresume"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            eventExtension = "YES".equals(System.getProperty("bluray.event.extension"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            releaseCapable = "YES".equals(System.getProperty("bluray.rccapability.release"));
        } catch (Exception ex) {
        }
        
        try {
            holdAndReleaseCapable = "YES".equals(System.getProperty("bluray.rccapability.holdandrelease"));
        } catch (Exception ex) {
        }
        
        try {
            repeatOnHoldCapable = "YES".equals(System.getProperty("bluray.rccapability.repeatonhold"));
        } catch (Exception ex) {
        }
        
        try {
            fullScreenSD = "YES".equals(System.getProperty("bluray.video.fullscreenSD"));
        } catch (Exception ex) {
        }
        
        try {
            profile2 = "YES".equals(System.getProperty("bluray.profile.2")); 
        } catch (Exception ex) {
        }
        
        try {
            // Init classes
            preloadClasses();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        
    }// end initWithSize
    
    /**
     * Loading each class by name runs its static initialisation now rather than on first use. The
     * first name that cannot be found throws and skips every later name in the list; initWithSize
     * only prints that trace.
     */
    public static void preloadClasses() throws ClassNotFoundException {
            Class.forName("b.b.a.c.a");
            Class.forName("b.b.a.c.k");
            Class.forName("b.b.a.c.r");
            Class.forName("b.b.a.c.s");
            Class.forName("b.b.a.c.t");
            Class.forName("b.c.c.a");
            Class.forName("b.c.c.b");
            Class.forName("b.c.c.c");
            Class.forName("b.c.c.d");
            Class.forName("b.c.c.e");
            Class.forName("b.c.c.f");
            Class.forName("b.c.c.g");
            Class.forName("b.c.c.h");
            Class.forName("b.c.c.i");
            Class.forName("b.c.c.n");
            Class.forName("b.d.a");
            Class.forName("b.i.c");
            Class.forName("b.i.d");
            Class.forName("b.k.h");
            Class.forName("b.k.l");
            Class.forName("b.k.m");
            Class.forName("b.k.o");
            Class.forName("b.k.r");
            Class.forName("b.k.a.b");
            Class.forName("b.k.a.d");
            Class.forName("b.k.b.a");
            Class.forName("b.k.b.c");
            Class.forName("b.k.b.d");
            Class.forName("b.k.b.f");
            Class.forName("b.m.a");
            Class.forName("b.m.b");
            Class.forName("b.m.d");
            Class.forName("b.m.e");
            Class.forName("b.m.f");
            Class.forName("b.m.h");
            Class.forName("b.m.i");
            Class.forName("b.n.a");
            Class.forName("b.q.e");
            Class.forName("b.q.a.a");
            Class.forName("b.q.a.f");
            Class.forName("b.q.a.a.a");
            Class.forName("b.q.a.a.c");
            Class.forName("b.q.a.b.b");
            Class.forName("b.q.a.b.c");
            Class.forName("b.q.a.b.g");
            Class.forName("b.q.a.b.h");
            Class.forName("b.q.a.b.i");
            Class.forName("b.q.d.b");
            Class.forName("b.q.d.c");
            Class.forName("b.q.d.d");
            Class.forName("b.q.d.f");
            Class.forName("b.q.d.g");
            Class.forName("b.q.d.j");
            Class.forName("b.q.d.k");
            Class.forName("b.q.d.r");
            Class.forName("b.q.d.s");
            Class.forName("b.q.d.v");
            Class.forName("b.q.d.w");
            Class.forName("b.q.d.y");
            Class.forName("b.q.d.z");
            Class.forName("b.q.d.b.a");
            Class.forName("b.q.d.b.b");
            Class.forName("b.q.d.b.c");
            Class.forName("b.q.d.b.d");
            Class.forName("b.q.d.b.f");
            Class.forName("b.q.d.b.k");
            Class.forName("b.q.e.e");
            Class.forName("b.q.e.f");
    }
    
    public static void requestSceneFocus() {
        // Does nothing when no container is set, including after destroy.
        if (container!=null) container.requestFocus();
    }
    
    public static void destroy() {
        // The clock and the service threads are stopped before the graphics, image and scene are
        // released. The null checks skip any resource that was never created or was already
        // released.
        initialized = false;
        MediaClock.getInstance().close();
        stopServices();
        if (graphics!=null) {
            graphics.dispose();
            graphics = null;
        }
        if (offscreenGraphics!=null) {
            offscreenGraphics.dispose();
            offscreenGraphics = null;
        }
        if (offscreenImage!=null) {
            DisplayHelper.releaseImage(offscreenImage);
            offscreenImage = null;
        }
        if (container!=null) {
            container.removeAll();
            // Only an HScene is disposed; any other Container is just emptied and dropped.
            if (container instanceof org.havi.ui.HScene) {
                ((org.havi.ui.HScene)container).dispose();
            }
            container = null;
        }
        ResourceRegistry.getInstance().destroy();
        ServiceRegistry.destroy();
    }
    
    /**
     * Each service is stopped in its own try block, so one failure does not leave the others
     * running. A failure from the remote key listener is swallowed without a trace.
     */
    private static void stopServices() {
        try {
            MediaRenderLoop.getInstance().stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        try {
            TickTimer.stopThread();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        try {
            RemoteKeyListener.getInstance().stop();
        } catch (Exception ex) {
            
        }
        
        try {
            ScreenManager.getInstance().stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
}// end SceneManager
