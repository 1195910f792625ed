package com.lorlelin.state.vam;

import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.Playlist;

/**
 * The RESUME state. The resume data is already loaded by SaveResumeManager.restoreState(), so
 * this state plays nothing and ends at once; on its "onStateEnd" the playback-menu controller
 * opens the resume prompt while SaveResumeManager.isLoading() is true.
 */
public class ResumeState extends PlaybackSubtitleState {

	public ResumeState(String name) {
		super(name);
	}

	protected boolean onEntry() {
		return false;
	}

	protected Playlist getPlaylist() {
		return null;
	}

	public boolean isValid() {
		return true;
	}
}
