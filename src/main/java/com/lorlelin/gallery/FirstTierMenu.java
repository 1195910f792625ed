/*
 * Picks one of several first-tier menu containers (top menu, feature popup, VAM popups, SD,
 * footage and PiP) from the current playback state, and keeps a selector sprite centred under the
 * focused button. It also turns button presses into submenu openings, popup closes or playback
 * state changes. The firstTierMenu_ callbacks call the inherited lifecycle hooks. Setup must run
 * first: onInit calls initControls, which sets currentContainer and then looks up the selector,
 * and leaves both hidden until onLoad reveals them according to the Setting level it receives.
 * currentContainer, selector and the recorded origin (originalX, originalY) are shared by every
 * later handler, and the origin is restored around each exit animation.
 */
package com.lorlelin.gallery;

import app.core.AppConfig;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.playback.state.Playlist;
import app.ui.ScreenManager;
import app.ui.Screen;
import app.ui.tracking.Tracker;
import app.ui.widget.AnimatedSprite;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.chapters.AudioMenu;
import com.lorlelin.animation2.PageAnimations;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.value.PlaybackMarker;
import com.lorlelin.value.SeekMarker;
import com.lorlelin.value.StreamTypeHolder;
import com.lorlelin.value.SubtitleMarker;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.Setting;
import com.lorlelin.menu3.PlaybackSubtitleState;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.layout.FirstTierHorizontalLayout;
import com.lorlelin.transition.Transitions;

import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

/**
 * Fields such as presentation, selector, animatedSelector, adjacentControls and the control maps
 * are inherited from SelectorMenu, not declared here.
 */
public class FirstTierMenu extends SelectorMenu {

	/**
	 * Each container is looked up by ID in initControls and may be null if the presentation lacks
	 * it; only one of them becomes currentContainer.
	 */
	protected ControlContainer mainMenuContainer;
	protected ControlContainer featurePUContainer;
	protected ControlContainer vamPUContainer;
	protected ControlContainer vamPUContainer_SDR;
	protected ControlContainer sdContainer;
	protected ControlContainer fmContainer;
	protected ControlContainer pipContainer;
	protected ControlContainer menu_sound;
	/**
	 * The container chosen by initCurrentContainer; selection, selector placement, fades and exit
	 * animations all act on it, and it stays null until initControls runs.
	 */
	protected ControlContainer currentContainer;

	/**
	 * Only setSelectorVisibility touches this, and only when it is non-null.
	 */
	protected Control MainMenuContainer_selector;

	public static final int TITLE_NUM_MAIN = 0;
	public static final int TITLE_NUM_BRIDGE = 10;
	public static final int TITLE_NUM_PORTAL = 401;
	public static final int TITLE_NUM_BROWSER = 402;

	public final static int CONNECTION_ERROR = 1;
	public final static int NO_FREE_SPACE_ERROR = 2;

	/**
	 * These IDs are passed to presentation.getControl, so each must match a control ID in the
	 * presentation exactly.
	 */
	protected String PopupContainerID = "PopupContainer";
	protected String AddedValueContainerID = "AddedValueContainer";
	protected String AddedValueContainerSDR_ID = "AddedValueContainer_SDR";
	protected String SDContainerID = "SDContainer";
	protected String AddedValueFromFeatureContainerID = "AddedValueFromFeatureContainer";
	protected String FootageMContainerID = "FootageMContainer";
	protected String menuAudioID = "menu_Audio";

	protected String soundButtonID = "soundButton";

	protected String vpu_ExtrasButtonID = "vpu_ExtrasButton";
	protected String puav_ExtrasButtonID = "puav_ExtrasButton";
	protected String fpu_ExtrasButtonID = "fpu_ExtrasButton";
	protected String fpu_CloseButtonID = "fpu_Close";
	protected String vpu_CloseButtonID = "vpu_Close";

	protected String tm_PlayButtonID = "tm_PlayButton";
	protected String tm_scenesID = "tm_scenes";
	protected String fpu_ScenesID = "fpu_Scenes";
	protected String pipContainerID = "pipContainer";

	/**
	 * Prefix of the key sequence 7,6,6,9 typed so far, or null when no prefix is in progress.
	 */
	private String m7669KeysStack;

	/**
	 * Container position recorded in initMenuParameters; it is put back before and after each exit
	 * animation so the container reopens at its laid-out place.
	 */
	private int originalX;
	private int originalY;
	/**
	 * False from onInit until firstTierMenu_onLoad runs in the template-1 UI; while false,
	 * moveSelectorToTarget jumps the selector instead of sliding it.
	 */
	protected boolean isOnLoadReceived;


	/**
	 * Only a Setting payload is acted on, and its level picks how the menu appears. Levels 3 and 6
	 * both reveal the container and call openDraw; level 5 reveals it and makes the selected item
	 * fully opaque; levels 4 and 7 call openWithoutDraw, and 7 also hides the presentation. Level
	 * 8 goes to openEndCredits. Null data, other payload types and unlisted levels do nothing.
	 */
	protected void onLoad(Object screen, Object data) {
		if(data == null) {
			return;
		}
		if (data instanceof Setting) {
			Setting setting = (Setting) data;
			if (1 == setting.level) {
				openFromParent(screen, data);
			} else if (8 == setting.level) {
				openEndCredits(screen, data);
			} else if (2 == setting.level) {
				openFromChild(screen, data);
			} else if (3 == setting.level) {
				currentContainer.setVisible(true);
				openDraw(screen, data, currentContainer);
			} else if (6 == setting.level) {
				currentContainer.setVisible(true);
				openDraw(screen, data, currentContainer);
			} else if (4 == setting.level) {
				openWithoutDraw(screen, data);
			} else if (5 == setting.level) {
				currentContainer.setVisible(true);
				currentContainer.getControlAt(currentContainer.getSelectedIndex()).setAlpha(1.0F);
			} else if (7 == setting.level) {
				openWithoutDraw(screen, data);
				presentation.setVisible(false);
			}
		}
	}

	/**
	 * Fades in every control of the current container together with the selector, at the alpha
	 * returned by MenuUtility.getMenuAlpha.
	 */
	protected void openFromParent(Object screen, Object data) {
		fadeMainMenu(getCurrentContainer().getControls(), true, selector, MenuUtility.getMenuAlpha());
	}

	/**
	 * Level-8 hook; it does nothing in this class.
	 */
	protected void openEndCredits(Object screen,Object data){

	}

	/**
	 * Records the origin before anything can move the container. When a menu state is active, the
	 * presentation stops consuming keys, onPopUpOpening is broadcast and visibility follows the
	 * argument; otherwise the container is forced visible. Focus moves to the container in both
	 * cases.
	 */
	protected void initMenuParameters(boolean visible) {
		ControlContainer currentContainer = getCurrentContainer();
		originalX = currentContainer.getX();
		originalY = currentContainer.getY();
		if (MenuUtility.isMenuStateActive()) {
			presentation.setKeyConsuming(false);
			ScreenManager.getInstance().dispatchEvent(null,
					"onPopUpOpening");
			currentContainer.setVisible(visible);
		} else{
			currentContainer.setVisible(true);
		}
		presentation.focusControl(currentContainer);
	}

