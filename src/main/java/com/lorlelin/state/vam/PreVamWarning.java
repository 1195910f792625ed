/*
 * Plays the playlist named by PRE_VAM_SPECIAL_WARNING, looked up directly in ChapterMediaStore.
 * Its once-only mark is the "playedDSDisclaimer" value in the DiscManager2 map, which is set on
 * entry and checked in isValid.
 */
package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;

/**
 * Special warning played once before VAM pieces whose name carries the configured prefix; the VAM
 * piece ("vamPieceName") follows.
 */
public class PreVamWarning extends PlaybackSubtitleState {

	public PreVamWarning(String name) {
		super(name);
		// Follows the same title rule as PlayAllPieces.
		if (MenuUtility2.IS_VAM_NO_MENU_DISC ) requiredTitle = 2;
		else requiredTitle = 1;
	}

	protected Playlist getPlaylist() {
		// With no configured name there is no playlist, so isValid fails.
		if (MenuUtility2.PRE_VAM_SPECIAL_WARNING == null) return null;
		return ChapterMediaStore.getInstance().getPlaylist(MenuUtility2.PRE_VAM_SPECIAL_WARNING);
	}

	public boolean isValid() {
		// The check uses equals on the literal, so a missing value counts as not yet played.
		return getPlaylist() != null
				&& !"true".equals(DiscManager2.getInstance().getValue("playedDSDisclaimer"));
	}

	protected boolean onEntry() {
		DiscManager2.getInstance().setValue("playedDSDisclaimer", "true");
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return true;
	}

	public String getPreferredNextState() {
		return "VAM";
	}
}
