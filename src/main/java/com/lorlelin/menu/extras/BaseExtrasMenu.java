/*
 * Runs the open and close fades and the paging arrows for list menus whose main container is a
 * TransitionContainer. Opening first calls updateList, which puts the selected child back in the
 * layout and hands the arrows and time box to a PageTransition. openFromParent then fades the
 * parent screen's controls with false and this screen's controls with true, sometimes adding the
 * first tier menu's right bar. Unloading runs the exit fade unless told not to, then clears the
 * hold timers while holding this object's lock.
 */
package com.lorlelin.menu.extras;

import app.core.AppConfig;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.widget.ArrowControl;
import app.ui.widget.ControlContainer;
import app.ui.widget.Control;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.Setting;
import com.lorlelin.value.StringHolder;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.animation2.PageAnimations;
import com.lorlelin.m.paging.PageTransition;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Base class for extras menu controllers that show a list with arrows.
 */
public abstract class BaseExtrasMenu extends BaseMenuController {

    /**
     * IDs used to look up the next and previous page arrows in the presentation; subclasses read
     * them in their own control lookup.
     */
    protected String rightArrowID = "downArrow";
    protected String leftArrowID  = "upArrow";

    /**
     * Looks up the list arrows and the main list container.
     */
    public void showHideArrowsBasedonVisibleButtons() {
        // The arrows are stored in inherited fields, which updateList later passes to the
        // PageTransition.
        rightArrow = (ArrowControl) presentation.getControl(rightArrowID);
        leftArrow = (ArrowControl) presentation.getControl(leftArrowID);

        // If either arrow is missing the method ends here, and the fields keep whatever the lookup
        // returned, which may be null.
        if(null==rightArrow || null==leftArrow){
            return;
        }else{
            ControlContainer tengineContainer = getMainContainer();
            if(!(tengineContainer instanceof TransitionContainer)){
                return;
            }else{
                TransitionContainer	tContianer = (TransitionContainer)tengineContainer;
            }
        }
    }

