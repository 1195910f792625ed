package com.lorlelin.scene;

/**
 * View of the loader screen (fill image clipped by the progress): "bg" under the "fillControl" control.
 */
public class FillScene extends LoaderScene {
	public FillScene() {
		super("fillControl");
	}
}
