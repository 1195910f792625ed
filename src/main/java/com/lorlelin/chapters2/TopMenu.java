/*
 * Top-level menu built on FirstTierMenu. onLoad shows or hides the "bg" drawable according to the
 * level in a Setting argument before the inherited load runs, and the selector is the
 * "tm_targetSelector" sprite. firstTierMenu_onLoad records that a load arrived.
 * extrasMenu_onOpened marks the current container's selected item as active-selected after the
 * inherited open handling.
 */
package com.lorlelin.chapters2;

import app.ui.widget.AnimatedSprite;
import com.lorlelin.gallery.FirstTierMenu;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.Setting;

public class TopMenu extends FirstTierMenu
{
	protected AnimatedSprite MainMenuContainer_selector;

	public TopMenu()
	{
		super();
	}	
	
	public void firstTierMenu_onLoad( Object widget, Object arg )
	{
		this.isOnLoadReceived = true;
		onLoad( widget, arg );
	}
	
	@Override
	protected void onLoad(Object sender, Object args) {
		// A null argument returns before super.onLoad, so the inherited load does not run for it.
		if (args == null) return;
		
		if (args instanceof Setting){
			Setting setting = (Setting)args;
			//the background is hidden at levels 4 and 7, shown otherwise
			app.ui.widget.Drawable bg = (app.ui.widget.Drawable) this.presentation.findControl("bg");
			if (null != bg)
				bg.setVisible(4!=setting.level && (7!= setting.level));
		}
		
		super.onLoad(sender, args);
	}
	
	protected void initSelector() {
		MainMenuContainer_selector = ( AnimatedSprite )presentation.findControl( "tm_targetSelector" );
	}
	
	public void firstTierMenu_onFocus( Object widget, Object arg )
	{
		super.firstTierMenu_onFocus(widget, arg);
	}	
	
	protected void setSelectorVisibility( boolean visible )
	{
		MainMenuContainer_selector.setVisible( visible );
	}
	
	 public void extrasMenu_onOpened( Object widget, Object arg )
	    {
		super.onOpened(widget, arg);
		 MenuUtility.markItemActiveSelected(getCurrentContainer().getSelectedItem());
	    }
}
