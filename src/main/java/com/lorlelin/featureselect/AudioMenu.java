/*
 * Builds the audio selection screen's controls once, in init. The screen gets a centred title, a
 * paged list of four audio stream entries, up and down arrows, and two buttons, each followed by a
 * bar-shaped selector. Each list entry is a SkinnedWidget with two ControlOwner skins: a plain
 * one, and a highlighted one that adds the square_hl image. Both skins repeat the same label and a
 * hidden stream indicator. The names given here line up with names used elsewhere; for example,
 * AudioMenuHandler defines audiolist_onOK, which matches the list's name.
 */
package com.lorlelin.featureselect;

import app.ui.Screen;
import app.ui.resource.FontLoader;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ArrowControl;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.ImageControl;
import app.ui.widget.SkinnedWidget;
import app.richtext.RichText;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.m.paging.ListLayout;
import com.lorlelin.m.paging.PageTransition;
import com.lorlelin.menus.MenuRegistry;

/**
 * The screen keeps no fields; its only state is the controls it adds to itself in init.
 */
public class AudioMenu extends Screen {
	
	/**
	 * Any exception from loading a font or image is caught at the end and only printed. Controls
	 * added before the failure stay on the screen, and every later one is missing.
	 */
	public void init() {
		try {
			// Title
			RichText newText = new RichText("AUDIO", FontLoader.loadFont("text_large_hdr"), 140, 49);
			// Centres the 140-wide title inside the 420-wide title control: (420 - 140) / 2 = 140.
			newText.setPosition(140,15);
			newText.setHorizontalAlignment(RichText.CENTER);
			newText.setVerticalAlignment(RichText.MIDDLE);
			ArrowControl arrowControl = new ArrowControl("title", 420, 80, newText);
			addControl(arrowControl);
			
			
			// TransitionContainer
			TransitionContainer transitionContainer = new TransitionContainer("audiolist", 450, 706, new ListLayout(32), new PageTransition(0f, true));
			
			// ControlOwner
			ControlOwner controlContainer  = new ControlOwner(386, 111);
			
			// RichText
			newText = new RichText("English Dolby Atmos\n(Dolby TrueHD 7.1\ncompatible)", FontLoader.loadFont("text_normal_hdr"), 350, 111);
			// The text starts 36 units in and is 350 wide, so it fills the owner exactly: 36 + 350
			// = 386. The left 36 units hold the indicator at x 0 and, in the highlighted skin, the
			// square_hl image at x 16.
			newText.setPosition(36,0);
			newText.setVerticalAlignment(RichText.MIDDLE);
			controlContainer.addNamedControl("newtext_120", newText);
			
			// Stream indicator
			ImageControl image = ResourceLoader.loadImage("stream_indicator");
			image.setPosition(0,14);
			// Alpha 0 makes the indicator invisible when built. Each skin holds its own copy,
			// always named indicator, while the text names differ per skin.
			image.setAlpha(0f);
			controlContainer.addNamedControl("indicator", image);
			
			// Highlighted ControlOwner
			ControlOwner swapContainer  = new ControlOwner(386, 111);
			// The highlighted skin repeats the plain skin's label in a separate RichText with
			// identical settings, so any change to the label or its layout must be made in both
			// copies.
			newText = new RichText("English Dolby Atmos\n(Dolby TrueHD 7.1\ncompatible)", FontLoader.loadFont("text_normal_hdr"), 350, 111);
			newText.setPosition(36,0);
			newText.setVerticalAlignment(RichText.MIDDLE);
			swapContainer.addNamedControl("newtext_122", newText);
			
			image = ResourceLoader.loadImage("stream_indicator");
			image.setPosition(0,14);
			image.setAlpha(0f);
			swapContainer.addNamedControl("indicator", image);
			
			// This highlight image is the only child the highlighted skin has that the plain skin
			// lacks; at (16,13) it sits in the 36-unit strip left of the text.
			ImageControl image2 = ResourceLoader.loadImage("square_hl");
			image2.setPosition(16,13);
			swapContainer.addNamedControl("layer_212", image2);
			
			//SkinnedWidget
			SkinnedWidget skinnedWidget = new SkinnedWidget("eng_MLP_ADLG_", 386, 111, controlContainer, swapContainer);
			// The first argument is the entry's id. The width and height equal the skins' 386 by
			// 111, and the plain skin is passed before the highlighted one.
			transitionContainer.addItem(skinnedWidget);
			
			// ControlOwner
			controlContainer  = new ControlOwner(401, 76);
			
			// RichText
			newText = new RichText("English 5.1\nDTS-HD Master Audio", FontLoader.loadFont("text_normal_hdr"), 365, 76);
			// Entry height follows the label's line count: the three-line first label uses 111,
			// and these two-line labels use 76. The width again matches the text: 36 + 365 = 401.
			newText.setPosition(36,0);
			newText.setVerticalAlignment(RichText.MIDDLE);
			controlContainer.addNamedControl("newtext_123", newText);
			
			// Stream indicator
			image = ResourceLoader.loadImage("stream_indicator");
			image.setPosition(0,14);
			image.setAlpha(0f);
			controlContainer.addNamedControl("indicator", image);
			
			// Highlighted ControlOwner
			swapContainer  = new ControlOwner(401, 76);
			newText = new RichText("English 5.1\nDTS-HD Master Audio", FontLoader.loadFont("text_normal_hdr"), 365, 76);
			newText.setPosition(36,0);
			newText.setVerticalAlignment(RichText.MIDDLE);
			swapContainer.addNamedControl("newtext_124", newText);
			
			image = ResourceLoader.loadImage("stream_indicator");
			image.setPosition(0,14);
			image.setAlpha(0f);
			swapContainer.addNamedControl("indicator", image);
			
			image2 = ResourceLoader.loadImage("square_hl");
			image2.setPosition(16,13);
			swapContainer.addNamedControl("layer_213", image2);
			
			//SkinnedWidget
			skinnedWidget = new SkinnedWidget("eng_DTS_ADLG_", 401, 76, controlContainer, swapContainer);
			transitionContainer.addItem(skinnedWidget);
			
			// ControlOwner
			controlContainer  = new ControlOwner(365, 76);
			
			// RichText
			newText = new RichText("English Audio\nDescriptive Service", FontLoader.loadFont("text_normal_hdr"), 329, 76);
			// This entry is narrower because its text box is: 36 + 329 = 365.
			newText.setPosition(36,0);
			newText.setVerticalAlignment(RichText.MIDDLE);
			controlContainer.addNamedControl("newtext_125", newText);
			
			// Stream indicator
			image = ResourceLoader.loadImage("stream_indicator");
			image.setPosition(0,14);
			image.setAlpha(0f);
			controlContainer.addNamedControl("indicator", image);
			
			// Highlighted ControlOwner
			swapContainer  = new ControlOwner(365, 76);
			newText = new RichText("English Audio\nDescriptive Service", FontLoader.loadFont("text_normal_hdr"), 329, 76);
			newText.setPosition(36,0);
			newText.setVerticalAlignment(RichText.MIDDLE);
			swapContainer.addNamedControl("newtext_126", newText);
			
			image = ResourceLoader.loadImage("stream_indicator");
			image.setPosition(0,14);
			image.setAlpha(0f);
			swapContainer.addNamedControl("indicator", image);
			
			image2 = ResourceLoader.loadImage("square_hl");
			image2.setPosition(16,13);
			swapContainer.addNamedControl("layer_214", image2);
			
			//SkinnedWidget
			skinnedWidget = new SkinnedWidget("eng_AC3_ADES_", 365, 76, controlContainer, swapContainer);
			transitionContainer.addItem(skinnedWidget);
			
			// ControlOwner
			controlContainer  = new ControlOwner(401, 76);
			
			// RichText
			newText = new RichText("Thai/\u226e 5.1\nDTS-HD Master Audio", FontLoader.loadFont("text_normal_hdr"), 365, 76);
			// Same sizes as the second entry (401 by 76); only the label text and the ids differ.
			newText.setPosition(36,0);
			newText.setVerticalAlignment(RichText.MIDDLE);
			controlContainer.addNamedControl("newtext_127", newText);
			
			// Stream indicator
			image = ResourceLoader.loadImage("stream_indicator");
			image.setPosition(0,14);
			image.setAlpha(0f);
			controlContainer.addNamedControl("indicator", image);
			
			// Highlighted ControlOwner
			swapContainer  = new ControlOwner(401, 76);
			newText = new RichText("Thai/\u226e 5.1\nDTS-HD Master Audio", FontLoader.loadFont("text_normal_hdr"), 365, 76);
			newText.setPosition(36,0);
			newText.setVerticalAlignment(RichText.MIDDLE);
			swapContainer.addNamedControl("newtext_128", newText);
			
			image = ResourceLoader.loadImage("stream_indicator");
			image.setPosition(0,14);
			image.setAlpha(0f);
			swapContainer.addNamedControl("indicator", image);
			
			image2 = ResourceLoader.loadImage("square_hl");
			image2.setPosition(16,13);
			swapContainer.addNamedControl("layer_215", image2);
			
			//SkinnedWidget
			skinnedWidget = new SkinnedWidget("tha_DTS_ADLG_", 401, 76, controlContainer, swapContainer);
			transitionContainer.addItem(skinnedWidget);
			
			// The list joins the screen as one control named audiolist, after all four entries
			// have been added to it.
			addControl(transitionContainer);
			
			// Up arrow
			Drawable upArrow = ResourceLoader.loadImage("arrow_up");
			// Both arrows are 26 by 22 and get no setPosition call in this method.
			addControl(new ArrowControl("upArrow", 26, 22, upArrow));
			
			// Down arrow
			Drawable downArrow = ResourceLoader.loadImage("arrow_down");
			addControl(new ArrowControl("downArrow", 26, 22, downArrow));
			
			// Subtitles button
			newText = new RichText("Subtitles", FontLoader.loadFont("text_normal_hdr"), 144, 41);
			// Centres the 144-wide label in the 420-wide button: (420 - 144) / 2 = 138.
			newText.setPosition(138,0);
			newText.setHorizontalAlignment(RichText.CENTER);
			newText.setVerticalAlignment(RichText.MIDDLE);
			
			// The button takes three skins, and each gets its own RichText with the same text,
			// size, position and alignment, so any edit must be repeated in all three.
			RichText newText_1 = new RichText("Subtitles", FontLoader.loadFont("text_normal_hdr"), 144, 41);
			newText_1.setPosition(138,0);
			newText_1.setHorizontalAlignment(RichText.CENTER);
			newText_1.setVerticalAlignment(RichText.MIDDLE);
			
			RichText newText_2 = new RichText("Subtitles", FontLoader.loadFont("text_normal_hdr"), 144, 41);
			newText_2.setPosition(138,0);
			newText_2.setHorizontalAlignment(RichText.CENTER);
			newText_2.setVerticalAlignment(RichText.MIDDLE);
			
			SkinnedWidget skinnedWidget_1 = new SkinnedWidget("subtitleButton", 420, 42, newText, newText_1, newText_2);
			addControl(skinnedWidget_1);
			
			// Subtitles selector
			Drawable image_2 = ResourceLoader.loadImage("bar_hl");
			// Each selector is a 78 by 9 bar_hl image, added right after the button it follows.
			ArrowControl arrowControl_2 = new ArrowControl("subtitleSelector", 78, 9, image_2);
			addControl(arrowControl_2);
			
			// Data options button
			newText = new RichText("Data Options", FontLoader.loadFont("text_normal_hdr"), 221, 41);
			// (420 - 221) / 2 is 99.5, and the label is placed at 99, which centres it to within
			// half a unit.
			newText.setPosition(99,0);
			newText.setHorizontalAlignment(RichText.CENTER);
			newText.setVerticalAlignment(RichText.MIDDLE);
			
			RichText newText_6 = new RichText("Data Options", FontLoader.loadFont("text_normal_hdr"), 221, 41);
			newText_6.setPosition(99,0);
			newText_6.setHorizontalAlignment(RichText.CENTER);
			newText_6.setVerticalAlignment(RichText.MIDDLE);
			
			RichText newText_7 = new RichText("Data Options", FontLoader.loadFont("text_normal_hdr"), 221, 41);
			newText_7.setPosition(99,0);
			newText_7.setHorizontalAlignment(RichText.CENTER);
			newText_7.setVerticalAlignment(RichText.MIDDLE);
			
			SkinnedWidget skinnedWidget_8 = new SkinnedWidget("Data_Options", 420, 42, newText, newText_6, newText_7);
			addControl(skinnedWidget_8);
			
			// Data options selector
			Drawable image_9 = ResourceLoader.loadImage("bar_hl");
			ArrowControl arrowControl_10 = new ArrowControl("Data_Options_Selector", 78, 9, image_9);
			addControl(arrowControl_10);
		}
		catch (Exception ex) {
			// Only the stack trace is printed; init returns normally, so its caller does not see
			// the failure.
			ex.printStackTrace();			
		}
	}
	
	/**
	 * Reads MenuRegistry.audioMenuId at each call, so reassigning that public static field changes
	 * the id this screen reports.
	 */
	public String getId() {
		return MenuRegistry.audioMenuId;
	}
}
