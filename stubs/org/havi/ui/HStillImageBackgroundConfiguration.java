// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

import java.io.IOException;

/** A background configuration that also shows a still image, scaled to the window. */
public class HStillImageBackgroundConfiguration extends HBackgroundConfiguration
{
	private HBackgroundImage image;

	HStillImageBackgroundConfiguration()
	{
	}

	public void displayImage(HBackgroundImage image)
			throws IOException, HPermissionDeniedException, HConfigurationException
	{
		synchronized(this)
		{
			this.image = image;
		}
		HSceneFactory.repaintBackground(this);
	}

	synchronized HBackgroundImage getImage()
	{
		return image;
	}
}
