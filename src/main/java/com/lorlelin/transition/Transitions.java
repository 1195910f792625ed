package com.lorlelin.transition;

import app.animation.Animation;
import app.animation.Transaction;
import app.ui.ScreenManager;
import app.ui.widget.Control;

import com.lorlelin.animation2.PageAnimations;
import com.lorlelin.animation3.TierAnimator;
import com.lorlelin.menu.MenuNames;

import java.util.LinkedList;

/**
 * Menu transitions: fades use scale key frames (alpha), slides relative move key frames. Animated
 * ones run in a Transaction whose listener is the playback menu screen, as in TierAnimator. Every
 * list holds Controls.
 */
public class Transitions {

    private static final float defaultDuration = 0.25f;

    /**
     * An unstarted fade to alpha 0 (out) or 1.
     */
    public static Animation createFade(float duration, boolean out) {
        Animation a = new Animation(duration);
        a.scaleAnimators.addKeyFrame(1.0f, out ? 0f : 1f);
        return a;
    }

    public static void fadeListDefault(LinkedList list, boolean fadeIn) {
        TierAnimator.fadeListDefault(list, fadeIn);
    }

    /**
     * Alpha 1 (visible) or 0 at once.
     */
    public static void resetList(LinkedList list, boolean visible) {
        TierAnimator.setListAlpha(list, visible);
    }

    public static void showList(LinkedList list) {
        TierAnimator.showListAlpha(list);
    }

    public static void hideAllItems(LinkedList list) {
        TierAnimator.setListAlpha(list, false);
    }

    /**
     * Makes the list transparent before its intro.
     */
    public static void prepare(LinkedList list) {
        TierAnimator.setListAlpha(list, false);
    }

    public static void fadeMainMenu(LinkedList list, boolean show, Control title, float factor) {
        PageAnimations.fadeMainMenu(list, show, title, factor);
    }

    public static void fadeMenuWithFactor(LinkedList list, boolean show, float factor) {
        PageAnimations.fadeMainMenu(list, show, null, factor);
    }

    public static void firstTierExitAnimation(Control control) {
        TierAnimator.firstTierExitAnimation(control);
    }

    public static void firstTierExitAnimation(LinkedList list) {
        TierAnimator.firstTierExitAnimation(list);
    }

    public static void moveHorizontally(Control control, int xOffset) {
        TierAnimator.moveHorizontally(control, xOffset);
    }

    public static void moveHorizontally(Control control, int xOffset, float duration) {
        TierAnimator.moveHorizontally(control, xOffset, duration);
    }

    /**
     * Fades the root control of a screen out. A null root is ignored.
     */
    public static void applyTransition(Control root) {
        if (root == null) {
            return;
        }
        LinkedList list = new LinkedList();
        list.add(root);
        fade(list, 0f, defaultDuration);
    }

    /**
     * Opacity 1 (visible) or 0 at once.
     */
    public static void setListOpacity(LinkedList list, boolean visible) {
        for (int i = 0; i < list.size(); i++) {
            ((Control) list.get(i)).setOpacity(visible ? 1f : 0f);
        }
    }

    public static void shiftListDefault(LinkedList list, int offset) {
        TierAnimator.moveListDefault(list, offset);
    }

    public static void shiftListInstant(LinkedList list, int offset) {
        TierAnimator.moveListNoDelay(list, offset);
    }

    /**
     * Animated relative vertical move.
     */
    public static void offset(LinkedList list, int offset) {
        TierAnimator.moveListDefault(list, offset);
    }

    public static void crossFade(LinkedList list, Control control, boolean fadeIn) {
        TierAnimator.crossFade(list, control, fadeIn);
    }

    /**
     * Fades the list out over ms milliseconds.
     */
    public static void fadeOut(LinkedList list, int ms) {
        fade(list, 0f, ms / 1000f);
    }

    /**
     * Fades the list out over ms milliseconds while it slides up by its own height.
     */
    public static void slideOut(LinkedList list, int ms) {
        Transaction t = new Transaction();
        Animation a = new Animation(ms / 1000f);
        a.scaleAnimators.addKeyFrame(1.0f, 0f);
        t.addCopies(a, list);
        for (int i = 0; i < list.size(); i++) {
            Control c = (Control) list.get(i);
            Animation b = new Animation(ms / 1000f, c);
            b.moveAnimators.vertical.addRelativeKeyFrame(1.0f, -c.getHeight());
            t.add(b);
        }
        t.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t.start(true);
    }

    /**
     * Fades the list in (or out). The selector fades with it when selectorTransition is set,
     * otherwise it is set at once.
     */
    public static void playIntro(LinkedList list, boolean fadeIn, boolean selectorTransition, Control selector) {
        LinkedList targets = new LinkedList(list);
        if (selector != null) {
            targets.remove(selector);
            if (selectorTransition) {
                targets.add(selector);
            } else {
                selector.setAlpha(fadeIn ? 1f : 0f);
            }
        }
        fade(targets, fadeIn ? 1f : 0f, defaultDuration);
    }

    public static void playOutro(LinkedList list, boolean fadeIn) {
        fade(list, fadeIn ? 1f : 0f, defaultDuration);
    }

    /**
     * Fades the list back to alpha over ms milliseconds; the focused and the last control go to 1.
     */
    public static void restoreMenu(LinkedList list, Control focused, Control last, int ms, float alpha) {
        LinkedList others = new LinkedList(list);
        LinkedList full = new LinkedList();
        if (focused != null) {
            others.remove(focused);
            full.add(focused);
        }
        if (last != null && last != focused) {
            others.remove(last);
            full.add(last);
        }
        Transaction t = new Transaction();
        Animation a = new Animation(ms / 1000f);
        a.scaleAnimators.addKeyFrame(1.0f, alpha);
        t.addCopies(a, others);
        Animation b = new Animation(ms / 1000f);
        b.scaleAnimators.addKeyFrame(1.0f, 1f);
        t.addCopies(b, full);
        t.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t.start(true);
    }

    private static void fade(LinkedList list, float alpha, float duration) {
        Transaction t = new Transaction();
        Animation a = new Animation(duration);
        a.scaleAnimators.addKeyFrame(1.0f, alpha);
        t.addCopies(a, list);
        t.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t.start(true);
    }
}
