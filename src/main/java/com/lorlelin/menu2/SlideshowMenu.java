/*
 * Places the slideshow's three controls after setting the background and turning on key consuming
 * for the presentation; unlike the list screens, no navigation mode is set here. Each control is
 * made non-focusable, and the next and previous controls mirror each other at y 512, with x 1766
 * and 100.
 */
package com.lorlelin.menu2;

import app.ui.event.ListenerRegistry;
import app.ui.widget.SkinnedWidget;

public class SlideshowMenu extends ListenerRegistry {
    public void setUpLayout() {
        presentation.setBackgroundImage("W:\\BD\\SPE\\Caught_Stealing_BD\\Menus\\Video\\CS_HD_BG_v2.png");

        presentation.setKeyConsuming(true);

        SkinnedWidget nextSlide = (SkinnedWidget) presentation.findComponent("nextslide");
        if (nextSlide != null) {
            nextSlide.setFocusable(false);
            nextSlide.setLocation(1766, 512);
        }

        SkinnedWidget back = (SkinnedWidget) presentation.findComponent("back");
        if (back != null) {
            back.setFocusable(false);
            back.setLocation(911, 930);
        }

        SkinnedWidget prevSlide = (SkinnedWidget) presentation.findComponent("prevslide");
        if (prevSlide != null) {
            prevSlide.setFocusable(false);
            prevSlide.setLocation(100, 512);
        }
    }
}
