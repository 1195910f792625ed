/*
 * Lays out the special-features screen: a title, a list container with four entries, up and down
 * arrows, and a button, each found by name on the inherited presentation and given a layer and a
 * position. Entries are only positioned when the list container is found, and each missing
 * component is skipped.
 */
package com.lorlelin.menu2;

import app.ui.event.ListenerRegistry;
import app.ui.widget.ArrowControl;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;

public class SpecialFeaturesMenu extends ListenerRegistry {
    public void setUpLayout() {
        presentation.setBackgroundImage("W:\\BD\\SPE\\Caught_Stealing_BD\\Menus\\Video\\CS_HD_BG_v2.png");

        presentation.setNavigationMode(2);

        ArrowControl title = (ArrowControl) presentation.findComponent("title");
        if (title != null) {
            title.setFocusable(false);
            title.setLayer(10);
            title.setLocation(1404, 46);
        }

        TransitionContainer sfList = (TransitionContainer) presentation.findComponent("sflist");
        if (sfList != null) {
            // Entries sit at x 16 with y 0, 126, 252 and then 343; the last gap is 91 instead of
            // 126.
            final Drawable sfAronofsky = (SkinnedWidget) presentation.findComponent("SF_Aronofsky_The_Real_Deal");
            if (sfAronofsky != null) {
                sfAronofsky.setLocation(16, 0);
            }

            final Drawable sfCasting = (SkinnedWidget) presentation.findComponent("SF_Casting_Criminals_Chaos_and_a_Cat");
            if (sfCasting != null) {
                sfCasting.setLocation(16, 126);
            }

            final Drawable sfDontDrive = (SkinnedWidget) presentation.findComponent("SF_Dont_Drive");
            if (sfDontDrive != null) {
                sfDontDrive.setLocation(16, 252);
            }

            final Drawable sfNewYork = (SkinnedWidget) presentation.findComponent("SF_New_York_Story");
            if (sfNewYork != null) {
                sfNewYork.setLocation(16, 343);
            }

            // The list goes to (1374, 162), ten less in y than the (1374, 172) used on the audio
            // and subtitle screens.
            sfList.setActive(true);
            sfList.setLayer(5);
            sfList.setLocation(1374, 162);
        }

        ArrowControl upArrow = (ArrowControl) presentation.findComponent("upArrow");
        if (upArrow != null) {
            upArrow.setLayer(2);
            upArrow.setLocation(1600, 126);
        }

        ArrowControl downArrow = (ArrowControl) presentation.findComponent("downArrow");
        if (downArrow != null) {
            downArrow.setLayer(2);
            downArrow.setLocation(1600, 954);
        }

        // tcButton shares the title's x 1404, at y 984.
        SkinnedWidget tcButton = (SkinnedWidget) presentation.findComponent("tcButton");
        if (tcButton != null) {
            tcButton.setLayer(5);
            tcButton.setLocation(1404, 984);
        }
    }
}
