/*
 * Chooses a warning playlist from the mode LanguageSelector returns, but plays only the modes
 * isOwnMode accepts; getWarningName maps more modes than this class plays. isValid fails once
 * WARNING_POST_FEAT_PLAYED is set, and onEntry sets that shared flag and reports it to
 * AnalyticsReporter, so the warning plays once per session.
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
 * Post-feature warning chosen by the menu language (the modes LanguageSelector ties to the menu
 * language). Played once per session.
 */
public class MenuLangWarnings extends PlaybackSubtitleState {

	public MenuLangWarnings(String name) {
		super(name);
	}

	/** Playlist name of the warning card for a LanguageSelector mode; null for MODE_NONE. */
	public static String getWarningName(int mode) {
		switch (mode) {
			case LanguageSelector.MODE_DUTCH:        return "Dutch Warning";
			case LanguageSelector.MODE_DUTCH_FRENCH: return "Dutch French Warning";
			case LanguageSelector.MODE_DUTCH_TXT:    return "Dutch TXT Warning";
			case LanguageSelector.MODE_FRENCH_DUTCH: return "French Dutch Warning";
			// The name carries the configured age level; for example, level 12 gives "French Age
			// Warning 12".
			case LanguageSelector.MODE_FRENCH_AGE:   return "French Age Warning " + MenuUtility2.FRENCH_AGE_LEVEL;
			default: return null;
		}
	}

	/**
	 * A subclass that overrides this changes which modes play, while the played flag stays shared.
	 */
	protected boolean isOwnMode(int mode) {
		return mode == LanguageSelector.MODE_DUTCH_FRENCH || mode == LanguageSelector.MODE_FRENCH_AGE;
	}

	protected Playlist getPlaylist() {
		// The mode is read again on each call, so a change of menu language between checks changes
		// the card that is chosen.
		int mode = LanguageSelector.selectLanguageMode();
		if (!isOwnMode(mode)) return null;
		String name = getWarningName(mode);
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
