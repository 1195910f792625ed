/*
 * Handler for the scene selection screen. It forwards the init and thumbnail OK events to
 * ScenesTimelineMenu unchanged, leaves GenerateControlsInfo empty, and keeps the superclass's main
 * container.
 */
package com.lorlelin.menus.handlers;

import app.ui.widget.ControlContainer;
import com.lorlelin.menu.extras.ScenesTimelineMenu;

public class ScenesTimelineHandler extends ScenesTimelineMenu {
	
	public void scenesTimeline_onInit(Object theSender, Object theEventArgs) {
		super.scenesTimeline_onInit(theSender, theEventArgs);
		
	}
	
	protected void GenerateControlsInfo() {
	}
	
	protected ControlContainer getMainContainer() {
		
		return super.getMainContainer();
	}
	
	
	public void scene_thumbnail_onOK(Object theSender, Object theEventArgs) {
		super.scene_thumbnail_onOK(theSender, theEventArgs);
	}
	
}


///--- END OF FILE ----
