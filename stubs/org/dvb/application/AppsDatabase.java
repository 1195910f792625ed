// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.dvb.application;

import java.util.HashMap;
import java.util.Map;

/** The applications the player knows, filled by the host. */
public class AppsDatabase
{
	private static AppsDatabase instance;

	private final Map<AppID, AppProxy> apps = new HashMap<AppID, AppProxy>();

	private AppsDatabase()
	{
	}

	public static synchronized AppsDatabase getAppsDatabase()
	{
		if(instance == null)
			instance = new AppsDatabase();
		return instance;
	}

	/** Null when the application is unknown. */
	public synchronized AppProxy getAppProxy(AppID id)
	{
		return apps.get(id);
	}

	/** Host hook (not BD-J API): makes an application known. */
	public synchronized void addApp(AppID id, AppProxy proxy)
	{
		apps.put(id, proxy);
	}
}
