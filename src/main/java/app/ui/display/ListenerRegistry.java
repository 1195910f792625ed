package app.ui.display;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

/**
 * Resource client for the reserved background device.
 */
class ListenerRegistry implements ResourceClient
{
	final BackgroundManager owner;

	ListenerRegistry(BackgroundManager manager)
	{
		owner = manager;
	}

	/**
	 * Always true: any other request for the background device is granted.
	 */
	public boolean requestRelease(ResourceProxy proxy, Object requestData)
	{
		return true;
	}

	public void release(ResourceProxy proxy)
	{
	}

	public void notifyRelease(ResourceProxy proxy)
	{
	}
}
