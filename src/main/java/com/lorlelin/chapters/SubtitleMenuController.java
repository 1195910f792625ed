/*
 * Shows subtitle streams as a tiered menu: each button in "subtitle_List" stands for one stream,
 * identified by its control id. onInit runs initControls before the TieredMenuController init.
 * initControls maps the button ids to StreamInfo records, reads the current subtitle state from
 * DiscManager2, and skins, marks and selects the button that matches it. Pressing OK moves the
 * indicator to the chosen button, stores its id in activatedButtonID and applies the stream
 * change. On discs flagged HAS_MET_PLAYLISTS it also reselects the feature through MenuUtility2.
 */
package com.lorlelin.chapters;

import app.lang.Languages;
import app.playback.MediaClock;
import app.playback.state.DiscManager2;
import app.media.stream.Stream;
import app.media.stream.StreamInfo;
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

public class SubtitleMenuController extends TieredMenuController {
    protected TransitionContainer subtitleList;
    /**
     * Holds the control id of the active subtitle button, or "none" when subtitles are off or no
     * language matched. It is written by initControls and by the OK handler.
     */
    protected String activatedButtonID;
    /**
     * Holds one StreamInfo per list button, created the first time initControls runs.
     */
    private ArrayList streamProperties;
    /**
     * Maps each StreamInfo back to the button id it was made from, turning search results into
     * ids.
     */
    private HashMap streamPropertiesMap;
    /**
     * Set when the SCOM branch picked a button without showing its indicator, and cleared by the
     * first OK press that draws one.
     */
    private boolean nothingIndicated = false;
    /**
     * Opacity given to the normal image's indicator on the active button, while the hover
     * indicator gets 1.0.
     */
    protected float normalOpacity = 0.5F;
    protected Hashtable mControlGroupsMap = new Hashtable();
    protected Hashtable mControlInfoMap = new Hashtable();

    public SubtitleMenuController() {

    }

    public void subtitleMenu_onInit(Object sender, Object args) {
        this.onInit(sender, args);
    }

    public void onInit(Object sender, Object args) {
        // initControls runs before the tiered base init.
        this.initControls();
        super.onInit(sender, args);
        // Repeats the down_Arrow lookup already made in TieredMenuController.onInit. Unlike the
        // simple subtitle menu, the down arrow is left visible here.
        this.downArrow = this.presentation.getControl("down_Arrow");
    }



    public void subtitleMenu_onLoad(Object sender, Object args) {
        this.onLoad(sender, args);
    }

    public void subtitleMenu_onKeyPressed(Object sender, Object args) {
        // The key event is routed through this.onKeyPressed rather than super, so it reaches any
        // subclass override.
        this.onKeyPressed(sender, args);
    }

    public void subtitleMenu_onKeyReleased(Object sender, Object args) {
        super.onKeyReleased(sender, args);
    }

    private void initStreamProperties() {
        // Built only on the first call, so repeated initControls calls keep the original stream
        // list.
        if(this.streamProperties == null) {
            this.streamProperties = new ArrayList();
            Iterator iterator = this.subtitleList.getItems().iterator();
            this.streamPropertiesMap = new HashMap();

            while(iterator.hasNext()) {
                Control control = (Control)iterator.next();
                String id = control.getId();
                // the button id starts with the stream's language code
                StringTokenizer tokenizer = new StringTokenizer(id, "_", false);
                // The language is the first token before "_", lowercased. For example, "FRE_Sub"
                // gives "fre". A button id made only of underscores has no token to read.
                StreamInfo info = new StreamInfo(id, tokenizer.nextToken().toLowerCase());
                this.streamProperties.add(info);
                this.streamPropertiesMap.put(info, control.getId());
            }

        }
    }

    protected void hideSubtitleButtons() {
    }

