package com.lorlelin.state.vam;

import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

/**
 * A state without a playlist: it ends as soon as it starts. With auto-move on (INIT_DUMMY) the
 * first valid successor follows; with auto-move off (PRE_DUMMY, POST_FORCED_TRAILERS) the state
 * only exits and the playback-menu controller continues from its "onStateEnd".
 */
public class DummyState extends PlaybackSubtitleState {

	public DummyState(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return null;
	}

	public boolean isValid() {
		return true;
	}
}
