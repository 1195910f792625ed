// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.media;

public interface PlaybackControl
{
	void addPlaybackControlListener(PlaybackListener listener);

	void removePlaybackControlListener(PlaybackListener listener);

	void skipToMark(int mark);

	boolean skipToNextMark(int type);

	boolean skipToPreviousMark(int type);
}
