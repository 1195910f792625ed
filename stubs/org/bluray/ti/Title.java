// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.ti;

import javax.tv.service.Service;

/** A title of the disc. */
public interface Title extends Service
{
}
