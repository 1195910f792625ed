package com.lorlelin.chapters2;

import app.ui.ScreenManager;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import com.lorlelin.menu.FeatureKeys;
import com.lorlelin.menu.MenuUtility;

/**
 * Commentary menu with an on and an off button.
 */
public class CommentaryMenu extends AbstractMenuController
{
	protected ControlContainer commentaryList;
	protected SkinnedWidget onBtn;
	protected SkinnedWidget offBtn;
	
	/**
	 * Static because the static setIndicator reads it; it is shared by all instances.
	 */
	protected static float normalOpacity = .5f;
	
	/**
	 * IDs of the "on" and "off" buttons. The trailing "_" matches the handler names eng_ACOM__onOK
	 * and eng_ADLG__onOK.
	 */
	protected String eng_ACOM_ID = "eng_ACOM_";
	protected String eng_ADLG_ID = "eng_ADLG_";
	
	

	protected ControlContainer getMainContainer() {
		return commentaryList; 
	}
	

	public void commentaryMenu_onKeyPressed(Object sender, Object args)
	{
		onKeyPressed(sender, args);
	}
	
	public void commentaryMenu_onKeyReleased(Object sender, Object args)
	{
		onKeyReleased(sender, args);
	}
	
	public void commentaryMenu_onInit(Object sender, Object args)
	{	
		onInit(sender, args);
	}
	
	protected void initButtonSkins( boolean isOn )
	{
		initButtonSkins( isOn, false );
	}

	/**
	 * isOn decides which of onBtn and offBtn shows the indicator; the other hides it. With
	 * indicatorFlag, the pressed images follow the same rule.
	 */
	protected void initButtonSkins( boolean isOn, boolean indicatorFlag)
	{
        SkinnedWidget on=null,off=null;
        SkinnedWidget onBtnLocal = onBtn;
        SkinnedWidget offBtnLocal = offBtn;
		if( isOn )
		{
			on = onBtnLocal;
			off = offBtnLocal;
		}
		else
		{  
            off = onBtnLocal;
            on = offBtnLocal;
		}
				
		setIndicator( on, true, indicatorFlag );
		setIndicator( off, false, indicatorFlag );
	}

	protected void initControls()
	{
		rightArrow = (SkinnedWidget)presentation.findControl("right_Arrow_Extras");		
		leftArrow = (SkinnedWidget)presentation.findControl("left_Arrow_Extras");
		commentaryList = (ControlContainer)presentation.findControl("commentarycontainer");
		// Intialize on-off buttons
		onBtn = (SkinnedWidget)presentation.findControl(eng_ACOM_ID);
		offBtn = (SkinnedWidget)presentation.findControl(eng_ADLG_ID);
		//Show the button as activated
		boolean commentaryOn = isCommentaryOn();
		
		// At init only the normal and hover indicators are set, and the list selection follows the
		// commentary state.
		initButtonSkins(commentaryOn, false);	
        	selectActivatedButton(commentaryOn);
	}
	
	/**
	 * Set the indicator and button images appropriately.
	 * @param button
	 * @param indicatorVisible
	 * @param indicatorFlag Should the "activated" skin be set as well
	 */
	public static void setIndicator( SkinnedWidget button, boolean indicatorVisible, boolean indicatorFlag )
	{
		//get normal image sprite of this button widget
		if( !(button.getNormalImage() instanceof ControlOwner) )
		{
			return;
		}
		
		Drawable indicator =
			((ControlOwner)button.getNormalImage()).findDrawable("indicator");
		//get hover image sprite of this button widget
		if( !(button.getHoverImage() instanceof ControlOwner) )
		{
			return;
		}
		Drawable indicator_hover =
			((ControlOwner)button.getHoverImage()).findDrawable("indicator");
		
		// Both indicators must exist, or the method changes nothing.
		if( indicator == null || indicator_hover == null )
		{
			return;
		}		
		if( indicatorVisible )
		{
			indicator_hover.setOpacity( 1.0f );
			indicator.setOpacity( normalOpacity );
		}
		else
		{
			indicator_hover.setOpacity( 0.0f );
			indicator.setOpacity( 0.0f );
		}
		
		if( !indicatorFlag )
		{
			return;
		}
		Drawable activeSprite = button.getPressedImage();
		if( activeSprite == null || !(activeSprite instanceof ControlOwner) )
		{
			return;
		}
		else
		{
			Drawable indicatorActivated = ((ControlOwner)button.getPressedImage()).findDrawable("indicator");
			if( indicatorActivated == null )
			{
				return;
			}
			if( indicatorVisible )
			{
				indicatorActivated.setOpacity(1.0f);
			}
			else
			{
				indicatorActivated.setOpacity(0.0f);
			}
		}

	}
	
