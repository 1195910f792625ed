package com.lorlelin.radius;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

// resource client for the reserved video device
class ResourceReleaseHandler implements ResourceClient
{
	final StandardMenuXlet owner;

	ResourceReleaseHandler(StandardMenuXlet arbitratedApp)
	{
		owner = arbitratedApp;
	}

	/**
	 * Always true: any other application's request for the video device is granted.
	 */
	public boolean requestRelease(ResourceProxy proxy, Object requestData)
	{
		// agree to release the device
		return true;
	}

	public void release(ResourceProxy proxy)
	{
		
	}

	public void notifyRelease(ResourceProxy v)
	{
			
	}
}
