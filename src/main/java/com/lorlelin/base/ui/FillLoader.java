package com.lorlelin.base.ui;

import app.ui.widget.ArrowControl;
import app.ui.widget.Renderer;

import java.awt.Rectangle;

/**
 * Controller of the loader screen whose "fillControl" image over "bg" is uncovered from left to right
 * as the resources load.
 */
public class FillLoader extends BarLoader {

	private ArrowControl fillControl;

	public FillLoader(int x, int y) {
		super(x, y);
	}

	public void loader_onLoad(Object sender, Object data) {
		fillControl = (ArrowControl) presentation.getControl("fillControl");
		place(presentation.getControl("bg"));
		place(fillControl);
		setProgress(0);
	}

	protected void setProgress(float progress) {
		if (fillControl == null) {
			return;
		}
		if (progress < 0) {
			progress = 0;
		}
		if (progress > 1) {
			progress = 1;
		}
		Rectangle bounds = fillControl.getContentBounds();
		fillControl.setClip(new Rectangle(bounds.x, bounds.y, (int) (bounds.width * progress), bounds.height));
		fillControl.setNeedsRedraw(true);
		Renderer.getInstance().refresh();
	}
}
