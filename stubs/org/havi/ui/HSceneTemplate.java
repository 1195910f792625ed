// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

import java.util.HashMap;
import java.util.Map;

public class HSceneTemplate
{
	public static final int REQUIRED = 1;
	public static final int PREFERRED = 2;
	public static final int UNNECESSARY = 3;
	public static final int SCENE_SCREEN_DIMENSION = 4;
	public static final int SCENE_SCREEN_LOCATION = 8;

	private final Map<Integer, Object> objects = new HashMap<Integer, Object>();

	public HSceneTemplate()
	{
	}

	public void setPreference(int preference, Object object, int priority)
	{
		objects.put(preference, object);
	}

	public Object getPreferenceObject(int preference)
	{
		return objects.get(preference);
	}
}
