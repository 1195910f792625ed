/*
 * Adds a special-features panel (featureBonusContainer) to the first-tier menu, along with
 * commentary containers inside that panel, an end-credits popup, a timecode box and a back arrow.
 * initControls looks up every control, picks the active selector for whichever container is
 * current, hides the panel and shows it again only when the main menu is current. Key navigation
 * and focus handlers move focus between the main container and the panel, dimming the selector to
 * 0.5 and hiding the back arrow while the panel has focus, and restoring both on the way back. The
 * commentary on/off handlers refresh the commentary containers and then return focus to the main
 * container. The handlers share state through currentContainer, selector, the comm*ButtonID slots
 * and commIsFirstButton, so initControls has to run before any of them.
 */
package com.lorlelin.menu.extras;

import app.core.AppConfig;
import app.core.Logger;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.ui.ScreenManager;
import app.ui.tracking.Tracker;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.value.RepeatMarker;
import com.lorlelin.value.StreamTypeHolder;
import com.lorlelin.value.StringHolder;
import com.lorlelin.gallery.FirstTierMenu;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.Setting;
import com.lorlelin.state.vam.FeatureMedia;
import com.lorlelin.state.vam.VamPlayAll;
import com.lorlelin.animation2.PageAnimations;
import com.lorlelin.m.paging.ListLayout;
import com.lorlelin.m.paging.PageTransition;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Selection-change, OK and focus handlers are found by the control-name_event naming pattern, so
 * renaming a method or control id breaks the link between them.
 */
public class FeatureBonusMenu extends FirstTierMenu {
    /**
     * Selector shown over the feature popup; initControls makes it the active selector when
     * featurePUContainer is current.
     */
    protected Control PopupContainer_selector = null;
    /**
     * Selector for the VAM popup. initSelector picks either the SDR variant or the standard one.
     */
    protected Control addedValueContainer_selector = null;

    /**
     * The special-features list, looked up by featureBonusID. It is null when the presentation has
     * no such control, so most methods test it before use.
     */
    public ControlContainer featureBonusContainer = null;

    Control title = null;
    /**
     * The selector currently in use. initControls or openEndCredits sets it, and all five
     * selection-change handlers and the opacity helper act on it.
     */
    protected Control selector = null;

    protected Control right_bar = null;
    protected Control back_arrow = null;

    /**
     * Set by a RepeatMarker user event and consumed once by firstTierMenu_onFocus, which then
     * skips rebuilding the panel.
     */
    protected boolean cameFromResumeMenu = false;

    protected ControlContainer PopupContainerCredits = null;
    protected Control PopupContainerCredits_selector = null;

    /**
     * Ids of up to three commentary containers, in panel order. They are filled only while null by
     * setCommentaryContainerIDs and stay null when the panel has fewer containers.
     */
    protected String comm1ButtonID =  null;
    protected String comm2ButtonID =  null;
    protected String comm3ButtonID =  null;

    /**
     * Read by initControls to find the panel, so a subclass must change it before initControls
     * runs.
     */
    protected String featureBonusID = "featureBonusContainer";

    /**
     * Becomes true when the panel's first child is a commentary control and is never set back to
     * false. While true, entering the panel refreshes all commentary containers.
     */
    private boolean commIsFirstButton = false;

    /**
     * When set, initControls removes every commentary button if MenuUtility reports an unrated
     * feature. The next flag does the same for a rated feature.
     */
    protected boolean hideCommButtonsInExtendedFeature = false;
    protected boolean hideCommButtonInTheatricalFeature = false;

    /**
     * Path name logged through VenueClientWrapper when focus enters the panel. The inherited
     * bdTrackName is logged when focus returns to the main menu.
     */
    private final static String featBonusContainerbdTrackName = "special_features";

