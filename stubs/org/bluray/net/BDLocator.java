// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.net;

import javax.tv.locator.Locator;

import org.davic.net.InvalidLocatorException;

/**
 * A Blu-ray locator "bd://[disc id.]title[.more]": the title number is hexadecimal (bd://0 is
 * the top menu title). Only the title part is read here.
 */
public class BDLocator implements Locator
{
	private final String url;
	private int title = -1;

	public BDLocator(String url) throws InvalidLocatorException
	{
		if(url == null || !url.startsWith("bd://"))
			throw new InvalidLocatorException(url);
		this.url = url;
		String rest = url.substring(5);
		if(rest.length() == 0)
			return;
		String[] parts = rest.split("\\.");
		String t = parts[0].length() == 32 && parts.length > 1 ? parts[1] : parts[0];
		if(t.length() == 0 || t.indexOf(':') >= 0)
			return;
		try
		{
			title = Integer.parseInt(t, 16);
		} catch(NumberFormatException e)
		{
			throw new InvalidLocatorException(url);
		}
	}

	/** The title number, -1 when the locator names no title. */
	public int getTitleNumber()
	{
		return title;
	}

	public String toExternalForm()
	{
		return url;
	}

	public String toString()
	{
		return url;
	}
}
