package com.lorlelin.gallery;

import app.ui.controller.PresentationController;

/**
 * Loader screen controller that completes the load itself: when the "loader" screen's controller is
 * one of these, PlaybackMenuControllerBase leaves reporting 100%, closing the loader and starting the
 * disc to it.
 */
public abstract class ProgressController extends PresentationController {
}
