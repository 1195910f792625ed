// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

import java.awt.Color;

/** A background plane configuration: a single colour, shown behind the scene in the host window. */
public class HBackgroundConfiguration extends HScreenConfiguration
{
	private Color color = Color.black;

	HBackgroundConfiguration()
	{
	}

	public void setColor(Color color) throws HPermissionDeniedException, HConfigurationException
	{
		synchronized(this)
		{
			this.color = color;
		}
		HSceneFactory.repaintBackground(this);
	}

	synchronized Color getColor()
	{
		return color;
	}
}
