/*
 * Builds the extras screen: a centred title, a paged list named sflist with four feature entries,
 * up and down arrows, and a dimmed run-time button. In each list entry, the plain skin is a bare
 * RichText. The highlighted skin is a ControlOwner holding a copy of that text plus the square_hl
 * image. ExtrasMenuHandler looks up sflist by name and defines an _onOK method for each entry id,
 * so these names must stay in step with it.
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

public class ExtrasMenu extends Screen  {
	
	public void init() {
		try {
			// Title
			RichText newText = new RichText("EXTRAS", FontLoader.loadFont("text_large_hdr"), 181, 49);
			// (420 - 181) / 2 is 119.5, and the title is placed at 119, which centres it within
			// the 420-wide control.
			newText.setPosition(119,15);
			newText.setHorizontalAlignment(RichText.CENTER);
			newText.setVerticalAlignment(RichText.MIDDLE);
			ArrowControl arrowControl = new ArrowControl("title", 420, 80, newText);
			addControl(arrowControl);
			
			
			// TransitionContainer
			TransitionContainer transitionContainer_  = new TransitionContainer("sflist", 450, 778, new ListLayout(32), new PageTransition(0f, true));
			
			// RichText
			newText = new RichText("Aronofsky:\nThe Real Deal", FontLoader.loadFont("text_normal_hdr"), 228, 76);
			// The plain skin is this RichText alone, with no container around it; its x of 20
			// matches the highlighted copy.
			newText.setPosition(20,0);
			newText.setVerticalAlignment(RichText.MIDDLE);
			
			// Highlighted ControlOwner
			ControlOwner controlContainer_4 = new ControlOwner(248, 76);
			RichText newText_3 = new RichText("Aronofsky:\nThe Real Deal", FontLoader.loadFont("text_normal_hdr"), 228, 76);
			newText_3.setPosition(20,0);
			newText_3.setVerticalAlignment(RichText.MIDDLE);
			controlContainer_4.addNamedControl("newtext_251", newText_3);
			
			// Highlight image
			ImageControl drawable = ResourceLoader.loadImage("square_hl");
			// Here the highlight image sits at x 0, inside the 20-unit strip left of the text.
			drawable.setPosition(0,13);
			controlContainer_4.addNamedControl("layer_208", drawable);
			
			// SkinnedWidget
			SkinnedWidget skinnedWidget  = new SkinnedWidget("SF_Aronofsky_The_Real_Deal", 248, 76, newText, controlContainer_4);
			transitionContainer_.addItem(skinnedWidget);
			

			// RichText
			newText = new RichText("Casting Criminals,\nChaos, and a Cat", FontLoader.loadFont("text_normal_hdr"), 302, 76);
			newText.setPosition(20,0);
			newText.setVerticalAlignment(RichText.MIDDLE);
			
			// Highlighted ControlOwner
			controlContainer_4 = new ControlOwner(322, 76);
			// The locals are reused for each entry, but every reassignment builds new objects, so
			// no control is shared with the previous entry.
			newText_3 = new RichText("Casting Criminals,\nChaos, and a Cat", FontLoader.loadFont("text_normal_hdr"), 302, 76);
			newText_3.setPosition(20,0);
			newText_3.setVerticalAlignment(RichText.MIDDLE);
			controlContainer_4.addNamedControl("newtext_261", newText_3);
			
			// Highlight image
			drawable = ResourceLoader.loadImage("square_hl");
			drawable.setPosition(0,13); 
			controlContainer_4.addNamedControl("layer_210", drawable);
			
			// SkinnedWidget
			skinnedWidget  = new SkinnedWidget("SF_Casting_Criminals_Chaos_and_a_Cat", 322, 76, newText, controlContainer_4);
			transitionContainer_.addItem(skinnedWidget);
			

			// RichText
			newText = new RichText("I Don't Drive", FontLoader.loadFont("text_normal_hdr"), 211, 41);
			// One-line labels use height 41, while the two-line labels above use 76.
			newText.setPosition(20,0);
			newText.setVerticalAlignment(RichText.MIDDLE);
			
			// Highlighted ControlOwner
			ControlOwner controlContainer_5 = new ControlOwner(231, 41);
			RichText newText_4 = new RichText("I Don't Drive", FontLoader.loadFont("text_normal_hdr"), 211, 41);
			newText_4.setPosition(20,0);
			newText_4.setVerticalAlignment(RichText.MIDDLE);
			controlContainer_5.addNamedControl("newtext_259", newText_4);
			
			// Highlight image
			drawable = ResourceLoader.loadImage("square_hl");
			drawable.setPosition(0,13);
			controlContainer_5.addNamedControl("layer_209", drawable);
			
			// SkinnedWidget
			skinnedWidget  = new SkinnedWidget("SF_Dont_Drive", 231, 41, newText, controlContainer_5);
			transitionContainer_.addItem(skinnedWidget);
			

			// RichText
			newText = new RichText("New York Story", FontLoader.loadFont("text_normal_hdr"), 265, 41);
			newText.setPosition(20,0);
			newText.setVerticalAlignment(RichText.MIDDLE);
			
			// Highlighted ControlOwner
			controlContainer_5 = new ControlOwner(285, 41);
			newText_4 = new RichText("New York Story", FontLoader.loadFont("text_normal_hdr"), 265, 41);
			newText_4.setPosition(20,0);
			newText_4.setVerticalAlignment(RichText.MIDDLE);
			controlContainer_5.addNamedControl("newtext_271", newText_4);
			
			// Highlight image
			drawable = ResourceLoader.loadImage("square_hl");
			drawable.setPosition(0,13);
			controlContainer_5.addNamedControl("layer_211", drawable);
			
			// SkinnedWidget
			skinnedWidget  = new SkinnedWidget("SF_New_York_Story", 285, 41, newText, controlContainer_5);
			transitionContainer_.addItem(skinnedWidget);
			
			// The list joins the screen as one control named sflist.
			// ExtrasMenuHandler.getMainContainer fetches the control by this name and casts it to
			// ControlContainer.
			addControl(transitionContainer_);
			
			// Up arrow
			Drawable upArrow = ResourceLoader.loadImage("arrow_up");
			addControl(new ArrowControl("upArrow", 26, 22, upArrow));
			
			// Down arrow
			Drawable downArrow = ResourceLoader.loadImage("arrow_down");
			addControl(new ArrowControl("downArrow", 26, 22, downArrow));
			
			// Run time button
			newText = new RichText("Run Time: 00:00:00", FontLoader.loadFont("text_normal_hdr"), 346, 41);
			// The time string is a fixed literal, shown at alpha 0.6; nothing in this method
			// updates it.
			newText.setPosition(62,0);
			newText.setAlpha(0.6f);
			newText.setVerticalAlignment(RichText.MIDDLE);
			
			// Each of the three skins gets its own RichText with the same text, size, position and
			// alpha.
			RichText newText_5 = new RichText("Run Time: 00:00:00", FontLoader.loadFont("text_normal_hdr"), 346, 41);
			newText_5.setPosition(62,0);
			newText_5.setAlpha(0.6f);
			newText_5.setVerticalAlignment(RichText.MIDDLE);
			
			RichText newText_6 = new RichText("Run Time: 00:00:00", FontLoader.loadFont("text_normal_hdr"), 346, 41);
			newText_6.setPosition(62,0);
			newText_6.setAlpha(0.6f);
			newText_6.setVerticalAlignment(RichText.MIDDLE);
			
			SkinnedWidget skinnedWidget_1 = new SkinnedWidget("tcButton", 420, 42, newText, newText_5, newText_6);
			addControl(skinnedWidget_1);
			
		}
		catch (Exception ex) {
			// Failures are only printed: controls added before the exception remain, and later
			// ones are skipped.
			ex.printStackTrace();			
		}
	}
	
	/**
	 * Reads MenuRegistry.extrasMenuId at each call; MenuRegistry passes the same field to
	 * getScreen when choosing the popup screen's parent.
	 */
	public String getId() {
		return MenuRegistry.extrasMenuId;
	}
}
