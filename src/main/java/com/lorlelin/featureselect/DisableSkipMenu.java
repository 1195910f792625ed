/*
 * Builds a screen holding two button groups and reports its id from MenuRegistry. Each group is a
 * 520x52 container with an accept button and a second 210x52 button. init does all the building
 * inside one try block. If an image lookup throws, the stack trace is printed and every group or
 * button after that point is left out.
 */
package com.lorlelin.featureselect;

import app.ui.Screen;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ControlContainer;
import app.ui.widget.GlyphImage;
import app.ui.widget.SkinnedWidget;
import com.lorlelin.menus.MenuRegistry;

public class DisableSkipMenu extends Screen {
	@Override
	public void init() {
		try {
			// The two 210-pixel buttons together take 420 of the container's 520-pixel width.
			ControlContainer disableGroup = new ControlContainer("bdt_disableMenu", 520, 52);
			GlyphImage disableAcceptNormal = ResourceLoader.getImage("accept_n");
			GlyphImage disableAcceptHover = ResourceLoader.getImage("accept_s");
			// The pressed state loads the same image name as the hover state, so pressed and hover
			// look alike.
			GlyphImage disableAcceptPressed = ResourceLoader.getImage("accept_s");
			disableGroup.addButton(new SkinnedWidget("bdt_accept_1", 210, 52, disableAcceptNormal, disableAcceptHover, disableAcceptPressed));
			GlyphImage disableNormal = ResourceLoader.getImage("disable_n");
			GlyphImage disableHover = ResourceLoader.getImage("disable_s");
			GlyphImage disablePressed = ResourceLoader.getImage("disable_s");
			disableGroup.addButton(new SkinnedWidget("bdt_disable", 210, 52, disableNormal, disableHover, disablePressed));
			addControl(disableGroup);

			// The second group repeats the first pattern with its own image lookups and its own
			// widget and container ids.
			ControlContainer skipGroup = new ControlContainer("bdt_skipMenu", 520, 52);
			GlyphImage skipAcceptNormal = ResourceLoader.getImage("accept_n");
			GlyphImage skipAcceptHover = ResourceLoader.getImage("accept_s");
			GlyphImage skipAcceptPressed = ResourceLoader.getImage("accept_s");
			skipGroup.addButton(new SkinnedWidget("bdt_accept_2", 210, 52, skipAcceptNormal, skipAcceptHover, skipAcceptPressed));
			GlyphImage skipNormal = ResourceLoader.getImage("skip_n");
			GlyphImage skipHover = ResourceLoader.getImage("skip_s");
			GlyphImage skipPressed = ResourceLoader.getImage("skip_s");
			skipGroup.addButton(new SkinnedWidget("bdt_skip", 210, 52, skipNormal, skipHover, skipPressed));
			addControl(skipGroup);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getId() {
		return MenuRegistry.bdTrackMenuId;
	}

}
