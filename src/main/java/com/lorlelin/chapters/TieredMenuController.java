/*
 * Base for menus shown as stacked tiers. It keeps the parent screen and the grandparent screen and
 * animates them together with the current tier. onInit hides every control, records the tiers and
 * sets the arrows. openDraw then runs animateIntro, which handles the grandparent first, then the
 * parent, then this tier. When focus returns from a child, openFromChild shifts this tier back and
 * fades the parent in. A Setting argument at level 6 replaces the animated shifts and fades with
 * instant ones, and showingFourthTier decides whether lists are shown at that level.
 */
package com.lorlelin.chapters;

import app.ui.EventBus;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.SkinnedWidget;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.Setting;
import com.lorlelin.transition.Transitions;

public abstract class TieredMenuController extends BaseMenuController {
    protected Screen oneTierBackPresentation;
    protected Screen twoTiersBackPresentation;
    /**
     * Shift applied to the parent tier's list. The larger value of 128 is used when the parent is
     * itself a TieredMenuController.
     */
    protected int animationShift = 100;
    protected int animationShiftWhenParentIsThirdTier = 128;
    /**
     * Public so that child tiers can read it while animating this tier as their parent.
     */
    public Control downArrow;

    protected void onInit(Object sender, Object args) {
        this.downArrow = this.presentation.getControl("down_Arrow");        super.onInit(sender, args);
        // All controls start hidden and become visible only through the animations in animateIntro
        // or openFromChild.
        Transitions.hideAllItems(this.presentation.getControls());
        this.initTiers(args);
        this.showHideArrowsBasedonVisibleButtons();
    }

    protected void initTiers(Object args) {
        this.oneTierBackPresentation = this.presentation.getParentScreen();
        // getParentScreen is called on the parent here, so the parent screen must already exist.
        // The grandparent may be null, which animateIntro checks.
        this.twoTiersBackPresentation = this.oneTierBackPresentation.getParentScreen();
    }

    protected void openFromParent(Object sender, Object args) {
        this.animateIntro(true, args);
    }

    protected void animateIntro(boolean fromParent, Object args) {
        if(this.twoTiersBackPresentation != null) {
            this.animateTwoTiersBackPresentation(args);
        }

        if(this.oneTierBackPresentation != null) {
            this.animatePreviousTier(args);
        }

        this.animateCurrentTier(fromParent, args);
    }

    protected void animatePreviousTier(Object args) {
        // A tiered parent has its down arrow hidden and is shifted by 128 instead of 100.
        int shift = this.animationShift;
        BaseMenuController controller = (BaseMenuController)this.oneTierBackPresentation.getController();
        if(controller instanceof TieredMenuController) {
            ((TieredMenuController)controller).hideDownArrow();
            shift = this.animationShiftWhenParentIsThirdTier;
        }

        // At level 6, a tiered parent's list is shifted instantly and shown unless the setting
        // targets an AbstractMenu screen that this menu isn't. Any other args shift the list with
        // the default animation.
        if(args instanceof Setting && ((Setting)args).level == 6) {
            if(controller instanceof TieredMenuController) {
                Transitions.shiftListInstant(this.oneTierBackPresentation.controls, shift);
            }

            if(!this.showingFourthTier(args) || this instanceof AbstractMenu) {
                Transitions.showList(this.oneTierBackPresentation.controls);
            }
        } else {
            Transitions.shiftListDefault(this.oneTierBackPresentation.controls, shift);
        }

    }

    public void hideDownArrow() {
        this.hideArrow(this.downArrow);
    }

    protected void animateTwoTiersBackPresentation(Object args) {
        BaseMenuController controller = (BaseMenuController)this.twoTiersBackPresentation.getController();
        // A main menu selector grandparent is faded using the menu alpha. A tiered parent gets an
        // instant hide at level 6, with its down arrow set to 0 opacity, or a cross-fade
        // otherwise. Any other parent gets the default fade-out.
        if(controller instanceof MainMenuSelectorBase) {
            Transitions.fadeMenuWithFactor(controller.getMainContainerControls(), false, MenuUtility.getMenuAlpha());
        } else {
            BaseMenuController parentController = (BaseMenuController)this.oneTierBackPresentation.getController();
            if(parentController instanceof TieredMenuController) {
                Control parentDownArrow = ((TieredMenuController)parentController).downArrow;
                if(args instanceof Setting && ((Setting)args).level == 6) {
                    Transitions.setListOpacity(this.twoTiersBackPresentation.controls, false);
                    if(parentDownArrow != null) {
                        parentDownArrow.setOpacity(0.0F);
                    }
                } else {
                    Transitions.crossFade(this.twoTiersBackPresentation.controls, parentDownArrow, false);
                }
            } else {
                Transitions.fadeListDefault(this.twoTiersBackPresentation.controls, false);
            }
        }

    }

    protected void animateCurrentTier(boolean fromParent, Object args) {
        // When opened from the parent, this list fades in. Otherwise it is shown at once, unless a
        // fourth-tier screen is targeted and this menu isn't an AbstractMenu, in which case it
        // stays hidden.
        if(fromParent) {
            Transitions.fadeListDefault(this.presentation.controls, true);
        } else if(!this.showingFourthTier(args) || this instanceof AbstractMenu) {
            Transitions.showList(this.presentation.controls);
        }

    }

    protected void initMenuParameters() {
        if(this.rightArrow != null) {
            this.rightArrow.setEnabled(false);
        }

        if(this.leftArrow != null) {
            this.leftArrow.setEnabled(false);
        }

    }

    protected void openDraw(Object sender, Object args) {
        super.openDraw(sender, args);
        this.animateIntro(false, args);
    }

    protected void openFromChild(Object sender, Object args) {
        this.showHideArrowsBasedonVisibleButtons();
        // Moves the list back by 128, the same amount animatePreviousTier shifts a parent tier
        // while a deeper TieredMenuController child is open.
        Transitions.shiftListDefault(this.presentation.controls, -this.animationShiftWhenParentIsThirdTier);
        this.showArrow(this.downArrow);
        if(this.oneTierBackPresentation != null) {
            Transitions.fadeListDefault(this.oneTierBackPresentation.controls, true);
        }

    }

    protected void onFocus(Object sender, Object args) {
        // The argument "no" skips the return animation. The current choice is reset either way,
        // which requires getMainContainer to be non-null.
        if(!"no".equals(args)) {
            this.openFromChild(sender, args);
        }

        MenuUtility.resetCurrentChoice((SkinnedWidget)this.getMainContainer().getItemAt(this.getMainContainer().getSelectedIndex()), sender, args, this.presentation);
    }

    // True when the screen targeted by the setting is handled by an AbstractMenu.
    private boolean showingFourthTier(Object args) {
        // Returns true only for a Setting whose id resolves to a screen controlled by an
        // AbstractMenu. Other args, unknown ids and other controllers all give false.
        if(args instanceof Setting) {
            Setting setting = (Setting)args;
            EventBus screen = ScreenManager.getInstance().getScreen(setting.id);
            if(screen == null) {
                return false;
            }

            if(screen.getController() instanceof AbstractMenu) {
                return true;
            }
        }

        return false;
    }
}
