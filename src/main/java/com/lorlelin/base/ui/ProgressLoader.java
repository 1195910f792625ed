package com.lorlelin.base.ui;

import app.ui.widget.Renderer;
import com.lorlelin.control.ProgressControl;

/**
 * Controller of the loader screen with a progress bar ("progress" over "bg").
 */
public class ProgressLoader extends BarLoader {

	protected boolean isVertical;
	protected boolean isLeftOrDown;

	private ProgressControl progressControl;

	public ProgressLoader(int x, int y) {
		super(x, y);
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

	protected void setProgress(float progress) {
		if (progressControl != null) {
			progressControl.setProgress(progress);
			Renderer.getInstance().refresh();
		}
	}
}
