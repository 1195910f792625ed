/*
 * Drives a two-button commentary menu, with an on button whose id is "eng_ACOM_" and an off button
 * whose id is "eng_ADLG_". onLoad lays out the container, and initControls reads the commentary
 * state from MenuUtility to light one button's indicators and focus it. OK on the on button starts
 * commentary playback for a feature name chosen from the feature flags, and OK on the off button
 * restores the default commentary state. Both then refresh the feature when HAS_MET_PLAYLISTS is
 * set and close the screen with an event. The state is never cached here; every isCommentaryOn
 * call asks MenuUtility again.
 */
package com.lorlelin.chapters;

import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Drawable;
import app.ui.widget.ControlOwner;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.menu.FeatureKeys;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

public class CommentaryMenu extends TieredMenuController {

	/**
	 * The "eng_ACOM_" button; offBtn is "eng_ADLG_"; both are assigned in initControls.
	 */
	protected SkinnedWidget onBtn;
	protected SkinnedWidget offBtn;
	protected ControlContainer commentaryList;
	protected String eng_ACOM_ID = "eng_ACOM_";
	protected String eng_ADLG_ID = "eng_ADLG_";
	/**
	 * Static because the static setIndicator reads it.
	 */
	protected static float normalOpacity = 0.5f;

	protected ControlContainer getMainContainer() {
		return commentaryList;
	}

	@Override
	protected void onLoad(Object param_wrapper, Object param_event) {
		// A TransitionContainer is laid out within its display bounds before the inherited onLoad
		// runs.
		commentaryList = (ControlContainer) presentation
				.findControl("commentarycontainer");
		if (commentaryList != null
				&& commentaryList instanceof TransitionContainer) {
			((TransitionContainer) commentaryList).getLayout().layoutItem(
					commentaryList.getDisplayBounds(), null);
		}
		super.onLoad(param_wrapper, param_event);
	}

	public void commentaryMenu_onKeyPressed(Object param_wrapper,
			Object param_event) {
		onKeyPressed(param_wrapper, param_event);
	}

	public void commentaryMenu_onKeyReleased(Object param_wrapper,
			Object param_event) {
		onKeyReleased(param_wrapper, param_event);
	}

	public void commentaryMenu_onInit(Object wrapper, Object event) {
		onInit(wrapper, event);
	}

	protected void initButtonSkins(boolean enableACOM) {
		initButtonSkins(enableACOM, false);
	}

	/**
	 * enableACOM picks which button is lit: true lights onBtn and clears offBtn, false does the
	 * reverse; the locals shadow the fields only to swap roles.
	 */
	protected void initButtonSkins(boolean enableACOM, boolean markActive) {
		SkinnedWidget onBtn, offBtn;
		Object activateImage = null;

		if (enableACOM) {
			onBtn = this.onBtn;
			offBtn = this.offBtn;
		} else {
			onBtn = this.offBtn;
			offBtn = this.onBtn;
		}

		setIndicator(onBtn, true, markActive);
		setIndicator(offBtn, false, markActive);
	}

	protected void initControls() {

		// The arrows use "_Extras" ids, not menu-specific ones.
		rightArrow = (SkinnedWidget) presentation
				.findControl("right_Arrow_Extras");
		leftArrow = (SkinnedWidget) presentation.findControl("left_Arrow_Extras");

		commentaryList = (ControlContainer) presentation
				.findControl("commentarycontainer");
		onBtn = (SkinnedWidget) presentation.findControl(eng_ACOM_ID);
		offBtn = (SkinnedWidget) presentation.findControl(eng_ADLG_ID);

		// One state read drives both the indicators and which button receives focus.
		boolean commentaryOn = isCommentaryOn();

		// Mark button states
		initButtonSkins(commentaryOn, false);
		selectActivatedButton(commentaryOn);
	}

