/*
 * Builds the main screen's layout by looking up widgets by name on the inherited presentation.
 * Each widget gets a layer, a location and, for selectors and menu backgrounds, a non-focusable
 * flag. It first deactivates the presentation, then configures six ControlContainers (five placed
 * at y 920, one at (500, 350)), a bonus-list TransitionContainer, and loose controls such as
 * arrows and buttons. Each container's children are looked up on the presentation but only
 * adjusted when the container is found, so a missing container leaves its children at their
 * existing settings. Every lookup is null-checked, and a found component of another type makes its
 * cast throw.
 */
package com.lorlelin.menu2;

import app.ui.event.ListenerRegistry;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;

public class MainMenu extends ListenerRegistry {
    public void setUpLayout() {
        // The presentation is deactivated before any layout work and is not reactivated anywhere
        // in this method.
        presentation.setActive(false);
        presentation.setBackgroundImage("W:\\BD\\SPE\\Caught_Stealing_BD\\Menus\\Video\\CS_HD_BG_v2.png");

        presentation.setNavigationMode(2);

        ControlContainer mainMenuContainer = (ControlContainer) presentation.findComponent("MainMenuContainer");
        if (mainMenuContainer != null) {
            // The four top-menu buttons share y 24 and layer 5. Their x values 82, 352, 670 and
            // 994 have uneven gaps of 270, 318 and 324, so each one is set by hand and none is
            // derived from another.
            SkinnedWidget playButton = (SkinnedWidget) presentation.findComponent("tm_PlayButton");
            if (playButton != null) {
                playButton.setLayer(5);
                playButton.setLocation(82, 24);
            }

            SkinnedWidget setupButton = (SkinnedWidget) presentation.findComponent("tm_SetupButton");
            if (setupButton != null) {
                setupButton.setLayer(5);
                setupButton.setLocation(352, 24);
            }

            SkinnedWidget scenesButton = (SkinnedWidget) presentation.findComponent("tm_scenes");
            if (scenesButton != null) {
                scenesButton.setLayer(5);
                scenesButton.setLocation(670, 24);
            }

            SkinnedWidget extrasButton = (SkinnedWidget) presentation.findComponent("tm_ExtrasButton");
            if (extrasButton != null) {
                extrasButton.setLayer(5);
                extrasButton.setLocation(994, 24);
            }

            // The selector starts at (82, 74), at the play button's x, with layer 1, a lower value
            // than the buttons' 5.
            ArrowControl mainMenuSelector = (ArrowControl) presentation.findComponent("MainMenuContainer_selector");
            if (mainMenuSelector != null) {
                mainMenuSelector.setFocusable(false);
                mainMenuSelector.setLayer(1);
                mainMenuSelector.setLocation(82, 74);
            }

            // Unlike every other container in this method, this one is never passed to
            // setActive(true), so its active state stays as it was.
            mainMenuContainer.setNavigationMode(0);
            mainMenuContainer.setLocation(98, 920);
        }

        ControlContainer popupContainer = (ControlContainer) presentation.findComponent("PopupContainer");
        if (popupContainer != null) {
            // The close button uses y 29, while the other buttons in this container use 24.
            SkinnedWidget closeButton = (SkinnedWidget) presentation.findComponent("fpu_Close");
            if (closeButton != null) {
                closeButton.setLayer(5);
                closeButton.setLocation(180, 29);
            }

            SkinnedWidget topMenuButton = (SkinnedWidget) presentation.findComponent("fpu_TopMenuButton");
            if (topMenuButton != null) {
                topMenuButton.setLayer(5);
                topMenuButton.setLocation(308, 24);
            }

            SkinnedWidget setupButton = (SkinnedWidget) presentation.findComponent("fpu_SetupButton");
            if (setupButton != null) {
                setupButton.setLayer(5);
                setupButton.setLocation(618, 24);
            }

            SkinnedWidget scenesButton = (SkinnedWidget) presentation.findComponent("fpu_Scenes");
            if (scenesButton != null) {
                scenesButton.setLayer(5);
                scenesButton.setLocation(878, 24);
            }

            SkinnedWidget extrasButton = (SkinnedWidget) presentation.findComponent("fpu_ExtrasButton");
            if (extrasButton != null) {
                extrasButton.setLayer(5);
                extrasButton.setLocation(1098, 24);
            }

            // This is looked up as an ArrowControl but held as a Control, so only Control methods
            // are called. It gets focus turned off and layer 1 but no location, so it stays where
            // it already is.
            Control menuBg = (ArrowControl) presentation.findComponent("menubg");
            if (menuBg != null) {
                menuBg.setFocusable(false);
                menuBg.setLayer(1);
            }

            // The selector starts at x 357, which is 49 past the top-menu button's x 308.
            ArrowControl popupSelector = (ArrowControl) presentation.findComponent("PopupContainer_selector");
            if (popupSelector != null) {
                popupSelector.setFocusable(false);
                popupSelector.setLayer(2);
                popupSelector.setLocation(357, 74);
            }

            popupContainer.setNavigationMode(0);
            popupContainer.setActive(true);
            // This is placed at x 0. The credits container (x 1004) and the added-value containers
            // (x 530) share the same y 920.
            popupContainer.setLocation(0, 920);
        }

        // The credits container holds only two buttons, its own menu background menubg_3 and a
        // selector. Names are prefixed credit_pu_, so they do not clash with the fpu_ names above.
        ControlContainer creditsContainer = (ControlContainer) presentation.findComponent("PopupContainerCredits");
        if (creditsContainer != null) {
            SkinnedWidget creditTopMenuButton = (SkinnedWidget) presentation.findComponent("credit_pu_TopMenuButton");
            if (creditTopMenuButton != null) {
                creditTopMenuButton.setLayer(5);
                creditTopMenuButton.setLocation(210, 24);
            }

            SkinnedWidget creditExtrasButton = (SkinnedWidget) presentation.findComponent("credit_pu_ExtrasButton");
            if (creditExtrasButton != null) {
                creditExtrasButton.setLayer(5);
                creditExtrasButton.setLocation(534, 24);
            }

            Control menuBg = (ArrowControl) presentation.findComponent("menubg_3");
            if (menuBg != null) {
                menuBg.setFocusable(false);
                menuBg.setLayer(1);
            }

            ArrowControl creditsSelector = (ArrowControl) presentation.findComponent("PopupContainerCredits_selector");
            if (creditsSelector != null) {
                creditsSelector.setFocusable(false);
                creditsSelector.setLayer(2);
                // 250 is the top-menu button's x 210 plus 40, the same gap the added-value
                // selectors keep below (436 + 40 = 476).
                creditsSelector.setLocation(250, 74);
            }

            creditsContainer.setNavigationMode(0);
            creditsContainer.setActive(true);
            creditsContainer.setLocation(1004, 920);
        }

        // AddedValueContainer and AddedValueContainer_SDR get identical offsets, layers and
        // placement (530, 920). They differ only in the names looked up, such as menubg_1 versus
        // menubg_4. If both exist, both are activated at the same spot, and this method does not
        // choose between them.
        ControlContainer addedValueContainer = (ControlContainer) presentation.findComponent("AddedValueContainer");
        if (addedValueContainer != null) {
            SkinnedWidget closeButton = (SkinnedWidget) presentation.findComponent("vpu_Close");
            if (closeButton != null) {
                closeButton.setLayer(5);
                closeButton.setLocation(250, 29);
            }

            SkinnedWidget topMenuButton = (SkinnedWidget) presentation.findComponent("vpu_TopMenuButton");
            if (topMenuButton != null) {
                topMenuButton.setLayer(5);
                topMenuButton.setLocation(436, 24);
            }

            Control menuBg = (ArrowControl) presentation.findComponent("menubg_1");
            if (menuBg != null) {
                menuBg.setFocusable(false);
                menuBg.setLayer(1);
            }

            ArrowControl addedValueSelector = (ArrowControl) presentation.findComponent("addedValueContainer_selector");
            if (addedValueSelector != null) {
                addedValueSelector.setFocusable(false);
                addedValueSelector.setLayer(2);
                addedValueSelector.setLocation(476, 74);
            }

            addedValueContainer.setNavigationMode(0);
            addedValueContainer.setActive(true);
            addedValueContainer.setLocation(530, 920);
        }

        ControlContainer addedValueContainerSdr = (ControlContainer) presentation.findComponent("AddedValueContainer_SDR");
        if (addedValueContainerSdr != null) {
            SkinnedWidget closeButton = (SkinnedWidget) presentation.findComponent("vpu_Close_SDR");
            if (closeButton != null) {
                closeButton.setLayer(5);
                closeButton.setLocation(250, 29);
            }

            SkinnedWidget topMenuButton = (SkinnedWidget) presentation.findComponent("vpu_TopMenuButton_SDR");
            if (topMenuButton != null) {
                topMenuButton.setLayer(5);
                topMenuButton.setLocation(436, 24);
            }

            Control menuBg = (ArrowControl) presentation.findComponent("menubg_4");
            if (menuBg != null) {
                menuBg.setFocusable(false);
                menuBg.setLayer(1);
            }

            ArrowControl addedValueSelectorSdr = (ArrowControl) presentation.findComponent("addedValueContainer_selector_SDR");
            if (addedValueSelectorSdr != null) {
                addedValueSelectorSdr.setFocusable(false);
                addedValueSelectorSdr.setLayer(2);
                addedValueSelectorSdr.setLocation(476, 74);
            }

            addedValueContainerSdr.setNavigationMode(0);
            addedValueContainerSdr.setActive(true);
            addedValueContainerSdr.setLocation(530, 920);
        }

        // The SD container is placed apart from the others at (500, 350). Its home button gets
        // only a layer and keeps its existing location, while the close button goes to (81, 0).
        ControlContainer sdContainer = (ControlContainer) presentation.findComponent("SDContainer");
        if (sdContainer != null) {
            SkinnedWidget closeButton = (SkinnedWidget) presentation.findComponent("sd_CloseButton");
            if (closeButton != null) {
                closeButton.setLayer(5);
                closeButton.setLocation(81, 0);
            }

            Control homeButton = (SkinnedWidget) presentation.findComponent("sd_HomeButton");
            if (homeButton != null) {
                homeButton.setLayer(5);
            }

            sdContainer.setNavigationMode(0);
            sdContainer.setActive(true);
            sdContainer.setLocation(500, 350);
        }

        // This container is activated and placed at (1374, 162) but, unlike the list containers in
        // the sibling menus, is given no layer here.
        TransitionContainer featureBonusContainer = (TransitionContainer) presentation.findComponent("featureBonusContainer");
        if (featureBonusContainer != null) {
            // The first three entries share x 78 and step 260 in y: 0, 260, 520.
            SkinnedWidget sfAronofsky = (SkinnedWidget) presentation.findComponent("SF_Aronofsky_The_Real_Deal");
            if (sfAronofsky != null) {
                sfAronofsky.setLayer(5);
                sfAronofsky.setLocation(78, 0);
            }

            SkinnedWidget sfCasting = (SkinnedWidget) presentation.findComponent("SF_Casting_Criminals_Chaos_and_a_Cat");
            if (sfCasting != null) {
                sfCasting.setLayer(5);
                sfCasting.setLocation(78, 260);
            }

            SkinnedWidget sfDontDrive = (SkinnedWidget) presentation.findComponent("SF_Dont_Drive");
            if (sfDontDrive != null) {
                sfDontDrive.setLayer(5);
                sfDontDrive.setLocation(78, 520);
            }

            SkinnedWidget sfNewYork = (SkinnedWidget) presentation.findComponent("SF_New_York_Story");
            if (sfNewYork != null) {
                sfNewYork.setLayer(5);
                sfNewYork.setLocation(16, 0);
            }

            featureBonusContainer.setActive(true);
            featureBonusContainer.setLocation(1374, 162);
        }

        // right_bar gets layer 1 and x 1119, and its focusability is left unchanged.
        ArrowControl rightBar = (ArrowControl) presentation.findComponent("right_bar");
        if (rightBar != null) {
            rightBar.setLayer(1);
            rightBar.setLocation(1119, 0);
        }

        // This uses the same title placement (1404, 46) and layer 10 as the titles on the list
        // screens.
        ArrowControl featureBonusTitle = (ArrowControl) presentation.findComponent("FeatureBonusTitle");
        if (featureBonusTitle != null) {
            featureBonusTitle.setFocusable(false);
            featureBonusTitle.setLayer(10);
            featureBonusTitle.setLocation(1404, 46);
        }

        SkinnedWidget back = (SkinnedWidget) presentation.findComponent("back");
        if (back != null) {
            back.setLayer(5);
            back.setLocation(96, 514);
        }

        ArrowControl upArrow = (ArrowControl) presentation.findComponent("upArrow");
        if (upArrow != null) {
            upArrow.setLayer(2);
            upArrow.setLocation(1600, 126);
        }

        // The down arrow's y is 954 here, against 898 on the audio and subtitle screens.
        ArrowControl downArrow = (ArrowControl) presentation.findComponent("downArrow");
        if (downArrow != null) {
            downArrow.setLayer(2);
            downArrow.setLocation(1600, 954);
        }

        // tcButton lines up with the title's x 1404.
        SkinnedWidget tcButton = (SkinnedWidget) presentation.findComponent("tcButton");
        if (tcButton != null) {
            tcButton.setLayer(5);
            tcButton.setLocation(1404, 984);
        }
    }
}