    /**
     * Applies the exit animation unless told not to, then stops the hold timers.
     */
    protected void onUnload(Object screen, Object args) {
        // The string "no" skips the exit fade entirely, but the hold timers below are still
        // stopped.
        if (!"no".equals(args)) {
            boolean doWithdrawnAnimation = true;
            // A StringHolder argument still fades this screen's controls but always leaves the
            // right bar out.
            if(args instanceof StringHolder){
                doWithdrawnAnimation = false;
            }else{
                // sub menus of the extras menu skip the withdraw animation
                if(screen instanceof Screen && isExtrasSubTier((Screen)screen)){
                    doWithdrawnAnimation = false;
                }
            }
            applyExitAnimation(doWithdrawnAnimation);
        }
        // This block runs whether or not a fade was applied. startHoldTimer is set to null after
        // stopping, so the next unload skips it.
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
    /**
     * updateList runs before the inherited drawing, so the layout and arrows are ready first.
     */
    protected void openDraw(Object parentScreen, Object feedbackEventObj) {
        updateList();
        super.openDraw(parentScreen, feedbackEventObj);
    }

    /**
     * The parent controls to fade out depend on two things. With menu state active, they are the
     * parent's controls, or nothing if the parent is the first tier menu. With it inactive, they
     * are the FeatureBonusMenu's featured controls when the parent is the first tier menu, and the
     * parent's controls otherwise.
     */
    protected void openFromParent(Object parentScreen, Object feedbackEventObj) {
        updateList();
        LinkedList smallMainItems = new LinkedList();
        LinkedList item = new LinkedList();
        if(MenuUtility.isMenuStateActive()){
            if(!presentation.getParentScreen().getId().equals(MenuNames.FIRST_TIER_MENU)){
                smallMainItems = new LinkedList(presentation.getParentScreen().controls);
            }
        }else{
            if(presentation.getParentScreen().getId().equals(MenuNames.FIRST_TIER_MENU)){
                FeatureBonusMenu controller = (FeatureBonusMenu) ScreenManager.getInstance().getScreen(
                        MenuNames.FIRST_TIER_MENU).getController();
                smallMainItems = controller.getFeaturedContainerControls();
            }else{
                smallMainItems =
                        new LinkedList(presentation.getParentScreen().controls);
            }
        }
        // The right bar is left out of the fade-in when the Setting names this screen
        // or when coming from the extras menu.
        boolean containItem=true;
        // containItem can only become false when the feedback object is a Setting.
        if(feedbackEventObj instanceof Setting){
            if(((Setting) feedbackEventObj).title.equals(presentation.getId())){
                containItem = false;
            }else if((parentScreen instanceof Screen)
                    && ((Screen) parentScreen).getId().equals(MenuNames.EXTRAS_MENU)){
                containItem = false;
            }
        }
        Control rightbarControl = getBingeRightBar();
        if (rightbarControl != null){
            // Example: with menu state inactive, SHOW_RIGHT_BAR_IN_AO true and the current screen
            // SCENES_TIMELINE, the bar is shown. SHOW_RIGHT_BAR_IN_AO_SF alone also shows it.
            boolean visable = (MenuUtility.isMenuStateActive() 
                    || (MenuUtility2.SHOW_RIGHT_BAR_IN_AO 
                            && inSetupOrScenMenus()
                            )) || MenuUtility2.SHOW_RIGHT_BAR_IN_AO_SF;
            rightbarControl.setVisible(visable);
            if(visable && containItem){
                item.add(rightbarControl);
            }
        }
        item.addAll(getControlsNoPCBackground());

        // The incoming controls are set to their starting state before the parent's controls fade,
        // and only then faded in.
        PageAnimations.applyItemState(item, false);
        // An empty parent list skips the fade-out call.
        if(smallMainItems.size() != 0){
            PageAnimations.fadeItemsDefault(smallMainItems, false);
        }
        PageAnimations.fadeItemsDefault(item, true);
    }
    /**
     * True only when the current screen is the audio, subtitle or scenes timeline menu.
     */
    private boolean inSetupOrScenMenus(){
        String audio_menu = MenuNames.AUDIO_MENU;
        String subtitle_menu = MenuNames.SUBTITLE_MENU;
        String scenes_timeline = MenuNames.SCENES_TIMELINE;
        String currentId = ScreenManager.getInstance().getCurrentScreen().getId();
        if(currentId.equals(audio_menu) ||
                currentId.equals(subtitle_menu) ||
                currentId.equals(scenes_timeline)){
            return true;
        }
        return false;
    }
    /**
     * True only when the current screen is the extras menu.
     */
    private boolean inSFMenus(){
        String extras_menu = MenuNames.EXTRAS_MENU;
        String currentId = ScreenManager.getInstance().getCurrentScreen().getId();
        String parentScreenName = ScreenManager.getInstance().getCurrentScreen().getParentScreen().getId();
        if(currentId.equals(extras_menu)){
            return true;
        }
        return false;
    }
    /**
     * The right bar joins the fade only when the withdraw fade is requested, the bar exists, and
     * either SHOW_RIGHT_BAR_IN_AO_SF is off or menu state is active. It is then hidden, and it is
     * faded only if the visibility rule without the SF flag holds. Every control of this screen,
     * including the PC background, fades out.
     */
    protected void applyExitAnimation(boolean doWithdrawnAnimation) {
        LinkedList disapearItems = new LinkedList();
            if(doWithdrawnAnimation){
                Control rightbarControl = getBingeRightBar();
                if(rightbarControl!=null &&
                        (!MenuUtility2.SHOW_RIGHT_BAR_IN_AO_SF || MenuUtility.isMenuStateActive())){
                    boolean visable = (MenuUtility.isMenuStateActive() || (MenuUtility2.SHOW_RIGHT_BAR_IN_AO && inSetupOrScenMenus()));
                    rightbarControl.setVisible(false);
                    if(visable){
                        disapearItems.add(rightbarControl);
                    }
                }
            }
        disapearItems.addAll(presentation.controls);
        PageAnimations.fadeItemsDefault(disapearItems, false);
    }
    /**
     * Puts every control except the PC background into its default state, so the later fade-in
     * starts from it.
     */
    protected void prepControlsForFade() {
    	 PageAnimations.resetItemsDefault(getControlsNoPCBackground());
    }

    /**
     * Returns the first tier menu's right bar while that screen is on the stack or current,
     * otherwise null.
     */
    private Control getBingeRightBar(){
        Control rightbar = null;

        Screen bingeRoot = ScreenManager.getInstance().getScreen(MenuNames.FIRST_TIER_MENU);
        if (bingeRoot != null) {
            // The stack check finds the first tier menu while it sits below the current screen.
            if(ScreenManager.getInstance().getScreenStack().contains(bingeRoot) || 
                    MenuNames.FIRST_TIER_MENU.equals(ScreenManager.getInstance().getCurrentScreen().getId())){
                 rightbar = bingeRoot.getControl("right_bar");
            }
        }
        return rightbar;
    }
    /**
     * The walk starts at the screen's parent, so a screen that is itself the extras menu does not
     * count. A screen with no parent gives false.
     */
    private boolean isExtrasSubTier(Screen screen){
        boolean flag = false;
    
        while((screen.getParentScreen()!=null) ){
            if(screen.getParentScreen().getId().equals(MenuNames.EXTRAS_MENU)){
                flag =true;
                break;
            }else{
                screen = screen.getParentScreen();
            }
        }
        return flag;
    }
    /**
     * Keeps presentation order and drops the PC background only when running on PC.
     */
    private LinkedList getControlsNoPCBackground(){
        LinkedList controls = new LinkedList();
        for(Iterator it = presentation.controls.iterator();it.hasNext();){
            Control control = (Control)it.next();
            if(AppConfig.isOnPC &&control.getId().equals("_pcBG_99102")){
                continue;
            }
            controls.add(control);
        }
        return controls;
    }
    /**
     * Needs getMainContainer to return the list, which for subclasses means their controls are
     * already looked up.
     */
    public void updateList(){
        ControlContainer container = getMainContainer();
        // The selected child, when the layout lacks it, is put right after the previous selection
        // before the transition lays them out.
        if (container != null && container instanceof TransitionContainer
                && !((TransitionContainer) container).getLayout().getItems().contains(container.getSelectedChild())) {
            ((TransitionContainer) container).getLayout().insertAfter(container.getPreviousSelection(),
                    container.getSelectedChild());
        }

        // Arrows and the time box are wired in only when present. Then the transition runs from
        // the previous selection to the selected child, with the selected child passed as both
        // target arguments.
        if (getMainContainer() instanceof TransitionContainer
                && ((TransitionContainer) getMainContainer()).getTransition() instanceof PageTransition) {
            if (rightArrow != null)
                ((PageTransition) ((TransitionContainer) getMainContainer()).getTransition())
                        .setNextArrow(rightArrow);
            if (leftArrow != null)
                ((PageTransition) ((TransitionContainer) getMainContainer()).getTransition())
                        .setPrevArrow(leftArrow);
            if (timeBox != null)
                ((PageTransition) ((TransitionContainer) getMainContainer()).getTransition())
                        .setTimeBox(timeBox);
            ((PageTransition) ((TransitionContainer) getMainContainer()).getTransition()).applyTransition(
                    getMainContainer().getPreviousSelection(),
                    getMainContainer().getSelectedChild(),
                    getMainContainer().getSelectedChild(),
                    ((TransitionContainer) getMainContainer()).getLayout());
        }
    }
    /**
     * Returns the last Control in child order whose alpha is not exactly zero. It returns null
     * when every child is transparent or none is a Control.
     */
    protected Control getBottonVisibleChild(TransitionContainer container){
        Iterator itervator = container.getChildren().iterator();
        Control childNeedsFocused=null;
        while(itervator.hasNext()){
            Object object = itervator.next();
            if(object instanceof Control){
                Control child = (Control)object;
                if(!(child.getAlpha()==0F)){
                    childNeedsFocused=child;
                }
                }
        }
        return childNeedsFocused;
    }

}
