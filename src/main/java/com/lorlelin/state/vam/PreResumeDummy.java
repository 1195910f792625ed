package com.lorlelin.state.vam;

import com.lorlelin.menu3.PlaybackSubtitleState;
import com.lorlelin.resume.SaveResumeManager;
import app.playback.state.Playlist;

/**
 * First successor of ASSET_LOADER. Valid only while resume data loaded at start-up is pending, so
 * the chain goes on to RESUME (the resume prompt); otherwise the normal start-up cards follow.
 */
public class PreResumeDummy extends PlaybackSubtitleState {

	public PreResumeDummy(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return null;
	}

	public boolean isValid() {
		return SaveResumeManager.isLoading();
	}
}
