package app.core;

import java.awt.Graphics2D;
import java.io.File;

/**
 * Console log. A message is printed when its level is at least AppConfig.minLogLevel.
 * Levels: 0 detail, 40/50 info, 100 error.
 */
public class Logger
{
	public static final int LEVEL_DEBUG = 0;
	public static final int LEVEL_INFO = 50;
	public static final int LEVEL_WARN = 99;
	public static final int LEVEL_ERROR = 100;

	public static void log(String msg, int level)
	{
		if (level >= AppConfig.minLogLevel)
		{
			System.out.println(msg);
		}
	}

	public static void log(String msg)
	{
		log(msg, LEVEL_INFO);
	}

	public static void debug(String msg)
	{
		log(msg, LEVEL_DEBUG);
	}

	public static void logDebug(String msg)
	{
		debug(msg);
	}

	public static void info(String msg)
	{
		log(msg, LEVEL_INFO);
	}

	public static void print(String msg)
	{
		log(msg, LEVEL_INFO);
	}

	public static void warn(String msg)
	{
		log(msg, LEVEL_WARN);
	}

	public static void warn(String msg, int level)
	{
		log(msg, level);
	}

	public static void error(String msg)
	{
		log(msg, LEVEL_ERROR);
	}

	public static void error(String msg, int level)
	{
		log(msg, level);
	}

	public static void logError(String msg, int level)
	{
		log(msg, level);
	}

	public static void logDetail(String msg, int level)
	{
		log(msg, level);
	}

	/**
	 * Creates the directory (and its parents) if it does not exist yet. Failures are only logged.
	 */
	public static void ensureDirectory(String path)
	{
		if (path == null)
		{
			return;
		}
		try
		{
			File dir = new File(path);
			if (!dir.exists() && !dir.mkdirs())
			{
				log("Logger.ensureDirectory(): could not create " + path, LEVEL_ERROR);
			}
		} catch (Exception e)
		{
			log("Logger.ensureDirectory(): " + e, LEVEL_ERROR);
		}
	}

	/**
	 * Hook for an on-screen log overlay painted after each frame. No overlay is enabled, so
	 * nothing is drawn.
	 */
	public static void drawOverlay(Graphics2D g)
	{
	}
}
