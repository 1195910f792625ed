// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.media;

import java.util.EventListener;

public interface PlaybackListener extends EventListener
{
	void markReached(PlaybackMarkEvent event);

	void playItemReached(PlaybackPlayItemEvent event);
}
