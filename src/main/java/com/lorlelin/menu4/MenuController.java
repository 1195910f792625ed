/*
 * Base controller for tiered menu screens: it prepares a screen's buttons, arrows and backgrounds,
 * animates the tier in and out through TierAnimator, and handles remote-style navigation keys.
 * onInit must run first, since it creates the id maps, finds the "sflist" container, the arrows
 * and "bg", and computes the slide distance that every later animation call uses. Opening and
 * closing pass a lastkey string between screens ("no", "dontAnimate", "fromChild"), and onFocus,
 * openFromChild and onUnload read it to choose or skip animations. Key holds are shared between
 * startKeyHoldTimer, onHoldTimerTick, navigateToControl and onUnload through enableHoldAnimation
 * and lastKeyPressed, always touched under synchronized(this).
 */
package com.lorlelin.menu4;

import app.playback.state.DiscManager2;
import app.ui.EventBus;
import app.ui.ScreenManager;
import app.ui.Screen;
import app.ui.controller.PresentationController;
import app.ui.tracking.Tracker;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.animation3.TierAnimator;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.carousel.layout.ListLayout;
import com.lorlelin.carousel.layout.TransitionController;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The base controller for the menu screens
 */

public abstract class MenuController extends BaseMenuController 
{
	
	/** A map from the control id's to group names */
	protected HashMap mControlGroupsMap;
	/** A map from the control id's to the info necessary */
	protected HashMap mControlInfoMap;
	
	/**
	 * Extra horizontal distance added to the widest button width to form animationDisplacement.
	 */
	public static final int SecondTierAnimationShift = 100;
	/**
	 * The screen's own "bg" control, or null when the screen has no such ArrowControl; null
	 * disables all background handling in setBackgroundVisibility.
	 */
	private ArrowControl background;
	/**
	 * Background of the top menu ancestor, set only by setBackgroundVisibility when the parent
	 * screen is a menu; closeSubTierReturnToFirstTier adds it to the controls it animates out.
	 */
	private ArrowControl parentBackground=null;
	
	/**
	 * Slide distance passed to every TierAnimator tier call; stays 0 until onInit scans the
	 * buttons.
	 */
	protected int animationDisplacement = 0;
	
	protected Control prevArrow;	// list menu
	protected Control nextArrow;
	
	/**
	 * True for EpisodeMenuController and for any controller not excluded by isExtrasMenu; only
	 * then is sfList looked up.
	 */
	protected boolean extrasOrEpisodeMenu = false;
	
	/**
	 * The button container returned by getMainContainer; it stays null unless extrasOrEpisodeMenu
	 * is true or a subclass overrides getMainContainer.
	 */
	protected ControlContainer sfList = null;
	protected String sfListID = "sflist";
	
	/**
	 * Static, so one setting applies to every instance; when false, extras buttons without a
	 * playlist keep their full alpha.
	 */
	protected static boolean makeButtonsDimmed = false;
	
