package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

/**
 * Copyright card played after the picture-in-picture feature.
 */
public class PipCopyright extends PlaybackSubtitleState {

	public static final String PLAYLIST_NAME = "PIP Copyright";

	public PipCopyright(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(PLAYLIST_NAME);
	}

	public boolean isValid() {
		// Validity rests only on the playlist lookup, so a disc without this playlist leaves the
		// state invalid.
		return getPlaylist() != null;
	}

	protected boolean onEntry() {
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return true;
	}
}
