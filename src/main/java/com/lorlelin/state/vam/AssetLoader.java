package com.lorlelin.state.vam;

import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

/**
 * A state without a playlist used as a hand-off point. As ASSET_LOADER (auto-move off) its end
 * makes the playback-menu controller load the menu resources and restart the chain; as
 * TOP_MENU_CHECKPOINT (title 0) it is the common join point before PRE_DUMMY and must always be
 * valid.
 */
public class AssetLoader extends PlaybackSubtitleState {

	public AssetLoader(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return null;
	}

	public boolean isValid() {
		return true;
	}
}
