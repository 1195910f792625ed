/*
 * Singleton that owns every registered screen and keeps one current screen on top of a stack of
 * earlier screens. The open methods push the current screen, switch focus and bring the new one
 * in. The close and deactivate methods take screens out, optionally following parent links. Key
 * events and posted events from any thread go into one queue, which the run loop drains on its own
 * thread. It walks key events from the current screen down the stack until a key-consuming screen,
 * and fans named events out to the current and stacked screens. Screen and stack changes and key
 * dispatch lock on this object, while queue waiting uses the queue's own monitor.
 */
package app.ui;

import app.core.AppConfig;
import app.display.SceneManager;
import app.ui.controller.PresentationController;
import app.ui.event.ListenerRegistry;
import app.ui.widget.Renderer;
import app.ui.widget.Timed;
import overlay.PlaybackKeys;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class ScreenManager implements KeyListener, Runnable {

    /**
     * Keyed by each screen's getScreenId; register fills it, and a second screen with the same id
     * replaces the first.
     */
    private HashMap screensByName;
    private static ScreenManager instance;
    /**
     * The top screen; it is kept outside screenStack.
     */
    private Screen currentScreen;
    /**
     * Holds both QueuedEvent and raw KeyEvent objects, consumed from the front by run. Producers
     * add and notify while holding its monitor.
     */
    private List eventQueue = Collections.synchronizedList(new LinkedList());
    /**
     * Screens beneath the current one: the last element sits directly under it, and index 0 is the
     * first screen opened.
     */
    private ArrayList screenStack = new ArrayList();
    private Thread eventThread;
    /**
     * Cursor run uses to walk the stack during key dispatch. Close and deactivate methods
     * decrement it each time they take a screen off the stack, so the walk continues over the
     * shorter list.
     */
    private int stackIndex;
    /**
     * A reference to the application
     */
    private Application app;
    // /////////////////////////////////////////////////// Constructor and Initializers

    private ScreenManager() {
        this.screensByName = new HashMap();
    }
    /**
     * Get the singleton instance of the screen manager
     *
     * @return The single instance of the screen manager
     */
    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * The new thread runs this singleton's run loop, which exits at once unless
     * SceneManager.initialized is already true.
     */
    public void start(Application app) {
        this.app = app;
        this.eventThread = new Thread(instance);
        this.eventThread.start();
        forwardEvent(this, null, "start");
    }

    /**
     * join returns only after the run loop sees SceneManager.initialized false; the interrupt
     * merely breaks the queue wait.
     */
    public void stop() {
        forwardEvent(this, null, "exit");

        if (this.eventThread != null) {
            this.eventThread.interrupt();
            try {
                this.eventThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    // /////////////////////////////////////////////////// Public Methods

    /**
     * Add a new screen into the repository.
     * This rigs up the view and controller
     * of the screen and registers it by its ID.
     * @param presentation
     * @param view
     * @param controller
     */
    public void register(Screen presentation,
            ListenerRegistry view,
            PresentationController controller) {

        // -- Rig up the view to its presentation
        presentation.setController(controller);
        presentation.setView(view);
        view.setPresentation(presentation);

        // -- Rig up the controller to its presentation
        controller.setPresentation(presentation);

        this.screensByName.put(presentation.getScreenId(), presentation);
    }

    public Set getScreenNames() {
        return this.screensByName.keySet();
    }

    // /////////////////////////////////////////////////// Screen Navigation
    public boolean openScreen(String screenId, Screen caller, Object data) {
        Screen nextScreen = (Screen) this.screensByName.get(screenId);
        if (nextScreen == null) {
            return false;
        }
        synchronized (this) {
            if (this.currentScreen != null) {
                this.screenStack.add(this.currentScreen);
            }
            switchScreen(nextScreen, data);
            this.currentScreen.reset();

            this.currentScreen.init();
            this.currentScreen.enter(caller, data);
            broadcastEvent(this.currentScreen, null, "onOpened");
        }
        Renderer.getInstance().refresh();
        return true;
    }

    /**
     * Same as openScreen, except resume keeps the screen's existing parentScreen instead of taking
     * a caller.
     */
    public boolean openScreenByName(String screenName, Object data) {
        Screen nextScreen = (Screen) this.screensByName.get(screenName);
        if (nextScreen == null) {
            return false;
        }
        synchronized (this) {
            if (this.currentScreen != null) {
                this.screenStack.add(this.currentScreen);
            }
            switchScreen(nextScreen, data);
            this.currentScreen.reset();
            this.currentScreen.init();
            this.currentScreen.resume(data);
            broadcastEvent(this.currentScreen, null, "onOpened");
        }
        Renderer.getInstance().refresh();
        return true;
    }

    /**
     * Refuses an unknown or already active screen. With backtrack, the target and its inactive
     * ancestors are collected oldest first and activated in that order, so the target ends up
     * current. Example: C's parent is B and B's parent is A, with A active: the list is [B, C], B
     * is activated, then C. Activation skips reset and init.
     */
    public boolean openScreenChain(String screenId, Object data, boolean backtrack) {
        Screen target = (Screen) this.screensByName.get(screenId);
        if (target == null || target.active == true) {
            return false;
        }
        if (backtrack) {
            LinkedList screensToEnter = new LinkedList();
            do {
                screensToEnter.addFirst(target);
                target = target.getParentScreen();
            } while (target != null && target.active == false);

            Iterator i = screensToEnter.iterator();
            while (i.hasNext()) {
                enterScreen(data, (Screen) i.next());
            }
        } else {
            enterScreen(data, target);
        }
        Renderer.getInstance().refresh();
        return true;
    }

    /**
     * Like the open methods, but activate restores the screen's kept controls instead of
     * rebuilding them.
     */
    private void enterScreen(Object data, Screen target) {
        synchronized (this) {
            if (this.currentScreen != null) {
                this.screenStack.add(this.currentScreen);
            }
            switchScreen(target, data);
            this.currentScreen.activate(data);
        }
    }

    /**
     * The outgoing screen loses focus before the incoming one gains it; each receives itself as
     * the changeScreen argument.
     */
    private void switchScreen(Screen nextScreen, Object data) {
        if (this.currentScreen != null) {
            this.currentScreen.loseFocus(this.currentScreen, data);
        }
        this.currentScreen = nextScreen;
        this.currentScreen.gainFocus(this.currentScreen, data);
    }

    /**
     * The parent is read before exit and reset. onClosed reaches only the stacked screens that are
     * still active. The screen just below is then popped and becomes current, or there is no
     * current screen when the stack is empty. With backtrack, closing continues at the parent,
     * wherever it now sits. The renderer refreshes once, at the end of the chain.
     */
    public void closeScreen(Screen nextScreen, Object data, boolean backtrack) {
        synchronized (this) {
            if (this.currentScreen != null) {
                Screen parent = this.currentScreen.getParentScreen();

                this.currentScreen.exit(nextScreen, data);

                broadcastEvent(this.currentScreen, null, "onClosed");

                this.currentScreen.reset();

                if (this.screenStack.size() > 0) {
                    this.stackIndex--;
                    switchScreen((Screen) this.screenStack.remove(this.screenStack.size() - 1), data);
                } else {
                    this.currentScreen = null;
                }
                if (backtrack && parent != null) {
                    closeScreenFrom(parent, nextScreen, data, backtrack);
                } else {
                    Renderer.getInstance().refresh();
                }
            }
        }
    }

    /**
     * Does nothing when the screen is neither current nor stacked. A stacked screen is taken out
     * of the middle without any focus change, because the current screen stays on top.
     */
    public void closeScreenFrom(Screen from,
                                Screen nextScreen,
                                Object data,
                                boolean backtrack) {
        synchronized (this) {
            if (from == this.currentScreen) {
                closeScreen(nextScreen, data, backtrack);
            } else if (this.screenStack.contains(from)) {
                Screen parent = from.getParentScreen();
                this.stackIndex--;
                this.screenStack.remove(from);
                from.exit(nextScreen, data);
                broadcastEvent(from, null, "onClosed");
                from.reset();
                if (backtrack && parent != null) {
                    closeScreenFrom(parent, nextScreen, data, backtrack);
                } else {
                    Renderer.getInstance().refresh();
                }
            }
        }
    }

    /**
     * Mirrors closeScreen but uses deactivate, which keeps the controls; it sends no onClosed and
     * does no reset, so the screen can later be reactivated.
     */
    public void deactivateScreen(Screen nextScreen, Object data, boolean backtrack) {
        synchronized (this) {
            if (this.currentScreen != null) {
                Screen parent = this.currentScreen.getParentScreen();
                this.currentScreen.deactivate(nextScreen, data);
                if (this.screenStack.size() > 0) {
                    this.stackIndex--;
                    switchScreen((Screen) this.screenStack.remove(this.screenStack.size() - 1), data);
                } else {
                    this.currentScreen = null;
                }
                if (backtrack && parent != null) {
                    deactivateScreenFrom(parent, nextScreen, data, backtrack);
                } else {
                    Renderer.getInstance().refresh();
                }
            }
        }
    }

    public void deactivateScreenFrom(Screen from,
                                     Screen nextScreen,
                                     Object data,
                                     boolean backtrack) {
        synchronized (this) {
            if (from == this.currentScreen) {
                deactivateScreen(nextScreen, data, backtrack);
            } else if (this.screenStack.contains(from)) {
                Screen parent = from.getParentScreen();
                this.stackIndex--;
                this.screenStack.remove(from);
                from.deactivate(nextScreen, data);
                if (backtrack && parent != null) {
                    deactivateScreenFrom(parent, nextScreen, data, backtrack);
                } else {
                    Renderer.getInstance().refresh();
                }
            }
        }
    }

    /**
     * Closes the screen if it is current or stacked, then sends data, when it is a PropertyValue, to
     * the other screens as a user event.
     */
    public void closeScreen(Screen screen, Object data) {
        // exit receives null rather than data. The PropertyValue is then dispatched synchronously
        // on the caller's thread, with the closed screen as target so it is skipped.
        closeScreenFrom(screen, screen, null, false);
        if (data instanceof PropertyValue) {
            dispatchUserEvent(screen, (PropertyValue) data);
        }
    }

    /**
     * The id of the run state screen: the bottom of the stack (the first screen opened), or the
     * current screen when nothing is stacked.
     */
    public String getRunStateScreen() {
        Screen base = this.screenStack.size() > 0 ? (Screen) this.screenStack.get(0) : this.currentScreen;
        return base != null ? base.getScreenId() : null;
    }

    // /////////////////////////////////////////////////// Screen Getters

    /**
     * Get the current presentation
     *
     * @return The single active presentation
     */
    public Screen getCurrentScreen() {
        return this.currentScreen;
    }

    public Screen getScreen(String screenId) {
        return (Screen) screensByName.get(screenId);
    }

    public boolean hasScreen(String screenId) {
        if (screensByName.get(screenId) != null) {
            return true;
        } else {
            return false;
        }
    }

    // /////////////////////////////////////////////////// Event Handling
    public void postEvent(Object data, String evt) {
        postEventTo(null, data, evt);
    }

    /**
     * Returns once the event is queued; notify wakes the run loop, which delivers it later on its
     * own thread.
     */
    public void postEventTo(Timed target, Object data, String evt) {
        synchronized (eventQueue) {
            this.eventQueue.add(new QueuedEvent(target, data, evt));
            this.eventQueue.notify();
        }
    }

    public void postUserEvent(Timed target, PropertyValue data) {
        synchronized (eventQueue) {
            this.eventQueue.add(new QueuedEvent(target, data, "onUserEvent"));
            this.eventQueue.notify();
        }
    }

    /**
     * Delivers immediately on the caller's thread, unlike the post methods.
     */
    public void dispatchEvent(Object data, String evt) {
        dispatchEventTo(null, data, evt);
    }

    public void dispatchEventTo(Timed target, Object data, String evt) {
        sendEvent(target, data, evt);
    }

    public void dispatchUserEvent(Timed target, PropertyValue data) {
        sendEvent(target, data, "onUserEvent");
    }

    public void forwardEvent(Object target, Object data, String evt) {
        this.app.sendEvent(this.app, target, data, evt);
    }

    /**
     * The stack is copied under the lock and delivery happens outside it, so handlers can open or
     * close screens without changing the walk. The current screen is served first, then stacked
     * screens from top to bottom, and the target itself is skipped. A non-null target with an
     * ordinary event is passed as the source. For a null target or onUserEvent, each screen is its
     * own source and the target goes in the target slot. With no current screen, nothing is
     * delivered.
     */
    private void sendEvent(Timed target, Object data, String evt) {
        LinkedList tempStack;
        ListIterator i = null;
        Screen currentScreen = null;

        // Only lock while copying the stack
        synchronized (this) {
            if (this.currentScreen != null) {
                currentScreen = this.currentScreen;
                tempStack = new LinkedList(this.screenStack);
                // Starting at the end makes hasPrevious walk from the screen just below the
                // current one down to the first opened.
                i = tempStack.listIterator(this.screenStack.size());
            }
        }
        // If there is a current presentation, send the event directly to it as well as running up the stack
        if (currentScreen != null) {
            if (currentScreen != target) {
                if (target != null && !"onUserEvent".equals(evt)) {
                    currentScreen.sendEvent(target, data, evt);
                } else {
                    currentScreen.sendEvent(currentScreen, target, data, evt);
                }
            }
            while (i.hasPrevious()) {
                Screen screen = (Screen) i.previous();
                if (screen != target) {
                    if (target != null && !"onUserEvent".equals(evt)) {
                        screen.sendEvent(target, data, evt);
                    } else {
                        screen.sendEvent(screen, target, data, evt);
                    }
                }
            }
        }
    }

    /**
     * Reaches only the stacked screens, never the current one, walking from top to bottom; each
     * screen still drops the event if inactive.
     */
    private void broadcastEvent(Timed source, Object data, String evt) {
        ListIterator i = null;
        LinkedList tempStack;
        synchronized (this) {
            if (this.currentScreen != null) {
                tempStack = new LinkedList(this.screenStack);
                i = tempStack.listIterator(this.screenStack.size());
            }
        }
        while (i.hasPrevious()) {
            Screen presentation = (Screen) i.previous();
            presentation.sendEvent(source, data, evt);
        }
    }

    // /////////////////////////////////////////////////// Event Reporting

    public void keyPressed(KeyEvent evt) {
        processKeyEvent(evt);
    }

    public void keyReleased(KeyEvent evt) {
        processKeyEvent(evt);
    }

    public void keyTyped(KeyEvent evt) {
        processKeyEvent(evt);
    }

    /**
     * Compares only with the newest queued item. Example: two KEY_PRESSED events for VK_DOWN
     * queued back to back collapse into one, while PRESSED followed by RELEASED keeps both. The
     * try covers the queue shrinking between size and get while run removes items.
     */
    private void processKeyEvent(KeyEvent evt) {
        // Skip the event if the last queued one is the same kind of event for the same key.
        if (this.eventQueue.size() > 0) {
            try {
                Object o = this.eventQueue.get(this.eventQueue.size() - 1);
                if (o instanceof KeyEvent) {
                    KeyEvent keyEvt = (KeyEvent) o;
                    if (keyEvt.getID() == evt.getID()) {
                        if (keyEvt.getKeyCode() == evt.getKeyCode()) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // ignore this
            }
        }

        // -- Queue the event for processing
        synchronized (eventQueue) {
            this.eventQueue.add(evt);
            this.eventQueue.notify();
        }
    }

    // /////////////////////////////////////////////////// Event Thread
    int zeroKeyCount = 0;
    int lastKeyPressed = -1;
    long lastEventTime = 0;
    /**
     * Each head item is handled before it is removed, so processKeyEvent still sees it as the
     * newest item while it is being processed. QueuedEvent's source field acts as the target in
     * sendEvent. Only presses, releases and typed keys are routed; other event ids are dropped.
     */
    public void run() {
        Object event = null;
        boolean isKeyPressed;
        while (SceneManager.initialized) {
            while (this.eventQueue.size() > 0) {
                event = this.eventQueue.get(0);
                if (event instanceof QueuedEvent) {
                    QueuedEvent evt = (QueuedEvent) event;
                    sendEvent(evt.source, evt.data, evt.type);
                } else if (event instanceof KeyEvent) {
                    KeyEvent evt = (KeyEvent) event;
                    int id = evt.getID();
                    if (id == KeyEvent.KEY_PRESSED) {
                        isKeyPressed = true;
                    } else {
                        isKeyPressed = false;
                    }
                    if (id == KeyEvent.KEY_PRESSED) {
                        if(AppConfig.isOnPC){
                            // On PC, every press also goes to PlaybackKeys before normal screen
                            // dispatch.
                            PlaybackKeys.getInstance().receive(evt.getKeyCode(), evt);
                        }
                        int keyCode = evt.getKeyCode();
                        // Pressing "0" twenty times in a row lowers the log level
                        if(keyCode == KeyEvent.VK_0){
                            zeroKeyCount++;
                        } else {
                            zeroKeyCount = 0;
                        }
                        // The 20th consecutive VK_0 press sets the level to 100, and each further
                        // press halves it with integer division: 50, 25, 12 and so on. Any other
                        // key resets the count.
                        if(zeroKeyCount == 20){
                            AppConfig.minLogLevel = 100;
                        } else if (zeroKeyCount > 20){
                            AppConfig.minLogLevel /= 2;
                        }
                        synchronized (this) {
                            if (this.currentScreen != null) {
                                // Read before the top screen handles the key, so a handler that
                                // changes the flag affects only later keys.
                                boolean keyConsuming = this.currentScreen.isKeyConsuming();
                                Screen topScreen = this.currentScreen;
                                this.stackIndex = this.screenStack.size() - 1;
                                if (isKeyPressed) {
                                    this.currentScreen.keyPressed(evt);
                                    if (!keyConsuming) {
                                        while (this.stackIndex >= 0) {
                                            Screen screen = (Screen) this.screenStack.get(this.stackIndex);
                                            this.stackIndex--;
                                            // Skips the top screen if it also sits in the stack,
                                            // so it is not handled twice.
                                            if (screen != topScreen) {
                                                screen.keyPressed(evt);
                                                if (screen.isKeyConsuming()) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (id == KeyEvent.KEY_RELEASED) {
                        synchronized (this) {
                            if (this.currentScreen != null) {
                                boolean keyConsuming =
                                        this.currentScreen.isKeyConsuming();
                                Screen topScreen = this.currentScreen;
                                this.stackIndex = this.screenStack.size() - 1;
                                this.currentScreen.keyReleased(evt);
                                if (!keyConsuming) {
                                    while (this.stackIndex >= 0) {
                                        Screen screen = (Screen) this.screenStack.get(this.stackIndex);
                                        this.stackIndex--;
                                        if (screen != topScreen) {
                                            screen.keyReleased(evt);
                                            if (screen.isKeyConsuming()) {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (id == KeyEvent.KEY_TYPED) {
                        synchronized (this) {
                            if (this.currentScreen != null) {
                                boolean keyConsuming =
                                        this.currentScreen.isKeyConsuming();
                                Screen topScreen = this.currentScreen;
                                this.stackIndex = this.screenStack.size() - 1;
                                this.currentScreen.keyTyped(evt);
                                if (!keyConsuming) {
                                    while (this.stackIndex >= 0) {
                                        Screen screen = (Screen) this.screenStack.get(this.stackIndex);
                                        this.stackIndex--;
                                        if (screen != topScreen) {
                                            screen.keyTyped(evt);
                                            if (screen.isKeyConsuming()) {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Removed only after handling, which keeps the queue non-empty while a key is
                // being dispatched.
                this.eventQueue.remove(0);
            }
            synchronized (this.eventQueue) {
                try {
                    // Sleeps until a producer notifies or the scene shuts down; any exception,
                    // including an interrupt, just ends this wait.
                    while (this.eventQueue.size() == 0 && SceneManager.initialized) {
                        this.eventQueue.wait();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public ArrayList getScreenStack() {
        // Returns the live stack rather than a copy, so changing it bypasses this class's locking.
        return screenStack;
    }
    public HashMap getScreensByName() {
        return this.screensByName;
    }
}
