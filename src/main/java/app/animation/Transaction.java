/*
 * Runs a group of Animation objects as one unit under a single ticker registration. prepare
 * readies each member, copies the transaction's UI-thread and reverse settings onto it, and
 * registers the transaction itself with RenderLoop or Scheduler. Its tick then calls tick on every
 * member that is still running, so members are driven here rather than through their own start.
 * The run ends on the first tick where no member is running; finish then releases blocked callers
 * and notifies the single listener, which several methods replace.
 */
package app.animation;

import app.display.SceneManager;
import app.ui.EventBus;
import app.ui.Screen;
import app.ui.effect.Effect;
import app.ui.display.RenderLoop;
import app.ui.widget.Control;
import app.ui.widget.Persistable;
import app.ui.widget.Renderer;
import app.ui.widget.Scheduler;
import app.ui.widget.Timed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * <code>Transaction</code> class.
 */
public class Transaction implements Listener, Timed {

  protected boolean reversed;
  protected float minProgress;
  protected float maxProgress;

  private ArrayList animations = new ArrayList();
  private long lastFrame = -1;
  private boolean running = false;

  protected Object lockWait = new Object();
  protected Object lock = new Object();
  private boolean ended = false;

  protected EventBus listener;

  private String id = "transaction";
  private boolean uiThread = false;

  private Persistable ticker;

  /**
   * A running transaction is stopped first: members are cancelled and onTransactionEnd is sent
   * before the new run begins.
   */
  public void start(boolean sync) {
    synchronized (lock) {
      if (running) {
        cancel();
        running = false;
        finish();
      }
    }

    HashMap params = new HashMap();
    // SYNC is stored as "TRUE" or "FALSE" so prepare can match it by string.
    params.put("SYNC", String.valueOf(sync).toUpperCase());

    if (reversed) {
      params.put("REVERSE", "TRUE");
    }
    prepare(params);
  }

  public void cancel() {
    int sz = animations.size();
    for (int i = 0; i < sz; i++) {
      Animation animation = (Animation) animations.get(i);
      animation.cancel();
    }
  }

  /**
   * Waits on each member in list order; every call blocks before the next member's finishing flag
   * is set, so fast-forwarding moves through them one at a time.
   */
  public void waitForFinish() {
    int sz = animations.size();
    for (int i = 0; i < sz; i++) {
      Animation animation = (Animation) animations.get(i);
      animation.waitForFinish();
    }
  }

  /**
   * An animation already in the list (as judged by contains) is ignored, so adding it twice does
   * not tick it twice.
   */
  public void add(Animation animation) {
    if (!animations.contains(animation)) {
      animations.add(animation);
    }
  }

  /**
   * Builds one new animation per control in targets, with the source's duration and delay, and
   * gives each the items of the source's five sub-effects; unlike add, no duplicate check is made.
   */
  public void addCopies(Animation source, Collection targets) {
    // This local list shadows the field until the final addAll appends the copies to the
    // transaction.
    LinkedList animations = new LinkedList();
    Iterator it = targets.iterator();
    while (it.hasNext()) {
      Control control = (Control) it.next();
      // The stored delay is in frames, so it is divided by 24 to get back the seconds the
      // constructor expects: 12 frames gives 0.5, which is scaled back to 12.
      Animation copy = new Animation(source.duration, source.delay / 24f, control);
      animations.add(copy);
    }

    int sz = animations.size();
    Effect firstTransform = source.moveAnimators.first;
    for (int i = 0; i < sz; i++) {
      Animation animation = (Animation) animations.get(i);
      animation.moveAnimators.first.add(firstTransform.getItems());
    }
    Effect secondTransform = source.moveAnimators.second;
    for (int i = 0; i < sz; i++) {
      Animation animation = (Animation) animations.get(i);
      animation.moveAnimators.second.add(secondTransform.getItems());
    }

    Effect scaleTransform = source.scaleAnimators;
    for (int i = 0; i < sz; i++) {
      Animation animation = (Animation) animations.get(i);
      animation.scaleAnimators.add(scaleTransform.getItems());
    }

    Effect firstFade = source.fadeAnimators.first;
    for (int i = 0; i < sz; i++) {
      Animation animation = (Animation) animations.get(i);
      animation.fadeAnimators.first.add(firstFade.getItems());
    }
    Effect secondFade = source.fadeAnimators.second;
    for (int i = 0; i < sz; i++) {
      Animation animation = (Animation) animations.get(i);
      animation.fadeAnimators.second.add(secondFade.getItems());
    }

    this.animations.addAll(animations);
  }

