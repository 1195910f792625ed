/*
 * Runs the audio-language menu. On init it builds AudioStreamInfo entries from the ids of the
 * "audiolist" items, asks DiscManager2 for the current stream and marks its button active, falling
 * back to the first item. OK on an item moves the active skin and "indicator" drawables from the
 * old button to the new one, then applies the stream. activatedButtonID and nothingIndicated carry
 * the selection from init to the OK handler.
 */
package com.lorlelin.menu4;

import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import app.core.stream.AudioStreamInfo;
import com.lorlelin.menu.MenuUtility;
import app.playback.state.DiscManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Controller of the audio language menu.
 */
public class SubmenuController extends MenuController {

	/*
	 * The stream id of last selected Stream
	 */
	protected String activatedButtonID;

	/*
	 * if none of the audio streams are indicated, flag is true, otherwise,
	 * false.
	 */
	protected boolean nothingIndicated = false;
	
	/**
	 * Called when the application creates the basic layout for this state/menu.
	 */
	public void audioMenu_onInit(Object arg1, Object arg2) {
		this.onInit(arg1, arg2);
	}

	public void onInit(Object arg1, Object arg2) {
		initControls();
		bdTrackName = "languages/audio";
		
		super.onInit(arg1, arg2);
	}

	public void audioMenu_onLoad(Object arg1, Object arg2) {
		onLoad(arg1, arg2);
	}

	
	protected String audioListID = "audiolist";
	protected String rightArrowID = "right_Arrow_Audio";
	protected String leftArrowID = "left_Arrow_Audio";
	protected TransitionContainer audioList;

	/*
	 * List object to hold objects of type AudioStreamInfo
	 */
	private ArrayList streamProperties;
	private HashMap streamPropertiesMap;

	/*
	 * Property of the activated button's indicator
	 */
	protected float normalOpacity = 0.5f;

	protected void initControls() {

		nothingIndicated = false;

		// audioList must be found before initStreamProperties, which iterates its items.
		audioList = (TransitionContainer) presentation.findControl(audioListID);
		rightArrow = presentation.findControl(rightArrowID);
		leftArrow = presentation.findControl(leftArrowID);
		// Menu-specific arrow ids fall back to the generic "right_Arrow" and "left_Arrow"
		// controls.
		if (rightArrow == null) {
			rightArrow = (ArrowControl) presentation.findControl("right_Arrow");
		}
		if (leftArrow == null) {
			leftArrow = (ArrowControl) presentation.findControl("left_Arrow");
		}

		initStreamProperties();

		DiscManager2.getInstance().updateStreams();

		// Find the button of the currently active audio stream
		activatedButtonID = (String) streamPropertiesMap.get(DiscManager2.getInstance().findCurrentStream(
				streamProperties));

		// If no control matches the id read from the map, the first list item becomes the
		// activated button.
		Control button = (Control) getCurrentActivatedButton();
		if (button != null) {
			MenuUtility.setButtonSkin((SkinnedWidget) button, "activateSkin");
			setIndicator((SkinnedWidget) button, true);
			audioList.selectItem(button);
		} else {
			/*
			 * If no stream is active, the first button is selected.
			 */
			activatedButtonID = ((Control) (((Control) audioList.getItem(0))))
					.getId();
			button = (Control) (((Control) getCurrentActivatedButton()));
			audioList.selectItem(button);
			// In the fallback, the active skin is applied only when an audio mode is reported and
			// it is not "ACOM"; the indicator waits for the first OK press via nothingIndicated.
			if (DiscManager2.getInstance().getAudioMode() != null
					&& !DiscManager2.getInstance().getAudioMode().equals("ACOM")) {
				MenuUtility.setButtonSkin((SkinnedWidget) button, "activateSkin");
			}

			// Turn the indicator of the first button on when nothing was
			// indicated previously.
			nothingIndicated = true;
		}
	}

	private void initStreamProperties() {

		// Built once per instance; later init calls reuse the same list and map.
		if (streamProperties == null) {

			streamProperties = new ArrayList();

			Iterator iterator = audioList.getItems().iterator();
			streamPropertiesMap = new HashMap();
			while (iterator.hasNext()) {
				String streamId = ((Control) iterator.next()).getId();

				// Example: item id "en_51" gives the stream key "en", the text before the first
				// underscore in lower case; the "none" item gets no stream entry.
				if (!streamId.equals("none")) {
					StringTokenizer token = new StringTokenizer(streamId, "_",
							false);
					AudioStreamInfo audioTemp = new AudioStreamInfo(streamId,
							(token.nextToken().toLowerCase()));
					streamProperties.add(audioTemp);
					// The map is keyed by the AudioStreamInfo object, so the result of
					// findCurrentStream is looked up by that object's equality.
					streamPropertiesMap.put(audioTemp, streamId);
				}
			}

		} else {
			return;
		}
	}

