/*
 * Shows the load_fill image over a background holding the load image, and returns LOADER_MENU as
 * its id. The background owner is sized from the fill image rather than the load image, and it is
 * added before the fill control.
 */
package com.lorlelin.presentation;

import app.ui.Screen;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ArrowControl;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;

import com.lorlelin.menu.MenuNames;

/**
* Loader menu presentation.
*/
public class LoadFillPresentation extends Screen
{
	public void init()
	{
		Drawable controlImage = ResourceLoader.loadImage("load_fill");
		ArrowControl control = new ArrowControl("fillControl", controlImage.getWidth(), controlImage.getHeight(), controlImage);
		
		ControlOwner bgImage = new ControlOwner(controlImage.getWidth(), controlImage.getHeight());
		
		bgImage.addLayer("layer_82", ResourceLoader.loadImage("load"));
		ArrowControl bg = new ArrowControl("bg", controlImage.getWidth(), controlImage.getHeight(), bgImage);
				
		addControl(bg);
		addControl(control);
	}
	
	public String getId()
	{
		return MenuNames.LOADER_MENU;
	}
}
