/*
 * Builds a popup bar screen out of two parallel control containers: one uses the "text_normal_hdr"
 * font with the "popup_bar" and "bar_hl" images, and the other repeats the same layout with the
 * "_sdr" font and images. Each container gets two three-state text buttons, a full-size background
 * image and a small selector image, and is then attached to the screen. getId reports the screen's
 * id from MenuRegistry.
 */
package com.lorlelin.featureselect;

import app.ui.Screen;
import app.ui.resource.FontLoader;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ArrowControl;
import app.ui.widget.ControlContainer;
import app.ui.widget.GlyphImage;
import app.ui.widget.SkinnedWidget;
import app.richtext.RichText;
import com.lorlelin.menus.MenuRegistry;

public class PopupMenuScreen extends Screen {

    /**
     * Both containers are built inside one try block. If a font or image lookup throws, the
     * remaining steps are skipped.
     */
    public void init() {
        try {
            ControlContainer popupContainer = new ControlContainer("popupContainer", 841, 110);
            // Each button gets three separate RichText objects with the same label, font and size.
            // They are passed to SkinnedWidget in the order highlight, normal, gray, and each one
            // is its own instance rather than a shared object.
            RichText playHl = new RichText("PLAY", FontLoader.getFont("text_normal_hdr"), 85, 41);
            playHl.setHorizontalAlignment(RichText.CENTER);
            playHl.setVerticalAlignment(RichText.MIDDLE);
            RichText playNormBackground = new RichText("PLAY", FontLoader.getFont("text_normal_hdr"), 85, 41);
            playNormBackground.setHorizontalAlignment(RichText.CENTER);
            playNormBackground.setVerticalAlignment(RichText.MIDDLE);
            RichText playGray = new RichText("PLAY", FontLoader.getFont("text_normal_hdr"), 85, 41);
            playGray.setHorizontalAlignment(RichText.CENTER);
            playGray.setVerticalAlignment(RichText.MIDDLE);
            // The widget's 85x41 size matches its text boxes, so CENTER/MIDDLE alignment places
            // the label in the middle of the button.
            popupContainer.addControl(new SkinnedWidget("playMovieButton", 85, 41, playHl, playNormBackground, playGray));
            // The width is 189 rather than 85, presumably to fit the longer "MAIN MENU" label at
            // the same 41 height.
            RichText mainMenuHl = new RichText("MAIN MENU", FontLoader.getFont("text_normal_hdr"), 189, 41);
            mainMenuHl.setHorizontalAlignment(RichText.CENTER);
            mainMenuHl.setVerticalAlignment(RichText.MIDDLE);
            RichText mainMenuNormBackground = new RichText("MAIN MENU", FontLoader.getFont("text_normal_hdr"), 189, 41);
            mainMenuNormBackground.setHorizontalAlignment(RichText.CENTER);
            mainMenuNormBackground.setVerticalAlignment(RichText.MIDDLE);
            RichText mainMenuGray = new RichText("MAIN MENU", FontLoader.getFont("text_normal_hdr"), 189, 41);
            mainMenuGray.setHorizontalAlignment(RichText.CENTER);
            mainMenuGray.setVerticalAlignment(RichText.MIDDLE);
            popupContainer.addControl(new SkinnedWidget("mainMenuButton", 189, 41, mainMenuHl, mainMenuNormBackground, mainMenuGray));
            GlyphImage menubg_2 = ResourceLoader.loadImage("popup_bar");
            // The background control is 841x110, the same size as its container.
            popupContainer.addControl(new ArrowControl("menubg_2", 841, 110, menubg_2));
            GlyphImage selector = ResourceLoader.loadImage("bar_hl");
            popupContainer.addControl(new ArrowControl("selector", 78, 9, selector));
            // The first container is attached before the second is built. If the second build
            // throws, the screen keeps this one alone.
            this.addControl(popupContainer);
            // Same popup bar built again with the SDR fonts and images
            ControlContainer popupContainer_SDR = new ControlContainer("popupContainer_SDR", 841, 110);
            // The button and selector names carry an _SDR suffix, so their names differ from the
            // matching controls in the first container.
            RichText playHl_SDR = new RichText("PLAY", FontLoader.getFont("text_normal_sdr"), 85, 41);
            playHl_SDR.setHorizontalAlignment(RichText.CENTER);
            playHl_SDR.setVerticalAlignment(RichText.MIDDLE);
            RichText playNormBackground_SDR = new RichText("PLAY", FontLoader.getFont("text_normal_sdr"), 85, 41);
            playNormBackground_SDR.setHorizontalAlignment(RichText.CENTER);
            playNormBackground_SDR.setVerticalAlignment(RichText.MIDDLE);
            RichText playGray_SDR = new RichText("PLAY", FontLoader.getFont("text_normal_sdr"), 85, 41);
            playGray_SDR.setHorizontalAlignment(RichText.CENTER);
            playGray_SDR.setVerticalAlignment(RichText.MIDDLE);
            popupContainer_SDR.addControl(new SkinnedWidget("playMovieButton_SDR", 85, 41, playHl_SDR, playNormBackground_SDR, playGray_SDR));
            RichText mainMenuHl_SDR = new RichText("MAIN MENU", FontLoader.getFont("text_normal_sdr"), 189, 41);
            mainMenuHl_SDR.setHorizontalAlignment(RichText.CENTER);
            mainMenuHl_SDR.setVerticalAlignment(RichText.MIDDLE);
            RichText mainMenuNormBackground_SDR = new RichText("MAIN MENU", FontLoader.getFont("text_normal_sdr"), 189, 41);
            mainMenuNormBackground_SDR.setHorizontalAlignment(RichText.CENTER);
            mainMenuNormBackground_SDR.setVerticalAlignment(RichText.MIDDLE);
            RichText mainMenuGray_SDR = new RichText("MAIN MENU", FontLoader.getFont("text_normal_sdr"), 189, 41);
            mainMenuGray_SDR.setHorizontalAlignment(RichText.CENTER);
            mainMenuGray_SDR.setVerticalAlignment(RichText.MIDDLE);
            popupContainer_SDR.addControl(new SkinnedWidget("mainMenuButton_SDR", 189, 41, mainMenuHl_SDR, mainMenuNormBackground_SDR, mainMenuGray_SDR));
            GlyphImage menubg_5_SDR = ResourceLoader.loadImage("popup_bar_sdr");
            popupContainer_SDR.addControl(new ArrowControl("menubg_5", 841, 110, menubg_5_SDR));
            GlyphImage selector_SDR = ResourceLoader.loadImage("bar_hl_sdr");
            popupContainer_SDR.addControl(new ArrowControl("selector_SDR", 78, 9, selector_SDR));
            this.addControl(popupContainer_SDR);
        } catch (Exception e) {
            // The exception is only printed and not rethrown, so init returns normally. Depending
            // on where the failure happened, the screen is left with zero, one or two containers.
            e.printStackTrace();
        }
    }

    /**
     * The id is read from the shared MenuRegistry field, so changing that field changes the id
     * this screen reports.
     */
    public String getId() {
        return MenuRegistry.forcedTrailersMenuId;
    }
}
