// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.tv.service;

import javax.tv.locator.Locator;

/** A service (on a disc: a title). */
public interface Service
{
	Locator getLocator();
}
