package com.lorlelin.base.ui;

import app.ui.controller.PresentationController;
import app.ui.widget.Control;
import app.ui.widget.Renderer;
import com.lorlelin.control.ProgressControl;

/**
 * Controller of the loader screen with a progress bar ("progress" over "bg"). The controls are placed
 * at (x, y); -1 centres them on that axis. A reported progress of 1 is held at 0.8 until the load
 * completes.
 */
public class ProgressLoader extends PresentationController {

	private static final int SCREEN_WIDTH = 1920;
	private static final int SCREEN_HEIGHT = 1080;

	protected int posX;
	protected int posY;
	protected boolean isVertical;
	protected boolean isLeftOrDown;

	private ProgressControl progressControl;

	public ProgressLoader(int x, int y) {
		super();
		posX = x;
		posY = y;
	}

	/**
	 * @param vertical the bar fills vertically
	 * @param leftOrDown it fills towards the left / downwards
	 */
	public void setLoaderDirection(boolean vertical, boolean leftOrDown) {
		isVertical = vertical;
		isLeftOrDown = leftOrDown;
	}

	public void loader_onLoad(Object sender, Object data) {
		progressControl = (ProgressControl) presentation.getControl("progress");
		place(presentation.getControl("bg"));
		place(progressControl);
		if (progressControl != null) {
			progressControl.setProgress(0);
		}
		Renderer.getInstance().refresh();
	}

	public void loader_onResourceProgressUpdated(Object sender, Object data) {
		if (data instanceof Float && progressControl != null) {
			float progress = ((Float) data).floatValue();
			if (progress == 1) {
				progress = 0.8f;
			}
			progressControl.setProgress(progress);
			Renderer.getInstance().refresh();
		}
	}

	public void loader_onResourceProgressCompleted(Object sender, Object data) {
		if (progressControl != null) {
			progressControl.setProgress(1);
			Renderer.getInstance().refresh();
		}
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
