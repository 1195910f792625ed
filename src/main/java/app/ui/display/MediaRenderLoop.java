/*
 * Drives one Listener from a dedicated thread, asking a MediaClock each frame whether to draw and
 * passing the shared Renderer to the listener's tick. start must run first, since it creates the
 * clock that run and resetClock use, then launches the thread; stop clears running, interrupts and
 * joins. While paused after SceneManager is initialized, the thread wakes anyone waiting on
 * pauseLock and then parks on its own Thread monitor.
 */
package app.ui.display;

import app.display.SceneManager;
import app.animation.Listener;
import app.ui.widget.Renderer;

/**
 * Listens to clock ticks and renders scenes and performs
 * other routines.
 */
public class MediaRenderLoop implements Runnable {

  public boolean isPaused = false;
  public boolean running;
  protected boolean waiting = false;
  long frameCount = 0;
  private static MediaRenderLoop instance = null;
  private MediaClock clock = null;
  private Thread thread;
  private Listener listener;
  private Object pauseLock = new Object();
  private Renderer drawer = null;

  protected MediaRenderLoop() {
    running = false;
    drawer = Renderer.getInstance();
  }

  /**
   * Singleton pattern.
   * @return the single instance
   */
  public static MediaRenderLoop getInstance() {
    if (instance == null) {
      instance = new MediaRenderLoop();
    }
    return instance;
  }

  public void resetClock()
  {
  	frameCount=0;
  	clock.time=0;
  	clock.setMediaTime(0);
  }

  /**
   * Runnable-Thread derived method.
   */
  public void run() {
    frameCount = 0;
    running = true;
    clock.time = 0;
  	clock.setMediaTime(0);
    
    while (running) {
      // A frame is drawn only when startDrawing returns non-null for this count, but frameCount
      // advances either way, so undrawn frames still use up numbers.
      if (clock.startDrawing(frameCount) != null) {
        try {
          listener.tick(frameCount, drawer);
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
            // An interrupt from stop ends this wait; the exception is caught outside the pause
            // loop, and the outer loop then exits because running is already false.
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
   * Start the loop, driving the given listener.
   */
  public void start(Listener alternativeListener) {
    listener=alternativeListener;
    clock = new MediaClock();
    clock.start();
    thread = new Thread(this);
    // Priority 4 sits just below Thread.NORM_PRIORITY (5), so the loop yields to normal-priority
    // work.
    thread.setPriority(4);
    thread.start();
  }
  

  /**
   * Signal that we wish to stop.
   */
  public void stop() {
    running = false;
    if (thread != null) {
      // wait for completion
      thread.interrupt();
      try {
        thread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

}
