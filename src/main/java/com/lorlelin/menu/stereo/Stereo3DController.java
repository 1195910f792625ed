package com.lorlelin.menu.stereo;

import app.core.Logger;

/**
 * Stereoscopic (BD-J profile 5) graphics state of the menus. It is only used when
 * MenuUtility2.CAN_PLAY_3D is set. It holds the 3D mode of the graphics plane, the graphics offset
 * sequence id and the auto-stop / auto-3D switches; the menus flatten the graphics while an overlay
 * (timeline, popup) shows and restore the mode afterwards.
 */
public class Stereo3DController {

	private static Stereo3DController instance;

	/** Graphics drawn in 3D (false while an overlay flattens them). */
	private boolean enabled = false;
	/** 3D mode before the last setEnabled(false), for restore(). */
	private boolean savedEnabled = false;
	/** Graphics offset sequence applied. */
	private boolean offsetEnabled = true;
	/** Graphics offset sequence id (PG/IG offset metadata). */
	private int sequenceId = 0;
	/** Suppresses the automatic 3D stop (while the main feature resumes). */
	private boolean autoStopDisabled = false;
	/** Automatic 3D switching outside the main feature. */
	private boolean auto3D = true;
	/** Mode to come back to in restoreMode(). */
	private boolean modeBeforeResume = false;

	public static synchronized Stereo3DController getInstance() {
		if (instance == null) {
			instance = new Stereo3DController();
		}
		return instance;
	}

	/** Switches the graphics to 3D for the starting state. */
	public synchronized void apply3D() {
		modeBeforeResume = enabled;
		enabled = true;
		savedEnabled = true;
		offsetEnabled = true;
		Logger.log("Stereo3DController.apply3D() sequenceId=" + sequenceId, 40);
	}

	/** Undoes setEnabled(false). */
	public synchronized void restore() {
		enabled = savedEnabled;
		Logger.log("Stereo3DController.restore() enabled=" + enabled, 40);
	}

	/** false flattens the graphics (while the timeline overlay shows). */
	public synchronized void setEnabled(boolean enable) {
		if (!enable) {
			savedEnabled = enabled;
		}
		enabled = enable;
		Logger.log("Stereo3DController.setEnabled(" + enable + ")", 40);
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	/** Puts the graphics depth back to the default offset. */
	public synchronized void resetDepth() {
		offsetEnabled = true;
		Logger.log("Stereo3DController.resetDepth() sequenceId=" + sequenceId, 40);
	}

	public synchronized int getSequenceId() {
		return sequenceId;
	}

	public synchronized void setSequenceId(int id) {
		sequenceId = id;
		Logger.log("Stereo3DController.setSequenceId(" + id + ")", 40);
	}

	/** false while a popup menu opens over the feature. */
	public synchronized void setOffsetEnabled(boolean enable) {
		offsetEnabled = enable;
	}

	public synchronized boolean isOffsetEnabled() {
		return offsetEnabled;
	}

	public synchronized void setAutoStopDisabled(boolean disabled) {
		autoStopDisabled = disabled;
	}

	public synchronized boolean isAutoStopDisabled() {
		return autoStopDisabled;
	}

	/** Re-enables automatic 3D outside MAIN_FEATURE. */
	public synchronized void enableAuto3D() {
		auto3D = true;
		autoStopDisabled = false;
	}

	public synchronized boolean isAuto3D() {
		return auto3D;
	}

	/** Restores the 3D mode after the resume menu closes. */
	public synchronized void restoreMode() {
		enabled = modeBeforeResume || savedEnabled;
		offsetEnabled = true;
		Logger.log("Stereo3DController.restoreMode() enabled=" + enabled, 40);
	}
}
