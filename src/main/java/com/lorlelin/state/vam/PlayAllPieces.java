package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuKeys;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A state that plays the pieces of a group (prefix + "_" + group + index), one piece per pass
 * through its self-transition. The piece playing is kept in a GPR so a resume or a title return
 * continues with it; leaving the state moves on to the next piece unless that is blocked while a
 * menu restarts the state.
 */
abstract class PlayAllPieces extends PlaybackSubtitleState {

	protected HashMap playlistMap = new HashMap();
	protected String playAllGroup = "";
	protected boolean indexFromGPR = false;
	private boolean blockExitIncrement = false;
	protected int index = 0;

	PlayAllPieces(String name) {
		super(name);
		persistPlayerChanges = false;
		if (MenuUtility2.IS_VAM_NO_MENU_DISC ) requiredTitle = 2;
		else requiredTitle = 1;
	}

	/** The playlist name prefix of the pieces. */
	protected abstract String getPrefix();

	/** The piece index kept in the player's registers. */
	protected abstract int getStoredIndex();

	protected abstract void setStoredIndex(int index);

	public String getPlayAllGroup() {
		return playAllGroup;
	}

	public void setPlayAllGroup(String group) {
		playAllGroup = (group == null) ? "" : group;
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
		buildPlayAllMap(playlistMap, getPrefix() + "_" + playAllGroup, suffixes, 0);
	}

	protected String getPieceName() {
		if (playlistMap.isEmpty()) updatePlaylistMap();
		if (indexFromGPR) {
			index = getStoredIndex();
			indexFromGPR = false;
		}
		return (String) playlistMap.get(new Integer(index));
	}

	protected Playlist getPlaylist() {
		String name = getPieceName();
		return name == null ? null : MenuUtility.findPlaylist(name);
	}

	public Playlist getCurrentPlaylist() {
		return getPlaylist();
	}

	public boolean isValid() {
		return getPieceName() != null;
	}

	public void resetState() {
		index = 0;
		updatePlaylistMap();
	}

	protected void onExit() {
		vamExitPatching();
		if (!blockExitIncrement) {
			index++;
			// A finished piece is recorded as done; an interrupted one stays the resume point.
			if (isCompleted) setStoredIndex(index);
		}
	}
}
