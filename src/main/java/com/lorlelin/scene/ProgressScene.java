package com.lorlelin.scene;

import app.ui.event.ListenerRegistry;
import app.ui.widget.Control;

/**
 * View of the loader screen (progress bar): the background "bg" (when present) under the "progress" control.
 * Neither takes focus. The loader controller places them.
 */
public class ProgressScene extends ListenerRegistry {
	public void setUpLayout() {
		Control bg = presentation.findControl("bg");
		if (bg != null) {
			bg.setFocusable(false);
			bg.setLayer(1);
		}
		Control control = presentation.findControl("progress");
		if (control != null) {
			control.setFocusable(false);
			control.setLayer(2);
		}
	}
}
