/*
 * Runs the subtitle selection screen of an extras menu. On init it finds its controls and builds
 * one StreamInfo per subtitle list button, taking the language from the first "_" token of the
 * button id. It asks DiscManager2 which subtitle is active and marks that button with the activate
 * skin and indicator. OK on the list moves the active marker from the old button to the selected
 * one and applies the stream selection. navigateToControl moves focus between the list, the audio
 * button and the data options button. activatedButtonID and nothingIndicated carry state from init
 * to the OK handler.
 */
package com.lorlelin.menu.extras;

import app.lang.Languages;
import app.media.stream.StreamInfo;
import app.playback.MediaClock;
import app.playback.state.DiscManager2;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.value.StringHolder;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SubtitleMenu extends BaseExtrasMenu {
  public void subtitleMenu_onInit(Object sender, Object data) {
    onInit(sender, data);
  }

  protected Control audioButtonSelector;

  protected Control dataOptionsButtonSelector;

  protected String subtitleListID = "subtitle_List";

  protected String audioButtonID = "audioButton";

  protected String audioSelectorID = "audioSelector";

  /**
   * Alpha of the indicator in the button's normal image while shown; initControls raises it to 1.
   */
  protected float normalOpacity = .5f;

  /**
   * Id of the button currently marked active; set to the literal "none" when subtitles are off or
   * no commentary button matches.
   */
  protected String activatedButtonID;

  SkinnedWidget audioButton;

  SkinnedWidget dataOptionsButton;

  protected TransitionContainer subtitleList;

  protected ArrayList streamProperties;

  /**
   * True when init activated a commentary subtitle button without showing its indicator, so the
   * next OK shows the indicator even if the same button is chosen.
   */
  private boolean nothingIndicated = false;

  /**
   * Maps each StreamInfo back to its button id, turning a matched stream into activatedButtonID.
   */
  private HashMap streamPropertiesMap;

  private FeatureBonusMenu firstTierController;

  /**
   * initControls runs before super.onInit, and prepControlsForFade and the arrow check run after
   * it.
   */
  public void onInit(Object sender, Object data) {
    initControls();
    showHideDataOptionsButton();
    firstTierController =
      (FeatureBonusMenu) ScreenManager.getInstance().getScreen(
        MenuNames.FIRST_TIER_MENU).getController();
    super.onInit(sender, data);
    prepControlsForFade();
    showHideArrowsBasedonVisibleButtons();
  }

  protected void initControls() {
    // Overrides the .5f field default, so shown indicators in the normal image are fully opaque.
    normalOpacity = 1f;
    audioButtonSelector = presentation.findControl(audioSelectorID);
    if (audioButtonSelector != null)
      audioButtonSelector.setVisible(false);
    audioButton = (SkinnedWidget) presentation.findControl(audioButtonID);
    dataOptionsButtonSelector =
      presentation.findControl(dataOptionsSelectorID);
    if (dataOptionsButtonSelector != null)
      dataOptionsButtonSelector.setVisible(false);
    dataOptionsButton =
      (SkinnedWidget) presentation.findControl(dataOptionsButtonID);

    this.nothingIndicated = false;
    subtitleList =
      (TransitionContainer) presentation.findControl(subtitleListID);
    rightArrow = presentation.findControl(rightArrowID);
    leftArrow = presentation.findControl(leftArrowID);
    hideSubtitleButtons();
    // Must follow the subtitleList lookup above, because it iterates the list's children.
    initStreamProperties();
    DiscManager2.getInstance().prepareStreams();
    DiscManager2.getInstance().prepareSubtitles();
    String subType =
      (String) DiscManager2.getInstance().getValue("subType");
    String subLang = DiscManager2.getInstance().getSubtitleLang();
    // On a VAM disc, a non-English subtitle language forces the subtitle flag on in both
    // DiscManager2 and MediaClock, so the flag check below treats subtitles as enabled.
    if (MenuUtility2.IS_VAM_DISC) {
      if (!subLang.equals("eng")) {
        DiscManager2.getInstance().setValue("subFlag", "true");
        MediaClock.getInstance().setSubtitleFlag(true);
      }
    }
    boolean flag = DiscManager2.getInstance().getSubtitleFlag();
    if (flag) {
      // Commentary subtitles pick a button by language and SREG only when the menu language is not
      // the default. In both cases the indicator stays hidden until the next OK.
      if (subType.equals("SCOM")) {
        if (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.DEFAULT)
          activatedButtonID =
            getCommSubMatchLangBtnID(subLang, (String) DiscManager2
              .getInstance().getValue("SREG"));
        else
          activatedButtonID = "none";
        nothingIndicated = true;
      } else {
        StreamInfo streamInfo =
          DiscManager2.getInstance().findStream(streamProperties);
        // If no stream matches, activatedButtonID keeps whatever value it already held.
        if (streamInfo != null)
          activatedButtonID = (String) this.streamPropertiesMap.get(streamInfo);
      }
    } else {
      activatedButtonID = "none";
    }
    // May be null when activatedButtonID names no control, in which case nothing is marked or
    // selected.
    Control activatedButton = this.getCurrentActivatedButton();
    if (activatedButton != null) {
      MenuUtility.setButtonSkin(
        (SkinnedWidget) activatedButton,
        "activateSkin");
      // with commentary subtitles enabled only the button skin changes,
      // the indicator is left as it is
      if (!(flag && subType.equals("SCOM")))
        setIndicator((SkinnedWidget) activatedButton, true, false);
      subtitleList.selectItem(activatedButton);
    }
    bdTrackName = "subtitles";
  }

  /**
   * Built only on the first call, so the children present at that time define the streams. For
   * example, a button id "ENG_1" yields language "eng" and maps back to "ENG_1".
   */
  private void initStreamProperties() {
    if (streamProperties == null) {
      streamProperties = new ArrayList();
      Iterator iter = subtitleList.getChildren().iterator();
      streamPropertiesMap = new HashMap();
      while (iter.hasNext()) {
        Control currentButton = (Control) iter.next();
        String id = currentButton.getId();
        StringTokenizer st = new StringTokenizer(id, "_", false);
        StreamInfo si =
          new StreamInfo(id, ((String) st.nextToken()).toLowerCase());
        streamProperties.add(si);
        streamPropertiesMap.put(si, currentButton.getId());
      }
    }
  }

  /**
   * Hook for subclasses; this class hides no buttons.
   */
  protected void hideSubtitleButtons() {
    // do nothing
  }

  protected void initMenuParameters() {
    if (rightArrow != null)
      rightArrow.setDisplayed(false);
    if (leftArrow != null)
      leftArrow.setDisplayed(false);
  }

  /**
   * Acts only when both the normal and hover images are ControlOwners that each hold an
   * "indicator" drawable; otherwise it returns without changes. Showing sets hover to 1 and normal
   * to normalOpacity, and hiding sets both to 0. The pressed image is updated only when
   * adjustActivedState is true.
   */
  protected void setIndicator(SkinnedWidget button, boolean b,
    boolean adjustActivedState) {
    if (!(button.getNormalImage() instanceof ControlOwner))
      return;
    
    Drawable upIndicator =
      ((ControlOwner) button.getNormalImage()).findDrawable("indicator");

    if ((button.getHoverImage() instanceof ControlOwner)) {
      Drawable overIndicator =
        ((ControlOwner) button.getHoverImage()).findDrawable("indicator");
      if (upIndicator == null || overIndicator == null) {
        return;
      }
      if (b) {
        overIndicator.setAlpha(1f);
        upIndicator.setAlpha(normalOpacity);
      } else {
        overIndicator.setAlpha(0);
        upIndicator.setAlpha(0);
      }
      if(!adjustActivedState){
        return;
      }
      adjustActivatedState(button,b);
    }
  }
  /**
   * For commentary subtitles (SCOM), searches for a stream matching the
   * language, preferring one of the given region, and returns the
   * corresponding button ID, or "none" if there is no match.
   */
  private String getCommSubMatchLangBtnID(String lang, String SREG) {
    // Collects every stream of the language in list order. The first one whose region is not "DM"
    // and equals SREG wins at once. For example, with streams eng/DM and eng/US, SREG "US" returns
    // the eng/US button, while SREG "GB" falls back to the first same-language stream, eng/DM.
    ArrayList sameLangs = new ArrayList();
    StreamInfo result = null;
    for (int i = 0; i < this.streamProperties.size(); i++) {
      StreamInfo si = (StreamInfo) streamProperties.get(i);
      if (lang.equals(si.language)) {
        sameLangs.add(si);
        if (!si.streamLanguageRegion.equals("DM")) {
          if (SREG.equals(si.streamLanguageRegion)) {
            result = si;
            break;
          }
        }
      }
    }
    if (result != null) {
      return (String) this.streamPropertiesMap.get((result));
    }
    if (sameLangs.size() >= 1) {
      return (String) this.streamPropertiesMap.get(sameLangs.get(0));
    }
    return "none";
  }
  /**
   * Sets the pressed image's "indicator" alpha to 1 or 0, and does nothing when that image or
   * drawable is absent.
   */
  private void adjustActivatedState(SkinnedWidget button, boolean b) {
    /** adjust activate state skin if there is any */
    Drawable pressed = button.getPressedImage();
    if (pressed != null && (pressed instanceof ControlOwner)) {
      Drawable pressed2 =
        ((ControlOwner) button.getPressedImage()).findDrawable("indicator");
      if (pressed2 == null)
        return;
      if (b) {
        pressed2.setAlpha(1f);
      } else {
        pressed2.setAlpha(0);
      }
    }
  }
  /**
   * Returns whatever presentation.findControl yields for activatedButtonID, including when it is
   * "none".
   */
  private Control getCurrentActivatedButton() {
    return presentation.findControl(activatedButtonID);
  }

  /**
   * Leaves the pressed image's indicator untouched.
   */
  protected void setIndicator(SkinnedWidget button, boolean b) {
    setIndicator(button, b, false);
  }

  /**
   * Hides the feature bonus container objects before dispatching the event that names the audio
   * menu.
   */
  public void audioButton_onOK(Object sender, Object data) {
    firstTierController.showHideFeatureBonusContainerObjects(false);
    ScreenManager.getInstance().dispatchUserEvent(presentation,
      new StringHolder(MenuNames.AUDIO_MENU));
  }

  public void subtitle_List_onOK(Object sender, Object data) {
    /****************************************************************************
     * ON ok steps: 1: check if there is currently activated button 2: if there is, 1)check the
     * activated button id and the currently selected button id to test if they are the same. 2)if
     * they are not the same, -> (1) activate selected button by changing skin and indicator opacity
     * -> (2) de-activate old button by changing skin and indicator opacity -> (3) save new button id
     * as activated button id 3)if they are the same only the activated state is refreshed
     * 3. if nothing is indicated yet, activate the selected button and set initial status for the
     * indicator
     ****************************************************************************/
    firstTierController.prepareAndShowExtrasPanel();
    Control selectedBtn = subtitleList.getItemAt(subtitleList.getSelectedIndex());
    
    /**
     * we always show the indicator icon when OK even if it has been activated.
     */
    Control oldActivatedButton = this.getCurrentActivatedButton();
    // Choosing the already active button only refreshes its pressed-image indicator.
    if (oldActivatedButton != null
      && selectedBtn.getId().equals(oldActivatedButton.getId())) {
      adjustActivatedState((SkinnedWidget)selectedBtn,true);
      
    }
    if (oldActivatedButton != null
      && !selectedBtn.getId().equals(oldActivatedButton.getId())) {
      setIndicator((SkinnedWidget) selectedBtn, true, true);
      setIndicator((SkinnedWidget) oldActivatedButton, false, true);
      MenuUtility.markItemInactive(oldActivatedButton);
    } else if (nothingIndicated || oldActivatedButton == null) {
      setIndicator((SkinnedWidget) selectedBtn, true, true);
      nothingIndicated = false;
    }
    this.activatedButtonID = selectedBtn.getId();
    MenuUtility.markItemActive(selectedBtn);
    // The refresh and the pause come before applyStreamSelectionById, so the new marker is drawn
    // before the stream switch runs.
    Renderer.getInstance().refresh();
    MenuUtility.sleep(300);
    MenuUtility.applyStreamSelectionById(
      selectedBtn,
      oldActivatedButton,
      true);

    // When HAS_MET_PLAYLISTS is set, the feature selection is updated to follow this subtitle
    // choice.
    if(MenuUtility2.HAS_MET_PLAYLISTS){
      MenuUtility2.selectFeatureFromAudioOrSubtitle();
    }
  }

  /**
   * Key presses are ignored while the presentation is inactive. LEFT also shows the extras panel
   * before the base class handles the key.
   */
  protected void onKeyPressed(Object sender, Object data) {
    if (!presentation.isActive())
      return;
    KeyEvent evt = (KeyEvent) data;
    if (evt.getKeyCode() == KeyEvent.VK_LEFT) {
      firstTierController.prepareAndShowExtrasPanel();
    }
    super.onKeyPressed(sender, data);
  }

  /**
   * The list is prepared before the base class opens the menu from its parent.
   */
  protected void openFromParent(Object sender, Object data) {
    prepareKlist(this.getMainContainer());
    super.openFromParent(sender, data);
  }
  
  /**
   * Resets the current choice using the list item that is selected when focus arrives.
   */
  protected void onFocus(Object sender, Object data) {
    MenuUtility.resetCurrentChoice((SkinnedWidget)getMainContainer()
      .getItemAt(getMainContainer().getSelectedIndex()), sender, data,
      this.presentation);
  }

  /**
   * With an audio button present, the list leaves to it on RIGHT, or on DOWN from the last item.
   * From the audio button, UP returns to the list and DOWN goes to data options if present. From
   * data options, UP returns to audio. Without an audio button, the list and data options link the
   * same way. Other keys and controls fall through to the base class.
   */
  public Control navigateToControl(Control ctrl, int keyCode) {
    if (audioButton != null) {
      if (ctrl.getId().equals(subtitleList.getId())) {
        if (keyCode == KeyEvent.VK_RIGHT
          || (keyCode == KeyEvent.VK_DOWN && (subtitleList.getSelectedIndex() == subtitleList
            .getChildren().size() - 1))) {
          // Leaving the list clears its selection so no list item stays highlighted while the side
          // button's selector is shown and positioned.
          subtitleList.clearSelection();
          if (audioButtonSelector != null)
            audioButtonSelector.setVisible(true);
          adjustSelectorPosition(audioButton, audioButtonSelector);
          return audioButton;
        }
      } else if (ctrl.getId().equals(audioButton.getId())) {
        if (keyCode == KeyEvent.VK_UP) {
          if (audioButtonSelector != null)
            audioButtonSelector.setVisible(false);
          presentation.focusControl(subtitleList);
          // Clearing the active item first lets focus return on the list's bottom visible child
          // rather than the last active one.
          subtitleList.setActiveItem(null);
          subtitleList.selectItem(getBottonVisibleChild(subtitleList));
          return subtitleList;
        } else if (keyCode == KeyEvent.VK_DOWN) {
          if (dataOptionsButton != null) {
            if (audioButtonSelector != null)
              audioButtonSelector.setVisible(false);
            adjustSelectorPosition(dataOptionsButton, dataOptionsButtonSelector);
            return dataOptionsButton;
          } else
            return audioButton;
        }
      } else if (ctrl.getId().equals(dataOptionsButton.getId())) {
        if (keyCode == KeyEvent.VK_UP) {
          if (dataOptionsButtonSelector != null)
            dataOptionsButtonSelector.setVisible(false);
          adjustSelectorPosition(audioButton, audioButtonSelector);
          return audioButton;
        } else if (keyCode == KeyEvent.VK_DOWN) {
          return dataOptionsButton;
        }
      }
    } else if (dataOptionsButton != null) {
      if (ctrl.getId().equals(subtitleList.getId())) {
        if (keyCode == KeyEvent.VK_RIGHT
          || (keyCode == KeyEvent.VK_DOWN && (subtitleList.getSelectedIndex() == subtitleList
            .getChildren().size() - 1))) {
          subtitleList.clearSelection();
          if (dataOptionsButtonSelector != null)
            dataOptionsButtonSelector.setVisible(true);
          adjustSelectorPosition(dataOptionsButton, dataOptionsButtonSelector);
          return (dataOptionsButton);
        }
      } else if (ctrl.getId().equals(dataOptionsButton.getId())) {
        if (keyCode == KeyEvent.VK_UP) {
          if (dataOptionsButtonSelector != null)
            dataOptionsButtonSelector.setVisible(false);
          presentation.focusControl(subtitleList);
          subtitleList.setActiveItem(null);
          subtitleList.selectItem(getBottonVisibleChild(subtitleList));
          return subtitleList;
        } else if (keyCode == KeyEvent.VK_DOWN) {
          return dataOptionsButton;
        }
      }
    }
    return super.navigateToControl(ctrl, keyCode);
  }

  public void subtitleMenu_onKeyPressed(Object sender, Object data) {
    onKeyPressed(sender, data);
  }

  public void subtitleMenu_onKeyReleased(Object sender, Object data) {
    super.onKeyReleased(sender, data);
  }

  public void subtitleMenu_onLoad(Object sender, Object data) {
    onLoad(sender, data);
  }

  public void subtitleMenu_onUnload(Object sender, Object data) {
    onUnload(sender, data);
  }

  /**
   * The list is the main container used by openFromParent and onFocus.
   */
  protected ControlContainer getMainContainer() {
    return this.subtitleList;
  }
}
