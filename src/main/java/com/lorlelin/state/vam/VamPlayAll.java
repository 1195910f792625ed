package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuKeys;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import com.lorlelin.resume.AnalyticsReporter;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plays the special-features "play all" pieces of a group ("SF_PlayAll_" + group + index), one
 * piece per pass through the self-transition. The piece playing is kept in the VAM play-all GPR
 * so a resume or a title return continues with it; leaving the state moves on to the next piece
 * unless that is blocked while a menu restarts the state.
 */
public class VamPlayAll extends PlaybackSubtitleState {

	private HashMap playlistMap = new HashMap();
	private String playAllGroup = "";
	private boolean playAllFromButton = false;
	private boolean indexFromGPR = false;
	private boolean blockExitIncrement = false;
	private int index = 0;
	private boolean exitingPiece = false;

	public VamPlayAll(String name) {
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

	public boolean getPlayAllFromButton() {
		return playAllFromButton;
	}

	public void setPlayAllFromButton(boolean fromButton) {
		playAllFromButton = fromButton;
	}

	public void resetVAMIndex() {
		index = 0;
	}

	public void setVAMIndexFromGPR(boolean fromGPR) {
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
		buildPlayAllMap(playlistMap, MenuKeys.PLAY_ALL_KEY + "_" + playAllGroup, suffixes, 0);
		if (MenuUtility2.VAM_PLAY_ALL_POST_FEATURE && !playlistMap.isEmpty())
			MenuUtility2.initPostFeatVAMsWithComm(playlistMap);
	}

	private String getPieceName() {
		if (playlistMap.isEmpty()) updatePlaylistMap();
		if (indexFromGPR) {
			index = AnalyticsReporter.getVamPlayAllNumber();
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

	protected boolean onEntry() {
		String name = getPieceName();
		if (name == null) return false;
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		// The dub card and disclaimer look up the piece under "vamPieceName".
		DiscManager2.getInstance().setValue("vamPieceName", name);
		AnalyticsReporter.setVamPlayAllNumber(index);
		setVAMSubtitles(0);
		setVAMCommentary(MenuUtility2.PREVIOUS_STATE_IS_FEATURE);
		return super.onEntry();
	}

	protected void onExit() {
		vamExitPatching();
		if (!blockExitIncrement) {
			index++;
			// A finished piece is recorded as done; an interrupted one stays the resume point.
			if (isCompleted) AnalyticsReporter.setVamPlayAllNumber(index);
		}
	}

	public void playlist_onMediaEnd(Object source, Object eventobj) {
		exitingPiece = true;
		super.playlist_onMediaEnd(source, eventobj);
	}

	/**
	 * While pieces remain, the transition order (dub card, then this state) decides. After the
	 * last piece the disclaimer is preferred, then the state play-all was started from.
	 */
	public String getPreferredNextState() {
		if (!exitingPiece) return null;
		exitingPiece = false;
		if (hasValidVAMDubCard()) return null;
		Object next = playlistMap.get(new Integer(index + 1));
		if (next != null) return null;
		if (MenuUtility2.PLAY_VAM_DISCLAIMER_AFTER_VAM && DiscManager2.getInstance().getState("VAM_DISCLAIMER") != null
				&& DiscManager2.getInstance().getState("VAM_DISCLAIMER").isValid())
			return "VAM_DISCLAIMER";
		String previous = (String) DiscManager2.getInstance().getValue("previousState");
		// After a self-transition the previous state is this one; let the transitions decide.
		if (stateName.equals(previous)) return null;
		return previous;
	}
}
