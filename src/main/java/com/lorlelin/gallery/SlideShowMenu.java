package com.lorlelin.gallery;

import app.core.AppConfig;
import app.core.DebugStats;
import app.common.data.MarkInfo;
import app.playback.ChapterProvider;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.ui.controller.PresentationController;
import app.ui.tracking.Tracker;
import app.ui.widget.Control;
import app.ui.widget.Renderer;
import app.ui.widget.TickTimer;
import com.lorlelin.menu.MenuUtility;

import java.awt.event.KeyEvent;

/**
 * Slide show where each chapter mark is one slide. Arrow controls follow the current chapter. A
 * timer catches chapter changes that did not come from this menu's keys.
 */
public class SlideShowMenu extends PresentationController {

	protected MarkInfo[] marks;
	protected int numChapters;
	protected Control next;
	protected Control previous;
	protected Control back;
	protected PlaybackState currentState;
	protected int currentStoredChapter;
	protected boolean oneslide = false;
	protected TickTimer chapterChecker;
	private boolean soundsOriginallyEnabled;
	
	protected boolean showArrows = true;
	
	public void onInit(Object obj, Object param) {
		currentState = DiscManager2.getInstance().getCurrentState();
		marks = currentState.getMarkInfo();
		// Example: 6 marks give 5 slides, indexed 0 to 4. An empty mark array gives -1.
		numChapters = marks.length - 1; //the last mark is actually at the end of the movie, so we ignore it.
		
		oneslide = numChapters == 1;
		
		next = (Control)presentation.getControl("nextslide");
		previous = (Control)presentation.getControl("prevslide");
		previous.setVisible(false);
		back = (Control)presentation.getControl("back");
		currentStoredChapter = getCurrentChapter();
		
		// Its name ties it to chapterSkipChecker_onTimerTick.
		chapterChecker = new TickTimer("chapterSkipChecker", 500, -1, true);
		
		// If on device, sounds will already be disabled, so remember to re-enable
		soundsOriginallyEnabled = Tracker.isEnabled();
		// Clicks stay off during the show; playActivationSound turns them on briefly, and onUnload
		// restores the original setting.
		if(soundsOriginallyEnabled) Tracker.setEnabled(false);
	}

	public void chapterSkipChecker_onTimerTick(Object obj, Object param) {
		int newChapter = getCurrentChapter();
		
		// The stored chapter is updated on every tick. A key-driven jump has already stored its
		// target, so it is not animated twice.
		if(newChapter != getCurrentStoredChapter()){
			
			if(newChapter > getCurrentStoredChapter()){
				//this makes sure the next button gets activated if needed, and the previous gets deactivated at the end
				doNextAnimation(newChapter);
			} else {
				doPreviousAnimation(newChapter);
			}
		}
		setCurrentStoredChapter(newChapter);
		
	}

	public void onLoad(Object obj, Object param) {
		setInitialControlsVisibility(initCurrentChapter(getCurrentChapter()));
		back.setHighlighted(false);
		
		//makes sure we're already running, so we don't skip a chapter advancement
		chapterChecker.start(presentation);
	}
	
	protected int initCurrentChapter(int current){
		//the slideshow starts one chapter before the end, but we want the beginning
		if(current >= numChapters) current = 0;
		return current;
	}
	
	protected void setInitialControlsVisibility(int currentChapter){
		if(oneslide){
			next.setVisible(false);
			back.setVisible(true);
			previous.setVisible(false);
		} else if(currentChapter == 0){
			previous.setVisible(false);
			next.setVisible(true);
		} else if (currentChapter == numChapters - 1){
			previous.setVisible(true);
			next.setVisible(false);
		} else {
			previous.setVisible(true);
			next.setVisible(true);
		}
	}

	public void onKeyPressed(Object obj, Object param) {
		if(param != null && param instanceof KeyEvent)
		{
			int keyCode = ((KeyEvent)param).getKeyCode();
			// Down exits; right and left move; other keys are ignored.
			if(keyCode == KeyEvent.VK_DOWN){//down
				exitSlideShow();
			} else if(keyCode == KeyEvent.VK_RIGHT){ //right
				moveToNextSlide();
			} else if(keyCode == KeyEvent.VK_LEFT){ //left
				moveToPreviousSlide();
			}
		}
		
	}

