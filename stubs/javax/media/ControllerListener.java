// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.media;

public interface ControllerListener
{
	void controllerUpdate(ControllerEvent event);
}
