/*
 * Handles events for a setup screen whose buttons open the audio, subtitle and commentary subtitle
 * menus. Each setupMenu_ handler forwards to the matching MenuController method. Button OK
 * handlers and key presses open the named menu through MenuUtility, and the _onOpened handlers
 * position each opened menu from its button.
 */
package com.lorlelin.menu4;

import app.ui.tracking.Tracker;
import app.ui.widget.ControlContainer;
import app.ui.widget.SkinnedWidget;

import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.Setting;

import java.awt.event.KeyEvent;

public class SetupMenu extends MenuController
{

	public void setupMenu_onInit(Object source, Object arg)
	{
		onInit(source,arg);
	}
	
	protected void onInit(Object source, Object arg)
	{
	    // The track name is assigned and the data options button shown or hidden before
	    // super.onInit runs. MenuUtility2.BDTRACK_LEGACY_MODE selects between the two names.
	    bdTrackName = MenuUtility2.BDTRACK_LEGACY_MODE ? "languages" : "setup";
	    showHideDataOptionsButton();
		super.onInit(source, arg);
	}
	
	public void setupMenu_onLoad(Object source, Object arg)
    {    	
		super.onLoad(source, arg);
    }
	
	public void setupMenu_onKeyPressed(Object source, Object arg)
	{
		onKeyPressed(source,arg);
	}	
	
	public void setupMenu_onKeyReleased(Object source, Object arg)
	{
		onKeyReleased(source,arg);
	}	

    public void setupMenu_onUnload(Object source, Object arg)
    {
		super.onUnload(source, arg);
    }
    
    public void setupMenu_onFocus(Object source, Object arg)
    {
    	super.onFocus(source,arg);
    }
    
    /**
     * Returns null, so this menu supplies no main container.
     */
    protected ControlContainer getMainContainer()
    {
        return null;
    }
    
    /**
     * The opened audio menu's position is computed by MenuUtility.openMenuPosition from the
     * audio_Button control, and the next two handlers do the same with their own buttons.
     */
    public void audioMenu_onOpened(Object source, Object arg)
    {
    	MenuUtility.openMenuPosition((SkinnedWidget)presentation.getControl("audio_Button"),arg,true);
    }
    
    public void subtitleMenu_onOpened(Object source, Object arg)
    {
    	MenuUtility.openMenuPosition((SkinnedWidget)presentation.getControl("subtitle_Button"),arg,true);
    }
    
    public void commentarySubtitleMenu_onOpened(Object source, Object arg)
    {
    	MenuUtility.openMenuPosition((SkinnedWidget)presentation.getControl("commentary_Subtitle_Button"),arg,true);
    }
    
    public void audio_Button_onOK(Object source, Object arg)
    {
        MenuUtility.openMenuItem(MenuNames.AUDIO_MENU,presentation,source,arg);
    }
    
    public void subtitle_Button_onOK(Object source, Object arg)
    {
        MenuUtility.openMenuItem(MenuNames.SUBTITLE_MENU,presentation,source,arg);
    }  
    
    public void commentary_Subtitle_Button_onOK(Object source, Object arg)
    {
        MenuUtility.openMenuItem(MenuNames.COMM_SUBTITLES_MENU,presentation,source,arg);
    } 
    
    /**
     * Ignored while the presentation is inactive. Only a KeyEvent with key code 39 opens the audio
     * menu, with Tracker.trackActivate called first, and a null or non-KeyEvent arg does nothing.
     */
    public void audio_Button_onKeyPressed(Object source, Object arg)
    {
        if(!presentation.isActive()) return;
        if( null != arg && arg instanceof KeyEvent && ((KeyEvent)arg).getKeyCode() == 39 )
        {
        	Tracker.trackActivate();
        	MenuUtility.openMenuItem(MenuNames.AUDIO_MENU,presentation,source,arg);
        }
    }
    
    public void subtitle_Button_onKeyPressed(Object source, Object arg)
    {
        if(!presentation.isActive()) return;
        if( null != arg && arg instanceof KeyEvent && ((KeyEvent)arg).getKeyCode() == 39 )
        {
        	Tracker.trackActivate();
        	MenuUtility.openMenuItem(MenuNames.SUBTITLE_MENU,presentation,source,arg);
        }
    }  
    
    public void commentary_Subtitle_Button_onKeyPressed(Object source, Object arg)
    {
        if(!presentation.isActive()) return;
        if( null != arg && arg instanceof KeyEvent && ((KeyEvent)arg).getKeyCode() == 39 )
        {
        	Tracker.trackActivate();
        	MenuUtility.openMenuItem(MenuNames.COMM_SUBTITLES_MENU,presentation,source,arg);
        }
    }
    
    /**
     * Unlike the three handlers above, this one does not check presentation.isActive. Key code 39
     * is routed through Data_Options_onOK, so both paths share one action.
     */
    public void Data_Options_onKeyPressed(Object source, Object arg)
    {
        if( null != arg && arg instanceof KeyEvent && ((KeyEvent)arg).getKeyCode() == 39 )
        {
        	Tracker.trackActivate();
        	Data_Options_onOK(source, arg);
        }
    }
    
    /**
     * Only a Setting argument with level 4 skips super.onUnfocus, and null or any other argument
     * is forwarded.
     */
    public void setupMenu_onUnfocus(Object source, Object arg)
    {
        if(!(arg instanceof Setting) || ((Setting)arg).level != 4) 
       		super.onUnfocus(source, arg);
    }
}
