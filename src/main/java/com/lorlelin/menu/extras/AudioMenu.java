/*
 * Drives the audio-track page of the extras menus. Each child of the audio list is a button whose
 * id starts with a stream code, and choosing one switches the playing audio stream and marks that
 * button as the activated one. onInit builds the controls first and then fetches the first-tier
 * screen's controller, which the OK and key handlers later use to show the extras panel or hide
 * its container. Init and the OK handler share the activated button id, the nothingIndicated flag
 * and a map from stream info to button id. Key navigation moves focus from the list to an optional
 * subtitle button and an optional data-options button beneath it.
 */
package com.lorlelin.menu.extras;

import app.core.stream.AudioStreamInfo;
import app.playback.state.DiscManager2;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.value.StringHolder;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class AudioMenu extends BaseExtrasMenu {

	// =======================================================================================================
	// ============================================( Fields )=================================================
	// =======================================================================================================

	protected Control subtitleButtonSelector;
	protected Control dataOptionsButtonSelector;

	// =======================================================================================================
	// ============================================( Controls and IDs )=======================================
	// =======================================================================================================
	SkinnedWidget subtitleButton;
	SkinnedWidget dataOptionsButton;
	protected TransitionContainer audioList;
	/**
	 * Must match the list control's id, because navigateToControl compares the source control's id
	 * against this string.
	 */
	protected String audioListID = "audiolist";
	protected String subtitleSelectorID = "subtitleSelector";
	protected String subtitleButtonID = "subtitleButton";

	/**
	 * Resolved through presentation on every getCurrentActivatedButton call, so it can name a
	 * button that is not shown as active until an indicator is set.
	 */
	protected String activatedButtonID;
	/**
	 * Opacity given to the normal-state indicator when it is enabled. initControls sets it to 1.0,
	 * so the 0.5 default applies only before init.
	 */
	protected float normalOpacity = 0.5f;
	/**
	 * True when init could not match the active stream to a button and fell back to the first
	 * child without showing its indicator. It is cleared only in the else branch of
	 * audiolist_onOK.
	 */
	protected boolean nothingIndicated = false;
	/**
	 * One AudioStreamInfo per list button other than "none", in list order. It is built once per
	 * controller and reused on later inits.
	 */
	protected ArrayList streamProperties;
	/**
	 * Reverse lookup from AudioStreamInfo to button id. It is keyed with the same objects stored
	 * in streamProperties, so the result of findActiveStream is looked up directly.
	 */
	private HashMap streamPropertiesMap;
	
	private FeatureBonusMenu firstTierController;

	// ====================================( Event Overrides )=======================================
	public void audioMenu_onInit(Object source, Object data) {
		onInit(source, data);
	}

	public void onInit(Object source, Object data){
		// initControls runs before super.onInit so the list, arrows and activated button exist
		// when the base init and the fade preparation use them.
		initControls();
		showHideDataOptionsButton();
		
		// The first-tier menu screen must already be registered, and its controller is cast to
		// FeatureBonusMenu. Every OK and key handler below depends on this reference.
		Screen firstTier = ScreenManager.getInstance().getScreen(MenuNames.FIRST_TIER_MENU);
		firstTierController = (FeatureBonusMenu) firstTier.getController();
		super.onInit(source, data);
		
		prepControlsForFade();
		
		showHideArrowsBasedonVisibleButtons();
	}

	// -----------------------------------------------------------------------------------------
	// helper functions
	// -----------------------------------------------------------------------------------------
	protected void initControls() {
		// Overrides the 0.5 default so enabled normal indicators are drawn fully opaque.
		normalOpacity = 1.0f;

		subtitleButtonSelector = presentation.getControl(subtitleSelectorID);
		if (subtitleButtonSelector != null) {
			subtitleButtonSelector.setVisible(false);
		}
		
		subtitleButton = (SkinnedWidget) presentation.getControl(subtitleButtonID);
		
		dataOptionsButtonSelector = presentation.getControl(dataOptionsSelectorID);
		if (dataOptionsButtonSelector != null) {
			dataOptionsButtonSelector.setVisible(false);
		}
		
		dataOptionsButton = (SkinnedWidget) presentation.getControl(dataOptionsButtonID);
		
		
		nothingIndicated = false;
		audioList = (TransitionContainer) presentation.getControl(audioListID);

		rightArrow = presentation.getControl(rightArrowID);						
		leftArrow = presentation.getControl(leftArrowID); 						
		
		// This hook runs before the stream properties are built from the list's children.
		hideAudioButtons();
		
		// mark the button of the currently playing audio stream as activated
		initStreamProperties();
		// Stream status is refreshed first so that findActiveStream sees the current selection.
		DiscManager2.getInstance().updateStreamStatus();
		// findActiveStream picks one entry of streamProperties, and the map turns it back into the
		// id of the button that produced it.
		activatedButtonID = (String) streamPropertiesMap.get(DiscManager2.getInstance().findActiveStream(streamProperties));
		Control currentActivatedButton = getCurrentActivatedButton();
		if (currentActivatedButton != null) {
			MenuUtility.setButtonSkin((SkinnedWidget)currentActivatedButton, "activateSkin");
			setIndicator((SkinnedWidget)currentActivatedButton, true);	
			audioList.selectItem(currentActivatedButton);
		} else {
			// Fallback: the first child becomes the activated button, even if it is the "none"
			// button. It is selected, but its indicator is left off.
			activatedButtonID = audioList.getChildAt(0).getId();
			currentActivatedButton = getCurrentActivatedButton();
			audioList.selectItem(currentActivatedButton);

			// The activate skin is applied only when an active audio code exists and is not the
			// literal "ACOM".
			if (DiscManager2.getInstance().getActiveAudioCode() != null && !DiscManager2.getInstance().getActiveAudioCode().equals("ACOM")) {
				MenuUtility.setButtonSkin((SkinnedWidget)currentActivatedButton, "activateSkin");		
			}
			// This makes the first OK press turn on the indicator of whichever button is chosen.
			nothingIndicated = true;
		}

		bdTrackName = "audio";
	}

	protected void initMenuParameters() {
		if (rightArrow != null) {
			rightArrow.setActive(false);
		}
		if (leftArrow != null) {
			leftArrow.setActive(false);
		}
	}
	
	private void initStreamProperties(){
		// The guard means the list is scanned only on the first init, so buttons added to the list
		// later are never mapped.
		if(streamProperties==null){
			streamProperties = new ArrayList();
			Iterator iter = audioList.getChildren().iterator();
			streamPropertiesMap = new HashMap();
			
			while (iter.hasNext()) {
				Control buttonCtrl = (Control) iter.next();
				String buttonId = buttonCtrl.getId();
				if (!buttonId.equals("none")) {
					// For example, id "EN_51" yields the code "en", and the full id is kept as the
					// first argument. An id with no underscore yields the whole id as the code,
					// while an id made only of underscores makes nextToken throw
					// NoSuchElementException.
					StringTokenizer st = new StringTokenizer(buttonId, "_", false);
					AudioStreamInfo streamProperty = new AudioStreamInfo(buttonId, st.nextToken().toLowerCase());
					streamProperties.add(streamProperty);
					streamPropertiesMap.put(streamProperty, buttonId);
				}
			}
		}
	}

	protected void hideAudioButtons(){
	}

	protected void setIndicator(SkinnedWidget button, boolean enable) {
		setIndicator(button, enable, false);
	}

	/**
	 * Each button's normal and hover images must be ControlOwners that contain a child named
	 * "indicator". If either image is not a ControlOwner, or either indicator is missing, nothing
	 * changes, not even the pressed state.
	 */
	protected void setIndicator(SkinnedWidget button, boolean enable, boolean updateState){
		
		if (!(button.getNormalImage() instanceof ControlOwner)) { //checks if the normal radio button is correctly built
			return;
		}
		
		Drawable indicator = ((ControlOwner)button.getNormalImage()).findChild("indicator"); //indicator of the normal state
		Drawable hoverIndicator;
		
		if (!(button.getHoverImage() instanceof ControlOwner)) { //checks if the hover radio button is correctly built
			return;
	
		}
		
		hoverIndicator = ((ControlOwner)button.getHoverImage()).findChild("indicator"); //indicator of the hover state

		if ((indicator == null) || (hoverIndicator == null)) { //Checks if there is an indicator within the normal/hover radio button
		} else{
			
			// Enabling shows the hover indicator fully and the normal one at normalOpacity.
			// Disabling hides both.
			if (enable == true) {
				hoverIndicator.setOpacity(1f);
				indicator.setOpacity(normalOpacity);
			} else {
				hoverIndicator.setOpacity(0f);
				indicator.setOpacity(0f);
			}
			
			// The two-argument overload passes false, so only the OK handler's swap also updates
			// the pressed image.
			if (updateState == false) {
				return;
			}
				
			//updates the activate state
			adjustActivatedState(button, enable);
	
		}
	}
	
	
	/**
	 * Shows or hides the "indicator" child of the pressed-state image. It returns silently if that
	 * image is absent, is not a ControlOwner or has no such child.
	 */
	private void adjustActivatedState(SkinnedWidget button, boolean enable) {
		
		Drawable unsel; 
		Drawable sel;
		unsel= button.getPressedImage(); //Gets the pressed state image
		
		if (unsel == null || !(unsel instanceof ControlOwner)) { //checks if the pressed radio button is correctly built
			return;
			
		}
		
		sel = ((ControlOwner)button.getPressedImage()).findChild("indicator"); 	 //indicator of the pressed state
		
		if (sel == null) {
			return;
		}
		
		if (enable == true) {
			sel.setOpacity(1f);
		} else {
			sel.setOpacity(0f);
		}
	}
	
	
	protected Control getCurrentActivatedButton() {
		return presentation.getControl(activatedButtonID);
	}
	
	//======================Subtitle Button Events ============================================

	public void subtitleButton_onOK(Object source, Object data) {
				
		//Hide first tier container controls
		firstTierController.showHideFeatureBonusContainerObjects(false);
		ScreenManager.getInstance().dispatchUserEvent(presentation, new StringHolder(MenuNames.SUBTITLE_MENU));
	}  

	//====================== Audio list events =========================================

	public void audiolist_onOK(Object source, Object data) {
		
		// The extras panel is shown before any indicator or stream change.
		firstTierController.prepareAndShowExtrasPanel();
		
		//get the chosen button and the currently activated one
		Control newButton = audioList.getChildAt(audioList.getSelectedIndex()); //newActiveButton;
		Control currentlyActivatedButton = getCurrentActivatedButton();  //get current activated button

		if ((currentlyActivatedButton != null) && (newButton.getId().equals(currentlyActivatedButton.getId()))) { //same button chosen again: re-apply its activated state
			adjustActivatedState((SkinnedWidget)newButton, true);
		}

		// When a different button is chosen, the indicators are swapped in the normal, hover and
		// pressed images, and the old button is marked inactive.
		if ((currentlyActivatedButton != null) && (!newButton.getId().equals(currentlyActivatedButton.getId()))) {

			setIndicator((SkinnedWidget)newButton, true, true);
			setIndicator((SkinnedWidget)currentlyActivatedButton, false, true);
			MenuUtility.markItemInactive(currentlyActivatedButton);

		} else {
			// This branch covers a repeat choice and a missing current button. It only acts when
			// init left nothing indicated.
			if (nothingIndicated) {
				setIndicator((SkinnedWidget)newButton, true);
				nothingIndicated = false;
			}
		}

		// The id is updated before the stream switch, so getCurrentActivatedButton already returns
		// the new button.
		activatedButtonID = newButton.getId();
		MenuUtility.markItemActive(newButton);
		
		Renderer.getInstance().refresh(); //render changes so we can see them before moving on...
		
		// Sleeps 300 ms after the refresh so the new indicator stays visible before the stream
		// switch.
		MenuUtility.sleep(300);
		// Receives both the new and the previous button, and the previous one may be null.
		MenuUtility.applyStreamSelectionById(newButton, currentlyActivatedButton, false);
		if(MenuUtility2.HAS_MET_PLAYLISTS){
			MenuUtility2.selectFeatureFromAudioOrSubtitle();
		}
		// If the menu is still open, control passes on to the subtitle menu exactly as if the
		// subtitle button had been pressed.
		if(MenuUtility.isMenuOpen()){
			subtitleButton_onOK(source, data);
		}
	}
	//Left key brings the extras panel back
	protected void onKeyPressed(Object source, Object data) {
		// When the presentation is unfocused, the key also skips the base handling.
		if (!presentation.isFocused()) {
			return;
		}
		int keyCode = ((KeyEvent) data).getKeyCode();
		// 37 is KeyEvent.VK_LEFT. The key still reaches the base handler afterwards.
		if(keyCode ==37){
			firstTierController.prepareAndShowExtrasPanel();
		}

		super.onKeyPressed(source, data);
	}
	//========================================( Menu Command )===================================

	protected void openFromParent(Object sender, Object data){
		// The list is prepared before the base class opens the menu.
		prepareKlist(getMainContainer());
		super.openFromParent(sender, data);
	}

	protected void onFocus(Object source, Object data) { 
		// Resets the highlight to the list's currently selected child.
		MenuUtility.resetCurrentChoice((SkinnedWidget)getMainContainer().getChildAt(getMainContainer().getSelectedIndex()), source, data, presentation);
	}

	//====================== Menu items navigation events =========================================
	public Control navigateToControl(Control srcControl, int direction) {
		// With a subtitle button the order is list, then subtitle, then data options. Without one
		// it is list, then data options. Any case not handled here goes to the superclass.
		if (subtitleButton != null){
			if (srcControl.getId().equals(audioListID)) {
				// For example, with four list items and index 3 selected, DOWN leaves the list.
				// RIGHT leaves it from any item.
				if (direction == KeyEvent.VK_RIGHT || (direction == KeyEvent.VK_DOWN && (audioList.getSelectedIndex() == audioList.getChildren().size() - 1)) ) {
					// The list selection is cleared so that only the target button's selector is
					// shown as focused.
					audioList.clearSelection();								
					if (subtitleButtonSelector != null) {
						subtitleButtonSelector.setVisible(true);
					}

					adjustSelectorPosition(subtitleButton, subtitleButtonSelector);
					return (subtitleButton);
				}				
			}
			else if (srcControl.getId().equals(subtitleButton.getId())){
				if(direction == KeyEvent.VK_UP){
					if (subtitleButtonSelector != null) {
						subtitleButtonSelector.setVisible(false);
					}
					presentation.focusControl(audioList);
					audioList.setCurrentChild(null);
					// Coming back up selects the bottom visible list item rather than the item
					// that was selected before.
					audioList.selectItem(getBottonVisibleChild(audioList));
					return (audioList);
				}
				else if(direction ==KeyEvent.VK_DOWN){
					if(dataOptionsButton!=null){
						if (subtitleButtonSelector != null) {
							subtitleButtonSelector.setVisible(false);
						}
						adjustSelectorPosition(dataOptionsButton, dataOptionsButtonSelector);
						return (dataOptionsButton);
					}
					else{
						// Without a data-options button, DOWN keeps focus on the subtitle button.
						return (subtitleButton);
					}
				}
			}
			else if(dataOptionsButton != null && srcControl.getId().equals(dataOptionsButton.getId())){
				if(direction == KeyEvent.VK_UP){
					if (dataOptionsButtonSelector != null) {
						dataOptionsButtonSelector.setVisible(false);
					}
					adjustSelectorPosition(subtitleButton, subtitleButtonSelector);
					return (subtitleButton);
				}
				else if(direction ==KeyEvent.VK_DOWN){
					// DOWN on the last button returns the same button, so focus stays put.
					return (dataOptionsButton);
				}
			}
		}else if(dataOptionsButton!=null){
			if (srcControl.getId().equals(audioListID)) {
				if (direction == KeyEvent.VK_RIGHT || (direction == KeyEvent.VK_DOWN && (audioList.getSelectedIndex() == audioList.getChildren().size() - 1)) ) {
					audioList.clearSelection();								
					if (dataOptionsButtonSelector != null) {
						dataOptionsButtonSelector.setVisible(true);
					}

					adjustSelectorPosition(dataOptionsButton, dataOptionsButtonSelector);
					return (dataOptionsButton);
				}				
			}
			else if (srcControl.getId().equals(dataOptionsButton.getId())){
				if(direction == KeyEvent.VK_UP){
					if (dataOptionsButtonSelector != null) {
						dataOptionsButtonSelector.setVisible(false);
					}
					presentation.focusControl(audioList);
					audioList.setCurrentChild(null);
					audioList.selectItem(getBottonVisibleChild(audioList));
					return (audioList);
				}
				else if(direction ==KeyEvent.VK_DOWN){
					return (dataOptionsButton);
				}
			}
		
		}		

		return (super.navigateToControl(srcControl, direction));
	}
	
	public void audioMenu_onKeyPressed(Object source, Object data){
			super.onKeyPressed(source, data);
	}

	public void audioMenu_onKeyReleased(Object source, Object data){
		super.onKeyReleased(source, data);
	}
	public void audioMenu_onUnload(Object source, Object data) {
		onUnload(source, data);
	}


	//========================================( Base Menu Controller Overrides )===================================
	protected ControlContainer getMainContainer() {
		// The audio list is the container used by onFocus and by prepareKlist in openFromParent.
		return audioList;
	}
}
