/*
 * Base controller for a first-tier menu whose buttons open child menu screens beneath it.
 * openChildMenu records the open child: onFocus sets it when focus comes back with a Screen
 * argument. With a child open, Down moves focus into the child and Up closes the child and then
 * this screen. buttonOnOk closes any open child and either toggles the same child off or opens the
 * requested one, and passes "removeFocusFromChild" when focus should stay on this menu. The static
 * lastSelectedOptionID is shared by every instance, so the chosen button is selected again when a
 * menu reopens. Subclasses call onOpened as each child opens so the matching button gets its
 * selected or active look.
 */
package com.lorlelin.l.menu;

import app.ui.widget.Renderer;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.l.animation.FadeAnimations;

import java.awt.event.KeyEvent;
import java.util.LinkedList;

public abstract class ParentMenuBase extends BaseMenuController{	
	
    public static final int SecondTierAnimationShift = 100;
    /**
     * Static, so the value carries over between menu instances and screens. openFromParent
     * restores it; buttonOnOk sets it and clears it whenever a child was already open.
     */
    public static String lastSelectedOptionID;
    
	private app.ui.Screen openChildMenu = null;
	private boolean openedFromChild = false;
	/**
	 * Set when the menu reopens without having been closed by Down. It sends the child
	 * "removeFocusFromChild" so focus stays here, and onOpened clears it.
	 */
	protected boolean removeFocusFromChild = false;
	private app.ui.widget.Control lastSelectedOption = null;	
	
	//--------------- Animation fields ----------------
	private int shift;//The shift of the menu group
	//------------ End of Animation fields ------------
    
	boolean hackFlag = false;

    
	protected void onInit(Object sender, Object args) {
		
		hackFlag = false;
		FadeAnimations.resetList(presentation.controls);
		super.onInit(sender, args);
    	
	}
	
	/**
	 * The first button may still hold its default hover, so it is marked inactive unless it is the
	 * remembered button. After the show animation, the remembered button is selected, focused and
	 * given the indicator.
	 */
	protected void openFromParent(Object obj1, Object obj2){
		if(lastSelectedOptionID!=null){
			//remove hover state of the first button.
			app.ui.widget.Control firstControl = (app.ui.widget.Control)getMainContainer().getControl(0);
			
			if(!firstControl.getId().equals(lastSelectedOptionID))
				MenuUtility.markItemInactive(firstControl);
		}
		CreateAnimation(true);
		if(lastSelectedOptionID!=null){
			app.ui.widget.Control c = presentation.findControl(lastSelectedOptionID);
			getMainContainer().selectControl(c);
			c.setFocus(true);
			//Move indicator to the button
			getMainContainer().moveIndicator(c);	
			// The closed-by-Down flag is used up here. Any other way of closing makes the next
			// child open without taking focus.
			if(MenuUtility.isClosedByDownKey())
				MenuUtility.setClosedByDownKey(false);
			else
				removeFocusFromChild = true;
			// Posts user event 10 carrying the remembered control to this presentation.
			presentation.postEvent(10,c);
		}
	}
	
	protected void onOpened(final app.ui.widget.SkinnedWidget button, final String screenName){
		// Later openings only mark the button selected, and only if focus is not being kept away
		// from the child. They always clear removeFocusFromChild.
		if(hackFlag){
			if(!removeFocusFromChild){
				MenuUtility.markItemSelected(button);
				Renderer.getInstance().refresh();
				
			};
			removeFocusFromChild = false;
			return;
		}
		// On the first opening after init with focus kept here, the child's focused item is
		// cleared and the button is shown as activated and selected.
		if(removeFocusFromChild){ //handles when opening new menu after returning from another menu
			app.ui.Screen screen = app.ui.ScreenManager.getInstance().getScreen(screenName);
			ChildMenuBase child = (ChildMenuBase) screen.getController();
			//remove focus from the first button if it has focus
			app.ui.widget.Control tempControl = (app.ui.widget.Control)child.getMainContainerControls().get(0);
			app.ui.widget.ControlContainer container = (app.ui.widget.ControlContainer) tempControl.getContainer();	
			app.ui.widget.Control ctrl = 	(container).getFocusedControl();
			if( ctrl != null )
				MenuUtility.markItemInactive( ctrl );
			//activate skin
			MenuUtility.setButtonSkin(button, "activateSkin");
			MenuUtility.markItemActiveSelected(button);
			Renderer.getInstance().refresh();
			
		}else
			MenuUtility.markItemSelected(button);
		hackFlag = true;
	}
	
