/*
 * Drives a subtitle selection list in which each button of "subtitle_List" stands for one subtitle
 * stream, identified by its control id. initControls builds a StreamInfo for every button,
 * refreshes the disc state in DiscManager2, and decides which button matches the subtitle now in
 * effect. It then skins that button, marks it and selects it. Pressing OK moves the indicator from
 * the previously active button to the selected one, records the new id in activatedButtonID, and
 * applies the stream switch through MenuUtility. Because subtitleList and activatedButtonID are
 * set by initControls, onInit must run before subtitle_List_onOK.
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

public class SimpleSubtitleMenuController extends SecondTierMenu {
    protected TransitionContainer subtitleList;
    /**
     * Holds the id of the button for the active subtitle, or "none" when subtitles are off or no
     * matching language was found. It is always resolved through presentation.getControl.
     */
    protected String activatedButtonID;
    /**
     * Holds one StreamInfo per list button, in list order. It is built once and searched by
     * findActiveStream and getCommSubMatchLangBtnID.
     */
    private ArrayList streamProperties;
    /**
     * Maps each StreamInfo back to the id of the button it was built from.
     */
    private HashMap streamPropertiesMap;
    /**
     * Set when init chose a button for an SCOM subtitle without drawing its indicator, so the
     * first OK press has to draw it.
     */
    private boolean nothingIndicated = false;
    /**
     * Opacity of the normal image's indicator on the active button. The hover image's indicator
     * gets full opacity instead.
     */
    protected float normalOpacity = 0.5F;
    protected Hashtable mControlGroupsMap = new Hashtable();
    protected Hashtable mControlInfoMap = new Hashtable();

    public SimpleSubtitleMenuController() {

    }

    public void subtitleMenu_onInit(Object sender, Object args) {
        this.onInit(sender, args);
    }

    public void onInit(Object sender, Object args) {
        // Controls and the active button are prepared before the base init runs.
        this.initControls();
        this.bdTrackName = "languages/subtitles";
        super.onInit(sender, args);
    }



    public void subtitleMenu_onLoad(Object sender, Object args) {
        this.onLoad(sender, args);
    }

    public void subtitleMenu_onKeyPressed(Object sender, Object args) {
        super.onKeyPressed(sender, args);
    }

    public void subtitleMenu_onKeyReleased(Object sender, Object args) {
        super.onKeyReleased(sender, args);
    }

    private void initStreamProperties() {
        // The null guard builds the stream list only once per instance, so later initControls
        // calls reuse the first list.
        if(this.streamProperties == null) {
            this.streamProperties = new ArrayList();
            Iterator iterator = this.subtitleList.getItems().iterator();
            this.streamPropertiesMap = new HashMap();

            while(iterator.hasNext()) {
                Control control = (Control)iterator.next();
                String id = control.getId();
                // the button id starts with the stream's language code
                StringTokenizer tokenizer = new StringTokenizer(id, "_", false);
                // Only the first "_"-separated token is used, lowercased. For example, the id
                // "ENG_2" gives the language "eng". Each button id therefore needs at least one
                // non-underscore character.
                StreamInfo info = new StreamInfo(id, tokenizer.nextToken().toLowerCase());
                this.streamProperties.add(info);
                // Lets a StreamInfo returned by the searches below be turned back into its button
                // id.
                this.streamPropertiesMap.put(info, control.getId());
            }

        }
    }

    /**
     * Empty hook that initControls calls before the stream list is built.
     */
    protected void hideSubtitleButtons() {
    }

    protected void initControls() {
        this.nothingIndicated = false;
        this.subtitleList = (TransitionContainer)this.presentation.getControl("subtitle_List");
        // Subtitle-specific arrow controls take priority, and the generic "right_Arrow" and
        // "left_Arrow" are used only when those are missing.
        this.rightArrow = this.presentation.getControl("right_Arrow_Subtitle");
        this.leftArrow = this.presentation.getControl("left_Arrow_Subtitle");
        if(this.rightArrow == null) {
            this.rightArrow = (ArrowControl)this.presentation.getControl("right_Arrow");
        }

        if(this.leftArrow == null) {
            this.leftArrow = (ArrowControl)this.presentation.getControl("left_Arrow");
        }

        this.hideSubtitleButtons();
        Drawable downArrowControl = this.presentation.getControl("down_Arrow");
        if(downArrowControl != null) {
            downArrowControl.setVisible(false);
        }

        // The stream list must exist before findActiveStream is given it further down.
        this.initStreamProperties();
        // The streams and settings are refreshed so the subType, language and flag values read
        // next reflect the current playback state.
        DiscManager2.getInstance().refreshStreams();
        DiscManager2.getInstance().refreshSettings();
        String subType = (String)DiscManager2.getInstance().getValue("subType");
        String subtitleLanguage = DiscManager2.getInstance().getSubtitleLanguage();
        // On a disc flagged IS_VAM_DISC, any subtitle language other than "eng" forces the
        // subtitle flag on in both DiscManager2 and MediaClock, so the branch below treats
        // subtitles as on.
        if(MenuUtility2.IS_VAM_DISC && !subtitleLanguage.equals("eng")) {
            DiscManager2.getInstance().setValue("subFlag", "true");
            MediaClock.getInstance().setSubtitleFlag(true);
        }

        boolean subtitleFlag = DiscManager2.getInstance().getSubtitleFlag();
        // There are three cases. With the flag off, the id is "none". With an SCOM subtype, the id
        // comes from a language and region match, or is "none" under the default menu language,
        // and nothingIndicated is set. Otherwise the id is the button of the active stream. When
        // findActiveStream returns null, activatedButtonID keeps its previous value.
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
            // In the SCOM case the button is skinned and selected but gets no indicator, which
            // leaves nothingIndicated to drive the first OK press.
            if(!subtitleFlag || !subType.equals("SCOM")) {
                this.setIndicator((SkinnedWidget)currentActivatedButton, true, false);
            }

            this.subtitleList.selectItem(currentActivatedButton);
        }

    }

    protected void setIndicator(SkinnedWidget button, boolean active, boolean adjustPressed) {
        // Nothing changes unless both the normal and the hover images are ControlOwners with an
        // "indicator" child. Turning the indicator off sets both to 0. Setting adjustPressed also
        // updates the pressed image.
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
        // Records every stream in the requested language, in list order, as the fallback when no
        // region matches.
        ArrayList matches = new ArrayList();
        StreamInfo match = null;

        for(int i = 0; i < this.streamProperties.size(); ++i) {
            Stream stream = (StreamInfo)this.streamProperties.get(i);
            if(language.equals(stream.language)) {
                matches.add(stream);
                // A region of "DM" never counts as a match. For example, with streams eng/DM and
                // eng/US, language "eng" and region "US", the second stream wins. With region "FR"
                // nothing matches and the first stream, eng/DM, is used.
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

    /**
     * Sets only the pressed image's indicator, to 1 when active and 0 otherwise. It does nothing
     * when the pressed image is not a ControlOwner or has no "indicator" child.
     */
    private void adjustActivatedState(SkinnedWidget button, boolean active) {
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
     * This overload leaves the pressed image untouched.
     */
    protected void setIndicator(SkinnedWidget button, boolean active) {
        this.setIndicator(button, active, false);
    }

    public void subtitleMenu_onUnload(Object sender, Object args) {
        this.onUnload(sender, args);
    }

    private Control getCurrentActivatedButton() {
        // For the id "none", the result is whatever control the presentation holds under that
        // name.
        return this.presentation.getControl(this.activatedButtonID);
    }

    public void subtitle_List_onOK(Object sender, Object args) {
        Control selected = this.subtitleList.getItemAt(this.subtitleList.getSelectedIndex());
        Control current = this.getCurrentActivatedButton();
        // Pressing OK on the button that is already active only lights its pressed indicator.
        if(current != null && selected.getId().equals(current.getId())) {
            this.adjustActivatedState((SkinnedWidget)selected, true);
        }

        // When a different button is chosen, the indicator moves from the old button to the new
        // one. If no indicator was drawn at init, the selected button gets it once and the flag is
        // cleared.
        if(current != null && !selected.getId().equals(current.getId())) {
            this.setIndicator((SkinnedWidget)selected, true, true);
            this.setIndicator((SkinnedWidget)current, false, true);
            MenuUtility.markItemInactive(current);
        } else if(this.nothingIndicated) {
            this.setIndicator((SkinnedWidget)selected, true, true);
            this.nothingIndicated = false;
        }

        // The list is updated and refreshed before the 300 ms pause, and only after that pause is
        // the stream switch applied. The previous button, which may be null, is passed along with
        // the new one.
        this.activatedButtonID = selected.getId();
        MenuUtility.markItemActive(selected);
        Renderer.getInstance().refresh();
        MenuUtility.sleep(300L);
            MenuUtility.applyStreamSelectionById(selected, current, true);

    }

    protected ControlContainer getMainContainer() {
        return this.subtitleList;
    }

    protected void GenerateControlsInfo() {
    }
}
