// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.dvb.event;

import java.util.EventListener;

public interface UserEventListener extends EventListener
{
	void userEventReceived(UserEvent e);
}
