package com.lorlelin.menus.screens;

import app.richtext.RichText;
import app.ui.Screen;
import app.ui.resource.FontLoader;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ArrowControl;
import app.ui.widget.ColorImage;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.GlyphImage;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.m.paging.ListLayout;
import com.lorlelin.m.paging.PageTransition;
import com.lorlelin.menus.MenuRegistry;

/**
 * The first-tier (main menu) screen: the main menu bar, the pop-up bars (feature, credits, added
 * value in HDR and SDR), the SD bar and the feature bonus list. Only sizes are set here; the view
 * (menu2.MainMenu) positions and layers the controls.
 */
public class FirstTierMenu extends Screen {

	/**
	 * Any exception is printed and swallowed, leaving only the controls added before the failure.
	 */
	public void init() {
		try {
			// Main menu bar
			ControlContainer mainMenuContainer = new ControlContainer("MainMenuContainer", 1300, 110);
			mainMenuContainer.addControl(textButton("tm_PlayButton", "PLAY", 85, "text_normal_hdr"));
			mainMenuContainer.addControl(textButton("tm_SetupButton", "SETUP", 126, "text_normal_hdr"));
			mainMenuContainer.addControl(textButton("tm_scenes", "SCENES", 133, "text_normal_hdr"));
			mainMenuContainer.addControl(textButton("tm_ExtrasButton", "EXTRAS", 140, "text_normal_hdr"));
			mainMenuContainer.addControl(image("MainMenuContainer_selector", "bar_hl", 78, 9));
			addControl(mainMenuContainer);

			// Pop-up bar during the feature
			ControlContainer popupContainer = new ControlContainer("PopupContainer", 1300, 110);
			popupContainer.addControl(imageButton("fpu_Close", "close_n", "close_s", 50, 49));
			popupContainer.addControl(textButton("fpu_TopMenuButton", "MAIN MENU", 189, "text_normal_hdr"));
			popupContainer.addControl(textButton("fpu_SetupButton", "SETUP", 126, "text_normal_hdr"));
			popupContainer.addControl(textButton("fpu_Scenes", "SCENES", 133, "text_normal_hdr"));
			popupContainer.addControl(textButton("fpu_ExtrasButton", "EXTRAS", 140, "text_normal_hdr"));
			popupContainer.addControl(image("menubg", "popup_bar", 1300, 110));
			popupContainer.addControl(image("PopupContainer_selector", "bar_hl", 78, 9));
			addControl(popupContainer);

			// Pop-up bar during the credits
			ControlContainer creditsContainer = new ControlContainer("PopupContainerCredits", 841, 110);
			creditsContainer.addControl(textButton("credit_pu_TopMenuButton", "MAIN MENU", 189, "text_normal_hdr"));
			creditsContainer.addControl(textButton("credit_pu_ExtrasButton", "EXTRAS", 140, "text_normal_hdr"));
			creditsContainer.addControl(image("menubg_3", "popup_bar", 841, 110));
			creditsContainer.addControl(image("PopupContainerCredits_selector", "bar_hl", 78, 9));
			addControl(creditsContainer);

			// Pop-up bar during an added value item, HDR and SDR
			ControlContainer addedValueContainer = new ControlContainer("AddedValueContainer", 841, 110);
			addedValueContainer.addControl(imageButton("vpu_Close", "close_n", "close_s", 50, 49));
			addedValueContainer.addControl(textButton("vpu_TopMenuButton", "MAIN MENU", 189, "text_normal_hdr"));
			addedValueContainer.addControl(image("menubg_1", "popup_bar", 841, 110));
			addedValueContainer.addControl(image("addedValueContainer_selector", "bar_hl", 78, 9));
			addControl(addedValueContainer);

			ControlContainer addedValueContainerSdr = new ControlContainer("AddedValueContainer_SDR", 841, 110);
			addedValueContainerSdr.addControl(imageButton("vpu_Close_SDR", "close_n", "close_s", 50, 49));
			addedValueContainerSdr.addControl(textButton("vpu_TopMenuButton_SDR", "MAIN MENU", 189, "text_normal_sdr"));
			addedValueContainerSdr.addControl(image("menubg_4", "popup_bar_sdr", 841, 110));
			addedValueContainerSdr.addControl(image("addedValueContainer_selector_SDR", "bar_hl_sdr", 78, 9));
			addControl(addedValueContainerSdr);

			// SD bar
			ControlContainer sdContainer = new ControlContainer("SDContainer", 114, 49);
			sdContainer.addControl(imageButton("sd_CloseButton", "sd_close_n", "sd_close_s", 33, 33));
			sdContainer.addControl(imageButton("sd_HomeButton", "back_n", "back_s", 50, 49));
			addControl(sdContainer);

			// Feature bonus list, with the items of the extras screen
			TransitionContainer featureBonusContainer = new TransitionContainer("featureBonusContainer", 450, 778, new ListLayout(32), new PageTransition(0f, true));
			featureBonusContainer.addItem(listItem("SF_Aronofsky_The_Real_Deal", "Aronofsky:\nThe Real Deal", 248, 76));
			featureBonusContainer.addItem(listItem("SF_Casting_Criminals_Chaos_and_a_Cat", "Casting Criminals,\nChaos, and a Cat", 322, 76));
			featureBonusContainer.addItem(listItem("SF_Dont_Drive", "I Don't Drive", 231, 41));
			featureBonusContainer.addItem(listItem("SF_New_York_Story", "New York Story", 285, 41));
			// Commentary on/off container, as FeatureBonusMenu expects in this panel: child 0 the
			// title, child 1 the "on" button, child 2 the "off" button, named after the audio
			// streams (eng_ACOM_ / eng_ADLG_ handlers).
			ControlContainer commentary = new ControlContainer("Commentary", 420, 82);
			ArrowControl commentaryTitle = new ArrowControl("Commentary_title", 420, 41, label("Commentary", 420, "text_normal_hdr"));
			commentaryTitle.setFocusable(false);
			commentary.addControl(commentaryTitle);
			commentary.addControl(streamItem("eng_ACOM_", "On", 140, 0, 41));
			commentary.addControl(streamItem("eng_ADLG_", "Off", 140, 160, 41));
			// no view places it: second page, under "New York Story"
			commentary.setLocation(16, 260);
			featureBonusContainer.addItem(commentary);
			addControl(featureBonusContainer);

			addControl(new ArrowControl("right_bar", 801, 1080, new ColorImage(801, 1080, "#000000")));

			RichText title = new RichText("EXTRAS", FontLoader.getFont("text_large_hdr"), 181, 49);
			title.setPosition(119, 15);
			title.setHorizontalAlignment(RichText.CENTER);
			title.setVerticalAlignment(RichText.MIDDLE);
			addControl(new ArrowControl("FeatureBonusTitle", 420, 80, title));

			addControl(imageButton("back", "back_n", "back_s", 50, 49));

			addControl(new SkinnedWidget("tcButton", 420, 42, runTimeText(), runTimeText(), runTimeText()));

			addControl(image("upArrow", "arrow_up", 26, 22));
			addControl(image("downArrow", "arrow_down", 26, 22));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A text button: highlighted, normal and gray states, each its own RichText.
	 */
	private static SkinnedWidget textButton(String id, String label, int width, String font) {
		return new SkinnedWidget(id, width, 41, label(label, width, font), label(label, width, font), label(label, width, font));
	}

	private static RichText label(String label, int width, String font) {
		RichText text = new RichText(label, FontLoader.getFont(font), width, 41);
		text.setHorizontalAlignment(RichText.CENTER);
		text.setVerticalAlignment(RichText.MIDDLE);
		return text;
	}

	/**
	 * An image button: normal, hover and pressed states (pressed uses the hover image).
	 */
	private static SkinnedWidget imageButton(String id, String normal, String hover, int width, int height) {
		return new SkinnedWidget(id, width, height, ResourceLoader.loadImage(normal), ResourceLoader.loadImage(hover), ResourceLoader.loadImage(hover));
	}

	private static ArrowControl image(String id, String name, int width, int height) {
		Drawable d = ResourceLoader.loadImage(name);
		return new ArrowControl(id, width, height, d);
	}

	/**
	 * A list item as on the extras screen: the label, and when highlighted the label over the
	 * square_hl marker.
	 */
	private static SkinnedWidget listItem(String id, String label, int width, int height) {
		RichText text = new RichText(label, FontLoader.getFont("text_normal_hdr"), width - 20, height);
		text.setPosition(20, 0);
		text.setVerticalAlignment(RichText.MIDDLE);

		ControlOwner highlighted = new ControlOwner(width, height);
		RichText textHl = new RichText(label, FontLoader.getFont("text_normal_hdr"), width - 20, height);
		textHl.setPosition(20, 0);
		textHl.setVerticalAlignment(RichText.MIDDLE);
		highlighted.addNamedControl(id + "_text", textHl);
		GlyphImage marker = ResourceLoader.loadImage("square_hl");
		marker.setPosition(0, 13);
		highlighted.addNamedControl(id + "_hl", marker);

		return new SkinnedWidget(id, width, height, text, highlighted);
	}

	/**
	 * A stream choice button as in the audio menu: the label and a "stream_indicator" (hidden
	 * until the stream is the active one) in both faces, the highlighted face also square_hl.
	 */
	private static SkinnedWidget streamItem(String id, String label, int width, int x, int y) {
		ControlOwner normal = new ControlOwner(width, 41);
		ControlOwner highlighted = new ControlOwner(width, 41);
		ControlOwner[] faces = { normal, highlighted };
		for (int i = 0; i < faces.length; i++) {
			RichText text = new RichText(label, FontLoader.getFont("text_normal_hdr"), width - 36, 41);
			text.setPosition(36, 0);
			text.setVerticalAlignment(RichText.MIDDLE);
			faces[i].addNamedControl(id + "_text", text);
			GlyphImage indicator = ResourceLoader.loadImage("stream_indicator");
			indicator.setPosition(0, 14);
			indicator.setAlpha(0f);
			faces[i].addNamedControl("indicator", indicator);
		}
		GlyphImage marker = ResourceLoader.loadImage("square_hl");
		marker.setPosition(16, 13);
		highlighted.addNamedControl(id + "_hl", marker);

		SkinnedWidget button = new SkinnedWidget(id, width, 41, normal, highlighted);
		button.setLocation(x, y);
		return button;
	}

	private static RichText runTimeText() {
		RichText text = new RichText("Run Time: 00:00:00", FontLoader.getFont("text_normal_hdr"), 346, 41);
		text.setPosition(62, 0);
		text.setAlpha(0.6f);
		text.setVerticalAlignment(RichText.MIDDLE);
		return text;
	}

	public String getId() {
		return MenuRegistry.firstTierMenuId;
	}
}
