/*
 * Subtitle menu handler that sets normalOpacity to 0.5 ahead of the inherited init.
 */
package com.lorlelin.menus.handlers;

import app.ui.widget.ControlContainer;
import com.lorlelin.menu.extras.SubtitleMenu;

public class SubtitleMenuHandler extends SubtitleMenu {	
	
	public void subtitleMenu_onInit(Object theSender, Object theEventArgs) {
		
		// Set before super.subtitleMenu_onInit runs, so the inherited init sees 0.5 rather than
		// any earlier value.
		normalOpacity = 0.5f;
		
		super.subtitleMenu_onInit(theSender, theEventArgs);
	}
	
	
	protected void GenerateControlsInfo() {
	}
	
	protected ControlContainer getMainContainer() {
		
		return super.getMainContainer();
	}
}


///--- END OF FILE ----
