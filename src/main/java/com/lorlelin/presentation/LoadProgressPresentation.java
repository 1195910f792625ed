/*
 * Shows a progress bar drawn with the load_fill image over a background holding the load image,
 * and returns LOADER_MENU as its id. Both controls take the fill image's size, the bar gets the
 * skin name load, and the background is added first.
 */
package com.lorlelin.presentation;

import app.ui.Screen;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ArrowControl;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.ProgressBar;

import com.lorlelin.menu.MenuNames;

/**
* Loader menu presentation.
*/
public class LoadProgressPresentation extends Screen
{
	public void init()
	{
		Drawable controlImage = ResourceLoader.loadImage("load_fill");
		ControlContainer control = new ProgressBar("progress", controlImage.getWidth(), controlImage.getHeight(), controlImage);
		
		ControlOwner bgImage = new ControlOwner(controlImage.getWidth(), controlImage.getHeight());
		
		bgImage.addLayer("layer_82", ResourceLoader.loadImage("load"));
		ArrowControl bg = new ArrowControl("bg", controlImage.getWidth(), controlImage.getHeight(), bgImage);
		
		control.setSkinName("load");
		
		addControl(bg);
		addControl(control);
	}
	
	public String getId()
	{
		return MenuNames.LOADER_MENU;
	}
}
