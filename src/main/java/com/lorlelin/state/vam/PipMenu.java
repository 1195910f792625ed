package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;

/**
 * The feature with picture-in-picture. It continues from the position saved when it was last left
 * (also kept in the resume data), and the copyright card follows its end.
 */
public class PipMenu extends PlaybackSubtitleState {

	public PipMenu(String name) {
		super(name);
		requiredTitle = 1;
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(MenuUtility.PIP_FEATURE_PLAYLIST);
	}

	public boolean isValid() {
		return MenuUtility2.HAS_PIP && getPlaylist() != null;
	}

	protected boolean onEntry() {
		boolean result = super.onEntry();
		MenuUtility2.PIP_ON = true;
		startMark = 0;
		// The start position is taken from the state map ("mediaTime") when the player settings
		// are synced; a position already given there (e.g. by a resume) wins.
		if (MenuUtility2.PIP_MEDIA_TIME > 0 && DiscManager2.getInstance().getValue("mediaTime") == null)
			DiscManager2.getInstance().setValue("mediaTime", new Long(MenuUtility2.PIP_MEDIA_TIME));
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return result;
	}

	protected void onExit() {
		MenuUtility2.PIP_ON = false;
		MenuUtility2.PIP_MEDIA_TIME = isCompleted ? 0 : mediaTime;
	}
}
