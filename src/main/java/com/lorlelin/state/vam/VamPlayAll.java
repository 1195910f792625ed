package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuKeys;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.resume.AnalyticsReporter;
import app.playback.state.DiscManager2;

/**
 * Plays the special-features "play all" pieces of a group ("SF_PlayAll_" + group + index), one
 * piece per pass through the self-transition; the piece playing is kept in the VAM play-all GPR.
 */
public class VamPlayAll extends PlayAllPieces {

	private boolean playAllFromButton = false;
	private boolean exitingPiece = false;

	public VamPlayAll(String name) {
		super(name);
	}

	protected String getPrefix() {
		return MenuKeys.PLAY_ALL_KEY;
	}

	protected int getStoredIndex() {
		return AnalyticsReporter.getVamPlayAllNumber();
	}

	protected void setStoredIndex(int index) {
		AnalyticsReporter.setVamPlayAllNumber(index);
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

	public void updatePlaylistMap() {
		super.updatePlaylistMap();
		if (MenuUtility2.VAM_PLAY_ALL_POST_FEATURE && !playlistMap.isEmpty())
			MenuUtility2.initPostFeatVAMsWithComm(playlistMap);
	}

	protected boolean onEntry() {
		String name = getPieceName();
		if (name == null) return false;
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		// The dub card and disclaimer look up the piece under "vamPieceName".
		DiscManager2.getInstance().setValue("vamPieceName", name);
		setStoredIndex(index);
		setVAMSubtitles(0);
		setVAMCommentary(MenuUtility2.PREVIOUS_STATE_IS_FEATURE);
		return super.onEntry();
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
