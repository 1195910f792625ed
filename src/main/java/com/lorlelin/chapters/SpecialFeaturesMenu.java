/*
 * Runs the special features list, the sflist container, whose buttons start playlists keyed by
 * their ids. onInit finds the list and removes commentary buttons when the playback state calls
 * for it. It then sets the BD Track name and the default instructions button before handing over
 * to the base init. The extrasMenu_ handlers route screen events to the base lifecycle methods,
 * adding arrow, inactive-item and instructions updates. A commentary stream-type user event closes
 * the screen. Removing a button takes it out of both the container and its HorizontalLayout's
 * visible items.
 */
package com.lorlelin.chapters;

import app.core.Logger;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.ui.ScreenManager;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.value.StreamTypeHolder;
import com.lorlelin.layout.HorizontalLayout;

import java.awt.event.KeyEvent;
import java.util.List;

public class SpecialFeaturesMenu extends SecondTierMenu { 

	// Some Possible Matching Ids
    protected String rightArrowID = "right_Arrow_SF";
    protected String leftArrowID = "left_Arrow_SF";
    protected String sfListID = "sflist";
    /**
     * Found in both onInit and initControls; getMainContainer returns it, so it is null until one
     * of them runs.
     */
    public ControlContainer sfList;
    // Features flags
    protected String comm1ButtonID = null;
    protected String comm2ButtonID = null;
    protected String comm3ButtonID = null;
    protected boolean hideCommButtonsInVAMPopup = false;
    protected boolean hideCommButtonsInExtendedFeature = false;
    private String defaultInstructionsBtnID = "trivia";

    public void extrasMenu_onInit( Object source, Object param) {
    	this.onInit(source, param);
    }

    public void onInit( Object source, Object param ) { 
        // Setup controls
        sfList = (ControlContainer)presentation.findControl(sfListID);        
        
        // Setup features
        if (hideCommButtonsInVAMPopup)
            hideCommentaryButtonsInVAMPopup();
        if (hideCommButtonsInExtendedFeature)
            hideCommentaryButtonsInExtendedFeature();
        // hide commentary buttons when opened from the VAM feature
        hideCommentaryButtonsInVAMFeature();
        // for BD Track scenario
        bdTrackName = "special_features";

        if ( instructionsBtnID == null )
        	instructionsBtnID = defaultInstructionsBtnID;
        
        
        // Base init runs last, after the list, ids and bdTrackName are in place.
        super.onInit(source, param); 
    }

    // Basic implementation - Child classes should override
    protected void hideExtrasButtons() {
        return;
    }

    public void extrasMenu_onLoad( Object source, Object param) {
    	this.onLoad(source, param);
    }
    
    public void extrasMenu_onActivate( Object source, Object param) {
    	this.onActivate(source, param);
        // When another presentation is on top, this menu has lost the foreground, so its arrows
        // are hidden and its selected item is drawn inactive.
        if (!MenuUtility.getTopPresentationId().equals(presentation.getId())) {
            // We are not the top of the stack, deactivated now
            hideNavigationArrows();
            Control selectedControl = this.getMainContainer().getControlAt(this.getMainContainer().getSelectedIndex());
            MenuUtility.markItemInactive((SkinnedWidget)selectedControl);
        }
    }

    public void extrasMenu_onUserEvent(Object source, Object param) {
        
        if (param instanceof StreamTypeHolder) {
            // This is a stream type event; switching commentary closes the screen.
            StreamTypeHolder event = (StreamTypeHolder)param;
            String streamTypeId = event.getStreamType();
            // Both on and off close the screen; other stream types and non-StreamTypeHolder events
            // are ignored.
            if ("commentary_extras_on".equals(streamTypeId) || "commentary_extras_off".equals(streamTypeId)) {
                // Close out everything.
                ScreenManager.getInstance().closeScreen(presentation, null, false);
            }
        }
    }

    public void extrasMenu_onKeyPressed( Object source, Object param) {
        switch ( ((java.awt.event.KeyEvent)param).getKeyCode() ) {
	    	case KeyEvent.VK_LEFT:
	    	case KeyEvent.VK_RIGHT:
            	// Left and right refresh the instructions before the base key handling runs.
            	this.showHideInstructions();
	        break;
	        
	    default:
	        break;
        }
        super.onKeyPressed(source, param);
    }
    public void extrasMenu_onKeyReleased( Object source, Object param) {
        super.onKeyReleased(source, param);
    }
    public void extrasMenu_onDeactivate( Object source, Object param) {
    	this.onDeactivate(source, param);
    }

    /**
     * Replaces the base initControls without calling it.
     */
    protected void initControls() {    	
        // sets a reference to right and left arrows
        rightArrow = (ArrowControl)presentation.findControl(rightArrowID);
        leftArrow = (ArrowControl)presentation.findControl(leftArrowID);
        
        // Fallback lookups for menus without SF-specific arrows; both arrows may still end up
        // null.
        if ( rightArrow == null )
        	rightArrow = (ArrowControl)presentation.findControl("right_Arrow");
        
        if ( leftArrow == null )
        	leftArrow = (ArrowControl)presentation.findControl("left_Arrow");
        
        sfList = (ControlContainer)presentation.findControl(sfListID);
    }

    protected void initMenuParameters() {
    	super.initMenuParameters();
    }