    // -------------------------------------------------------------------------
    protected void initControls() {

        // Looked up before super.initControls, so the init*Container overrides below find it
        // already set whenever they run. Each of them checks it for null.
        PopupContainerCredits = (ControlContainer) presentation.getControl("PopupContainerCredits");

        super.initControls();

        // Resolved only after the superclass setup, through the overridable featureBonusID.
        featureBonusContainer = (ControlContainer) presentation.getControl(featureBonusID);

        // The inherited arrow fields are bound to the panel's upArrow and downArrow controls.
        // Their visibility and opacity follow the panel's.
        leftArrow = (Control) presentation.getControl("upArrow");
        rightArrow = (Control) presentation.getControl("downArrow");
        timeBox = (Control) presentation.getControl("tcButton");
        // Only a SkinnedWidget time box has its timecode prefix captured. A plain Control is still
        // shown and updated later.
        if (timeBox != null) {
            if (timeBox instanceof SkinnedWidget) {
                MenuUtility.captureTimecodePrefix(((SkinnedWidget) timeBox));
            }
        }

        title = (Control) presentation.getControl("FeatureBonusTitle");
        right_bar = (Control) presentation.getControl("right_bar");

        // Must come before the container checks below, which copy one of these selectors into
        // selector.
        initSelector();
        // Clears any marker left over from an earlier visit so the next focus event is not
        // skipped.
        cameFromResumeMenu = false;

        if (right_bar != null) {
            right_bar.setStatic(true);
        }

        Drawable menuBg = (Drawable) presentation.getControl("menubg");
        if(menuBg != null)
        {
            menuBg.setStatic(true);
        }

        back_arrow = (Control) presentation.getControl("back");
        // Passing true only requests the arrow. setBackArrowVisibility still hides it unless
        // canShowBackArrow also holds.
        setBackArrowVisibility(currentContainer.equals(mainMenuContainer));

        // Fills the comm*ButtonID slots. This must happen before the two hide calls below, which
        // return early while comm1ButtonID is null.
        initializeCommentarycontainers();

        if (hideCommButtonsInExtendedFeature) {
            hideCommentaryButtonsInExtendedFeature();
        }
        if (hideCommButtonInTheatricalFeature) {
            hideCommentaryButtonsInTheatricalFeature();
        }

        // Everything starts hidden. prepareAndShowExtrasPanel shows the panel again only for the
        // main menu, and while MenuUtility's menu state is active it stays hidden either way.
        showHideFeatureBonusContainerObjects(false);  // must hide everything upfront.

        if (right_bar != null) {
            // The right bar appears only when the SHOW_RIGHT_BAR_IN_AO_SF flag is on and the menu
            // state is inactive.
            if (MenuUtility2.SHOW_RIGHT_BAR_IN_AO_SF && !MenuUtility.isMenuStateActive()) {
                right_bar.setVisible(true);
            } else {
                right_bar.setVisible(false);
            }
        }

        // selSet records whether one of the three containers matched. With no match, selector
        // keeps its earlier value and no centering is done. For example, when the SDR VAM popup is
        // current, addedValueContainer_selector is chosen, and initSelector has already made that
        // the SDR selector on a UHD play-all.
        boolean selSet = false;

        if (currentContainer.getId().equals(mainMenuContainer.getId())) {
            // Shows and prepares the panel only for the main menu, because the popups have no
            // special-features list.
            prepareAndShowExtrasPanel();
            selector = MainMenuContainer_selector;
            selSet = true;
        } else if (currentContainer.getId().equals(featurePUContainer.getId())) {
            selector = PopupContainer_selector;
            selSet = true;
        } else if (currentContainer.getId().equals(vamPUContainer.getId())
                || (vamPUContainer_SDR != null && currentContainer.getId().equals(vamPUContainer_SDR.getId()))) {
            selector = addedValueContainer_selector;
            selSet = true;
        }
        if (selSet) {
            centerBingeMainMenuButtons(selector);
        }

        // Select button
        selectMainMenuButton();

        // The time box is tied to panel visibility. A null control is passed here because focus is
        // not yet inside the list.
        if (featureBonusContainer != null && featureBonusContainer.isVisible()) {
            if (timeBox != null) {
                timeBox.setVisible(true);
            }
            updateTimeBox(null, false);
        } else if (timeBox != null){
            timeBox.setVisible(false);
        }
    }

    /**
     * Binds every selector field. Only the VAM popup selector has a choice between two controls.
     */
    protected void initSelector() {

        MainMenuContainer_selector = (Control) presentation.getControl("MainMenuContainer_selector");
        PopupContainer_selector = (Control) presentation.getControl("PopupContainer_selector");

        Control addedValueSdr = (Control) presentation.getControl("addedValueContainer_selector_SDR");
        // The SDR selector is chosen only when it exists, the disc is UHD and the current state is
        // play-all. Otherwise the standard control is used, which may itself be null.
        if (addedValueSdr != null && AppConfig.IS_UHD_DISC && MenuUtility.isCurrentStatePlayAll()) {
            addedValueContainer_selector = addedValueSdr;
        } else {
            addedValueContainer_selector = (Control) presentation.getControl("addedValueContainer_selector");
        }

        PopupContainerCredits_selector = (Control) presentation.getControl("PopupContainerCredits_selector");

    }

    // -------------------------------------------------------------------------
    protected void onLoad(Object sender, Object d) {
        // Pure pass-through to the superclass load handling.
        super.onLoad(sender, d);
    }

    /**
     * Swaps the feature popup for the credits popup. It needs both the credits container and its
     * selector, and returns without change if either is missing.
     */
    protected void openEndCredits(Object sender, Object d) {
        if (PopupContainerCredits == null || PopupContainerCredits_selector == null) {
            return;
        }
        PopupContainerCredits.setVisible(true);
        if (featurePUContainer != null) {
            featurePUContainer.setVisible(false);
        }
        // From here on, selection-change and navigation go through the credits container and its
        // selector instead of the feature popup.
        currentContainer = PopupContainerCredits;
        // The keys go to the credits bar, not to the hidden feature popup focused on load.
        presentation.focusControl(currentContainer);
        selector = (Control)PopupContainerCredits_selector;
        centerBingeMainMenuButtons(selector);

        // Preselects the Extras button when present, so the fade-in shows the selector on it.
        // Otherwise the container keeps its existing selection.
        Control extrasButton = (Control) presentation.getControl("credit_pu_ExtrasButton");
        if(extrasButton != null) {
            currentContainer.setSelectedControl( extrasButton );
        }

        // Runs last, after container, selector and selection are all set, because openFromParent
        // positions the selector from currentContainer's selection.
        openFromParent(sender, d);
    }

