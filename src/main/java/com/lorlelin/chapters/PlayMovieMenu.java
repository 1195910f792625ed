/*
 * Handles the play-movie list (control sflist) in the second-tier menu family. The play_Movie_
 * handlers forward to the base lifecycle and key methods, and the instructions are refreshed on
 * load and on left or right keys. Two OK handlers play the main feature or the VAM feature. Each
 * plays the press highlight, pauses, looks up the feature id and logs the same menu path. It then
 * sends a click event when the feature differs from the last one, sets the progress total and
 * calls ensureMainFeatureState.
 */
package com.lorlelin.chapters;

import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.SkinnedWidget;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.menu.FeatureKeys;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.resume.AnalyticsReporter;

import java.awt.event.KeyEvent;

public class PlayMovieMenu extends SecondTierMenu {
    protected ControlContainer instructions = null;
    /**
     * Fallback instructions button id, applied in play_Movie_onInit only when none is set.
     */
    private String defaultInstructionsBtnID = "play_Movie_VAM";

    protected ControlContainer getMainContainer() {
        return (ControlContainer)presentation.findControl("sflist");
    }
    
    protected void onLoad(Object source, Object param) {
    	super.onLoad(source, param);
    	this.showHideInstructions();
    }
    
    public void play_Movie_onInit( Object source, Object param ) { 
    	
    	if ( instructionsBtnID == null )
        	instructionsBtnID = this.defaultInstructionsBtnID;
    	
    	onInit(source, param);
    }
    
    public void play_Movie_onFocus( Object source, Object param) {
    	// Passing "no" makes SecondTierMenu.onFocus skip openFromChild, so focusing here does not
    	// replay the return-from-child motion.
    	this.onFocus(source, "no");
    }
    
    public void play_Movie_onUnload(Object source, Object param) {
    	this.onUnload(source, param);
    }

    public void play_Movie_onKeyPressed( Object source, Object param) {
        switch ( ((KeyEvent)param).getKeyCode() ) {
	    	case KeyEvent.VK_LEFT:
	    	case KeyEvent.VK_RIGHT:
	        {
	        	// Only horizontal keys refresh the instructions; every key still reaches the base
	        	// handler afterwards.
	        	this.showHideInstructions();
	        }
	        break;
	        
	    default:
	        break;
        }
        super.onKeyPressed(source, param);
    }
    
    public void play_Movie_onKeyReleased( Object source, Object param) {
        super.onKeyReleased(source, param);
    }

    public void play_Movie_onLoad(Object source, Object param) {
    	this.onLoad(source, param);
    }

    public void play_Movie_onOK(Object source, Object param) {
    	// play sound
    	MenuUtility.activateHighlightDefault((Control)source, param);
        // The highlight and pause happen even when no feature id is found below.
        MenuUtility.sleep(350);
    	String lastSelectedFeatureID = FeatureKeys.lastFeatureId;
        String curFeatureID = MenuUtility.getFeatureIdForMenu();
        // Without a feature id, nothing is logged, reset or played.
        if (curFeatureID == null) {
            return;
        }
        
        // Send AppLog Event
        String playMovieBtnID = "feature_select/play_feature";
        String action = MenuUtility.getMenuPath(playMovieBtnID);
        VenueClientWrapper.getInstance().sendAppLog(action);

        // Send OnClickEvent if clicked another feature
        if (!curFeatureID.equals(lastSelectedFeatureID)) 
        {
            AnalyticsReporter.sendClickEvent(0);
        }
        
        // reseting for new progress bar 
        MenuUtility2.TOTAL_PROGRESS = MenuUtility2.TOTAL_PROGRESS_MAIN;
        // play main feature
        MenuUtility.ensureMainFeatureState();        
    }

    public void play_Movie_VAM_onOK(Object source, Object param) {

    	// play sound
    	MenuUtility.activateHighlightDefault((Control)source, param);
        MenuUtility.sleep(350);
    	// The VAM flag is set before the id lookup, so it stays set even when the method returns
    	// early.
    	MenuUtility.setVamSelected(true);
    	String lastSelectedFeatureID = FeatureKeys.lastFeatureId;
        String curFeatureID = MenuUtility.getVamFeatureId();
        if (curFeatureID == null) {
            return;
        }

        // Send AppLog Event
        String playMovieBtnID = "feature_select/play_feature";
        String action = MenuUtility.getMenuPath(playMovieBtnID);
        VenueClientWrapper.getInstance().sendAppLog(action);        

        // Send OnClickEvent if clicked another feature
        if (!curFeatureID.equals(lastSelectedFeatureID)) 
        {
                AnalyticsReporter.sendClickEvent(0);
        }

        // reseting for new progress bar 
        MenuUtility2.TOTAL_PROGRESS = MenuUtility2.TOTAL_PROGRESS_VAM;

        // play vam
        MenuUtility.ensureMainFeatureState(); 
    }    
    
    public void closepopup_onOK(Object source, Object param) {
        ScreenManager.getInstance().closeScreenFrom(presentation, null, param, false);
    }

    /**
     * Replaces the base initControls without calling it; when VAM is enabled and a play_Movie_VAM
     * control exists, that control starts selected.
     */
    protected void initControls() {
    	ControlContainer mainContainer = this.getMainContainer();
    	if ( MenuUtility.isVamEnabled() ) {
    		SkinnedWidget playMovieVAM = (SkinnedWidget)presentation.findControl("play_Movie_VAM");
    		if ( playMovieVAM != null )
    			mainContainer.selectControl(playMovieVAM);
    	}
    }
}