	protected Control getCurrentActivatedButton() {

		return presentation.findControl(activatedButtonID);
	}

	/*
	 * Classes may override these method to do their actions for
	 * indicator/actiavedButton
	 */

	protected void setIndicator(SkinnedWidget btn, boolean set) {
		setIndicator(btn, set, false);
	}

	protected void setIndicator(SkinnedWidget btn, boolean set,
			boolean setActivated) {
		// Skins whose normal or hover image is not a ControlOwner, or lacks an "indicator"
		// drawable, are left untouched.
		if (!(btn.getNormalImage() instanceof ControlOwner)) {
			return;
		}
		Drawable indicatorNormal = ((ControlOwner) btn
				.getNormalImage()).findDrawable("indicator");
		if (!(btn.getHoverImage() instanceof ControlOwner)) {
			return;
		}
		Drawable indicatorHover = ((ControlOwner) btn
				.getHoverImage()).findDrawable("indicator");

		if (indicatorNormal == null || indicatorHover == null) {
			return;
		}

		// On: the hover indicator is fully opaque and the normal one uses normalOpacity (0.5 by
		// default); off: both are hidden.
		if (set) {
			indicatorHover.setOpacity(1.0f);
			indicatorNormal.setOpacity(normalOpacity);

		} else {
			indicatorHover.setOpacity(0.0f);
			indicatorNormal.setOpacity(0.0f);
		}

		// The pressed-image indicator changes only when setActivated is true; the two-argument
		// overload passes false.
		if (!setActivated) {
			return;
		}

		adjustActivatedState(btn, set);
	}

	private void adjustActivatedState(SkinnedWidget btn, boolean set) {

		Drawable pressedImage = btn.getPressedImage();
		// A missing pressed image or indicator leaves the button unchanged.
		if (pressedImage == null || !(pressedImage instanceof ControlOwner)) {
			return;
		}

		Drawable indicatorPressed = ((ControlOwner) btn
				.getPressedImage()).findDrawable("indicator");
		if (indicatorPressed == null) {
			return;
		}

		if (set) {
			indicatorPressed.setOpacity(1.0f);
		} else {
			indicatorPressed.setOpacity(0.0f);
		}
	}

	public void audioMenu_onUnload(Object arg1, Object arg2) {
		onUnload(arg1, arg2);
	}

	public void audioMenu_onFocus(Object arg1, Object arg2) {
		onFocus(arg1, arg2);
	}

	protected ControlContainer getMainContainer() {
		return audioList;
	}

	/*** hooks to the onKey events, assigned to the Base Menu ***/
	public void audioMenu_onKeyPressed(Object arg1, Object arg2) {
		super.onKeyPressed(arg1, arg2);
	}

	public void audioMenu_onKeyReleased(Object arg1, Object arg2) {
		super.onKeyReleased(arg1, arg2);
	}

	public void audiolist_onOK(Object arg1, Object arg2) {

		Control btn = (Control) audioList.getItem(audioList
				.getSelectedIndex());
		Control activatedBtn = getCurrentActivatedButton();

		// Pressing the already active button only refreshes its pressed indicator.
		if (activatedBtn != null && (btn.getId().equals(activatedBtn.getId()))) {
			adjustActivatedState((SkinnedWidget) btn, true);
		}

		// A different button takes over the indicators and the old one is marked inactive; with no
		// old active button, the indicator is set only if nothing was indicated at init.
		if (activatedBtn != null && !(btn.getId().equals(activatedBtn.getId()))) {
			setIndicator((SkinnedWidget) btn, true, true);
			setIndicator((SkinnedWidget) activatedBtn, false, true);
			MenuUtility.markItemInactive(activatedBtn);
		} else if (nothingIndicated) {
			setIndicator((SkinnedWidget) btn, true);
			nothingIndicated = false;
		}

		activatedButtonID = btn.getId();
		MenuUtility.markItemActive(btn);

		// The repaint is requested before MenuUtility.sleep(300) and the stream change, which
		// receives both the new and the previous button.
		Renderer.getInstance().repaint();
		MenuUtility.sleep(300);

		MenuUtility.applyStreamSelectionById(btn, activatedBtn, false);
	}
}
