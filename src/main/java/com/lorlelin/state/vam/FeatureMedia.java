package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import com.lorlelin.resume.AnalyticsReporter;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;

import java.util.HashMap;

/**
 * The main feature (MAIN_FEATURE): plays the playlist of the current feature id, from the chapter
 * given as "startMark" or else from the saved resume position, and records its position for the
 * chapter menu and the resume data when it is left.
 */
public class FeatureMedia extends PlaybackSubtitleState {

	/**
	 * Feature/part id (String) to media time (Long, ns) for discs with many parts; saved and
	 * restored by SaveResumeManager.
	 */
	public static HashMap featureTimes;

	/** Chapter the feature was started at; null when none was chosen. */
	public Object selectedChapter;

	public FeatureMedia(String name) {
		super(name);
		requiredTitle = 1;
	}

	protected Playlist getPlaylist() {
		return ChapterMediaStore.getInstance().getPlaylist(MenuUtility.getFeatureId());
	}

	public Playlist getCurrentPlaylist() {
		return getPlaylist();
	}

	public boolean isValid() {
		return getPlaylist() != null;
	}

	public void setCompleted() {
		isCompleted = true;
	}

	protected boolean onEntry() {
		boolean result = super.onEntry();
		// The mark is consumed, so it applies to one entry only.
		selectedChapter = DiscManager2.getInstance().consumeValue("startMark");
		if (selectedChapter != null) {
			startMark = Integer.parseInt(selectedChapter.toString());
		} else {
			startMark = 0;
			long resumeTime = AnalyticsReporter.getResumeTime();
			if (MenuUtility2.DISC_HAS_MANY_PARTS && featureTimes != null) {
				Long partTime = (Long) featureTimes.get(MenuUtility.getFeatureId());
				if (partTime != null) resumeTime = partTime.longValue();
			}
			// A position already given in the state map (e.g. by a resume) wins.
			if (resumeTime > 0 && DiscManager2.getInstance().getValue("mediaTime") == null) {
				DiscManager2.getInstance().setValue("mediaTime", new Long(resumeTime));
			}
		}
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return result;
	}

	protected void onPresented() {
		DiscManager2.getInstance().removeValue("previousState");
		AnalyticsReporter.setFeatureStarted(true);
	}

	protected void onExit() {
		long position = isCompleted ? 0L : mediaTime;
		AnalyticsReporter.setResumeTime(position);
		if (MenuUtility2.DISC_HAS_MANY_PARTS) {
			if (featureTimes == null) featureTimes = new HashMap();
			featureTimes.put(MenuUtility.getFeatureId(), new Long(position));
		}
	}

	protected void onSubtitleChanged(int previousSubtitleSet) {
		AnalyticsReporter.setSubtitle(subtitleSet);
	}

	protected void onSubtitleFlagChanged(boolean isSubEnabled) {
		AnalyticsReporter.setSubtitleFlag(DiscManager2.getInstance().getSubtitleFlag());
	}

	protected void onPrimaryAudioChanged(int previousAudioSet) {
		AnalyticsReporter.setAudio((byte) audioSet);
	}

	/**
	 * Asked by DiscManager2 before it checks the successors, so a feature that played to its end
	 * marks PREVIOUS_STATE_IS_FEATURE here for the post-feature cards. No preferred state: the
	 * transitions decide (dub card, disclaimer, warnings, ..., main menu).
	 */
	public String getPreferredNextState() {
		if (isCompleted) MenuUtility2.PREVIOUS_STATE_IS_FEATURE = true;
		return null;
	}
}