	/**
	 * The casts throw ClassCastException if an ID names a control that is not a ControlContainer.
	 * initCurrentContainer must run before initSelector because updateSelector, called at its end,
	 * reads currentContainer.
	 */
	protected void initControls() {
		mainMenuContainer = (ControlContainer) presentation.getControl(MainMenuContainerID);
		featurePUContainer = (ControlContainer) presentation.getControl(PopupContainerID);
		vamPUContainer = (ControlContainer) presentation.getControl(AddedValueContainerID);
		vamPUContainer_SDR = (ControlContainer) presentation.getControl(AddedValueContainerSDR_ID);
		sdContainer = (ControlContainer) presentation.getControl(SDContainerID);
		menu_sound = (ControlContainer) presentation.getControl(menuAudioID);
		fmContainer = (ControlContainer) presentation.getControl(FootageMContainerID);
		pipContainer = (ControlContainer)presentation.getControl(pipContainerID);
		if(null!=menu_sound)
			menu_sound.setVisible(false);
		initCurrentContainer();
		initSelector();
	}

	/**
	 * Empty hook for subclasses.
	 */
	protected void initSelector() {
	}

	/**
	 * Maps the playback state name to a container; a null state falls through to the top menu. For
	 * example, "MAIN_FEATURE" with a trivia feature selects the VAM popup, "VAM_PLAY_ALL" also
	 * selects it, and "PIP" selects the PiP container. updateSelector then looks up the selector
	 * for whichever container won.
	 */
	protected void initCurrentContainer() {
		PlaybackState playbackState = DiscManager2.getInstance().getCurrentState();
		String stateName = playbackState == null ? null : playbackState.getStateName();
		if ("MAIN_FEATURE".equals(stateName)) {
			if (MenuUtility.isTriviaFeature())
				initVamPUContainer();
			else
				initFeaturePUContainer();
		} else if ("VAM".equals(stateName) ||
				"MENU_TRAILER".equals(stateName) ||
				"VAM_PLAY_ALL".equals(stateName)){
			initVamPUContainer();
		} else if("PIP".equals(stateName)){
			initPiPContainer();
		} else {
			initTopMenuContainer();
		}
		updateSelector();
	}

	/**
	 * featurePUContainer, vamPUContainer and sdContainer are dereferenced without null checks, so
	 * they must exist on this path; the SDR, PiP and footage containers are optional.
	 */
	protected void initTopMenuContainer() {
		featurePUContainer.setVisible(false);
		vamPUContainer.setVisible(false);
		if(null!=vamPUContainer_SDR)
			vamPUContainer_SDR.setVisible(false);
		sdContainer.setVisible(false);
		if (pipContainer != null)
			pipContainer.setVisible(false);
		if (null != fmContainer)
			fmContainer.setVisible(false);
		currentContainer = mainMenuContainer;
	}

	/**
	 * When the menu is locked and a footage container exists, that container becomes current and
	 * the feature popup is hidden again. The footage container's own visibility is not set to true
	 * here.
	 */
	protected void initFeaturePUContainer() {
		if(null!=mainMenuContainer)
			mainMenuContainer.setVisible(false);
		if(null!=vamPUContainer)
			vamPUContainer.setVisible(false);
		if(null!=vamPUContainer_SDR)
			vamPUContainer_SDR.setVisible(false);
		if(null!=sdContainer)
			sdContainer.setVisible(false);
		if (null != pipContainer)
			pipContainer.setVisible(false);
		featurePUContainer.setVisible(true);
		if (MenuUtility.isMenuLocked() && fmContainer != null) {
			currentContainer = fmContainer;
			featurePUContainer.setVisible(false);
		} else {
			currentContainer = featurePUContainer;
			if(null!=fmContainer)
				fmContainer.setVisible(false);
		}
	}

	/**
	 * Reads the next VAM piece name from DiscManager2 and resolves it to a playlist; that playlist
	 * decides between the SD and VAM containers. getCurrentState() is dereferenced without a null
	 * check here.
	 */
	protected void initVamPUContainer() {
		String vamPlaylistName = (String) DiscManager2.getInstance().getValue("vamPieceName");
		Playlist nextVAMPiece = MenuUtility.findPlaylist(vamPlaylistName);

		// The same container choice is made in both branches, but only when the preferred next
		// state is "MAIN_FEATURE" is the chosen container made visible.
		if (null != DiscManager2.getInstance().getCurrentState().getPreferredNextState() && DiscManager2.getInstance().getCurrentState().getPreferredNextState().equals("MAIN_FEATURE")) {
			mainMenuContainer.setVisible(false);
			featurePUContainer.setVisible(false);
			vamPUContainer.setVisible(false);
			if (null != vamPUContainer_SDR)
				vamPUContainer_SDR.setVisible(false);
			sdContainer.setVisible(false);
			if (null != pipContainer)
				pipContainer.setVisible(false);
			if (null != fmContainer)
				fmContainer.setVisible(false);
			// Selection order: a chapters playlist without upscaling selects sdContainer;
			// otherwise, on a UHD disc in play-all with an SDR container present, the SDR
			// container wins; otherwise the VAM popup is used.
			if (MenuUtility.isPlaylistChapters(nextVAMPiece) && !MenuUtility.isUpscalingEnabled()) {
				sdContainer.setVisible(true);
				currentContainer = sdContainer;
			} else if ((null != vamPUContainer_SDR) && AppConfig.IS_UHD_DISC && MenuUtility.isCurrentStatePlayAll()) {
				vamPUContainer_SDR.setVisible(true);
				currentContainer = vamPUContainer_SDR;
			} else {
				vamPUContainer.setVisible(true);
				currentContainer = vamPUContainer;
			}
		} else {
			if(null!=fmContainer)
				fmContainer.setVisible(false);
			mainMenuContainer.setVisible(false);
			featurePUContainer.setVisible(false);
			vamPUContainer.setVisible(false);
			if (null != vamPUContainer_SDR)
				vamPUContainer_SDR.setVisible(false);
			sdContainer.setVisible(false);
			if (null != pipContainer)
				pipContainer.setVisible(false);
			// Same choice as above, but every container, including the chosen one, is left hidden.
			if (MenuUtility.isPlaylistChapters(nextVAMPiece) && !MenuUtility.isUpscalingEnabled()) {
				sdContainer.setVisible(false);
				currentContainer = sdContainer;
			} else if ((null != vamPUContainer_SDR) && AppConfig.IS_UHD_DISC && MenuUtility.isCurrentStatePlayAll()) {
				vamPUContainer_SDR.setVisible(false);
				currentContainer = vamPUContainer_SDR;
			} else {
				vamPUContainer.setVisible(false);
				currentContainer = vamPUContainer;
			}
		}

	}

