/*
 * Subtitle selection menu in which each button of the "subtitle_List" container stands for one
 * subtitle language. On init it builds a StreamInfo per button from the button id, asks
 * DiscManager2 which subtitle is playing, and gives that button the active skin, the indicator
 * overlay and the list selection. Pressing OK moves the active marking and indicator to the
 * focused button and applies the stream switch through MenuUtility. The list is returned as the
 * main container, so the base class's navigation, arrows and fades work on it.
 */
package com.lorlelin.chapters2;

import app.lang.Languages;
import app.media.stream.Stream;
import app.media.stream.StreamInfo;
import app.playback.state.DiscManager2;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SubtitleMenuController extends AbstractMenuController {
    protected TransitionContainer subtitleList;

    /**
     * Id of the button for the playing subtitle, or "none" when subtitles are off or no commentary
     * match exists; resolved through presentation.getControl like any other id.
     */
    protected String activatedButtonID;

    /**
     * One StreamInfo per list button, in list order, built once.
     */
    protected ArrayList streamProperties;

    /**
     * Maps each StreamInfo back to the id of the button it came from.
     */
    protected HashMap streamPropertiesMap;

    /**
     * Set when the active button got its skin but not its indicator (commentary subtitles); the
     * first OK on it then adds the indicator.
     */
    protected boolean nothingIndicated = false;

    /**
     * Indicator opacity in the active button's normal image; its hover image always uses full
     * opacity.
     */
    protected float normalOpacity = 0.5f;

    protected Hashtable mControlGroupsMap = new Hashtable();

    protected Hashtable mControlInfoMap = new Hashtable();

    public void subtitleMenu_onInit(Object originator, Object data) {
        onInit(originator, data);
    }

    public void onInit(Object originator, Object data) {
        // Controls are resolved first because the base onInit reaches subtitleList through
        // getMainContainer.
        initControls();
        bdTrackName = "languages/subtitles";
        super.onInit(originator, data);
    }

    public void subtitleMenu_onLoad(Object originator, Object data) {
        this.onLoad(originator, data);
    }

    public void subtitleMenu_onKeyPressed(Object originator, Object data) {
        super.onKeyPressed(originator, data);
    }

    public void subtitleMenu_onKeyReleased(Object originator, Object data) {
        super.onKeyReleased(originator, data);
    }

    protected void initStreamProperties() {
        // Built only on the first call; later calls keep the existing list and map.
        if (streamProperties == null) {
            streamProperties = new ArrayList();
            Iterator itButton = subtitleList.getItems().iterator();
            streamPropertiesMap = new HashMap();
            while (itButton.hasNext()) {
                Control itButtonControl = (Control) itButton.next();
                String controlId = itButtonControl.getId();

                // the language code is the part of the button id before the first '_'
                StringTokenizer stButtonId = new StringTokenizer(controlId,
                        "_", false);
                // Example: a button id "FR_Subtitle" gives language "fr"; an id without '_' uses
                // the whole id, lowercased.
                StreamInfo sInfo = new StreamInfo(controlId, stButtonId
                        .nextToken().toLowerCase());
                streamProperties.add(sInfo);
                streamPropertiesMap.put(sInfo, itButtonControl.getId());
            }
        }
    }

    protected void initControls() {
        nothingIndicated = false;
        subtitleList = (TransitionContainer) presentation
                .getControl("subtitle_List");
        rightArrow = presentation
                .getControl("right_Arrow_Subtitle");
        leftArrow = presentation
                .getControl("left_Arrow_Subtitle");
        if (rightArrow == null) {
            rightArrow = (ArrowControl) presentation
                    .getControl("right_Arrow");
        }
        if (leftArrow == null) {
            leftArrow = (ArrowControl) presentation
                    .getControl("left_Arrow");
        }
        initStreamProperties();
        // Stream and subtitle info are refreshed before reading the subtitle type and the on/off
        // flag.
        DiscManager2.getInstance().updateStreamInfo();
        DiscManager2.getInstance().updateSubtitleInfo();
        String subType = (String) DiscManager2.getInstance().getValue("subType");
        boolean subtitleFlag = DiscManager2.getInstance().getSubtitleFlag();
        if (subtitleFlag) {
            // For commentary subtitles the button is matched by language code, and only when a
            // menu language is defined; nothingIndicated defers the indicator to the first OK.
            if (subType.equals("SCOM")) { // commentary_subtitle
                if (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.UNDEFINED) {
                    activatedButtonID = getCommSubMatchLangBtnID(
                            DiscManager2.getInstance().getSubtitleLanguage());
                } else {
                    activatedButtonID = "none";
                }
                nothingIndicated = true;
            } else {
                // Otherwise the active stream is looked up among the button streams; with no
                // match, activatedButtonID keeps its previous value.
                StreamInfo sInfoStatic = DiscManager2.getInstance().findActiveStream(
                        streamProperties);
                if (sInfoStatic != null) {
                    activatedButtonID = (String) streamPropertiesMap
                            .get(sInfoStatic);
                }
            }
        } else {
            activatedButtonID = "none";
        }
        Control activatedControl = getCurrentActivatedButton();
        // When no control has that id, nothing is marked or selected.
        if (activatedControl != null) {
            MenuUtility.setButtonSkin((SkinnedWidget) activatedControl,
                    "activateSkin");
            if (!(subtitleFlag && subType.equals("SCOM"))) {
                setIndicator((SkinnedWidget) activatedControl, true);
            }
            subtitleList.selectItem((Control) activatedControl);
        }
    }

    protected void setIndicator(SkinnedWidget element, boolean indicate) {
        // Both the normal and hover images must be ControlOwners holding an "indicator" drawable,
        // otherwise nothing changes; turning it off sets both to 0.
        if (!(element.getNormalImage() instanceof ControlOwner)) { return; }
        Drawable overlayNormal = ((ControlOwner) element.getNormalImage())
                .findDrawable("indicator");
        if (!(element.getHoverImage() instanceof ControlOwner)) { return; }
        Drawable overlayHover = ((ControlOwner) element.getHoverImage())
                .findDrawable("indicator");
        if (overlayNormal != null && overlayHover != null) {
            if (indicate) {
                overlayHover.setOpacity(1);
                overlayNormal.setOpacity(normalOpacity);
            } else {
                overlayHover.setOpacity(0);
                overlayNormal.setOpacity(0);
            }
        }
    }

    /**
     * Returns the button id of the first stream whose language equals the code, or "none" when no
     * button matches.
     */
    private String getCommSubMatchLangBtnID(String subLangCode) {
        String btnID = "none";
        Stream sInfo;
        for (int i = 0; i < streamProperties.size(); i++) {
            sInfo = (StreamInfo) streamProperties.get(i);
            if (subLangCode.equals(sInfo.language)) {
                btnID = (String) streamPropertiesMap.get(sInfo);
                break;
            }
        }
        return btnID;
    }

    public void subtitleMenu_onUnload(Object originator, Object data) {
        this.onUnload(originator, data);
    }

    protected Control getCurrentActivatedButton() {
        return presentation.getControl(activatedButtonID);
    }

    public void subtitle_List_onOK(Object originator, Object data) {
        Control selectedButton = subtitleList.getItemAt(subtitleList.getFocusedIndex());
        // Pressing the already active button, or pressing with no active button, only adds the
        // deferred indicator when nothingIndicated is set; otherwise indicator and active marking
        // move from the old button to the new one.
        if (getCurrentActivatedButton() == null
                || selectedButton.getId()
                        .equals(getCurrentActivatedButton().getId())) {
            if (nothingIndicated) {
                setIndicator((SkinnedWidget) selectedButton, true);
                nothingIndicated = false;
            }
        } else {
            setIndicator((SkinnedWidget) selectedButton, true);
            setIndicator((SkinnedWidget) getCurrentActivatedButton(), false);
            MenuUtility.markItemInactive(getCurrentActivatedButton());
        }
        // The previous button is captured before the id changes; when there was none, the selected
        // button is passed in both positions of the stream switch.
        Control previousBtn = getCurrentActivatedButton();
        activatedButtonID = selectedButton.getId();
        MenuUtility.markItemActive(selectedButton);
        // Repaints the new marking, then pauses through MenuUtility.sleep(300) before applying the
        // stream switch.
        Renderer.getInstance().refresh();
        MenuUtility.sleep(300);
        MenuUtility.applyStreamSelectionById(
                selectedButton,
                previousBtn != null ? previousBtn : selectedButton, true);
    }

    protected ControlContainer getMainContainer() {
        return subtitleList;
    }

    protected void GenerateControlsInfo() {

    }

    public void subtitleMenu_onFocus(Object originator, Object data) {
        onFocus(originator, data);
    }
}
