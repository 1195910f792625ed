// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.media;

import javax.media.Control;

/** Selects the PG/text subtitle stream and turns its display on or off (PSR2). */
public interface SubtitlingControl extends Control
{
	void selectStreamNumber(int num);

	boolean setSubtitling(boolean on);
}
