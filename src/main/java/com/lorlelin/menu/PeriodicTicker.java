/*
 * Runs a background thread that calls onHoldTimerTick on a menu controller about every 10 ms with
 * a rising tick count. start launches the thread unless one is already running; stop asks the loop
 * to end at its next check, and destroy also interrupts and waits for the thread. The loop also
 * ends when SceneManager.initialized turns false or the callback throws.
 */
package com.lorlelin.menu;

import app.display.SceneManager;
import com.lorlelin.gallery.BaseMenuController;

public class PeriodicTicker implements Runnable
{
	// Members
	private volatile boolean stopRequested = false;
	private final int TICK_INTERVAL_MS = 10;
	private volatile boolean running;
	private static PeriodicTicker instance;
	private Thread thread;
	private BaseMenuController callback;
	private int tickCount;

	public PeriodicTicker()
	{
	}

	public static PeriodicTicker getInstance()
	{
		if (instance == null)
			instance = new PeriodicTicker();
		return instance;
	}

	public void run()
	{
		while (SceneManager.initialized)
		{
			if (stopRequested)
			{
				running = false;
				return;
			}

			try
			{
				Thread.sleep(TICK_INTERVAL_MS);
			}
			catch (InterruptedException e)
			{
				running = false;
				e.printStackTrace();
				return;
			}

			try
			{
				callback.onHoldTimerTick(tickCount++);
			}
			catch(Exception e)
			{
				running = false;
				return;
			}
		}
		running = false;
	}

	public void stop()
	{
		stopRequested = true;
	}

	public void start(BaseMenuController ctrl)
	{
		// Synchronized so that two concurrent start calls cannot both see running as false and
		// launch two threads.
		synchronized (this)
		{
			if (running)
				return;
			else
			{
				callback = ctrl;
				tickCount = 0;
				stopRequested = false;
				running = true;
				thread = new Thread(this);
				thread.start();
			}
		}
	}

	public void destroy()
	{
		stop();

		if (thread != null)
		{
			thread.interrupt();

			try
			{
				thread.join();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			thread = null;
		}
	}
}
