/*
 * Handler for the extras screen, built on CommentaryMenu. The extrasMenu_ methods forward to the
 * inherited lifecycle methods. getMainContainer returns the sflist list that ExtrasMenu builds.
 * Each entry's _onOK method plays the playlist whose name equals that entry's id.
 */
package com.lorlelin.menus.handlers;

import app.ui.widget.ControlContainer;
import com.lorlelin.menu.extras.CommentaryMenu;
import com.lorlelin.menu.MenuUtility;

public class ExtrasMenuHandler extends CommentaryMenu {
	
	
	protected void GenerateControlsInfo() {
	}
	
	public void extrasMenu_onInit(Object theSender, Object theEventArgs) {
		onInit(theSender, theEventArgs);
	}
	
	public void extrasMenu_onLoad(Object theSender, Object theEventArgs) {
		onLoad(theSender, theEventArgs);
	}
	
	public void extrasMenu_onUnload(Object theSender, Object theEventArgs) {
		onUnload(theSender, theEventArgs);
	}
	
	public void extrasMenu_onKeyPressed(Object theSender, Object theEventArgs) {
		onKeyPressed(theSender, theEventArgs);
	}
	
	public void extrasMenu_onKeyReleased(Object theSender, Object theEventArgs) {
		onKeyReleased(theSender, theEventArgs);
	}
	
	public void extrasMenu_onFocus(Object theSender, Object theEventArgs) {
		onFocus(theSender, theEventArgs);
	}
	
	protected ControlContainer getMainContainer() {
		
		// Looks up the control by the name ExtrasMenu gives its list and casts it; a control of
		// another type under that name would make the cast throw ClassCastException.
		return (ControlContainer) presentation.getControl("sflist");
	}
	
	public void SF_Aronofsky_The_Real_Deal_onOK(Object theSender, Object theEventArgs) {
		// FirstTierMenuHandler has these same four methods with the same playlist names.
		MenuUtility.playPlaylistDirect("SF_Aronofsky_The_Real_Deal", theSender, theEventArgs, presentation);
	}
	
	public void SF_Casting_Criminals_Chaos_and_a_Cat_onOK(Object theSender, Object theEventArgs) {
		MenuUtility.playPlaylistDirect("SF_Casting_Criminals_Chaos_and_a_Cat", theSender, theEventArgs, presentation);
	}
	
	public void SF_Dont_Drive_onOK(Object theSender, Object theEventArgs) {
		MenuUtility.playPlaylistDirect("SF_Dont_Drive", theSender, theEventArgs, presentation);
	}
	
	public void SF_New_York_Story_onOK(Object theSender, Object theEventArgs) {
		MenuUtility.playPlaylistDirect("SF_New_York_Story", theSender, theEventArgs, presentation);
	}
}


///--- END OF FILE ----
