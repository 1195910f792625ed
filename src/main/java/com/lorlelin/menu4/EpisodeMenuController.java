package com.lorlelin.menu4;

import app.disc.PlaylistRegistry;
import app.ui.widget.ControlContainer;
import com.lorlelin.menu.MenuNavigation;
import com.lorlelin.menu.Setting;
import com.lorlelin.resume.AnalyticsReporter;

/**
 * Extends PlayableEpisodeMenu and provides the controller functionality in Episode menu.
 */
public class EpisodeMenuController extends PlayableEpisodeMenu {

	/** The episodes container. */
	protected ControlContainer mainContainer;
	
	/** The episodes container id. */
	protected String episodesContainerID = "episodeContainer";
	
	protected String episodeNameLabelID = "episodeName";
	
	/**
	 * Initializes the current menu
	 */
	public void episodeMenu_onInit(Object arg0, Object data) {
		// The container is found before the base init runs.
		mainContainer = (ControlContainer)presentation.findControl(episodesContainerID);

		//Retrieve the episode metadata
		episode = PlaylistRegistry.getInstance().findTrackByName(MenuNavigation.currentMenu);
		// The play mode is taken from the reporter, not reset here.
		targetPlayMode = AnalyticsReporter.getPlayMode();
		
		/** The BD track name is built from the disc index of the episode. */
		byte discNumber = episode.getDiscIndex();
		// Pads the disc index to two digits: 3 gives "03", 12 stays "12".
		String discNumberString = discNumber < 10 ? "0" + String.valueOf(discNumber) : String.valueOf(discNumber);
		
		bdTrackName = "episode_select/episode_" + discNumberString + "_select";
		
		super.onInit(arg0, data);
	}
	
	/**
	 * Called from the system when the first screen appears
	 */
	public void episodeMenu_onLoad(Object arg0, Object data) {
		super.onLoad(arg0, data);
	}

	/**
	 *  Called from the system when a new screen is opened upon this one.
	 */
	public void episodeMenu_onUnload(Object arg0, Object data) {
		super.onUnload(arg0, data);
	}


	/**
	 * Returns the episodes container.
	 * 
	 * @return The episodes container.
	 */
	protected ControlContainer getMainContainer() {
		return mainContainer;
	}	
	
	/*** hooks to the onKey events, assigned to the Base Menu ***/
	public void episodeMenu_onKeyPressed(Object arg0, Object data){
		// Key hooks forward to the inherited handlers.
		onKeyPressed(arg0, data);
	}		
	public void episodeMenu_onKeyReleased(Object arg0, Object data){
		onKeyReleased(arg0, data);
	}
	
	/**
	 *  This method is being called on focus of an item of the list.
	 */
	public void episodeMenu_onFocus(Object arg0, Object data) {
		onFocus(arg0, data);
	} 


	/**
	 *  Called from the system when the item takes a way the focus.
	 */
	public void episodeMenu_onUnfocus(Object arg0, Object data) {
		
		Setting dataObject = null;
		if (data instanceof Setting) dataObject = (Setting) data;
		
		// Unfocus is skipped only when data is a level-4 Setting, the kind passed when the
		// insert-disc menu opens; any other data, or null, unfocuses normally.
		if (dataObject == null || dataObject.level !=4) {
			onUnfocus(arg0,data);
		}
	}
	
	
}
