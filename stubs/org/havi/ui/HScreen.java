// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

/** The one screen of the desktop player, with one video and one background device. */
public class HScreen
{
	private static final HScreen DEFAULT = new HScreen();

	private final HVideoDevice video = new HVideoDevice();
	private final HBackgroundDevice background = new HBackgroundDevice();

	private HScreen()
	{
	}

	public static HScreen getDefaultHScreen()
	{
		return DEFAULT;
	}

	public HVideoDevice getDefaultHVideoDevice()
	{
		return video;
	}

	public HBackgroundDevice getDefaultHBackgroundDevice()
	{
		return background;
	}
}
