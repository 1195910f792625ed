package com.lorlelin.scene;

/**
 * View of the loader screen (centred animated sprite): "bg" under the "animatedDrawableControl" control.
 */
public class CenteredAnimatedDrawableScene extends LoaderScene {
	public CenteredAnimatedDrawableScene() {
		super("animatedDrawableControl");
	}
}
