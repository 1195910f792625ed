/*
 * Plays the "4K Card" playlist at most once per object: isValid needs the HAS_4K_CARDS flag, an
 * unset played flag and a playlist found by name, and onEntry sets played so every later isValid
 * check fails.
 */
package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

/**
 * 4K card played once at start-up on discs configured with 4K cards.
 */
public class FourKCard extends PlaybackSubtitleState {

	public static final String PLAYLIST_NAME = "4K Card";

	private boolean played = false;

	public FourKCard(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(PLAYLIST_NAME);
	}

	public boolean isValid() {
		return MenuUtility2.HAS_4K_CARDS && !played && getPlaylist() != null;
	}

	protected boolean onEntry() {
		// Set on entry rather than exit, so a card left part way through is not offered again.
		played = true;
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return true;
	}
}
