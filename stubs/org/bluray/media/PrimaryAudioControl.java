// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.media;

import javax.media.Control;

/** Selects the primary audio stream (PSR1). */
public interface PrimaryAudioControl extends Control
{
	void selectStreamNumber(int num);
}
