package com.lorlelin.chapters;

import com.lorlelin.framework.gallery.FirstTierMenuBase;

public class MainMenuSelectorBase extends FirstTierMenuBase { 
	protected void initSelector() {
		// Binds the selector field to the control with this fixed id.
		MainMenuContainer_selector = presentation.findControl("MainMenuContainer_selector");
	}
}
