// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

/** A device of the screen, reserved by one resource client at a time. */
public class HScreenDevice implements ResourceProxy
{
	private ResourceClient client;

	HScreenDevice()
	{
	}

	/**
	 * Same client again: true. Another holder is asked to release; if it agrees it is told
	 * (release) and the device changes hands, otherwise false.
	 */
	public boolean reserveDevice(ResourceClient newClient)
	{
		ResourceClient old;
		synchronized(this)
		{
			old = client;
			if(old == null || old == newClient)
			{
				client = newClient;
				return true;
			}
		}
		if(!old.requestRelease(this, null))
			return false;
		old.release(this);
		synchronized(this)
		{
			client = newClient;
		}
		return true;
	}

	public synchronized void releaseDevice()
	{
		client = null;
	}

	public synchronized ResourceClient getClient()
	{
		return client;
	}
}
