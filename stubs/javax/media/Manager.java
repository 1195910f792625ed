// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.media;

import java.io.IOException;

/**
 * Creates players. The stand-in plays "bd://PLAYLIST:nnnnn" locators with a simulated player
 * (see PlaylistPlayer).
 */
public final class Manager
{
	private Manager()
	{
	}

	public static Player createPlayer(MediaLocator locator) throws IOException, NoPlayerException
	{
		String url = locator.toExternalForm();
		String prefix = "bd://PLAYLIST:";
		if (url == null || !url.startsWith(prefix))
			throw new NoPlayerException("no player for " + url);
		int playlist;
		try
		{
			playlist = Integer.parseInt(url.substring(prefix.length()));
		}
		catch (NumberFormatException e)
		{
			throw new NoPlayerException("bad playlist locator " + url);
		}
		return new PlaylistPlayer(playlist);
	}
}
