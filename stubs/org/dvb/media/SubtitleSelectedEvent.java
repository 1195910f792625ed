// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.dvb.media;

import java.util.EventObject;

public class SubtitleSelectedEvent extends EventObject
{
	public SubtitleSelectedEvent(Object source)
	{
		super(source);
	}
}