	protected void onInit(Object arg0, Object arg1) 
	{
		// The maps are created and filled by GenerateControlsInfo before the base init runs, so
		// openMenuBecauseOfNavKey can rely on them being non-null.
		initializeHashmaps();
		super.onInit(arg0, arg1);
		// Both checks are evaluated with the non-short-circuit operator; this must come before the
		// lookup below, because getMainContainer returns sfList.
		extrasOrEpisodeMenu = (isExtrasMenu() | isEpisodeMenu());
		if(extrasOrEpisodeMenu)
			sfList = (ControlContainer) presentation.getControl(sfListID);
		// Either arrow may be missing; every later use checks for null.
		prevArrow=presentation.getControl("upArrow");
		nextArrow=presentation.getControl("downArrow");
		
		
		// animationDisplacement becomes the widest control's width plus 100: widths 200 then 250
		// give 350.
		for(int i=0; i<getMainContainerControls().size();i++)
		{
			Drawable cont = (Control) getMainContainerControls().get(i);
			if(cont.getWidth() + SecondTierAnimationShift > animationDisplacement)
			{
				animationDisplacement = cont.getWidth() + SecondTierAnimationShift;
			}
		}
		
		background = (ArrowControl) presentation.getControl("bg");
		boolean show_hide_backgrounds = true;

		// Backgrounds start hidden when the utility flag is set and the playback state is the main
		// menu; otherwise setBackgroundVisibility decides from the parent's background.
		if((MenuUtility2.HIDE_TIER_2_BG_TOPMENU == true) && (DiscManager2.getInstance().getCurrentState().getStateName().equals("MAIN_MENU"))) 
		{
			show_hide_backgrounds=false;
		}
		
		setBackgroundVisibility(show_hide_backgrounds);
		
		// Everything from here to the extras branch assumes getMainContainer is non-null when it
		// is a TransitionContainer; a plain container skips the arrow and layout setup.
		ControlContainer mainContainer = (ControlContainer) getMainContainer ();
		
		if(mainContainer instanceof TransitionContainer)
		{
			Transition transition = ((TransitionContainer)mainContainer).getTransition();
			Layout layout = ((TransitionContainer)mainContainer).getLayout();
			
			// The transition controller receives the arrows so it can update them as the list
			// scrolls.
			if((transition instanceof TransitionController))
			{
				if(prevArrow!=null)
					((TransitionController)transition).setPrevArrow(prevArrow);
				if(nextArrow!=null)
					((TransitionController)transition).setNextArrow(nextArrow);				
			}
			// An arrow is shown only when the list has an item hidden in its direction, e.g. the
			// down arrow appears only if the last item is out of view.
			if(layout instanceof ListLayout)
			{ 
				
				if(prevArrow!=null)
					prevArrow.setVisible(((ListLayout) layout).isFirstOutOfView());
				if(nextArrow!=null)
					nextArrow.setVisible(((ListLayout) layout).isLastOutOfView());
				
				layout.focusItem(mainContainer.getBounds(), mainContainer.getFocusControl());
			}
			
			extrasOrEpisodeMenu = (isExtrasMenu() | isEpisodeMenu());
		
			if(extrasOrEpisodeMenu) 
				sfList = (ControlContainer) presentation.getControl(sfListID);
			
			if(extrasOrEpisodeMenu)
			{
				// Lets the transition controller report buttons before any of them has been shown.
				if(transition instanceof TransitionController)
					((TransitionController)transition).enableGettingButtonsBeforeFirstVisible(true);
			}
		}
		
		// Extras screens take their own branch and return early, so they never reach the alpha
		// reset at the end.
		if(this instanceof ExtrasMenuController)
		{
			LinkedList toDimedControls = new LinkedList();
			LinkedList AllControls = getMainContainerControls();
			for(int i =0; i < AllControls.size(); ++i)
			{
				Control c = (Control) AllControls.get(i);
				String ControlIDLow = c.getId();
				// A button is dimmed when its id is not an available playlist; an id starting with
				// "epl" in any case gets a second check with the playlist suffix appended and is
				// dimmed only if that also fails.
				if(!MenuUtility.isPlaylistAvailable(ControlIDLow))
				{
					
					if(ControlIDLow.toLowerCase().startsWith("epl"))
					{
						if(!MenuUtility.isPlaylistAvailable(ControlIDLow+MenuUtility.playlistSuffix))
						{
							toDimedControls.add(c);
						}
					}
					else
					{
						toDimedControls.add(c);
					}
				}						
			}
			
			// All screen controls plus the buttons, without their container, are passed to
			// setListAlpha with false.
			LinkedList remainingControls = new LinkedList(presentation.controls);
			remainingControls.addAll(getMainContainerControls());
			remainingControls.remove(getMainContainer());
			TierAnimator.setListAlpha(remainingControls, false);

			// Dimming sets alpha 0.3 on the normal and hover images and, when present, the pressed
			// image.
			if(makeButtonsDimmed)
			{
				for(int i=0; i < toDimedControls.size();++i)
				{
					boolean shouldBeDimmed = true;
					SkinnedWidget dimedCandidate = (SkinnedWidget) toDimedControls.get(i);
					if(shouldBeDimmed)
					{
						dimedCandidate.getNormalImage().setAlpha(0.3f);
						dimedCandidate.getHoverImage().setAlpha(0.3f);
						
						Drawable image = dimedCandidate.getPressedImage();
						if(image != null)
							image.setAlpha(0.3f);
					}
				}
			}
			return;
		}
		
		LinkedList toAnimateControls = new LinkedList();
		for(int i =0;i< presentation.controls.size();i++)
		{
			Control c = (Control) presentation.controls.get(i);
			if(!getMainContainerControls().contains(c))
				toAnimateControls.add(c);
		}
		// Non-extras screens pass every top-level control to setListAlpha with false before the
		// tier animates in.
		TierAnimator.setListAlpha(presentation.controls, false);
	}
	
	protected ControlContainer getMainContainer() 
	{
		return sfList;
	}
	
