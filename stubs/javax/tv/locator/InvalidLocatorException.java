// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.tv.locator;

/** The locator does not reference a valid resource. */
public class InvalidLocatorException extends Exception
{
	private final Locator locator;

	public InvalidLocatorException(Locator locator)
	{
		this.locator = locator;
	}

	public InvalidLocatorException(Locator locator, String reason)
	{
		super(reason);
		this.locator = locator;
	}

	public Locator getInvalidLocator()
	{
		return locator;
	}
}
