package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuKeys;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.resume.AnalyticsReporter;

/**
 * Plays the menu trailers of a group ("SF_MenuTrailers_" + group + index), one trailer per pass
 * through the self-transition; after the last one the main menu follows. The trailer playing is
 * kept in the menu-trailer GPR so a resume continues with it.
 */
public class MenuTrailer extends PlayAllPieces {

	public MenuTrailer(String name) {
		super(name);
	}

	protected String getPrefix() {
		return MenuKeys.MENU_TRAILERS_KEY;
	}

	protected int getStoredIndex() {
		return AnalyticsReporter.getMenuTrailerNumber();
	}

	protected void setStoredIndex(int index) {
		AnalyticsReporter.setMenuTrailerNumber(index);
	}

	public void resetTrailerIndex() {
		index = 0;
	}

	public void setTrailerIndexFromGPR(boolean fromGPR) {
		indexFromGPR = fromGPR;
	}

	protected boolean onEntry() {
		if (getPieceName() == null) return false;
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		setStoredIndex(index);
		setVAMSubtitles(0);
		return super.onEntry();
	}
}