    protected void openDraw(Object sender, Object d, ControlContainer parent) {
        // The selector is always positioned. The rest only runs when MenuUtility.savedMenus holds
        // an item remembered for this presentation.
        adjustSelectorPosition(parent.getSelectedControl(), selector);

        if (!MenuUtility.savedMenus.containsKey(presentation.getId())) {
            return;
        }

        String currentItem = (String) MenuUtility.savedMenus.get(presentation.getId());
        Control menu = (Control) presentation.getControl(currentItem);
        // The remembered item must still exist and sit in a ControlContainer. If not, nothing more
        // is restored.
        if(menu == null || menu.getParent() == null || !(menu.getParent() instanceof ControlContainer)) {
            return;
        }

        // special case when we are in the Top Menu / first Tier Menu and we select Special Features.
        ControlContainer parentFeat = (ControlContainer)menu.getParent();

        // A remembered item outside the special-features panel needs no special handling, so the
        // superclass restores it.
        if ( featureBonusContainer == null || !parentFeat.getId().equals(featureBonusContainer.getId()) ) {
            super.openDraw(sender,  d, parent);
            return;
        }

        super.openDraw(sender,  d, parent);
        // The superclass draw happens first, and then focus is moved into the panel that owned the
        // remembered item.
        presentation.setFocus(parentFeat);

        // Tells whether this presentation was the most recently saved menu. That decides both the
        // commentary refocus below and whether the panel is faded out.
        final String lastItem = (String) MenuUtility.savedMenuOrder.getLast();
		/* if in Play All Feature i.e. Special Features only commentary is running
		   Go into Special Features menu i.e. show Comment buttons
		   bring focus to first commentary button */
        if (lastItem.equals(presentation.getId()) && MenuUtility.commentaryPlayAllActive) {
            // focusFirstCommentary can change the saved entry, so the item is read again. menu
            // then points at the first commentary control instead of the old item.
            MenuUtility.focusFirstCommentary(parentFeat);
            String currentItem2 = (String) MenuUtility.savedMenus.get(presentation.getId());
            menu = (Control) presentation.getControl(currentItem2);
        }
        if (menu instanceof ControlContainer) {
            // A commentary container is re-announced with its on/off ids so its title skin matches
            // its current activation.
            boolean isOnOK = menu.isActivated();
            String[] commIds = getCommIDsFromContainerID(menu.getId());
            onCommentaryControlSelected(parentFeat, d, commIds[0], commIds[1], isOnOK);
        }

        parentFeat.setSelectedControl( menu );

        updateTimeBox(menu, false);

        if (!lastItem.equals(presentation.getId())) {
            // While another menu was saved last, the panel's objects start at opacity 0 and are
            // shown again later by the focus handler's fade.
            setOpacityForFeatureBonusContainerObjects( 0.0f);  // temporarily hide everything until the focus
        }
        // needs to set before we open a parent
        parent.setVisible(true);
        // The Extras button is selected in the parent so that leaving the panel lands on the
        // button that opened it.
        parent.setSelectedControl( (Control) presentation.getControl(MenuUtility2.tm_ExtrasButtonID) );

        // Focus is inside the panel, so the main selector is dimmed to half opacity.
        setSelectorOpacity(0.5f);
        // Back arrow should be off when the Add'l feature is loading
        setBackArrowVisibility(false);
    }

    protected void openFromParent(Object sender, Object d) {
        // Fades the current container and its selector in. For the main menu it also fades in the
        // back arrow (when allowed), title, arrows and panel.
        adjustSelectorPosition(currentContainer.getSelectedControl(), (Control)selector);

        LinkedList controls = new LinkedList();
        controls.add(currentContainer);
        controls.add(selector);
        currentContainer.setVisible( true );

        // hide the selector on the close buttons
        if (currentContainer.getSelectedControl().getId().equals("fpu_Close"))
        {
            selector.setVisible(false); 
        }
        else if (currentContainer.getSelectedControl().getId().equals("vpu_Close"))
        {
            selector.setVisible(false);
        }
        else if(currentContainer.getSelectedControl().getId().equals("vpu_Close_SDR"))
        {
            selector.setVisible(false);
        }
        // Only the main menu owns the title, arrows and panel. Popups fade just the container and
        // selector, though both branches run the same state-then-fade sequence.
        if (currentContainer.getId().equals(mainMenuContainer.getId())) {
            if (canShowBackArrow()) {
                controls.add(back_arrow);
            }
            controls.add(title);
            controls.add(leftArrow);
            controls.add(rightArrow);
            if (featureBonusContainer != null) {
                controls.add(featureBonusContainer);
            }
            PageAnimations.applyItemState(controls, false);
            PageAnimations.fadeItems(controls, true, 0.3f);
        }
        else
        {
            PageAnimations.applyItemState(controls, false);
            PageAnimations.fadeItems(controls, true, 0.3f);
        }
    }

    /**
     * Preselects the Top Menu button of whichever popup is current. The main menu and the credits
     * popup keep their selection.
     */
    protected void selectMainMenuButton() {

        if (currentContainer.getId().equals(featurePUContainer.getId())) {
            // select button
            Control tmButton = (Control) presentation.getControl("fpu_TopMenuButton");
            if (tmButton != null) {
                currentContainer.setSelectedControl(tmButton);
            }
        } else if (currentContainer.getId().equals(vamPUContainer.getId())) {
            // select button
            Control tmButton = (Control) presentation.getControl("vpu_TopMenuButton");
            if (tmButton != null) {
                currentContainer.setSelectedControl(tmButton);
            }
        } else if (vamPUContainer_SDR != null && currentContainer.getId().equals(vamPUContainer_SDR.getId())) {
                // select button
                Control tmButton = (Control) presentation.getControl("vpu_TopMenuButton_SDR");
                if (tmButton != null) {
                    currentContainer.setSelectedControl(tmButton);
                }
        }
    }

