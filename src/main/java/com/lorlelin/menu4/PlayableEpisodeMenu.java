/*
 * Provides the shared playback step for episode menus: subclasses set episode and targetPlayMode,
 * then call playEpisode. It takes one of three paths. It resumes the episode already playing when
 * the menu state is active, starts the episode through MenuUtility when it is on the inserted
 * disc, or records a pending request and opens the insert-disc screen. AnalyticsReporter,
 * DiscManager2 values and MenuNavigation hold the state it reads and updates.
 */
package com.lorlelin.menu4;

import app.episode.EpisodeInfo;
import app.playback.state.DiscManager2;
import app.disc.EpisodeNames;
import app.ui.ScreenManager;
import com.lorlelin.menu.MenuNavigation;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MoreMenuNames;
import com.lorlelin.menu.Setting;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.value.SeekMarker;

/**
 * Common episode playback functionality of the episode menus.
 */
public class PlayableEpisodeMenu extends MenuController {

	/** last episode selected */
	protected EpisodeInfo episode;
	
	/** Play mode requested for the episode. */
	protected byte targetPlayMode;
	
	/**
	 * Plays the selected episode if it is on the inserted disc, otherwise opens the insert disc menu.
	 * If the episode is already playing, the current playback is resumed instead.
	 */
	protected void playEpisode(boolean startPlayback, boolean overlayed, Object arg0, Object data){
		// With no episode set, the call does nothing.
		if (episode == null) return;
		
		//indicates which episode was already playing.
		String prevEpisodeName = (String)DiscManager2.getInstance().getValue(EpisodeInfo.EPISODE_NAME_KEY);
			
		// A commentary subtitle is looked up only for an explicit start; otherwise both stay null,
		// and a null path becomes "" for the pending request.
		String activatedSubPath = null;
		String activatedSubNickName = null;
		if(startPlayback) {
			activatedSubNickName = MenuUtility.getCommentarySubtitle(arg0);
			if(activatedSubNickName != null) {
				activatedSubPath = MenuUtility.getCommentarySubKey(activatedSubNickName);
			}
		}
		
		// A null previous name counts as switching, since equals with null is false.
		boolean switchingEpisodes = !episode.getName().equals(prevEpisodeName);
		
		if(MenuUtility.isMenuStateActive()) {
			// Same episode from an active menu state: commentary is restarted or reapplied, a
			// SeekMarker event is posted to the presentation, and nothing new is started.
			if(!switchingEpisodes) {
				AnalyticsReporter.setActive(false);
				
				if(startPlayback) {
					MenuUtility.startCommentaryWithSub(episode.getName(), MenuUtility.isCommentaryOn(activatedSubPath), activatedSubNickName,  switchingEpisodes);
				} else {
					MenuUtility.applyCommentaryState(switchingEpisodes, true);
		 		}
				
				SeekMarker seekMarker = new SeekMarker();
				ScreenManager.getInstance().postUserEvent(presentation, seekMarker);
				
				return;
			} else {
				// When switching, the name of the episode being left is stored under
				// PREV_EP_NAME_KEY.
				DiscManager2.getInstance().setValue(EpisodeInfo.PREV_EP_NAME_KEY, prevEpisodeName);
			}
		}
		
		if(startPlayback) {
			targetPlayMode = 2;
		} else {
			DiscManager2.getInstance().setValue("dontResetSubsOnCommChange", null);
			if(overlayed) {
				targetPlayMode = 3;
			} else {
				targetPlayMode = 0;
			}
		}
		if (episode.isOnDisc()) {
			// The reporter is reset when it asks for it, when its disc index differs from the
			// episode's, or when the play mode changes; the new mode is stored afterwards.
			if (AnalyticsReporter.needsReset() || AnalyticsReporter.getDiscIndex() != episode.getDiscIndex()) {
				AnalyticsReporter.reset();
			}
		
			if (AnalyticsReporter.getPlayMode() != targetPlayMode)
				AnalyticsReporter.reset();
			
			AnalyticsReporter.setPlayMode(targetPlayMode);
			AnalyticsReporter.setActive(false);
				
			String currentStateName = DiscManager2.getInstance().getCurrentState().getStateName();
			// previousState is recorded only for these two state names.
			if ("MAIN_FEATURE".equals(currentStateName) || "MAIN_MENU".equals(currentStateName)) {
				DiscManager2.getInstance().setValue("previousState", currentStateName);
			}
			
			MenuUtility.playFeatureWithOptions(episode.getName(), arg0, data, presentation, true, false);
		}
		else {
			EpisodeNames.setPlayFlags(targetPlayMode, false);
			
			String commentaryPath = activatedSubPath != null ? activatedSubPath : ""; 
			MenuNavigation.setPendingWithSub(episode.getName(), commentaryPath, episode.getDiscNumber());
			ScreenManager.getInstance().openScreen(MoreMenuNames.INSERT_DISC_MENU, presentation, new Setting(4, "", new Integer(episode.getDiscNumber())));
		}
	}
}
