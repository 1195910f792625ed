// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

import java.util.HashMap;
import java.util.Map;

/** Preference map shared by the configuration templates. */
public abstract class HScreenConfigTemplate
{
	public static final int REQUIRED = 1;
	public static final int PREFERRED = 2;
	public static final int DONT_CARE = 3;
	public static final int PREFERRED_NOT = 4;
	public static final int REQUIRED_NOT = 5;
	public static final int PIXEL_RESOLUTION = 8;

	private final Map<Integer, Integer> priorities = new HashMap<Integer, Integer>();
	private final Map<Integer, Object> objects = new HashMap<Integer, Object>();

	public void setPreference(int preference, int priority)
	{
		priorities.put(preference, priority);
	}

	public void setPreference(int preference, Object object, int priority)
	{
		priorities.put(preference, priority);
		objects.put(preference, object);
	}

	/** DONT_CARE when the preference was never set. */
	int getPreferencePriority(int preference)
	{
		Integer p = priorities.get(preference);
		return p == null ? DONT_CARE : p.intValue();
	}

	Object getPreferenceObject(int preference)
	{
		return objects.get(preference);
	}
}
