/*
 * Builds a screen whose only control is a paged list container holding two skinned feature-select
 * items, R then UR. Each item pairs a standalone text with an owner that groups a second text and
 * a drawable, and getId reports the registry id for the screen.
 */
package com.lorlelin.featureselect;

import app.ui.Screen;
import app.ui.resource.FontLoader;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.richtext.RichText;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.menus.MenuRegistry;
import com.lorlelin.m.paging.ListLayout;
import com.lorlelin.m.paging.PageTransition;

public class FeatureSelectMenu extends Screen {

	/**
	 * Any exception while loading fonts or drawables is printed and swallowed, so the screen still
	 * opens; since addControl runs last, such a failure leaves it with no list.
	 */
	public void init() {
		try {
			// Build the Feature Select Normal state
			TransitionContainer sfList = new TransitionContainer(
					"sflist", 450, 496,
					new ListLayout(32),
					new PageTransition(0f, true)
					);
			
			// Normal State SelectFeatureWidget GUI
			RichText t = new RichText("",
				FontLoader.getFont("text_normal_hdr"), 0, 0);
			t.setSize(20, 13);
			t.setVerticalAlignment(RichText.MIDDLE);
			
			ControlOwner normalOwner = new ControlOwner(20, 27);

			RichText normalText = new RichText("",
				FontLoader.getFont("text_normal_hdr"), 0, 0);
			normalText.setSize(20, 13);				
			normalText.setVerticalAlignment(RichText.MIDDLE);			
			normalOwner.add("newtext_263", normalText);

			Drawable d = ResourceLoader.loadDrawable("square_hl");
			// Width 0 with height 13 matches the height given to the texts.
			d.setSize(0, 13);
			normalOwner.add("layer_236", d);
			
			// Items are added in order, so R comes before UR in the list; t is rebuilt below so
			// each widget keeps its own text.
			sfList.addItem(new SkinnedWidget("tm_SelectFeature_R", 20, 27, t, normalOwner));
			
			// UR State SelectFeatureWidget

			t = new RichText("",
				FontLoader.getFont("text_normal_hdr"), 0, 0);
			t.setSize(20, 13);
			t.setVerticalAlignment(RichText.MIDDLE);
			
			ControlOwner urOwner = new ControlOwner(20, 27);

			RichText urText = new RichText("",
				FontLoader.getFont("text_normal_hdr"), 0, 0);
			urText.setSize(20, 13);				
			urText.setVerticalAlignment(RichText.MIDDLE);			
			urOwner.add("newtext_270", urText);

			d = ResourceLoader.loadDrawable("square_hl");
			d.setSize(0, 13);
			urOwner.add("layer_240", d);

			sfList.addItem(new SkinnedWidget("tm_SelectFeature_UR", 20, 27, t, urOwner));
			
			addControl(sfList);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return MenuRegistry.featureSelectionCardId;
	}
}
