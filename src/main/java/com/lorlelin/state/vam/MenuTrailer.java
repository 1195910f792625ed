package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuKeys;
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
 * Plays the menu trailers of a group ("SF_MenuTrailers_" + group + index), one trailer per pass
 * through the self-transition; after the last one the main menu follows. The trailer playing is
 * kept in the menu-trailer GPR so a resume continues with it; leaving the state moves on to the
 * next trailer unless that is blocked while a menu restarts the state.
 */
public class MenuTrailer extends PlaybackSubtitleState {

	private HashMap playlistMap = new HashMap();
	private String playAllGroup = "";
	private boolean indexFromGPR = false;
	private boolean blockExitIncrement = false;
	private int index = 0;

	public MenuTrailer(String name) {
		super(name);
		persistPlayerChanges = false;
		if (MenuUtility2.IS_VAM_NO_MENU_DISC ) requiredTitle = 2;
		else requiredTitle = 1;
	}

	public String getPlayAllGroup() {
		return playAllGroup;
	}

	public void setPlayAllGroup(String group) {
		playAllGroup = (group == null) ? "" : group;
	}

	public void resetTrailerIndex() {
		index = 0;
	}

	public void setTrailerIndexFromGPR(boolean fromGPR) {
		indexFromGPR = fromGPR;
	}

	public void setBlockExitIncrement(boolean block) {
		blockExitIncrement = block;
	}

	public void updatePlaylistMap() {
		List suffixes = new ArrayList();
		suffixes.add("");
		if (MenuUtility.playlistSuffix != null && !"".equals(MenuUtility.playlistSuffix))
			suffixes.add(MenuUtility.playlistSuffix);
		if (MenuUtility2.CAN_PLAY_3D)
			suffixes.add(MenuKeys.SUFFIX_3D);
		buildPlayAllMap(playlistMap, MenuKeys.MENU_TRAILERS_KEY + "_" + playAllGroup, suffixes, 0);
	}

	private String getTrailerName() {
		if (playlistMap.isEmpty()) updatePlaylistMap();
		if (indexFromGPR) {
			index = AnalyticsReporter.getMenuTrailerNumber();
			indexFromGPR = false;
		}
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
		return getTrailerName() != null;
	}

	public void resetState() {
		index = 0;
		updatePlaylistMap();
	}

	protected boolean onEntry() {
		if (getTrailerName() == null) return false;
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		AnalyticsReporter.setMenuTrailerNumber(index);
		setVAMSubtitles(0);
		return super.onEntry();
	}

	protected void onExit() {
		vamExitPatching();
		if (!blockExitIncrement) {
			index++;
			// A finished trailer is recorded as done; an interrupted one stays the resume point.
			if (isCompleted) AnalyticsReporter.setMenuTrailerNumber(index);
		}
	}
}
