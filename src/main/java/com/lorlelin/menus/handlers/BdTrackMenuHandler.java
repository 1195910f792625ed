/*
 * Routes the disable-skip screen's button events to BdTrackBaseMenu. Both accept buttons go to the
 * same accept_onOK, while the disable and skip buttons go to their own superclass methods.
 */
package com.lorlelin.menus.handlers;

import app.ui.widget.ControlContainer;
import com.lorlelin.shared.menus.BdTrackBaseMenu;

public class BdTrackMenuHandler extends BdTrackBaseMenu {
	
	
	public void bdTrackMenu_onLoad(Object theSender, Object theEventArgs) {
		super.bdTrackMenu_onLoad(theSender, theEventArgs);
		
	}
	
	public void bdt_accept_1_onOK(Object theSender, Object theEventArgs) {
		super.accept_onOK(theSender, theEventArgs);
	}
	
	public void bdt_disable_onOK(Object theSender, Object theEventArgs) {
		super.disable_onOK(theSender, theEventArgs);
	}
	
	/**
	 * Same target as bdt_accept_1_onOK, so the two accept buttons act alike.
	 */
	public void bdt_accept_2_onOK(Object theSender, Object theEventArgs) {
		super.accept_onOK(theSender, theEventArgs);
	}
	
	public void bdt_skip_onOK(Object theSender, Object theEventArgs) {
		super.skip_onOK(theSender, theEventArgs);
	}
	
	protected void GenerateControlsInfo() {
	}
	
	protected ControlContainer getMainContainer() {
		
		return super.getMainContainer();
	}
	
}


///--- END OF FILE ----
