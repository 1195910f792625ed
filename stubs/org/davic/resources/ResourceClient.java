// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.davic.resources;

public interface ResourceClient
{
	boolean requestRelease(ResourceProxy proxy, Object requestData);

	void release(ResourceProxy proxy);

	void notifyRelease(ResourceProxy proxy);
}
