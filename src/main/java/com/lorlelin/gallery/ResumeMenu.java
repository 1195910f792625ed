package com.lorlelin.gallery;

import app.core.AppConfig;
import app.core.DebugStats;
import app.core.Logger;
import app.display.SceneManager;
import app.lang.Languages;
import app.playback.ChapterProvider;
import app.playback.MediaClock;
import app.playback.PlaybackListener2;
import app.playback.ResolutionHelper;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.tracking.Tracker;
import app.ui.widget.ArrowControl;
import app.ui.widget.ControlContainer;
import app.ui.widget.Control;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.state.MainFeatureState;
import com.lorlelin.menu.FeatureKeys;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.Setting;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.value.BooleanFlags;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.resume.data.ResumeState;
import com.lorlelin.resume.SaveResumeManager;
import com.lorlelin.state.vam.MenuTrailer;
import com.lorlelin.state.vam.VamPlayAll;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Set;

import org.bluray.media.PlaybackMarkEvent;

/**
 * Resume prompt controller. On load it restores the saved register values and restarts the saved
 * playback state. The yes/no prompt is shown once media is presented. Resuming is triggered by the
 * yes button, a non-zero rate or a mark past the stored one.
 */
public class ResumeMenu extends BaseMenuController {
	protected PlaybackListener2 listener;
	
	protected int currentMark = 0;
	protected boolean isMediaPresented = false;
	protected boolean resetGraphicsOnExit;
	protected int lastWidth; 
	protected int lastHeight; 
	protected boolean lastIsWideScreen;
	protected boolean cameFromTitle = false;
	
	
	public void resumeMenu_onLoad(Object obj, Object param)
	{
		// On a device the app-return flag comes from AnalyticsReporter; on PC only a debug setting
		// simulates it. The flag is cleared first so a later load does not take this path again.
		if(((!AppConfig.isOnPC && AnalyticsReporter.isReturningFromApp()) ||(AppConfig.isOnPC && MenuUtility2.DEBUG_SIMULATE_APP_RETURN_ON_PC)))
		{			
			AnalyticsReporter.setReturningFromApp(false);
			cameFromTitle = true;
			
			String lastButtonStr = MenuUtility.getLastButtonId();			
			if (lastButtonStr.startsWith("Gallery"))
				MenuUtility.returnFromGallery2(lastButtonStr);
			else if (lastButtonStr.startsWith("Trivia")){
				SaveResumeManager.loadWarningsFlagsFromGPRs();
				if (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.DEFAULT){
					AnalyticsReporter.setMenuLanguage(ResumeState.getInstance().getMenuLanguage());
				}
				MenuUtility.returnFromTrivia2(lastButtonStr);
			}
		}
		
		// Runs on both paths and must come after cameFromTitle is set, since onLoad reads it.
		onLoad(obj, param);
				
	}
	
	public void onLoad(Object obj, Object param) {
		// Kept hidden on an app return so the prompt does not appear before the switch to run
		// state.
		presentation.setVisible(!cameFromTitle);
		ControlContainer cc = (ControlContainer) presentation.getControl("resumecontainer");
		Drawable bg = (ArrowControl) presentation.getControl("resumeBg");
		cc.setVisible(false);
		bg.setVisible(false);
		
		resumeLastPoint();
		
	}
	
