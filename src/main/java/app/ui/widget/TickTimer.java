package app.ui.widget;

import app.playback.MediaClock;
import app.ui.EventBus;
import java.util.LinkedList;

public class TickTimer implements Timed {

	private static Thread thread;
	private static LinkedList activeTimers;
	private static boolean running;
	private static final int POLL_INTERVAL = 200;
	protected String id;
	private static long wallNow;
	private static long mediaNow;
	
	private static int wallCount = 0;
	private static int mediaCount = 0;

	private boolean useMediaClock;	//default is to use the GUI wall clock
	private static MediaClock mediaClock;
	
	private static Object lock;
	private int ticks;
	private int repeatCount;
	private long interval;
	private long lastTick;
	private boolean active;
	private EventBus bus;
	
	private static LinkedList expired;
	private static LinkedList starting;

	/**
	 * Activates the thread which executes all timers in one call.
	 */
	public synchronized static void startThread() {
		if (thread == null) {
			activeTimers = new LinkedList();
			expired = new LinkedList();
			starting = new LinkedList();
			mediaClock = MediaClock.getInstance();
			lock = new Object();
			running = true;
			thread = new Thread(new TimerLoop());
			thread.start();
		}
	}
	
	/**
	 * Stops the timer thread.
	 */
	public synchronized static void stopThread() {
		// running is cleared before the interrupt, so the loop exits after its pass instead of
		// waiting again.
		running = false;
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}
	}

	/**
	 * Create a new TickTimer instance. Does not yet start the timer.
	 * @param id identifier of the timer
	 * @param interval
	 * @param repeatCount
	 * @param useMediaClock
	 */
	public TickTimer(String id, long interval, int repeatCount, boolean useMediaClock) {
		this.id = id;
		this.interval = interval;
		this.repeatCount = repeatCount;
		this.useMediaClock = useMediaClock;
	}
	
	/**
	 * Start the timer.
	 */
	public void start(EventBus bus) {
		// lock exists only after startThread(), so the thread must be started before any timer.
		synchronized (lock) {
			// A timer that is running or already queued is not queued twice. It only goes into
			// starting; the loop thread moves it into activeTimers, and notifyAll wakes that
			// thread if it is waiting.
			if (!active && ! starting.contains(this)) {
				active = true;
				ticks = 0;
				this.bus = bus;
				starting.add(this);
				lock.notifyAll();
			}
		}
	}
	
	/**
	 * Stop the timer.
	 */
	public void stop() {
		// This only queues the timer in expired. The loop drops it from activeTimers after its
		// current pass.
		synchronized (lock) {
			active = false;
			expired.add(this);
			starting.remove(this);
		}
	}
	
	public String getId() {
		return id;
	}

	/**
	 * Sends a tick event once at least one interval has passed. Returns false
	 * when the repeat count has been reached or the tick failed, so that the
	 * timer expires.
	 * @param time
	 * @return
	 */
	private boolean tick(long time) {
		try {
			// tick once at least one interval has passed
			if (Math.abs(time - lastTick) >= interval) {
				lastTick = time - (time % interval);
				ticks++;
				bus.sendEvent(this, new Long(time), "onTimerTick");
			}
			//check ending condition
			if (repeatCount != -1 && ticks >= repeatCount) {
				return false;
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean isActive() {
		return active;
	}

	static boolean isThreadRunning() {
		return running;
	}

	/**
	 * Whether this timer is running.
	 */
	public boolean isRunning() {
		return active;
	}

	public static void init() {
		startThread();
	}

	public void _addTransactionListener(EventBus bus) {
		start(bus);
	}

	static Object getLock() {
		return lock;
	}

	static LinkedList getActiveTimers() {
		return activeTimers;
	}

	static LinkedList getStarting() {
		return starting;
	}

	static int getWallCount() {
		return wallCount;
	}

	static void setWallNow(long time) {
		wallNow = time;
	}

	static int getMediaCount() {
		return mediaCount;
	}

	static MediaClock getMediaClock() {
		return mediaClock;
	}

	static void setMediaNow(long time) {
		mediaNow = time;
	}

	static boolean isMediaTimer(TickTimer timer) {
		return timer.useMediaClock;
	}

	static long getMediaNow() {
		return mediaNow;
	}

	static boolean tickOf(TickTimer timer, long time) {
		return timer.tick(time);
	}

	static LinkedList getExpired() {
		return expired;
	}

	static void setActiveOf(TickTimer timer, boolean active) {
		timer.active = active;
	}

	static long getWallNow() {
		return wallNow;
	}

	static void setMediaCount(int count) {
		mediaCount = count;
	}

	static void setWallCount(int count) {
		wallCount = count;
	}

	static void setLastTick(TickTimer timer, long time) {
		timer.lastTick = time;
	}
	
}