  public void remove(Animation animation) {
    animations.remove(animation);
  }

  /**
   * Same as addCopies.
   */
  public void add(Animation source, Collection targets) {
    addCopies(source, targets);
  }

  /**
   * The screen receives onTransactionStart and onTransactionEnd, as with setListener.
   */
  public void setScreen(Screen screen) {
    setListener(screen);
  }

  /**
   * Each of these listener methods replaces the single listener instead of adding another.
   */
  public void setTargetScreen(Screen screen) {
    setListener(screen);
  }

  /**
   * Same as setScreen: the screen becomes the listener.
   */
  public void remove(Screen screen) {
    setListener(screen);
  }

  public void addListener(EventBus listener) {
    setListener(listener);
  }

  /**
   * Drops the members without cancelling them; a member still mid-run is simply no longer ticked
   * by this transaction.
   */
  public void clear() {
    animations.clear();
  }

  public boolean isReversed() {
    return reversed;
  }

  public void setReversed(boolean reversed) {
    this.reversed = reversed;
  }

  public void tick(long time, Renderer renderer) {
    synchronized (lock) {
      if (running) {
        if (lastFrame == -1) {
          if (listener != null) {
            listener.sendEvent(this, null, "onTransactionStart");
          }
          // Setting lastFrame to time minus one marks the first frame as played, so the start
          // event fires only once per run.
          lastFrame = time - 1;
        }

        int sz = animations.size();
        boolean someRunning = false;
        // A member is checked for running before it is ticked, so one that ends during this tick
        // keeps the transaction alive until the next tick.
        for (int i = 0; i < sz; i++) {
          Animation animation = (Animation) animations.get(i);
          if (animation.isRunning()) {
            someRunning = true;
            animation.tick(time, renderer);
          }
        }

        lastFrame = time;

        if (!someRunning) {
          running = false;
          finish();
        }
      }
    }
  }

  /**
   * Unregisters from the ticker, wakes callers blocked in a synchronous prepare, then sends
   * onTransactionEnd.
   */
  private void finish() {
    if (ticker != null) {
      ticker.remove(this);
    }
    synchronized (lockWait) {
      ended = true;
      lockWait.notifyAll();
    }
    if (listener != null) {
      listener.sendEvent(this, null, "onTransactionEnd");
    }
  }

  public void prepare(HashMap params) {
    int sz = animations.size();
    boolean sync = "TRUE".equals(params.get("SYNC"));

    for (int i = 0; i < sz; i++) {
      Animation animation = (Animation) animations.get(i);
      // Every member receives the same params, so a reversed transaction reverses its members;
      // setReversed only takes effect on a member's own next start.
      animation.prepare(params);
      // Applied before any tick, so members count down their delay in the same mode as the ticker
      // chosen below.
      animation.setUiThread(uiThread);
      animation.setReversed(reversed);
    }

    if (uiThread) {
      ticker = RenderLoop.getInstance();
    } else {
      ticker = Scheduler.getInstance();
    }
    ticker.add(this);

    // running is set under lock so it cannot change in the middle of a tick.
    synchronized (lock) {
      running = true;
      lastFrame = -1;
      ended = false;
    }

    // With SYNC true the caller blocks until finish sets ended or SceneManager.initialized turns
    // false; an interrupt ends the wait silently.
    synchronized (lockWait) {
      if (sync) {
        try {
          while (SceneManager.initialized && !ended) {
            lockWait.wait();
          }
        } catch (InterruptedException ignored) {
        }
      }
    }
  }

  public boolean isEnabled() {
    return true;
  }

  public EventBus getListener() {
    return listener;
  }

  public void setListener(EventBus listener) {
    this.listener = listener;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public boolean isUiThread() {
    return uiThread;
  }

  public void setUiThread(boolean uiThread) {
    this.uiThread = uiThread;
  }

  /**
   * Returns the internal list itself, so changes made through it change which members are ticked.
   */
  public ArrayList getAnimations() {
    return animations;
  }
}
