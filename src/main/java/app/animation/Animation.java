/*
 * Plays a set of effect animators on one control, driven frame by frame by a shared ticker. Three
 * effect groups (fade, move, scale) are built against the target, and prepare flattens their
 * results into one animator list. start registers the object with RenderLoop or Scheduler, and
 * their calls to tick advance each animator until none reports progress. The lock monitor keeps
 * tick, cancel and restarts from overlapping, while lockWait lets start(true) and waitForFinish
 * block until finish sets ended. tick does nothing until prepare has set running.
 */
package app.animation;

import app.display.SceneManager;
import app.ui.EventBus;
import app.ui.effect.Effect;
import app.ui.animation.effect.ScaleEffect;
import app.ui.effect.SplitEffect;
import app.ui.effect.SplitTransform;
import app.ui.display.RenderLoop;
import app.ui.widget.Control;
import app.ui.widget.Persistable;
import app.ui.widget.Renderer;
import app.ui.widget.Scheduler;
import app.ui.widget.Timed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * <code>Animation</code> class.
 */
public class Animation implements Listener, Timed {

  /**
   * Monitor for blocking callers: finish sets ended and calls notifyAll on it to release
   * start(true) and waitForFinish.
   */
  protected Object lockWait = new Object();
  /**
   * Guards running and the per-frame state, so a tick never runs at the same time as cancel or a
   * restart.
   */
  protected Object lock = new Object();
  protected Control target;
  /**
   * Flat list of animators from the three groups, rebuilt on every prepare; its order may be
   * reversed on alternate reverse runs.
   */
  protected LinkedList animators;
  protected boolean running;

  /**
   * Time of the last played frame; -1 means no frame has played since prepare, which is how tick
   * detects the first frame.
   */
  protected long lastFrame;
  protected boolean reversed;
  protected EventBus listener;

  protected long durationFrames;
  protected float duration;
  /**
   * Start delay in frames (seconds times 24); tick counts it down in place and never restores it,
   * so only the first run after construction waits.
   */
  protected float delay;

  public SplitTransform moveAnimators;
  public ScaleEffect scaleAnimators;
  public SplitEffect fadeAnimators;

  private ArrayList animatorGroups;

  /**
   * Frames played so far; prepare mirrors it (durationFrames minus elapsed) so a restarted run
   * resumes from the matching point.
   */
  protected long elapsed = 0;

  private boolean timeBased = true;
  /**
   * Flips on each reversed prepare; while true the animator list is played in reverse order.
   */
  private boolean reversedOnce = false;
  /**
   * True until the first prepare, which uses the freshly built animators without rewinding them.
   */
  private boolean skipFirst = true;
  private boolean ended = false;
  /**
   * Set by waitForFinish so the next tick drives every animator to its end.
   */
  private boolean finishing;

  private String id = "animation";
  private boolean uiThread = false;
  private Persistable ticker;
  /**
   * Time of the previous tick, used only to count down the delay when running on the UI-thread
   * ticker.
   */
  private long lastTick = -1;

  public Animation(float time, Control target) {
    this(time, 0, target);
  }

  public Animation(float time, float delay, Control target) {
    this.duration = time;
    this.delay = delay * 24f;
    this.target = target;
    this.running = false;
    this.animators = new LinkedList();
    // Duration is converted at 24 frames per second and kept at least one frame: 0.5 s gives 12
    // frames, 0.01 s gives 0 and is raised to 1.
    this.durationFrames = Math.max(1, (long) (time * 24f));
    createAnimators();
  }


  public Animation(float time) {
    this(time, 0);
  }

  /**
   * Leaves target null, so the effect groups are built with no control until setTarget passes one
   * to each.
   */
  public Animation(float time, float delay) {
    this.duration = time;
    this.delay = delay * 24f;
    this.running = false;
    this.animators = new LinkedList();
    this.durationFrames = Math.max(1, (long) (time * 24f));
    createAnimators();
  }

  private void createAnimators() {
    animatorGroups = new ArrayList();
    moveAnimators = new SplitTransform(duration, target);
    scaleAnimators = new ScaleEffect(duration, target);
    fadeAnimators = new SplitEffect(duration, target);

    // The adding order fixes the order in which collectAnimators joins results: fade, then move,
    // then scale.
    animatorGroups.add(fadeAnimators);
    animatorGroups.add(moveAnimators);
    animatorGroups.add(scaleAnimators);
  }

  /**
   * Stores the new target and passes it on to every effect group, so later results act on the new
   * control.
   */
  public void setTarget(Control target) {
    this.target = target;
    int sz = animatorGroups.size();
    for (int i = 0; i < sz; i++) {
      Effect effect = (Effect) animatorGroups.get(i);
      effect.setTarget(target);
    }
  }

  public Control getTarget() {
    return target;
  }

  public float getDuration() {
    return duration;
  }

  /**
   * A run still in progress is ended first, which removes it from its ticker and fires
   * onAnimationEnd before the new run is prepared.
   */
  public void start(boolean sync) {
    if (running) {
      synchronized (lock) {
        if (running) {
          running = false;
          finish();
        }
      }
    }

    HashMap params = new HashMap();
    if (reversed) {
      params.put("REVERSE", "TRUE");
    }
    prepare(params);

    // The ticker is chosen on each start, so setUiThread takes effect on the next start.
    if (uiThread) {
      ticker = RenderLoop.getInstance();
    } else {
      ticker = Scheduler.getInstance();
    }
    ticker.add(this);

    // With sync the caller blocks until finish sets ended; the loop also stops once
    // SceneManager.initialized turns false, and an interrupt ends the wait after printing the
    // trace.
    if (sync) {
      synchronized (lockWait) {
        try {
          while (SceneManager.initialized && !ended) {
            lockWait.wait();
          }
        } catch (InterruptedException ie) {
          ie.printStackTrace();
        }
      }
    }
  }

