/*
 * First-tier menu whose selector is the "MainMenuContainer_selector" arrow control; it sets the
 * menu alpha to 1 after the inherited init.
 */
package com.lorlelin.chapters2;

import app.ui.widget.ArrowControl;
import com.lorlelin.gallery.FirstTierMenu;
import com.lorlelin.menu.MenuUtility;

public class TopMenuSelector extends FirstTierMenu
{
	public TopMenuSelector ()
	{
		super();
	}
	
	public void firstTierMenu_onInit( Object widget, Object arg )
	{
		super.firstTierMenu_onInit(widget, arg);
		MenuUtility.setMenuAlpha(1f);
	}
	
	protected void initSelector() {
		MainMenuContainer_selector = ( ArrowControl )presentation.findControl( "MainMenuContainer_selector" );
	}
	
	/**
	 * Returns the selector's current X truncated to int, so the target is where the selector
	 * already is.
	 */
	protected int calculateSelectorTargetX( app.ui.widget.Control selectedBtn )
	{	 int selectorTargetX = (int)selector.getX();
		return selectorTargetX;
	}
}
