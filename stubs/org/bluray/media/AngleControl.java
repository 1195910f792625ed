// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.media;

import javax.media.Control;

/** Selects the angle (PSR3). */
public interface AngleControl extends Control
{
	void selectAngle(int angle);
}
