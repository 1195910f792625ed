/*
 * Plays the LoaderGroup frames as one sprite with repeat count -1 and returns LOADER_MENU as its
 * id.
 */
package com.lorlelin.presentation;

import app.ui.Screen;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.AnimatedSprite;
import app.ui.widget.Drawable;
import app.ui.widget.GlyphImage;

import com.lorlelin.menu.MenuNames;

/**
* Loader menu presentation.
*/
public class LoaderReversePresentation extends Screen
{
	public void init()
	{
		GlyphImage[] loader = ResourceLoader.loadImageGroup("LoaderGroup");
		
		Drawable dr = null;
		
		// The first frame is cloned only for its size. If the group is empty or the clone fails,
		// dr stays null and the getWidth call below throws.
		try
		{
			dr = (GlyphImage) loader[0].clone();
		}
		catch(Exception e)
		{
			e.printStackTrace();	
		}
		
		AnimatedSprite animator = new AnimatedSprite("animatedDrawableControl", dr.getWidth(), dr.getHeight(), loader);
		animator.setRepeatCount(-1);
		addControl(animator);
	}
	
	public String getId()
	{
		return MenuNames.LOADER_MENU;
	}	
}
