// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

public class HVideoConfigTemplate extends HScreenConfigTemplate
{
	public HVideoConfigTemplate()
	{
	}
}