	/**
	 * currentContainer is set to pipContainer even when that lookup returned null.
	 */
	private void initPiPContainer() {
		mainMenuContainer.setVisible(false);
		featurePUContainer.setVisible(false);
		vamPUContainer.setVisible(false);
		if(null!=vamPUContainer_SDR)
			vamPUContainer_SDR.setVisible(false);
		sdContainer.setVisible(false);
		if (null!=fmContainer)
			fmContainer.setVisible(false);
		sdContainer.setVisible(false);
		if(null!=pipContainer)
		pipContainer.setVisible(true);
		currentContainer = pipContainer;
	}

	/**
	 * When a VAM or trailer is active, the exit animation plays unless data is the string "no",
	 * which firstTierMenu_onUserEvent passes when it closes the screen. The container is then
	 * hidden along with the selector, and onPopUpClosed is broadcast. In other states the
	 * container is only hidden, with no animation or broadcast.
	 */
	protected void onUnload(Object screen, Object data) {
		if (MenuUtility.isVamOrTrailerActive()) {
			if (!"no".equals(data)) {
				ControlContainer currentContainer = getCurrentContainer();
				currentContainer.setLocation(originalX, originalY);
				if (!"no".equals(data)) {
					firstTierExitAnimation(currentContainer);
					currentContainer.setLocation(originalX, originalY);
				}
			}

			this.currentContainer.setVisible(false);
			hideSelector();
			ScreenManager.getInstance().dispatchEvent(null, "onPopUpClosed");
		} else {
			this.currentContainer.setVisible(false);
		}
	}

	/**
	 * Order matters: the inherited onInit runs first, then unneeded scene buttons are removed, the
	 * Extras buttons are paired, and containers are resolved. The menu parameters follow, and last
	 * the selector is positioned and everything is hidden until onLoad.
	 */
	public void firstTierMenu_onInit(Object screen, Object data) {
		isOnLoadReceived = false;
		onInit(screen, data);
		// Both flags start true only when there is no scene-selection menu; a VAM feature also
		// forces the feature-popup one. Example: SS_MENU_EXIST true on a VAM feature gives
		// removeTimeline false and removeFpuTimeline true, so only fpu_Scenes is removed.
		boolean removeTimeline = MenuUtility2.SS_MENU_EXIST ? false : true;
		boolean removeFpuTimeline = MenuUtility2.SS_MENU_EXIST ? false : true;
		if(MenuUtility.isVamFeature()) {
			removeFpuTimeline = true;
		}

		if(removeTimeline) {
			// Removing the button from its parent takes it out of the container's control list, so
			// navigation and layout no longer see it; a missing control or parent is skipped.
			Control controlToRemove = presentation.getControl(tm_scenesID);
			if(controlToRemove!=null) {
				ControlContainer tmPopUpMain = (ControlContainer)controlToRemove.getParent();
				if (tmPopUpMain!=null) {
					tmPopUpMain.removeControl(controlToRemove);
				}
			}
		}

		if(removeFpuTimeline) {
			Control controlToRemove = presentation.getControl(fpu_ScenesID);
			if(controlToRemove!=null) {
				ControlContainer fpuPopUpMain = (ControlContainer)controlToRemove.getParent();
				if (fpuPopUpMain!=null) {
					fpuPopUpMain.removeControl(controlToRemove);
				}
			}
		}

		Control tm_extrasControl = presentation.getControl(MenuUtility2.tm_ExtrasButtonID);
		Control fpu_extrasControl = presentation.getControl(fpu_ExtrasButtonID);
		Control puav_extrasControl = presentation.getControl(puav_ExtrasButtonID);
		Control vpu_extrasControl = presentation.getControl(vpu_ExtrasButtonID);

		// Pairs each popup Extras button with the top-menu Extras button in the inherited
		// adjacentControls map.
		adjacentControls.put(fpu_extrasControl, tm_extrasControl);
		adjacentControls.put(puav_extrasControl, tm_extrasControl);
		adjacentControls.put(vpu_extrasControl, tm_extrasControl);

		// On MOD discs, the popup is treated as existing only when both the top-menu and
		// feature-popup Extras buttons were found.
		if(MenuUtility2.IS_MOD_DISC) {
			if(tm_extrasControl!=null && fpu_extrasControl!=null) {
				// Both extras buttons are present, so the popup menu exists.
				MenuUtility2.VAM_POP_MENU_EXISTS = true;
			} else {
				MenuUtility2.VAM_POP_MENU_EXISTS = false;
			}
		}

		initControls();
		// The container starts invisible only for a level-4 Setting; any other payload passes
		// true.
		initMenuParameters(!(data instanceof Setting) || ((Setting) data).level != 4);
		// The SD, PiP and footage containers get no initial selector placement; the others centre
		// the selector on their default control.
		if (getCurrentContainer() != null && !getCurrentContainer().equals(sdContainer)
				&& (pipContainer == null || !getCurrentContainer().equals(pipContainer))
				&& (fmContainer == null || !getCurrentContainer().equals(fmContainer))) {
			updateSelectorLocation(currentContainer.getDefaultControl());
        }
		// Both are hidden until onLoad decides how to reveal the menu.
		hideSelector();
		currentContainer.setVisible(false);
	}

	/**
	 * In the template-1 UI the selector may animate from now on, and a transition container's item
	 * offset is adjusted and its items laid out again before the close button is placed. onLoad
	 * then reveals the menu.
	 */
	public void firstTierMenu_onLoad(Object screen, Object data) {
		if(MenuUtility2.isTemplate1UI()) {
			isOnLoadReceived = true;
			if (currentContainer instanceof TransitionContainer) {
				offsetPopupButtonsXPos();
				((TransitionContainer) currentContainer).getLayout().layoutItem(currentContainer.getLayoutItems(), null);
			}
			offsetPopupCloseButtonXPos();
		}
		onLoad(screen, data);
	}

