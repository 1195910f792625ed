// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

/** A size in normalised screen coordinates (1.0 = full screen). */
public class HScreenDimension
{
	public float width;
	public float height;

	public HScreenDimension(float width, float height)
	{
		this.width = width;
		this.height = height;
	}
}
