package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

/**
 * Start-up language selection: plays a background playlist while the controller shows the
 * language selection screen. Offered once per session on discs that have it.
 */
public class LangSelectMenu extends PlaybackSubtitleState {

	public static final String PLAYLIST_NAME = "Language Select Menu";

	private boolean shown = false;

	public LangSelectMenu(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(PLAYLIST_NAME);
	}

	public boolean isValid() {
		return MenuUtility2.HAS_LANG_SELECT_MENU && !shown && getPlaylist() != null;
	}

	protected boolean onEntry() {
		shown = true;
		return true;
	}
}
