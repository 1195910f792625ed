/*
 * Base for second-tier menus that slide and fade relative to their parent menu. Opening from the
 * parent and drawing both first update the arrows for the visible buttons. openDraw then either
 * drops all controls 100 down and hides them, or fades the parent's main controls and shows its
 * own. openFromChild moves the controls back up by 100 and fades the parent's controls again;
 * onFocus runs it unless its param is "no".
 */
package com.lorlelin.chapters;

import app.ui.EventBus;
import app.ui.widget.Control;
import app.ui.widget.SkinnedWidget;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.Setting;
import com.lorlelin.transition.Transitions;

public abstract class SecondTierMenu extends BaseMenuController {

    // Move the second tier up
    public static final int SecondTierAnimationShift = 100;

    protected void openFromParent( Object source, Object param) {
        this.showHideArrowsBasedonVisibleButtons();
        super.openFromParent(source, param);
    }

    protected void openDraw( Object source, Object param) {
        this.showHideArrowsBasedonVisibleButtons();
        super.openDraw(source, param);

        // A level-6 Setting decides the case by its data. Data other than Integer 2, including
        // null or a non-Integer, leaves the controls hidden 100 below their rest position. Data
        // equal to 2 fades in the parent's main controls and continues below.
        if (param instanceof Setting &&
            ((Setting)param).level == 6) {
            // This guy has some data
            if (!(((Setting)param).data instanceof Integer) ||
                ((Integer)((Setting)param).data).intValue() != 2) {
                // This is not specifically for us

                // Drop it down to match the transition
                for (int index = 0; index < presentation.controls.size(); index++) {
                    Control c = (Control)presentation.controls.get(index);
                    c.setY(c.getY()+100);
                    c.setOpacity(0.0f);
                }
                // Returning here skips the opacity reset below, so the controls stay transparent.
                return;
            } else {
                Transitions.fadeMenuWithFactor(((BaseMenuController)presentation.getParentScreen().getController()).getMainContainerControls(), true, MenuUtility.getMenuAlpha());
            }
        }
        
        // Ensure visibility
        Transitions.setListOpacity(presentation.controls, true);
    }

    protected void openFromChild( Object source, Object param) {
        this.showHideArrowsBasedonVisibleButtons();
        // Drop us down back to our resting spot
        Transitions.shiftListDefault(presentation.controls, -100);
        
        // Get what my parent is 
        EventBus parentPresentation = presentation.getParentScreen();
        if (parentPresentation != null) {
            Transitions.fadeMenuWithFactor(((BaseMenuController)parentPresentation.getController()).getMainContainerControls(), true, MenuUtility.getMenuAlpha());
        }
    }
    
    protected void onFocus( Object source, Object param) {
        if (!"no".equals(param)) {
            this.openFromChild(source, param);
        }
        // The main container's selected control must be a SkinnedWidget.
        SkinnedWidget selectedControl = (SkinnedWidget)this.getMainContainer().getControlAt(this.getMainContainer().getSelectedIndex());
        MenuUtility.resetCurrentChoice(selectedControl, source, param, presentation);
        // Logs the menu path on every focus.
        VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName));
    }

}
