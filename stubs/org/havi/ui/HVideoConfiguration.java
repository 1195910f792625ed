// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

import java.awt.Dimension;

/** A video plane configuration; the desktop has no video plane, it only holds the resolution. */
public class HVideoConfiguration extends HScreenConfiguration
{
	final Dimension resolution;

	HVideoConfiguration(Dimension resolution)
	{
		this.resolution = resolution;
	}
}
