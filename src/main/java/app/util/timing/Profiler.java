package app.util.timing;

/**
 * Measures the time between start() and stop(), in milliseconds.
 */
public class Profiler
{
	private long startTime;
	private long stopTime;

	public void start()
	{
		startTime = System.currentTimeMillis();
		stopTime = startTime;
	}

	public void stop()
	{
		stopTime = System.currentTimeMillis();
	}

	public long getElapsed()
	{
		return stopTime - startTime;
	}
}
