/*
 * Adds two special popups to the playback popup controller. In the FORCED_TRAILER state, the popup
 * key, the arrows and Enter open the forced-trailers menu with a 7000 ms popup timeout, unless a
 * valid feature selection card is configured to follow the trailers, in which case the popup key
 * advances the state instead. Media presented in that state opens the same popup. In MAIN_FEATURE,
 * reaching the last mark opens the first-tier menu with a 10000 ms timeout. When the
 * forced-trailer state ends, any screen other than the playback menu is closed.
 */
package com.lorlelin.menu.extras;

import app.core.AppConfig;
import app.core.Logger;
import app.playback.state.DiscManager2;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.tracking.Tracker;
import app.ui.widget.Renderer;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.Setting;
import com.lorlelin.gallery.PlaybackMenuControllerBase;

import java.awt.event.KeyEvent;

import org.bluray.media.PlaybackMarkEvent;

public class PlaybackMenu extends PlaybackMenuControllerBase {
	
	// Popup timeout after the last feature mark
	public final static long endCreditPUTimeOut = 10 * 1000;
	// Popup timeout during forced trailers
	public final static long forcedTrailerPUTimeOut = 7 * 1000;

	protected boolean isForcedTrailersState() {
		// A null current state counts as not being in the forced-trailer state.
		if (DiscManager2.getInstance().getCurrentState() == null) return false;
		return DiscManager2.getInstance().getCurrentState().getStateName().equals("FORCED_TRAILER");		
	}
	protected boolean isFeatureState() {
		if (DiscManager2.getInstance().getCurrentState() == null) return false;
		return DiscManager2.getInstance().getCurrentState().getStateName().equals("MAIN_FEATURE");
	}

	
	public void playbackMenu_onPopUpPressed(Object sender, Object data) {
		// While forceSubsOff is set, the popup key does nothing, not even the base handling.
		if(MenuUtility.forceSubsOff) return;
    	// In the feature, a visible credits popup is closed first and handling continues.
    	if (isFeatureState() && MenuUtility.isCreditsPopupVisible()) {
    		closePUMenus(false);    	
    	}

		if (isForcedTrailersState()) {
			// With the card option on and a valid FEATURE_SELECT_CARD state, the popup key skips
			// ahead to the next state.
			if (MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED && DiscManager2.getInstance().getState("FEATURE_SELECT_CARD").isValid()) {
				DiscManager2.getInstance().moveToNextState();
				return;
			}
			// While a VAM or trailer is active, the popup key closes the popup and its timer
			// instead of opening it.
			if (MenuUtility.isVamOrTrailerActive()) {
				// Close pu
				closePUMenus(true);
				closePUTimer();					
			} else {
				Setting set = new Setting(1);
				ScreenManager.getInstance().openScreen(MenuNames.FORCED_TRAILERS_MENU, null, set);
				initpop_Timer_Timer(forcedTrailerPUTimeOut);
				startPUTimer();
			}
		} else {
			super.playbackMenu_onPopUpPressed(sender, data);	
		}
	}

	public void playbackMenu_onKeyPressed(Object source, Object data){
		int keyCode = ((KeyEvent) data).getKeyCode();
		
		// Playback menu handling in forced trailer
		if (isForcedTrailersState()) {
			// Keys are handled here only when the card option is off. For example, during an
			// active VAM or trailer only DOWN acts, which closes the popup; otherwise any arrow or
			// Enter opens it.
			if (!MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED) {
				if (MenuUtility.isVamOrTrailerActive()) {
					if (keyCode == KeyEvent.VK_DOWN) {
						playbackMenu_onPopUpPressed(source, data);		
					}			
				} else {
					if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_LEFT || 
							keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_ENTER) {
						playbackMenu_onPopUpPressed(source, data);
					}
				}
			}
		}

