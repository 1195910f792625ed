package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuKeys;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import com.lorlelin.resume.AnalyticsReporter;
import app.lang.Languages;
import app.playback.state.Playlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Trailers forced at start-up ("SF_ForcedTrailers_" + index), one per pass through the
 * self-transition. The trailer playing is kept in the forced-trailer GPR (reset for a new disc),
 * so a resume or a title return continues with it; leaving a trailer moves on to the next one.
 */
public class ForcedTrailer extends PlaybackSubtitleState {

	private HashMap playlistMap = new HashMap();
	/** -1 until read from the GPR. */
	private int index = -1;

	public ForcedTrailer(String name) {
		super(name);
	}

	private String getTrailerName() {
		if (playlistMap.isEmpty()) {
			List suffixes = new ArrayList();
			suffixes.add("");
			if (MenuUtility.playlistSuffix != null && !"".equals(MenuUtility.playlistSuffix))
				suffixes.add(MenuUtility.playlistSuffix);
			if (MenuUtility2.CAN_PLAY_3D)
				suffixes.add(MenuKeys.SUFFIX_3D);
			buildPlayAllMap(playlistMap, MenuKeys.FORCED_TRAILERS_KEY + "_", suffixes, 0);
		}
		if (index < 0) index = AnalyticsReporter.getForcedTrailer();
		return (String) playlistMap.get(new Integer(index));
	}

	protected Playlist getPlaylist() {
		String name = getTrailerName();
		return name == null ? null : MenuUtility.findPlaylist(name);
	}

	public Playlist getCurrentPlaylist() {
		return getPlaylist();
	}

	public boolean isValid() {
		if (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE && MenuUtility2.JPN_DISABLE_FORCED_TRAILERS)
			return false;
		// Asked while a trailer plays (the self-transition): is there a next one?
		if (stateStarted) return getTrailerName() != null && playlistMap.get(new Integer(index + 1)) != null;
		return getTrailerName() != null;
	}

	protected boolean onEntry() {
		if (getTrailerName() == null) return false;
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		AnalyticsReporter.setForcedTrailerNumber(index);
		return super.onEntry();
	}

	protected void onExit() {
		index++;
		// A finished trailer is recorded as done; an interrupted one stays the resume point.
		if (isCompleted) AnalyticsReporter.setForcedTrailerNumber(index);
	}
}
