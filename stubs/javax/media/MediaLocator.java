// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.media;

/** Names the media to play, e.g. "bd://PLAYLIST:00001". */
public class MediaLocator
{
	private final String locator;

	public MediaLocator(String locator)
	{
		this.locator = locator;
	}

	public String toExternalForm()
	{
		return locator;
	}

	public String toString()
	{
		return locator;
	}
}
