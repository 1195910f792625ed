/*
 * Lays out the audio-selection screen. It sets a background image and a navigation mode on the
 * inherited presentation. It then looks up each widget by name and gives it a layer, a location
 * and, for the title and selectors, a non-focusable flag. Every lookup is null-checked, so a name
 * absent from the presentation is skipped instead of failing. The audio track entries are
 * positioned only when their enclosing list container is found.
 */
package com.lorlelin.menu2;

import app.ui.event.ListenerRegistry;
import app.ui.widget.ArrowControl;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;

public class AudioSubtitleMenu extends ListenerRegistry {
    public void setUpLayout() {
        // The background comes from a fixed absolute Windows drive path, and the same string is
        // repeated in most sibling menus, so moving the image means editing each copy.
        presentation.setBackgroundImage("W:\\BD\\SPE\\Caught_Stealing_BD\\Menus\\Video\\CS_HD_BG_v2.png");

        presentation.setNavigationMode(2);

        // The null check only covers a missing name; a component named title that is not an
        // ArrowControl makes this cast throw ClassCastException.
        ArrowControl title = (ArrowControl) presentation.findComponent("title");
        if (title != null) {
            title.setFocusable(false);
            title.setLayer(10);
            title.setLocation(1404, 46);
        }

        TransitionContainer audioList = (TransitionContainer) presentation.findComponent("audiolist");
        // The track entries below are fetched from the presentation, not from audioList, but they
        // are only touched inside this block. If the list is missing, they keep their existing
        // positions even when they exist.
        if (audioList != null) {
            // Looked up but left at its default position
            SkinnedWidget engMlp = (SkinnedWidget) presentation.findComponent("eng_MLP_ADLG_");

            // Entries are stacked 126 apart at x 0: 161, 287 (161 + 126), 413 (287 + 126).
            final Drawable engDts = (SkinnedWidget) presentation.findComponent("eng_DTS_ADLG_");
            if (engDts != null) {
                engDts.setLocation(0, 161);
            }

            final Drawable engAc3 = (SkinnedWidget) presentation.findComponent("eng_AC3_ADES_");
            if (engAc3 != null) {
                engAc3.setLocation(0, 287);
            }

            final Drawable thaDts = (SkinnedWidget) presentation.findComponent("tha_DTS_ADLG_");
            if (thaDts != null) {
                thaDts.setLocation(0, 413);
            }

            audioList.setActive(true);
            audioList.setLayer(5);
            audioList.setLocation(1374, 172);
        }

        // The up and down arrows share x 1600 and layer 2; their y values 126 and 898 bracket the
        // list placed at y 172.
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

        SkinnedWidget subtitleButton = (SkinnedWidget) presentation.findComponent("subtitleButton");
        if (subtitleButton != null) {
            subtitleButton.setLayer(5);
            subtitleButton.setLocation(1404, 928);
        }

        // The selector is offset from subtitleButton by (171, 42), that is 1575 − 1404 and 970 −
        // 928. The data-options selector below keeps the same offset from its button: 1575 − 1404
        // and 1020 − 978.
        ArrowControl subtitleSelector = (ArrowControl) presentation.findComponent("subtitleSelector");
        if (subtitleSelector != null) {
            subtitleSelector.setFocusable(false);
            subtitleSelector.setLayer(2);
            subtitleSelector.setLocation(1575, 970);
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
