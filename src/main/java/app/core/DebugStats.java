package app.core;

import java.util.StringTokenizer;

/**
 * Small static helpers: string splitting, sleeping, time formatting and memory statistics.
 */
public class DebugStats
{
	private static long startTime;
	private static long startFreeMemory;

	/**
	 * Splits s at any of the characters in delims. Empty tokens are skipped; null or "" gives an
	 * empty array.
	 */
	public static String[] split(String s, String delims)
	{
		if (s == null)
		{
			return new String[0];
		}
		StringTokenizer st = new StringTokenizer(s, delims);
		String[] result = new String[st.countTokens()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = st.nextToken();
		}
		return result;
	}

	/**
	 * Blocks the calling thread; an interrupt ends the wait early.
	 */
	public static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		} catch (InterruptedException e)
		{
		}
	}

	public static void sleep(int ms)
	{
		sleep((long) ms);
	}

	public static void delay(int ms)
	{
		sleep((long) ms);
	}

	/**
	 * Formats a media time in nanoseconds as "HH:MM:SS". The flag is unused (every caller passes
	 * false).
	 */
	public static String formatTime(Long time, boolean flag)
	{
		return formatTime(time == null ? 0L : time.longValue(), flag);
	}

	public static String formatTime(long time, boolean flag)
	{
		long totalSeconds = time / 1000000000L;
		if (totalSeconds < 0)
		{
			totalSeconds = 0;
		}
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds / 60) % 60;
		long seconds = totalSeconds % 60;
		return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
	}

	private static String twoDigits(long v)
	{
		return (v < 10 ? "0" : "") + v;
	}

	public static long toMillis(float seconds)
	{
		return (long) (seconds * 1000.0);
	}

	/**
	 * Records the baseline for logMemoryStats.
	 */
	public static void init()
	{
		startTime = System.currentTimeMillis();
		startFreeMemory = Runtime.getRuntime().freeMemory();
	}

	public static void logMemoryStats()
	{
		Runtime rt = Runtime.getRuntime();
		long free = rt.freeMemory();
		long total = rt.totalMemory();
		Logger.log("Memory: free " + (free / 1024) + " KB, total " + (total / 1024) + " KB, used "
				+ ((total - free) / 1024) + " KB, free at init " + (startFreeMemory / 1024) + " KB, "
				+ (System.currentTimeMillis() - startTime) + " ms since init", Logger.LEVEL_INFO);
	}
}
