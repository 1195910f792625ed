package com.lorlelin.animation;

import app.animation.Animation;
import app.animation.Transaction;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import com.lorlelin.menu.MenuNames;

import java.util.LinkedList;

/**
 * Menu animations of the vertical (chapters2) template. Every list holds Controls; fades use scale
 * key frames, as TierAnimator does, and run on the playback menu screen.
 */
public class Animations {

	private static final float FADE_TIME = 0.15f;

	/** Puts the laid-out controls into their pre-intro state (transparent). */
	public static void collapseList(LinkedList list) {
		setListOpacity(list, false);
	}

	/** Alpha 1 (true) or 0 at once, no animation. */
	public static void setListOpacity(LinkedList list, boolean visible) {
		for (int i = 0; i < list.size(); i++) {
			((Control) list.get(i)).setAlpha(visible ? 1f : 0f);
		}
	}

	/** Animated fade in (true) or out. */
	public static void fadeList(LinkedList list, boolean fadeIn) {
		fade(list, fadeIn, FADE_TIME);
	}

	/** Animated fade out (menu unfocused or unloaded). */
	public static void hideListFade(LinkedList list) {
		fade(list, false, FADE_TIME);
	}

	/** Resets the controls before the intro: transparent and not pressed. */
	public static void prepareControls(LinkedList list) {
		setListOpacity(list, false);
	}

	/** Fades the (parent menu) controls out over ms milliseconds. */
	public static void fadeOutControls(LinkedList list, int ms) {
		fade(list, false, ms / 1000f);
	}

	/** Hides the (parent menu) controls at once, without a fade. */
	public static void hideControls(LinkedList list, int ms) {
		setListOpacity(list, false);
	}

	/**
	 * Intro: the list fades in (fadeIn) or out. The selector fades with the list when animateSelector
	 * is set, otherwise it is shown at once.
	 */
	public static void animateIn(LinkedList list, boolean fadeIn, boolean animateSelector, Control selector) {
		LinkedList targets = new LinkedList(list);
		if (selector != null) {
			targets.remove(selector);
			if (animateSelector) {
				targets.add(selector);
			} else {
				selector.setAlpha(fadeIn ? 1f : 0f);
			}
		}
		fade(targets, fadeIn, FADE_TIME);
	}

	/** Outro before the screen closes: fades the list in (true) or out. */
	public static void animateOut(LinkedList list, boolean fadeIn) {
		fade(list, fadeIn, FADE_TIME);
	}

	/** Brings the parent menu back over ms milliseconds; toFocus is shown at once. */
	public static void restoreControls(LinkedList list, Control toFocus, int ms) {
		if (toFocus != null) {
			toFocus.setAlpha(1f);
		}
		fade(list, true, ms / 1000f);
	}

	private static void fade(LinkedList list, boolean fadeIn, float time) {
		Transaction t1 = new Transaction();
		Animation fadeAnim = new Animation(time);
		fadeAnim.scaleAnimators.addKeyFrame(1.0f, fadeIn ? 1f : 0f);
		t1.addCopies(fadeAnim, list);

		t1.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
		t1.start(true);
	}
}
