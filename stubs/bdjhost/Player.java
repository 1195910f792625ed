// Desktop host for the stand-in of the BD-J platform: not part of BD-J, plays the part of the player.
package bdjhost;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.tv.xlet.Xlet;

import org.bluray.system.RegisterAccess;
import org.bluray.ti.DiscManager;
import org.dvb.application.AppID;
import org.dvb.application.AppsDatabase;
import org.dvb.event.EventManager;
import org.havi.ui.HScene;

/**
 * Starts the menu xlet as a Blu-ray player would: java bdjhost.Player [disc folder, default "disc"].
 * Keyboard = remote: arrows, Enter, digits as they are; F1-F4 colour keys (403-406); F5/Esc pop-up
 * menu (461); F6 play (415); F7 pause (19); F8 stop (413); F9 fast-forward (417); F10 rewind
 * (412); PgUp/PgDn previous/next (424/425, as they are in PC mode); F11 TOP MENU (the player starts title 0, see
 * Titles). Writable storage goes under the property
 * bdjhost.storage (default <java.io.tmpdir>/bdjhost).
 */
public final class Player
{
	public static final String MENU_XLET = "com.lorlelin.radius.StandardMenuXlet";
	public static final int ORG_ID = 0x7fff3630;
	public static final int APP_ID = 0x4050;

	private static volatile HostAppProxy menu;
	private static volatile HScene scene;

	private Player()
	{
	}

	public static void main(String[] args)
	{
		try
		{
			start(args.length > 0 ? args[0] : "disc");
		} catch(ClassNotFoundException e)
		{
			notInBuild(e);
		} catch(LinkageError e)
		{
			notInBuild(e);
		} catch(Throwable t)
		{
			t.printStackTrace();
			System.exit(1);
		}
	}

	private static void notInBuild(Throwable e)
	{
		System.err.println("bdjhost: the xlet's classes are not in the build: " + MENU_XLET + " cannot be loaded (" + e + ")");
		System.exit(2);
	}

