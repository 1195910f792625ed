package com.lorlelin.base.ui;

/**
 * Animated loader whose sprite is centred on (x, y); -1 centres it on the screen on that axis.
 */
public class CenteredAnimatedLoader extends AnimatedLoader {

	public CenteredAnimatedLoader(int x, int y) {
		super(x, y);
	}

	protected void placeSprite() {
		int cx = posX < 0 ? SCREEN_WIDTH / 2 : posX;
		int cy = posY < 0 ? SCREEN_HEIGHT / 2 : posY;
		sprite.setLocation(cx - sprite.getWidth() / 2, cy - sprite.getHeight() / 2);
	}
}