    public void extrasMenu_onUnload( Object source, Object param) {
    	this.onUnload(source, param);
    }

    public void extrasMenu_onFocus( Object source, Object param) {
    	// An arrow at opacity 0 is not made visible; the others are shown before the base focus
    	// logic runs.
    	if (rightArrow != null && rightArrow.getOpacity() != 0.0f ) {
            rightArrow.setVisible(true);                   
        }
        if (leftArrow != null && leftArrow.getOpacity() != 0.0f ) {
            leftArrow.setVisible(true);                  
        }
        // The param is passed through unchanged, so openFromChild runs unless it is "no".
        this.onFocus(source, param);
    }

    protected ControlContainer getMainContainer() {    	
		return sfList;
	}
    
    /**
     * This is the OK action for the Special Features menu.
     */
    public void sflist_onOK(Object source, Object param) {
        if (sfList == null)
        	return;
        
        // determine which button was pushed
        Control button = sfList.getControlAt(sfList.getSelectedIndex());
        
        String action = button.getId();
        // Playback starts only when no playback context exists yet for this id; otherwise only a
        // log line is written.
        if (ChapterMediaStore.getInstance().getPlaybackContext(action) == null) {
            MenuUtility.playPlaylistDirect(action, button, param, presentation);
        } else {
            Logger.log("INFO: sflist_onOK event received with no action");
        }
    }
    
    public void onOpened() {
        hideLeftRightArrows();
    }

    public void onPipPressed(Object source, Object param) {
        // Selects the pressed control before starting the PiP menu for it.
        MenuUtility.selectMenuItem((Control)source);
    	MenuUtility.startPipMenu(source, param, presentation);
    }

    protected void hideCommentaryButtonsInVAMPopup() {
        // All three removal checks share this guard: the list must exist and the comm1 button must
        // be present.
        if (sfList == null || comm1ButtonID == null
            || presentation.findControl(comm1ButtonID) == null)
            return;

        // In the VAM state, every configured commentary button is removed.
        if ("VAM".equals(DiscManager2.getInstance().getPlaybackState().getStateName()))
            hideAllCommentaryButtons();
    }

    protected void hideCommentaryButtonsInVAMFeature() {
        if (sfList == null || comm1ButtonID == null
                || presentation.findControl(comm1ButtonID) == null)
            return;

        String curStateName = DiscManager2.getInstance().getPlaybackState().getStateName(); 
        String previousStateName = (String)DiscManager2.getInstance().getValue("previousState");

        // && binds tighter than ||, so with VAM enabled the buttons are removed when the state is
        // MAIN_FEATURE. They are also removed when the state is VAM, MENU_TRAILER or VAM_PLAY_ALL
        // and the previous state was MAIN_FEATURE. E.g. VAM with previous MAIN_FEATURE removes
        // them, while VAM with any other previous state keeps them.
        if (MenuUtility.isVamEnabled()
                && (curStateName.equals("MAIN_FEATURE") || (curStateName.equals("VAM")
                        || curStateName.equals("MENU_TRAILER") || curStateName.equals("VAM_PLAY_ALL")
                        ) && previousStateName.equals("MAIN_FEATURE")))
            hideAllCommentaryButtons();
    }
    
    protected void hideCommentaryButtonsInExtendedFeature() {
        if (sfList == null || comm1ButtonID == null
                || presentation.findControl(comm1ButtonID) == null)
                return;
        
        String curStateName = DiscManager2.getInstance().getPlaybackState().getStateName(); 
        String previousStateName = (String)DiscManager2.getInstance().getValue("previousState");
        
        // Same state test as hideCommentaryButtonsInVAMFeature, but gated by the unrated feature
        // instead of VAM being enabled.
        if (MenuUtility.isUnratedFeature()
                && (curStateName.equals("MAIN_FEATURE") || (curStateName.equals("VAM")
                    || curStateName.equals("MENU_TRAILER") || curStateName.equals("VAM_PLAY_ALL")
                    ) && previousStateName.equals("MAIN_FEATURE")))
            hideAllCommentaryButtons();
        return;
    }
    
    /**
     * Each configured id is handled on its own, so an unset or missing comm2 or comm3 button does
     * not stop the others.
     */
    private void hideAllCommentaryButtons() {
        if(comm1ButtonID != null){
            Control control = (Control)presentation.findControl(comm1ButtonID);
            if(control != null)
                hideCommentaryButton(control);
        }
        
        if(comm2ButtonID != null){
            Control control = (Control)presentation.findControl(comm2ButtonID);
            if(control != null)
                hideCommentaryButton(control);
        }
        
        if(comm3ButtonID != null){
            Control control = (Control)presentation.findControl(comm3ButtonID);
            if(control != null)
                hideCommentaryButton(control);
        }
        
    }
    
    private void hideCommentaryButton(Control control){
        // The control is also taken out of the HorizontalLayout's visible item list, if it is
        // there, so the layout no longer lists it.
        sfList.removeControl(control);
        if(sfList instanceof TransitionContainer){
            Object layout = ((TransitionContainer)sfList).getLayout();
            if(layout instanceof HorizontalLayout){
                List visItems = ((HorizontalLayout)layout).getVisibleItems();                
                if(visItems.contains(control))
                    visItems.remove(control);
            }
        }
    }

}