	public void commentaryMenu_onLoad(Object sender, Object args)
	{
    	this.onLoad(sender, args);
    }

	protected void GenerateControlsInfo() {
	}

	protected void selectActivatedButton(boolean commentaryOn) {
		if(commentaryOn) {
			commentaryList.selectItem(onBtn);
		} else {
			commentaryList.selectItem(offBtn);
		}
    }

	/**
	 * Skins change only when commentary is off. isCommentaryOn() is read again for the playback
	 * call after initButtonSkins, which changes only indicators.
	 */
	public void eng_ACOM__onOK(Object sender, Object args)
	{
		app.ui.widget.Control commentary = (app.ui.widget.Control)sender;
		
		//If commentary audio is off
		if( !isCommentaryOn() )
		{
			//Init the "On" button as active 
			initButtonSkins(true,true);

		}

                //Start commentary audio playback
		MenuUtility.startCommentaryPlayback(FeatureKeys.MAIN_FEATURE, isCommentaryOn(), commentary.getId(), commentary, offBtn);
                this.closeMenu("commentary_extras_on");			
	}
	/**
	 * The default commentary state is applied whether or not commentary was on.
	 */
	public void eng_ADLG__onOK(Object sender, Object args)
	{
		// If commentary is currently ON, switch the skins to the "Off" button
		if( isCommentaryOn() )
		{
            //Init the "Off" button as active, and set the current button to inactive
            initButtonSkins(false, true);
            MenuUtility.swapSkinButtons( (app.ui.widget.SkinnedWidget)sender, onBtn);

		}
		
		//Stoping Commentary Audio Playback		
		MenuUtility.applyDefaultCommentaryState();
                
		this.closeMenu("commentary_extras_off");				
	}
	
	protected boolean isCommentaryOn()
	{
		return MenuUtility.isCommentaryOn();
	}
	
	/**
	 * Does nothing if commentary is already on.
	 */
	protected void enableVAMCommentary()
	{
		if( !isCommentaryOn() )
		{		
			//Init the "On" button as active, and set the current button to inactive
			initButtonSkins(true, true);			
			MenuUtility.swapSkinButtons(onBtn, offBtn);
			MenuUtility.setVAMCommentary(true);			
		}		
	}
	
	/**
	 * Does nothing if commentary is already off.
	 */
	protected void disableVAMCommentary()
	{
		if( isCommentaryOn() )
		{
			//Init the "Off" button as active, and set the current button to inactive
			initButtonSkins(false, true);
			MenuUtility.swapSkinButtons(offBtn, onBtn);				    		
			MenuUtility.setVAMCommentary(false);			
		}
	}
	
	/**
	 * Closes this screen before sending the event. ExtrasMenu closes itself on
	 * "commentary_extras_on" and "commentary_extras_off".
	 */
	protected void closeMenu(String menuEvent)
	{		
		ScreenManager.getInstance().closeScreen(presentation, null, false);		
		MenuUtility.sendMenuEvent(presentation, menuEvent);
	}

	public void commentaryMenu_onUnload( Object sender, Object args )
	{
		onUnload(sender, args);
	}		
}
