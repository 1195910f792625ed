/*
 * Special features menu. Init looks up the features list and, only when DiscManager2's current
 * state is named "VAM", adds the Commentary button to it before the inherited init runs. The list
 * is the main container, and a user event carrying the commentary on or off ID closes this screen.
 * The other widget-named callbacks forward to the inherited handlers.
 */
package com.lorlelin.chapters2;

import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.playback.state.DiscManager2;
import com.lorlelin.value.StreamTypeHolder;

public class ExtrasMenu extends AbstractMenuController
{
	protected ControlContainer sfList;

	protected String sfListID = "sflist";
	
	protected Control commButton;

	protected String commButtonID = "Commentary";
	
	public ExtrasMenu()
	{
		super();
	}
	
	public void extrasMenu_onInit( Object widget, Object arg )
	{
    	String menuName = DiscManager2.getInstance().getCurrentState().getStateName();
    	sfList = (ControlContainer)presentation.findControl(sfListID);
    	// In the VAM menu, the commentary button is added to the special features list
    	if ( "VAM".equals(menuName) ) {
    		// The button is added only if it is found, so a VAM layout without it leaves the list
    		// unchanged. It is added before onInit, so the list already holds it when the
    		// inherited init runs.
    		commButton = presentation.findControl(commButtonID);
    		if ( commButton != null ) {
    			sfList.addItem(commButton);
    		}
    	}

    	bdTrackName = "special_features";

		onInit(widget, arg);
	}
	
	@Override
	protected ControlContainer getMainContainer() {
		return sfList;
	}

	public void sflist_onOK( Object widget, Object arg ) {
	}
	
	public void extrasMenu_onLoad( Object widget, Object arg )
	{
		super.onLoad(widget, arg);		
	}
	
	public void extrasMenu_onKeyPressed( Object widget, Object arg )
	{
		onKeyPressed(widget, arg);
	}
	
	public void extrasMenu_onKeyReleased( Object widget, Object arg )
	{
		onKeyReleased(widget, arg);
	}
	
	public void extrasMenu_onUnload( Object widget, Object arg )
	{
		super.onUnload(widget, arg);
	}
	
	public void extrasMenu_onFocus( Object widget, Object arg )
	{
		super.onFocus(widget, arg);
	}
	
	public void extrasMenu_onUserEvent(Object sender, Object args)
	{
		// These are the event names CommentaryMenu.closeMenu sends after switching commentary on
		// or off, so either choice also closes this menu. Other events and other argument types
		// are ignored.
		if ( args instanceof StreamTypeHolder )
		{
			String eventID = ((StreamTypeHolder)args).getStreamType();
			// A commentary on/off event closes this menu
			if ( "commentary_extras_on".equals(eventID) || "commentary_extras_off".equals(eventID) ){
				ScreenManager.getInstance().closeScreen(presentation, null, false);			
			}
		}		
	}

}
