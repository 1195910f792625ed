package com.lorlelin.scene;

import app.ui.event.ListenerRegistry;
import app.ui.widget.Control;

/**
 * View of a loader screen: the background "bg" (when present) under the loader's own control.
 * Neither takes focus. The loader controller places them.
 */
public class LoaderScene extends ListenerRegistry {
	private final String controlId;

	protected LoaderScene(String controlId) {
		this.controlId = controlId;
	}

	public void setUpLayout() {
		Control bg = presentation.findControl("bg");
		if (bg != null) {
			bg.setFocusable(false);
			bg.setLayer(1);
		}
		Control control = presentation.findControl(controlId);
		if (control != null) {
			control.setFocusable(false);
			control.setLayer(2);
		}
	}
}