	/**
	 * Rebuild the GPRs, resize video and start the movie
	 */
	protected void resumeLastPoint() {
		// Restore the saved GPR values
		Hashtable gprSaves = SaveResumeManager.getSavedGPRs();
		
		// Every key must be a String; any other key type throws ClassCastException in this loop.
		for(String key : (Set<String>) gprSaves.keySet()) {
			DiscManager2.getInstance().setValue(key,gprSaves.get(key));
		}
		
		// If returning from disc bonus view, set rated commentary flag to true for adapted menus
		if("YES".equals(DiscManager2.getInstance().getValue("DELETED_SCENES_COMMENTARY")))
		{			
			MenuUtility.setVAMCommentary(true);
		}
		
		PlaybackState stateToResumeTo = DiscManager2.getInstance().getState("VAM");
		if (stateToResumeTo != null)
		{
			// Both VAM states get the restored subFlag, so whichever one is resumed uses it. A
			// non-String subFlag value throws ClassCastException.
			stateToResumeTo.addStateSpecificStreamOverride("subFlag", (String)DiscManager2.getInstance().getValue("subFlag"));
		}
		
		stateToResumeTo = DiscManager2.getInstance().getState("VAM_PLAY_ALL");
		if (stateToResumeTo != null)
		{
			stateToResumeTo.addStateSpecificStreamOverride("subFlag", (String)DiscManager2.getInstance().getValue("subFlag"));
		}

		
		// Registered before the state starts, so the media-presented, rate and mark events from
		// that start reach this controller.
		listener = new PlaybackListener2("playbackListener");
		listener.register(presentation);
		
		if (cameFromTitle == false){
			// Skipped on an app return; that path sets the clock rate to 1.0 once media is
			// presented.
			DiscManager2.getInstance().setValue("rate", new Float(0.0));
		}
		
        MediaClock.getInstance().setForceSDScaling(true);
        
        // Dereferenced without a null check below, so the saved state name must resolve to a
        // state.
        PlaybackState stateToResume = DiscManager2.getInstance().getState(ResumeState.getInstance().getStateName());
        
        // Order matters: set the group, reset the index, rebuild the playlist map, then take the
        // index from the restored registers.
        if (stateToResume instanceof VamPlayAll)
		{
			String playAllGroup = ResumeState.getInstance().getPlayAllGroup();
			
			if (playAllGroup != null)
			{
				((VamPlayAll)stateToResume).setPlayAllGroup(playAllGroup);
				((VamPlayAll)stateToResume).resetVAMIndex();
				((VamPlayAll)stateToResume).updatePlaylistMap();
				((VamPlayAll)stateToResume).setVAMIndexFromGPR(true);
			}
			((VamPlayAll)stateToResume).setPlayAllFromButton(ResumeState.getInstance().isPlayAllFromButton());
		}
        else if (stateToResume instanceof MenuTrailer) 
        {
        	String playAllGroup = ResumeState.getInstance().getPlayAllGroup();
        	
        	if (playAllGroup != null)
        	{
        		((MenuTrailer)stateToResume).setPlayAllGroup(playAllGroup);
        		((MenuTrailer)stateToResume).resetTrailerIndex();
            	((MenuTrailer)stateToResume).updatePlaylistMap();
            	((MenuTrailer)stateToResume).setTrailerIndexFromGPR(true);
        	}
        } 
        
		// A resolution of 0 means no specific requirement. Resizing is also skipped when SD
		// already fills the screen.
		int videoRes = stateToResume.getResolution();
		// Change video rect for content with a specific resolution requirement
		if(!SceneManager.fullScreenSD && videoRes != 0) {
			Dimension videoDim = MediaClock.getInstance().getGraphicResolutionDimensions(videoRes);
			boolean isWideScreen = MediaClock.getInstance().isResolutionWideScreen(videoRes);
			
			// Kept so resume() can restore graphics to this size; resetGraphicsOnExit makes that
			// happen once.
			lastWidth = videoDim.width; 
			lastHeight = videoDim.height; 
			lastIsWideScreen = isWideScreen;
			resetGraphicsOnExit = true;
			
        	MediaClock.getInstance().resizeVideo(new Rectangle(videoDim), ResolutionHelper.getInstance().getVideoBounds(videoDim.width, videoDim.height, isWideScreen));
			
		}
        
		// Save new disc time to GPRs for analytics
		SaveResumeManager.saveMediaTime();
		
		// Disable Auto Stop when main feature plays.
		if (MenuUtility2.CAN_PLAY_3D && "MAIN_FEATURE".equals(stateToResume.getStateName())) {
			// Re-enabled in playbackListener_onMediaPresented when the resumed state is not the
			// main menu.
			Stereo3DController.getInstance().setAutoStopDisabled(true);
		} 
		if (stateToResume instanceof MainFeatureState) {
			MenuUtility.autoCloseDisabled = true;
		}
		
		// Started last, after overrides, playlist indexes and video size are in place.
		DiscManager2.getInstance().gotoState(stateToResume.getStateName());
	}

	public void playbackListener_onMediaPresented(Object obj, Object param) {
		// Shares this lock with the rate and mark handlers, which read currentMark and
		// isMediaPresented.
		synchronized (this) {
			// Example: chapter 3 gives currentMark 6, so only a mark event above 6 resumes.
			currentMark = ChapterProvider.getInstance().getChapter(true) * 2; // Track currentMark * 2, higher marks require a preceding mark to be registered first
			isMediaPresented = true;
		}

		// Check to see if we came from a title menu, in which case switch to runstate and
		// make this presentation visible 
		//
		//TODO: possible make this generic for all pushed menus using history property?
		if (cameFromTitle){
			//start runstate 
			ScreenManager.getInstance().openScreenChain(ScreenManager.getInstance().getRunStateScreen(), null, false);
			ScreenManager.getInstance().closeScreen(presentation, new BooleanFlags(true, true));
			// resume() and resumeMenu_onUnload read this flag, so it is cleared once the
			// app-return path is done.
			cameFromTitle = false;
			MediaClock.getInstance().setRate(1.0f);
			// The prompt is never shown on the app-return path.
			return;
		}

		// When resuming into the main menu, the first-tier menu is loaded beneath this screen.
		// This screen stays visible but inactive.
		if("MAIN_MENU".equals(DiscManager2.getInstance().getCurrentState().getStateName())) {
			
			Setting rules = new Setting(3);
			
			// Force the option menu to load before showing
			MenuUtility.resetSavedMenus();
			ScreenManager.getInstance().openScreen(MenuNames.FIRST_TIER_MENU, null, rules);
			presentation.setVisible(true);
			presentation.setActive(false);
			
			ScreenManager.getInstance().openScreenChain(MenuNames.RESUME_MENU, null, false);
			// Child 0 of the resume container is highlighted as the default selection.
			getMainContainer().getChild(0).setHighlighted(true);
		}
		else {
			// Enable Auto Stop behavior only once main feature has actually started
			if (MenuUtility2.CAN_PLAY_3D) Stereo3DController.getInstance().setAutoStopDisabled(false);
			
			// Make option menu visible
			presentation.setVisible(true);
			
			// Change the default selection to 'yesButton'
			ScreenManager.getInstance().openScreenChain(MenuNames.RESUME_MENU, null, false);
			getMainContainer().getChild(0).setHighlighted(true);
		}

		Renderer.getInstance().refresh();
		Logger.log("Resume menu - media presented");
	}


