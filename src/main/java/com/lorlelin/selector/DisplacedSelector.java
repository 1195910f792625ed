/*
 * After the parent lays out each item, sets the inherited selector's offset to
 * SELECTOR_DISPLACEMENT on x and 0 on y. A null selector is left alone.
 */
package com.lorlelin.selector;

import app.ui.widget.Control;

import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.layout.FirstTierHorizontalLayout;

import java.awt.Rectangle;

/**
* Horizontal layout whose selector is shifted by the menu's selector displacement.
*/
public class DisplacedSelector extends FirstTierHorizontalLayout {
	/**
	 * Each constructor only forwards its sizes to the parent layout.
	 */
	public DisplacedSelector() {}
	
	public DisplacedSelector(int itemWidth) {
		super(itemWidth);
	}
	
	public DisplacedSelector(int itemWidth, int spacing) {
		super(itemWidth, spacing);
	}
	
	public void layoutItem(Rectangle position, Control item) {
		super.layoutItem(position, item);
		if(selector != null)
			selector.setOffset(MenuUtility2.SELECTOR_DISPLACEMENT, 0);
	}
}
