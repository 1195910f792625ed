package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import com.lorlelin.resume.AnalyticsReporter;
import app.playback.ChapterProvider;
import app.playback.state.Playlist;

/**
 * Interpol warning played once after the feature. Only play mode 1 wires edges out of this state,
 * so it is never valid in another mode.
 */
public class InterpolCard extends PlaybackSubtitleState {

	public static final String PLAYLIST_NAME = "Interpol";

	public InterpolCard(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(PLAYLIST_NAME);
	}

	public boolean isValid() {
		return !MenuUtility2.INTERPOL_PLAYED
				&& MenuUtility2.PREVIOUS_STATE_IS_FEATURE
				&& ChapterProvider.getInstance().getPlayMode() == 1
				&& getPlaylist() != null;
	}

	protected boolean onEntry() {
		MenuUtility2.INTERPOL_PLAYED = true;
		AnalyticsReporter.setInterpolPlayed(true);
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return true;
	}
}
