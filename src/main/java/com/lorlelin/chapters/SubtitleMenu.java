/*
 * Drives the subtitle menu. initControls turns every child of "subtitle_List", "none" included,
 * into a StreamInfo keyed back to its id. It then reads DiscManager2's subtitle settings to choose
 * the active button. With subType "SCOM" it tries a button whose language matches the setting and
 * also appears among the main feature's primary audio streams, then the disc's current subtitle
 * stream, then for English SDH the first English button. Any other subType activates the "none"
 * button unless the subtitle flag is set, in which case no button is marked. subtitle_List_onOK
 * moves the indicator, redraws, waits 300 ms and applies the new stream through MenuUtility.
 */
package com.lorlelin.chapters;

import app.core.stream.AudioStreamInfo;
import app.media.stream.Stream;
import app.media.stream.StreamInfo;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.ui.widget.Renderer;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Drawable;
import app.ui.widget.ControlOwner;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.menu.FeatureKeys;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SubtitleMenu extends TieredMenuController {
	/**
	 * Id of the button whose subtitle stream is active; left unset when initControls returns
	 * early.
	 */
	protected String activatedButtonID;
	protected TransitionContainer subtitleList;
	/**
	 * One StreamInfo per list button, "none" included; read both for matching and for the English
	 * fallback.
	 */
	private ArrayList streamProperties;
	private HashMap streamPropertiesMap;
	/**
	 * True only when subType is not "SCOM" and the subtitle flag is set, so nothing was lit at
	 * init.
	 */
	private boolean nothingIndicated = false;
	protected float normalOpacity = .5f;
    protected Hashtable mControlGroupsMap = new Hashtable();
    protected Hashtable mControlInfoMap = new Hashtable();

	public void commSubtitlesMenu_onInit(Object param_wrapper,
			Object param_event) {
		onInit(param_wrapper, param_event);
	}

	public void onInit(Object param_wrapper, Object param_event) {
		initControls();
		super.onInit(param_wrapper, param_event);
		// The down arrow is found after the inherited onInit, unlike the other arrows.
		downArrow = presentation.findControl("down_Arrow");
	}

	public void commSubtitlesMenu_onLoad(Object param_wrapper,
			Object param_event) {
		onLoad(param_wrapper, param_event);
	}

	public void commSubtitlesMenu_onKeyPressed(Object param_wrapper,
			Object param_event) {
		super.onKeyPressed(param_wrapper, param_event);
	}

	public void commSubtitlesMenu_onKeyReleased(Object param_wrapper,
			Object param_event) {
		super.onKeyReleased(param_wrapper, param_event);
	}

	private void initStreamProperties() {
		// Built once per instance; later initControls calls reuse the same list and map.
		if (streamProperties == null) {
			streamProperties = new ArrayList();
			Iterator innerNodesIter = subtitleList.getControls().iterator();
			String currentID;
			Control currentControl;
			StreamInfo info;
			streamPropertiesMap = new HashMap();
			// store each control's name in the form of
			// 'LANGUAGE_type_#' in the
			// list
			while (innerNodesIter.hasNext()) {
				currentControl = (Control) innerNodesIter.next();
				currentID = currentControl.getId();
				// The language is the first "_"-separated token, lowercased; here the "none"
				// button becomes a StreamInfo too.
				StringTokenizer tokens = new StringTokenizer(currentID, "_",
						false);
				info = new StreamInfo(currentID, tokens.nextToken()
						.toLowerCase());
				streamProperties.add(info);
				streamPropertiesMap.put(info, currentControl.getId());
			}
		}
	}

	protected void initControls() {
		nothingIndicated = false;
		subtitleList = (TransitionContainer) presentation
				.findControl("subtitle_List");
		rightArrow = presentation.findControl("right_Arrow_Subtitle");
		leftArrow = presentation.findControl("left_Arrow_Subtitle");

		initStreamProperties();
		Stream current;
		// The streams and settings are refreshed before subType and the flag are read.
		DiscManager2.getInstance().updateSubtitleStreams();
		DiscManager2.getInstance().updateSubtitleSettings();
		String subtitle_setting = (String) DiscManager2
				.getInstance().getValue("subType");
		boolean subFlag = DiscManager2.getInstance().getSubtitleFlag();
		current = null;
		if (subtitle_setting.equals("SCOM")) {
			current = getAudioStreamSettings();

			// A missing match, or a match on the "none" entry, falls back to the stream
			// DiscManager2 reports as current.
			if (current == null || (current.name.equals("none")))
				current = DiscManager2.getInstance().getCurrentSubtitleStream(streamProperties);

			// When the result is still "none" and the language setting is "eng" with subSetting
			// "SDH", the first English button in list order is used instead.
			if (current != null && (current.name.equals("none"))) {
				String language = (String) DiscManager2.getInstance().getValue(subtitle_setting);
				String subSetting = (String) DiscManager2.getInstance().getValue("subSetting");
				if ("eng".equals(language) && "SDH".equals(subSetting)) {
					// fall back to an English stream
					Iterator sIter = streamProperties.iterator();
					while (sIter.hasNext()) {
						Object next = sIter.next();
						if (next instanceof StreamInfo
								&& "eng".equals(((StreamInfo) next).language)) {
							current = (StreamInfo) next;
							break;
						}
					}
				}
			}
		} else {
			// With the flag set the method returns before any skin or focus change, leaving
			// nothingIndicated for the first OK press.
			if (subFlag == true) {
				nothingIndicated = true;
				return;
			}
			activatedButtonID = "none";
		}
		// Turns the chosen stream back into its button id; the "none" default above is kept when
		// current is null.
		if (current != null)
			activatedButtonID = (String) streamPropertiesMap.get(current);

		Control currentActive = getCurrentActivatedButton();
		if (currentActive != null) {
			MenuUtility.setButtonSkin((SkinnedWidget) currentActive,
					"activateSkin");
			// Unlike the audio menu, the pressed-image indicator is lit at init as well.
			setIndicator((SkinnedWidget) currentActive, true, true);
			subtitleList.setSelectedControl(currentActive);
		}

	}

	/**
	 * Needs both normal and hover images as ControlOwners holding an "indicator" child, else
	 * changes nothing; markActive extends the change to the pressed image.
	 */
	protected void setIndicator(SkinnedWidget button, boolean indicate,
			boolean markActive) {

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

	protected Stream getAudioStreamSettings() {
		// The language setting is stored under the key named by subType; for "SCOM" that is the
		// "SCOM" value.
		String subtitle_type = (String) DiscManager2.getInstance().getValue("subType");
		String language;
		language = (String) DiscManager2
                .getInstance().getValue(subtitle_type);

		// Reads the primary audio streams of the first play item and first angle of the main
		// feature's playlist.
		AudioStreamInfo[] audio_streams = 
		ChapterMediaStore.getInstance().getTitle(FeatureKeys.MAIN_FEATURE).getPlayList().PlayItem[0].Angle[0].PrimaryAudioStream;
		for (int i = 0; i < audio_streams.length; i++) {
			// If any audio stream has that language, returns the first subtitle button of the same
			// language, so "fra" matches the button "FRA_1". The audio side is compared as stored,
			// the subtitle side lowercased.
			if (language.equals(audio_streams[i].language)) {
				Iterator iter = streamProperties.iterator();
				Object next;
				Stream candidate;
				while (iter.hasNext()) {
					next = iter.next();
					if (next instanceof StreamInfo) {
						candidate = (StreamInfo) next;
						if (language.equals(candidate.language)) {
							return candidate;
						}
					}
				}
			}
		}
		return null;
	}

	protected void setIndicator(SkinnedWidget button, boolean indicate) {
		setIndicator(button, indicate, false);

	}

	public void commSubtitlesMenu_onUnload(Object param_wrapper,
			Object param_event) {
		onUnload(param_wrapper, param_event);
	}

	private Control getCurrentActivatedButton() {
		return presentation.findControl(activatedButtonID);
	}

	protected void GenerateControlsInfo() {
	}

	/*
	 * Update the buttons and select the stream for the currently selected
	 * button
	 */
	public void subtitle_List_onOK(Object param_wrapper, Object param_event) {

		// skin the current button
		Control currentControl = subtitleList.getControlAt(subtitleList.getSelectedIndex());
		Control previouslyActivated = getCurrentActivatedButton();

		// On a switch the previous button loses only its normal and hover indicators, since
		// markActive is false there.
		if (previouslyActivated != null
				&& !(currentControl.getId().equals(previouslyActivated.getId()))) {
			setIndicator((SkinnedWidget) currentControl, true, true);
			setIndicator((SkinnedWidget) previouslyActivated, false);
			MenuUtility.markItemInactive(previouslyActivated);
		} else if (nothingIndicated || previouslyActivated == null) {
			setIndicator((SkinnedWidget) currentControl, true);
			nothingIndicated = false;
		}

		activatedButtonID = currentControl.getId();
		MenuUtility.markItemActive(currentControl);

		Renderer.getInstance().refresh();
		MenuUtility.sleep(300L);
		// When nothing was active, the current control stands in as the previous one, so
		// MenuUtility never receives null here.
		MenuUtility.applyStreamSelectionById(currentControl,
				previouslyActivated != null ? previouslyActivated : currentControl, true);
	}

	protected ControlContainer getMainContainer() {
		return subtitleList;
	}

}