	/**
	 * Hook for subclasses with overlapping navigation controls: returns the control
	 * to use in place of the given one.
	 * @param curr the control that you might be replacing
	 * @param currentChapter 
	 * @return the control to use
	 */
	public Control navigateToControl(Control curr, int currentChapter){
		return curr;
	}
	
	private void moveToPreviousSlide(){
		int currentChapter = getCurrentChapter();
		// Does nothing on the first slide; moveToNextSlide likewise stops at numChapters - 1.
		if(currentChapter > 0 ) {
			playActivationSound();
			currentChapter--;
			jumpToMark(currentChapter);
			doPreviousAnimation(currentChapter);
		}
	}
	
	protected void playActivationSound()
	{
		Tracker.setEnabled(true);
		Tracker.trackActivate();
		Tracker.setEnabled(false);
	}
	
	/**
	 * chapterskip Checker calls this when it starts
	 * @param currentChapter 
	 */
	protected void doPreviousAnimation(int currentChapter){
		if (!showArrows){
			return;
		}
		animateControl(previous);
				
		// Next is shown again after stepping back, except in a one-slide show.
		if(!next.isVisible()) next.setVisible(!oneslide);
		if(currentChapter == 0) {
			previous.setVisible(false);
		}
		Renderer
		.getInstance()
		.refresh();
	}

	private void moveToNextSlide(){
		int currentChapter = getCurrentChapter();
		if( currentChapter < numChapters - 1){
			playActivationSound();
			currentChapter++;
			jumpToMark(currentChapter);
			doNextAnimation(currentChapter);
		}
	}
	
	/**
	 * chapterskip Checker calls this when it starts
	 * @param currentChapter 
	 */
	protected void doNextAnimation(int currentChapter){
		if (!showArrows){
			return;
		}
		animateControl(next);
		
		if(!previous.isVisible()) previous.setVisible(!oneslide);
		if(currentChapter == numChapters - 1) {
			next.setVisible(false);
		}
		Renderer
		.getInstance()
		.refresh();
		
	}
	
	protected void animateControl(Control curr){
		Renderer renderer = Renderer.getInstance();
		curr.setHighlighted(true);
		renderer.refresh();
		
		// Blocks the calling thread for 100 ms so the highlight is visible.
		DebugStats.sleep(100);
	
		curr.setHighlighted(false);
		renderer.refresh();
	}
	
	private void jumpToMark(int nextMark){
		playbackController.skipToMark(nextMark);
		
		// Stored right away so the next timer tick sees no change.
		setCurrentStoredChapter(nextMark);
	}

	protected void exitSlideShow(){
		playActivationSound();
		animateControl(back);		
		DiscManager2 discManager = DiscManager2.getInstance();
		
		// Returns to the main feature only when previousState says so; otherwise it goes to the
		// main menu in trailer mode.
		if("MAIN_FEATURE".equals(discManager.getValue("previousState"))) {
			discManager.gotoState("MAIN_FEATURE");
		} else {
			MenuUtility.trailerMode = true;
			discManager.gotoState("MAIN_MENU");
		}

	}
	
	private int getCurrentChapter(){
		int toReturn = 0;
		// On PC the player chapter is not read; only the stored chapter is used.
		if(AppConfig.isOnPC){
			toReturn = getCurrentStoredChapter();
		} else {
			int val = ChapterProvider.getInstance().getChapter(true);
			if(val != 0) {
				toReturn = val;
			}  
		}
		return toReturn;
	}
	
	protected int getCurrentStoredChapter(){
		// Read and written from both the timer tick and key handling.
		synchronized (this){
			return currentStoredChapter;
		}
	}
	
	protected void setCurrentStoredChapter(int val){
		synchronized (this){
		currentStoredChapter = val;
		}
	}
	
	protected void GenerateControlsInfo() {
	}

	public void onUnload(Object obj, Object param) {
		if (chapterChecker != null) {
			chapterChecker.stop();
		}
		// Cleared so a repeated unload does not stop the timer again.
		chapterChecker = null;
		
		// Re-enable sounds if had been disabled
		if(soundsOriginallyEnabled) Tracker.setEnabled(true);
	}
	

}
