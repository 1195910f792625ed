/*
 * Static helpers that move menu item lists through state flags, offsets and keyframed animations.
 * Most methods build one Animation template with a keyframe at time 1 on its scale or move
 * animators. They pass it with a list of items to a Transaction through addCopies, call remove on
 * that transaction with the playback menu screen, and start it with true. Other helpers set item
 * state or offsets directly, and slideByKey combines both kinds: it positions the incoming list by
 * offset, merges the current list into it and animates the merged list. Shared state is the public
 * static fields and MenuUtility.mainMenuShown, which fadeMainMenu reads and then sets to true.
 */
package com.lorlelin.animation2;

import app.ui.ScreenManager;
import app.animation.Animation;
import app.animation.Transaction;
import app.ui.tracking.Tracker;
import app.ui.widget.Control;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;

import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;

import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

public class PageAnimations {
    /**
     * Both durations are 0.25; slideAndFadeItems doubles defaultDuration to 0.5 for its move part.
     */
    private static final float defaultDuration = 0.25f;
    private static final float fadeAnimationTime = 0.25f;
    public static long defaultDelay = 100;

    public static int noSelection = -1;

    public static void hideItems(LinkedList items) {
        PageAnimations.fadeItemsDefault(items, false);
    }

    public static void firstTierExitAnimation(LinkedList items) {
        PageAnimations.resetItems(items);
    }

    public static void firstTierExitAnimation(Control games) {
        PageAnimations.hideItem(games);
    }

    private static void hideItem(Control games) {
        PageAnimations.setItemFlag(games, false);
    }

    public static void resetItems(LinkedList items) {
        applyItemState(items, false);
    }

    public static void activateItems(LinkedList items) {
        applyItemState(items, true);
    }

    /**
     * Writes state 1 for enabled and 0 otherwise to each element, so every element must be a
     * Control or the cast throws ClassCastException; setItemFlag uses the same 1/0 encoding for
     * one item.
     */
    public static void applyItemState(LinkedList items, boolean enabled) {
        int flag = enabled ? 1 : 0;

        for (int i=0; i < items.size(); i++) {
            Control item = (Control) items.get(i);

            item.setState(flag);
        }
    }

    /**
     * needPulse only chooses which Tracker call is made; the slide itself depends only on keyCode.
     */
    public static void slideByKey(LinkedList topItemsList, LinkedList bottomItemsList, int keyCode, boolean needPulse) {
        if (needPulse) {
            Tracker.trackSelect();
        }
        else {
            Tracker.trackActivate();
        }

        // Passed as the animation duration, so the key slide runs over 0.8 instead of
        // defaultDuration's 0.25.
        float speed = 0.8f;

        // Any key code other than the four arrows leaves both lists untouched after the tracking
        // call.
        switch (keyCode) {
            // Up: current items get offsetY 0, incoming items are enabled and placed at offsetY
            // -1080, then the merged list gets a vertical keyframe of 1080 over 0.8.
            case KeyEvent.VK_UP: {
                shiftItemsRight(topItemsList, 0);
                applyItemState(bottomItemsList, true);
                shiftItemsRight(bottomItemsList, -1080);

                // Appends the current items to the caller's bottom list so one transaction moves
                // both sets; the caller's list still holds them after return.
                for (int i=0; i < topItemsList.size(); i++) {
                    bottomItemsList.add(topItemsList.get(i));
                }

                slideItemsAlongX(bottomItemsList, 1080, speed);
                break;
            }

            // Down mirrors up: incoming items start at offsetY 1080 and the vertical keyframe is
            // -1080.
            case KeyEvent.VK_DOWN: {
                shiftItemsRight(topItemsList, 0);
                applyItemState(bottomItemsList, true);
                shiftItemsRight(bottomItemsList, 1080);

                for (int i=0; i < topItemsList.size(); i++) {
                    bottomItemsList.add(topItemsList.get(i));
                }

                slideItemsAlongX(bottomItemsList, -1080, speed);
                break;
            }

            // Left works on X: shiftItemsDown sets offsetX, incoming items start at -1920 and the
            // horizontal keyframe is 1920.
            case KeyEvent.VK_LEFT: {
                shiftItemsDown(topItemsList, 0);
                applyItemState(bottomItemsList, true);
                shiftItemsDown(bottomItemsList, -1920);

                for (int i=0; i < topItemsList.size(); i++) {
                    bottomItemsList.add(topItemsList.get(i));
                }

                slideItemsAlongY(bottomItemsList, 1920, speed);
                break;
            }

            // Right mirrors left: offsetX 1920 and a horizontal keyframe of -1920.
            case KeyEvent.VK_RIGHT: {
                shiftItemsDown(topItemsList, 0);
                applyItemState(bottomItemsList, true);
                shiftItemsDown(bottomItemsList, 1920);

                for (int i=0; i < topItemsList.size(); i++) {
                    bottomItemsList.add(topItemsList.get(i));
                }

                slideItemsAlongY(bottomItemsList, -1920, speed);
                break;
            }
        }

    }