	/**
	 * Release the playback listener and run the exit transition
	 */
	public void resumeMenu_onUnload(Object obj, Object param) {
		// The null check makes a repeated unload harmless.
		if (listener != null) {
			listener.unregister();
			listener = null;
		}
		
		if (cameFromTitle == false){
			// No exit transition after an app return, because the prompt was never shown.
			com.lorlelin.transition.Transitions.applyTransition(this.presentation.rootComponent);
		}
	}

	/**
	 * Unpause the player and restore graphics
	 */
	protected void resume() {
		// Several triggers call this; nothing happens while the screen is inactive.
		if (!presentation.isActive()) return;

		// Reset active status for controls and animators
		ScreenManager.getInstance().closeScreenFrom(presentation, presentation, null, false);
		MediaClock.getInstance().setRate(1.0f);

		// Re-enable Auto 3D if it can play
		if (MenuUtility2.CAN_PLAY_3D) {
			PlaybackState youShouldNotPlay3Dstate = DiscManager2.getInstance().getCurrentState();
			// Auto 3D is re-enabled in every state except the main feature.
			if(!"MAIN_FEATURE".equals(youShouldNotPlay3Dstate.getStateName()))
				Stereo3DController.getInstance().enableAuto3D();
		}
		
		// reset spinners
		ScreenManager.getInstance().deactivateScreenFrom(presentation, presentation, null, false);

		// reset resolution
		if(resetGraphicsOnExit) {
			// Cleared before restoring so graphics are restored at most once per resume. On PC
			// only the flag is cleared.
			resetGraphicsOnExit = false;
			
			if(!AppConfig.isOnPC)
				ResolutionHelper.getInstance().restoreGraphics(lastWidth, lastHeight, lastIsWideScreen);
		}
		ScreenManager.getInstance().closeScreen(presentation, new BooleanFlags(true, cameFromTitle));
	}
	
	/**
	 * Leaves the prompt for the main menu through run state. No analytics flags are set here.
	 */
	public void resumeToTopMenu()
	{
		//start runstate 
		ScreenManager.getInstance().openScreenChain(ScreenManager.getInstance().getRunStateScreen(), null, false);
		DiscManager2.getInstance().gotoState("MAIN_MENU");
		ScreenManager.getInstance().closeScreen(presentation, new BooleanFlags(true));
	}

	public void playbackListener_onRateChangeEvent(Object obj, Object param) {
		// The app is never paused, so need to check rate
		synchronized (this) {
			// Check to see if Media is presented first
			if(!isMediaPresented) return;
			
			// param must be a Float. A rate of 0 means still paused; any other rate counts as
			// resumed.
			if((Float)param != 0.0f){
				AnalyticsReporter.setSessionResumed(true);
				AnalyticsReporter.setPlaybackResumed(true);
				// Unpause app because media has been resumed
				resume();
				// If loaded swap out top menu for transition to Main Menu
				if("MAIN_MENU".equals(DiscManager2.getInstance().getCurrentState().getStateName())) {
					// Unload resume menu and activate top-tier menu
					activateTopMenu();
				}
				
			}
		}
	}
	
	public void playbackListener_onMarkReached(Object obj, Object param) {
		// Unpause app for resuming player if currentMark changed 
		synchronized (this) {
			
			// param must be a PlaybackMarkEvent; it is cast before the presented check.
			int newMark =((PlaybackMarkEvent)param).getMark();
			// Check to see if Media is presented first
			if(isMediaPresented) {
				// Only a mark beyond the stored one resumes; repeated or earlier marks are
				// ignored.
				if(newMark > currentMark) {
					AnalyticsReporter.setSessionResumed(true);
					AnalyticsReporter.setPlaybackResumed(true);
					// Unpause app because media has been resumed
					resume();
					
					// If loaded swap out top menu for transition to Main Menu
					if("MAIN_MENU".equals(DiscManager2.getInstance().getCurrentState().getStateName())) {
						// Unload resume menu and activate top-tier menu
						
						activateTopMenu();
					}
				}
			}
			else {
				// Update currentMark now in case Media just isn't showing yet
				currentMark = newMark;
			}
		}
	}
	
