/*
 * Drives a vertical button-list menu screen that can sit inside a chain of parent menus. onInit
 * wires the arrows to the list container's transition and layout, and openFromParent and openDraw
 * re-centre the focused button. Key presses and hold-timer ticks move focus, open submenus on the
 * right key, and close the screen on the left key or when moving down past the last button, which
 * also closes a parent menu. Focus, unfocus and unload run fades chosen by the data argument, and
 * unload stops the hold timers under the lock that navigation and ticks also take.
 */
package com.lorlelin.chapters2;

import app.ui.ScreenManager;
import app.ui.Screen;
import app.ui.controller.PresentationController;
import app.ui.tracking.Tracker;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.animation.Animations;
import com.lorlelin.carousel.layout.ListLayout;
import com.lorlelin.carousel.layout.TransitionController;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.menu.MenuUtility;

import java.awt.event.KeyEvent;
import java.util.LinkedList;

/**
 * Shared behaviour of menus that navigate a vertical list of buttons.
 */
public abstract class AbstractMenuController extends BaseMenuController {

    public static final int SecondTierAnimationShift = 100;

    /**
     * This screen's "bg" control, shown only while the topmost enclosing menu's background is
     * hidden so stacked menus draw one background; onUnfocus leaves it out of the fade.
     */
    private ArrowControl background;

    /**
     * The "bg" control of the topmost ancestor menu, filled in by setBackgroundVisibility when
     * that control is an ArrowControl.
     */
    private ArrowControl parentBackground = null;

    protected void onInit(Object originator, Object data) {
        super.onInit(originator, data);
        // Fetched before setBackgroundVisibility, which does nothing while this is null.
        background = (ArrowControl) presentation
                .getControl("bg");
        setBackgroundVisibility();
        ControlContainer container = getMainContainer();
        if (container instanceof TransitionContainer) {
            Transition transition = ((TransitionContainer) container)
                    .getTransition();
            Layout layout = ((TransitionContainer) container).getLayout();
            // Vertical arrow names are tried first and horizontal ones are the fallback, so up
            // pairs with left and down with right.
            Control uparrow = presentation.getControl("upArrow");
            Control downarrow = presentation.getControl("downArrow");
            if (uparrow == null) {
                uparrow = presentation.getControl("left_Arrow");
            }
            if (downarrow == null) {
                downarrow = presentation.getControl("right_Arrow");
            }
            // The up arrow becomes the transition's next arrow and the down arrow its previous
            // arrow.
            if (transition instanceof TransitionController) {
                if (uparrow != null) {
                    ((TransitionController) transition).setNextArrow(uparrow);
                }
                if (downarrow != null) {
                    ((TransitionController) transition).setPrevArrow(downarrow);
                }
            }
            // Each arrow shows only while items are scrolled out on its side: up when the last
            // item is out of view, down when the first is. The focused item is then brought into
            // the viewport.
            if (layout instanceof ListLayout) {
                if (uparrow != null) {
                    uparrow.setVisible(((ListLayout) layout)
                            .isLastOutOfView());
                }
                if (downarrow != null) {
                    downarrow.setVisible(((ListLayout) layout)
                            .isFirstOutOfView());
                }
                layout.focusItem(container.getViewport(), container.getFocusedControl());
            }
        }
        Animations.collapseList(presentation.controls);
    }

    protected void openFromParent(Object originator, Object data) {
        // Centring runs before the base open so the list starts at the focused button.
        centerButtonsOnOpen();
        super.openFromParent(originator, data);
    }

