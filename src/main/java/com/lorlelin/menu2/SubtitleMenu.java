/*
 * Lays out the subtitle-selection screen with the same structure as the audio screen: a title, a
 * list of subtitle entries, up and down arrows, an audioButton with its selector, and the
 * data-options pair. The button and both selectors use the positions the audio screen gives its
 * own button and selectors. Subtitle entries are moved only when subtitle_List is found, and every
 * missing name is skipped.
 */
package com.lorlelin.menu2;

import app.ui.event.ListenerRegistry;
import app.ui.widget.ArrowControl;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;

public class SubtitleMenu extends ListenerRegistry {
    public void setUpLayout() {
        presentation.setBackgroundImage("W:\\BD\\SPE\\Caught_Stealing_BD\\Menus\\Video\\CS_HD_BG_v2.png");

        presentation.setNavigationMode(2);

        ArrowControl title = (ArrowControl) presentation.findComponent("title");
        if (title != null) {
            title.setFocusable(false);
            title.setLayer(10);
            title.setLocation(1404, 46);
        }

        TransitionContainer subtitleList = (TransitionContainer) presentation.findComponent("subtitle_List");
        // Entries are fetched from the presentation rather than from subtitle_List, so they are
        // positioned only when subtitle_List itself exists.
        if (subtitleList != null) {
            // Looked up but left at its default position
            SkinnedWidget none = (SkinnedWidget) presentation.findComponent("none");

            // Offsets grow by 91 or 126: 91, 182, 273, then 399 (273 + 126), 525 (399 + 126) and
            // 616 (525 + 91). The two larger gaps follow the two zho entries.
            final Drawable engNor = (SkinnedWidget) presentation.findComponent("eng_NOR_");
            if (engNor != null) {
                engNor.setLocation(0, 91);
            }

            final Drawable engSdh = (SkinnedWidget) presentation.findComponent("eng_SDH_");
            if (engSdh != null) {
                engSdh.setLocation(0, 182);
            }

            final Drawable zhoNorSm = (SkinnedWidget) presentation.findComponent("zho_NOR_SM_");
            if (zhoNorSm != null) {
                zhoNorSm.setLocation(0, 273);
            }

            final Drawable zhoNorTm = (SkinnedWidget) presentation.findComponent("zho_NOR_TM_");
            if (zhoNorTm != null) {
                zhoNorTm.setLocation(0, 399);
            }

            final Drawable fraNor = (SkinnedWidget) presentation.findComponent("fra_NOR_");
            if (fraNor != null) {
                fraNor.setLocation(0, 525);
            }

            final Drawable korNor = (SkinnedWidget) presentation.findComponent("kor_NOR_");
            if (korNor != null) {
                korNor.setLocation(0, 616);
            }

            // Looked up but left at its default position
            SkinnedWidget spaNor = (SkinnedWidget) presentation.findComponent("spa_NOR_");

            final Drawable thaTxt = (SkinnedWidget) presentation.findComponent("tha_TXT_");
            if (thaTxt != null) {
                thaTxt.setLocation(0, 91);
            }

            // The list gets layer 5 and position (1374, 172), matching the audio list.
            subtitleList.setActive(true);
            subtitleList.setLayer(5);
            subtitleList.setLocation(1374, 172);
        }

        ArrowControl upArrow = (ArrowControl) presentation.findComponent("upArrow");
        if (upArrow != null) {
            upArrow.setLayer(2);
            upArrow.setLocation(1600, 126);
        }

        ArrowControl downArrow = (ArrowControl) presentation.findComponent("downArrow");
        if (downArrow != null) {
            downArrow.setLayer(2);
            downArrow.setLocation(1600, 898);
        }

        // This sits at (1404, 928), the same spot subtitleButton takes on the audio screen.
        SkinnedWidget audioButton = (SkinnedWidget) presentation.findComponent("audioButton");
        if (audioButton != null) {
            audioButton.setLayer(5);
            audioButton.setLocation(1404, 928);
        }

        // The selector is offset from audioButton by (171, 42), that is 1575 − 1404 and 970 − 928.
        // The data-options selector keeps that offset from its button: 1575 − 1404 and 1020 − 978.
        ArrowControl audioSelector = (ArrowControl) presentation.findComponent("audioSelector");
        if (audioSelector != null) {
            audioSelector.setFocusable(false);
            audioSelector.setLayer(2);
            audioSelector.setLocation(1575, 970);
        }

        SkinnedWidget dataOptions = (SkinnedWidget) presentation.findComponent("Data_Options");
        if (dataOptions != null) {
            dataOptions.setLayer(5);
            dataOptions.setLocation(1404, 978);
        }

        ArrowControl dataOptionsSelector = (ArrowControl) presentation.findComponent("Data_Options_Selector");
        if (dataOptionsSelector != null) {
            dataOptionsSelector.setFocusable(false);
            dataOptionsSelector.setLayer(2);
            dataOptionsSelector.setLocation(1575, 1020);
        }
    }
}
