// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

public class HBackgroundConfigTemplate extends HScreenConfigTemplate
{
	public static final int STILL_IMAGE = 11;

	public HBackgroundConfigTemplate()
	{
	}

	/** True when a still-image configuration is REQUIRED or PREFERRED. */
	boolean wantsStillImage()
	{
		int p = getPreferencePriority(STILL_IMAGE);
		return p == REQUIRED || p == PREFERRED;
	}
}
