/*
 * Supplies the "sflist" control as the main container to MenuController and caches the
 * episode-name arrow control when the menu loads.
 */
package com.lorlelin.menu4;

import app.ui.widget.ArrowControl;
import app.ui.widget.ControlContainer;

/**
 * EpisodeNameMenu Menu. We provide navigation to the needed Menu Option
 * 
 */
public class EpisodeNameMenu extends MenuController {
	private ArrowControl episodeNameLabel;

	protected String episodeNameLabelID = "episodeName";

	/**
	 * @see com.lorlelin.menu4.MenuController#getMainContainer()
	 */
	protected ControlContainer getMainContainer() {
		return (ControlContainer) presentation.findControl("sflist");
	}

	protected void onLoad(Object arg0, Object arg1) {
		// The label is looked up before the base load runs, so the field is already set when it
		// does.
		episodeNameLabel = (ArrowControl) presentation.findControl(episodeNameLabelID);
		super.onLoad(arg0, arg1);
	}
}
