package com.lorlelin.scene;

import app.ui.event.ListenerRegistry;
import app.ui.widget.Control;

/**
 * View of the loader screen (repeating animated sprite): the background "bg" (when present) under the "animatedDrawableControl" control.
 * Neither takes focus. The loader controller places them.
 */
public class AnimatedDrawableScene extends ListenerRegistry {
	public void setUpLayout() {
		Control bg = presentation.findControl("bg");
		if (bg != null) {
			bg.setFocusable(false);
			bg.setLayer(1);
		}
		Control control = presentation.findControl("animatedDrawableControl");
		if (control != null) {
			control.setFocusable(false);
			control.setLayer(2);
		}
	}
}
