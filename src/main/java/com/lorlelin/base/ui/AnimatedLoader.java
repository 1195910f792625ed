package com.lorlelin.base.ui;

import app.ui.controller.PresentationController;
import app.ui.widget.AnimatedSprite;
import app.ui.widget.Renderer;

/**
 * Controller of the loader screen with an animated sprite ("animatedDrawableControl"). The sprite
 * runs at the given rate while the screen is loaded and is placed at (x, y); -1 keeps the screen's
 * position on that axis.
 */
public class AnimatedLoader extends PresentationController {

	protected static final int SCREEN_WIDTH = 1920;
	protected static final int SCREEN_HEIGHT = 1080;

	protected int posX;
	protected int posY;
	protected int animationRate = -1;

	protected AnimatedSprite sprite;

	public AnimatedLoader(int x, int y) {
		super();
		posX = x;
		posY = y;
	}

	public void setAnimationRate(int rate) {
		animationRate = rate;
	}

	public void loader_onLoad(Object sender, Object data) {
		sprite = (AnimatedSprite) presentation.getControl("animatedDrawableControl");
		if (sprite == null) {
			return;
		}
		placeSprite();
		if (animationRate > 0) {
			sprite.setAnimationRate(animationRate);
		}
		sprite.setVisible(true);
		sprite.setAnimating(true);
		Renderer.getInstance().refresh();
	}

	public void loader_onUnload(Object sender, Object data) {
		if (sprite != null) {
			sprite.setAnimating(false);
		}
	}

	public void loader_onResourceProgressCompleted(Object sender, Object data) {
		if (sprite != null) {
			sprite.setAnimating(false);
		}
	}

	protected void placeSprite() {
		int x = posX < 0 ? sprite.getX() : posX;
		int y = posY < 0 ? sprite.getY() : posY;
		sprite.setLocation(x, y);
	}
}
