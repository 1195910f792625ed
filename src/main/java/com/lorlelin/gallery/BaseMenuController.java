/*
 * Base controller for menu screens: onInit fills the control maps through the GenerateControlsInfo
 * hook and works out a tracking menu path from the presentation id, and onLoad runs the
 * initControls and initMenuParameters hooks before dispatching on Setting.level to an open
 * variant. Left and right key holds run as a small state machine that shares enableHoldAnimation,
 * lastKeyPressed, keyReleaseTimerTickDuration and the shared PeriodicTicker, all guarded by
 * synchronized(this): startKeyHoldTimer arms it, onHoldTimerTick scrolls the main container, and
 * release, unload or resetHoldKeys disarm it. The rest handles commentary on/off button groups,
 * selector placement, centring of the binge main menu buttons, and a set of onOK handlers that
 * pass straight to MenuUtility.
 */
package com.lorlelin.gallery;

import app.core.Logger;
import app.ui.widget.ControlOwner;
import app.ui.widget.TickTimer;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.Drawable;
import app.ui.widget.ArrowControl;
import app.ui.widget.Renderer;
import app.ui.widget.transition.TransitionContainer;
import app.ui.EventBus;
import app.playback.state.Playlist;
import app.playback.state.DiscManager2;
import app.display.SceneManager;
import app.ui.controller.PresentationController;
import app.ui.tracking.Tracker;
import app.core.stream.AudioStreamInfo;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.FeatureKeys;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.PeriodicTicker;
import com.lorlelin.menu.Setting;
import com.lorlelin.menu4.EpisodeMenuController;
import com.lorlelin.menu4.ExtrasMenuController;
import com.lorlelin.transition.Transitions;
import com.lorlelin.layout.HorizontalLayout;
import com.lorlelin.layout.SlideTransition;
import com.lorlelin.control.ComponentList;
import com.lorlelin.m.paging.PageTransition;
import com.lorlelin.bdtrack.VenueClient;
import com.lorlelin.bdtrack.VenueClientWrapper;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Subclasses must supply getMainContainer. The empty methods GenerateControlsInfo, initControls,
 * initMenuParameters, openFromChild, openWithoutDraw, startHoldTimer, onOK and onClosed are hooks
 * they may override.
 */
public abstract class BaseMenuController extends PresentationController {
	protected Control leftArrow;
	protected Control rightArrow;
	protected Control timeBox;
	/**
	 * Set by startKeyHoldTimer when the main container is a TransitionContainer, and set back to
	 * null when it is not.
	 */
	private TransitionContainer listContainer; // initialized when needed. Possible null.
	float listTransitionSpeed;

	//user hold related - start
	protected int keyReleaseTimerTickDuration = 0;//Hold time should be reduced in animation for list. Duration will be set based on Transition/Layout.
	/**
	 * Key code of the key being held, or -1 for none. onHoldTimerTick acts only on VK_RIGHT or
	 * VK_LEFT, and onInit, key release, unload and resetHoldKeys reset it to -1.
	 */
	protected int lastKeyPressed = -1;
	protected boolean enableHoldAnimation = false;
	// Variable to see if we need to refresh UI after timer tick based on the transition being used. Default value is false.
	protected boolean isRequireDrawOnHold = false;
	/**
	 * Shared ticker instance: startKeyHoldTimer starts it with this controller, and key release,
	 * unload and resetHoldKeys stop it.
	 */
	protected PeriodicTicker holdTimerThread = PeriodicTicker.getInstance();
	//user hold related - end

	// Hashtable to hold adjacent controls
		protected HashMap adjacentControls;

	protected boolean setParentBGInvisible=false;

	/**
	 * Keyed by control id string. The value for a control in OPEN_MENU_GROUP is passed to
	 * MenuUtility.openMenuItem as the menu to open.
	 */
	protected HashMap mControlInfoMap;//Map the control to command/action. 
	/**
	 * Keyed by control id string. Only the value "OPEN_MENU_GROUP" is acted on, by onKeyPressed
	 * for up and right keys.
	 */
	protected HashMap mControlGroupsMap;// maps controls of the same action, like Open Settings on Up Arrow in the main menu

	/**
	 * While this timer is running, navigateToControl returns the source control unchanged.
	 * onUnload stops it and sets it to null.
	 */
	protected TickTimer startHoldTimer;// initialized when needed. Possible null. for keyReleaseTime basic stage

	// for showing/hiding instructions
	protected ControlContainer instructions = null;
	/**
	 * Id prefix, compared without regard to case, of the sflist button that shows the instructions
	 * panel; while null, showHideInstructions does nothing.
	 */
	protected String instructionsBtnID = null;
	/**
	 * An empty value means the tracking path has not been worked out yet; onInit computes it only
	 * in that case.
	 */
	protected String bdTrackName = "";

	protected	String MainMenuContainerID = "MainMenuContainer";
	/**
	 * centerBingeMainMenuButtons overwrites this with the id of the last button it places in the
	 * main menu container.
	 */
	protected	String topMenuRightMostButtonID = MenuUtility2.tm_ExtrasButtonID;

	/**
	 * Fallback ids returned by getCorrespondingCommOnID and getCorrespondingCommOffID when the
	 * given id lacks the _ADLG or _ACOM marker.
	 */
	protected String defCommOnID = "eng_ACOM_";
	protected String defCommOffID = "eng_ADLG_";

	// added to show/hide new "Data Options" button in Audio/Subtitle menu
	protected String dataOptionsButtonID = MenuUtility2.dataOptionsButtonID;
	protected String dataOptionsSelectorID = MenuUtility2.dataOptionsSelectorID;