	/**
	 * @return the container that has the "Resume sector" that has the buttons
	 * AKA "navigation buttons", AKA "yes and no buttons", AKA "normal button"
	 */
	protected ControlContainer getMainContainer()
	{
		return (ControlContainer)presentation.getControl("resumecontainer");
	}
	
	
	public void resumeMenu_onKeyPressed(Object obj, Object param) {
		super.onKeyPressed(obj, param);
	}
	
	public void resumeMenu_onKeyReleased(Object obj, Object param) {
		super.onKeyReleased(obj, param);
	}
	
	/**
	 * yesButton_onOK 
	 * <br>*Overrides BaseMenuController setup 
	 * @param obj
	 * @param param
	 */
	public void yesButton_onOK(Object obj, Object param) {
		MenuUtility.applyMenuHighlight((Control)obj, obj, param, false);
		
		AnalyticsReporter.setSessionResumed(true);
		AnalyticsReporter.setPlaybackResumed(true);

		// Unpause app because media has been resumed
		resume();

		// If loaded swap out top menu for transition to Main Menu
		if("MAIN_MENU".equals(DiscManager2.getInstance().getCurrentState().getStateName())) {
			// Unload resume menu and activate top-tier menu
			activateTopMenu();
		}
		
		Logger.log("Resume menu.yesButton_onOK()");
	}
	
	/**
	 * Activate the top menu if it is loaded.
	 */
	protected void activateTopMenu() {
		// The top menu screen must be registered, since only a null root control is handled.
		Screen topMenu = ScreenManager.getInstance().getScreen(MenuNames.FIRST_TIER_MENU);
		Drawable cc = topMenu.rootComponent;
		if(cc==null) return;
		// TODO: Should use cc.setActive(true); but needs to be fixed in gui.controls first
		cc.setVisible(true);
		// Only a container root gets its first child made fully opaque.
		if(cc instanceof ControlContainer)
			((ControlContainer)cc).getChild(0).setOpacity(1.0f);
		topMenu.setActive(true);
		Renderer.getInstance().refresh();
	}
	
	
	
	/**
	 * noBUtton_onOK 
	 * <br>*Overrides BaseMenuController setup 
	 * @param obj
	 * @param param
	 */
	public void noButton_onOK(Object obj, Object param) {
		MenuUtility.applyMenuHighlight((Control)obj, obj, param, false);
		
		Tracker.setEnabled(true);
		// Captured before stopping so the name is that of the state being left.
		PlaybackState me = DiscManager2.getInstance().getCurrentState();
		
		DiscManager2.getInstance().stopCurrentState();
		if (me.getStateName().equals("MAIN_MENU")) {
			// TODO: fix menu timer issue (timer reset before menu loads)
			DebugStats.sleep(400L);
			presentation.setVisible(false);
			ScreenManager.getInstance().closeScreenFrom(ScreenManager.getInstance().getScreen(MenuNames.FIRST_TIER_MENU), null, null, false);
		}
		
		ScreenManager.getInstance().openScreenChain(ScreenManager.getInstance().getRunStateScreen(), null, false);
		
		ScreenManager.getInstance().deactivateScreenFrom(presentation, presentation, null, false);
		DiscManager2.getInstance().gotoState("POST_RESUME_DUMMY");
		MediaClock.getInstance().setRate(1.0f);
		ScreenManager.getInstance().closeScreen(presentation, new BooleanFlags(false));
		
		if (MenuUtility2.IS_BRANCHING_DISC)
		{
			// update analytics for start of new session
			AnalyticsReporter.setSessionResumed(false);
			AnalyticsReporter.setPlaybackResumed(false);
			
			// Reset the session time save resume manger so it will reset the BookMark and disc info
			SaveResumeManager.resetSession();
			MenuUtility2.switchToRated();
			// Must re-init the VAM group because switch to rated will change it
			AnalyticsReporter.initVAMGroup();
			// Because we are switching to rated MUST set this or Warnings and studio logo will play
			FeatureKeys.currentFeature = MenuUtility2.FEATURE_1;
		}	
		

		if (MenuUtility.isVamFeature() || MenuUtility.isTriviaFeature()) {
		    MenuUtility.getFeatureIdForMenu();
		}
		
		Logger.log("Resume menu.noButton_onOK()");
	}
}
