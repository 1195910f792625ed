/*
 * Keeps a list of Listeners and, on each Clock frame, ticks the enabled ones inside a suspended
 * Renderer, then renders only if one of them ticked. addListener and removeListener change
 * listeners under lock and set dirty; renderFrame copies the list into activeListeners before
 * iterating, so other threads can change registrations mid-frame. If no listener was enabled last
 * frame, the render thread blocks on lock until addListener, resetSkip or stop notifies it. As a
 * Listener itself, it can also be driven through tick.
 */
package app.ui.display;

import app.animation.Listener;
import app.display.SceneManager;
import app.ui.widget.Persistable;
import app.ui.widget.Renderer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listens to clock ticks and renders scenes and performs
 * other routines.
 */
public class RenderLoop implements Listener, Persistable, Runnable {

  public boolean isPaused = false;
  public boolean running;
  protected boolean waiting = false;
  long frameCount = 0;
  private Clock clock = null;
  private Thread thread;
  private Object pauseLock = new Object();
  private Renderer drawer = null;
  ArrayList listeners = new ArrayList();
  ArrayList activeListeners = new ArrayList();
  private Object lock = new Object();
  private boolean dirty = false;
  private int activeCount = 0;
  private int skipped = 0;
  private boolean anyEnabled;

  /**
   * Built when the class loads, so getInstance never returns null.
   */
  private static RenderLoop instance = new RenderLoop();

  private RenderLoop() {
    running = false;
    drawer = Renderer.getInstance();
  }

  /**
   * Singleton pattern.
   * @return the single instance
   */
  public static RenderLoop getInstance() {
    return instance;
  }

  public boolean isEnabled()
  {
  	return true;
  }

  /**
   * Runnable-Thread derived method.
   */
  public void run() {
    frameCount = 0;
    running = true;
    clock.time = 0;
    
    while (running) {
      if (clock.startDrawing(frameCount) != null) {
        try {
          renderFrame(frameCount, drawer);
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
      }
      frameCount++;
      Thread.yield();
      try { // see if we need to pause
        while (SceneManager.initialized && isPaused ) {
          synchronized (pauseLock) {
            pauseLock.notifyAll();
          }
          waiting = true;
          synchronized (this.thread) {
            this.thread.wait();
          }
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    running = false;
  }

  /**
   * Signal that we wish to stop.
   */
  public void stop() {
    running = false;
    if (thread != null) {
      // wait for completion

      synchronized (lock) {
        // Wakes a renderFrame blocked in lock.wait so it sees running false and returns; the
        // interrupt then covers the pause wait.
        lock.notifyAll();
      }
      thread.interrupt();
      try {
        thread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Render and composite all of the main input planes.
   */
  public void renderFrame(long theCount, Renderer drawer) {

    // activeCount and skipped are reset with the copy, so the wait test below starts fresh after
    // any registration change.
    if (dirty) {
      synchronized (lock) {
        // get an updated copy from the synchronous collection -
        activeListeners.clear();
        activeListeners.addAll(listeners);

        dirty = false;
        activeCount = activeListeners.size();
        skipped = 0;
      }
    }
    synchronized (lock) {
      try {
        // skipped holds last frame's count of disabled listeners. Example: 3 listeners, all
        // disabled, gives 3 - 3 == 0, so the thread waits until something resets skipped or
        // notifies.
        while (SceneManager.initialized && listeners.size() - skipped == 0 && running) {
          lock.wait();
        }

        if (running == false) {
          return;
        }
      } catch (InterruptedException e) {
        if (running == false) {
          return;
        }
      }
    }

    skipped = 0;
    anyEnabled = false;
    Renderer.getInstance().suspend();
    // Walks the copy backwards, so the most recently added listener ticks first.
    for (int x = activeCount-1; x >= 0; x--) {
      Listener aL = (Listener) activeListeners.get(x);
      if (aL.isEnabled()) {
      	anyEnabled = true;
        aL.tick(theCount, drawer);
      }
      else {
        skipped++;
      }
    }
    // resumeAndRender runs only when at least one listener ticked; otherwise the Renderer resumes
    // without drawing.
    if (anyEnabled) {
      drawer.resumeAndRender();
    }
    else {
      drawer.resume();
    }
  }

  public void addListener(Listener tL) {
    synchronized (lock) {
      if (!listeners.contains(tL)) {
        listeners.add(tL);
        dirty = true;
        skipped = 0;
        lock.notifyAll();
      }
      else {
        // A duplicate add leaves the list unchanged and only prints a stack trace.
        Thread.dumpStack();
      }
    }
  }

  public void tick(long theCount, Renderer drawer) {
    renderFrame(theCount, drawer);
  }

  public void add(Listener tL) {
    addListener(tL);
  }

  public void remove(Listener tL) {
    removeListener(tL);
  }

  public void resetSkip() {
  	synchronized(lock) {
  		skipped=0;
  		lock.notifyAll();
  	}
  }
  
  public void removeListener(Listener list) {
    synchronized (lock) {
      this.listeners.remove(list);
      dirty = true;
    }
  }

  /**
   * Start rendering and compositing.
   */
  public void startLoop(HashMap persistables) {
    // run reads clock, so startLoop must come before the loop runs.
    clock = new Clock();
    clock.start();
    thread = new Thread(this);
    thread.setPriority(4);
    thread.start();
  }
}