	/**
	 * The maps are built before the tracking path is worked out so that a subclass's
	 * GenerateControlsInfo sees fresh empty maps on every init.
	 */
	protected void onInit(Object sender, Object eventData) {

		presentation.setActive(true);

		// Setting last key pressed to initial state
		lastKeyPressed = -1;
		// Re-init clears any hold left over from a previous life of this presentation, so stale
		// key state cannot trigger scrolling.
		enableHoldAnimation = false;

		adjacentControls = new HashMap();

		mControlInfoMap = new HashMap();
		mControlGroupsMap = new HashMap();
		GenerateControlsInfo();

		// added to create BDTrack menu path.
		if (VenueClientWrapper.getInstance().isEnabled() &&
		      (bdTrackName.equals("")) &&
		      (presentation.getId().toLowerCase().indexOf("firsttier") == -1)) {
			// The path is worked out only when tracking is enabled, no name has been set yet, and
			// the presentation id does not contain "firsttier". menuPath stays null unless the
			// owner's controller supplies a prefix.
			String menuPath = null;

			// The owner's controller decides the prefix. Under template type 3 the name comes from
			// an episode or extras menu controller; otherwise a FirstTierMenu owner gives "".
			EventBus eb = presentation.getOwner();
			if (eb != null) {
				if (MenuUtility2.TEMPLATE_TYPE == 3) {
					if (eb.getController() instanceof EpisodeMenuController) {
						menuPath = ((EpisodeMenuController)eb.getController()).bdTrackName;
					} else if (eb.getController() instanceof ExtrasMenuController) {
						menuPath = ((ExtrasMenuController)eb.getController()).bdTrackName;
					}
				} else {
					// In binge UI with the menu state inactive, a null prefix makes
					// AutoAdjustBDTrackName use "special_features". Otherwise "" yields paths that
					// start with "/", such as "/gallery".
					if (eb.getController() instanceof FirstTierMenu) {
						 if(MenuUtility2.isBingeUI() && !(MenuUtility.isMenuStateActive())){
							menuPath = null;
						}else{
							menuPath = "";
						}
					}
				}
			}

			// For example, presentation id "Gallery_Main" with a null prefix gives
			// "special_features/gallery"; with "" it gives "/gallery".
			bdTrackName = AutoAdjustBDTrackName(menuPath, presentation.getId());
		}
		// Runs outside the if above, so every init sends a log with whatever name is current,
		// including when tracking was not enabled.
		VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName));
		// Called last so it searches the controls already present on the presentation.
		setInstructions();
	}

	/**
	 * Removes the Data Options button when the tracking client is not connected or legacy mode is
	 * set. In binge UI this applies only to the audio or subtitle menu and also removes its
	 * selector from the presentation; otherwise it applies only to the setup menu and removes just
	 * the button from the main container.
	 */
	public void showHideDataOptionsButton() {
		if(MenuUtility2.isBingeUI()) {
			// added to show/hide new "Data Options" button in Audio/Subtitle menu
			boolean isAudioSubtitleMenu = presentation.getId().equalsIgnoreCase(MenuNames.AUDIO_MENU);
			boolean isSubtitleMenu = presentation.getId().equalsIgnoreCase(MenuNames.SUBTITLE_MENU);
			if(isAudioSubtitleMenu || isSubtitleMenu) {
				Control dataOptionsButton = presentation.findControl(dataOptionsButtonID);
				Control dataOptionsSelector = presentation.findControl(dataOptionsSelectorID);
				if ((dataOptionsButton != null)) {
					if (!VenueClient.getInstance().isConnected()
						|| MenuUtility2.BDTRACK_LEGACY_MODE) {
						presentation.removeControl(dataOptionsButton);
						if (dataOptionsSelector != null) {
							presentation.removeControl(dataOptionsSelector);
						}
						Logger.log("BDTrack: \"Data Options\" button removed from menu.", 50);
					}
				}
			}
		} else {
			if (presentation.getId().equalsIgnoreCase(MenuNames.SETUP_MENU)) {
				Control dataOptionsButton = presentation.findControl(dataOptionsButtonID);
				if ((dataOptionsButton != null)) {
					if (!VenueClient.getInstance().isConnected()
						|| MenuUtility2.BDTRACK_LEGACY_MODE) {
						getMainContainer().removeItem(dataOptionsButton);
						Logger.log("BDTrack: \"Data Options\" button removed from menu.", 50);
					}
				}
			}
		}
	}

	public String getBDTrackName() {
		return bdTrackName;
	}

	protected void GenerateControlsInfo() {
	}

	// added to create BDTrack menu path based on FPL IDs.
	protected String AutoAdjustBDTrackName(String menuName, String menuID) {
		// The lowercased presentation id is tested against substrings in a fixed order, and the
		// first match wins. Specific ids therefore come first: "featurettes2_playall" hits the
		// featurettes2 play_all branch before "featurettes2", which in turn comes before plain
		// "featurettes". The menuName prefix is dropped for feature_select, moments and
		// cast_crew_01.
		String myName = "";

		// A null prefix is treated as the special features menu; an empty prefix is kept and
		// yields a leading "/".
		if (menuName == null)
			menuName = "special_features";

		if ((presentation.getId().toLowerCase().indexOf("playmovie") != -1) ||
		     (presentation.getId().toLowerCase().indexOf("play_feature") != -1) ||
		     (presentation.getId().toLowerCase().indexOf("play_movie") != -1)) {
			myName = "feature_select";
		} else if ((presentation.getId().toLowerCase().indexOf("deleted_scenes_playall") != -1) ||
		     (presentation.getId().toLowerCase().indexOf("deletedscenesplayall") != -1)) {
			myName = menuName + "/deleted_scenes/play_all";
		} else if ((presentation.getId().toLowerCase().indexOf("deleted_scenes") != -1) ||
		     (presentation.getId().toLowerCase().indexOf("deletedscenes") != -1)) {
			myName = menuName + "/deleted_scenes";
		} else if (presentation.getId().toLowerCase().indexOf("gallery") != -1) {
			myName = menuName + "/gallery";
		} else if ((presentation.getId().toLowerCase().indexOf("featurettes_playall") != -1) ||
		     (presentation.getId().toLowerCase().indexOf("featurettesplayall") != -1) ||
		     (presentation.getId().toLowerCase().indexOf("featurettes1playall") != -1) ||
		     (presentation.getId().toLowerCase().indexOf("featurettes1_playall") != -1)) {
			myName = menuName + "/featurettes1/play_all";
		} else if ((presentation.getId().toLowerCase().indexOf("featurettes2playall") != -1) ||
		     (presentation.getId().toLowerCase().indexOf("featurettes2_playall") != -1)) {
			myName = menuName + "/featurettes2/play_all";
		} else if (presentation.getId().toLowerCase().indexOf("featurettes2") != -1) {
			myName = menuName + "/featurettes2";
		} else if (presentation.getId().toLowerCase().indexOf("featurettes") != -1) {
			myName = menuName + "/featurettes1";
		} else if ((presentation.getId().toLowerCase().indexOf("trailers") != -1) ||
		     (presentation.getId().toLowerCase().indexOf("preview") != -1)) {
			myName = menuName + "/trailers";
		} else if ((presentation.getId().toLowerCase().indexOf("commentary2") != -1) ||
		     (presentation.getId().toLowerCase().indexOf("commentary_2") != -1)) {
			myName = menuName + "/commentary2";
		} else if (presentation.getId().toLowerCase().indexOf("commentary") != -1) {
			myName = menuName + "/commentary1";
		} else if (presentation.getId().toLowerCase().indexOf("moments") != -1) {
			myName = "moments";
		} else if ((presentation.getId().toLowerCase().indexOf("cast_crew") != -1) ||
		     (presentation.getId().toLowerCase().indexOf("castcrew") != -1) ||
		     (presentation.getId().toLowerCase().indexOf("castandcrew") != -1)) {
			myName = "cast_crew_01";
		}

		// if we don't find a 'standard' name for this menu, then simple
		// use the presentation ID as the module name
		if (myName.equals("")) {
			// Fallback example: prefix "extras" and id "Bonus_Menu" give "extras/bonus_menu".
			myName =  menuName + "/" + presentation.getId().toLowerCase();
			Logger.warn("AutoAdjustBDTrackName(): WARNING: No standard name found for menu so using presentation ID: " + presentation.getId().toLowerCase());
		}

		return myName;
	}

	/**
	 * Uses the main container; the overload below does nothing when given null.
	 */
	public void setVAMWithCommArray() {
		ControlContainer cc = getMainContainer();
		setVAMWithCommArray(cc);
	}

	/**
	 * Records in the shared MenuUtility2.VamsWithComm list every control id that starts with "SF_"
	 * whose playlist has an audio stream of type "ACOM". Ids without a playlist or without audio
	 * streams are skipped.
	 */
	public void setVAMWithCommArray(ControlContainer cc) {
		if (cc != null) {
			for (int i = 0; i < cc.getControls().size(); i++) {
				Control ctrl = cc.getControlAt(i);
				if (ctrl.getId().indexOf("SF_") == 0) {
					String fplId = ctrl.getId();

					// prevent multiple VAMs from being added to an array of VAMs with commentary
					if (!MenuUtility2.VamsWithComm.contains(fplId)) {
						Playlist pl = MenuUtility.findPlaylist(fplId);
						if (pl != null) {
							AudioStreamInfo[] aStreams = pl.getAudioStreams();
							if (aStreams != null) {
								for (int j = 0; j < aStreams.length; j++) {
									if ("ACOM".equals(aStreams[j].streamType)) {
										MenuUtility2.VamsWithComm.add(fplId);
										Logger.info("Adding VAM with commentary to VamsWithComm array: " + fplId);
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Builds the maps lazily if onInit has not run yet, so lookups made before init still see
	 * GenerateControlsInfo's entries. A missing key returns null.
	 */
	public Object getControlInfoFromMap(Object key){
		if (mControlInfoMap == null){
			mControlInfoMap = new HashMap();
			mControlGroupsMap = new HashMap();
			GenerateControlsInfo();
		}
		return mControlInfoMap.get(key);
	}


	/**
	 * Same lazy initialisation as getControlInfoFromMap; both maps are created together, keyed on
	 * mControlInfoMap being null.
	 */
	public Object getControlGroupFromMap(Object key){
		if (mControlInfoMap == null){
			mControlInfoMap = new HashMap();
			mControlGroupsMap = new HashMap();
			GenerateControlsInfo();
		}
		return mControlGroupsMap.get(key);
	}

	// returns the controls in the current container
	public LinkedList getMainContainerControls() {
		// Falls back to the presentation's top-level control list when no main container exists.
		LinkedList resultControls;
		ControlContainer mainContainer = getMainContainer();

		if (mainContainer != null) {
			resultControls = mainContainer.getControls();
		} else {
			resultControls = presentation.controls;
		}

		return resultControls;
	}

	protected void hideNavigationArrows() {
		hideArrow(leftArrow);
		hideArrow(rightArrow);
	}

	public void hideArrow(Control arrow) {
		adjustArrowVisibility(arrow, false);
	}

	/**
	 * Alpha is reset to 1 so an arrow that an earlier transition faded out becomes fully opaque
	 * again, not just visible.
	 */
	public void showArrow(Control arrow) {
		adjustArrowVisibility(arrow, true);
		if (arrow != null) {
			arrow.setAlpha(1.0f);
		}
	}

	/**
	 * A null arrow is ignored, so callers may pass fields that were never found.
	 */
	protected void adjustArrowVisibility(Control arrow, boolean visibility) {
		if (arrow != null) {
			arrow.setVisible(visibility);
		}
	}


	/**
	 * Chooses the hold-scroll tick interval from the main container's layout and starts the
	 * ticker. Called again while a hold is active, it does nothing, so the ticker is not
	 * restarted.
	 */
	protected void startKeyHoldTimer(Object sender, Object eventData) {

		synchronized (this) {

			if (!enableHoldAnimation) {
				ControlContainer containerToScroll = getMainContainer();

				// Example: a HorizontalLayout showing 5 of 8 items is not fully visible and,
				// without a ComponentList layout, scrolls every tick; one showing 8 of 8 uses the
				// 15-tick interval with a refresh after each step.
				if (containerToScroll instanceof TransitionContainer) {

					boolean isAllItemsVisible = false;

					listContainer =
					    (TransitionContainer)containerToScroll;

					if (listContainer.getLayout() instanceof HorizontalLayout
					    && ((HorizontalLayout)listContainer.getLayout()).getVisibleItems().size()
					       == listContainer.getControls().size()) {
						isAllItemsVisible = true;
					}

					// The 1-tick branch leaves isRequireDrawOnHold at whatever value it already
					// holds.
					if (!isAllItemsVisible &&
					    !(listContainer.getLayout() instanceof ComponentList)) {

						// When use uses the navigation, partially visible items in the list will be animated as fast as possible
						keyReleaseTimerTickDuration = 1;

					} else {
						// When the user uses the navigation, the items in the
						// list will be animated for every 15 ticks....
						isRequireDrawOnHold = true;
						keyReleaseTimerTickDuration = 15;
					}

				} else {

					// Variable to see if we need to refresh UI after timer tick based on the transition
					// being used. Default value is false.
					isRequireDrawOnHold = true;
					keyReleaseTimerTickDuration = 15;
					// Cleared so onKeyReleased does not act on a container from an earlier hold.
					listContainer = null;

				}

				// Once this is true, navigateToControl stops normal focus moves and
				// onHoldTimerTick starts stepping.
				enableHoldAnimation = true;

				holdTimerThread.start(this);

			}

		}
	}





	/**
	 * initControls and initMenuParameters always run first, even when eventData is null. Only a
	 * Setting selects an open variant: level 1 opens from the parent, 2 from a child, 3 and 6 use
	 * openDraw, 4 uses openWithoutDraw, and any other level does nothing further.
	 */
	protected void onLoad(Object sender, Object eventData) {

		int openLevel = 0;

		// Initializing controls
		initControls();

		// Initializing Menu Parameters
		initMenuParameters();

		if (eventData == null) {

			return;

		}


		if (eventData instanceof Setting) {

			Setting setting = (Setting)eventData;
			openLevel = setting.level;

			if (1 == openLevel) {
				openFromParent(sender, eventData);

			} else if (2 == openLevel) {

				openFromChild(sender, eventData);
			} else if (3 == openLevel) {

				openDraw(sender, eventData);

			} else if (6 == openLevel) {
				openDraw(sender, eventData);

			} else if (4 == openLevel) {
				openWithoutDraw(sender, eventData);


			}


		}

	}

	/**
	 * The list is reset before it fades in, so controls left mid-fade by an earlier exit start
	 * again from the default state.
	 */
	protected void openFromParent(Object sender, Object eventData) {

		Transitions.resetList(presentation.controls, false);
		Transitions.fadeListDefault(presentation.controls, true);


	}
	// prepares the klist array.
	protected void prepareKlist (ControlContainer menuContainer ){

		// Only acts on a TransitionContainer. Its transition is cast to PageTransition whenever an
		// arrow or the time box is set, so in that case the transition must be a PageTransition.
		// The arrows are hidden first and the transition decides when to show them.
		if ((menuContainer == null) || (!(menuContainer instanceof TransitionContainer))) return;
		if (rightArrow!= null)  rightArrow.setVisible(false);
		if (leftArrow != null) leftArrow.setVisible(false);


		if (menuContainer != null) {

			if (rightArrow!= null)
				((PageTransition) ((TransitionContainer)
				    menuContainer).getTransition()).setNextArrow(rightArrow);

			if (leftArrow != null)
				((PageTransition) ((TransitionContainer)
				    menuContainer).getTransition()).setPrevArrow(leftArrow);

			if (timeBox != null)
				((PageTransition) ((TransitionContainer)
				    menuContainer).getTransition()).setTimeBox(timeBox);

			//Resetting index of the main container of current menu
			if (getMainContainer() != null && (menuContainer instanceof TransitionContainer)
				&& !((TransitionContainer)menuContainer).getLayout().getItems().contains(menuContainer.getFocusedControl()))
				((TransitionContainer)menuContainer).getLayout().insertAfter(menuContainer.getPreviousFocus(),
				    menuContainer.getFocusedControl());

			//Initializing animation
			if (menuContainer instanceof TransitionContainer) {
				// Runs the first page transition from the previous focus to the focused control,
				// after the focused control has been placed back into the layout items if it was
				// missing.
				if (((TransitionContainer)menuContainer).getTransition() instanceof PageTransition)
					((PageTransition)((TransitionContainer)menuContainer).getTransition()).applyTransition(
					    menuContainer.getPreviousFocus(), menuContainer.getFocusedControl(),
					    menuContainer.getFocusedControl(),
					    ((TransitionContainer)menuContainer).getLayout());
			}
		}

	}
	protected void openFromChild(Object sender, Object eventData) {

	}

	/**
	 * Needs a non-null main container. It clears the selection and disables focus so the menu
	 * opens with nothing highlighted.
	 */
	protected void openWithoutSelection(Object sender, Object eventData) {
		ControlContainer container = getMainContainer();

		container.clearSelection();
		container.setFocusEnabled(false);
	}

	/**
	 * Restores the button saved for this presentation in MenuUtility.savedMenus (presentation id
	 * to button id). When restoreSubs is set, the saved button is picked only after
	 * selectNextVamButton has run.
	 */
	protected void openDraw(Object sender, Object eventData) {
		if (MenuUtility.savedMenus.containsKey(presentation.getId())){
			ControlContainer container = getMainContainer();
			presentation.setActiveContainer(container);
		
			String num = "";

			String item = (String)MenuUtility.savedMenus.get(presentation.getId());
			
			Control btn = presentation.findControl((String)item);

			// A missing saved button leaves the current selection as it is.
			if (btn != null && MenuUtility.restoreSubs==false){
				
				
				if (container instanceof TransitionContainer) {
					((TransitionContainer)container).selectItem(btn);
				}
				else {
					container.selectItem(btn);
				}

			}
			
			if (eventData instanceof Setting) {
				// selectNextVamButton may change the saved entry, so the id is read again before
				// it is selected.
				if (MenuUtility.restoreSubs==true){

					MenuUtility.selectNextVamButton(container);

					item = (String)MenuUtility.savedMenus.get(presentation.getId());
					btn = presentation.findControl((String)item);

					if (btn != null) {

						
						if (container instanceof TransitionContainer) {
							((TransitionContainer)container).selectItem(btn);
						} else {
							container.selectItem(btn);
						}
					}

				}
			}




		}
	}
	/**
	 * Like the two-argument openDraw, but if the saved button is not in the given container, the
	 * button mapped to it in adjacentControls is selected instead; a missing mapping selects
	 * nothing. The container argument must be non-null.
	 */
	protected void openDraw(Object sender, Object eventData, ControlContainer container) {
		if (MenuUtility.savedMenus.containsKey(presentation.getId())) {
			ControlContainer c = getMainContainer();
			presentation.setActiveContainer(c);
			String num = "";

			String item =
			    (String)MenuUtility.savedMenus.get(presentation.getId());
			Control btn = presentation.findControl((String)item);

			if (!container.getControls().contains(btn)) {
				btn = (Control)adjacentControls.get(btn);
			}

			if (btn != null) {

				if (c instanceof TransitionContainer) {
					((TransitionContainer)c).selectItem(btn);
				} else {
					c.selectItem(btn);
				}
			}
		}

		// In template 1 UI, level 6 hides the main container, whether or not a saved entry was
		// found.
		if (MenuUtility2.isTemplate1UI()&& (eventData instanceof Setting)) {
				Setting setting = (Setting)eventData;
				if (setting.level == 6) {
				getMainContainer().setVisible(false);
			}
		}
	}


	/**
	 * A saved button id for this presentation overrides setting.title before the lookup. The list
	 * is shown even when eventData is not a Setting.
	 */
	protected void onActivate(Object sender, Object eventData) {

		if (eventData instanceof Setting) {
			Setting setting = (Setting)eventData;
			ControlContainer container = getMainContainer();
			presentation.setActiveContainer(container);
			
			if (MenuUtility.savedMenus.containsKey(presentation.getId()))
				setting.title = (String)MenuUtility.savedMenus.get(presentation.getId());
			
			Control btn = presentation.findControl((String)setting.title);
			if (btn != null) {
				
				if (container instanceof TransitionContainer) {
					((TransitionContainer)container).selectItem(btn);
				}
				else {
					container.selectItem(btn);
				}
			}
		}

		Transitions.showList(presentation.controls);
	}

	/**
	 * Deactivation runs the same cleanup as unload, including the exit fade.
	 */
	protected void onDeactivate(Object sender, Object eventData) {
		onUnload(sender, eventData);
	}

	protected void openWithoutDraw(Object sender, Object eventData) {
	}

	/**
	 * Passing the string "no" as eventData skips the exit fade; the hold state is cleared in every
	 * case.
	 */
	protected void onUnload(Object sender, Object eventData) {
		if(!"no".equals(eventData)) applyExitAnimation();

		synchronized (this) {
			holdTimerThread.stop();
			if (startHoldTimer != null) {
				startHoldTimer.stop();
				// Nulled so navigateToControl's running check no longer applies after unload.
				startHoldTimer = null;
			}

			enableHoldAnimation = false;
			lastKeyPressed = -1;
		}
	}

	protected void applyExitAnimation() {
		Transitions.fadeListDefault(presentation.controls, false);
	}

	protected void initMenuParameters() {
	}

	protected void initControls() {
	}


	// added main container to prevent code duplication between View All and
	// NonViewAll menus.
	protected abstract ControlContainer getMainContainer();

	/**
	 * While a hold is pending or scrolling, returns the source control unchanged, so only the hold
	 * ticker moves focus.
	 */
	public Control navigateToControl(Control from, int keycode) {

		if ((startHoldTimer != null) && (startHoldTimer.isRunning())) {
			return from;

		}

		if ((enableHoldAnimation)) {

			return from;

		} else {
			return super.navigateToControl(from, keycode);
		}
	}

	/**
	 * Ignored while the presentation is not interactive. Up and right open the menu mapped to the
	 * focused control when its group is OPEN_MENU_GROUP, up in template 2 UI and right in binge
	 * UI. Down and left close or deactivate screens. Left and right both call the startHoldTimer
	 * hook first.
	 */
	protected void onKeyPressed(Object sender, Object eventData) {
		if(!presentation.isInteractive()){
			return;
		}
		KeyEvent e = (KeyEvent)eventData;
		switch (e.getKeyCode()) {

		case KeyEvent.VK_UP:
			if (MenuUtility2.isTemplate2UI()){
				// Assumes the main container has a focused control.
				Control srcControl = getMainContainer().getFocusedControl();
				String controlGroup = (String)getControlGroupFromMap(srcControl.getId());
				if (controlGroup != null){
					if (controlGroup.equals("OPEN_MENU_GROUP")) {
						String mediaId = (String)getControlInfoFromMap(srcControl.getId());
						Tracker.trackActivate();
						MenuUtility.openMenuItem(mediaId, presentation, (Object)srcControl, eventData);
					}
				}
			}

			break;
		case KeyEvent.VK_DOWN:
			// In binge UI the down key does nothing here.
			if (MenuUtility2.isBingeUI()){
				return;
			}

			if(presentation.getOwner() != null){
				// With the credits popup showing, the current screen is deactivated instead of
				// closing this presentation.
				if(MenuUtility.isCreditsPopupVisible()){
					ScreenManager.getInstance().deactivateScreenFrom(ScreenManager.getInstance().getCurrentScreen(), ScreenManager.getInstance().getCurrentScreen(), null, false);
				}else{
					Tracker.trackSelect();
					//The parameters to the call here -  presentation, presentation signifies that the "cancel" button
					// should be triggered.
					ScreenManager.getInstance().closeScreenFrom(presentation, presentation, null, false);
				}
			}

			break;
       case KeyEvent.VK_LEFT:

			// Start of Key Hold timer control based on the key code
			startHoldTimer(sender, eventData);
			// In binge UI, left with the credits popup showing deactivates the current screen;
			// otherwise it closes this presentation unless the focused control is itself a
			// container.
			if (MenuUtility2.isBingeUI() && presentation.getOwner() != null) {
				if (MenuUtility.isCreditsPopupVisible()) {
					ScreenManager.getInstance().deactivateScreenFrom(ScreenManager.getInstance().getCurrentScreen(), ScreenManager.getInstance().getCurrentScreen(), null, false);
					break;
				}
				Tracker.trackSelect();
				if (!(getMainContainer().getFocusedControl() instanceof ControlContainer)) {
					ScreenManager.getInstance().closeScreenFrom(presentation, presentation, null, false);
				}
			}

			break;
       case KeyEvent.VK_RIGHT:

			// Start of Key Hold timer control based on the key code
			startHoldTimer(sender, eventData);
			// Same open-menu logic as the up key, for binge UI.
			if (MenuUtility2.isBingeUI()) {
				Control srcControl = getMainContainer().getFocusedControl();
				String controlGroup = (String) getControlGroupFromMap(srcControl.getId());
				if (controlGroup != null) {
					if (controlGroup.equals("OPEN_MENU_GROUP")) {
						String mediaId = (String) getControlInfoFromMap(srcControl.getId());
						Tracker.trackActivate();
						MenuUtility.openMenuItem(mediaId, presentation, (Object) srcControl, eventData);
					}
				}

			}

			break;
		}


	}

	protected void startHoldTimer(Object sender, Object eventData) {

	}

	protected void onOK(Object sender, Object eventData) {

	}


	protected void onClosed(Object sender, Object eventData) {

	}

	/**
	 * Arrows start hidden on open; showHideArrowsBasedonVisibleButtons or showArrow shows them
	 * again.
	 */
	protected void onOpened(Object sender, Object eventData){
		hideLeftRightArrows();
	}

	protected void onKeyReleased(Object sender, Object eventData) {

		if(!presentation.isInteractive()){
			return;
		}
		synchronized (this) {

			// Only releasing the key stored in lastKeyPressed stops the hold, so releasing some
			// other key during a hold does not stop scrolling.
			KeyEvent e = (KeyEvent)eventData;

			// When the held key is released, the hold animation is stopped

			if (e.getKeyCode() == lastKeyPressed) {

                if (startHoldTimer != null) {
					startHoldTimer.stop();
				}

				holdTimerThread.stop();
				enableHoldAnimation = false;
				lastKeyPressed = -1;

				if (listContainer != null) {
					boolean isSlideTransition = listContainer.getTransition() instanceof SlideTransition;
				}
			}

		}
	}

	// makes sure that the hold timers are fully stopped
	public void resetHoldKeys(){
		// Stops both timers whichever key is held. Unlike onUnload, it leaves the startHoldTimer
		// field set.
		synchronized (this) {
		if (startHoldTimer != null) {
				startHoldTimer.stop();
		}
		if(holdTimerThread !=null){
			holdTimerThread.stop();
		}
		enableHoldAnimation = false;
		lastKeyPressed = -1;
		}
	}

	/**
	 * When the startHoldTimer fires, the hold switches to continuous scrolling only if the key is
	 * still down; a release in the meantime will have reset lastKeyPressed to -1.
	 */
	public final void startHoldTimer_onTimerTick(Object sender,
	                     Object eventData) {


		synchronized (this) {

			if (lastKeyPressed != -1) {

				startKeyHoldTimer(sender, eventData);

			}

		}
	}


	/**
	 * Delegates with null eventData, so the stream branch of the two-argument form then gets a
	 * null control.
	 */
	protected void onOKTarget(Control sender) {

		onOKTarget(sender, null);
	}

	/**
	 * Processes the specified target according to the prefix of its ID.
	 *  
	 * @param sender sender
	 * @param eventData eventData
	 */
	protected void onOKTarget(Control sender, Object eventData) {

		// Only SkinnedWidget senders are handled. The id is split on "_" and its first token,
		// lowercased, picks the action.
		if (!(sender instanceof SkinnedWidget)) {
			return;
		}
		
		String target = sender.getId();
		
		if ((target != null) && (!"".equals(target))) {
			StringTokenizer tokens = new StringTokenizer(target, "_", false);
			// An id with no "_" after "playlist" or "stream" makes the next nextToken call throw
			// NoSuchElementException.
			String prefix = tokens.nextToken().toLowerCase();

			// playlist menu
			if (prefix.equals("playlist")) {
				// check if next token in fplId
				String suffix = tokens.nextToken().toLowerCase();
				if (suffix.equals("sf")) {
					// Keeps the original case. For example, "playlist_SF_Intro" plays "SF_Intro",
					// and "menu_Settings" opens "Settings".
					String sfFplId = target.substring(prefix.length()+1);
					MenuUtility.playPlaylistDirect(sfFplId, sender, null, presentation);
				}
			}
			// (sub)menu
			else if (prefix.equals("menu")) {
				String menuId = target.substring(prefix.length() + 1);
				MenuUtility.openMenuItem(menuId, presentation, (Object)sender, (Object)null);
			} else if (prefix.equals("stream")) {
				// For example, "stream_audio_eng" applies audio stream "eng", and eventData is
				// cast to Control as the related control.
				String streamType = tokens.nextToken().toLowerCase();
				if (streamType.equals("audio")) {
					MenuUtility.applyStreamSelectionFor(tokens.nextToken(), sender, (Control)eventData,  false);
				} else if (streamType.equals("subtitle")) {
					MenuUtility.applyStreamSelectionFor(tokens.nextToken(), sender, (Control)eventData,  true);
				}
			} else if (prefix.equals("title")) {
				// nothing to do for titles
			}
		}
	}

	/**
	 * Steps the main container one item each time the tick count is a multiple of
	 * keyReleaseTimerTickDuration. With 15, ticks 0, 15 and 30 each move one item; with 1 every
	 * tick moves.
	 */
	public void onHoldTimerTick(int tick) {


		// The non-interactive check runs outside the lock and skips the step entirely.
		if (!presentation.isInteractive()) return;
		synchronized (this) {
			if (enableHoldAnimation && (0 == tick
			                            % keyReleaseTimerTickDuration)) {
				// In popup mode each step posts resetPUTimer so a long hold keeps the popup open.
				if (MenuUtility2.isPopupMode) {
					ScreenManager.getInstance().postEvent("", "resetPUTimer");
				}
				ControlContainer containerToScroll =
				    getMainContainer();
				if (containerToScroll != null) {
					if (lastKeyPressed == KeyEvent.VK_RIGHT) {
						containerToScroll.moveNext(KeyEvent.VK_RIGHT);
						// A redraw is forced only for transitions that need it, as chosen by
						// startKeyHoldTimer.
						if (isRequireDrawOnHold) {
							Renderer.getInstance().refresh();
						}
					} else if (lastKeyPressed == KeyEvent.VK_LEFT) {
						containerToScroll.movePrevious(KeyEvent.VK_LEFT);
						if (isRequireDrawOnHold) {
							Renderer.getInstance().refresh();
						}

					}
				}

			}

		}
	}


	public void showHideArrowsBasedonVisibleButtons() {

		// Looks up the arrows again by fixed ids on each call and overwrites the fields. A control
		// with either id must be an ArrowControl, and nothing changes unless both exist.
		rightArrow = (ArrowControl)presentation.findControl("right_Arrow");
		leftArrow = (ArrowControl)presentation.findControl("left_Arrow");

		if (rightArrow == null || leftArrow == null)
			return;

		ControlContainer containerToScroll = getMainContainer();

		if (containerToScroll instanceof TransitionContainer) {


			TransitionContainer transitionContainer = (TransitionContainer)containerToScroll;

			if ((transitionContainer.getLayout() instanceof HorizontalLayout)) {

				int visibleItems = ((HorizontalLayout)transitionContainer.getLayout()).getVisibleItems().size();
				int availableItems = transitionContainer.getControls().size();

				// Example: 4 visible of 6 items shows both arrows, and 6 of 6 hides both. Layouts
				// other than HorizontalLayout leave the arrows unchanged.
				if (visibleItems>=availableItems){
								rightArrow.setVisible(false);
								leftArrow.setVisible(false);
				}
				else {
						rightArrow.setVisible(true);
								leftArrow.setVisible(true);
				}
			}

		}
	}


	public void hideLeftRightArrows() {

		if (rightArrow != null)
			rightArrow.setVisible(false);


		if (leftArrow != null)
			leftArrow.setVisible(false);


	}



	/**
	 * Removes from the container each listed id found on the presentation; entries that are not
	 * Strings and ids not found are skipped.
	 */
	protected void hideButtonsByName(ArrayList buttonIDs,
	                 TransitionContainer container) {

		if (container == null || buttonIDs == null || buttonIDs.size() == 0)
			return;

		Iterator i = buttonIDs.iterator();

		while (i.hasNext()) {

			Object obj = i.next();

			if (obj instanceof String) {

				String btnId = (String)obj;
				Control btn = presentation.findControl(btnId);

				if (btn != null) {

					container.removeItem(btn);

				}

			}

		}


	}



	/**
	 * Same effect as the up branch of onKeyPressed but driven by the sender control: arrows are
	 * hidden before the menu opens. It reads mControlInfoMap directly, so the map must already
	 * exist, and the sender must be a Control.
	 */
	protected void OpenMenuOnUpKey(Object sender, Object eventData) {
		// Open Settings Menu or Extras Menu based on the Item used and the particular
		// Control ID associated with the Menu


		if(!presentation.isInteractive()){
			return;
		}

		if ((eventData != null) &&(eventData instanceof KeyEvent)){
			if (((KeyEvent)eventData).getKeyCode() == KeyEvent.VK_UP){

				if (MenuUtility2.isTemplate2UI()){
					Object ControlInfo  = (Object)mControlInfoMap.get(((Control)sender).getId());
					// Null or empty entries mean the control opens nothing.
					if ((ControlInfo!=null) && (!"".equals(ControlInfo))) {
						hideLeftRightArrows();
						Tracker.trackActivate();
						MenuUtility.openMenuItem((String)ControlInfo, presentation, sender, eventData);
					}
				}
			}
		}
	}


	/**
	 *  Default transactionStart handler. Removes key listeners
	 *
	 * @param sender
	 * @param eventData
	 */

	public void transaction_onTransactionStart(Object sender,
	                     Object eventData) {


		// Detaching the ScreenManager key listener from the scene container keeps key events from
		// reaching screens while a transaction runs.
		synchronized (this) {
			// removing the key Listener that will handle the key events on hold.
			SceneManager.getContainer().removeKeyListener(ScreenManager.getInstance());
		}
	}


	/**
	 *  Default transactionEnd handler. Adds key listeners again
	 *
	 * @param sender
	 * @param eventData
	 */

	public void transaction_onTransactionEnd(Object sender,
	                     Object eventData) {

		// Removing before adding leaves a single registration whether or not the start handler ran
		// first.
		synchronized (this) {

			// removing the key Listener that will handle the key events on hold.
			SceneManager.getContainer().removeKeyListener(ScreenManager.getInstance());

			// adding the key Listener again
			SceneManager.getContainer().addKeyListener(ScreenManager.getInstance());
		}

	}

/**
 * SF_Play for FPL_ based on Title
 */

public void SF_PlayAll_onOK(Object sender, Object eventData) {
  // The A to D variants below make the identical call.
  MenuUtility.playVamPlayAllInternal(sender,eventData,presentation,true);
}


public void SF_PlayAll_A_onOK(Object sender, Object eventData) {
	  MenuUtility.playVamPlayAllInternal(sender,eventData,presentation,true);
}

public void SF_PlayAll_B_onOK(Object sender, Object eventData) {
	  MenuUtility.playVamPlayAllInternal(sender,eventData,presentation,true);
}

public void SF_PlayAll_C_onOK(Object sender, Object eventData) {
	  MenuUtility.playVamPlayAllInternal(sender,eventData,presentation,true);
}

public void SF_PlayAll_D_onOK(Object sender, Object eventData) {
	  MenuUtility.playVamPlayAllInternal(sender,eventData,presentation,true);
}

public void previews_onOK(Object sender, Object eventData) {
	MenuUtility.playMenuTrailerInternal(sender,eventData,presentation,true);
}

public void Previews_onOK(Object sender, Object eventData) {
	MenuUtility.playMenuTrailerInternal(sender,eventData,presentation,true);
}

public void Previews_A_onOK(Object sender, Object eventData) {
	MenuUtility.playMenuTrailerInternal(sender,eventData,presentation,true);
}

public void Previews_B_onOK(Object sender, Object eventData) {
	MenuUtility.playMenuTrailerInternal(sender,eventData,presentation,true);
}

public void Previews_C_onOK(Object sender, Object eventData) {
	MenuUtility.playMenuTrailerInternal(sender,eventData,presentation,true);
}


public void Previews_D_onOK(Object sender, Object eventData) {
	MenuUtility.playMenuTrailerInternal(sender,eventData,presentation,true);
}

// Added for Data Options Button (Audio & Subtitle menus)
public void Data_Options_onOK(Object sender, Object eventData) {
	// In legacy mode the button should not exist, so the press is logged and ignored.
	if (MenuUtility2.BDTRACK_LEGACY_MODE) {
		Logger.log("BDTrack: Legacy mode is enabled but \"Data Options\" button exists. This is an invalid case.", 100);
		return;
	} else {
		// The flag is set before the state check, and cleared again at the end if the BDTRACK_CARD
		// state is not valid, so it does not linger.
		DiscManager2.getInstance().setValue("BDTRACK_CARD_FROM_MENU", "YES");
		if ((DiscManager2.getInstance().getState("BDTRACK_CARD")).isValid()) {
			DiscManager2.getInstance().setValue("previousState", "MAIN_MENU");
			DiscManager2.getInstance().gotoState("BDTRACK_CARD");
		} else {
			DiscManager2.getInstance().clearValue("BDTRACK_CARD_FROM_MENU");
		}
	}
}

/**
 *  SF_Gallery for FPL_ based on Title
 */

public void Gallery_onOK(Object sender, Object eventData) {
	// The unnumbered gallery handler behaves as gallery 1.
	this.Gallery_1_onOK(sender,eventData);
}


public void Gallery_1_onOK(Object sender, Object eventData) {
	// The index is zero-based: Gallery_N passes N - 1. The trivia handlers use the same mapping.
	MenuUtility.openGalleryMenu(sender, eventData, 0);
}
public void Gallery_2_onOK(Object sender, Object eventData) {
	MenuUtility.openGalleryMenu(sender, eventData, 1);
}

public void Gallery_3_onOK(Object sender, Object eventData) {
	MenuUtility.openGalleryMenu(sender, eventData, 2);
}

public void Gallery_4_onOK(Object sender, Object eventData) {
	MenuUtility.openGalleryMenu(sender, eventData, 3);
}

public void Gallery_5_onOK(Object sender, Object eventData) {
	MenuUtility.openGalleryMenu(sender, eventData, 4);
}

public void Gallery_6_onOK(Object sender, Object eventData) {
	MenuUtility.openGalleryMenu(sender, eventData, 5);
}

public void Gallery_7_onOK(Object sender, Object eventData) {
	MenuUtility.openGalleryMenu(sender, eventData, 6);
}

public void Gallery_8_onOK(Object sender, Object eventData) {
	MenuUtility.openGalleryMenu(sender, eventData, 7);
}

public void Gallery_9_onOK(Object sender, Object eventData) {
	MenuUtility.openGalleryMenu(sender, eventData, 8);
}

public void Gallery_10_onOK(Object sender, Object eventData) {
	MenuUtility.openGalleryMenu(sender, eventData, 9);
}

/**
 * SF_Trivia for FPL_ based on Title
 */

public void Trivia_onOK(Object sender, Object eventData) {
	// The unnumbered trivia handler behaves as trivia 1.
	this.Trivia_1_onOK(sender,eventData);
}


public void Trivia_1_onOK(Object sender, Object eventData) {
	MenuUtility.openTriviaMenu(sender,eventData,0);
}

public void Trivia_2_onOK(Object sender, Object eventData) {
	MenuUtility.openTriviaMenu(sender,eventData,1);
}

public void Trivia_3_onOK(Object sender, Object eventData) {
	MenuUtility.openTriviaMenu(sender,eventData,2);
}

public void Trivia_4_onOK(Object sender, Object eventData) {
	MenuUtility.openTriviaMenu(sender, eventData, 3);
}

public void Trivia_5_onOK(Object sender, Object eventData) {
	MenuUtility.openTriviaMenu(sender, eventData, 4);
}

public void Trivia_6_onOK(Object sender, Object eventData) {
	MenuUtility.openTriviaMenu(sender, eventData, 5);
}

public void Trivia_7_onOK(Object sender, Object eventData) {
	MenuUtility.openTriviaMenu(sender, eventData, 6);
}

public void Trivia_8_onOK(Object sender, Object eventData) {
	MenuUtility.openTriviaMenu(sender, eventData, 7);
}
public void Trivia_9_onOK(Object sender, Object eventData) {
	MenuUtility.openTriviaMenu(sender,eventData,8);
}

public void Trivia_10_onOK(Object sender, Object eventData) {
	MenuUtility.openTriviaMenu(sender,eventData,9);
}

public void play_Movie_Trivia_onOK(Object sender, Object eventData) {
	// Runs in order: clear the trailer flag, store the menu position, highlight the sender, pause
	// 350 ms, switch to commentary-only, call getTriviaFeatureId, log the play_feature path, then
	// enter the main feature state.
	MenuUtility.inTrailerPlayback	= false;
    MenuUtility.rememberMenuPosition(sender, true);
	MenuUtility.activateHighlightDefault((Control) sender, eventData);
	MenuUtility.sleep(350L);
	MenuUtility.applyCommentaryOnly(true);
	MenuUtility.getTriviaFeatureId();
	VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName+"/play_feature"));
	MenuUtility.ensureMainFeatureState();
}
	// helper function for showing/hiding instructions based on
	// the selected control
	protected void setInstructions() {

		// Takes the first top-level container whose lowercased id starts with "instructions". If
		// none is found, the field keeps its previous value, null at first.
		Iterator itr = presentation.getControls().iterator();
		while(itr.hasNext()) {
			Object obj = itr.next();
			if (!(obj instanceof ControlContainer))
				continue;
			ControlContainer instructionsCand = (ControlContainer)obj;
			if (instructionsCand.getId().toLowerCase().startsWith("instructions")) {
				instructions = instructionsCand;
				break;
			}
		}
	}

	protected void showHideInstructions() {
		// Needs the presentation's "sflist" control to be a container. The focused button's id
		// prefix decides whether the panel fades in (alpha 0, shown, fade) or fades out; fade-out
		// runs only if the panel is currently visible.
		ControlContainer sfListContainer = (ControlContainer)presentation.findControl("sflist");
		if (instructions == null || sfListContainer == null)
			return;

		int lastKey=sfListContainer.getFocusedIndex();

		String focusedBtn = ((sfListContainer.getControlAt(lastKey))).getId();
		LinkedList instructionControls = new LinkedList();
		instructionControls.add(instructions);

		// Checked after the lookups, so a null prefix still requires sflist to have a focused
		// child.
		if (instructionsBtnID == null)
			return;

		if (focusedBtn.toLowerCase().startsWith(instructionsBtnID.toLowerCase())) {
			instructions.setAlpha(0.0f);
			instructions.setVisible(true);
			Transitions.fadeListDefault(instructionControls,true);
		} else {
			if (instructions.isVisible()) {
				instructions.setAlpha(1.0f);
				Transitions.fadeListDefault(instructionControls,false);
				instructions.setVisible(false);
			}
		}
	}

	/**
	 * Centres the selector horizontally on the focused control and hides it on the close buttons.
	 * Example: a focused control at x 100 with width 200 and a selector of width 120 gives a
	 * target of 100 + (200 - 120) / 2 = 140; a selector at x 60 is shifted by 80.
	 */
	protected void adjustSelectorPosition(Control focusedControl,Control selector){

		if(selector == null || focusedControl == null){
			return;
		}

		selector.setVisible(true);

		// If the highlighter is on Close Button, highlight should not be visible
		// No need to extend the highlighter to keep it centered to the focused button
		if (focusedControl.getId().equals("fpu_Close")
		    || focusedControl.getId().equals("vpu_Close")
		    || focusedControl.getId().equals("vpu_Close_SDR")) {
			selector.setVisible(false);
		}else{
			// Find the position of the focused item and move the highlighter there
			int selectorX = focusedControl.getX() + ((focusedControl.getWidth() -
			    selector.getWidth()) / 2);

			// getX is on the screen, the position set is in the container: move by the difference
			selector.shift(selectorX - selector.getX(), 0);
		}
	}

	/**
	 * Subclasses call this with their own selector; the base class only moves it.
	 */
	protected void onSelectionChange(Object sender, Object eventData,
	                 Control focusedControl,
	                 Control selector) {
		adjustSelectorPosition(focusedControl,selector);
	}

	/**
	 * Handles navigation inside a commentary group whose parent must be a ControlContainer, and a
	 * TransitionContainer for up, down and the first-tier case. Right and left wrap within the
	 * group and skip controls that cannot take focus, returning the list. Up and down move within
	 * the parent list.
	 */
	protected Control handleCommentaryContainerNavigation(ControlContainer container, int direction) {
		ControlContainer cc = container;
		ControlContainer cList = (ControlContainer)cc.getParent();
		Drawable topButton = null;
		Control overrideBtn = null;
		int size = cc.getControls().size();
		int keyToFocus = cc.getFocusedIndex();

		if (direction == KeyEvent.VK_RIGHT) {
			// Example: with 3 children, focus on index 2 and a title at index 0, focus wraps to 0,
			// skips the title and settles on 1.
			keyToFocus = ((keyToFocus + 1) % size);
			overrideBtn = cc.getControlAt(keyToFocus);
			// if the focus is on a "title", skip it.
			while (!overrideBtn.isFocusable()) {
				keyToFocus = ((keyToFocus + 1) % size);
				overrideBtn = cc.getControlAt(keyToFocus);
			}

			// validate the focus so that it is the correct one
			cc.selectItem(overrideBtn);
			// WARNING: if control comes after the "B" key is pressed then focus
			//   must be validated HERE. otherwise, the focus will be put back
			//   on the same Commentary-On/Off buttons.
			return cList;
		} else if (direction == KeyEvent.VK_LEFT) {
			topButton = getCommentaryOnButton(cc);
			// Left from the first focusable button leaves the group.
			if (cc.getFocusedControl().equals(topButton)) {
				// On the first tier menu the list moves to its first button, the list selection is
				// cleared, and the group title is deactivated before focus returns to the main
				// container.
				if (presentation.getId().equals(MenuNames.FIRST_TIER_MENU)) {
					PageTransition pt = (PageTransition)(((TransitionContainer)cList).getTransition());
					Control firstListButton = cList.getControlAt(0);
					pt.applyTransition(cList.getPreviousFocus(),cList.getFocusedControl(),firstListButton, true,
						((TransitionContainer)cList).getLayout());
					cList.clearSelection();
					if (topButton.getParent() instanceof ControlContainer) {
						ControlContainer cc2 = (ControlContainer)(topButton.getParent());
						if (cc2 != null)
							setCommTitleSkin(cc2, false, true);
					}

					return getMainContainer();
				} else {
					// On other menus the screen is closed and normal navigation runs from the
					// list.
					ScreenManager.getInstance().closeScreenFrom(presentation,presentation,null,false);
					return super.navigateToControl(cList, direction);
				}
			}

			keyToFocus = (keyToFocus - 1) % size;
			overrideBtn = cc.getControlAt(keyToFocus);

			// if the focus is on a "title", skip it.
			while (!overrideBtn.isFocusable()) {
				keyToFocus = ((keyToFocus - 1) % size);
				overrideBtn = cc.getControlAt(keyToFocus);
			}

			// validate the focus so that it is the correct one
			cc.selectItem(overrideBtn);
			// WARNING: if control comes after the "B" key is pressed then focus
			//   must be validated HERE. otherwise, the focus will be put back
			//   on the same Commentary-On/Off buttons.
			return cList;
		} else if (direction == KeyEvent.VK_UP) {
			((TransitionContainer)cList).setImmediate(true);
			// Up from the first list item selects the last one and returns the list. Example:
			// focus 0 in a list of 4 selects index 3.
			if (cList.getFocusedIndex() == 0) {
				Control bottomButton = cList.getControlAt((cList.getControls().size()) - 1);
				cList.selectItem(bottomButton);
			} else {
				Control prevButton = cList.getControlAt((cList.getFocusedIndex() - 1) % (cList.getControls().size()));
				return prevButton;
			}

			return cList;
		} else if (direction == KeyEvent.VK_DOWN) {
			((TransitionContainer)cList).setImmediate(true);
			// Down wraps: focus 3 in a list of 4 returns index 0.
			Control nextButton = cList.getControlAt((cList.getFocusedIndex() + 1) % (cList.getControls().size()));
			return nextButton;
		}

		return super.navigateToControl(cList, direction);
	}

	/**
	 * Returns the first focusable child, or null when there is none.
	 */
	protected Control getCommentaryOnButton(ControlContainer comment) {
		LinkedList commChildren = comment.getControls();
		Iterator iter = commChildren.iterator();
		Control topButton = null;

		while (iter.hasNext()) {
			Object obj = iter.next();
			if ((obj instanceof Control) && ((Control)(obj)).isFocusable()) {
				topButton = (Control)obj;
				break;
			}
		}

		return topButton;
	}

	/**
	 * The button id is first turned into a sub key by MenuUtility, and that key is looked up.
	 */
	protected boolean isCommentaryOn(String commentaryOnID) {
		boolean turnOn = false;
		String subKey = MenuUtility.getCommentarySubKey(commentaryOnID);
		turnOn = MenuUtility.isCommentaryOn(subKey);
		return turnOn;
	}

	/**
	 * When turnOn is true the on button shows its indicator and the off button hides it; when
	 * false the roles swap, so the indicator appears on the off button.
	 */
	protected void initButtonSkinsForCommentary(boolean turnOn, boolean includePressedImg, SkinnedWidget onBtn, SkinnedWidget offBtn) {
		SkinnedWidget srcBtnOn = null;
		SkinnedWidget srcBtnOff = null;

		if (turnOn) {
			srcBtnOn = onBtn;
			srcBtnOff = offBtn;
		}
		else {
			srcBtnOn = offBtn;
			srcBtnOff = onBtn;
		}

		setIndicatorForCommentary(srcBtnOn, true, includePressedImg);
		setIndicatorForCommentary(srcBtnOff, false, includePressedImg);
	}

	/**
	 * Sets alpha 1 or 0 on the child named "indicator" in the normal and hover images. Both images
	 * must be ControlOwners with that child, or nothing changes. The pressed image is updated only
	 * when includePressedImg is true and it has the child too.
	 */
	public static void setIndicatorForCommentary(SkinnedWidget btn, boolean enable, boolean includePressedImg){
		if (!(btn.getNormalImage() instanceof ControlOwner)) return;
		Drawable indNormal = ((ControlOwner)(btn.getNormalImage())).getChild("indicator");
		if (!(btn.getHoverImage() instanceof ControlOwner)) return;
		Drawable indHover = ((ControlOwner)(btn.getHoverImage())).getChild("indicator");
		if (indNormal == null || indHover == null) return;
		if (enable) {
			indHover.setAlpha(1.0f);
			indNormal.setAlpha(1.0f);
		}
		else {
			indHover.setAlpha(0.0f);
			indNormal.setAlpha(0.0f);
		}

		if (!includePressedImg) return;
		Drawable pressedImg = btn.getPressedImage();
		if (pressedImg == null || !(pressedImg instanceof ControlOwner)) return;
		Drawable indPressed = ((ControlOwner)(btn.getPressedImage())).getChild("indicator");
		if (indPressed == null) return;
		if (enable) {
			indPressed.setAlpha(1.0f);
		}
		else {
			indPressed.setAlpha(0.0f);
		}
	}


	/**
	 * Selects the button that matches the state inside the on button's parent, which must be a
	 * ControlContainer; a null parent is ignored.
	 */
	protected void selectCommentaryActivatedButton(boolean turnOn, SkinnedWidget onBtn, SkinnedWidget offBtn){
		ControlContainer cc = (ControlContainer)(onBtn.getParent());
		if (cc == null) return;
		if (turnOn)
			cc.selectItem(onBtn);
		else
			cc.selectItem(offBtn);
	}

	/**
	 * Defaults: no focus validation; refresh only matters when focus is validated.
	 */
	protected void initControlsForCommentary(String commOnID, String commOffID){
		//default to not validating focus, with refreshing the UI
		initControlsForCommentary(commOnID, commOffID, false, true);
	}

	/**
	 * Both ids must resolve to SkinnedWidgets, or nothing happens. Skins always follow the current
	 * state, while selection and the title activation are done only when validateFocus is true.
	 */
	protected void initControlsForCommentary(String commOnID, String commOffID, boolean validateFocus, boolean doRefresh) {
		SkinnedWidget commWidgetOn = (SkinnedWidget)presentation.findControl(commOnID);
		SkinnedWidget commWidgetOff = (SkinnedWidget)presentation.findControl(commOffID);

		if (commWidgetOn == null || commWidgetOff == null)
			return;

		boolean commOn = false;

		commOn = isCommentaryOn(commOnID);
		initButtonSkinsForCommentary(commOn, false, commWidgetOn, commWidgetOff);
		// first tier menu
		if (validateFocus) {
			selectCommentaryActivatedButton(commOn, commWidgetOn, commWidgetOff);
			if (commWidgetOn.getParent() instanceof ControlContainer) {
				ControlContainer cContain = (ControlContainer)(commWidgetOn.getParent());
				if (cContain != null) {
					setCommTitleSkin(cContain, true, doRefresh);
				}
			}
		}
	}

	/**
	 * The screen is closed before the menu event is sent with the given id.
	 */
	protected void closeMenuForCommentary(String commentOnID) {
		ScreenManager.getInstance().closeScreen(presentation, null, false);
		MenuUtility.sendMenuEvent(presentation, commentOnID);
	}

	/**
	 * Both ids must resolve on the presentation. Skins turn on, pressed image included, only if
	 * commentary is currently off. Playback then starts with the state as it is read at that
	 * point.
	 */
	public void eng_ACOM__onOK(Object sender, Object eventData, String commOnID, String commOffID) {
		// First, make sure these ID exist in the presentation. If not then return.
		SkinnedWidget commWidgetOn = (SkinnedWidget)presentation.findControl(commOnID);
		SkinnedWidget commWidgetOff = (SkinnedWidget)presentation.findControl(commOffID);
		if (commWidgetOn == null || commWidgetOff == null)
			return;

		Control ctrl = (Control)sender;
		if (!isCommentaryOn(commOnID))
			initButtonSkinsForCommentary(true, true, commWidgetOn, commWidgetOff);

		String id = FeatureKeys.MAIN_FEATURE_ID;
		// For VAM or trivia features, "FPL_MainFeature" is used, with MenuUtility.playlistSuffix
		// added when isPlaylistAvailableIn reports the base id as available.
		if (MenuUtility.isVamFeature() || MenuUtility.isTriviaFeature()) {
			// get the proper commentary playlist.
			id = "FPL_MainFeature";
			if (MenuUtility.isPlaylistAvailableIn(id, false)) {
				id += MenuUtility.playlistSuffix;
			}
		}

		MenuUtility.startCommentaryPlayback(id,
		                       isCommentaryOn(commOnID),
		                       ctrl.getId(),
		                       ctrl,
		                       commWidgetOff);

		if(MenuUtility2.HAS_MET_PLAYLISTS){
			MenuUtility2.selectFeatureFromAudioOrSubtitle();
		}

	}

	/**
	 * If commentary is on, skins switch to off and the sender's skin is swapped with the on
	 * button's, so the sender must be a SkinnedWidget. The default commentary state is applied in
	 * every case once both ids resolve.
	 */
	public void eng_ADLG__onOK(Object sender, Object eventData, String commOnID, String commOffID) {
		// First, make sure these ID exist in the presentation. If not then return.
		SkinnedWidget commWidgetOn = (SkinnedWidget)presentation.findControl(commOnID);
		SkinnedWidget commWidgetOff = (SkinnedWidget)presentation.findControl(commOffID);
		if (commWidgetOn == null || commWidgetOff == null)
			return;

		if(isCommentaryOn(commOnID)) {
			// if Commentary On button is not focused then change focus and skins.
			initButtonSkinsForCommentary(false, true, commWidgetOn, commWidgetOff);
			SkinnedWidget offBtn = (SkinnedWidget)sender;
			SkinnedWidget onBtn  = commWidgetOn;
			MenuUtility.swapSkinButtons(offBtn, onBtn);
		}

		MenuUtility.applyDefaultCommentaryState();

		if(MenuUtility2.HAS_MET_PLAYLISTS){
			MenuUtility2.selectFeatureFromAudioOrSubtitle();
		}

	}

	// calls the common functionality that occurs for the UI to update appropriatelly
	protected void onCommentaryControlSelected(Object sender,
	                       Object eventData,
	                       String commOnID,
	                       String commOffID,
	                       boolean validateFocus) {
		// The sender must be a ControlContainer. If the commentary group (the on button's parent)
		// is not the sender's focused control, only its title is deactivated. Otherwise skins,
		// selection and the title are synced to the current state, with validateFocus controlling
		// the refresh.
		ControlContainer topButtonHolder = (ControlContainer)sender;
		SkinnedWidget commWidgetOn = (SkinnedWidget)presentation.findControl(commOnID);
		SkinnedWidget commWidgetOff = (SkinnedWidget)presentation.findControl(commOffID);

		if (commWidgetOn == null || commWidgetOff == null)
			return;

		ControlContainer cc = null;
		if (commWidgetOn.getParent() instanceof ControlContainer)
			cc = (ControlContainer)(commWidgetOn.getParent());

		if (cc != null &&
		    !cc.getId().equals((topButtonHolder.getFocusedControl()).getId())) {
			setCommTitleSkin(cc, false, true);
			return;
		}

		boolean commOn = isCommentaryOn(commOnID);

		initButtonSkinsForCommentary(commOn, false, commWidgetOn, commWidgetOff);
		selectCommentaryActivatedButton(commOn, commWidgetOn, commWidgetOff);
		setCommTitleSkin(cc, true, validateFocus);
	}

	// initializes the Commentary UI state for each of the given Commentary Containers;
	// a null container ID is skipped.
	protected void refreshAllCommContainers(String commAudContainerID,
                                         String commSubContainerID,
                                         String parentContainerID) {
		// Defaults: no focus validation and no refresh for the audio group.
		refreshAllCommContainers(commAudContainerID, commSubContainerID, parentContainerID, false, false);
	}

	/**
	 * Only the audio group uses validateFocus and doRefresh; the subtitle and parent groups always
	 * use the two-argument defaults. Null ids and containers that do not match the layout are
	 * skipped.
	 */
	protected void refreshAllCommContainers(String commAudContainerID,
	                    String commSubContainerID,
	                    String parentContainerID,
	                    boolean validateFocus,
	                    boolean doRefresh) {

		// If the ID is NULL we don't initialize.
		if (commAudContainerID != null) {
			String[] commIDs = getCommIDsFromContainerID(commAudContainerID);
			if (commIDs != null)
				initControlsForCommentary(commIDs[0], commIDs[1], validateFocus, doRefresh);
		}

		if (commSubContainerID != null) {
			String[] commIDs = getCommIDsFromContainerID(commSubContainerID);
			if (commIDs != null)
				initControlsForCommentary(commIDs[0], commIDs[1]);
		}

		if (parentContainerID != null) {
			String[] commIDs = getCommIDsFromContainerID(parentContainerID);
			if (commIDs != null)
				initControlsForCommentary(commIDs[0], commIDs[1]);
		}
	}

	// returns an array where index 0 is the "Commentary On" button ID and index 1 is the
	// "Commentary Off" buttons ID for the passed in Container ID. If the container is not found
	// then we return null.
	protected String[] getCommIDsFromContainerID(String containerID) {
		Control ctrl = null;
		ctrl = presentation.findControl(containerID);
		if (ctrl == null || !(ctrl instanceof ControlContainer))
			return null;

		ControlContainer cc = (ControlContainer)ctrl;
		LinkedList llControls = cc.getControls();
		// Child 0 is left out; setCommTitleSkin treats it as the group title.
		if (llControls.size() < 3)
			return null;

		Object myObjOn= llControls.get(1);
		Object myObjOff = llControls.get(2);

		// return null if either could NOT be cast to a control
		if (myObjOn == null || !(myObjOn instanceof SkinnedWidget) ||
				myObjOff == null || !(myObjOff instanceof SkinnedWidget))
			return null;

		SkinnedWidget commOnWidget = (SkinnedWidget)myObjOn;
		SkinnedWidget commOffWidget = (SkinnedWidget)myObjOff;

		return (new String[] {commOnWidget.getId(), commOffWidget.getId()});
	}

	/**
	 * Example: "eng_ADLG_2" has the marker at index 3, so s1 is "eng", s2 is "_2" and the result
	 * is "eng_ACOM_2". Only the first marker is replaced, and an id without it returns
	 * defCommOnID.
	 */
	protected String getCorrespondingCommOnID(String defaultID) {
		String retID = defCommOnID;
		int indDlg = defaultID.indexOf("_ADLG");
		if (indDlg >= 0) {
			String s1 = defaultID.substring(0, indDlg);
			String s2 = defaultID.substring(indDlg+5); // length of _ADLG = 5;
			retID = s1 + "_ACOM" + s2;
		}
		return retID;
	}

	/**
	 * Mirror of getCorrespondingCommOnID: "eng_ACOM_" gives "eng_ADLG_"; an id without the marker
	 * returns defCommOffID.
	 */
	protected String getCorrespondingCommOffID(String defaultID) {
		String retID = defCommOffID;
		int indCom = defaultID.indexOf("_ACOM");
		if (indCom >= 0) {
			String s1 = defaultID.substring(0, indCom);
			String s2 = defaultID.substring(indCom+5); // length of _ACOM = 5
			retID = s1 + "_ADLG" + s2;
		}
		return retID;
	}






	/**
	 * True for a container with at least 3 children whose child 1 is a SkinnedWidget; child 2 is
	 * not checked.
	 */
	protected boolean isControlCommentary(Control audControl) {
		if (audControl == null || !(audControl instanceof ControlContainer))
			return false;

		ControlContainer carThree = (ControlContainer)audControl;
		if (carThree.getControls().size() < 3)
			return false;

		Control secondBtn = carThree.getControlAt(1);

		if (secondBtn == null || !(secondBtn instanceof SkinnedWidget))
			return false;

		return true;
	}

	/**
	 * Deactivates the title of each group found. With forceRefresh, each group found triggers its
	 * own refresh.
	 */
	protected void resetAllCommTitleSkins(String audBtnID,
	                          String subBtnID,
	                          String parentID,
	                          boolean forceRefresh) {
		Control c;
		c = presentation.findControl(audBtnID);
		if (c != null && (c instanceof ControlContainer))
			setCommTitleSkin((ControlContainer)c, false, forceRefresh);

		c = presentation.findControl(subBtnID);
		if (c != null && (c instanceof ControlContainer))
			setCommTitleSkin((ControlContainer)c, false, forceRefresh);

		c = presentation.findControl(parentID);
		if (c != null && (c instanceof ControlContainer))
			setCommTitleSkin((ControlContainer)c, false, forceRefresh);
	}

	/**
	 * Child 0 is the group title; setting its active flag changes its look, and the refresh runs
	 * only when setNow is true.
	 */
	private void setCommTitleSkin(ControlContainer cc, boolean active, boolean setNow) {
		Control controlToSelect = cc.getControlAt(0);
		if (controlToSelect != null) {
			controlToSelect.setActive(active);
			// draw only if we need to.
			if (setNow)
				Renderer.getInstance().refresh();
		}
	}



	/**
	 * Binge UI only. The SkinnedWidgets in the main container are laid out left to right in list
	 * order with even spacing, centred within the margins, and the selector is then moved under
	 * them. If the buttons cannot fit, positions are left unchanged.
	 */
	protected void centerBingeMainMenuButtons(Control mmSelector){

		if(!MenuUtility2.isBingeUI()){
			return;
		}

		// get the active container
		ControlContainer cc = getMainContainer();

		int spacing = 0, startMarginH = 0, endMarginH =0;
		// The top main menu container uses its ideal spacing with no margins; any other container
		// uses the popup spacing and margins.
		if (cc.getId().equals(MainMenuContainerID)) {
			spacing = MenuUtility2.TM_MM_BTN_IDEAL_SPACING;
			startMarginH = 0;
			endMarginH = 0;
		} else {
			spacing = MenuUtility2.PU_MM_BTN_IDEAL_SPACING;
			startMarginH = MenuUtility2.PU_MM_CONTAINER_L_H_MARGIN;
			endMarginH = MenuUtility2.PU_MM_CONTAINER_R_H_MARGIN;
		}

		// collect the SkinnedWidgets in the active container
		int totalButtonsWidth = 0;
		// Lowest bottom edge among the buttons, used later to place the selector below them.
		int maxButtonYPlusHeight = 0;
		Iterator itr = cc.getControls().iterator();
		ArrayList SkinnedWidgets = new ArrayList();
		while (itr.hasNext()) {
			Object obj = itr.next();
			if (obj instanceof SkinnedWidget) {
				SkinnedWidgets.add((SkinnedWidget)obj);
				totalButtonsWidth += ((SkinnedWidget)obj).getWidth();
				int buttonYPlusHeight = ((SkinnedWidget)obj).getY() + ((SkinnedWidget)obj).getHeight();
				maxButtonYPlusHeight = (buttonYPlusHeight > maxButtonYPlusHeight ?
				                                              buttonYPlusHeight : maxButtonYPlusHeight);
			}
		}

		// place the buttons in the active container using the spacing computed above
		// (space permitting).
		int containerWidth = cc.getWidth();
		int containerAvailableWidth = (containerWidth - (startMarginH + endMarginH));
		int numButtons = SkinnedWidgets.size();
		if (totalButtonsWidth > containerAvailableWidth) {
			// The credits popup gets a second try with no margins before giving up.
			if(cc.getId().equals("PopupContainerCredits")){
				Logger.error("Try centering main menu buttons with Differen Margins", 100);
				startMarginH = 0;
				endMarginH = 0;
				containerAvailableWidth = containerWidth;
			}
			if (totalButtonsWidth > containerAvailableWidth) {
				Logger.error("Error centering main menu buttons", 100);
				return;
			}
		}

		int totalSpace = ((numButtons - 1) * spacing);
		int balance = containerAvailableWidth - (totalButtonsWidth + totalSpace);
		// When ideal spacing overflows, spacing shrinks to fit. Example: 1000 available and 4
		// buttons 851 wide give spacing 149 / 3 = 49, total space 147 and balance 2; the extra 2 /
		// 3 rounds to 0, so the row starts 1 pixel in. With a single button this branch cannot be
		// reached, because an overflow returned earlier, so the division never sees zero.
		if ((totalButtonsWidth + totalSpace) > containerAvailableWidth) {
			spacing = (containerAvailableWidth - totalButtonsWidth) / (numButtons - 1);
			totalSpace = ((numButtons - 1) * spacing);
			balance = containerAvailableWidth - (totalButtonsWidth + totalSpace);
			spacing += balance / (numButtons - 1);
			totalSpace = ((numButtons - 1) * spacing);
			balance = containerAvailableWidth - (totalButtonsWidth + totalSpace);
		}

		// When the row fits, half the leftover starts it. Example: 1000 available, buttons 600
		// wide, spacing 60 and 4 buttons leave a balance of 220, so the row starts at margin +
		// 110.
		int startX = startMarginH + (balance/2);
		for (int i=0; i<numButtons; i++) {
			SkinnedWidget s = (SkinnedWidget)SkinnedWidgets.get(i);
			s.setX(startX);
			startX += (s.getWidth() + spacing);
			// The id of the last placed button becomes topMenuRightMostButtonID, but only for the
			// top main menu container.
			if( i==(numButtons-1) &&  cc.getId().equals(MainMenuContainerID) )
				topMenuRightMostButtonID = s.getId();
		}

		if(mmSelector !=null){
			adjustBingeMainMenuSelectorYPos(mmSelector,maxButtonYPlusHeight);
		}

	}


	/**
	 * Target y is the lowest button bottom plus the offset. The selector only moves down, and only
	 * if its new bottom stays inside the container. Example: bottom 400, offset 10, selector at y
	 * 380 with height 20, container 0 to 720: shift by 30.
	 */
	protected void adjustBingeMainMenuSelectorYPos(Control selector,int maxButtonYPlusHeight){
			Drawable container = getMainContainer();
			int selectorY = maxButtonYPlusHeight + MenuUtility2.MM_SELECTOR_Y_OFFSET;
			int selectorBottom = selectorY + selector.getHeight();
			if ((selector.getY() < selectorY)
			    && (selectorBottom < (container.getY()
			                          + container.getHeight()))) {
				selector.shift(0, selectorY - selector.getY());
			}
	}

	/**
	 * Only a TransitionContainer is processed; the timecode text of each SkinnedWidget child is
	 * refreshed and other children are skipped.
	 */
	protected void setAllButtonRuntimes(ControlContainer container) {
		if ((container == null) || !(container instanceof TransitionContainer)) return;

		Iterator itrChild = ((container).getControls()).iterator();
		while (itrChild.hasNext()) {
			Object chObj = itrChild.next();
			if (chObj instanceof SkinnedWidget) {
				SkinnedWidget btn = (SkinnedWidget)chObj;
				MenuUtility.refreshTimecodeText(btn);
			}
		}
	}
}