	/** Sets up the player, then initialises and starts the menu xlet on the calling thread. */
	public static Xlet start(String discFolder) throws Exception
	{
		File disc = new File(discFolder).getAbsoluteFile();
		File work = new File(System.getProperty("bdjhost.storage", new File(System.getProperty("java.io.tmpdir"), "bdjhost").getPath()));
		System.setProperty("bluray.vfs.root", disc.getPath());
		setDefault("dvb.persistent.root", folder(new File(work, "persistent")));
		setDefault("bluray.bindingunit.root", folder(new File(work, "bindingunit")));
		setDefault("bluray.localstorage.level", "1");
		setDefault("bluray.rccapability.release", "YES");
		setDefault("bluray.rccapability.holdandrelease", "YES");
		setDefault("bluray.rccapability.repeatonhold", "YES");
		setDefault("bluray.video.autoresume", "NO");
		setDefault("bluray.event.extension", "YES");
		setDefault("bluray.video.fullscreenSD", "NO");
		setDefault("bluray.profile.2", "NO");
		setDefault("bluray.profile.5", "NO");
		setDefault("bluray.profile.6", "NO");
		RegisterAccess.getInstance(); // PSR defaults, -Dbdjhost.psr.<n>=<value> overrides
		System.out.println("bdjhost: disc " + disc + ", id " + DiscManager.getDiscManager().getCurrentDisc().getId());

		Class.forName(MENU_XLET); // fails while the xlet's classes are out of the build
		HostXletContext context = new HostXletContext(Integer.toHexString(ORG_ID), Integer.toHexString(APP_ID));
		menu = new HostAppProxy(MENU_XLET, context);
		AppsDatabase.getAppsDatabase().addApp(new AppID(ORG_ID, APP_ID), menu);
		menu.launch(); // initXlet, then startXlet

		scene = findScene();
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				attach();
			}
		});
		return menu.getXlet();
	}

	public static HScene getScene()
	{
		return scene;
	}

	public static Xlet getXlet()
	{
		return menu == null ? null : menu.getXlet();
	}

	/** Scripted input: the remote key code is pressed and released, delivered as from the keyboard. */
	public static void press(final int code) throws Exception
	{
		Runnable r = new Runnable()
		{
			public void run()
			{
				deliver(KeyEvent.KEY_PRESSED, code, KeyEvent.CHAR_UNDEFINED, 0);
				deliver(KeyEvent.KEY_RELEASED, code, KeyEvent.CHAR_UNDEFINED, 0);
			}
		};
		if(EventQueue.isDispatchThread())
			r.run();
		else
			EventQueue.invokeAndWait(r);
	}

	/** Keyboard key code to remote key code. */
	static int remoteKey(int code)
	{
		switch(code)
		{
			case KeyEvent.VK_F1: return 403;
			case KeyEvent.VK_F2: return 404;
			case KeyEvent.VK_F3: return 405;
			case KeyEvent.VK_F4: return 406;
			case KeyEvent.VK_F5:
			case KeyEvent.VK_ESCAPE: return 461;
			case KeyEvent.VK_F6: return 415;
			case KeyEvent.VK_F7: return KeyEvent.VK_PAUSE;
			case KeyEvent.VK_F8: return 413;
			case KeyEvent.VK_F9: return 417;
			case KeyEvent.VK_F10: return 412;
			// PC mode (-Dbdjhost.pc=true): as they are, the playback keys' fast-forward / rewind
			case KeyEvent.VK_PAGE_UP: return Boolean.getBoolean("bdjhost.pc") ? code : 424;
			case KeyEvent.VK_PAGE_DOWN: return Boolean.getBoolean("bdjhost.pc") ? code : 425;
			default: return code;
		}
	}

	/** Calls the scene's key listeners (on the EDT) and passes presses/releases to EventManager. */
	static void deliver(int id, int code, char ch, int modifiers)
	{
		HScene s = scene;
		if(s == null)
			return;
		KeyEvent k = new KeyEvent(s, id, System.currentTimeMillis(), modifiers, code, ch);
		KeyListener[] listeners = s.getKeyListeners();
		for(int i = 0; i < listeners.length; i++)
		{
			if(id == KeyEvent.KEY_PRESSED)
				listeners[i].keyPressed(k);
			else if(id == KeyEvent.KEY_RELEASED)
				listeners[i].keyReleased(k);
			else
				listeners[i].keyTyped(k);
		}
		if(id != KeyEvent.KEY_TYPED)
			EventManager.getInstance().dispatch(k);
	}

	private static HScene findScene()
	{
		HScene found = null;
		Frame[] frames = Frame.getFrames();
		for(int i = 0; i < frames.length; i++)
		{
			Component[] c = frames[i].getComponents();
			for(int j = 0; j < c.length; j++)
			{
				if(c[j] instanceof HScene)
					found = (HScene) c[j];
			}
		}
		return found;
	}

	/** On the EDT: shows the scene's window, takes its keys and its closing. */
	private static void attach()
	{
		if(scene == null)
			return;
		Container parent = scene.getParent();
		if(parent instanceof Window)
		{
			Window w = (Window) parent;
			w.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					new Thread(new Runnable()
					{
						public void run()
						{
							try
							{
								menu.destroy(true);
							} catch(Throwable t)
							{
								t.printStackTrace();
							}
							System.exit(0);
						}
					}, "xlet destroy").start();
				}
			});
			w.setVisible(true);
			w.toFront();
		}
		scene.requestFocus();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher()
		{
			public boolean dispatchKeyEvent(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_F11)
				{
					if(e.getID() == KeyEvent.KEY_PRESSED)
						Titles.topMenu();
					return true;
				}
				int code = remoteKey(e.getKeyCode());
				char ch = code == e.getKeyCode() ? e.getKeyChar() : KeyEvent.CHAR_UNDEFINED;
				deliver(e.getID(), code, ch, e.getModifiers());
				return true;
			}
		});
	}

	private static String folder(File f)
	{
		f.mkdirs();
		return f.getPath();
	}

	private static void setDefault(String key, String value)
	{
		if(System.getProperty(key) == null)
			System.setProperty(key, value);
	}
}
