/*
 * Drives a horizontally laid-out top-level menu whose main container is a TransitionContainer with
 * a HorizontalLayout, plus optional left and right arrow and background controls. initControls
 * looks the extra controls up by id. onOpened hides the arrows, and firstTierMenu_onFocus shows
 * them again and logs the menu path. When the menu opens, the current position is centred among
 * the layout's visible items. getMainContainerControls gathers the controls a fade should touch:
 * visible container items first, then the arrows, then the background.
 */
package com.lorlelin.chapters;

import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.transition.Transition;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.layout.HorizontalLayout;
import com.lorlelin.layout.SelectorTransition;
import com.lorlelin.transition.Transitions;

import java.util.ArrayList;
import java.util.LinkedList;

public class FirstTierMenu extends MainMenuSelectorBase {	

	/**
	 * Ids used by initControls; a control missing from the presentation leaves its field null, and
	 * every later use checks for null.
	 */
	protected String leftArrowId = "left_Arrow";
	protected String rightArrowId = "right_Arrow";
	protected String bgId = "background";
	protected Control bg = null;
	protected Control leftArrow = null;
	protected Control rightArrow = null;
	
    public void firstTierMenu_onInit( Object source, Object param ) { 
		super.firstTierMenu_onInit(source, param);
        // This full alpha is the value openFromParent later passes to the main-menu fade.
        MenuUtility.setMenuAlpha(1.0f);
        
        // controls shifting amount
        Transition transition = ((TransitionContainer)this.getMainContainer()).getTransition();
        if (transition instanceof SelectorTransition) {
            ((SelectorTransition)transition).setShiftAmount(1.0f);
        }
        
        if (selector != null) {
            selector.setActive(true);            
        }
    }
	
    protected void onOpened( Object source, Object param ) {
        if (leftArrow != null)
            leftArrow.setVisible(false);
        if (rightArrow != null)
            rightArrow.setVisible(false);
        // The arrows are hidden before the base open runs, and they reappear only on focus.
        super.onOpened(source, param);
    }
	
	protected void initControls() {
		// Base controls are set up first; the arrows and background are then found by id.
		super.initControls();
		leftArrow = presentation.findControl(leftArrowId);
		rightArrow = presentation.findControl(rightArrowId);
		bg = presentation.findControl(bgId);
	}

	/**
	 * Empty override, so the base class's yellow key handling does not run on this menu.
	 */
	protected void handleYellowKey( Object source ) {
		
	}
	
	protected void openFromParent(Object source, Object param) {
        ControlContainer currentContainer = this.getCurrentContainer();
        HorizontalLayout layout = (HorizontalLayout)((TransitionContainer)currentContainer).getLayout();
    	ArrayList visibleItems = layout.getVisibleList();
        // Re-centres the layout on the container's current position, using only the items the
        // layout reports as visible, before fading the main menu in with the stored menu alpha.
        layout.centerItems(((TransitionContainer)currentContainer).getCurrentPosition(), visibleItems);
		Transitions.fadeMainMenu(this.getMainContainerControls(), true, selector, MenuUtility.getMenuAlpha());
	}
	protected void openDraw(Object source, Object param, ControlContainer container) {
		// Same centring as openFromParent, but it runs after the base drawing step and has no
		// fade.
		super.openDraw( source, param, container);
        ControlContainer currentContainer = this.getCurrentContainer();
        HorizontalLayout layout = (HorizontalLayout)((TransitionContainer)currentContainer).getLayout();
    	ArrayList visibleItems = layout.getVisibleList();
        layout.centerItems(((TransitionContainer)currentContainer).getCurrentPosition(), visibleItems);
	}
	
    public LinkedList getMainContainerControls() {
        ControlContainer currentContainer = this.getCurrentContainer();    
        LinkedList controlList = new LinkedList();
        
        if (currentContainer != null) {
            HorizontalLayout layout = (HorizontalLayout)((TransitionContainer)currentContainer).getLayout();
        	LinkedList tempControlList = currentContainer.getControls();
        	ArrayList visibleList = layout.getVisibleList();
        	
        	// Keeps the container's own order and filters by membership in the visible list; e.g.
        	// controls A, B, C with visible list [C, A] give A, C.
        	for (int index = 0; index < tempControlList.size(); index++)
        		if (visibleList.contains(tempControlList.get(index)))
        			controlList.add(tempControlList.get(index));
            
            if (leftArrow != null)
                controlList.add(leftArrow);
            if (rightArrow != null)
                controlList.add(rightArrow);
            if (bg != null)
                controlList.add(bg);	
            return controlList;
        }
        else
        	return presentation.controls;
    }
    
    public void firstTierMenu_onFocus(Object source, Object param) {
        if (leftArrow != null)
            leftArrow.setVisible(true);
        if (rightArrow != null)
            rightArrow.setVisible(true);
        // Logs the menu path built from bdTrackName each time the menu gains focus.
        VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName));
    }
    
}