    protected void setBackgroundVisibility() {
        if (background != null) {
            Screen parentScreen = presentation.getParentScreen();
            // Acts only when the direct parent is a menu; the loop climbs while the next parent is
            // also a menu. Example: with menus A > B > this, it stops at A.
            if (parentScreen != null && parentScreen.getController() instanceof AbstractMenuController) {
                while (true) {
                    if (parentScreen.getParentScreen() != null
                            && parentScreen.getParentScreen().getController() instanceof AbstractMenuController) {
                        parentScreen = parentScreen.getParentScreen();
                    } else {
                        break;
                    }
                }
                if (((PresentationController) parentScreen.getController()) instanceof AbstractMenuController) {
                    Control ctrl = parentScreen
                            .getControl("bg");
                    if (ctrl instanceof ArrowControl) {
                        parentBackground = (ArrowControl) ctrl;
                        // This background shows exactly when the ancestor's is hidden.
                        background.setVisible(!parentBackground.isVisible());
                    }
                }
            }
        }
    }

    protected void openDraw(Object originator, Object data) {
        super.openDraw(originator, data);
        Animations.setListOpacity(presentation.controls, true);
        centerButtonsOnOpen();
    }

    /**
     * Needs a ListLayout to focus; the transition from item 0 to the focused item runs only when
     * the transition is a TransitionController.
     */
    private void centerButtonsOnOpen() {
        ControlContainer container = getMainContainer();
        if (container instanceof TransitionContainer) {
            Transition transition = ((TransitionContainer) container)
                    .getTransition();
            Layout layout = ((TransitionContainer) container).getLayout();
            if (layout instanceof ListLayout) {
                layout.focusItem(container.getViewport(), container.getFocusedControl());
                if (transition instanceof TransitionController) {
                    transition.applyTransition(container.getViewport(), container
                            .getItemAt(0), container.getFocusedControl(), layout);
                }
            }
        }
    }

    protected void openFromChild(Object originator, Object data) {
        // Fades the controls back in when this screen returns from a child menu; onFocus calls it
        // unless its data is "no".
        Animations.fadeList(presentation.controls, true);
    }

    protected void onKeyPressed(Object originator, Object data) {
        // Ignored unless this screen has focus, so a child menu on top does not also react.
        if (!presentation.isFocused()) { return; }
        switch (((KeyEvent) data).getKeyCode()) {
        case KeyEvent.VK_LEFT: {
            // Left closes this screen with null data, so onUnload fades every control.
            ScreenManager.getInstance().closeScreenFrom(
                    this.presentation, this.presentation, null, false);
            break;
        }
        case KeyEvent.VK_RIGHT: {
            Control ctrl = getMainContainer().getFocusedControl();
            // Right acts only when the focused control is in the "OPEN_MENU_GROUP" group; its info
            // entry gives the menu name.
            String menuGroup = (String) getControlGroupFromMap(ctrl.getId());
            if (menuGroup != null && menuGroup.equals("OPEN_MENU_GROUP")) {
                String menuName = (String) getControlInfoFromMap(ctrl.getId());
                Tracker.trackActivate();
                MenuUtility.openMenuItem(menuName, this.presentation, ctrl,
                        data);
            }
            break;
        }
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN: {
            // Up and down only start the hold timer; focus moves through navigateToControl or,
            // while held, onHoldTimerTick.
            startHoldTimer(originator, data);
            break;
        }
        default:
            break;
        }
    }

    public Control navigateToControl(Control from, int direction) {
        // Shares the lock with onHoldTimerTick and onUnload so a step cannot interleave with a
        // hold tick or teardown.
        synchronized (this) {
            // While the hold timer is pending or the hold animation runs, focus stays put and the
            // timer does the moving.
            if (startHoldTimer != null && startHoldTimer.isRunning()) { return from; }
            if (enableHoldAnimation) { return from; }
            if (shouldCloseMenu(direction)) {
                closeParent();
                ScreenManager.getInstance().closeScreenFrom(
                        this.presentation, this.presentation, null, false);
                return from;
            }
            Control to = super.navigateToControl(from, direction);
            return to;
        }
    }

