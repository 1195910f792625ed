/*
 * Lays out a two-choice option card. After setting the background and navigation mode on the
 * presentation, it configures two containers, each holding an accept button and one other button,
 * and places both containers at the same spot (700, 950). Lookups that return null are skipped. A
 * container's buttons are only adjusted when that container itself is found.
 */
package com.lorlelin.menu2;

import app.ui.event.ListenerRegistry;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.SkinnedWidget;

public class ConsumerChoiceMenu extends ListenerRegistry {
    public void setUpLayout() {
        presentation.setBackgroundImage("W:\\BD\\SPE\\_Template\\Consumer_Choice_Option_Card\\PNGs\\Backgrounds\\SPHE_Consumer_Choice_BG.png");

        presentation.setNavigationMode(2);

        ControlContainer disableMenu = (ControlContainer) presentation.findComponent("bdt_disableMenu");
        if (disableMenu != null) {
            // Only the layer is set here, so the accept button keeps its existing location, while
            // the second button in the same container is offset to (310, 0).
            Control accept1 = (SkinnedWidget) presentation.findComponent("bdt_accept_1");
            if (accept1 != null) {
                accept1.setLayer(5);
            }

            SkinnedWidget disableButton = (SkinnedWidget) presentation.findComponent("bdt_disable");
            if (disableButton != null) {
                disableButton.setLayer(5);
                disableButton.setLocation(310, 0);
            }

            // Inner containers get navigation mode 0, while the presentation was given 2.
            disableMenu.setNavigationMode(0);
            disableMenu.setActive(true);
            disableMenu.setLocation(700, 950);
        }

        ControlContainer skipMenu = (ControlContainer) presentation.findComponent("bdt_skipMenu");
        if (skipMenu != null) {
            Control accept2 = (SkinnedWidget) presentation.findComponent("bdt_accept_2");
            if (accept2 != null) {
                accept2.setLayer(5);
            }

            SkinnedWidget skipButton = (SkinnedWidget) presentation.findComponent("bdt_skip");
            if (skipButton != null) {
                skipButton.setLayer(5);
                skipButton.setLocation(310, 0);
            }

            skipMenu.setNavigationMode(0);
            skipMenu.setActive(true);
            skipMenu.setLocation(700, 950);
        }
    }
}