    public static void setItemFlag(Control item, boolean enabled) {
        item.setState(enabled ? 1 : 0);
    }

    /**
     * Drives the selected item with its own Animation b while the other items share template a;
     * both end at scale 1 when moveToBack is true and at 0 otherwise.
     */
    public static void fadeSwapItem(LinkedList items, boolean moveToBack, boolean selectedVisibility, Control selectedItem) {
        if (selectedItem != null) {
            selectedItem.setVisible(selectedVisibility);
            selectedItem.setOpacity(0.0f);
        }

        // Taking the selected item out first keeps a's copies off it; with a null selectedItem,
        // LinkedList.remove(null) drops the first null element, if there is one.
        items.remove(selectedItem);

        Transaction t = new Transaction();
        Animation a = new Animation(fadeAnimationTime);

        if (moveToBack) {
            a.scaleAnimators.setKeyFrame(1, 1);
        }
        else {
            a.scaleAnimators.setKeyFrame(1, 0);
        }

        t.addCopies(a, items);

        Animation b = new Animation(fadeAnimationTime, selectedItem);

        // For moveToBack the scale keyframes reach 0 at time 0.5 and come back to 1 at time 1.
        if (moveToBack) {
            b.scaleAnimators.addKeyFrame(0.5f, 0);
            b.scaleAnimators.addKeyFrame(1, 1);
        }
        else {
            b.scaleAnimators.setKeyFrame(1, 0);
        }

        t.add(b);

        t.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t.start(true);

        // The item is appended, so after the call it is the last element of items, whatever its
        // earlier index.
        if (selectedItem != null) {
            items.add(selectedItem);
        }
    }

    /**
     * Sets a scale keyframe of 1 for fadeIn and 0 otherwise, reached over the given duration.
     */
    public static void fadeItems(LinkedList items, boolean fadeIn, float duration) {
        Transaction t = new Transaction();
        Animation a = new Animation(duration);

        if (fadeIn) {
            a.scaleAnimators.setKeyFrame(1, 1);
        }
        else {
            a.scaleAnimators.setKeyFrame(1, 0);
        }

        t.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t.addCopies(a, items);
        t.start(true);
    }

    public static void fadeItemsDefault(LinkedList items, boolean fadeIn) {
        fadeItems(items, fadeIn, defaultDuration);
    }

    /**
     * The list and imageDetail get the same scale target over fadeAnimationTime within one
     * transaction.
     */
    public static void crossFadeItems(LinkedList items, Control imageDetail, boolean fadeIn) {
        Transaction t = new Transaction();
        Animation a = new Animation(fadeAnimationTime);

        if (fadeIn) {
            a.scaleAnimators.setKeyFrame(1, 1);
        }
        else {
            a.scaleAnimators.setKeyFrame(1, 0);
        }

        Animation b = new Animation(fadeAnimationTime, imageDetail);

        if (fadeIn) {
            b.scaleAnimators.setKeyFrame(1, 1);
        }
        else {
            b.scaleAnimators.setKeyFrame(1, 0);
        }

        t.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t.addCopies(a, items);
        t.add(b);
        t.start(true);
    }

