package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.ChapterMediaStore;
import app.playback.state.Playlist;

/**
 * Feature selection card of a branching disc: plays a background playlist while the controller
 * shows the feature selection screen, which then continues the chain itself. Usable only when
 * both feature playlists exist.
 */
public class FeatureSelectCard extends PlaybackSubtitleState {

	public static final String PLAYLIST_NAME = "Feature Select Card";

	public FeatureSelectCard(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(PLAYLIST_NAME);
	}

	public boolean isValid() {
		if (!MenuUtility2.IS_BRANCHING_DISC) return false;
		if (MenuUtility2.FEATURE_1 == null || MenuUtility2.FEATURE_2 == null) return false;
		return ChapterMediaStore.getInstance().getPlaylist(MenuUtility2.FEATURE_1) != null
				&& ChapterMediaStore.getInstance().getPlaylist(MenuUtility2.FEATURE_2) != null
				&& getPlaylist() != null;
	}
}
