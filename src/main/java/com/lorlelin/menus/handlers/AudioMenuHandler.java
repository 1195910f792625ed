/*
 * Connects the inherited AudioMenu from com.lorlelin.menu.extras to events named after this
 * screen. Each audioMenu_ method forwards to the inherited method with the same suffix, and
 * audiolist_onOK forwards to the superclass. The prefix matches the value of
 * MenuRegistry.audioMenuId, and audiolist matches the list's name in the screen's layout.
 */
package com.lorlelin.menus.handlers;

import app.ui.widget.ControlContainer;
import com.lorlelin.menu.extras.AudioMenu;

public class AudioMenuHandler extends AudioMenu {
	
	public void audiolist_onOK(Object theSender, Object theEventArgs) {
		super.audiolist_onOK(theSender, theEventArgs);
	}
	
	protected ControlContainer getMainContainer() {
		
		return super.getMainContainer();
	}
	
	
	/**
	 * This is an empty override, so calls to it do nothing here.
	 */
	protected void GenerateControlsInfo() {
	}
	
	public void audioMenu_onLoad(Object theSender, Object theEventArgs) {
		onLoad(theSender, theEventArgs);
	}
	
	public void audioMenu_onUnload(Object theSender, Object theEventArgs) {
		onUnload(theSender, theEventArgs);
	}
	
	public void audioMenu_onKeyPressed(Object theSender, Object theEventArgs) {
		onKeyPressed(theSender, theEventArgs);
	}
	
	public void audioMenu_onKeyReleased(Object theSender, Object theEventArgs) {
		onKeyReleased(theSender, theEventArgs);
	}
	
	public void audioMenu_onFocus(Object theSender, Object theEventArgs) {
		onFocus(theSender, theEventArgs);
	}
	
	public void audioMenu_onInit(Object theSender, Object theEventArgs) {
		onInit(theSender, theEventArgs);
	}
}//end of class AudioMenuHandler


///--- END OF FILE ----