    /**
     * Delegates with no title, passing the boolean as show and g as the scale factor for the
     * moving items.
     */
    public static void fadeItemsWithSpeed(LinkedList items, boolean fadeMainMenu, float g) { fadeMainMenu(items, fadeMainMenu, null, g); }

    /**
     * Showing splits the items into those scaled to 1 and those scaled to factor; hiding scales
     * every item to 0.
     */
    public static void fadeMainMenu(LinkedList mainMenuItems, boolean show, Control title, float factor) {
        if (show) {
            List scaleAnims = new LinkedList();
            List moveAnims = new LinkedList();

            boolean foundExit = false;
            int moveItem = 0;

            // create a list of scale and move animation for the menu items
            int len = mainMenuItems.size();
            for (int i = 0; i < len; i++) {
                Drawable item = (Control) mainMenuItems.get(i);

                // Only index 0 triggers this: the title goes transparent and the first item's
                // parent is made visible; an empty list skips it.
                if (i == moveItem) {
                    if(title != null)
                        title.setOpacity(0.0f);

                    item.getParent().setVisible(true);
                }

                // SkinnedWidgets that are unselected and whose id, ignoring case, neither ends
                // with "close" nor starts with "sd_" go to moveAnims; all other items, including
                // non-SkinnedWidgets, go to scaleAnims.
                if (item instanceof SkinnedWidget && ((SkinnedWidget)item).isSelected() == false &&
                    ((SkinnedWidget) item).getId().toLowerCase().endsWith("close") == false &&
                    ((SkinnedWidget) item).getId().toLowerCase().startsWith("sd_") == false) {
                    moveAnims.add(item);
                }
                else {
                    scaleAnims.add(item);
                }

                // A selected SkinnedWidget whose id ends with "close" marks that the exit entry is
                // focused.
                if (item instanceof SkinnedWidget && ((SkinnedWidget) item).getId().toLowerCase().endsWith("close") &&
                    ((SkinnedWidget) item).isSelected() == true) {
                    foundExit = true;
                }
            }

            // The title can only be in these lists if it is itself an element of mainMenuItems; it
            // is hidden on the first call (mainMenuShown still false) or when the exit entry is
            // selected.
            if ((foundExit == true && moveAnims.contains(title) == true) || !MenuUtility.mainMenuShown) {
                moveAnims.remove(title);
                if (title != null)
                    title.setVisible(false);
            }

            if ((foundExit == true && scaleAnims.contains(title) == true) || !MenuUtility.mainMenuShown) {
                scaleAnims.remove(title);
                if (title != null)
                    title.setVisible(false);
            }

            // Opacity returns to 1, but a setVisible(false) from above stays in effect.
            if(title != null)
                title.setOpacity(1.0f);

            Transaction t = new Transaction();
            Animation a = new Animation(defaultDuration);
            a.scaleAnimators.setKeyFrame(1, 1);
            t.addCopies(a, scaleAnims);

            Animation b = new Animation(defaultDuration);
            // With factor 0.8 the unselected regular items scale to 0.8 while the selected, close
            // and sd_ items scale to 1.
            b.scaleAnimators.setKeyFrame(1, factor);
            t.addCopies(b, moveAnims);

            t.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
            t.start(true);
        }
        else {
            Transaction t = new Transaction();
            Animation a = new Animation(defaultDuration);
            a.scaleAnimators.setKeyFrame(1, 0);
            t.addCopies(a, mainMenuItems);

            t.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
            t.start(true);
        }

        // Set in both branches, so only the first call ever reads false.
        MenuUtility.mainMenuShown = true;
    }

