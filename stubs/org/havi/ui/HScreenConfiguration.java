// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

/** Common parent of the video and background configurations. */
public abstract class HScreenConfiguration
{
	HScreenConfiguration()
	{
	}
}
