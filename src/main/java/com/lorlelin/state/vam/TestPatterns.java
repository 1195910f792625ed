package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

/**
 * Plays the disc's test-pattern playlist, then returns to the main menu.
 */
public class TestPatterns extends PlaybackSubtitleState {

	public static final String PLAYLIST_NAME = "Test Patterns";

	public TestPatterns(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(PLAYLIST_NAME);
	}

	public boolean isValid() {
		return getPlaylist() != null;
	}
}