    protected void initControls() {
        this.nothingIndicated = false;
        this.subtitleList = (TransitionContainer)this.presentation.getControl("subtitle_List");
        // Subtitle-specific arrows take priority, with the generic arrow ids used as fallbacks.
        this.rightArrow = this.presentation.getControl("right_Arrow_Subtitle");
        this.leftArrow = this.presentation.getControl("left_Arrow_Subtitle");
        if(this.rightArrow == null) {
            this.rightArrow = (ArrowControl)this.presentation.getControl("right_Arrow");
        }

        if(this.leftArrow == null) {
            this.leftArrow = (ArrowControl)this.presentation.getControl("left_Arrow");
        }


        this.hideSubtitleButtons();
        this.initStreamProperties();
        // The stream and settings state is refreshed before subType, the language and the flag are
        // read.
        DiscManager2.getInstance().refreshStreams();
        DiscManager2.getInstance().refreshSettings();
        String subType = (String)DiscManager2.getInstance().getValue("subType");
        String subtitleLanguage = DiscManager2.getInstance().getSubtitleLanguage();
        // On a disc flagged IS_VAM_DISC, a subtitle language other than "eng" forces the subtitle
        // flag on in DiscManager2 and MediaClock alike.
        if(MenuUtility2.IS_VAM_DISC && !subtitleLanguage.equals("eng")) {
            DiscManager2.getInstance().setValue("subFlag", "true");
            MediaClock.getInstance().setSubtitleFlag(true);
        }

        boolean subtitleFlag = DiscManager2.getInstance().getSubtitleFlag();
        // With the flag off, the id is "none". With the SCOM subtype, the id comes from a language
        // and region match, is "none" for the default menu language, and the indicator is
        // deferred. Otherwise the button of the active stream is used, and the old id stays if
        // none is active.
        if(subtitleFlag) {
            if(subType.equals("SCOM")) {
                if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.DEFAULT) {
                    this.activatedButtonID = this.getCommSubMatchLangBtnID(subtitleLanguage, (String)DiscManager2.getInstance().getValue("SREG"));
                } else {
                    this.activatedButtonID = "none";
                }

                this.nothingIndicated = true;
            } else {
                StreamInfo activeStream = DiscManager2.getInstance().findActiveStream(this.streamProperties);
                if(activeStream != null) {
                    this.activatedButtonID = (String)this.streamPropertiesMap.get(activeStream);
                }
            }
        } else {
            this.activatedButtonID = "none";
        }

        Control currentActivatedButton = this.getCurrentActivatedButton();
        if(currentActivatedButton != null) {
            MenuUtility.setButtonSkin((SkinnedWidget)currentActivatedButton, "activateSkin");
            // SCOM buttons are skinned and selected but get no indicator until OK is pressed.
            if(!subtitleFlag || !subType.equals("SCOM")) {
                this.setIndicator((SkinnedWidget)currentActivatedButton, true, false);
            }

            this.subtitleList.selectItem(currentActivatedButton);
        }

