/*
 * Positions sixteen scene entries inside a thumbnail container, plus a title and two arrows, after
 * deactivating the presentation and setting its background and navigation mode. The entries share
 * x 78 and cycle through four y slots, so entries 1, 5, 9 and 13 land on the same offset. Entries
 * are looked up on the presentation but only positioned when the container is found, and any
 * missing entry is skipped.
 */
package com.lorlelin.menu2;

import app.ui.event.ListenerRegistry;
import app.ui.widget.ArrowControl;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;

public class SceneSelectMenu extends ListenerRegistry {
    public void setUpLayout() {
        // The presentation is deactivated first and, as in the main menu, is not reactivated
        // anywhere in this method.
        presentation.setActive(false);
        presentation.setBackgroundImage("W:\\BD\\SPE\\Caught_Stealing_BD\\Menus\\Video\\CS_HD_BG_v2.png");

        presentation.setNavigationMode(2);

        // The null check covers a missing name only; a title that is not an ArrowControl makes the
        // cast throw.
        ArrowControl title = (ArrowControl) presentation.findComponent("title");
        if (title != null) {
            title.setFocusable(false);
            title.setLayer(10);
            title.setLocation(1404, 46);
        }

        TransitionContainer sceneThumbnail = (TransitionContainer) presentation.findComponent("scene_thumbnail");
        if (sceneThumbnail != null) {
            // Slots step by 206: 0, 206, 412 (206 × 2), 618 (206 × 3). Entry n takes slot (n − 1)
            // mod 4; for example, ss_10 gives (10 − 1) mod 4 = 1, so y 206.
            final Drawable scene1 = (SkinnedWidget) presentation.findComponent("ss_1");
            if (scene1 != null) {
                scene1.setLocation(78, 0);
            }

            final Drawable scene2 = (SkinnedWidget) presentation.findComponent("ss_2");
            if (scene2 != null) {
                scene2.setLocation(78, 206);
            }

            final Drawable scene3 = (SkinnedWidget) presentation.findComponent("ss_3");
            if (scene3 != null) {
                scene3.setLocation(78, 412);
            }

            final Drawable scene4 = (SkinnedWidget) presentation.findComponent("ss_4");
            if (scene4 != null) {
                scene4.setLocation(78, 618);
            }

            // From here the four slots repeat. Nothing computes the y values, so changing the
            // spacing means editing every group of four.
            final Drawable scene5 = (SkinnedWidget) presentation.findComponent("ss_5");
            if (scene5 != null) {
                scene5.setLocation(78, 0);
            }

            final Drawable scene6 = (SkinnedWidget) presentation.findComponent("ss_6");
            if (scene6 != null) {
                scene6.setLocation(78, 206);
            }

            final Drawable scene7 = (SkinnedWidget) presentation.findComponent("ss_7");
            if (scene7 != null) {
                scene7.setLocation(78, 412);
            }

            final Drawable scene8 = (SkinnedWidget) presentation.findComponent("ss_8");
            if (scene8 != null) {
                scene8.setLocation(78, 618);
            }

            final Drawable scene9 = (SkinnedWidget) presentation.findComponent("ss_9");
            if (scene9 != null) {
                scene9.setLocation(78, 0);
            }

            final Drawable scene10 = (SkinnedWidget) presentation.findComponent("ss_10");
            if (scene10 != null) {
                scene10.setLocation(78, 206);
            }

            final Drawable scene11 = (SkinnedWidget) presentation.findComponent("ss_11");
            if (scene11 != null) {
                scene11.setLocation(78, 412);
            }

            final Drawable scene12 = (SkinnedWidget) presentation.findComponent("ss_12");
            if (scene12 != null) {
                scene12.setLocation(78, 618);
            }

            final Drawable scene13 = (SkinnedWidget) presentation.findComponent("ss_13");
            if (scene13 != null) {
                scene13.setLocation(78, 0);
            }

            final Drawable scene14 = (SkinnedWidget) presentation.findComponent("ss_14");
            if (scene14 != null) {
                scene14.setLocation(78, 206);
            }

            final Drawable scene15 = (SkinnedWidget) presentation.findComponent("ss_15");
            if (scene15 != null) {
                scene15.setLocation(78, 412);
            }

            final Drawable scene16 = (SkinnedWidget) presentation.findComponent("ss_16");
            if (scene16 != null) {
                scene16.setLocation(78, 618);
            }

            // The container is activated, set to layer 5 and placed at (1374, 172) only after all
            // sixteen entries are positioned.
            sceneThumbnail.setActive(true);
            sceneThumbnail.setLayer(5);
            sceneThumbnail.setLocation(1374, 172);
        }

        ArrowControl upArrow = (ArrowControl) presentation.findComponent("upArrow");
        if (upArrow != null) {
            upArrow.setLayer(2);
            upArrow.setLocation(1600, 126);
        }

        // The down arrow's y is 984 here, against 898 on the audio and subtitle screens and 954 on
        // the special-features screen.
        ArrowControl downArrow = (ArrowControl) presentation.findComponent("downArrow");
        if (downArrow != null) {
            downArrow.setLayer(2);
            downArrow.setLocation(1600, 984);
        }
    }
}
