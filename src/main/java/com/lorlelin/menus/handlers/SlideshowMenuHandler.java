/*
 * Handler for the slideshow screen, built on SlideShowMenu; each slideshowMenu_ method forwards to
 * the inherited method with the same suffix.
 */
package com.lorlelin.menus.handlers;

import app.ui.widget.ControlContainer;
import com.lorlelin.gallery.SlideShowMenu;

public class SlideshowMenuHandler extends SlideShowMenu {
	
	
	protected void GenerateControlsInfo() {
	}
	
	protected ControlContainer getMainContainer() {
		
		// Returns null, so any caller asking this screen for its main container gets null and must
		// handle it.
		return null;
	}
	
	public void slideshowMenu_onLoad(Object theSender, Object theEventArgs) {
		onLoad(theSender, theEventArgs);
	}
	
	public void slideshowMenu_onUnload(Object theSender, Object theEventArgs) {
		onUnload(theSender, theEventArgs);
	}
	
	public void slideshowMenu_onKeyPressed(Object theSender, Object theEventArgs) {
		onKeyPressed(theSender, theEventArgs);
	}
	
	public void slideshowMenu_onInit(Object theSender, Object theEventArgs) {
		onInit(theSender, theEventArgs);
	}
	
}
