/*
 * Builds the video player's media bar screen. init creates one 1175 by 76 container and adds to it
 * a background, close, restart and play/pause buttons, a buffer bar, a playback bar and a time
 * cursor, then adds the container to the screen. No control is kept in a field; each is created
 * with a string id such as "operationButton". getId links the screen to MenuNames.VIDEO_PLAYER.
 */
package com.lorlelin.presentation;

import app.ui.Screen;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ArrowControl;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.GlyphImage;
import app.ui.widget.ProgressBar;
import app.ui.widget.SkinnedWidget;

import com.lorlelin.menu.MenuNames;

public class MediaBarPresentation2 extends Screen {

	public void init() {
		// Create the container for media bar progress bar
		
		ControlContainer ProgressBarContainer = new ControlContainer("mediaBarContainer", 1175, 76);
		
		
		// Create background item for media bar
		ControlOwner Owner = new ControlOwner(1029, 44);
		// The background is a single image layer, the same 1029 by 44 size as the owner and the
		// background control.
		Owner.addLayer("layer_73", ResourceLoader.getImage("sd_slider"));

		ArrowControl MeidaBg = new ArrowControl("mediaBarBackground", 1029, 44, Owner);
				ProgressBarContainer.add(MeidaBg);
		
		// Create Close button
				SkinnedWidget CloseButton;	
				Drawable closeTexture = ResourceLoader.getImage("sd_close_n");
				Drawable closeTextureFocused = ResourceLoader.getImage("sd_close_s");
				Drawable closeTextureClicked = ResourceLoader.getImage("sd_close_s");
				// The close button gets no disabled image, unlike the restart and play/pause
				// buttons, because this constructor call passes only normal, focused and clicked
				// images.
				CloseButton = new SkinnedWidget("closeButton",33,33,closeTexture, closeTextureFocused, closeTextureClicked);
				ProgressBarContainer.add(CloseButton);
		
		
		// Create Restart button
				SkinnedWidget RestartButton;	
				Drawable RestartTexture = ResourceLoader.getImage("sd_previeus_n");
				Drawable RestartTextureFocused = ResourceLoader.getImage("sd_previeus_s");
				Drawable RestartTextureClicked = ResourceLoader.getImage("sd_previeus_s");
				GlyphImage RestartTextureDisabled = ResourceLoader.getImage("sd_previeus_s");
				// The disabled look loads the focused image name and sets it to half opacity.
				RestartTextureDisabled.setAlpha(0.5F);
				RestartButton = new SkinnedWidget("restartButton",33,33,RestartTexture, RestartTextureFocused, RestartTextureClicked,RestartTextureDisabled);

				ProgressBarContainer.add(RestartButton);
		
		// Create Play/Pause single button with skins (play=default, pause=extra skin)
				SkinnedWidget PlayPauseButton;	
				Drawable PlayTexture = ResourceLoader.getImage("sd_play_n");
				Drawable PlayTextureFocused = ResourceLoader.getImage("sd_play_s");
				Drawable PlayTextureClicked = ResourceLoader.getImage("sd_play_s");
				GlyphImage PlayTextureDisabled = ResourceLoader.getImage("sd_play_s");
				PlayTextureDisabled.setAlpha(0.5F);
				PlayPauseButton = new SkinnedWidget("operationButton",33,33,PlayTexture, PlayTextureFocused, PlayTextureClicked, PlayTextureDisabled);
				
				// Create Pause skin set for the same button
				Drawable PauseTexture = ResourceLoader.getImage("sd_pause_n");
				Drawable PauseTextureFocused = ResourceLoader.getImage("sd_pause_s");
				Drawable PauseTextureClicked = ResourceLoader.getImage("sd_pause_s");
				GlyphImage PauseTextureDisabled = ResourceLoader.getImage("sd_pause_s");
				PauseTextureDisabled.setAlpha(0.5F);
				// The play images passed to the constructor form the default skin; this adds the
				// pause images as a second skin named "pauseSkin" on the same widget, so one
				// button covers both states.
				PlayPauseButton.addSkin("pauseSkin", PauseTexture, PauseTextureFocused, PauseTextureClicked,PauseTextureDisabled);
				
				ProgressBarContainer.add(PlayPauseButton);
		
		// Create Buffer_Progressbar
				ProgressBar Buffer_Progressbar;	
				Drawable BufferItem = ResourceLoader.getImage("sd_fill_slider");
				// The buffer bar is 677 wide and 10 high, while the playback bar below it is 1014
				// wide and 14 high.
				Buffer_Progressbar = new ProgressBar("buffer_Progressbar", 677, 10, BufferItem);
				ProgressBarContainer.add(Buffer_Progressbar);
		
		// Create ProgressBar
				ProgressBar ProgressBar;	
				Drawable SliderItem = ResourceLoader.getImage("FoxTemplate_timeline_fill");
				// 1029 - 15 = 1014, fifteen less than the background width.
				ProgressBar = new ProgressBar("playbackProgressbar", (int) (1029 - 15), 14, SliderItem);
				ProgressBarContainer.add(ProgressBar);
		
		// Create Timer item
				ArrowControl TimerItem;	
				Drawable Timer = ResourceLoader.getImage("sd_timer");
				// Small 10 by 23 control drawn from the sd_timer image, with id timeCursor.
				TimerItem = new ArrowControl("timeCursor", 10, 23, Timer);
				ProgressBarContainer.add(TimerItem);
		
		// Add the container to this screen
		addControl(ProgressBarContainer);
	}
	
	/**
	 * Returns the menu name by which this screen is identified.
	 */
	public String getId() {
		return MenuNames.VIDEO_PLAYER;
	}
}
