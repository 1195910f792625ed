// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

/** A position in normalised screen coordinates (0.0 .. 1.0). */
public class HScreenPoint
{
	public float x;
	public float y;

	public HScreenPoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
