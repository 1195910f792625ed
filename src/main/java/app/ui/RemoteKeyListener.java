/*
 * Subscribes to platform remote-control user events for a chosen set of key codes and passes each
 * one straight to the screens through ScreenManager.dispatchEvent as "onPlayerKeyEvent". A single
 * shared instance holds the key set. When AppConfig.isOnPC is set, start, stop, addKey and
 * removeKey return at once and nothing is registered with the platform.
 */
package app.ui;

import app.core.AppConfig;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;

public class RemoteKeyListener implements UserEventListener {
    private static RemoteKeyListener instance = null;
    /**
     * The key codes passed to the EventManager by start; addKey and removeKey change this set.
     */
    private UserEventRepository events = new UserEventRepository("");

    private RemoteKeyListener() {
    }
    public static RemoteKeyListener getInstance() {
        if (instance == null) {
            instance = new RemoteKeyListener();
        }
        return instance;
    }
    /**
     * Runs on the platform's delivery thread and dispatches synchronously to the current and
     * stacked screens, without going through ScreenManager's queue.
     */
    public void userEventReceived(UserEvent evt) {
        ScreenManager.getInstance().dispatchEvent(evt, "onPlayerKeyEvent");
    }
    /**
     * Unregisters the listener first, then removes each key code still held; a failure on one code
     * is swallowed so the rest are still removed. On PC, removeKey returns early, so the set is
     * left as it was.
     */
    public static void removeAllKeys() {
        if (instance != null) {
            instance.stop();
            if (instance.events != null) {
                UserEvent[] evts = instance.events.getUserEvent();
                if (evts != null) {
                    for (int i = 0; i < evts.length; i++) {
                        try {
                            instance.removeKey(evts[i].getCode());
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            }
        }
    }
    public void stop() {
        if(AppConfig.isOnPC) return;
        try {
            if(EventManager.getInstance() != null){
                EventManager.getInstance().removeUserEventListener(this);
            }
        } catch (Exception e) {
            // ignore
        }
    }
    public void start() {
        if(AppConfig.isOnPC) return;
        // Removing first means repeated start calls leave at most one registration of this
        // listener.
        this.stop();
        try {
            if(EventManager.getInstance() != null){
                EventManager.getInstance().addUserEventListener(this, this.events);
            }
        } catch (Exception e) {
            // ignore
        }
    }
    public void addKey(int keyCode) {
        if(AppConfig.isOnPC) return;
        if (this.events != null) {
            this.events.addKey(keyCode);
        }
    }
    public void removeKey(int keyCode) {
        if(AppConfig.isOnPC) return;
        if (this.events != null) {
            this.events.removeKey(keyCode);
        }
    }
}
