package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

/**
 * Japanese pre-menu disclaimers. Each enabled disclaimer with a playlist on the disc plays once,
 * one per pass through the self-transition.
 */
public class PreMenuJapanWarnings extends PlaybackSubtitleState {

	public static final String[] PLAYLIST_NAMES = {
		"JPN Disclaimer VAM",
		"JPN Disclaimer Unpleasant",
		"JPN Disclaimer Violence",
		"JPN Disclaimer Sex",
		"JPN Disclaimer Discrimination",
		"JPN Disclaimer Lighting"
	};

	/** Index of the card playing now; -1 before the first. */
	private int sequenceIndex = -1;

	public PreMenuJapanWarnings(String name) {
		super(name);
	}

	private static boolean isEnabled(int i) {
		switch (i) {
			case 0: return MenuUtility2.HAS_JPN_DISCLAIMER_VAM;
			case 1: return MenuUtility2.HAS_JPN_DISCLAIMER_UNPLEASANT;
			case 2: return MenuUtility2.HAS_JPN_DISCLAIMER_VIOLENCE;
			case 3: return MenuUtility2.HAS_JPN_DISCLAIMER_SEX;
			case 4: return MenuUtility2.HAS_JPN_DISCLAIMER_DISCRIMINATION;
			case 5: return MenuUtility2.HAS_JPN_DISCLAIMER_LIGHTING;
			default: return false;
		}
	}

	/** The next enabled card after the current one that exists on the disc, or -1. */
	private int findNext() {
		for (int i = sequenceIndex + 1; i < PLAYLIST_NAMES.length; i++) {
			if (isEnabled(i) && MenuUtility.findPlaylist(PLAYLIST_NAMES[i]) != null)
				return i;
		}
		return -1;
	}

	protected Playlist getPlaylist() {
		if (sequenceIndex < 0 || sequenceIndex >= PLAYLIST_NAMES.length) return null;
		return MenuUtility.findPlaylist(PLAYLIST_NAMES[sequenceIndex]);
	}

	public boolean isValid() {
		return findNext() >= 0;
	}

	protected boolean onEntry() {
		int next = findNext();
		if (next < 0) return false;
		sequenceIndex = next;
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return true;
	}

	public void resetState() {
		sequenceIndex = -1;
	}
}
