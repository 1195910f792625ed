package com.lorlelin.scene;

/**
 * View of the loader screen (progress bar): "bg" under the "progress" control.
 */
public class ProgressScene extends LoaderScene {
	public ProgressScene() {
		super("progress");
	}
}
