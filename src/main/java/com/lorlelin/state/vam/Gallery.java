package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;

/**
 * Still gallery: plays the gallery playlist while the controller shows the gallery screen, starting
 * at the mark given as "startMark" (one entry only), else at the first still.
 */
public class Gallery extends PlaybackSubtitleState {

	public static final String PLAYLIST_NAME = "Gallery";

	public Gallery(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(PLAYLIST_NAME);
	}

	public Playlist getCurrentPlaylist() {
		return getPlaylist();
	}

	public boolean isValid() {
		return getPlaylist() != null;
	}

	protected boolean onEntry() {
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		Object startPoint = DiscManager2.getInstance().consumeValue("startMark");
		boolean result = super.onEntry();
		startMark = (startPoint != null) ? Integer.parseInt(startPoint.toString()) : 0;
		return result;
	}
}
