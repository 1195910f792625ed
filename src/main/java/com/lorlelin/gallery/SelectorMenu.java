package com.lorlelin.gallery;

import app.ui.widget.AnimatedSprite;
import app.ui.widget.Control;

/**
 * A menu with some sort of selection feature
 * 
 */
public abstract class SelectorMenu extends BaseMenuController {
	/**
	 * The position the control will take when hidden off-screen.
	 */
	protected int selectorShift = -5000;

	/**
	 * Whether the selector asset is the new AnimatedSprite control or the old DSCA
	 */
	protected boolean animatedSelector;
	
	/**
	 * Null when the presentation has no "selector" control; showSelector and hideSelector then do
	 * nothing.
	 */
	protected Control selector;
	
	protected void onInit(Object obj, Object param) {
		super.onInit(obj, param);
		
		// Get the movable selector control (if there is one)
		selector = presentation.getControl("selector");
		// Only an AnimatedSprite selector is animated; any other control is just shown or hidden.
		animatedSelector = (selector != null && selector instanceof AnimatedSprite);
		if(selector != null)
			if(animatedSelector)
				((AnimatedSprite)selector).setAnimationRate(2);
	}
	
	public void showSelector() {
		if(selector!=null) {
			if(animatedSelector) ((AnimatedSprite)selector).setAnimating(true);
			selector.setVisible(true);
		}
	}
	
	public void hideSelector() {
		if(selector!=null) {
			if(animatedSelector) ((AnimatedSprite)selector).setAnimating(false);
			selector.setVisible(false);
		}
	}

}
