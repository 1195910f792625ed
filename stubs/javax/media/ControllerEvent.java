// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.media;

import java.util.EventObject;

public class ControllerEvent extends EventObject
{
	public ControllerEvent(Player source)
	{
		super(source);
	}

	public Player getSourceController()
	{
		return (Player) getSource();
	}
}
