/*
 * Drives the audio-language menu. initControls finds the list container and arrows, turns each
 * list button id other than "none" into an AudioStreamInfo that maps back to that id, asks
 * DiscManager2 which one is playing, and marks that button active or falls back to the first
 * button. audiolist_onOK moves the indicator from the previously active button to the selected
 * one, records its id, redraws, waits 300 ms and hands both buttons to MenuUtility to switch the
 * stream. activatedButtonID and nothingIndicated carry state from initControls to each OK press,
 * and the audioMenu_ methods forward screen events to the inherited handlers.
 */
package com.lorlelin.chapters;

import app.core.stream.AudioStreamInfo;
import app.playback.state.DiscManager2;
import app.ui.widget.Renderer;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Drawable;
import app.ui.widget.ArrowControl;
import app.ui.widget.ControlOwner;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class AudioMenu extends TieredMenuController {

	/**
	 * Id of the container whose children are the stream buttons; each child id starts with its
	 * language, as in "ENG_DD51_1".
	 */
	protected String audioListID = "audiolist";
	protected String rightArrowID = "right_Arrow_Audio";
	protected String leftArrowID = "left_Arrow_Audio";
	/**
	 * Stored as an id and resolved through presentation on each use, so it can be null when no
	 * button matched.
	 */
	protected String activatedButtonID;
	protected TransitionContainer audioList;
	/**
	 * One AudioStreamInfo per list button in container order; passed to
	 * DiscManager2.getCurrentAudioStream to pick the playing stream.
	 */
	private ArrayList streamProperties;
	/**
	 * Maps each AudioStreamInfo back to its button id; lookups depend on how AudioStreamInfo
	 * defines equality.
	 */
	private HashMap streamPropertiesMap;
	/**
	 * Opacity of the normal-image indicator on the active button, while the hover-image indicator
	 * is shown at full opacity.
	 */
	protected float normalOpacity = .5f;
	/**
	 * Set when no button matched the playing stream, so the first OK press lights an indicator
	 * even if it hits the defaulted first button.
	 */
	protected boolean nothingIndicated = false;

	public void audioMenu_onInit(Object param_wrapper, Object param_event) {
		onInit(param_wrapper, param_event);
	}

	/**
	 * Controls are found and skinned before the inherited onInit runs.
	 */
	public void onInit(Object param_wrapper, Object param_event) {
		initControls();
		super.onInit(param_wrapper, param_event);
	}

	/*
	 * Initializes the stream properties structures for the first time
	 */
	private void initStreamProperties() {
		// Built once per instance; later calls to initControls reuse the same list and map.
		if (streamProperties == null) {
			streamProperties = new ArrayList();
			Iterator innerNodesIter = audioList.getControls().iterator();
			String currentID;
			streamPropertiesMap = new HashMap();
			// store each control's name in the form of
			// 'LANGUAGE_type_#' in the
			// list
			while (innerNodesIter.hasNext()) {
				currentID = ((Control) innerNodesIter.next()).getId();
				// The "none" button gets no stream entry, so it can never be matched as the
				// playing audio stream.
				if (!currentID.equals("none")) {
					// The language is the first "_"-separated token, lowercased: "ENG_DD51_1"
					// gives "eng".
					StringTokenizer tokens = new StringTokenizer(currentID, "_",
							false);
					AudioStreamInfo info = new AudioStreamInfo(currentID,
							tokens.nextToken().toLowerCase());
					streamProperties.add(info);
					streamPropertiesMap.put(info, currentID);
				}
			}
		}
	}

	/**
	 * Empty hook called by initControls before the stream list is built.
	 */
	protected void hideAudioButtons() {
	}

	/*
	 * Mark the activated button
	 */
	protected void setIndicator(SkinnedWidget button, boolean indicate) {
		setIndicator(button, indicate, false);
	}

	protected void setIndicator(SkinnedWidget button, boolean indicate,
			boolean markActive) {

		// Gives up silently unless both the normal and hover images are ControlOwners holding an
		// "indicator" child; markActive also updates the pressed image.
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
		adjustActivatedState(button, indicate);
	}

	/*
	 * Sets the indicator on the pressed image of the button
	 */
	private void adjustActivatedState(SkinnedWidget button, boolean indicate) {
		Drawable activate_image = button.getPressedImage();
		ControlOwner skin;
		Drawable indicator;
		// The pressed image is optional; if it is absent, not a ControlOwner, or lacks an
		// indicator, nothing changes.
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

	public void audioMenu_onUnload(Object param_wrapper, Object param_event) {
		onUnload(param_wrapper, param_event);
	}

	/**
	 * initialize the control objects
	 */
	protected void initControls() {
		nothingIndicated = false;
		audioList = (TransitionContainer) presentation.findControl(audioListID);
		rightArrow = presentation.findControl(rightArrowID);
		leftArrow = presentation.findControl(leftArrowID);
		// Falls back to the generic arrow ids when the audio-specific ones are not in the
		// presentation.
		if (rightArrow == null)
			rightArrow = (ArrowControl) presentation.findControl("right_Arrow");
		if (leftArrow == null)
			leftArrow = (ArrowControl) presentation.findControl("left_Arrow");
		downArrow = presentation.findControl("down_Arrow");
		hideAudioButtons();
		// Must follow the audioList lookup, since it walks that container's children.
		initStreamProperties();

		// Use current active audio stream when accessing the menu
		DiscManager2.getInstance().updateAudioStreams();
		// A stream the map does not hold yields a null id.
		activatedButtonID = (String) streamPropertiesMap.get(DiscManager2
                .getInstance().getCurrentAudioStream(streamProperties));
		Control currentActive = getCurrentActivatedButton();

		if (currentActive != null) {
			MenuUtility.setButtonSkin((SkinnedWidget) currentActive,
					"activateSkin");
			setIndicator((SkinnedWidget) currentActive, true);
			audioList.setSelectedControl(currentActive);
		}

		// Default to the first button if no button matches the current audio stream
		else {
			activatedButtonID = audioList.getControlAt(0).getId();
			currentActive = getCurrentActivatedButton();
			audioList.setSelectedControl(currentActive);

			// The first button gets activateSkin only when an audio type is known and is not
			// "ACOM"; a null type skips it.
			if (DiscManager2
                    .getInstance().getAudioType() != null
					&& !DiscManager2.getInstance().getAudioType().equals("ACOM"))
				MenuUtility.setButtonSkin((SkinnedWidget) currentActive,
						"activateSkin");

			nothingIndicated = true;
		}

		bdTrackName = "languages/audio";
	}

	protected Control getCurrentActivatedButton() {
		return presentation.findControl(activatedButtonID);
	}

	/*
	 * Update the buttons and select the stream set given the currently selected
	 * button
	 */
	public void audiolist_onOK(Object param_wrapper, Object param_event) {

		// skin the current button
		Control currentControl = audioList.getControlAt(audioList.getSelectedIndex());
		Control previouslyActivated = getCurrentActivatedButton();

		// Pressing the already active button only relights its pressed-image indicator.
		if (previouslyActivated != null
				&& currentControl.getId().equals(previouslyActivated.getId()))
			adjustActivatedState((SkinnedWidget) currentControl, true);

		// Switching buttons turns on all three indicators of the new button, clears all three on
		// the old one, and marks the old one inactive.
		if (previouslyActivated != null
				&& !(currentControl.getId().equals(previouslyActivated.getId()))) {
			setIndicator((SkinnedWidget) currentControl, true, true);
			setIndicator((SkinnedWidget) previouslyActivated, false, true);
			MenuUtility.markItemInactive(previouslyActivated);
		} else if (nothingIndicated) {
			setIndicator((SkinnedWidget) currentControl, true);
			nothingIndicated = false;
		}

		activatedButtonID = currentControl.getId();
		MenuUtility.markItemActive(currentControl);

		// The new skins are drawn and left on screen for 300 ms before the stream switch;
		// previouslyActivated may be null when passed on.
		Renderer.getInstance().refresh();
		MenuUtility.sleep(300L);
		MenuUtility.applyStreamSelectionById(currentControl, previouslyActivated,
				false);

		// With HAS_MET_PLAYLISTS set, the feature is chosen again from the new audio choice.
		if (MenuUtility2.HAS_MET_PLAYLISTS)
			MenuUtility2.selectFeatureFromAudioOrSubtitle();
	}

	public void audioMenu_onKeyPressed(Object param_wrapper, Object param_event) {
		super.onKeyPressed(param_wrapper, param_event);
	}

	public void audioMenu_onKeyReleased(Object param_wrapper, Object param_event) {
		super.onKeyReleased(param_wrapper, param_event);
	}

	/**
	 * Exposes the audio list as the container the inherited menu logic works on.
	 */
	protected ControlContainer getMainContainer() {
		return audioList;
	}
}