		// The base handler always runs, even after the popup was handled above.
		super.playbackMenu_onKeyPressed(source, data);
	}

	public void playbackListener_onMediaPresented(Object source, Object data) {
		if (isForcedTrailersState()) {
			boolean processForced = false;
			// The popup opens unless the card option is on and the card state is valid.
			if (!MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED) {
				processForced = true;
			} else {
				if (!DiscManager2.getInstance().getState("FEATURE_SELECT_CARD").isValid()) {
					processForced = true;
				}
			}
			if (processForced) {
				// Any running popup timer is closed before the new countdown starts.
				closePUTimer();
				// Open the forced trailers popup with its count down timer
				Setting set = new Setting(1);
				ScreenManager.getInstance().openScreen(MenuNames.FORCED_TRAILERS_MENU, null, set);
				initpop_Timer_Timer(forcedTrailerPUTimeOut);	
				startPUTimer();
			}
		}
		
		super.playbackListener_onMediaPresented(source, data);
	}
	//Checks the reached mark to trigger the end credit popup menu
	public void playbackListener_onMarkReached(Object source, Object data) {
		if(MenuUtility.forceSubsOff) return; 
		
		if (!MenuUtility2.VAM_PLAY_ALL_POST_FEATURE) return;
		if (MenuUtility2.DISABLE_END_CREDIT_POPUP) return;
		
		int chaptersCount = MenuUtility2.NUMBER_OF_CHAPTERS;
		int chapterMarkCount = MenuUtility2.NUMBER_OF_MARKS;
		int currentMark = ((PlaybackMarkEvent)data).getMark();
		
		// For example, with 20 chapters and 21 marks, the target is mark 20. With 22 marks the
		// difference check below fails and no popup opens.
		int targetMark = chapterMarkCount - 1;
		
		// On PC with the test flag, the counts are forced to pass the check and the target becomes
		// mark 1, so the popup appears early.
		if (AppConfig.isOnPC && MenuUtility2.TEST_CRED_POP_CHAP2) {
			chapterMarkCount = chaptersCount + 1;
			targetMark = 1;
		}
			
		//Check the mark reached is the last mark, and there is exactly one more mark than chapters
		if (isFeatureState()) {
			if ((chapterMarkCount - chaptersCount) == 1) {
				if (currentMark == targetMark) {
					Logger.debug("Last feature link mark reached: " + currentMark);
					
					// No credits popup opens while a VAM or trailer is active.
					if (MenuUtility.isVamOrTrailerActive()) return;
					
					Setting set = new Setting(8);
					ScreenManager.getInstance().openScreen(MenuNames.FIRST_TIER_MENU, null, set);
					initpop_Timer_Timer(endCreditPUTimeOut);
					startPUTimer();
				}
			}
		}
	}
	
	public void playbackMenu_onStatePresented(Object source, Object data) {
		// The base handler runs first, and popup mode is then forced on for forced trailers.
		super.playbackMenu_onStatePresented(source, data);

		if (isForcedTrailersState()) {
            MenuUtility2.isPopupMode = true;
        }
	}
	
	public void playbackMenu_onStateEnd(Object source, Object data) {
		// The base handler runs even when forceSubsOff is set.
		super.playbackMenu_onStateEnd(source, data);
		if(MenuUtility.forceSubsOff) return;
		Object currentState = data;
		// data is compared as a state name string.
		if ("FORCED_TRAILER".equals(currentState)) {
			Tracker.setEnabled(MenuUtility2.tempMenuSound);
			Screen currentScreen = ScreenManager.getInstance().getCurrentScreen();
			if (!currentScreen.getId().equals(MenuNames.PLAYBACK_MENU)) {
				// Rendering is suspended while the screen chain closes, then resumed with a single
				// render.
				Renderer.getInstance().suspend();
				ScreenManager.getInstance().closeScreenFrom(currentScreen, currentScreen, "no", true);
				Renderer.getInstance().resumeAndRender();
			}
		}  else if ("POST_FORCED_TRAILERS".equals(currentState)) {
			MenuUtility.ensureMainFeatureState();
		}
	}
	
	//Moves a saved extras menu entry over to the first tier menu
	protected void showMenus() {
		// The entry is removed only from savedMenuOrder. The extras value stays in savedMenus and
		// is copied under the first-tier key.
		if (MenuUtility.savedMenuOrder.contains(MenuNames.EXTRAS_MENU)) {
			MenuUtility.savedMenuOrder.remove(MenuNames.EXTRAS_MENU);
			
			String firstTier = (String)MenuUtility.savedMenus.get(MenuNames.EXTRAS_MENU);
			MenuUtility.savedMenus.put(MenuNames.FIRST_TIER_MENU, firstTier);
		}
		super.showMenus();
	}
}
