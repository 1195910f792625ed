// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

public class HBackgroundDevice extends HScreenDevice
{
	private final HBackgroundConfiguration colorConfig = new HBackgroundConfiguration();
	private final HStillImageBackgroundConfiguration stillConfig = new HStillImageBackgroundConfiguration();
	private HBackgroundConfiguration current = colorConfig;

	HBackgroundDevice()
	{
	}

	/** A still-image configuration when the template asks for STILL_IMAGE, else the colour one. */
	public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate template)
	{
		if(template != null && template.wantsStillImage())
			return stillConfig;
		return colorConfig;
	}

	public HBackgroundConfiguration getDefaultConfiguration()
	{
		return colorConfig;
	}

	public boolean setBackgroundConfiguration(HBackgroundConfiguration config)
			throws SecurityException, HPermissionDeniedException, HConfigurationException
	{
		if(getClient() == null)
			throw new HPermissionDeniedException("background device not reserved");
		synchronized(this)
		{
			current = config;
		}
		HSceneFactory.repaintBackground(config);
		return true;
	}

	synchronized HBackgroundConfiguration getCurrentConfiguration()
	{
		return current;
	}
}