	/**
	 * Acts only on a FirstTierHorizontalLayout, and a zero config value means no change. The
	 * VAM-feature case adds FEATURE_VAM_POPUP_BTN_X_OFFSET; the other cases shift by half of item
	 * spacing plus close-button width. Example: xOffset 100, spacing 20, close width 60 gives 100
	 * + 80/2 = 140, and with width 61 integer division still gives 40. Each shift is added to the
	 * layout's current offset, not to a fixed base.
	 */
	private void offsetPopupButtonsXPos() {
		String currentStateName = DiscManager2.getInstance().getCurrentState().getStateName();
		Layout layout = ((TransitionContainer) currentContainer).getLayout();
		if (layout != null && layout instanceof FirstTierHorizontalLayout) {
			FirstTierHorizontalLayout firstTierHorLayout = (FirstTierHorizontalLayout) layout;
			int xOffset = firstTierHorLayout.getXOffset();
			if ("MAIN_FEATURE".equals(currentStateName)) {
				if(MenuUtility.isVamFeature()) {
					if(MenuUtility2.FEATURE_VAM_POPUP_BTN_X_OFFSET == 0)
						return;

					firstTierHorLayout.setXOffset(xOffset + MenuUtility2.FEATURE_VAM_POPUP_BTN_X_OFFSET);
				} else {
					if(MenuUtility2.FEATURE_POPUP_CLOSE_BTN_X_POS == 0)
						return;

					// Shift the offset by half of the item spacing plus the close button width
					Drawable closeBtn = presentation.getControl("fpu_Close");
					if (closeBtn != null) {
						int rightSideXPos = xOffset + (firstTierHorLayout.getItemSpacing() + closeBtn.getWidth()) / 2;
						firstTierHorLayout.setXOffset(rightSideXPos);
					}
				}
			} else if("VAM".equals(currentStateName) ||
					"MENU_TRAILER".equals(currentStateName) ||
					"VAM_PLAY_ALL".equals(currentStateName)) {
				if(MenuUtility2.VAM_POPUP_CLOSE_BTN_X_POS == 0)
					return;

				// Shift the offset by half of the item spacing plus the close button width
				Drawable closeBtn = presentation.getControl("vpu_Close");
				if (closeBtn != null) {
					int rightSideXPos = xOffset + (firstTierHorLayout.getItemSpacing() + closeBtn.getWidth()) / 2;
					firstTierHorLayout.setXOffset(rightSideXPos);
				}
			}
		}
	}

	/**
	 * Moves the feature or VAM popup close button to an absolute X from configuration; zero keeps
	 * the laid-out position, and other states are left alone.
	 */
	private void offsetPopupCloseButtonXPos() {
		String currentStateName = DiscManager2.getInstance().getCurrentState().getStateName();
		if ("MAIN_FEATURE".equals(currentStateName)) {
			if(MenuUtility2.FEATURE_POPUP_CLOSE_BTN_X_POS == 0)
				return;

			Drawable closeBtn = presentation.getControl("fpu_Close");
			if (closeBtn != null)
				closeBtn.setX(MenuUtility2.FEATURE_POPUP_CLOSE_BTN_X_POS);
		} else if("VAM".equals(currentStateName) ||
				"MENU_TRAILER".equals(currentStateName) ||
				"VAM_PLAY_ALL".equals(currentStateName)) {
			if(MenuUtility2.VAM_POPUP_CLOSE_BTN_X_POS == 0)
				return;

			Drawable closeBtn = presentation.getControl("vpu_Close");
			if (closeBtn != null)
				closeBtn.setX(MenuUtility2.VAM_POPUP_CLOSE_BTN_X_POS);
		}
	}

	public void firstTierMenu_onActivate(Object screen, Object data) {
		onActivate(screen, data);
	}

	public void firstTierMenu_onDeactivate(Object screen, Object data) {
		onDeactivate(screen, data);
	}

	/**
	 * A SubtitleMarker closes the current screen with "no", so onUnload skips the exit animation.
	 * A subtitle stream change, or an audio change while the controller is not an AudioMenu,
	 * closes screens from the current one. "commentary_extras_on" moves selection to the popup's
	 * close button, or to the first control when the current container is neither popup.
	 */
	public void firstTierMenu_onUserEvent(Object screen, Object data) {
		if (data instanceof SubtitleMarker) {
			ScreenManager.getInstance().closeScreen(ScreenManager.getInstance().getCurrentScreen(), "no", true);
		} else if (data instanceof StreamTypeHolder) {
			StreamTypeHolder streamTypeHolder = (StreamTypeHolder) data;
			String streamType = streamTypeHolder.getStreamType();
			if (streamType.equals("subtitle") ||
					(streamType.equals("audio") &&
							!(((Screen) screen).getController() instanceof AudioMenu)))  {
				ScreenManager.getInstance().closeScreenFrom(
						ScreenManager.getInstance().getCurrentScreen(), null, null, false);
			} else if("commentary_extras_on".equals(streamType)) {
				Control controlToSelect = null;
				if(getCurrentContainer()== featurePUContainer) {
					controlToSelect = presentation.getControl(fpu_CloseButtonID);
				} else if(getCurrentContainer()== vamPUContainer) {
					controlToSelect = presentation.getControl(vpu_CloseButtonID);
				}

				if(controlToSelect!=null) {
					getMainContainer().selectItem(controlToSelect);
				} else {
					getMainContainer().selectItem((Control) getMainContainerControls().get(0));
				}
			}
		}
	}

	public void firstTierMenu_onUnload(Object screen, Object data) {
		onUnload(screen, data);
	}

	/**
	 * The superclass handles navigation first. Down while focused in a playback popup state then
	 * closes the popup without the highlight pause; "MAIN_MENU" is not in the list, so Down in the
	 * top menu does nothing extra. Every key is fed to the 7669 tracker.
	 */
	public void firstTierMenu_onKeyPressed(Object screen, Object data) {
		final int keyCode = ((KeyEvent) data).getKeyCode();
		super.onKeyPressed(screen, data);

		String currentStateName = DiscManager2.getInstance().getCurrentState().getStateName();

		// custom popup down behavior
		if(presentation.isFocused() && keyCode==KeyEvent.VK_DOWN &&
				("MAIN_FEATURE".equals(currentStateName) ||
						"MENU_TRAILER".equals(currentStateName) ||
						"VAM_PLAY_ALL".equals(currentStateName) ||
						"VAM".equals(currentStateName))) {
			closePopup(false);
		}
		handle7669Case(keyCode);
	}

	/**
	 * Does nothing without a scene-selection menu. The container and selector are hidden and the
	 * renderer refreshed, so the hidden state is drawn before the scenes timeline opens.
	 */
	protected void handleYellowKey(Object screen) {
		if(!MenuUtility2.SS_MENU_EXIST)
			return;

		ControlContainer currentContainer = getCurrentContainer();
		currentContainer.setVisible(false);
		hideSelector();
		Renderer.getInstance().refresh();

		openSSMenu(screen);
	}

