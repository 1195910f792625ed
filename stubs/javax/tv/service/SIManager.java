// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.tv.service;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;

import bdjhost.Titles;

/** Service information: here only the titles of the disc, found by their BD locator. */
public class SIManager
{
	protected SIManager()
	{
	}

	public static SIManager createInstance()
	{
		return new SIManager();
	}

	public Service getService(Locator locator) throws InvalidLocatorException, SecurityException
	{
		Service title = Titles.getTitle(locator);
		if(title == null)
			throw new InvalidLocatorException(locator, "not a title: " + locator.toExternalForm());
		return title;
	}
}
