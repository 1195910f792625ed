/*
 * Popup shown over the forced trailers that offers either playing the movie or going to the top
 * menu. On load it picks one of two container and selector pairs and then fades the items in; the
 * chosen container backs both selection changes and OK handling. The "_SDR" event handlers forward
 * to the standard ones, so both layouts behave alike. Each button highlights, pauses 350 ms, then
 * sends the disc state machine to a named state.
 */
package com.lorlelin.menu.extras;

import app.core.AppConfig;
import app.playback.state.DiscManager2;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.animation2.PageAnimations;
import com.lorlelin.resume.AnalyticsReporter;

public class ForcedTrailersMenu extends BaseMenuController {
    //**============section Controllers==========**//
    protected Control selector;
    protected ControlContainer mainContainer;
    //**============section Constants==========**//
    protected final float fadeAnimationTime = 0.5f;

    //**============section Methods==========**//
    public void forcedTrailersMenu_onLoad(Object sender, Object data) {
    	// initControls must run first, because centering and selector placement read mainContainer
    	// and selector.
    	initControls();
    	centerBingeMainMenuButtons(selector);
    	adjustSelectorPosition(mainContainer.getSelectedChild(), selector);

    	// Items are put in their starting state and then faded in over fadeAnimationTime, 0.5
    	// seconds.
    	PageAnimations.applyItemState(presentation.controls, false);
    	PageAnimations.fadeItems(presentation.controls, true, fadeAnimationTime);
    }

	protected void initControls() {
		boolean showSDR = AppConfig.IS_UHD_DISC && MenuUtility.isCurrentStatePlayAll();

		ControlContainer sdrContainer = (ControlContainer)presentation.getControl("popupContainer_SDR");
		ControlContainer standardContainer = (ControlContainer)presentation.getControl("popupContainer");
		// The SDR container is used only when it exists and the disc is UHD in a play-all state.
		// Otherwise the standard one is used and the SDR one is hidden.
		if (sdrContainer != null && showSDR) {
			mainContainer = sdrContainer;
			standardContainer.setVisible(false);
		} else {
			mainContainer = standardContainer;
			if (sdrContainer != null) sdrContainer.setVisible(false);
		}
		
		selector = (Control)presentation.getControl("selector_SDR");
		// The selector is chosen separately: "selector_SDR" is kept only if it exists and showSDR
		// holds.
		if (selector != null && showSDR) {
		} else {
			selector = (Control)presentation.getControl("selector");
		}
	}

    public void forcedTrailersMenu_onUnload(Object sender, Object data) {
        onUnload(sender, data);
    }

    //**============section Properties==========**//

	protected ControlContainer getMainContainer() {
		return mainContainer;
	}
	
	//**============section Events==========**//
	public void popupContainer_SDR_onSelectionChange(Object source, Object data) {
    	popupContainer_onSelectionChange(source, data);
	}
	public void popupContainer_onSelectionChange(Object sender, Object data) {
        super.onSelectionChange(sender, data, mainContainer.getSelectedChild(), selector);
    }
	
	public void playMovieButton_SDR_onOK(Object source, Object data) {
		playMovieButton_onOK(source, data);
	}
    //=====Events/==== onOK
	public void playMovieButton_onOK(Object sender, Object data) {
		MenuUtility.activateHighlightDefault((Control)sender, data);
		MenuUtility.sleep(350);

		if (MenuUtility.isTriviaFeature()) {
			MenuUtility.prepareTriviaFeature();
		}
		// The feature is marked as started before moving to POST_FORCED_TRAILERS, a state that
		// PlaybackMenu.playbackMenu_onStateEnd handles by ensuring the main feature state.
		AnalyticsReporter.setFeatureStarted(true);
		VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath("play_feature"));
		DiscManager2.getInstance().gotoState("POST_FORCED_TRAILERS");
	}
	
	public void mainMenuButton_SDR_onOK(Object source, Object data) {
		mainMenuButton_onOK(source, data);
	}
	public void mainMenuButton_onOK(Object sender, Object data) {
		MenuUtility.activateHighlightDefault((Control)sender, data);
		MenuUtility.sleep(350);
		DiscManager2.getInstance().gotoState("TOP_MENU_CHECKPOINT");
	}
}
