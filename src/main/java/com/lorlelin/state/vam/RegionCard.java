package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.ChapterProvider;
import app.playback.state.Playlist;

/**
 * Region warning card: shown when the disc requires a region check and the player's region is not
 * the one checked for. It has no successors, so the disc stops on it.
 */
public class RegionCard extends PlaybackSubtitleState {

	public static final String PLAYLIST_NAME = "Region Card";

	public RegionCard(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(PLAYLIST_NAME);
	}

	public boolean isValid() {
		return MenuUtility2.REGION_CHECK_REQUIRED
				&& ChapterProvider.getInstance().getRegionCode() != MenuUtility2.REGION_TO_CHECK_FOR
				&& getPlaylist() != null;
	}

	protected boolean onEntry() {
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return true;
	}
}