    /**
     * Highlights the item, refreshes the renderer, waits through MenuUtility.sleep(120L), then
     * clears the highlight and refreshes again; null is ignored.
     */
    public static void pulseItem(Control item) {
        if (item == null) {
            return;
        }

        item.setHighlighted(true);
        Renderer.getInstance().refresh();
        MenuUtility.sleep(120L);
        item.setHighlighted(false);
        Renderer.getInstance().refresh();
    }

    /**
     * Negates g: g = 200 gives a vertical keyframe of -200, the opposite sign to slideItemsDefault
     * with the same g.
     */
    public static void slideItems(LinkedList list, int g) {
        Transaction t = new Transaction();
        Animation a = new Animation(defaultDuration);
        a.moveAnimators.vertical.addKeyFrame(1, -g);
        t.addCopies(a, list);
        t.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t.start(true);
    }

    public static void slideItemsDefault(LinkedList list, int g) { slideItemsWithDuration(list, g, defaultDuration); }

    /**
     * Zero duration, so the keyframe applies without a timed transition.
     */
    public static void slideItemsInstant(LinkedList list, int g) { slideItemsWithDuration(list, g, 0.0f); }

    /**
     * Despite the name, sets the Y offset of every item to g without animating.
     */
    public static void shiftItemsRight(LinkedList list, int g) {
        for (int i=0; i < list.size(); i++) {

            Control item = (Control) list.get(i);
            item.setOffsetY(g);

        }
    }

    /**
     * Despite the name, sets the X offset of every item to g without animating.
     */
    public static void shiftItemsDown(LinkedList list, int g) {
        for (int i=0; i < list.size(); i++) {

            Control item = (Control) list.get(i);
            item.setOffsetX(g);

        }
    }

    private static void slideItemsWithDuration(LinkedList list, int g, float duration) {
        Transaction t = new Transaction();
        Animation a = new Animation(duration);
        a.moveAnimators.vertical.addKeyFrame(1, g);
        t.addCopies(a, list);
        t.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t.start(true);
    }

    /**
     * Sets the same vertical keyframe as slideItemsWithDuration; slideByKey uses it for the up and
     * down cases.
     */
    private static void slideItemsAlongX(LinkedList list, int g, float duration) {

        Transaction t = new Transaction();
        Animation a = new Animation(duration);

        a.moveAnimators.vertical.addKeyFrame(1, g);
        t.addCopies(a, list);
        t.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t.start(true);
    }

    public static void slideItemsAlt(LinkedList list, int g) { slideItemsAlongY(list, g, defaultDuration); }

    /**
     * Runs with zero duration, while slideItemsAlt uses defaultDuration.
     */
    public static void slideItemsAltDefault(LinkedList list, int g) { slideItemsAlongY(list, g, 0.0f); }

    /**
     * Animates the horizontal move animator; slideByKey uses it for the left and right cases.
     */
    private static void slideItemsAlongY(LinkedList list, int g, float duration) {
        Transaction t = new Transaction();
        Animation a = new Animation(duration);

        a.moveAnimators.horizontal.addKeyFrame(1, g);
        t.addCopies(a, list);
        t.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t.start(true);
    }

        /*
        Fade in methods
        */

    public static void fadeOutItems(LinkedList list, int g) { slideAndFadeItems(list, false, g); }

    /**
     * Fading in negates g, so g = 50 gives a vertical keyframe of -50 while fadeOutItems with the
     * same g gives 50.
     */
    public static void fadeInItems(LinkedList list, int g) { slideAndFadeItems(list, true, g*-1); }

