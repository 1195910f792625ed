/*
 * Runs the setup screen, whose audio, subtitle and commentary-subtitle buttons each open a
 * submenu. Screen-level events are forwarded to the SecondTierMenu base, while button events go to
 * MenuUtility to open or position the matching submenu. The shared field setupContainer is looked
 * up by the id "container" on load and is returned as the main container. Each button can open its
 * submenu in two ways: through OK, or through an up-arrow key press that only counts while the
 * screen has focus and the template2 UI is active.
 */
package com.lorlelin.chapters;

import app.ui.tracking.Tracker;
import app.ui.widget.ControlContainer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

import java.awt.event.KeyEvent;

public class SetupMenuController extends SecondTierMenu {
    ControlContainer setupContainer;

    public SetupMenuController() {
    }

    public void setupMenu_onInit(Object sender, Object args) {
        this.onInit(sender, args);
    }

    protected void onInit(Object sender, Object args) {
        // The track name is assigned before the base init runs, so it is already in place when
        // super.onInit executes.
        this.bdTrackName = "languages";
        super.onInit(sender, args);
    }

    public void setupMenu_onLoad(Object sender, Object args) {
        // The container is looked up here as well as in initControls, so getMainContainer has a
        // value whichever of the two runs first.
        this.setupContainer = (ControlContainer)this.presentation.getControl("container");
        // Only a TransitionContainer exposes a layout. Laying it out against its own display
        // bounds before the base onLoad places its items before the screen loads.
        if(this.setupContainer != null && this.setupContainer instanceof TransitionContainer) {
            ((TransitionContainer)this.setupContainer).getLayout().layoutItem(this.setupContainer.getDisplayBounds(), null);
        }

        this.onLoad(sender, args);
    }

    protected void initControls() {
        this.setupContainer = (ControlContainer)this.presentation.getControl("container");
    }

    public void setupMenu_onFocus(Object sender, Object args) {
        this.onFocus(sender, args);
    }

    /**
     * Each onOpened handler positions the opened submenu relative to its source button, passing
     * the open event's args through unchanged.
     */
    public void audioMenu_onOpened(Object sender, Object args) {
        MenuUtility.openMenuPosition((SkinnedWidget)this.presentation.getControl("audio_Button"), args, true);
    }

    public void subtitleMenu_onOpened(Object sender, Object args) {
        MenuUtility.openMenuPosition((SkinnedWidget)this.presentation.getControl("subtitle_Button"), args, true);
    }

    public void commentarySubtitleMenu_onOpened(Object sender, Object args) {
        MenuUtility.openMenuPosition((SkinnedWidget)this.presentation.getControl("commentary_Subtitle_Button"), args, true);
    }

    public void setupMenu_onUnload(Object sender, Object args) {
        this.onUnload(sender, args);
    }

    /**
     * User events on the setup screen are accepted and ignored.
     */
    public void setupMenu_onUserEvent(Object sender, Object args) {
    }

    /**
     * Returns null until setupMenu_onLoad or initControls has assigned the container.
     */
    protected ControlContainer getMainContainer() {
        return this.setupContainer;
    }

    /**
     * Each OK handler opens the submenu named by its MenuNames constant, handing on the
     * presentation, sender and args.
     */
    public void audio_Button_onOK(Object sender, Object args) {
        MenuUtility.openMenuItem(MenuNames.AUDIO_MENU, this.presentation, sender, args);
    }

    public void subtitle_Button_onOK(Object sender, Object args) {
        MenuUtility.openMenuItem(MenuNames.SUBTITLE_MENU, this.presentation, sender, args);
    }

    public void commentary_Subtitle_Button_onOK(Object sender, Object args) {
        MenuUtility.openMenuItem(MenuNames.COMM_SUBTITLES_MENU, this.presentation, sender, args);
    }

    public void audio_Button_onKeyPressed(Object sender, Object args) {
        // Key presses that arrive while this screen does not have focus are dropped before any
        // submenu can open.
        if(!this.presentation.isFocused()) {
            return;
        }

        // Null args, and args that are not KeyEvents, are ignored. The tracker activation is
        // recorded before the submenu opens.
        if(args != null && args instanceof KeyEvent && ((KeyEvent)args).getKeyCode() == 38 && MenuUtility2.isTemplate2UI()) {
            Tracker.trackActivate();
            // up arrow
            MenuUtility.openMenuItem(MenuNames.AUDIO_MENU, this.presentation, sender, args);
        }
    }

    /**
     * Key events at screen level go straight to the base class handlers.
     */
    public void setupMenu_onKeyPressed(Object sender, Object args) {
        super.onKeyPressed(sender, args);
    }

    public void setupMenu_onKeyReleased(Object sender, Object args) {
        super.onKeyReleased(sender, args);
    }

    public void subtitle_Button_onKeyPressed(Object sender, Object args) {
        if(!this.presentation.isFocused()) {
            return;
        }

        if(args != null && args instanceof KeyEvent && ((KeyEvent)args).getKeyCode() == 38 && MenuUtility2.isTemplate2UI()) {
            Tracker.trackActivate();
            // up arrow
            MenuUtility.openMenuItem(MenuNames.SUBTITLE_MENU, this.presentation, sender, args);
        }
    }

    public void commentary_Subtitle_Button_onKeyPressed(Object sender, Object args) {
        if(!this.presentation.isFocused()) {
            return;
        }

        if(args != null && args instanceof KeyEvent && ((KeyEvent)args).getKeyCode() == 38 && MenuUtility2.isTemplate2UI()) {
            Tracker.trackActivate();
            // up arrow
            MenuUtility.openMenuItem(MenuNames.COMM_SUBTITLES_MENU, this.presentation, sender, args);
        }
    }
}
