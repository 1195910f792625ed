/*
 * Controller for a setup menu of audio, subtitle and commentary-subtitle buttons, built on
 * AbstractMenuController. The setupMenu_ handlers forward screen events to the base class, the
 * per-button OK and right-key handlers open the matching submenu through MenuUtility, and the
 * *_onOpened handlers place an opened submenu by its button. It supplies no main container, so the
 * base class's container-guarded list steps are skipped.
 */
package com.lorlelin.chapters2;

import app.ui.tracking.Tracker;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.ControlContainer;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.Setting;

import java.awt.event.KeyEvent;

public class SetupMenuController extends AbstractMenuController {
    public void setupMenu_onInit(Object originator, Object data) {
        onInit(originator, data);
    }

    /**
     * bdTrackName is set before the base onInit so later onFocus calls log the "languages" path.
     */
    protected void onInit(Object originator, Object data) {
        bdTrackName = "languages";
        super.onInit(originator, data);
    }

    public void setupMenu_onLoad(Object originator, Object data) {
        super.onLoad(originator, data);
    }

    public void setupMenu_onKeyPressed(Object originator, Object data) {
        onKeyPressed(originator, data);
    }

    public void setupMenu_onKeyReleased(Object originator, Object data) {
        onKeyReleased(originator, data);
    }

    public void setupMenu_onUnload(Object originator, Object data) {
        super.onUnload(originator, data);
    }

    public void setupMenu_onFocus(Object originator, Object data) {
        super.onFocus(originator, data);
    }

    

    /**
     * Runs when the audio submenu opens and positions it relative to the audio button, passing the
     * data through.
     */
    public void audioMenu_onOpened(Object originator, Object data) {
        MenuUtility
                .openMenuPosition((SkinnedWidget) presentation
                        .getControl("audio_Button"), data, true);
    }

    public void subtitleMenu_onOpened(Object originator, Object data) {
        MenuUtility
                .openMenuPosition((SkinnedWidget) presentation
                        .getControl("subtitle_Button"), data, true);
    }

    public void commentarySubtitleMenu_onOpened(Object originator,
            Object data) {
        MenuUtility
                .openMenuPosition(
                        (SkinnedWidget) presentation
                                .getControl("commentary_Subtitle_Button"),
                        data, true);
    }

    /**
     * OK and the right key open the same submenu; only the key path records an activation with
     * Tracker first.
     */
    public void audio_Button_onOK(Object originator, Object data) {
        MenuUtility.openMenuItem(MenuNames.AUDIO_MENU, this.presentation,
                originator, data);
    }

    public void subtitle_Button_onOK(Object originator, Object data) {
        MenuUtility.openMenuItem(MenuNames.SUBTITLE_MENU, this.presentation,
                originator, data);
    }

    public void commentary_Subtitle_Button_onOK(Object originator,
            Object data) {
        MenuUtility
                .openMenuItem(MenuNames.COMM_SUBTITLES_MENU,
                        this.presentation, originator, data);
    }

    public void audio_Button_onKeyPressed(Object originator, Object data) {
        // Ignored unless this screen has focus; only a KeyEvent carrying the right key acts, while
        // other keys and non-key data do nothing.
        if (!presentation.isFocused()) { return; }
        if (data != null && data instanceof KeyEvent) {
            switch (((KeyEvent) data).getKeyCode()) {
            case KeyEvent.VK_RIGHT: {
                Tracker.trackActivate();
                MenuUtility.openMenuItem(MenuNames.AUDIO_MENU,
                        this.presentation, originator, data);
            }
                break;
            }
        }
    }

    public void subtitle_Button_onKeyPressed(Object originator, Object data) {
        if (!presentation.isFocused()) { return; }
        if (data != null && data instanceof KeyEvent) {
            switch (((KeyEvent) data).getKeyCode()) {
            case KeyEvent.VK_RIGHT: {
                Tracker.trackActivate();
                MenuUtility.openMenuItem(MenuNames.SUBTITLE_MENU,
                        this.presentation, originator, data);
            }
                break;
            }
        }
    }

    public void commentary_Subtitle_Button_onKeyPressed(Object originator,
            Object data) {
        if (!presentation.isFocused()) { return; }
        if (data != null && data instanceof KeyEvent) {
            switch (((KeyEvent) data).getKeyCode()) {
            case KeyEvent.VK_RIGHT: {
                Tracker.trackActivate();
                MenuUtility.openMenuItem(MenuNames.COMM_SUBTITLES_MENU,
                        this.presentation, originator, data);
            }
                break;
            }
        }
    }

    /**
     * With null here the base class's instanceof TransitionContainer checks fail, so arrow wiring
     * and centring are skipped.
     */
    protected ControlContainer getMainContainer() {
        return null;
    }

    public void setupMenu_onUnfocus(Object originator, Object data) {
        // A Setting of level 4 keeps the controls from fading on unfocus; any other data, Setting
        // or not, runs the base fade.
        if (!(data instanceof Setting) || 
                ((Setting)data).level != 4) {
            super.onUnfocus(originator, data);
        }
    }
}
