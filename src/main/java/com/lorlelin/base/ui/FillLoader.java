package com.lorlelin.base.ui;

import app.ui.controller.PresentationController;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.Renderer;

import java.awt.Rectangle;

/**
 * Controller of the loader screen whose "fillControl" image over "bg" is uncovered from left to right
 * as the resources load. The controls are placed at (x, y); -1 centres them on that axis.
 */
public class FillLoader extends PresentationController {

	private static final int SCREEN_WIDTH = 1920;
	private static final int SCREEN_HEIGHT = 1080;

	protected int posX;
	protected int posY;

	private ArrowControl fillControl;

	public FillLoader(int x, int y) {
		super();
		posX = x;
		posY = y;
	}

	public void loader_onLoad(Object sender, Object data) {
		fillControl = (ArrowControl) presentation.getControl("fillControl");
		place(presentation.getControl("bg"));
		place(fillControl);
		setFill(0);
	}

	public void loader_onResourceProgressUpdated(Object sender, Object data) {
		if (data instanceof Float) {
			float progress = ((Float) data).floatValue();
			// A reported 1 is held at 0.8 until onResourceProgressCompleted.
			if (progress == 1) {
				progress = 0.8f;
			}
			setFill(progress);
		}
	}

	public void loader_onResourceProgressCompleted(Object sender, Object data) {
		setFill(1);
	}

	protected void setFill(float progress) {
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

	protected void place(Control control) {
		if (control == null) {
			return;
		}
		int x = posX < 0 ? (SCREEN_WIDTH - control.getWidth()) / 2 : posX;
		int y = posY < 0 ? (SCREEN_HEIGHT - control.getHeight()) / 2 : posY;
		control.setLocation(x, y);
	}
}