    /**
     * The move runs over 0.5 and the scale over 0.25 in one transaction, so the scale finishes
     * halfway through the move.
     */
    public static void slideAndFadeItems(LinkedList list, boolean setVisible, int g) {
        Animation a = new Animation(defaultDuration*2);

        a.moveAnimators.vertical.addKeyFrame(1, g);

        Animation b = new Animation(fadeAnimationTime);

        if (setVisible) {
            b.scaleAnimators.setKeyFrame(1, 1);
        }
        else {
            b.scaleAnimators.setKeyFrame(1, 0);
        }

        Transaction t = new Transaction();
        t.addCopies(a, list);
        t.addCopies(b, list);
        t.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t.start(true);
    }

    public static void swapItemFocus(LinkedList mainMenuItems, Control oldSelection, Control newSelection, int factor, float x) {
        List scaleAnims = new LinkedList();
        List moveAnims = new LinkedList();

        // The offset is negated: factor 120 gives a vertical keyframe of -120 on every item.
        factor = factor*-1;

        for (int i=0; i < mainMenuItems.size(); i++) {
            if (mainMenuItems.get(i) instanceof SkinnedWidget) {
                // The new selection and close or sd_ entries scale to 1; other SkinnedWidgets
                // scale to x; non-SkinnedWidgets always scale to 1.
                if (mainMenuItems.get(i) == newSelection || ((Control) mainMenuItems.get(i)).getId().toLowerCase().endsWith("close") == true ||
                        ((SkinnedWidget) mainMenuItems.get(i)).getId().toLowerCase().startsWith("sd_") == true) {
                    scaleAnims.add((Control) mainMenuItems.get(i));
                }
                else {
                    moveAnims.add((Control) mainMenuItems.get(i));
                }
            }
            else {
                scaleAnims.add((Control) mainMenuItems.get(i));
            }
        }

        Animation a = new Animation(defaultDuration);
        a.moveAnimators.vertical.addKeyFrame(1, factor);
        Animation b = new Animation(defaultDuration);
        b.scaleAnimators.setKeyFrame(1, 1);
        Animation c = new Animation(defaultDuration);
        c.scaleAnimators.setKeyFrame(1, x);

        Transaction t = new Transaction();
        // Template a goes to every item, so all items move vertically while their scale targets
        // differ.
        t.addCopies(a, mainMenuItems);
        t.addCopies(b, scaleAnims);
        t.addCopies(c, moveAnims);

        // Both selections must be non-null, or these calls throw NullPointerException after the
        // animations are queued but before the transaction starts.
        newSelection.setHighlighted(true);
        oldSelection.setHighlighted(false);

        t.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t.start(true);

    }

    public static void resetItemsDefault(LinkedList playbackMenuItems) {
        PageAnimations.resetItems(playbackMenuItems);
    }

    public static void moveHorizontally(Control item, int positions) {
        moveHorizontally(item, positions, defaultDuration);
    }

    /**
     * Starts a single Animation bound to the item directly, with no Transaction and no playback
     * menu remove call.
     */
    public static void moveHorizontally(Control item, int positions, float duration) {
        Animation anim = new Animation(duration, item);
        anim.moveAnimators.horizontal.addKeyFrame(1, positions);
        anim.start(true);
    }

    /**
     * Returns the animation unstarted; the caller has to start it or add it to a transaction.
     * stepRight selects the horizontal animator, otherwise the vertical one.
     */
    public static Animation createSlideAnimation(int gridOffset, float duration, boolean stepRight) {
        Animation anim = new Animation(duration);
        if (stepRight)
            anim.moveAnimators.horizontal.addKeyFrame(1, gridOffset);
        else
            anim.moveAnimators.vertical.addKeyFrame(1, gridOffset);
        return anim;
    }

    /**
     * Returns an unstarted animation with a scale keyframe of 1 when show is true and 0 otherwise.
     */
    public static Animation createFadeAnimation(float duration, boolean show) {
        Animation anim = new Animation(duration);
        anim.scaleAnimators.setKeyFrame(1.f,show ? 1.f : 0);
        return anim;
    }
}
