/*
 * Entry only loads saved resume info and returns false; the state supplies no playlist and always
 * reports itself valid.
 */
package app.state;

import com.lorlelin.menu3.PlaybackSubtitleState;

import com.lorlelin.resume.SaveResumeManager;

import app.playback.state.Playlist;

public class ResumeState extends PlaybackSubtitleState {

    public static final String RESUME_LOADER = "RESUME_LOADER";

    public ResumeState(String name) {
        super(name);
        this.requiredTitle = 2;
    }

    protected boolean onEntry() {
        SaveResumeManager.loadResumeInfo();
        return false;
    }

    protected Playlist getPlaylist() {
        return null;
    }

    public boolean isValid() {
        return true;
    }
}
