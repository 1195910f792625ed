// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.media;

/** The player reached the end of the playlist and stopped. */
public class EndOfMediaEvent extends StopEvent
{
	public EndOfMediaEvent(Player source)
	{
		super(source);
	}
}
