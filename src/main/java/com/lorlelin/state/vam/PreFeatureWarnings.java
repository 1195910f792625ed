package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import com.lorlelin.resume.AnalyticsReporter;
import app.playback.state.Playlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Warnings played before the feature, one playlist per pass through the self-transition
 * ("Pre Feature Warning_0", "_1", ...). When the last one starts the sequence counts as played
 * for the session; an MPAA card among them marks MPAA_PLAYED.
 */
public class PreFeatureWarnings extends PlaybackSubtitleState {

	public static final String PLAYLIST_PREFIX = "Pre Feature Warning_";
	public static final String MPAA_TAG = "MPAA";

	/** Index of the warning playing now; -1 restarts the sequence. Shared with SaveResumeManager. */
	private static int sequenceIndex = -1;

	private HashMap warnings = new HashMap();

	public PreFeatureWarnings(String name) {
		super(name);
	}

	public static void setSequenceIndex(int index) {
		sequenceIndex = index;
	}

	private void updateWarnings() {
		List suffixes = new ArrayList();
		suffixes.add("");
		if (MenuUtility.playlistSuffix != null && !"".equals(MenuUtility.playlistSuffix))
			suffixes.add(MenuUtility.playlistSuffix);
		buildPlayAllMap(warnings, PLAYLIST_PREFIX, suffixes, 0);
	}

	private String getWarningName(int index) {
		if (warnings.isEmpty()) updateWarnings();
		return (String) warnings.get(new Integer(index));
	}

	protected Playlist getPlaylist() {
		String name = getWarningName(sequenceIndex);
		return name == null ? null : MenuUtility.findPlaylist(name);
	}

	public boolean isValid() {
		return !MenuUtility2.WARNING_PRE_FEAT_PLAYED && getWarningName(sequenceIndex + 1) != null;
	}

	protected boolean onEntry() {
		String name = getWarningName(sequenceIndex + 1);
		if (name == null) return false;
		sequenceIndex++;
		if (name.indexOf(MPAA_TAG) >= 0) {
			MenuUtility2.MPAA_PLAYED = true;
			AnalyticsReporter.setMpaaPlayed(true);
		}
		if (getWarningName(sequenceIndex + 1) == null) {
			MenuUtility2.WARNING_PRE_FEAT_PLAYED = true;
			AnalyticsReporter.setPreFeatWarningPlayed(true);
		}
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return true;
	}
}