    /**
     * True only for the down key on the last item. With three items, index 2 gives 2 + 1 < 3
     * false, so it closes; index 1 gives 2 < 3, so it does not.
     */
    protected boolean shouldCloseMenu(int direction) {
        ControlContainer container = getMainContainer();
        int id = container.getFocusedIndex();
        boolean bRet = (direction == KeyEvent.VK_DOWN);
        if (bRet && (id + 1) < container.getItems().size()) {
            bRet = false;
        }
        return bRet;
    }

    protected void closeParent() {
        Screen parentScreen = presentation.getParentScreen();
        // Only a menu parent is closed, with "fromChild" as data so its onUnload takes that
        // branch.
        if (parentScreen != null && parentScreen.getController() instanceof AbstractMenuController) {
            ScreenManager.getInstance()
                    .closeScreenFrom(parentScreen, this.presentation,
                            "fromChild", false);
        }
    }

    public void onHoldTimerTick(int duration) {
        if (!presentation.isFocused()) { return; }
        synchronized (this) {
            // Acts only while the hold animation is on, on every keyReleaseTimerTickDuration-th
            // tick; with 3, durations 0, 3 and 6 move focus.
            if (enableHoldAnimation
                    && (duration % keyReleaseTimerTickDuration) == 0) {
                ControlContainer container = getMainContainer();
                if (container != null) {
                    if (lastKeyPressed == KeyEvent.VK_DOWN) {
                        // Holding down on the last item closes this screen; holding up has no
                        // matching close.
                        if (getMainContainer().getFocusedIndex() == (getMainContainer()
                                .getItems().size() - 1)) {
                            ScreenManager.getInstance().closeScreenFrom(
                                    this.presentation, this.presentation, null, false);
                        } else {
                            container.focusNext(KeyEvent.VK_DOWN);
                            // A repaint is requested only when the tick duration exceeds 1.
                            if (keyReleaseTimerTickDuration > 1) {
                                Renderer.getInstance().refresh();
                            }
                        }
                    } else if (lastKeyPressed == KeyEvent.VK_UP) {
                        container.focusPrevious(KeyEvent.VK_UP);
                        if (keyReleaseTimerTickDuration > 1) {
                            Renderer.getInstance().refresh();
                        }
                    }
                }
            }
        }
    }

    protected void onFocus(Object originator, Object data) {
        // "no" suppresses the fade-in; any other data, including null, runs it.
        if (!"no".equals(data)) {
            openFromChild(originator, data);
        }
        // Resets the choice on the focused item, then logs a menu path built from bdTrackName,
        // which subclasses set before calling onInit.
        MenuUtility
                .resetCurrentChoice((SkinnedWidget) getMainContainer()
                        .getItemAt(getMainContainer().getFocusedIndex()), originator,
                        data, presentation);
        VenueClientWrapper venueClientInstance = VenueClientWrapper
                .getInstance();
        venueClientInstance
                .sendAppLog(MenuUtility.getMenuPath(bdTrackName));
    }

    public void onUnfocus(Object originator, Object data) {
        // Works on a copy so removing the background leaves the presentation's own control list
        // intact.
        LinkedList exceptionsList = new LinkedList(presentation.controls);
        exceptionsList.remove(background);
        Animations.hideListFade(exceptionsList);
    }

    protected void onUnload(Object originator, Object data) {
        Screen parentScreen = presentation.getParentScreen();
        // "fromChild" fades only controls currently reporting not visible, "no" skips animation,
        // anything else fades every control.
        if ("fromChild".equals(data)) {
            LinkedList hidden = new LinkedList();
            for (int i = 0; i < presentation.controls.size(); i++) {
                if (!((Control) presentation.controls.get(i)).isVisible()) {
                    hidden.add(presentation.controls.get(i));
                }
            }
            Animations.hideListFade(hidden);
        } else if (!"no".equals(data)) {
            Animations.hideListFade(presentation.controls);
        }
        // Resets hold state so nothing carries over to the next use of the screen; -1 marks no key
        // held.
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
}
