/*
 * Thin handler on ForcedTrailersMenu, registered for the popup screen; it only empties
 * GenerateControlsInfo and delegates getMainContainer.
 */
package com.lorlelin.menus.handlers;

import app.ui.widget.ControlContainer;
import com.lorlelin.menu.extras.ForcedTrailersMenu;

public class SceneMenuHandler extends ForcedTrailersMenu {
	
	
	protected void GenerateControlsInfo() {
	}
	
	protected ControlContainer getMainContainer() {
		
		return super.getMainContainer();
	}
	
}
