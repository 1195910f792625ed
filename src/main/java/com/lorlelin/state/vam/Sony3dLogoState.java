/*
 * Plays the "3D World Logo" playlist once per object, and only when CAN_PLAY_3D is set; onEntry
 * marks it played and applies 3D.
 */
package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

/**
 * 3D logo played once per session before the feature, on players that can play 3D.
 */
public class Sony3dLogoState extends PlaybackSubtitleState {

	public static final String PLAYLIST_NAME = "3D World Logo";

	private boolean played = false;

	public Sony3dLogoState(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(PLAYLIST_NAME);
	}

	public boolean isValid() {
		return MenuUtility2.CAN_PLAY_3D && !played && getPlaylist() != null;
	}

	protected boolean onEntry() {
		played = true;
		// There is no CAN_PLAY_3D test here, unlike the sibling cards, because this state is only
		// valid when that flag is set.
		Stereo3DController.getInstance().apply3D();
		return true;
	}
}
