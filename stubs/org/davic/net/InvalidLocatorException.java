// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.davic.net;

/** The locator text is not a valid locator. */
public class InvalidLocatorException extends Exception
{
	public InvalidLocatorException()
	{
	}

	public InvalidLocatorException(String message)
	{
		super(message);
	}
}
