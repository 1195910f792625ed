// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.media;

/** The player stopped. */
public class StopEvent extends ControllerEvent
{
	public StopEvent(Player source)
	{
		super(source);
	}
}
