package com.lorlelin.l.animation;

import app.animation.Animation;
import app.animation.Transaction;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import com.lorlelin.menu.MenuNames;

import java.util.LinkedList;

/**
 * Menu animations of the l.menu template: fades (scale key frames) and relative vertical slides,
 * as TierAnimator does. Every list holds Controls; the transactions run on the playback menu screen.
 */
public class FadeAnimations {

	private static final float ANIMATION_TIME = 0.15f;

	/** On init: all controls transparent. */
	public static void resetList(LinkedList list) {
		for (int i = 0; i < list.size(); i++) {
			((Control) list.get(i)).setAlpha(0f);
		}
	}

	/** Animated fade in (true) or out. */
	public static void fadeList(LinkedList list, boolean fadeIn) {
		Transaction t1 = new Transaction();
		t1.addCopies(fadeAnimation(fadeIn ? 1f : 0f), list);
		start(t1);
	}

	/**
	 * Intro of a screen: the list fades in (show) or out. The selector fades with it when
	 * animateSelector is set, otherwise it is shown at once.
	 */
	public static void swapFocusedButton(LinkedList list, boolean show, boolean animateSelector, Control selector) {
		LinkedList targets = new LinkedList(list);
		if (selector != null) {
			targets.remove(selector);
			if (animateSelector) {
				targets.add(selector);
			} else {
				selector.setAlpha(show ? 1f : 0f);
			}
		}
		fadeList(targets, show);
	}

	/**
	 * Brings a parent list back around its selected control: the controls before it slide in from
	 * shift above, those after it from shift below, and fade to alpha; the selected one fades to 1.
	 */
	public static void slideAroundSelected(LinkedList list, Control selected, int shift, float alpha) {
		int selectedIndex = list.indexOf(selected);
		LinkedList before = new LinkedList();
		LinkedList after = new LinkedList();
		for (int i = 0; i < list.size(); i++) {
			Control control = (Control) list.get(i);
			if (control == selected) {
				continue;
			}
			if (selectedIndex < 0 || i < selectedIndex) {
				control.setLayoutY(control.getLayoutY() - shift);
				before.add(control);
			} else {
				control.setLayoutY(control.getLayoutY() + shift);
				after.add(control);
			}
		}
		Transaction t1 = new Transaction();
		t1.addCopies(moveAnimation(shift), before);
		t1.addCopies(moveAnimation(-shift), after);
		LinkedList others = new LinkedList(before);
		others.addAll(after);
		t1.addCopies(fadeAnimation(alpha), others);
		if (selected != null) {
			Animation selectedFade = fadeAnimation(1f);
			selectedFade.setTarget(selected);
			t1.add(selectedFade);
		}
		start(t1);
	}

	/** Relative vertical slide by dy. */
	public static void slideList(LinkedList list, int dy) {
		Transaction t1 = new Transaction();
		t1.addCopies(moveAnimation(dy), list);
		start(t1);
	}

	/**
	 * Opening (show) a child menu: the parent options above the current one slide up by shift, those
	 * below slide down, the parent's drawables fade out and the child's controls fade in. Closing
	 * reverses it.
	 */
	public static void slideTwoGroups(LinkedList list, boolean show, LinkedList upper, LinkedList lower, LinkedList drawables, int shift) {
		Transaction t1 = new Transaction();
		int delta = show ? shift : -shift;
		if (upper != null) {
			t1.addCopies(moveAnimation(-delta), upper);
		}
		if (lower != null) {
			t1.addCopies(moveAnimation(delta), lower);
		}
		if (drawables != null) {
			t1.addCopies(fadeAnimation(show ? 0f : 1f), drawables);
		}
		t1.addCopies(fadeAnimation(show ? 1f : 0f), list);
		start(t1);
	}

	/** Fades the (first-tier) controls back to full alpha (show) or down to alpha. */
	public static void fadeMenu(LinkedList list, boolean show, float alpha) {
		Transaction t1 = new Transaction();
		t1.addCopies(fadeAnimation(show ? 1f : alpha), list);
		start(t1);
	}

	/**
	 * Opening (show) a child menu: the parent options after the current one slide down by shift (up
	 * when reverse) and the child's controls fade in. Closing reverses it.
	 */
	public static void slideMenuLists(LinkedList list, boolean show, boolean reverse, LinkedList parentList, int shift) {
		int delta = reverse ? -shift : shift;
		if (!show) {
			delta = -delta;
		}
		Transaction t1 = new Transaction();
		if (parentList != null) {
			t1.addCopies(moveAnimation(delta), parentList);
		}
		t1.addCopies(fadeAnimation(show ? 1f : 0f), list);
		start(t1);
	}

	private static Animation fadeAnimation(float alpha) {
		Animation fadeAnim = new Animation(ANIMATION_TIME);
		fadeAnim.scaleAnimators.addKeyFrame(1.0f, alpha);
		return fadeAnim;
	}

	private static Animation moveAnimation(int dy) {
		Animation moveAnim = new Animation(ANIMATION_TIME);
		moveAnim.moveAnimators.vertical.addRelativeKeyFrame(1.0f, dy);
		return moveAnim;
	}

	private static void start(Transaction t1) {
		t1.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
		t1.start(true);
	}
}
