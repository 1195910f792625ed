/*
 * Lays out a play pop-up in two parallel variants, popupContainer and popupContainer_SDR, which
 * receive the same offsets and the same placement (540, 920); only the looked-up names differ.
 * Inside each, two buttons are set to layer 5 at y 24, a menu background is made non-focusable at
 * layer 1, and a selector at layer 2 starts at (506, 74). Missing components are skipped, and the
 * children of a missing container are left untouched.
 */
package com.lorlelin.menu2;

import app.ui.event.ListenerRegistry;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.SkinnedWidget;

public class PlayPopupMenu extends ListenerRegistry {
    public void setUpLayout() {
        presentation.setBackgroundImage("W:\\BD\\SPE\\Caught_Stealing_BD\\Menus\\Video\\CS_HD_BG_v2.png");

        presentation.setNavigationMode(2);

        ControlContainer popupContainer = (ControlContainer) presentation.findComponent("popupContainer");
        if (popupContainer != null) {
            SkinnedWidget playMovieButton = (SkinnedWidget) presentation.findComponent("playMovieButton");
            if (playMovieButton != null) {
                playMovieButton.setLayer(5);
                playMovieButton.setLocation(204, 24);
            }

            SkinnedWidget mainMenuButton = (SkinnedWidget) presentation.findComponent("mainMenuButton");
            if (mainMenuButton != null) {
                mainMenuButton.setLayer(5);
                mainMenuButton.setLocation(466, 24);
            }

            // This is looked up as an ArrowControl but held as a Control. It gets focus turned off
            // and layer 1 but no location, so it stays where it already is.
            Control menuBg = (ArrowControl) presentation.findComponent("menubg_2");
            if (menuBg != null) {
                menuBg.setFocusable(false);
                menuBg.setLayer(1);
            }

            ArrowControl selector = (ArrowControl) presentation.findComponent("selector");
            if (selector != null) {
                selector.setFocusable(false);
                selector.setLayer(2);
                // 506 is the main-menu button's x 466 plus 40, so the selector's start follows
                // that button rather than the play button at x 204.
                selector.setLocation(506, 74);
            }

            popupContainer.setNavigationMode(0);
            popupContainer.setActive(true);
            popupContainer.setLocation(540, 920);
        }

        // If both variants exist, both are activated at the same position; this method does not
        // pick one.
        ControlContainer popupContainerSdr = (ControlContainer) presentation.findComponent("popupContainer_SDR");
        if (popupContainerSdr != null) {
            SkinnedWidget playMovieButtonSdr = (SkinnedWidget) presentation.findComponent("playMovieButton_SDR");
            if (playMovieButtonSdr != null) {
                playMovieButtonSdr.setLayer(5);
                playMovieButtonSdr.setLocation(204, 24);
            }

            SkinnedWidget mainMenuButtonSdr = (SkinnedWidget) presentation.findComponent("mainMenuButton_SDR");
            if (mainMenuButtonSdr != null) {
                mainMenuButtonSdr.setLayer(5);
                mainMenuButtonSdr.setLocation(466, 24);
            }

            Control menuBg = (ArrowControl) presentation.findComponent("menubg_5");
            if (menuBg != null) {
                menuBg.setFocusable(false);
                menuBg.setLayer(1);
            }

            ArrowControl selectorSdr = (ArrowControl) presentation.findComponent("selector_SDR");
            if (selectorSdr != null) {
                selectorSdr.setFocusable(false);
                selectorSdr.setLayer(2);
                selectorSdr.setLocation(506, 74);
            }

            popupContainerSdr.setNavigationMode(0);
            popupContainerSdr.setActive(true);
            popupContainerSdr.setLocation(540, 920);
        }
    }
}
