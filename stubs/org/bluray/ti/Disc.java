// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.ti;

public interface Disc
{
	String getId();
}
