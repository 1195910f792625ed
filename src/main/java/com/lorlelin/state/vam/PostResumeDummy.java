package com.lorlelin.state.vam;

import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

/**
 * Entered when the user declines to resume; it ends at once and the normal start-up cards
 * (BD logo onwards) follow.
 */
public class PostResumeDummy extends PlaybackSubtitleState {

	public PostResumeDummy(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return null;
	}

	public boolean isValid() {
		return true;
	}
}
