/*
 * Supplies the main-menu selector by looking up the control with id MainMenuContainer_selector.
 */
package com.lorlelin.chapters;

import com.lorlelin.gallery.FirstTierMenu;

public class MainMenuSelectorBase extends FirstTierMenu { 
	protected void initSelector() {
		MainMenuContainer_selector = presentation.findControl("MainMenuContainer_selector");
	}
}