        // Because initControls runs before super.onInit, the track name is set before the base
        // init.
        this.bdTrackName = "languages/subtitles";
    }

    protected void setIndicator(SkinnedWidget button, boolean active, boolean adjustPressed) {
        // Acts only when both the normal and the hover images are ControlOwners holding an
        // "indicator" child. With adjustPressed set, the pressed image follows as well.
        if(button.getNormalImage() instanceof ControlOwner) {
            Drawable normalIndicator = ((ControlOwner)button.getNormalImage()).getChild("indicator");
            if(button.getHoverImage() instanceof ControlOwner) {
                Drawable hoverIndicator = ((ControlOwner)button.getHoverImage()).getChild("indicator");
                if(normalIndicator != null && hoverIndicator != null) {
                    if(active) {

                        hoverIndicator.setOpacity(1.0F);
                        normalIndicator.setOpacity(this.normalOpacity);
                    } else {

                        hoverIndicator.setOpacity(0.0F);
                        normalIndicator.setOpacity(0.0F);
                    }

                    if(!adjustPressed) {

                    } else {

                        this.adjustActivatedState(button, active);
                    }
                }
            }
        }
    }

    // Picks the button of a stream in the given language, preferring one whose region matches.
    private String getCommSubMatchLangBtnID(String language, String region) {
        // Keeps all streams in the requested language as a fallback, with the first one found used
        // when no region matches.
        ArrayList matches = new ArrayList();
        StreamInfo match = null;

        for(int i = 0; i < this.streamProperties.size(); ++i) {
            Stream stream = (StreamInfo)this.streamProperties.get(i);
            if(language.equals(stream.language)) {
                matches.add(stream);
                // Region "DM" is skipped for matching. For example, given fre/DM and fre/CA with
                // region "CA", fre/CA is chosen. Given region "BE", fre/DM, the first language
                // match, is chosen.
                if(!stream.streamLanguageRegion.equals("DM") && region.equals(stream.streamLanguageRegion)) {
                    match = (StreamInfo)stream;
                    break;
                }
            }
        }

        if(match != null) {
            return (String)this.streamPropertiesMap.get(match);
        } else if(matches.size() >= 1) {
            return (String)this.streamPropertiesMap.get(matches.get(0));
        } else {
            return "none";
        }
    }

    private void adjustActivatedState(SkinnedWidget button, boolean active) {
        // Turns only the pressed image's indicator on (1.0) or off (0.0). It is a no-op when that
        // image is not a ControlOwner or lacks an "indicator" child.
        Drawable pressedImage = button.getPressedImage();
        if(pressedImage != null && pressedImage instanceof ControlOwner) {
            Drawable indicator = ((ControlOwner)button.getPressedImage()).getChild("indicator");
            if(indicator == null) {
                return;
            }

            if(active) {
                indicator.setOpacity(1.0F);
            } else {
                indicator.setOpacity(0.0F);
            }

        }
    }

    /**
     * This overload never touches the pressed image.
     */
    protected void setIndicator(SkinnedWidget button, boolean active) {
        this.setIndicator(button, active, false);
    }

    public void subtitleMenu_onUnload(Object sender, Object args) {
        this.onUnload(sender, args);
    }

    private Control getCurrentActivatedButton() {
        // Resolves activatedButtonID, including "none", through the presentation's controls.
        return this.presentation.getControl(this.activatedButtonID);
    }

    public void subtitle_List_onOK(Object sender, Object args) {
        Control selected = this.subtitleList.getItemAt(this.subtitleList.getSelectedIndex());
        Control current = this.getCurrentActivatedButton();
        // Re-pressing the button that is already active only lights its pressed indicator.
        if(current != null && selected.getId().equals(current.getId()))
        {
            this.adjustActivatedState((SkinnedWidget)selected, true);
        }

        // Choosing a different button swaps the indicators and marks the old button inactive.
        // Otherwise, a pending SCOM indicator is drawn once on the selected button.
        if(current != null && !selected.getId().equals(current.getId())) {

            this.setIndicator((SkinnedWidget)selected, true, true);
            this.setIndicator((SkinnedWidget)current, false, true);
            MenuUtility.markItemInactive(current);
        } else if(this.nothingIndicated) {
            this.setIndicator((SkinnedWidget)selected, true, true);
            this.nothingIndicated = false;
        }

        // The new active id and marking are applied, and a redraw is requested, before the 300 ms
        // pause and the stream switch.
        this.activatedButtonID = selected.getId();
        MenuUtility.markItemActive(selected);
        Renderer.getInstance().refresh();
        MenuUtility.sleep(300L);
            MenuUtility.applyStreamSelectionById(selected, current, true);
        // On discs flagged HAS_MET_PLAYLISTS, the feature is reselected after the subtitle stream
        // changes.
        if(MenuUtility2.HAS_MET_PLAYLISTS) {
            MenuUtility2.selectFeatureFromAudioOrSubtitle();
        }

    }

    protected ControlContainer getMainContainer() {
        return this.subtitleList;
    }

    protected void GenerateControlsInfo() {
    }
}