	// set skin states
	public static void setIndicator(SkinnedWidget button, boolean indicate,
			boolean markActive) {

		// Needs both normal and hover images as ControlOwners holding an "indicator" child, else
		// returns with nothing changed; indicate gives hover 1 and normal normalOpacity, otherwise
		// both 0.
		if (!(button.getNormalImage() instanceof ControlOwner))
			return;
		ControlOwner skin = (ControlOwner) button.getNormalImage();
		Drawable indicator = skin.getChild("indicator");
		if (!(button.getHoverImage() instanceof ControlOwner))
			return;
		skin = (ControlOwner) button.getHoverImage();
		Drawable selectIndicator = skin.getChild("indicator");

		if (indicator == null || selectIndicator == null)
			return;
		if (indicate) {
			selectIndicator.setOpacity(1);
			indicator.setOpacity(normalOpacity);
		} else {
			selectIndicator.setOpacity(0);
			indicator.setOpacity(0);
		}
		if (!markActive)
			return;
		// With markActive, the pressed image's indicator follows too, if that image exists and has
		// one.
		Drawable activate_image = button.getPressedImage();
		if (activate_image != null
				&& activate_image instanceof ControlOwner) {
			skin = (ControlOwner) button.getPressedImage();
			indicator = skin.getChild("indicator");
			if (indicator == null)
				return;
			if (indicate)
				indicator.setOpacity(1);
			else
				indicator.setOpacity(0);
		}
	}

	public void commentaryMenu_onLoad(Object wrapper, Object event) {
		onLoad(wrapper, event);
	}

	protected void GenerateControlsInfo() {
	}

	/**
	 * Focuses the button that matches the current state, so the cursor starts on the active
	 * choice.
	 */
	protected void selectActivatedButton(boolean commentaryOn) {

		if (commentaryOn)
			commentaryList.setSelectedControl(onBtn);
		else
			commentaryList.setSelectedControl(offBtn);
	}

	public void eng_ACOM__onOK(Object param_wrapper, Object param_event) {
		// The wrapper is the pressed button; its id and the control are passed to playback.
		final Control selectedButton = (Control) param_wrapper;

		// Indicators change only when commentary was off; pressing on while already on leaves them
		// as they are.
		if (!isCommentaryOn()) {
			initButtonSkins(true, true);
		}

		// Obtain the correct feature name to use
		String feature = FeatureKeys.MAIN_FEATURE;
		// VAM or trivia features use "FPL_MainFeature", plus playlistSuffix when that playlist is
		// reported available.
		if (MenuUtility.isVamFeature() || MenuUtility.isTriviaFeature()) {
			feature = "FPL_MainFeature";
			if (MenuUtility.isPlaylistAvailableIn(feature, false))
				feature += MenuUtility.playlistSuffix;
		}
		MenuUtility.startCommentaryPlayback(feature,
				isCommentaryOn(), 
                    selectedButton.getId(),
                    selectedButton, this.offBtn);

		if (MenuUtility2.HAS_MET_PLAYLISTS)
			MenuUtility2.selectFeatureFromAudioOrSubtitle();

		// The screen is closed first, then "commentary_extras_on" is sent through this
		// presentation.
		closeMenu("commentary_extras_on");
	}

	public void eng_ADLG__onOK(Object param_wrapper, Object param_event) {
		// Skins swap only when commentary was on; the default state is applied either way.
		if (isCommentaryOn()) {
			initButtonSkins(false, true);
			MenuUtility.swapSkinButtons((SkinnedWidget) param_wrapper, this.onBtn);
		}
		MenuUtility.applyDefaultCommentaryState();

		if (MenuUtility2.HAS_MET_PLAYLISTS)
			MenuUtility2.selectFeatureFromAudioOrSubtitle();

		closeMenu("commentary_extras_off");
	}

	protected boolean isCommentaryOn() {
		// The on/off state lives in MenuUtility under a sub key derived from the "eng_ACOM_" id.
		String key = MenuUtility.getCommentarySubKey(eng_ACOM_ID);
		boolean commentaryOn = MenuUtility.isCommentaryOn(key);

		return commentaryOn;
	}

	/**
	 * Does nothing when commentary is already on, so repeated calls are harmless.
	 */
	protected void enableVAMCommentary() {
		if (!isCommentaryOn()) {
			initButtonSkins(true, true);
			MenuUtility.swapSkinButtons(this.onBtn, this.offBtn);
			MenuUtility.setVAMCommentary(true);
		}
	}

	/**
	 * Mirror of enableVAMCommentary; acts only when commentary is on.
	 */
	protected void disableVAMCommentary() {
		if (isCommentaryOn()) {
			initButtonSkins(false, true);
			MenuUtility.swapSkinButtons(this.offBtn, this.onBtn);
			MenuUtility.setVAMCommentary(false);
		}
	}

	protected void closeMenu(String event) {
		ScreenManager.getInstance().closeScreen(presentation, null, false);
		MenuUtility.sendMenuEvent(this.presentation, event);
	}

	public void commentaryMenu_onUnload(Object wrapper, Object event) {
		onUnload(wrapper, event);
	}
}
