// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.media;

import java.awt.Component;

public interface Control
{
	Component getControlComponent();
}