	/**
	 * Case trace: with child "audioMenu" open, pressing the audio button closes it and leaves the
	 * button active without reopening it (toggle). Pressing the subtitle button instead closes
	 * audio and falls through to open the subtitle menu. In both cases the previously remembered
	 * button is marked inactive.
	 */
	protected void buttonOnOk(Object target, Object param, String childName){
		lastSelectedOption = (app.ui.widget.Control) target;
		String tempListID = lastSelectedOptionID;
		lastSelectedOptionID = ((app.ui.widget.Control)target).getId();
		if(openChildMenu!=null){
			// Cleared because the open child is being closed, and the remembered ID is reset from
			// here on.
			lastSelectedOptionID = null;
			app.ui.ScreenManager.getInstance().closeScreenFrom(openChildMenu, openChildMenu, param, false);
			if(childName.equals(openChildMenu.getId())){
				openChildMenu = null;
				//un-activate last activated skin
				if(tempListID!=null)MenuUtility.markItemInactive(presentation.findControl(tempListID));
				//activate selected skin
				MenuUtility.markItemActive((app.ui.widget.Control) target);				
				return;
			}else{
				//un-activate last activated skin
				if(tempListID!=null)MenuUtility.markItemInactive(presentation.findControl(tempListID));
			}
		}
		MenuUtility.markItemSelected((app.ui.widget.Control)target);
		Renderer.getInstance().refresh();
		if(removeFocusFromChild)
			param = "removeFocusFromChild";
		MenuUtility.openMenuItem(childName, presentation, target, param);
	}	
	
	protected void onKeyPressed(Object obj, Object evt) {
		if(!presentation.isActive()) return;
		// Set by onFocus when focus comes back from a child, so the key press that caused the
		// return is not handled a second time.
		if(openedFromChild){
			openedFromChild = false;
			return;
		}
		switch(((KeyEvent)evt).getKeyCode()){
	        case KeyEvent.VK_DOWN :
	        	// Down moves into the open child rather than closing this menu. The child
	        	// reference is then dropped, and onFocus sets it again when focus returns.
	        	if(openChildMenu!=null){
	        		//Focus openChildMenu
	        		focusChild();
	        		openChildMenu = null;
	        	}else			
	        		app.ui.ScreenManager.getInstance().closeScreenFrom(presentation, presentation, evt, false);
	            break;	        
	        case KeyEvent.VK_UP :
	        	if(openChildMenu!=null){
	        		app.ui.ScreenManager.getInstance().closeScreenFrom(openChildMenu, openChildMenu, evt, false);
	        		openChildMenu = null;
	        	}
	        	app.ui.ScreenManager.getInstance().closeScreenFrom(presentation, presentation, evt, false);	            
	        	break;	        	              
	        case KeyEvent.VK_RIGHT:
	        case KeyEvent.VK_LEFT:	
	            startHoldTimer(obj, evt);	            
	            break;
	    } 
	}
	
	/**
	 * Only reached from the Down branch, where openChildMenu is known to be non-null. The button
	 * stays marked selected when its OPEN_MENU_GROUP target is the open child. Otherwise it is
	 * marked inactive.
	 */
	protected void focusChild(){
        lastSelectedOption = (app.ui.widget.Control)getMainContainer().getFocusedControl();
        //change focus
        if(mControlGroupsMap != null && mControlInfoMap != null && "OPEN_MENU_GROUP".equals(mControlGroupsMap.get(lastSelectedOption.getId()))&&openChildMenu.getId().equals(mControlInfoMap.get(lastSelectedOption.getId()))){
        	MenuUtility.markItemSelected(lastSelectedOption);
        }
        else{
            MenuUtility.markItemInactive(lastSelectedOption);
        }
        
        presentation.loseFocus(presentation, null);
         
        openChildMenu.gainFocus(openChildMenu, "focuseFromParent");
	}
	
