/*
 * Base controller for a second-tier menu screen that opens below a row of its parent menu and
 * slides the grandparent menu's items above and below that row out of the way. Down closes this
 * screen and flags it as closed by Down, Up hands focus back to the parent screen, and Left or
 * Right start the inherited hold timer. focusParent stores the focused control so that onFocus can
 * mark it active again when focus returns. onUnload runs the hide animation unless its argument is
 * "no", then stops the hold timers under the instance lock.
 */
package com.lorlelin.l.menu;

import app.ui.widget.Renderer;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.Setting;
import com.lorlelin.l.animation.FadeAnimations;

import java.awt.event.KeyEvent;
import java.util.LinkedList;

public abstract class ChildMenuBase extends BaseMenuController{
    
    public static final int SecondTierAnimationShift = 100;
    
	/**
	 * While set, the next key press is swallowed and the flag is cleared.
	 */
	private boolean openFromParent = false;
	private app.ui.widget.Control lastSelectedOption = null;
	
	//--------------- Animation fields ----------------
	private int shift;//The shift of the menu group
	//------------ End of Animation fields ------------
    
    
	protected void onInit(Object sender, Object args) {
		FadeAnimations.resetList(presentation.controls);
		super.onInit(sender, args);
    	
	}
	
	/**
	 * A Setting whose data is "removeFocusFromChild" makes this screen drop the highlight on its
	 * focused item, play the show animation, then return focus to the parent, so the child opens
	 * without taking the user's focus.
	 */
	protected void openFromParent(Object obj1, Object obj2){
		boolean removeFocusFromChild = false;
		if(obj2 instanceof Setting && "removeFocusFromChild".equals(((Setting)obj2).data)){
			removeFocusFromChild = true;
			MenuUtility.markItemInactive(getMainContainer().getFocusedControl());
			getMainContainer().getFocusedControl().setFocus(false);
		}
		CreateAnimation(true);
		if(removeFocusFromChild)
			focusParent();
	}
	
	/**
	 * Inactive screens ignore keys. Down also tells the parent, through MenuUtility, that this
	 * menu was closed by Down.
	 */
	protected void onKeyPressed(Object obj, Object evt) {
		if(!presentation.isActive()) return;
	    if(openFromParent){
	        openFromParent = false;
	        return;
	    }
		switch(((KeyEvent)evt).getKeyCode()){
	        case KeyEvent.VK_DOWN :
	        	MenuUtility.setClosedByDownKey(true);
	        	app.ui.ScreenManager.getInstance().closeScreenFrom(presentation, presentation, evt, false);
	            break;	        
	        case KeyEvent.VK_UP :
	        	focusParent();
	        	break;	        	              
	        case KeyEvent.VK_RIGHT:
	        case KeyEvent.VK_LEFT:	
	            startHoldTimer(obj, evt);	            
	            break;
	    } 
	}
	protected void onUnfocus(Object obj, Object evt){
	}
	
	/**
	 * Remembers the focused control before giving focus away, so that onFocus can restore its
	 * active mark. Focus is passed to the parent screen with this screen as the argument.
	 */
	protected void focusParent(){
        
        lastSelectedOption = (app.ui.widget.Control)getMainContainer().getFocusedControl();
        
        MenuUtility.markItemInactive(lastSelectedOption);
        app.ui.Screen screen = presentation.getParentScreen();
        presentation.loseFocus(presentation, null);
        
        screen.gainFocus(screen, presentation);
	}
	
	protected void onUnload(Object sender, Object args) {
		if(!"no".equals(args))
			this.applyExitAnimation(args);
		// Locked on this instance so the timer fields are not reset while other code holding the
		// same lock is using them.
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
		// A Down key event closes the chain from the parent screen down, so the parent menu closes
		// along with this one.
		if(args instanceof KeyEvent)
			if(((KeyEvent)args).getKeyCode() == KeyEvent.VK_DOWN){
				app.ui.Screen screen = presentation.getParentScreen();
				app.ui.ScreenManager.getInstance().closeScreenFrom(screen, presentation, args, false);
			}
	}
	
	
	/**
	 * Needs both a parent and a grandparent screen, since the items to slide are read from the
	 * grandparent controller's main container.
	 */
	private void CreateAnimation(boolean show){
		LinkedList drawablesList = new LinkedList();
		drawablesList.addAll(presentation.getParentScreen().getControls());
		LinkedList parentControls = ((BaseMenuController)(presentation.getParentScreen().getParentScreen().getController())).getMainContainerControls();
		if(parentControls != null && parentControls.size()>0){
			app.ui.widget.Drawable c = (app.ui.widget.Drawable)parentControls.get(0);
			app.ui.widget.ControlContainer parentContainer =(app.ui.widget.ControlContainer) c.getContainer();
			
			LinkedList parentUpperList = new LinkedList();
			LinkedList parentLowerList = new LinkedList();
			
			int currentIndex = parentContainer.getCurrentIndex();
			int numberOfParentChildren = parentContainer.getChildren().size();
			
			// The lower group holds the items after the grandparent's current index, in order. The
			// upper group holds the current item and those before it, counted downward. Controls
			// whose id ends in "close" (case ignored) are left out of both. With 5 items and
			// current index 2, the lower group is 3,4 and the upper group is 2,1,0.
			for(int i = currentIndex+1;i<numberOfParentChildren;++i)
				if(!parentContainer.getControl(i).getId().toLowerCase().endsWith("close"))
					parentLowerList.add(parentContainer.getControl(i));
			for(int i = currentIndex;i>=0;--i)
				if(!parentContainer.getControl(i).getId().toLowerCase().endsWith("close"))
					parentUpperList.add(parentContainer.getControl(i));	
			
			// Half the container height minus one. A height of 200 gives a shift of 99.
			shift = getMainContainer().getHeight()/2 - 1;
			FadeAnimations.slideTwoGroups(presentation.controls,show,parentUpperList,parentLowerList,drawablesList,shift);
		}
	}	
	
    protected void openDraw(Object obj, Object event) {    	
    	super.openDraw(obj, event);
    	CreateAnimation(true);
    }
    
    protected void openFromChild(Object obj, Object event) {
    	// Slides this menu up by the fixed shift and fades the first-tier menu to the menu alpha
    	// when focus comes back from a deeper child.
    	FadeAnimations.slideList(presentation.controls,-ChildMenuBase.SecondTierAnimationShift);
    	app.ui.Screen parent = presentation.getParentScreen();
    	if(parent != null){
    		LinkedList firstTierControls = ((BaseMenuController)parent.getController()).getMainContainerControls();
    		FadeAnimations.fadeMenu(firstTierControls, true, MenuUtility.getMenuAlpha());
    	}
    }
    
    
   

    protected void onFocus(Object obj, Object args) {
		if(lastSelectedOption!=null){			
			MenuUtility.markItemActive(lastSelectedOption);
		}
		Renderer.getInstance().refresh();
		// Logs the menu path built from bdTrackName each time the screen gains focus.
		VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName));
    }
}
