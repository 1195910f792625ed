package com.lorlelin.base.ui;

import app.ui.controller.PresentationController;
import app.ui.widget.Control;

/**
 * Controller of a loader screen that shows the resource loading as a bar over "bg". The controls
 * are placed at (x, y); -1 centres them on that axis. A reported progress of 1 is held at 0.8
 * until the load completes.
 */
public abstract class BarLoader extends PresentationController {

	private static final int SCREEN_WIDTH = 1920;
	private static final int SCREEN_HEIGHT = 1080;

	protected int posX;
	protected int posY;

	protected BarLoader(int x, int y) {
		super();
		posX = x;
		posY = y;
	}

	/** Shows the progress, 0 to 1. */
	protected abstract void setProgress(float progress);

	public void loader_onResourceProgressUpdated(Object sender, Object data) {
		if (data instanceof Float) {
			float progress = ((Float) data).floatValue();
			if (progress == 1) {
				progress = 0.8f;
			}
			setProgress(progress);
		}
	}

	public void loader_onResourceProgressCompleted(Object sender, Object data) {
		setProgress(1);
	}

	protected void place(Control control) {
		if (control == null) {
			return;
		}
		int x = posX < 0 ? (SCREEN_WIDTH - control.getWidth()) / 2 : posX;
		int y = posY < 0 ? (SCREEN_HEIGHT - control.getHeight()) / 2 : posY;
		control.setLocation(x, y);
	}
}
