/*
 * Static switch in front of AppConfig.resourceRepo: the select and activate helpers and send
 * forward an event name only while enabled, which starts true.
 */
package app.ui.tracking;

import app.core.AppConfig;

/**
 * forwards UI events to the resource repository while enabled
 *
 */

public class Tracker
{
	private static boolean enabled = true;

	public static final String SELECT   = "select";
	public static final String ACTIVATE = "activate";

	public static void trackSelect()
	{
		send(SELECT);
	}

	public static void trackActivate()
	{
		send(ACTIVATE);
	}

	public static void send(String event)
	{
		// Events sent while disabled are dropped, not queued.
		if (enabled)
			AppConfig.resourceRepo.send(event);
	}

	public static void setEnabled(boolean enabled)
	{
		Tracker.enabled = enabled;
	}

	public static boolean isEnabled()
	{
		return enabled;
	}
}
