package com.lorlelin.selector;

import app.ui.widget.Control;

import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.layout.SelectorTransition;

/**
* Selector transition whose target is shifted by the menu's selector displacement.
*/
public class SelectorTargetOffset extends SelectorTransition {
	/**
	 * The starting selector position is passed through unchanged.
	 */
	public SelectorTargetOffset(float currentPosition) {
		super(currentPosition);
	}
	
	/**
	 * Uses the same constant as DisplacedSelector, so the animated target matches the laid-out
	 * offset.
	 */
	protected int calculateSelectorTargetX(Control control) {
		return super.calculateSelectorTargetX(control) + MenuUtility2.SELECTOR_DISPLACEMENT;
	}
}
