/*
 * Builds a screen of three image buttons, each created at size 0x0 and added straight to the
 * screen rather than inside a container. getId ties the screen to MenuRegistry.slideshowMenuId.
 * For each button, hover and pressed load the same "_s" image.
 */
package com.lorlelin.featureselect;

import app.ui.Screen;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.GlyphImage;
import app.ui.widget.SkinnedWidget;
import com.lorlelin.menus.MenuRegistry;

public class NavigationMenu extends Screen {
	@Override
	public void init() {
		try {
			GlyphImage nextNormal = ResourceLoader.getImage("arrow_right_n");
			GlyphImage nextHover = ResourceLoader.getImage("arrow_right_s");
			GlyphImage nextPressed = ResourceLoader.getImage("arrow_right_s");
			addControl(new SkinnedWidget("nextslide", 0, 0, nextNormal,
					nextHover, nextPressed));
			GlyphImage backNormal = ResourceLoader.getImage("back_n");
			GlyphImage backHover = ResourceLoader.getImage("back_s");
			GlyphImage backPressed = ResourceLoader.getImage("back_s");
			addControl(new SkinnedWidget("back", 0, 0, backNormal, backHover,
					backPressed));
			GlyphImage prevNormal = ResourceLoader.getImage("arrow_left_n");
			GlyphImage prevHover = ResourceLoader.getImage("arrow_left_s");
			GlyphImage prevPressed = ResourceLoader.getImage("arrow_left_s");
			addControl(new SkinnedWidget("prevslide", 0, 0, prevNormal,
					prevHover, prevPressed));
		} catch (Exception e) {
			// The exception is swallowed, so init returns normally with only the buttons that were
			// added before the failing lookup.
			e.printStackTrace();
		}
	}

	@Override
	public String getId() {
		return MenuRegistry.slideshowMenuId;
	}

}