	protected void onUnload(Object sender, Object args) {
		if(!"no".equals(args))
			this.applyExitAnimation(args);
		synchronized (this) {
	        holdTimerThread.stop();
	        if (startHoldTimer != null) {
	            startHoldTimer.stop();
	            startHoldTimer = null;
	        }
	        enableHoldAnimation = false;
	        lastKeyPressed = -1;
        }
	}
	
	protected void applyExitAnimation(Object args){	
		CreateAnimation(false);
	}
	
	/**
	 * Slides this menu against the items of its parent's main container. When the current index is
	 * past the middle, the current item and those before it are taken, counted downward, with
	 * reverse set. Otherwise the items after it are taken. With 6 items, index 4 gives 4,3,2,1,0
	 * reversed, and index 2 gives 3,4,5. Items whose id ends in "close" are skipped.
	 */
	private void CreateAnimation(boolean show){
		LinkedList parentControls = ((BaseMenuController)(presentation.getParentScreen().getController())).getMainContainerControls();
		if(parentControls != null && parentControls.size()>0){
			app.ui.widget.Drawable c = (app.ui.widget.Drawable)parentControls.get(0);
			app.ui.widget.ControlContainer parentContainer =(app.ui.widget.ControlContainer) c.getContainer();
			
			LinkedList parentList = new LinkedList();
			
			int currentIndex = parentContainer.getCurrentIndex();
			int numberOfParentChildren = parentContainer.getChildren().size();
			boolean reverse = false;
			
			if(currentIndex>numberOfParentChildren/2){
	            for(int i = currentIndex;i>=0;--i)	        		
	        		if(!parentContainer.getControl(i).getId().toLowerCase().endsWith("close"))
	        			parentList.add(parentContainer.getControl(i));					
	            reverse = true;
			}else{
	        	for(int i = currentIndex+1;i<numberOfParentChildren;++i)
	        		if(!parentContainer.getControl(i).getId().toLowerCase().endsWith("close"))
	        			parentList.add(parentContainer.getControl(i));
			}
			// The full container height minus two. A height of 120 gives 118.
			shift = getMainContainer().getHeight() - 2;			
			FadeAnimations.slideMenuLists(presentation.controls,show,reverse,parentList,shift);			
		}
	}	
	
    protected void openDraw(Object obj, Object event) {    	
    	super.openDraw(obj, event);
    	CreateAnimation(true);
    }
    
    protected void openFromChild(Object obj, Object event) {
    }
    
    protected void onFocus(Object obj, Object args) {   	
    	// A Screen argument means a child screen gave focus back. That child is recorded as the
    	// open child, and the next key press is swallowed.
    	if(args instanceof app.ui.Screen){
    		MenuUtility.activateHighlight((app.ui.widget.SkinnedWidget)getMainContainer().getControl(getMainContainer().getCurrentIndex()),args,true);
			openedFromChild = true;    		
			openChildMenu = (app.ui.Screen)args;
    	}
    	if(lastSelectedOption!=null){	
        	//change focus
    		if(mControlGroupsMap != null && mControlInfoMap != null && "OPEN_MENU_GROUP".equals(mControlGroupsMap.get(lastSelectedOption.getId()))&&openChildMenu!=null&&openChildMenu.getId().equals(mControlInfoMap.get(lastSelectedOption.getId()))){
            	MenuUtility.markItemActiveSelected(lastSelectedOption);
            }
            else{
            	MenuUtility.markItemActive(lastSelectedOption);
            }
    	}
    	Renderer.getInstance().refresh();
		VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName));
    }
}
