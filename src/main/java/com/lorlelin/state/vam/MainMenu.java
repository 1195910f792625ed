package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;

/**
 * Top menu background playlist ("TMPL Main Menu", which every disc holds), so it is valid as the
 * fallback successor of most states; its self-transition loops the background.
 */
public class MainMenu extends PlaybackSubtitleState {

	public MainMenu(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(MenuUtility2.TOPMENU_NAME_DEFAULT);
	}

	public boolean isValid() {
		return getPlaylist() != null;
	}

	protected boolean onEntry() {
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return super.onEntry();
	}

	/**
	 * Restart the background from the beginning on the next start.
	 */
	public void resetState() {
		startMark = 0;
		DiscManager2.getInstance().removeValue("mediaTime");
	}
}
