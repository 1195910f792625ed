package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.ChapterProvider;
import app.playback.state.Playlist;

/**
 * Parental-level card: shown when the disc requires a parental check and the player's parental
 * level (PSR 13) is below the level checked for; Canadian players use the Canadian level. It has
 * no successors, so the disc stops on it.
 */
public class ParentalCard extends PlaybackSubtitleState {

	public static final String PLAYLIST_NAME = "Parental Card";
	private static final int PSR_PARENTAL_LEVEL = 13;

	public ParentalCard(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(PLAYLIST_NAME);
	}

	public boolean isValid() {
		boolean required = MenuUtility2.PARENTAL_CHECK_REQUIRED;
		int levelToCheck = MenuUtility2.PARENTAL_TO_CHECK_FOR;
		if ("CA".equals(ChapterProvider.getInstance().getCountryCode())) {
			required = MenuUtility2.PARENTAL_CHECK_REQUIRED_CANADA;
			levelToCheck = MenuUtility2.PARENTAL_TO_CHECK_FOR_CANADA;
		}
		if (!required) return false;
		int playerLevel = ChapterProvider.getInstance().readPsr(PSR_PARENTAL_LEVEL);
		return playerLevel < levelToCheck && getPlaylist() != null;
	}

	protected boolean onEntry() {
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return true;
	}
}
