/*
 * Leaves the resume menu and restarts normal playback, but only while the presentation is focused.
 * It dispatches a RepeatMarker, closes the screen, sets the media clock rate to 1.0, restores 3D
 * mode when 3D is possible, deactivates the screen, restores the saved graphics settings once when
 * not on PC, and finally dispatches BooleanFlags carrying cameFromTitle.
 */
package com.lorlelin.menu.extras;

import app.core.AppConfig;
import app.playback.ResolutionHelper;
import app.playback.MediaClock;
import app.ui.ScreenManager;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.value.BooleanFlags;
import com.lorlelin.value.RepeatMarker;
import com.lorlelin.gallery.ResumeMenu;

public class PlaybackResume extends ResumeMenu {
	
	protected void resume() {
    	if (!presentation.isFocused()) return;

		ScreenManager.getInstance().dispatchUserEvent(presentation, new RepeatMarker());
		
		ScreenManager.getInstance().closeScreenFrom(presentation, presentation, null, false);
		MediaClock.getInstance().setRate(1.0f);
		
		if (MenuUtility2.CAN_PLAY_3D) {
			Stereo3DController.getInstance().restoreMode();
		}
		ScreenManager.getInstance().deactivateScreenFrom(presentation, presentation, null, false);
		
		if (resetGraphicsOnExit) { 
			// The flag is cleared first, so a later resume does not restore graphics again.
			resetGraphicsOnExit = false;
			if(!AppConfig.isOnPC) {
				ResolutionHelper.getInstance().restoreGraphics(lastWidth, lastHeight, lastIsWideScreen); 
			}
		}
		
		ScreenManager.getInstance().dispatchUserEvent(presentation, new BooleanFlags(true, cameFromTitle));
	}
}
