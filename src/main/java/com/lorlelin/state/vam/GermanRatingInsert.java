/*
 * Offers the "German Rating Insert" playlist once per object: it is valid only while unplayed and
 * while the playlist is found, and onEntry marks it played and switches to 3D when the player can.
 */
package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

/**
 * German rating insert played once before the feature (wired only for region B).
 */
public class GermanRatingInsert extends PlaybackSubtitleState {

	public static final String PLAYLIST_NAME = "German Rating Insert";

	/**
	 * An instance flag, so the once-only rule holds only for this state object.
	 */
	private boolean played = false;

	public GermanRatingInsert(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(PLAYLIST_NAME);
	}

	public boolean isValid() {
		return !played && getPlaylist() != null;
	}

	protected boolean onEntry() {
		played = true;
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return true;
	}
}
