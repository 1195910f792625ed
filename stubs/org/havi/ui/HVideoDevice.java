// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

import java.awt.Dimension;

public class HVideoDevice extends HScreenDevice
{
	private HVideoConfiguration current = new HVideoConfiguration(new Dimension(1920, 1080));

	HVideoDevice()
	{
	}

	/** Always a 1920x1080 configuration (or the PIXEL_RESOLUTION the template asks for). */
	public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate template)
	{
		Object res = template == null ? null : template.getPreferenceObject(HScreenConfigTemplate.PIXEL_RESOLUTION);
		if(res instanceof Dimension)
			return new HVideoConfiguration((Dimension) res);
		return new HVideoConfiguration(new Dimension(1920, 1080));
	}

	public boolean setVideoConfiguration(HVideoConfiguration config)
			throws HPermissionDeniedException, HConfigurationException
	{
		if(getClient() == null)
			throw new HPermissionDeniedException("video device not reserved");
		synchronized(this)
		{
			current = config;
		}
		return true;
	}
}