    /**
     * All five selection handlers forward the same way. They depend on selector already pointing
     * at the current container's selector, as set in initControls or openEndCredits.
     */
    public void MainMenuContainer_onSelectionChange(Object sender, Object d) {
        onSelectionChange(sender, d, currentContainer.getSelectedControl(), selector);
    }

    public void PopupContainer_onSelectionChange(Object sender, Object d) {
        onSelectionChange(sender, d, currentContainer.getSelectedControl(), selector);
    }

    public void PopupContainerCredits_onSelectionChange(Object sender, Object d) {
        onSelectionChange(sender, d, currentContainer.getSelectedControl(), selector);
    }

    public void AddedValueContainer_SDR_onSelectionChange(Object sender, Object d) {
        onSelectionChange(sender, d, currentContainer.getSelectedControl(), selector);
    }

    public void AddedValueContainer_onSelectionChange(Object sender, Object d) {
        onSelectionChange(sender, d, currentContainer.getSelectedControl(), selector);
    }

    // -------------------------------------------------------------------------
    public void setOpacityForFeatureBonusContainerObjects(float opacity) {

        // Does nothing while the menu state is active. showHideFeatureBonusContainerObjects
        // instead forces the objects hidden in that state.
        if (MenuUtility.isMenuStateActive()) {
            return;
        }
        if (featureBonusContainer != null) {
            featureBonusContainer.setOpacity(opacity);
        }
        if (leftArrow != null) {
            leftArrow.setOpacity(opacity);
        }
        if (rightArrow != null) {
            rightArrow.setOpacity(opacity);
        }
        if (title != null) {
            title.setOpacity(opacity);
        }
    }

    // -------------------------------------------------------------------------
    public void showHideFeatureBonusContainerObjects(boolean visible) {
        // An active menu state overrides the request, so the objects are hidden even when visible
        // is true.
        if (MenuUtility.isMenuStateActive()) {
            visible = false;
        }
        if (featureBonusContainer != null) {
            featureBonusContainer.setVisible(visible);
        }
        if (leftArrow != null) {
            leftArrow.setVisible(visible);
        }
        if (rightArrow != null) {
            rightArrow.setVisible(visible);
        }
        if (title != null) {
            title.setVisible(visible);
        }
    }

    // -------------------------------------------------------------------------
    public void prepareAndShowExtrasPanel() {
        // Without a panel, nothing is shown or prepared.
        if (featureBonusContainer == null) {
            return;
        }
        // Inline runtimes are written onto the buttons before the panel becomes visible and its
        // list is prepared.
        if (MenuUtility2.VAM_BTN_HAS_INLINE_RUNTIME) {
            setAllButtonRuntimes(featureBonusContainer);
        }
        showHideFeatureBonusContainerObjects(true);
        prepareKlist(featureBonusContainer);
    }

    // -------------------------------------------------------------------------
    public LinkedList getFeaturedContainerControls() {

        // Builds the list handed to PageAnimations when the panel fades in. The title and arrows
        // come first, and the panel is added only when it exists.
        LinkedList list = new LinkedList();

        list.add(title);

        list.add(leftArrow);
        list.add(rightArrow);

        if (featureBonusContainer != null) {
            list.add(featureBonusContainer);
        }

        return list;
    }

    // -------------------------------------------------------------------------
    public void tm_SetupButton_onOK(Object sender, Object d) {
        // Opens the audio menu, or the subtitle menu when the screen manager has no audio screen.
        String menuType = MenuNames.AUDIO_MENU;
        if (ScreenManager.getInstance().getScreen(menuType) == null) {
            menuType = MenuNames.SUBTITLE_MENU;
        }
        MenuUtility.openMenuItem(menuType, presentation, sender, d);
    }

    // -------------------------------------------------------------------------
    public void fpu_SetupButton_onOK(Object sender, Object d) {
        // The feature popup's Setup button behaves the same as the top-menu one.
        tm_SetupButton_onOK(sender,  d);
    }

    // -------------------------------------------------------------------------
    public void tm_ExtrasButton_onOK(Object sender, Object d) {
        // Moves focus into the panel and logs the special_features path. When a commentary
        // container is first in the list, all commentary containers are refreshed on entry.
        if (featureBonusContainer != null) {

            VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(featBonusContainerbdTrackName));
            presentation.setFocus(featureBonusContainer);

            if (commIsFirstButton) {
                refreshAllCommContainers(comm1ButtonID, comm2ButtonID, comm3ButtonID, true, true);
            }
        }
        // Even without a panel, the selector is dimmed, the back arrow cleared and the renderer
        // refreshed.
        setSelectorOpacity(0.5f);
        // Back arrow should be off when the Add'l feature is loading
        setBackArrowVisibility(false);

        // update timebox
        updateTimeBox(false);