  /**
   * Rebuilds animators from scratch by appending each group's getResult in group order.
   */
  private void collectAnimators() {
    animators.clear();
    int sz = animatorGroups.size();
    for (int i = 0; i < sz; i++) {
      Effect effect = (Effect) animatorGroups.get(i);
      animators.addAll(effect.getResult());
    }
  }


  /**
   * Calls flush on every effect group; the current animator list is kept until the next prepare
   * rebuilds it.
   */
  public void resetGroups() {
    int sz = animatorGroups.size();
    for (int i = 0; i < sz; i++) {
      Effect effect = (Effect) animatorGroups.get(i);
      effect.flush();
    }
  }

  public boolean isReversed() {
    return reversed;
  }

  public void setReversed(boolean reversed) {
    this.reversed = reversed;
  }

  /**
   * Unregisters from the ticker if start set one, wakes all blocked waiters, then sends
   * onAnimationEnd to the listener.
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
      listener.sendEvent(this, null, "onAnimationEnd");
    }
  }

  public void cancel() {
    synchronized (lock) {
      if (running) {
        running = false;
        finish();
      }
    }
  }

  public void notifyStart() {
    if (listener != null) {
      listener.sendEvent(this, null, "onAnimationStart");
    }
  }


  /**
   * Only the REVERSE key of params is read, and it counts only when its value is exactly "TRUE".
   */
  public void prepare(HashMap params) {
    collectAnimators();
    if (!skipFirst) {
      Iterator it = animators.iterator();

      // Mirrors progress: with 24 frames and 10 played, elapsed becomes 14, the point the reversed
      // run resumes from.
      elapsed = durationFrames - elapsed;

      if ("TRUE".equals(params.get("REVERSE"))) {
        reversedOnce = !reversedOnce;

        while (it.hasNext()) {
          app.animation2.Animation animator = (app.animation2.Animation) it.next();
          animator.resume(durationFrames, elapsed);
        }

        // Because reversedOnce toggles on each reversed run, the list order is reversed only on
        // odd reversed runs.
        if (reversedOnce) {
          Collections.reverse(animators);
        }

      } else {
        // A forward restart rewinds every animator to its beginning.
        while (it.hasNext()) {
          app.animation2.Animation animator = (app.animation2.Animation) it.next();
          animator.reset();
        }
      }
    } else {
      skipFirst = false;
    }

    // Resetting these marks the next tick as the first frame; running true is what lets tick
    // advance.
    this.lastFrame = -1;
    this.lastTick = -1;
    this.running = true;
    this.ended = false;
  }

  public void tick(long time, Renderer renderer) {
    synchronized (lock) {

      if (running) {
        // First tick after prepare: the delay is worked off before onAnimationStart is sent.
        if (lastFrame == -1) {
          if (delay > 0) {
            // On the UI thread the delay shrinks by the time since the previous tick (by 1 on the
            // very first); otherwise it shrinks by one per tick.
            if (uiThread) {
              if (lastTick == -1) {
                lastTick = time;
                delay -= 1;
              } else {
                delay -= (time - lastTick);
                lastTick = time;
              }
            } else {
              delay -= 1;
            }
            return;
          } else {
            notifyStart();
          }
          // Setting lastFrame one below time makes the first frame advance each animator exactly
          // once.
          lastFrame = time - 1;
        }

        Iterator it = animators.iterator();
        boolean someRunning = false;
        long j;
        boolean someUpdated;

        while (it.hasNext()) {
          app.animation2.Animation anim = (app.animation2.Animation) it.next();

          // In time-based mode an animator advances once per time unit since the last frame:
          // lastFrame 100 and time 103 give three advances, and only the last one decides whether
          // it still runs.
          if (timeBased) {
            someUpdated = false;

            for (j = lastFrame; j < time; j++) {
              someUpdated = anim.advance();
            }

            if (someUpdated) {
              someRunning = true;
            }
          } else {
            if (anim.advance()) {
              someRunning = true;
            }
          }

        }

        // After waitForFinish, each animator is advanced until it reports no progress; the end is
        // then caught on the following tick, because someRunning was already set above.
        if (finishing) {
          for (Object animator : animators) {
            app.animation2.Animation anim = (app.animation2.Animation) animator;
            while (anim.advance()) {
            }
          }
        }

        // With no animator advancing, elapsed is pinned to the full duration, so a later prepare
        // mirrors it to zero.
        if (!someRunning) {
          finishing = false;
          elapsed = durationFrames;
          this.running = false;
          finish();
          return;
        }


        // Progress is counted in the same units as the advances above: the time difference, or one
        // per tick.
        if (timeBased) {
          elapsed += (time - lastFrame);
        } else {
          elapsed += 1;
        }
        lastFrame = time;
      }
    }
  }

  /**
   * Sets finishing so tick fast-forwards the animators, then blocks until the run ends or
   * SceneManager.initialized is false.
   */
  public void waitForFinish() {
    finishing = true;
    synchronized (lockWait) {
      try {
        while (SceneManager.initialized && !ended) {
          lockWait.wait();
        }
      } catch (InterruptedException ie) {
        ie.printStackTrace();
      }
    }
  }

  public void setTimeBased(boolean timeBased) {
    this.timeBased = timeBased;
  }

  public boolean isTimeBased() {
    return timeBased;
  }

  public boolean isRunning() {
    return running;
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
}
