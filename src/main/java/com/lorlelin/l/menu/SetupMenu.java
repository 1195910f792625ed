/*
 * Concrete first-tier setup menu. Framework-named callbacks such as setupMenu_onKeyPressed are
 * forwarded to ParentMenuBase. Two buttons open the audio and subtitle child menus, and the
 * control "container" is the main container used for focus and animation.
 */
package com.lorlelin.l.menu;

import app.ui.widget.ControlContainer;
import com.lorlelin.menu.MenuNames;

public class SetupMenu extends ParentMenuBase {
    ControlContainer setupContainer;
    
    public SetupMenu() {
    }
    public void setupMenu_onInit(Object obj, Object evt) {
    	onInit(obj, evt);
    }
    protected void onInit(Object obj, Object evt) {
        // Gives the path that onFocus sends to the app log.
        bdTrackName = "languages";
        super.onInit(obj, evt);
    }
    public void setupMenu_onLoad(Object obj, Object evt) {
        onLoad(obj, evt);
    }
    /**
     * getMainContainer returns null until this has run.
     */
    protected void initControls() {
        setupContainer =  (ControlContainer)presentation.findControl("container");        
    }
    public void setupMenu_onFocus(Object obj, Object evt) {
        onFocus(obj, evt);        
    }
    /**
     * Called when the audio child menu opens. It passes the audio button so
     * ParentMenuBase.onOpened can mark it.
     */
    public void audioMenu_onOpened(Object obj, Object evt) {
        onOpened((app.ui.widget.SkinnedWidget)this.presentation.findControl("audio_Button"), "audioMenu");
    }
    public void subtitleMenu_onOpened(Object obj, Object evt) {
        onOpened((app.ui.widget.SkinnedWidget)this.presentation.findControl("subtitle_Button"), "subtitleMenu");
    }    
    
    public void setupMenu_onUnload(Object obj, Object evt) {
        onUnload(obj, evt);
    	
    }
    public void setupMenu_onUserEvent(Object obj, Object evt) {
    }
    protected ControlContainer getMainContainer() {
        return setupContainer;
    }

	/**
	 * Opens the audio child menu, or toggles it shut if it is already open.
	 */
	public void audio_Button_onOK(Object obj, Object evt) {
		buttonOnOk(obj,evt,MenuNames.AUDIO_MENU);
	}
	public void subtitle_Button_onOK(Object obj, Object evt) {
		buttonOnOk(obj, evt, MenuNames.SUBTITLE_MENU);
	}
	public void setupMenu_onKeyPressed(Object obj, Object evt) {
		super.onKeyPressed(obj, evt);
	}
	public void setupMenu_onKeyReleased(Object obj, Object evt) {
		super.onKeyReleased(obj, evt);
	}
}