        Renderer.getInstance().refresh();
    }

    // -------------------------------------------------------------------------
    public void credit_pu_TopMenuButton_onOK(Object sender, Object d) {
        // The credits popup's Top Menu button reuses the feature popup's handler.
        fpu_TopMenuButton_onOK(sender,  d);
    }


    // -------------------------------------------------------------------------
    public void credit_pu_ExtrasButton_onOK(Object sender, Object d) {

        // Only acts when VAM_PLAY_ALL_POST_FEATURE is set. It resets and validates the
        // VAM_PLAY_ALL state, applies its group, marks the main feature completed and then moves
        // to VAM_PLAY_ALL.
        if (MenuUtility2.VAM_PLAY_ALL_POST_FEATURE)
        {
            PlaybackState playAllState = (PlaybackState) DiscManager2.getInstance().getState( "VAM_PLAY_ALL" );

            if (playAllState != null) {
                playAllState.resetState();

                // After the reset, the state is fetched again and checked. An invalid state is
                // logged and the method returns before the main feature is marked completed or any
                // state change happens.
                if (!((PlaybackState) DiscManager2.getInstance().getState( "VAM_PLAY_ALL")).isValid()) {
                    Logger.log("Post feature VAM Play-All state is invalid. Playlists are most likely missing.",
                            100);
                    return;
                }

                // Records that play-all was not started from a play-all button, since it is
                // reached from the credits popup.
                if (playAllState instanceof VamPlayAll) {
                    ((VamPlayAll) playAllState).setPlayAllFromButton(false);
                }

                // When no VAM_PLAY_ALL state exists, the group is skipped, but the feature is
                // still marked completed and gotoState is still called.
                MenuUtility.applyPlayAllGroup(sender, playAllState);
            }
            ((FeatureMedia) DiscManager2.getInstance().getState( "MAIN_FEATURE")).setCompleted();
            DiscManager2.getInstance().gotoState("VAM_PLAY_ALL");
        }
    }

    // -------------------------------------------------------------------------
    public Control navigateToControl(Control control, int direction) {
        // Keys the panel handles return a control here. Everything else, including the LEFT
        // branching-disc case, falls through to the superclass.
        Control highlightControl = null;
        if (direction == KeyEvent.VK_RIGHT) {
            if (featureBonusContainer != null) {
                // here we allow user to navigate directly to the comm buttons from top level.
                if (mainMenuContainer.getId().equals(control.getId()) && mainMenuContainer.getSelectedControl().getId().equals(topMenuRightMostButtonID)) {
                    VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(featBonusContainerbdTrackName));
                    setSelectorOpacity(0.5f);
                    setBackArrowVisibility(false);
                    if (commIsFirstButton) {
                        refreshAllCommContainers(comm1ButtonID, comm2ButtonID, comm3ButtonID, commIsFirstButton, true);
                    }
                    return featureBonusContainer;
                }
                // RIGHT inside the panel goes to the selected commentary container when there is
                // one. On an ordinary list item mapped to OPEN_MENU_GROUP, it opens that item's
                // mapped menu and keeps the panel highlighted.
                if (control.getId().equals(featureBonusContainer.getId())) {
                    Control listControl = featureBonusContainer.getSelectedControl();
                    if (listControl instanceof ControlContainer) {
                        highlightControl = handleCommentaryContainerNavigation((ControlContainer) listControl, direction);
                    } else {
                        String gid = (String) getControlGroupFromMap(listControl.getId());
                        if (null != gid) {
                            if (gid.equals("OPEN_MENU_GROUP") ) {
                                String itm = (String) getControlInfoFromMap(listControl.getId());
                                Tracker.trackActivate();
                                MenuUtility.openMenuItem(itm, presentation, (Object) listControl, (Object) null); // open the menu mapped to this control
                            }
                        }
                        highlightControl = featureBonusContainer;
                    }
                    return highlightControl;
                }
            }
        } else if (direction == KeyEvent.VK_LEFT) {
            if (featureBonusContainer != null && control.getId().equals(featureBonusContainer.getId())) {
                Control listControl = featureBonusContainer.getSelectedControl();
                // LEFT inside a commentary container is handled by the container navigation. Only
                // when that returns the main container are the time box, selector and back arrow
                // restored.
                if (listControl instanceof ControlContainer) {
                    highlightControl = handleCommentaryContainerNavigation((ControlContainer) listControl, direction);
                    // Jump out of BDTrack stuff to show back the way back from "Special Features"
                    if (highlightControl.getId().equals(mainMenuContainer.getId())) {
                        updateTimeBox(null, true);
                        setSelectorOpacity(1.0f);
                        setBackArrowVisibility(true);
                    }
                    return highlightControl;
                }
                // LEFT on an ordinary list item pages the list back to its first child, clears the
                // selection, logs the main path and returns focus to currentContainer.
                PageTransition pt = (PageTransition) ((TransitionContainer) featureBonusContainer).getTransition();
                pt.applyTransition(featureBonusContainer.getPreviousSelectedControl(), featureBonusContainer.getSelectedControl(),
                                 (Control) featureBonusContainer.getControlAt(0), true, ((TransitionContainer) featureBonusContainer).getLayout());
                featureBonusContainer.resetSelection();
                VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName));
                updateTimeBox(null, true);
                setSelectorOpacity(1.0f);
                setBackArrowVisibility(true);

                return currentContainer;
            } else if (MenuUtility2.IS_BRANCHING_DISC
                    && canShowBackArrow()
                    && currentContainer.equals(mainMenuContainer)
                    && currentContainer.getSelectedIndex() == 0
                    && ((PlaybackState)DiscManager2.getInstance().getState( "FEATURE_SELECT_CARD")).isValid()
            ) {

                DiscManager2.getInstance().setValue("previousState", "MAIN_MENU");
                DiscManager2.getInstance().changeState("FEATURE_SELECT_CARD");
            }
        }
        else if (direction == KeyEvent.VK_UP) {
            // UP and DOWN are intercepted only while a commentary container is selected. On list
            // items the superclass moves through the list.
            if (featureBonusContainer != null && control.getId().equals(featureBonusContainer.getId())) {
                Control listControl = featureBonusContainer.getSelectedControl();
                if (listControl instanceof ControlContainer) {
                    return handleCommentaryContainerNavigation((ControlContainer) listControl, direction);
                }
            }
        } else if (direction == KeyEvent.VK_DOWN) {
            if (featureBonusContainer != null && control.getId().equals(featureBonusContainer.getId())) {
                Control listControl = featureBonusContainer.getSelectedControl();
                if (listControl instanceof ControlContainer) {
                    return handleCommentaryContainerNavigation((ControlContainer) listControl, direction);
                }
            }
        }
        return super.navigateToControl(control, direction);
    }

    // -------------------------------------------------------------------------
    public void firstTierMenu_onFocus(Object sender, Object d) {
        // Create list of commentary containers so we can identify them
        initializeCommentarycontainers();

        // set focus on extras button and background
        if (featureBonusContainer == null || !featureBonusContainer.isSelected()) {
            // Full selector opacity and the back arrow are restored only when the panel is not
            // selected and the payload is not a StringHolder.
            if (d == null || !(d instanceof StringHolder)) {
                setSelectorOpacity(1.0f);
                setBackArrowVisibility(true);
            }
        }

        // With the menu state active, only the main path is logged. A pending resume marker is
        // cleared, and both cases skip rebuilding the panel.
        final boolean menuState = MenuUtility.isMenuStateActive();
        if (menuState) {
            VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName));
            return;
        } else if (cameFromResumeMenu) {
            cameFromResumeMenu = false;
            return;
        }

        // Rebuilds the visible panel with rendering suspended, so focus and item state change
        // without drawing in between. The fade starts only after rendering resumes.
        if (featureBonusContainer != null && featureBonusContainer.isVisible()) {
            prepareAndShowExtrasPanel();

            Renderer renderer = Renderer.getInstance();

            renderer.suspend();
            LinkedList list = getFeaturedContainerControls();

            // Focus goes back into the panel when it was selected, re-marking its selected button.
            // Otherwise focus returns to the main container's selected control.
            if( featureBonusContainer.isSelected())
            {
                VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(featBonusContainerbdTrackName));
                Control selectedButton = featureBonusContainer.getSelectedControl();
                MenuUtility.markItemActive(selectedButton);
                featureBonusContainer.setSelectedControl(selectedButton);
                presentation.setFocus(featureBonusContainer);
            }
            else
            {
                VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName));
                MenuUtility.markItemActive(getMainContainer().getSelectedControl());
                presentation.setFocus(getMainContainer());
            }

            PageAnimations.applyItemState(list, false);
            renderer.resumeRendering(false );

            PageAnimations.fadeItems(list, true, 0.3f);
        }
    }

    private void initializeCommentarycontainers()
    {
        // Skipped while the menu state is active. Because setCommentaryContainerIDs fills only
        // null slots, later calls keep the first ids found.
        if (!MenuUtility.isMenuStateActive()) {
            if (featureBonusContainer != null) {
                setCommentaryContainerIDs(featureBonusContainer);
                // Only the panel's first child decides commIsFirstButton.
                if (isControlCommentary(featureBonusContainer.getControlAt(0))) {
                    commIsFirstButton = true;
                }
            }
            refreshAllCommContainers(comm1ButtonID, comm2ButtonID, comm3ButtonID);
        }
    }

    // -------------------------------------------------------------------------
    public void firstTierMenu_onUnfocus(Object sender, Object d) {
        // Keeps the highlight while the resume menu is up or the audio/subtitle settings were
        // opened. In any other case the selector is dimmed and the back arrow hidden.
        if (isResumeMenuShowing()) {
            return;
        }
        if (d instanceof Setting) {
            String item = ((Setting)d).title;
            if (item.equals("audioMenu") || item.equals("subtitleMenu")) {
                return;
            }
        }

        // de-focus the extras button and background
        setSelectorOpacity(0.5f);
        // turn off the back arrow to show cursor outside this menu has been moved away
        setBackArrowVisibility(false);
    }

    // -------------------------------------------------------------------------
    protected void adjustSelectorPosition(Control c, Control selector_) {
        // Adds nothing to the superclass positioning.
        super.adjustSelectorPosition(c, selector_);
    }

    // -------------------------------------------------------------------------
    public void firstTierMenu_onUserEvent(Object sender, Object d) {
        // The flag is cleared on every event and set again only for a RepeatMarker, so only the
        // event right before a focus change can skip that focus refresh.
        cameFromResumeMenu = false;
        if (d instanceof RepeatMarker) {
            cameFromResumeMenu = true;
        } else if (d instanceof StringHolder) {
            final StringHolder popupObj = (StringHolder)d;
            // A StringHolder names a screen. This presentation is deactivated, and that screen is
            // opened with a Setting whose title is the name.
            ScreenManager.getInstance().deactivateScreen(presentation, d, false);
            Setting menuDef = new Setting(1, popupObj.stringValue);
            ScreenManager.getInstance().openScreen(popupObj.stringValue, presentation, menuDef);
        }
        else if (d instanceof StreamTypeHolder) {
            StreamTypeHolder event = (StreamTypeHolder)d;
            String type = event.getStreamType();
            // A subtitle change, or an audio change with no menu open, selects the first main
            // control and closes the current screen.
            if(type.equals("subtitle") || (!MenuUtility.isMenuOpen() && type.equals("audio"))) {
                getMainContainer().setSelectedControl( (Control)getMainContainerControls().get(0) );

                ScreenManager.getInstance().closeScreenFrom(ScreenManager.getInstance().getCurrentScreen(),
                        null, null, false);
            }
            else if ("commentary_extras_on".equals(type)) {
                // Turning on commentary from extras selects the feature popup's close button when
                // it exists, and otherwise the first main control.
                final Control extraBtn = (Control) presentation.getControl(fpu_CloseButtonID);
                if(extraBtn != null) {
                    getMainContainer().setSelectedControl( extraBtn );
                }
                else {
                    getMainContainer().setSelectedControl( (Control)getMainContainerControls().get(0) );
                }
            }
        } else {
            super.firstTierMenu_onUserEvent(sender, d);
        }
    }

    // -------------------------------------------------------------------------
    protected void initTopMenuContainer() {
        // Each container init hides the credits popup so that it appears only through
        // openEndCredits.
        super.initTopMenuContainer();
        if(PopupContainerCredits != null) {
            PopupContainerCredits.setVisible(false);
        }
    }

    // -------------------------------------------------------------------------
    protected void initFeaturePUContainer() {
        super.initFeaturePUContainer();
        // When both popups exist, the feature popup is shown and made current instead of the
        // credits popup.
        if(PopupContainerCredits != null && featurePUContainer != null) {
            PopupContainerCredits.setVisible(false);
            featurePUContainer.setVisible(true);
            currentContainer = featurePUContainer;
        }
    }

    // -------------------------------------------------------------------------
    protected void initVamPUContainer() {
        super.initVamPUContainer();
        if( PopupContainerCredits != null ) {
            PopupContainerCredits.setVisible(false);
        }
    }

    /**
     * Commentary-on handler. The pressed button's id is used, falling back to defCommOnID when the
     * sender is not a Control, and the matching off id is derived from it.
     */
    public void eng_ACOM__onOK(Object s, Object d) {
        // use the pressed comm button if there is one.
        String str = defCommOnID;
        if (s instanceof Control) {
            str = ((Control)s).getId();
        }
        super.eng_ACOM__onOK(s, d, str, getCorrespondingCommOffID(str));

        refreshAllCommContainers(comm1ButtonID, comm2ButtonID, comm3ButtonID);
        // After switching, the containers are refreshed and focus goes to the first main control.
        doActionAfterSelectingCommentary(true);
    }

    /**
     * Mirror of the on handler. The pressed id is treated as the off id, and the on id is derived
     * from it.
     */
    public void eng_ADLG__onOK(Object s, Object d) {
        // use the pressed comm button if there is one.
        String str = defCommOffID;
        if (s instanceof Control) {
            str = ((Control)s).getId();
        }
        super.eng_ADLG__onOK(s, d, getCorrespondingCommOnID(str), str);

        refreshAllCommContainers(comm1ButtonID, comm2ButtonID, comm3ButtonID);
        // Passing false keeps the current main-container selection while focus still leaves the
        // panel.
        doActionAfterSelectingCommentary(false);
    }

    /**
     * Walks the container's direct children and fills the first three null slots with
     * ControlContainer ids, skipping other controls. For example, children [button, A, button, B]
     * give comm1=A and comm2=B, with comm3 left null.
     */
    private void setCommentaryContainerIDs(ControlContainer container) {
        if (container == null)
            return;

        Iterator<?> i = container.getControls().iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            if (!(obj instanceof ControlContainer)) {
                continue;
            }
            if (comm1ButtonID == null) {
                comm1ButtonID = ((ControlContainer) obj).getId();
            } else if (comm2ButtonID == null) {
                comm2ButtonID = ((ControlContainer) obj).getId();
            } else if (comm3ButtonID == null) {
                comm3ButtonID = ((ControlContainer) obj).getId();
            } else {
                // Meeting a container once every slot is full ends the walk. If all slots were
                // already filled, the first container found ends it immediately.
                return;
            }
        }
    }

    /**
     * Returns focus to currentContainer, pages the panel back to its first child and clears its
     * selection, then restores full selector opacity and the back arrow.
     */
    protected void doActionAfterSelectingCommentary(boolean isEnable){

        if(isEnable){
            currentContainer.setSelectedControl((Control)getMainContainerControls().get(0));
        }
        presentation.setFocus( currentContainer);

        if(featureBonusContainer != null) {
            final PageTransition pt =
                (PageTransition) ((TransitionContainer) featureBonusContainer)
                    .getTransition();

            pt.applyTransition(featureBonusContainer.getPreviousSelectedControl(),
                featureBonusContainer.getSelectedControl(),
                (Control) featureBonusContainer.getControlAt(0), true,
                ((TransitionContainer) featureBonusContainer).getLayout());
            featureBonusContainer.resetSelection();
        }

        setSelectorOpacity(1.0f);
        setBackArrowVisibility(true);
    }

    public void featureBonusContainer_onSelectionChange(Object s, Object d) {
        // d is the newly selected control. It is cast before the type checks, so it must be a
        // Control.
        boolean isOnOK = ((Control)d).isActivated();

        // Commentary title skins are always reset. Only a selected commentary container is then
        // re-announced with its own on/off ids.
        if (!(d instanceof ControlContainer) || !((ControlContainer)d).isSelected()) {
            // We have moved focus away, or moved to a non-container (j-list)
            resetAllCommTitleSkins(comm1ButtonID, comm2ButtonID, comm3ButtonID,
                                   false);
        } else {
            resetAllCommTitleSkins(comm1ButtonID, comm2ButtonID, comm3ButtonID,
                                   false);
            String[] commIds = getCommIDsFromContainerID(((ControlContainer)d).getId());
            onCommentaryControlSelected(s,  d, commIds[0], commIds[1], isOnOK);
        }
    }

    // -------------------------------------------------------------------------
    public void firstTierMenu_onKeyPressed(Object sender, Object d) {
        // UP, RIGHT and DOWN update the time box from the panel's selection before the superclass
        // handles the key. LEFT is left out because navigateToControl resets the time box on its
        // own path.
        if (featureBonusContainer != null && featureBonusContainer.isVisible()) {
            switch (((KeyEvent) d).getKeyCode()) {
                case KeyEvent.VK_UP:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:

                    if (featureBonusContainer.isSelected()) {
                        updateTimeBox(true);
                    }
                    break;
            }
        }
        super.firstTierMenu_onKeyPressed(sender,  d);
    }

    protected void hideCommentaryButtonsInExtendedFeature() {
        // Does nothing unless the panel exists and the first commentary id resolves to a control.
        if (featureBonusContainer == null || comm1ButtonID == null || presentation.getControl(comm1ButtonID) == null) {
            return;
        }
        // On an unrated feature, every commentary button is removed.
        if (MenuUtility.isUnratedFeature()) {
            hideAllCommentaryButtons();
        }
    }

    protected void hideCommentaryButtonsInTheatricalFeature() {
        if (featureBonusContainer == null || comm1ButtonID == null || presentation.getControl(comm1ButtonID) == null) {
            return;
        }
        // On a rated feature, every commentary button is removed.
        if (MenuUtility.isRatedFeature()) {
            hideAllCommentaryButtons();
        }
    }

    /**
     * Each slot is checked separately, so missing or unresolved ids are simply skipped.
     */
    private void hideAllCommentaryButtons() {
        Control cont;
        if (comm1ButtonID != null) {
            cont = (Control)presentation.getControl(comm1ButtonID);
            if (cont != null) {
                hideCommentaryButton(cont);
            }
        }
        if (comm2ButtonID != null) {
            cont = (Control)presentation.getControl(comm2ButtonID);
            if (cont != null) {
                hideCommentaryButton(cont);
            }
        }
        if (comm3ButtonID != null) {
            cont = (Control)presentation.getControl(comm3ButtonID);
            if (cont != null) {
                hideCommentaryButton(cont);
            }
        }
    }

    private void hideCommentaryButton(Control cont) {
        // The control is removed from the container. For a transition container with a ListLayout,
        // it is also removed from the layout's items so that paging skips it.
        featureBonusContainer.removeControl(cont);
        if (featureBonusContainer instanceof TransitionContainer
                && ((TransitionContainer)featureBonusContainer).getLayout() instanceof ListLayout) {
            ListLayout l = (ListLayout)((TransitionContainer)featureBonusContainer).getLayout();
            if (l.getItems().contains(cont))
                l.getItems().remove(cont);
            // When the selection sits at index 0, it is reset so that it does not point at the
            // removed button. This only happens in the ListLayout case.
            if (featureBonusContainer.getSelectedIndex() == 0)
                featureBonusContainer.resetSelection();
        }
    }

    /**
     * 0.5 marks focus inside the panel or another menu, and 1.0 marks focus on the main menu.
     */
    private void setSelectorOpacity(float opacity) {
        if (selector != null)
            selector.setOpacity(opacity);
    }

    private void setBackArrowVisibility(boolean on) {

        // The arrow can show only when canShowBackArrow holds and the main menu is current.
        // Otherwise it is forced off, whatever on says.
        if (canShowBackArrow() && currentContainer != null && currentContainer.equals(mainMenuContainer))
            back_arrow.setVisible(on);
        else if (back_arrow != null)
            back_arrow.setVisible(false); // this can happen when returning from a subtitle/audio menu

    }

    private boolean canShowBackArrow() {

        // Requires the arrow control, the branching-disc flag and a valid FEATURE_SELECT_CARD
        // state, which is also where LEFT leads.
        if (back_arrow != null && MenuUtility2.IS_BRANCHING_DISC && ((PlaybackState)DiscManager2.getInstance().getState( "FEATURE_SELECT_CARD")).isValid()) {
            return true;
        }

        return false;
    }

    private void updateTimeBox(boolean reset) {
        // With no panel there is no selected item to read, so nothing is updated.
        if (featureBonusContainer == null)
            return;

        updateTimeBox(featureBonusContainer.getSelectedControl(), reset);
    }

    protected void updateTimeBox(Control control, boolean reset) {
        // A null control, as passed from initControls and the LEFT paths, is handed to
        // MenuUtility.updateTimecode together with the reset flag.
        if (timeBox == null)
            return;

        MenuUtility.updateTimecode(timeBox, control, reset);
    }
}
