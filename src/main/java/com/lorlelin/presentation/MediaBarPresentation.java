/*
 * Builds a single 1542 x 176 container holding a background strip, close, restart and play/pause
 * buttons, two progress bars and a time cursor, and returns VIDEO_PLAYER_ALT as its id. Every size
 * is a fixed pixel value, and init sets no positions.
 */
package com.lorlelin.presentation;

import app.ui.Screen;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ArrowControl;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.ProgressBar;
import app.ui.widget.SkinnedWidget;

import com.lorlelin.menu.MenuNames;

/**
 * Media bar presentation with playback controls and progress bars.
 */
public class MediaBarPresentation extends Screen
{
	public void init()
	{
		ControlContainer mediaBarContainer = new ControlContainer("mediaBarContainer"
			, 1542
			, 176
			);
		
		ControlOwner backgroundImage = new ControlOwner(1542, 66);
		
		backgroundImage.addLayer("layer_73", ResourceLoader.loadImage("foxtemplate_timeline_bg"));
		ArrowControl mediaBar = new ArrowControl("mediaBarBackground", 1542, 66, backgroundImage);
		mediaBarContainer.addControl(mediaBar);
		
		// The close button's first skin is close_n, and its other two are each a separately loaded
		// close_s.
		SkinnedWidget closeButton = new SkinnedWidget("closeButton", 50, 49
			, ResourceLoader.loadImage("close_n")
			, ResourceLoader.loadImage("close_s")
			, ResourceLoader.loadImage("close_s")
			);
		mediaBarContainer.addControl(closeButton);
		
		// The restart button's first skin is back_n at half alpha. Its third skin is a separately
		// loaded back_n at full alpha.
		Drawable x8Down = ResourceLoader.loadImage("back_n");
		x8Down.setAlpha(0.5f);
		SkinnedWidget x8DownButton = new SkinnedWidget("restartButton", 50, 49
			, x8Down
			, ResourceLoader.loadImage("back_s")
			, ResourceLoader.loadImage("back_n")
			);
		mediaBarContainer.addControl(x8DownButton);
		
		Drawable playNormal = ResourceLoader.loadImage("play_n");
		Drawable playSelected = ResourceLoader.loadImage("play_s");
		Drawable playActive = ResourceLoader.loadImage("play_s");
		Drawable disablePlayImage = ResourceLoader.loadImage("play_s");
		disablePlayImage.setAlpha(0.5f);
		// The operation button gets four play skins, the last a half-alpha play_s. addSkin then
		// registers the matching pause set under the name pauseSkin, in the same order.
		SkinnedWidget operationButton = new SkinnedWidget("operationButton", 50, 49
			, playNormal
			, playSelected
			, playActive
			, disablePlayImage
			);
		Drawable pauseNormal = ResourceLoader.loadImage("pause_n");
		Drawable pauseSelected = ResourceLoader.loadImage("pause_s");
		Drawable pauseActive = ResourceLoader.loadImage("pause_s");
		Drawable disablePauseImage = ResourceLoader.loadImage("pause_s");
		disablePauseImage.setAlpha(0.5f);
		operationButton.addSkin("pauseSkin"
			, pauseNormal
			, pauseSelected
			, pauseActive
			, disablePauseImage
			);
		mediaBarContainer.addControl(operationButton);
		
		// Both bars are 1014 x 14 and load the same fill image; they differ only by name.
		ProgressBar bufferProgressBar = new ProgressBar("buffer_Progressbar", 1014, 14
			, ResourceLoader.loadImage("FoxTemplate_timeline_fill")
			);
		mediaBarContainer.addControl(bufferProgressBar);
		
		ProgressBar playbackProgressBar = new ProgressBar("playbackProgressbar", 1014, 14
			, ResourceLoader.loadImage("FoxTemplate_timeline_fill")
			);
		mediaBarContainer.addControl(playbackProgressBar);
		
		mediaBarContainer.addControl(new ArrowControl("timeCursor", 16, 32
			, ResourceLoader.loadImage("FoxTemplate_timeline_marker_s")
			));

		addControl(mediaBarContainer);
	}
	
	public String getId()
	{
		return MenuNames.VIDEO_PLAYER_ALT;
	}
}