	/**
	 * The selected child is cast to SkinnedWidget, so every selectable child of the container must
	 * be one. The app-log path is sent unless data is "no".
	 */
	public void firstTierMenu_onFocus(Object screen, Object data) {
		ControlContainer controlContainer = getMainContainer();
		SkinnedWidget widget = (SkinnedWidget) controlContainer.getControlAt(controlContainer.getSelectedIndex());
		presentation.focusControl(currentContainer);
		MenuUtility.resetCurrentChoice(widget, screen, data, presentation);
		if (data == null || !data.equals("no")) {
			VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName));
		}
	}

	public void firstTierMenu_onKeyReleased(Object screen, Object data) {
		super.onKeyReleased(screen, data);
	}

	/**
	 * getMainContainer delegates here, so a subclass overriding this changes both.
	 */
	protected ControlContainer getCurrentContainer() {
		return currentContainer;
	}

	public void MainMenuContainer_onFocus(Object screen, Object data) {
	}

	public void MainMenuContainer_onUnFocus(Object screen, Object data) {
	}

	/**
	 * In the template-2 UI, Up on a child whose group is "OPEN_MENU_GROUP" opens the menu named in
	 * mControlInfoMap for that child's ID; other keys and groups are ignored.
	 */
	public void MainMenuContainer_onKeyPressed(Object args, Object data) {
		if(!presentation.isFocused())
			return;

		switch (((KeyEvent) data).getKeyCode()) {
			case KeyEvent.VK_UP:
				if(MenuUtility2.isTemplate2UI()) {
					ControlContainer controlContainer = getMainContainer();
					Control selectedChild = controlContainer.getControlAt(controlContainer.getSelectedIndex());
					String groupName = (String) mControlGroupsMap.get(selectedChild.getId());
					if (groupName != null && groupName.equals("OPEN_MENU_GROUP")) {
						MenuUtility.openMenuItem((String) mControlInfoMap.get(selectedChild.getId()), presentation, selectedChild, data);
					}
				}
				break;
			default:
				break;
		}
	}

	public ControlContainer getMainContainer() {
		return getCurrentContainer();
	}

	/**
	 * The setup buttons of both containers share openSetupMenu, and the Extras buttons of all four
	 * containers open the same Extras menu.
	 */
	public void tm_SetupButton_onOK(Object screen, Object data) {
		openSetupMenu(screen, data);
	}

	public void fpu_SetupButton_onOK(Object screen, Object data) {
		openSetupMenu(screen, data);
	}

	public void tm_ExtrasButton_onOK(Object screen, Object data) {
		MenuUtility.openMenuItem(MenuNames.EXTRAS_MENU, presentation, screen, data);
	}

	public void fpu_ExtrasButton_onOK(Object screen, Object data) {
		MenuUtility.openMenuItem(MenuNames.EXTRAS_MENU, presentation, screen, data);
	}

	public void vpu_ExtrasButton_onOK(Object screen, Object data) {
		MenuUtility.openMenuItem(MenuNames.EXTRAS_MENU, presentation, screen, data);
	}

	public void puav_ExtrasButton_onOK(Object screen, Object data) {
		MenuUtility.openMenuItem(MenuNames.EXTRAS_MENU, presentation, screen, data);
	}

	public void tm_Previews_onOK(Object screen, Object data) {
		MenuUtility.playMenuTrailerFromMenu(screen, data, presentation);
	}

	public void fpu_Previews_onOK(Object screen, Object data) {
		MenuUtility.playMenuTrailerFromMenu(screen, data, presentation);
	}

	public void tm_scenes_onOK(Object screen, Object data) {
		MenuUtility.openMenuItem(MenuNames.SCENES_TIMELINE, presentation, screen, data);
	}

	public void fpu_Scenes_onOK(Object screen, Object data) {
		MenuUtility.openMenuItem(MenuNames.SCENES_TIMELINE, presentation, screen, data);
	}

	/**
	 * The 350 ms pause after the highlight keeps the pressed state on screen before the exit
	 * animation and the state change to the main menu.
	 */
	public void fpu_TopMenuButton_onOK(Object screen, Object data) {
		MenuUtility.activateHighlightDefault((Control) screen, data);
		MenuUtility.sleep(350L);
		moveToNextStateAction("MAIN_MENU", true);
	}
	public void vpu_TopMenuButton_SDR_onOK(Object screen, Object data) {
		vpu_TopMenuButton_onOK(screen, data);
	}
	/**
	 * Unlike the feature-popup top-menu button, this one also sets trailer mode and deactivates
	 * AnalyticsReporter before leaving.
	 */
	public void vpu_TopMenuButton_onOK(Object screen, Object data) {
		MenuUtility.activateHighlightDefault((Control) screen, data);
		MenuUtility.sleep(350L);
		MenuUtility.trailerMode = true;
		AnalyticsReporter.setActive(false);
		moveToNextStateAction("MAIN_MENU", true);
	}
	/**
	 * Template type 7 leaves through onTriviaExit; any other type behaves like
	 * vpu_TopMenuButton_onOK.
	 */
	public void sd_HomeButton_onOK(Object screen, Object data) {
		MenuUtility.activateHighlightDefault((Control) screen, data);
		MenuUtility.sleep(350L);
		if(MenuUtility2.TEMPLATE_TYPE == 7) {
			onTriviaExit();
		} else {
			MenuUtility.trailerMode = true;
			AnalyticsReporter.setActive(false);
			moveToNextStateAction("MAIN_MENU", true);
		}
	}

	/**
	 * The feature position is the playlist media time only when in "MAIN_FEATURE"; in any other
	 * state 0 is passed to closeFeatureMenu.
	 */
	protected void onTriviaExit() {
		long feature_pts = 0;
		PlaybackState currentPlaybackState = DiscManager2.getInstance().getCurrentState();
		if (currentPlaybackState.getStateName().equals("MAIN_FEATURE")) {
			feature_pts = currentPlaybackState.getPlaylistMediaTime();
		}

		MenuUtility.closeFeatureMenu(presentation, feature_pts);
	}
	/**
	 * Like vpu_TopMenuButton_onOK, but trailer mode is left unchanged.
	 */
	public void puav_MainMenu_onOK(Object screen, Object data) {
		MenuUtility.activateHighlightDefault((Control) screen, data);
		MenuUtility.sleep(350L);
		AnalyticsReporter.setActive(false);
		moveToNextStateAction("MAIN_MENU", true);
	}

	/**
	 * When AnalyticsReporter is inactive, this repeats moveToNextStateAction's steps inline but
	 * skips its VAM play-all patching check.
	 */
	public void puav_returnToFilm_onOK(Object screen, Object data) {
		MenuUtility.activateHighlightDefault((Control) screen, data);
		MenuUtility.sleep(350L);
		MenuUtility.resetSavedMenus();
		if (AnalyticsReporter.isActive()) {
			moveToNextStateAction("MAIN_FEATURE", true);
		} else {
            Drawable controlContainer = getCurrentContainer();
            LinkedList aL_tc = new LinkedList();
            aL_tc.add(controlContainer);
			controlContainer.setLocation(originalX, originalY);
            firstTierExitAnimation(aL_tc);
			DiscManager2.getInstance().changeState("MAIN_FEATURE");
			controlContainer.setLocation(originalX, originalY);

		}
	}

	/**
	 * Trivia preparation must happen before the main-feature state is ensured; the play action is
	 * logged in between.
	 */
	public void tm_PlayButton_onOK(Object screen, Object data) {
        MenuUtility.activateHighlightDefault((Control) screen, data);
        MenuUtility.sleep(350L);
		if(MenuUtility.isTriviaFeature()){
			MenuUtility.prepareTriviaFeature();
		}

        VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath("play_feature"));

        MenuUtility.ensureMainFeatureState();
	}

	public void fpu_Close_onOK(Object screen, Object data) {
		closePopup(true);
	}
	public void vpu_Close_SDR_onOK(Object screen,Object data){
		vpu_Close_onOK(screen, data);
	}
	public void vpu_Close_onOK(Object screen, Object data) {
		closePopup(true);
	}

	public void puav_Close_onOK(Object screen, Object data) {
		closePopup(true);
	}

	public void sd_CloseButton_onOK(Object screen, Object data) {
		closePopup(true);
	}

	/**
	 * The animated form marks the selected item, forces a redraw and pauses 350 ms so the press is
	 * visible; the Down-key path skips this. Either way the close itself is requested by
	 * dispatching a SeekMarker user event.
	 */
	private void closePopup(boolean animated) {
		if (animated) {
			MenuUtility.markItemSelected((SkinnedWidget) getCurrentContainer().getControlAt(getCurrentContainer().getSelectedIndex()));
			Renderer.getInstance().refresh();
			MenuUtility.sleep(350L);
		}

		SeekMarker seekMarker = new SeekMarker();
		ScreenManager.getInstance().dispatchUserEvent(presentation, seekMarker);
	}
	/**
	 * Falls back to the subtitle menu when no setup screen is registered with ScreenManager.
	 */
	private void openSetupMenu(Object screen, Object data) {
		String setupMenu = MenuNames.SETUP_MENU;
		Screen screenObj = ScreenManager.getInstance().getScreen(setupMenu);
		if (screenObj == null)
			setupMenu = MenuNames.SUBTITLE_MENU;
		MenuUtility.openMenuItem(setupMenu, presentation, screen, data);
	}

	/**
	 * In the template-2 UI, Up on this button records tracker activation and opens its target
	 * directly; the other button handlers below follow the same pattern.
	 */
	public void tm_SetupButton_onKeyPressed(Object screen, Object data) {
		if(presentation.isFocused() && (data != null) && (data instanceof KeyEvent) && (((KeyEvent)data).getKeyCode() == KeyEvent.VK_UP)) {
			if (MenuUtility2.isTemplate2UI()) {
				Tracker.trackActivate();
				openSetupMenu(screen, data);
			}
		}
	}

	public void fpu_SetupButton_onKeyPressed(Object screen, Object data) {
		if(presentation.isFocused() && (data != null) && (data instanceof KeyEvent) && (((KeyEvent)data).getKeyCode() == KeyEvent.VK_UP)) {
			if (MenuUtility2.isTemplate2UI()) {
				Tracker.trackActivate();
				openSetupMenu(screen, data);
			}
		}
	}

	/**
	 * Up on the Play button opens nothing, unlike the other buttons.
	 */
	public void tm_PlayButton_onKeyPressed(Object screen, Object data) {
		if (presentation.isFocused() && (data != null) && (data instanceof KeyEvent) && (((KeyEvent)data).getKeyCode() == KeyEvent.VK_UP)) {
			MenuUtility2.isTemplate2UI();
		}
	}

	public void tm_scenes_onKeyPressed(Object screen, Object data) {
		if(presentation.isFocused() && (data != null) && (data instanceof KeyEvent) && (((KeyEvent)data).getKeyCode() == KeyEvent.VK_UP)) {
			if (MenuUtility2.isTemplate2UI()) {
				Tracker.trackActivate();
				MenuUtility.openMenuItem(MenuNames.SCENES_TIMELINE, presentation, screen, data);
			}
		}
	}

	public void fpu_Scenes_onKeyPressed(Object screen, Object data) {
		if(presentation.isFocused() && (data != null) && (data instanceof KeyEvent) && (((KeyEvent)data).getKeyCode() == KeyEvent.VK_UP)) {
			if (MenuUtility2.isTemplate2UI()) {
				Tracker.trackActivate();
				MenuUtility.openMenuItem(MenuNames.SCENES_TIMELINE, presentation, screen, data);
			}
		}
	}

	public void tm_ExtrasButton_onKeyPressed(Object screen, Object data) {
		if(presentation.isFocused() && (data != null) && (data instanceof KeyEvent) && (((KeyEvent)data).getKeyCode() == KeyEvent.VK_UP)) {
			if (MenuUtility2.isTemplate2UI()) {
				Tracker.trackActivate();
				MenuUtility.openMenuItem(MenuNames.EXTRAS_MENU, presentation, screen, data);
			}
		}
	}

	public void fpu_ExtrasButton_onKeyPressed(Object screen, Object data) {
		if(presentation.isFocused() && (data != null) && (data instanceof KeyEvent) && (((KeyEvent)data).getKeyCode() == KeyEvent.VK_UP)) {
			if (MenuUtility2.isTemplate2UI()) {
				Tracker.trackActivate();
				MenuUtility.openMenuItem(MenuNames.EXTRAS_MENU, presentation, screen, data);
			}
		}
	}

	public void vpu_ExtrasButton_onKeyPressed(Object screen, Object data) {
		if(presentation.isFocused() && (data != null) && (data instanceof KeyEvent) && (((KeyEvent)data).getKeyCode() == KeyEvent.VK_UP)) {
			if (MenuUtility2.isTemplate2UI()) {
				Tracker.trackActivate();
				MenuUtility.openMenuItem(MenuNames.EXTRAS_MENU, presentation, screen, data);
			}
		}
	}

	public void puav_ExtrasButton_onKeyPressed(Object screen, Object data) {
		if(presentation.isFocused() && (data != null) && (data instanceof KeyEvent) && (((KeyEvent)data).getKeyCode() == KeyEvent.VK_UP)) {
			if (MenuUtility2.isTemplate2UI()) {
				Tracker.trackActivate();
				MenuUtility.openMenuItem(MenuNames.EXTRAS_MENU, presentation, screen, data);
			}
		}
	}

	/**
	 * The jump to "TEST_PATTERNS" is refused while a menu state is active or the resume menu is on
	 * the screen stack.
	 */
	private void handle7669Pressed() {
		if (MenuUtility.isMenuStateActive()) {
			return;
		}
		if(isResumeMenuShowing()) {
			return;
		}
		DiscManager2.getInstance().gotoState("TEST_PATTERNS");
	}

	/**
	 * Trace: 7 sets "7", 6 gives "76", 6 gives "766", and 9 gives "7669", which fires. A 7 always
	 * restarts the sequence. After "79" or "7666" the next 6 or 9 resets it to null, and any other
	 * key resets it at once.
	 */
	protected void handle7669Case(final int keyCode) {
		if(keyCode==KeyEvent.VK_7) {
			m7669KeysStack="7";
		}
		else if((keyCode==KeyEvent.VK_6 || keyCode==KeyEvent.VK_9) &&
				(m7669KeysStack!=null && (m7669KeysStack.equals("7") ||
						m7669KeysStack.equals("76") ||
						m7669KeysStack.equals("766")))) {
			if(keyCode==KeyEvent.VK_6) {
				m7669KeysStack += "6";
			}
			if(keyCode==KeyEvent.VK_9) {
				m7669KeysStack += "9";
			}
			if(m7669KeysStack.equals("7669")) {
				handle7669Pressed();
			}
		}
		else {
			m7669KeysStack = null;
		}
	}

	/**
	 * Re-applies the highlight to the container's selected control; it returns quietly when none
	 * is selected.
	 */
	protected void onOpened(Object screen, Object data) {
		Control activeControl = null;
		ControlContainer controlContainer = getCurrentContainer();
		activeControl = controlContainer.getControlAt(controlContainer.getSelectedIndex());
		if (null == activeControl)
			return;
		MenuUtility.activateHighlight(activeControl, data, true);
	}

	/**
	 * Works only from the top menu or the feature popup; the matching scenes button is the source
	 * item, and "Yellow" is passed as data.
	 */
	public void openSSMenu(Object screen) {
		ControlContainer controlContainer = getCurrentContainer();
		if (controlContainer == mainMenuContainer || controlContainer == featurePUContainer) {
			Control item = null;
			if(getCurrentContainer() == mainMenuContainer) {
				item = presentation.getControl(tm_scenesID);
			} else {
				item = presentation.getControl(fpu_ScenesID);
			}
			MenuUtility.openMenuItem(MenuNames.SCENES_TIMELINE, presentation, item, "Yellow");
		}
	}
	/**
	 * Besides the highlight, focus returns to the container and its focused control is marked
	 * active-selected.
	 */
	public void extrasMenu_onOpened(Object screen,Object data){
		onOpened(screen, data);
		presentation.focusControl(getCurrentContainer());
        MenuUtility.markItemActiveSelected(getCurrentContainer().getFocusedControl());
	}
	public void setupMenu_onOpened(Object screen,Object data){
		onOpened(screen, data);
	}

	public void searchMenu_onOpened(Object screen,Object data){
		onOpened(screen, data);
	}

	/**
	 * The selector ID is the container ID plus "_selector", e.g. "PopupContainer_selector". If no
	 * control has that ID, selector becomes null and every updateSelectorLocation call does
	 * nothing. An animated selector gets the configured frame rate and, when the hold flag is set,
	 * plays once.
	 */
	public void updateSelector() {
		selector = presentation.getControl(getCurrentContainer().getId() + "_selector");
		if (null != selector) {
			animatedSelector = selector instanceof AnimatedSprite;
			if (animatedSelector) {
				((AnimatedSprite) selector).setAnimationRate(MenuUtility2.SELECTOR_ANIM_FRAMES_PER_IMAGE);
				if (MenuUtility2.SELECTOR_ANIM_HOLD_LAST)
					((AnimatedSprite) selector).setRepeatCount(1);
			}
		}
	}

	/**
	 * The main menu exits first and the Play button is shown again before the highlight.
	 * previousState is recorded only when leaving "MAIN_FEATURE" or "MAIN_MENU", and the state
	 * change to the feature comes last.
	 */
	public void tm_PlayMovieAnimatedControl_onAnimationEnd(Object screen, Object arguments) {

        LinkedList mainMenu = new LinkedList();
        mainMenu.add(mainMenuContainer);
        mainMenuContainer.setLocation(originalX, originalY);

		firstTierExitAnimation(mainMenu);

		presentation.getControl(tm_PlayButtonID).setVisible(true);

        Control c = (Control) screen;
        MenuUtility.activateHighlight(c, arguments, false);
        MenuUtility.markItemActive(c);
		MenuUtility.sleep(350L);

		String prevState = DiscManager2.getInstance().getCurrentState().getStateName();
		if ("MAIN_FEATURE".equals(prevState) || "MAIN_MENU".equals(prevState))
			DiscManager2.getInstance().setValue("previousState", prevState);

        DiscManager2.getInstance().changeState("MAIN_FEATURE");
	}

	public void updateSelectorLocation(Control c) {
		updateSelectorLocation(false, c);
	}

	/**
	 * Perform animation to slide to the target location.
	 * A faster slide is used while the hold timer is running.
	 * @param x X co-ordinate
	 */
	private void moveSelectorToTarget(int x) {
		// A hidden selector is placed and then shown, so it never slides in from a stale position.
		if(selector.isVisible()) {
			if(!isOnLoadReceived) {
				selector.setX(x);
			} else {
				if(startHoldTimer!=null && startHoldTimer.isRunning()) {
					moveHorizontally(selector, x - selector.getX(), 0.05f);
				} else {
					moveHorizontally(selector, x - selector.getX());
				}
			}
		} else {
			selector.setX(x);
			showSelector();
		}
	}

	/**
	 * Calculate selector target X
	 * @param control Control object
	 * @return Selector target X
	 */
	protected int calculateSelectorTargetX(Control control) {
          // Centres the selector on the control: width 200 at absolute X 300 with a selector width
          // of 80 gives (200 - 80) / 2 + 300 = 360. A wider selector gives a target left of the
          // control.
          return    (control.getWidth() - selector.getWidth()) / 2 + control.getAbsoluteX();
	}

	/**
	 * fromTop skips the focus requirement. Any control whose ID contains "close", ignoring case
	 * (e.g. "fpu_Close"), hides the selector instead of moving it.
	 */
	public void updateSelectorLocation(boolean fromTop, Control c) {
		if (selector != null && (fromTop || presentation.isFocused()) && null != c) {
			int x = calculateSelectorTargetX(c);
			if(c.getId().toLowerCase().indexOf("close") == -1){
				moveSelectorToTarget(x);
			} else{
				hideSelector();
				Renderer.getInstance().refresh();
			}
		}
	}


	/**
	 * Targets the current container's selected control.
	 */
	public void updateSelectorLocation(boolean fromTop) {
		updateSelectorLocation(fromTop, currentContainer.getControlAt(currentContainer.getSelectedIndex()));
	}

	/**
	 * Returns null when the selected child container handles the arrow itself, when there are
	 * fewer than two controls, or for keys other than Left and Right. Otherwise it steps past
	 * unfocusable, hidden or disabled controls. With wrapping over four controls, Right from index
	 * 3 gives (3+1)%4 = 0 and Left from 0 gives (0+4-1)%4 = 3. Without wrapping, an edge returns
	 * null. Landing back on the selected item also returns null.
	 */
	public Control getNextSelection(int arrowType) {
		Control nextControl = null;

		ControlContainer controlContainer_i = currentContainer;
		Control selectedItem = controlContainer_i.getControlAt(controlContainer_i.getSelectedIndex());
		if( (selectedItem instanceof ControlContainer) && (((ControlContainer)selectedItem).handlesArrowKey(arrowType)) )
			return nextControl;

		int index = controlContainer_i.getSelectedIndex();
		List cList = controlContainer_i.getControls();
		if((cList.size()>1)&&(selectedItem != null)) {
			if(arrowType==KeyEvent.VK_RIGHT) {
				do {
					if(controlContainer_i.isWrapping()) {
						index = (index+1)%cList.size();
					}
					else {
						if(index < cList.size()-1)
							index++;
						else
							return null;
					}

					nextControl = (Control)cList.get(index);
				} while((nextControl.isFocusable()==false || nextControl.isVisible()==false || nextControl.isEnabled()==false)&&
						nextControl != selectedItem);

			}
			else if(arrowType==KeyEvent.VK_LEFT) {
				do {
					if(controlContainer_i.isWrapping())
						index = (index + cList.size()-1)%cList.size();
					else {
						if(index > 0)
							index--;
						else
							return null;
					}

					nextControl = (Control)cList.get(index);
				} while((nextControl.isFocusable()==false || nextControl.isVisible()==false || nextControl.isEnabled()==false)&&
						nextControl != selectedItem);

			}

			if(nextControl == selectedItem)
				nextControl = null;
		}
		return nextControl;
	}

	/**
	 * A VAM play-all state must finish its patching before the state changes; the cast assumes
	 * that state is a PlaybackSubtitleState. The origin is reset before the optional exit
	 * animation and again after changeState.
	 */
	protected void moveToNextStateAction(final String nextState, boolean addOutTransition){
		PlaybackState currentState = DiscManager2.getInstance().getCurrentState();

		// Complete the VAM patching sequence before leaving the play-all state
		if(MenuUtility.isVamPlayAllState(currentState, false)) {
			((PlaybackSubtitleState)currentState).vamExitPatching();
		}

		Drawable controlContainer = getCurrentContainer();
		if (addOutTransition) {
			LinkedList aL_tc = new LinkedList();
			aL_tc.add(controlContainer);
			controlContainer.setLocation(originalX, originalY);

			firstTierExitAnimation(aL_tc);
		}

		DiscManager2.getInstance().changeState(nextState);
		controlContainer.setLocation(originalX, originalY);
	}

	/**
	 * No-op while the field is null.
	 */
	protected void setSelectorVisibility(boolean visibility) {
		if (MainMenuContainer_selector != null)
			MainMenuContainer_selector.setVisible(visibility);
	}

	/**
	 * A PlaybackMarker is dispatched before leaving for the main menu.
	 */
	public void fm_HomeButtonclose_onOK(Object screen, Object data) {
		MenuUtility.activateHighlightDefault((Control) screen, data);
		MenuUtility.sleep(350L);
		PlaybackMarker marker = new PlaybackMarker();
		ScreenManager.getInstance().dispatchUserEvent(presentation, marker);
		moveToNextStateAction("MAIN_MENU", true);
	}

	/**
	 * Unlocking the menu means initFeaturePUContainer will choose the feature popup over the
	 * footage container next time. Seek and playback markers are dispatched before the timeline
	 * screen opens with the same data.
	 */
	public void fm_disableFMclose_onOK(Object screen, Object data) {
		MenuUtility.markItemSelected((SkinnedWidget) getCurrentContainer().getControlAt(getCurrentContainer().getSelectedIndex()));
		Renderer.getInstance().refresh();
		MenuUtility.setMenuLocked(false);
		MenuUtility.sleep(350L);
		SeekMarker seekMarker = new SeekMarker();
		PlaybackMarker playbackMarker = new PlaybackMarker();
		ScreenManager.getInstance().dispatchUserEvent(presentation, seekMarker);
		ScreenManager.getInstance().dispatchUserEvent(presentation, playbackMarker);
		ScreenManager.getInstance().openScreen(MenuNames.TIMELINE, null, data);
	}

	/**
	 * Dispatches a SeekMarker, then leaves for the main menu with the exit animation.
	 */
	public void pip_HomeButtonclose_onOK(Object screen, Object data) {
		MenuUtility.activateHighlightDefault((Control) screen, data);
		MenuUtility.sleep(350L);
		SeekMarker seekMarker = new SeekMarker();
		ScreenManager.getInstance().dispatchUserEvent(presentation, seekMarker);
		moveToNextStateAction("MAIN_MENU", true);
	}

	public void pip_disableFMclose_onOK(Object screen, Object data) {
		closePopup(true);
	}

	/**
	 * Always false in this class; subclasses may override.
	 */
	protected boolean isMMPVisible() {
		return false;
	}

	/**
	 * The resume menu counts as showing only when it is registered and also on the screen stack.
	 */
	protected boolean isResumeMenuShowing(){
		Screen obj = ScreenManager.getInstance().getScreen(MenuNames.RESUME_MENU);
		if(null==obj)
			return false;
		return ScreenManager.getInstance().getScreenStack().contains(obj);
	}

	/**
	 * Every fade, exit animation and selector slide in this class goes through these wrappers,
	 * which use PageAnimations in the binge UI and Transitions otherwise.
	 */
	private void fadeMainMenu(LinkedList controlList, boolean isFirst, Control t, float alpha){
		if(MenuUtility2.isBingeUI()) {
			PageAnimations.fadeMainMenu(controlList, isFirst, t, alpha);
		} else {
			Transitions.fadeMainMenu(controlList, isFirst, t, alpha);
		}
	}

	private void firstTierExitAnimation(Control control) {
		if(MenuUtility2.isBingeUI()) {
			PageAnimations.firstTierExitAnimation(control);
		} else {
			Transitions.firstTierExitAnimation(control);
		}
	}

	private void firstTierExitAnimation(LinkedList controlList){
		if(MenuUtility2.isBingeUI()) {
			PageAnimations.firstTierExitAnimation(controlList);
		} else {
			Transitions.firstTierExitAnimation(controlList);
		}
	}

	private void moveHorizontally(Control s, int offset) {
		if(MenuUtility2.isBingeUI()) {
			PageAnimations.moveHorizontally(s, offset);
		} else {
			Transitions.moveHorizontally(s, offset);
		}
	}

	private void moveHorizontally(Control s, int offset, float alpha) {
		if(MenuUtility2.isBingeUI()) {
			PageAnimations.moveHorizontally(s, offset, alpha);
		} else {
			Transitions.moveHorizontally(s, offset, alpha);
		}
	}
}
