package com.lorlelin.scene;

/**
 * View of the loader screen (repeating animated sprite): "bg" under the "animatedDrawableControl" control.
 */
public class AnimatedDrawableScene extends LoaderScene {
	public AnimatedDrawableScene() {
		super("animatedDrawableControl");
	}
}
