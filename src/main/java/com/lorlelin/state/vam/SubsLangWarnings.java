/*
 * Offers a post-feature warning only when LanguageSelector reports one of three modes and a
 * matching playlist exists, and only until the shared MenuUtility2.WARNING_POST_FEAT_PLAYED flag
 * is set; onEntry sets that flag and reports it before playback, so isValid is false on later
 * checks.
 */
package com.lorlelin.state.vam;

import com.lorlelin.menu.LanguageSelector;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import com.lorlelin.resume.AnalyticsReporter;
import app.playback.state.Playlist;

/**
 * Post-feature warning chosen by the audio/subtitle language (the modes LanguageSelector ties to
 * the streams). Played once per session.
 */
public class SubsLangWarnings extends PlaybackSubtitleState {

	public SubsLangWarnings(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		// Any other mode gives null before a warning name is looked up.
		int mode = LanguageSelector.selectLanguageMode();
		if (mode != LanguageSelector.MODE_DUTCH && mode != LanguageSelector.MODE_DUTCH_TXT
				&& mode != LanguageSelector.MODE_FRENCH_DUTCH) return null;
		String name = MenuLangWarnings.getWarningName(mode);
		return name == null ? null : MenuUtility.findPlaylist(name);
	}

	public boolean isValid() {
		return !MenuUtility2.WARNING_POST_FEAT_PLAYED && getPlaylist() != null;
	}

	protected boolean onEntry() {
		MenuUtility2.WARNING_POST_FEAT_PLAYED = true;
		AnalyticsReporter.setPostFeatWarningPlayed(true);
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return true;
	}
}
