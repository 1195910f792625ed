// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.media;

/** The player started playing. */
public class StartEvent extends ControllerEvent
{
	private final Time mediaTime;

	public StartEvent(Player source, Time mediaTime)
	{
		super(source);
		this.mediaTime = mediaTime;
	}

	public Time getMediaTime()
	{
		return mediaTime;
	}
}