	/**
	 * Returns true unless the instance is one of the five listed controller types, so
	 * ExtrasMenuController itself yields false here.
	 */
	private boolean isExtrasMenu() 
	{
		if(this instanceof ExtrasMenuController)
			return false;
		else if(this instanceof EpisodeMenuController)
			return false;
		else if(this instanceof SetupMenu)
			return false;
		else if(this instanceof SubmenuController)
			return false;
		else if(this instanceof SubtitleMenu)
			return false;
		return true;
	}
		
	private boolean isEpisodeMenu()
	{
		boolean result = false;
		if(this instanceof EpisodeMenuController)
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * This method checks if the background should be visible or not by cheking if the background of the parent is visible or not 
	 * @param show_hide_background
	 */
	protected void setBackgroundVisibility(boolean show_hide_background)
	{
		// The own background is first set to the requested state, then may be overridden from the
		// parent chain below.
		if ((background!=null))
		{
			background.setVisible(show_hide_background);
			
			// The loop climbs while the grandparent's controller is a MenuController, ending on
			// the highest screen of the menu chain, whose "bg" is then checked.
			Screen parent=presentation.getParentScreen();
			if(parent!=null)
			{
				while((parent.getParentScreen()!=null) && (((Screen)parent.getParentScreen()).getController() instanceof MenuController)) parent=(Screen)parent.getParentScreen();
				
				PresentationController parent_controller=(PresentationController) getParentController();
				if( (parent_controller!=null) && (parent_controller instanceof MenuController) )
				{
					Control parent_background=(Control)parent.getControl("bg");
					if(parent_background instanceof ArrowControl )
					{
						parentBackground=(ArrowControl)parent_background;
						if(show_hide_background)
						{
							// When asked to show, the own background shows only if the ancestor's
							// background is hidden, so two backgrounds are never shown at once; a
							// hide request stays a hide.
							show_hide_background=parentBackground.isVisible()==false;
						}
						
						background.setVisible(show_hide_background);
					}
				}
			}
		}
	}
	
	
    protected void openDraw(Object arg0, Object arg1) 
    {
    	// Requires getMainContainer to be a TransitionContainer, otherwise the cast fails.
    	Layout layout = ((TransitionContainer)getMainContainer()).getLayout();
    	String restoreID = (String)MenuUtility.savedMenus.get(presentation.getId());
    	
    	boolean isListMenu = layout instanceof ListLayout;
    	
    	super.openDraw(arg0, arg1);

    	// Reads the most recently saved menu id, so savedMenuOrder is expected to hold at least
    	// one entry.
    	String lastOpened = (String)MenuUtility.savedMenuOrder.get(MenuUtility.savedMenuOrder.size()-1);
     	// Only the newest extras or episode screen refocuses its first item, recentres when not
     	// every button fits, and then applies a transition from the selected button to the first
     	// visible one.
     	if(presentation.getId().equals(lastOpened) && extrasOrEpisodeMenu)
    	{
   			if(layout instanceof ListLayout)
    			layout.focusItem(getMainContainer().getBounds(), getMainContainer().getControlAt(0));

	    	if(isAllButtonsVisible() == false)
	    		centerButtonsOnOpen();

	    	LinkedList buttonsWhichAreVisibleAfterFullOpen =
	    			((TransitionController)((TransitionContainer)getMainContainer()).getTransition()).getVisibleButtons();
	    	
	    	if(buttonsWhichAreVisibleAfterFullOpen != null &&  buttonsWhichAreVisibleAfterFullOpen.size() > 0)
	    		((TransitionContainer)getMainContainer()).getTransition().applyTransition(
	    			getMainContainer().getBounds(),  
	    			getMainContainer().getControlAt(getMainContainer().getSelectedIndex())
	    			,(Control) buttonsWhichAreVisibleAfterFullOpen.get(0),layout);
    	}

		// Controls are faded to their default state after the positioning above.
		TierAnimator.fadeListDefault(presentation.controls,true);
		
    }
    
    protected void startKeyHoldTimer(Object setPC, Object lastKeyCode) 
    {
    	// The lock keeps this in step with navigateToControl, onHoldTimerTick and onUnload, which
    	// read and reset the same hold state.
    	synchronized (this) 
    	{
    		// A second call while a hold is already running does nothing, so the timer thread is
    		// started once per hold.
    		if(!enableHoldAnimation)
    		{
    			int Nd = 0;
    			
    			ControlContainer mainContainer = (ControlContainer) getMainContainer ();
    			// Settings are set for list layouts and for containers that are not
    			// TransitionContainers; a TransitionContainer with another layout keeps the
    			// previous tick duration and redraw flag.
    			if(mainContainer instanceof TransitionContainer)
    			{
    				Layout layout = ((TransitionContainer)mainContainer).getLayout();
    				if(layout instanceof ListLayout)
    				{
    					isRequireDrawOnHold = true;
    		    		keyReleaseTimerTickDuration = 15;
    				}
    			}
    			else
    			{
		    		isRequireDrawOnHold = true;
		    		keyReleaseTimerTickDuration = 15;
    			}
	    		enableHoldAnimation = true;
	    		holdTimerThread.start(this);
    		}
    	}
    }
    
    /**
     * Subclasses fill both maps through GenerateControlsInfo; overriding this method without
     * calling it leaves the maps null.
     */
    protected void initializeHashmaps() 
    {
    	mControlGroupsMap = new HashMap();
    	mControlInfoMap = new HashMap ();
    	
    	GenerateControlsInfo();
    }
    
    protected void openFromChild(Object sender, Object lastkey) 
    {
    	// The animated set is all screen controls minus the background, button container and
    	// arrows; its first remaining element is treated as the header.
    	LinkedList toAnimControls = new LinkedList(presentation.controls);
    	
    	toAnimControls.remove(background);
    	removeButtonsAndArrowsFromList(toAnimControls);
    	
    	Control mainHeader =null;
    	if ((toAnimControls==null) || (toAnimControls.size() < 1)) {}
    	else 
    		mainHeader = (Control) toAnimControls.get(0);
    	
    	// "dontAnimate" comes from closeParent when a child closes its parent without a
    	// transition.
    	if(!"dontAnimate".equals(lastkey))
    	{
    		TierAnimator.animateTierWithFlag(getVisibleButtonsList(),getArrowsList(), true,animationDisplacement, toAnimControls , true, 2, true, mainHeader);
    	}
	}

    /**
     * Builds the arrow list passed to TierAnimator, leaving out missing arrows; it is empty when
     * neither exists.
     */
    protected LinkedList getArrowsList() 
    {
		LinkedList arrowsList = new LinkedList();
		if(prevArrow!=null)
			arrowsList.add(prevArrow);
		if(nextArrow!=null)
			arrowsList.add(nextArrow);
		
		return arrowsList;
	}


	protected void openFromParent(Object sender, Object lastkey) 
    {
    	// The list keeps the header controls; the buttons and arrows are passed to TierAnimator
    	// separately.
    	LinkedList toAnimControls = new LinkedList(presentation.controls);
    	
        removeButtonsAndArrowsFromList(toAnimControls);
    	
    	EventBus parentPresentation = (EventBus) presentation.getParentScreen();

        // True unless the parent screen's controller is itself a menu, i.e. this is the first tier
        // above a non-menu screen.
        boolean parentIsMain = true;
        
    	if ((parentPresentation!=null) && (parentPresentation.getController() instanceof MenuController))
			parentIsMain=false;

		// Every control except those with ids "label", "bg" and "episodethumbnail" (ignoring case)
		// is made fully opaque before animating.
		for(int i=0;i<presentation.controls.size();i++)
		{
			Control b = (Control)presentation.controls.get(i);
			if(!b.getId().toLowerCase().equals("label")  &&  (!b.getId().toLowerCase().equals("bg"))  &&  (!b.getId().toLowerCase().equals("episodethumbnail")) ) 
				b.setAlpha(1.0f);
		}
    	
		Control mainHeader = null;
		// The header is taken out of the list and starts transparent, so TierAnimator can bring it
		// in separately.
		mainHeader = getheader(toAnimControls, true);
		
		if(mainHeader!=null)
			mainHeader.setAlpha(0.0f);
		
		Layout layout = ((TransitionContainer)getMainContainer()).getLayout();
		// Submenus and subtitle menus focus their first item, recentre when some buttons are
		// hidden, then apply a transition to the first visible button; extras menus keep their
		// layout; any other menu just recentres.
		if (this instanceof SubmenuController || this instanceof SubtitleMenu) // subMenu or subtileMenu
		{
			if(layout instanceof ListLayout)
				layout.focusItem(getMainContainer().getBounds(), getMainContainer().getControlAt(0));
				// we focus the first item in this menu
				
			if(isAllButtonsVisible() == false)
				centerButtonsOnOpen();

			LinkedList buttonsWhichAreVisibleAfterFullOpen =
					((TransitionController)((TransitionContainer)getMainContainer()).getTransition()).getVisibleButtons();
			
			if(buttonsWhichAreVisibleAfterFullOpen != null &&  buttonsWhichAreVisibleAfterFullOpen.size() > 0)
			{
				((TransitionContainer)getMainContainer()).getTransition().applyTransition(
					getMainContainer().getBounds(), 
					getMainContainer().getControlAt(getMainContainer().getSelectedIndex())
					,(Control) buttonsWhichAreVisibleAfterFullOpen.get(0),layout);
			}
		}
		else if (this instanceof ExtrasMenuController)
		{
			// do nothing for this extras menu
		}
		else
		{
			centerButtonsOnOpen();
		}
		
    	// The tier slides in by animationDisplacement, with the arrows and header passed
    	// separately from the other controls.
    	TierAnimator.animateTier(getVisibleButtonsList(), getArrowsList() ,true,animationDisplacement, toAnimControls , 1, parentIsMain, mainHeader);

	}
    
    private void centerButtonsOnOpen()
    {
    	ControlContainer mainContainer = (ControlContainer) getMainContainer ();
 		
    	// Acts only for a list layout: the focused control is brought into view, then a transition
    	// controller moves from item 0 to it.
    	if(mainContainer instanceof TransitionContainer)
    	{
    		Transition transition = ((TransitionContainer)mainContainer).getTransition();
    		Layout layout = ((TransitionContainer)mainContainer).getLayout();
	    	if(layout instanceof ListLayout) 
	    	{
	    		layout.focusItem(mainContainer.getBounds(), mainContainer.getFocusControl());
				
				if((transition instanceof TransitionController))
				{
					transition.applyTransition(mainContainer.getBounds(), 
							mainContainer.getControlAt(0)
							,mainContainer.getFocusControl(),layout);
				}
	    	}
    	}
    }
    
    /**
     * Returns true only for a list layout whose visible count equals the item count, e.g. 4 items
     * and 4 visible; a null container or other layout yields false.
     */
    private boolean isAllButtonsVisible()
    {
    	boolean allButtonsVisible = false;
    	
    	ControlContainer mainContainer = (ControlContainer) getMainContainer ();
    	if(mainContainer!=null && mainContainer instanceof TransitionContainer)
    	{
    		int numOfItems = mainContainer.getItems().size();
			Layout layout = ((TransitionContainer)mainContainer).getLayout();
			if(!(layout instanceof ListLayout))
				return false;
			int numOfVisible = ((ListLayout) layout).getVisibleCount();
			if(numOfItems == numOfVisible)
				allButtonsVisible = true;    		
    	}
    	return allButtonsVisible;
    }

    protected LinkedList getVisibleButtonsList()
    {
    	LinkedList visibleButtonsList = new LinkedList();
    	for(int i=0;i<getMainContainerControls().size();i++)
    	{
    		Drawable mainControl = (Control) getMainContainerControls().get(i);
    		// A button counts as visible when y >= 0 and its bottom is not below the
    		// container height. With height 400, a button at y 350 with height 50 is included,
    		// since 400 is not less than 400.
    		if((getMainContainer().getBounds().height>=mainControl.getY() + mainControl.getBounds().height) && (mainControl.getY()>=0))
    		{
    			visibleButtonsList.add(mainControl);
    		}
    	}
    	return visibleButtonsList;
    }

    
    protected void onKeyPressed(Object ctrl, Object event) 
    {
    	// Keys are ignored while another screen has focus.
    	if (!presentation.isFocused())
    		return;

    	KeyEvent ke=(KeyEvent)event;
		switch(ke.getKeyCode())
		{
			case KeyEvent.VK_LEFT:
				// Left closes this screen.
				ScreenManager.getInstance().closeScreenFrom(presentation,presentation,null,false);
				break;

			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
		    	// Up and down start the hold timer so onHoldTimerTick can repeat the move while
		    	// the key is held.
		    	startHoldTimer(ctrl, event);
				break;
				
			case KeyEvent.VK_RIGHT:
				openMenuBecauseOfNavKey(event);
				break;
				
			default:
				break;
		}
    }
    
    protected void openMenuBecauseOfNavKey(Object event)
    {
    	// Takes the selected button from the container; a null container fails here.
    	ControlContainer mainContainer = (ControlContainer) getMainContainer ();
    	Control selectedControl = (Control) mainContainer.getControlAt(
    			mainContainer.getSelectedIndex());
    	
    	String id = selectedControl.getId();
    	// An id in the groups map opens a submenu only when its group is "OPEN_MENU_GROUP", using
    	// the menu name stored under the same id in the info map; other groups do nothing, and an
    	// unmapped id closes back to the first tier.
    	if(mControlGroupsMap.containsKey(id))
    	{
	    	String group = (String) mControlGroupsMap.get(id);
	    	if(group.equals("OPEN_MENU_GROUP"))
	    	{
	    		Tracker.trackActivate();
	    		String menu = (String) mControlInfoMap.get(id);
	    		openSubmenuFromRightKey(menu, selectedControl,event);
	    	}
    	}
    	else
    	{
    		closeSubTierReturnToFirstTier();
    	}
	}
    
    protected  void openSubmenuFromRightKey(String menu, Object obj, Object event)
    {
    	// Subclasses can override this to open a submenu another way.
    	MenuUtility.openMenuItem(menu, presentation, obj,event);
    }


    /**
     * Hook for subclasses to fill mControlGroupsMap and mControlInfoMap; the base version adds
     * nothing, so the right key then always closes to the first tier.
     */
    protected void GenerateControlsInfo() 
    {
    		
    	}	

    public Control navigateToControl(Control control,int key) 
    {
    	synchronized (this) 
    	{
			// While a hold is starting or running the focus does not move; the timer ticks do the
			// stepping instead.
			if(startHoldTimer!=null)
				if(startHoldTimer.isRunning())   return control;
    		
    		if(enableHoldAnimation)    return control;
    		
    		// Down on the last item returns null after closing back to the first tier, instead of
    		// wrapping or staying put.
    		if(shouldCloseMenu(key))    
    		{
    			closeSubTierReturnToFirstTier();
    			return null;
    		}
    		
    		return super.navigateToControl(control,key);
    	}
    }
    
    private void closeSubTierReturnToFirstTier() 
    {
    	// The header is removed from the list and passed to TierAnimator separately;
    	// parentBackground is added so it animates out with this tier.
    	LinkedList list = new LinkedList(presentation.controls);
    	
    	removeButtonsAndArrowsFromList(list);
    	
    	Control mainHeader =null;
    	mainHeader = (Control) getheader(list, true);

    	if(parentBackground!=null)
    		list.add(parentBackground);
    	
    	TierAnimator.animateTier(getVisibleButtonsList(),getArrowsList(), false, animationDisplacement, list, 1, true, mainHeader);
    	
    	// "no" tells onFocus and onUnload on the closed screens to skip their own animations,
    	// since the tier is animated out above.
    	String lkey="no"; // close the subtier without coming to this menu
    	
    	Screen newCurrent = ScreenManager.getInstance().getScreen(MenuNames.FIRST_TIER_MENU);
    	
    	// Each pass closes the current screen toward the first-tier menu until that menu is
    	// current; the loop relies on every close changing the current screen.
    	while( ScreenManager.getInstance().getCurrentScreen().getId() !=  MenuNames.FIRST_TIER_MENU) 
    	{
    		Screen crntScreen = ScreenManager.getInstance().getCurrentScreen();
    		ScreenManager.getInstance().closeScreenFrom(crntScreen,newCurrent,lkey,false); 
    	}
	}

    /**
     * Returns null when there is no parent screen.
     */
    private PresentationController getParentController()
    {
    	PresentationController parent_controller=null;
    	EventBus parentPresentation = (EventBus) presentation.getParentScreen();
    	if(parentPresentation!=null)
    	{
    		parent_controller=(PresentationController) parentPresentation.getController();
    	}
    	return parent_controller;
    }

    /**
     * Returns null when either the parent or grandparent screen is missing.
     */
    private Screen getGrandParentPresentation()
    {
    	Screen parent_presantion = null;
    	Screen parentPresentation = (Screen) presentation.getParentScreen();
    	if(parentPresentation!=null)
    	{
    		parent_presantion = parentPresentation.getParentScreen();
    	}
    	return parent_presantion;
    }
    private PresentationController getGrandParentController()
    {
    	PresentationController parent_controller=null;
    	Screen parentPresentation = (Screen) getGrandParentPresentation();
    	if(parentPresentation!=null)
    	{
    		parent_controller=(PresentationController) parentPresentation.getController();
    	}
    	return parent_controller;
    }
    

    
    /**
     * The method checks the parameters of the key event pressed 
     * if down is pressed and the current selected index is not the last index
     * then the menu must not be closed 
     * @param _KeyCode the key code pressed
     * @return true if menu should be closed 
     */
    protected boolean  shouldCloseMenu(int _KeyCode) 
    {
    	ControlContainer mainContainer = (ControlContainer) getMainContainer ();
    	int selectedIndex = mainContainer.getSelectedIndex();
    	
    	// Only down closes, and only on the last item: with 5 items, index 4 gives 4+1<5 false so
    	// it closes, while index 3 stays open.
    	boolean shouldClose = (_KeyCode==KeyEvent.VK_DOWN);
    	int numItems = mainContainer.getItems().size();
    	if(shouldClose && selectedIndex+1<numItems)
    		shouldClose = false;
    	
    	return shouldClose;
    }
    
    /**
     * Only menu parents are closed; the lastkey tells the parent's handlers whether this child or
     * a non-animated close caused it.
     */
    protected void closeParent(Screen p_screen,boolean fromChild)
    {
    	if(p_screen!=null)
    	{
    		if( (p_screen.getController() instanceof MenuController))
    		{
    			if(fromChild)
    				ScreenManager.getInstance().closeScreenFrom(p_screen,presentation,"fromChild",false); 
    			else
    				ScreenManager.getInstance().closeScreenFrom(p_screen,presentation,"dontAnimate",false); 
    		}
    	}
    }

    public void onHoldTimerTick(int counter) 
    {
		if (!presentation.isFocused()) 
			return;

		synchronized (this) 
		{
			// Steps only on ticks that are multiples of the duration, e.g. 15 gives ticks 0, 15
			// and 30; the duration must not be 0.
			if (enableHoldAnimation && counter % keyReleaseTimerTickDuration == 0) 
			{
				ControlContainer mainContainer = (ControlContainer) getMainContainer();
				if (mainContainer != null) 
				{
					if (lastKeyPressed == KeyEvent.VK_DOWN) 
					{
						// Holding down on the last item closes this screen instead of moving
						// further.
						if (getMainContainer().getSelectedIndex() == getMainContainer().getItems().size() - 1) 
							ScreenManager.getInstance().closeScreenFrom(presentation, presentation, null, false);
						else 
						{
							mainContainer.selectNext(lastKeyPressed);
							
							// A redraw is requested only when the duration is above 1.
							if (keyReleaseTimerTickDuration > 1)     
								Renderer.getInstance().refresh();
						}
					} 
					else if (lastKeyPressed == KeyEvent.VK_UP) 
					{
						mainContainer.selectPrevious(lastKeyPressed);

						if (keyReleaseTimerTickDuration > 1)    
							Renderer.getInstance().refresh();
					}
				}
			}
		}
	}
	 
    protected void onFocus(Object sender, Object lastkey) 
    {
		// Unless closing came with "no", a first button at alpha 0 means the tier was animated
		// out, so it is animated back in; this expects at least one button.
		if(!"no".equals(lastkey))
		{
			LinkedList buttons = getMainContainerControls();
			Control firstControl = (Control) buttons.get(0);
			if(firstControl.getAlpha() == 0.0f)
			{
				openFromChild(sender,lastkey);
			}
		}
		
    	// The selected button is re-marked as the current choice and the menu path is sent to the
    	// app log on every focus.
    	MenuUtility.resetCurrentChoice(
    			(SkinnedWidget)
    			getMainContainer().getControlAt(getMainContainer().getSelectedIndex()),
    			sender, lastkey, presentation);
    	
    	VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName));
	}
	
    public void onUnfocus(Object sender, Object lastkey) 
	{
    	// Everything but the buttons, arrows and background slides out; getheader with false takes
    	// the first remaining control as header unless it is the episode thumbnail.
    	LinkedList toAnimateControls = new LinkedList(presentation.controls);
    	removeButtonsAndArrowsFromList(toAnimateControls);
    	toAnimateControls.remove(background);
    	
		Control mainHeader =null;
    	mainHeader = (Control) getheader(toAnimateControls,false);
    	
    	TierAnimator.animateTier(getVisibleButtonsList(),getArrowsList(), false, animationDisplacement, toAnimateControls , 2, false, mainHeader);
	}
	
	/**
	 * Removing the container removes the buttons too, since they live inside it; callers then pass
	 * them again through getVisibleButtonsList.
	 */
	private void removeButtonsAndArrowsFromList(LinkedList toAnimateControls)
	{
    	toAnimateControls.remove(getMainContainer());
    	if(prevArrow!=null)
    		toAnimateControls.remove(prevArrow);
    	if(nextArrow!=null)
    		toAnimateControls.remove(nextArrow);
	}

	protected void onUnload(Object sender, Object lastkey) 
    {
    	Screen parentPresentation = (Screen) presentation.getParentScreen();
    	
    	PresentationController parentController = getParentController();
    	Screen grandParentPresentation = getGrandParentPresentation();
    	PresentationController grandParentController = getGrandParentController();
    	
    	// True when the parent's controller is MainMenuController; the grandparent flag is set the
    	// same way.
    	boolean parentIsNotMenu = (parentController instanceof MainMenuController); 
    	boolean grandParentIsNotMenu = (grandParentController instanceof MainMenuController);
    	
		// The animation block is skipped only when lastkey is "dontAnimate" and the parent or
		// grandparent is a MainMenuController; otherwise it runs.
		if( (parentPresentation == null || !"dontAnimate".equals(lastkey) || ! parentIsNotMenu) && 
			(grandParentPresentation==null || !"dontAnimate".equals(lastkey) || !grandParentIsNotMenu) )
    	{
			// hide the visible controls of the parent screens instead of animating this tier out
			if(parentPresentation!=null && setParentBGInvisible && !parentIsNotMenu)
			{
				setParentBGInvisible=false;
				
				LinkedList controls=getAllVisibleControls(parentPresentation);
					
				if("no".equals(lastkey)==false)
				{
					TierAnimator.hideList(controls);
				}
			}
			else
			{
    		Control mainHeader =null;
    		LinkedList list = new LinkedList(presentation.controls);
    		removeButtonsAndArrowsFromList(list);
    		mainHeader = getheader(list,true);
    		
    		// On "no" the default slide-out is skipped, since closeSubTierReturnToFirstTier has
    		// already animated the tier.
    		boolean isSpecial = "no".equals(lastkey);
    		
    		if(isSpecial)
    		{
	    		if(!parentIsNotMenu && parentBackground!=null)
	    			list.add(parentBackground);
    		}
    		
    		boolean needToAnimateDefault = !isSpecial;

    		if (needToAnimateDefault) 
    			TierAnimator.animateTier(getVisibleButtonsList(), getArrowsList() ,false, animationDisplacement, list, 1, parentIsNotMenu, mainHeader);
			}
    	}
    	
    	// Hold state is always cleared, even when no animation ran, so a closed screen leaves no
    	// running timers.
    	synchronized (this) 
    	{
    		holdTimerThread.stop();
    		if(startHoldTimer!=null)
    		{
    			startHoldTimer.stop();
    			startHoldTimer = null;
    		}
    		enableHoldAnimation=false;
    		lastKeyPressed=-1;
    	}
    }
    
    
	/**
	 * Collects visible controls from each menu screen going up the chain, then every control,
	 * visible or not, of the first ancestor whose controller is not a menu; the chain is expected
	 * to reach such a screen.
	 */
	private LinkedList getAllVisibleControls(Screen poPresentation) 
	{
		LinkedList controls=new LinkedList();
		Screen oScreen=poPresentation;
		if(oScreen!=null)
		{
			while( (oScreen!=null) && (oScreen.getController() instanceof MenuController))
			{
				for(int i=0;i<oScreen.controls.size();i++)
				{
					if(((Control)oScreen.controls.get(i)).isVisible())
						controls.add(oScreen.controls.get(i));
				}
				oScreen=oScreen.getParentScreen();
			}
		}
		
		for(int i=0;i<oScreen.controls.size();i++)
			controls.add(oScreen.controls.get(i));
		
		return controls;
	}

	
	
	/**
	 * Hides every visible control of the given screen.
	 */
	private void hideVisibleControls(Screen poPresentation) 
	{
		for(int i=0;i<poPresentation.controls.size();i++)
		{
			Drawable control=(Control) poPresentation.controls.get(i);
			if(control.isVisible())
				control.setVisible(false);
		}
	}

	/**
	 * With all set, the header is the last control that is neither the background nor
	 * "episodeThumbnail", e.g. [title, bg, episodeThumbnail] gives title; without it, only the
	 * first control is checked. A header that is found is removed from the caller's list.
	 */
	private Control getheader(LinkedList cont,boolean all)
	{
		Control header = null;
		
		if(all)
		{
			for(int i=0; i< cont.size();++i)
			{	
				Control tmp = (Control) cont.get(i);
				if(tmp == background || tmp.getId().equals("episodeThumbnail"))
					continue;

				header = tmp;
			}
		}
		else
		{
			if ((cont==null) || (cont.size() < 1)) {}
	    	else
			{
	    		Control tmp = (Control) cont.get(0); 
	    		if(!tmp.getId().equals("episodeThumbnail"))
	    			header = tmp;
			}
		}
		if(header!=null)
			cont.remove(header);
		return header;
	}
}
