/*
 * Shows a card for choosing between two feature cuts, revealed by a timer after loading. onLoad
 * hides the presentation, attaches a playback listener and starts "showTimer"; its tick calls
 * showMenu, which opens the screen chain, preselects a default choice and sets isVisible. The OK
 * handlers record the chosen cut, switching rated or unrated handling when it differs from the
 * current one, then close the card and either return to the main menu state or advance the disc
 * state. Timer, listener and isVisible changes all lock on the instance, so load, tick and unload
 * cannot interleave.
 */
package com.lorlelin.menu.extras;

import app.playback.PlaybackListener2;
import app.playback.state.DiscManager2;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Renderer;
import app.ui.widget.TickTimer;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.resume.AnalyticsReporter;

public class FeatureSelectionCard extends BaseMenuController {

	// =======================================================================================================
	// ============================================( Controls )===============================================
	// =======================================================================================================
	protected PlaybackListener2 listener;
	protected ControlContainer sflist = null;
	/**
	 * Guards showMenu so the card is shown once per load. Unload resets it so the next load shows
	 * the card again.
	 */
	protected boolean isVisible = false;
	protected boolean returnToMain = false;
	private TickTimer showTimer;

	// Events
	public void featureSelectionCard_onLoad(Object source, Object data) {
		onLoad(source, data);	
	}
	
	public void onLoad(Object source, Object data){
		synchronized(this) {
			// If the card is already visible, load neither creates a second listener nor starts a
			// timer.
			if (!isVisible) {
				presentation.setVisible(false);
				
				// The listener is attached to this presentation and detached on unload.
				listener = new PlaybackListener2("playbackListener");
				listener.attach(presentation);
				
				startShowTimer();
			}
		}		
	}
	
	// Timer
	private void startShowTimer() {
		synchronized(this) {
			// Any running timer is stopped first, so at most one show timer exists.
			stopShowTimer();
			// The timer's name ties its ticks to showTimer_onTimerTick.
			showTimer = new TickTimer("showTimer", 1000, 1, false);
			showTimer.start(presentation);
		}
	}
	
	private void stopShowTimer() {
		synchronized(this) {
			if (showTimer != null) {
				showTimer.stop();
				showTimer = null;
			}
		}
	}
	
	// Events
	public void showTimer_onTimerTick(Object source, Object data) {
		synchronized(this) {
			if (!isVisible) {
				showMenu();
			}
		}
	}
	
	protected void showMenu() {
		VenueClientWrapper.getInstance().sendAppLog("menu/feature_select");

		Object previousState = DiscManager2.getInstance().getValue("previousState");
		// returnToMain is set at each showing: true only when the "previousState" property is the
		// String "MAIN_MENU".
		returnToMain = previousState != null && previousState instanceof String && ((String)previousState).equals("MAIN_MENU");
		
		ControlContainer mainContainer = getMainContainer();
		mainContainer.setVisible(true);
		presentation.setVisible(true);
		ScreenManager.getInstance().openScreenChain(MenuNames.FEATURE_SELECTION_CARD, null, false);
		
		// Child 1 is preselected when MenuUtility.isUnratedFeature() is true, otherwise child 0.
		// Nothing is selected if that child is missing.
		int defaultChoice = 0;
		if (MenuUtility.isUnratedFeature()) defaultChoice = 1;
		Control ctrl = getMainContainer().getChildAt(defaultChoice);
		if (ctrl != null) {
			ctrl.setSelected(true);
			mainContainer.setCurrentChild(ctrl);
		}
		
		Renderer.getInstance().refresh();
		// The flag is set only after the screen is opened and rendered.
		isVisible = true;
	}
	
	// Events
	public void tm_SelectFeature_R_onOK(Object source, Object data) {
		String feature = MenuUtility2.FEATURE_1;
		// The region suffix is stripped before the cut is compared with the current feature id.
		setFeatureCut(MenuUtility.stripRegionSuffix(feature));
		okAndExit(source, data);
	}
	
	public void tm_SelectFeature_UR_onOK(Object source, Object data) {
		String feature = MenuUtility2.FEATURE_2;
		setFeatureCut(MenuUtility.stripRegionSuffix(feature));
		okAndExit(source, data);		
	}
	
	// Helpers
	protected boolean isSwitchingFeatures(String cut) {
		// True when the cut differs from the current base feature id.
		return !MenuUtility.getFeatureIdBase(true).equals(cut);
	}
	
	protected void setFeatureCut(String cut) {
		// Runs first, comparing the cut against the current id before the feature is switched
		// below.
		setFeatureTime(cut);
		
		String feature = cut;
		if (isSwitchingFeatures(feature)) {
			// For example, a cut ending in "_R" switches to rated, and any other differing cut
			// switches to unrated. An unchanged cut skips both.
			if (feature.endsWith("_R")) {
				MenuUtility2.switchToRated();
				patchStreamsForRated(true);
			} else {
				MenuUtility2.switchToUnrated();
				patchStreamsForUnrated(true);
			}
		}
		
		// The playlist suffix is appended back onto the stored feature id.
		MenuUtility.setFeatureIdAndTitle(feature+MenuUtility.playlistSuffix, false);
		
		AnalyticsReporter.setFeature(MenuUtility.getFeatureRegionKey(feature));
	}
	
	// Static
	public static void setFeatureTime(String cut) {
		String cutId = MenuUtility.getFeatureIdBase(true);
		if (!cutId.equals(cut)) {
			// Reset the offset when switching cuts
     		if(AnalyticsReporter.getTimeOffset() > 0) {
				AnalyticsReporter.setTimeOffset(0L);
			}
		}
	}
	
	protected void patchStreamsForUnrated(boolean isFeatureSelectionCard) {
		if(!MenuUtility2.IS_BRANCHING_DISC) {
			return;
		}
	}
	
	protected void patchStreamsForRated(boolean isFeatureSelectionCard) {
		if(!MenuUtility2.IS_BRANCHING_DISC) {
			return;
		}
	}
	
	// General
	protected void okAndExit(Object source, Object data) {
		// The highlight is applied before the card closes and the state changes.
		MenuUtility.applyMenuHighlight((Control)source, source, data, false);
		
		ScreenManager.getInstance().closeScreenFrom(presentation, presentation, null, false);
		// Set by showMenu from the "previousState" value read when the card was shown.
		if (returnToMain) {
			DiscManager2.getInstance().gotoState("MAIN_MENU");
		} else {
			DiscManager2.getInstance().moveToNextState();
		}
	}
	
	// =======================================================================================================
	// ============================================( Methods )================================================
	// =======================================================================================================
	protected ControlContainer getMainContainer() {
		// The container is looked up again on every call and cached in sflist.
		sflist = (ControlContainer)presentation.getControl("sflist");
		return sflist;
	}

	protected void onInit(Object source, Object data){
		super.onInit(source, data);
	}

	public void featureSelectionCard_onUnload(Object source, Object data) {
		synchronized(this) {
			stopShowTimer();
			isVisible = false;
			
			if (listener != null) {
				listener.detach();
				listener = null;
			}
		}
	}

	public void featureSelectionCard_onKeyPressed(Object source, Object data) {
		super.onKeyPressed(source, data);
	}

	public void featureSelectionCard_onKeyReleased(Object source, Object data) {
		super.onKeyReleased(source, data);
	}

}
