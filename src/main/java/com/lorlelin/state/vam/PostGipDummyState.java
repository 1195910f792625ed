package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

/**
 * End of the no-menu sequence: nothing follows it, so entering it leaves the application for the
 * HDMV exit title.
 */
public class PostGipDummyState extends PlaybackSubtitleState {

	public PostGipDummyState(String name) {
		super(name);
	}

	protected boolean onEntry() {
		MenuUtility.exitToHdmvTitle();
		return false;
	}

	protected Playlist getPlaylist() {
		return null;
	}

	public boolean isValid() {
		return true;
	}
}
