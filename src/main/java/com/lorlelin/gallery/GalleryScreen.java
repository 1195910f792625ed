package com.lorlelin.gallery;

import app.core.DebugStats;
import app.core.Logger;
import app.input.KeyCodes;
import app.playback.MediaClock;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;
import app.ui.controller.PresentationController;
import app.ui.resource.FontLoader;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.TickTimer;
import app.ui.widget.transition.CenterLayout;
import app.ui.widget.transition.FlipTransition;
import app.ui.widget.transition.TransitionContainer;
import app.richtext.RichText;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.PlayerProfile;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.state.vam.Gallery;
import com.lorlelin.transition.Transitions;
import com.lorlelin.session.SessionManager;

import java.awt.event.KeyEvent;
import java.util.LinkedList;

public class GalleryScreen extends PresentationController {
	private static final int SKIP_DELAY = 550;

	/**
	 * Container for slides thumbnails, category block and the down button
	 * arrow.
	 */
	private ControlContainer mainContainer;

	/**
	 * View that displays the sliders arrows and down button arrow.
	 */
	private ControlContainer arrowsContainers;

	/**
	 * View that displays the slide show controller button such as play, pause,
	 * return, ..ect.
	 */
	private ControlContainer playContainer;

	/**
	 * View that displays the sliders Text and the down button arrow.
	 */
	private ControlContainer slideShowContainer;

	/**
	 * View that displays the slide show speed
	 */
	private ControlContainer gaugeContainer;

	/**
	 * View that displays the slides categories and highlights the current
	 * category.
	 */
	private ControlContainer categoryContainer;

	/**
	 * Container for the slides texts.
	 */
	private ControlContainer textContainer;

	/** Slider left arrow (previous) */
	private SkinnedWidget leftArrow;

	/** Slider right arrow (next) */
	private SkinnedWidget rightArrow;

	/** Down Arrow button that navigates to the slides main list view */
	private SkinnedWidget downArrow;

	/** Slide show play button */
	private SkinnedWidget play;

	/** Slide show return button */
	private SkinnedWidget returnBtn;

	/** Slide show pause button */
	private SkinnedWidget pause;

	/** Slide show loop off button */
	private SkinnedWidget loopOff;

	/** Slide show loop on button */
	private SkinnedWidget loopOn;

	/** Slide show speed small arrow */
	private ArrowControl speedArrow;

	/** Down button of the slide show container */
	Control downButton;

	/** Flag that we obtained infinite looping as our slider next behaviour */
	private boolean loop = true;

	/** The slide show timer */
	private TickTimer timer;

	/** Flag that indicates we are playing */
	private boolean isSlideShowPlaying = false;

	/** Current slide number (zero based) */
	private int currentSlide = 0;

	/** Number of slides in this category. */
	private final int NUMBER_OF_SLIDES = 31;

	/**
	 * The index of the current category, NOT its view only its data.
	 */
	protected int currentCategoryIndex = 0;

	/**
	 * Holds the thumbnails for each category displayed by the Gallery.
	 */
	private LinkedList thumbsListArray;

	/**
	 * The mark index of the first slide of the current category. Slide marks
	 * are counted from this index.
	 */
	private int categoryStartIndex = 0;

	/**
	 * Timer to indicate skip is done and mark is reached.
	 */
	private TickTimer markReachedTimer;

	/**
	 * Timer for hiding categories for a while.
	 */
	private TickTimer categoryHideTimer;

	/** Timer for hiding the slide show controls. */
	private TickTimer slideShowContainerHideTimer;

	/**
	 * Signaling object.
	 */
	private Object lock = new Object();

	int moveSlideShowContainerDeltaY;

	/**
	 * False if the current category has no slides text.
	 */
	private boolean mShowText = true;

	/**
	 * The length in miliseconds or the slide on the slide show
	 */
	private long timerDuration;

	/**
	 * the rate index into the rates timerDurations array on the slide show
	 */
	private int rateIndex;

	/**
	 * The length in miliseconds for each slide on the slide show rate
	 */
	private long[] timerDurations;

	/**
	 * Number of categories.
	 */
	protected int numberofCategories = 1;

	/**
	 * The container holding the thumbnails.
	 */
	private TransitionContainer currentThumbnailList;

	protected ControlContainer getMainContainer() {
		return (ControlContainer) presentation.findControl("mainContainer");
	}

	/**
	 * Show slide in full view.
	 * 
	 * @param aSlideId slide id
	 */
	private void onOpenSlide(int aSlideId) {
		currentSlide = aSlideId;

		// Skip to the new mark for this slide
		skipToMark(aSlideId);

		// Wait for the MarkNotify
		waitForMark();

		// If we have reached that mark

		mainContainer.setVisible(false);

		// Hide category label
		if (categoryContainer != null) {
			categoryContainer.setVisible(false);
		}
		arrowsContainers.setVisible(true);

		// Update sliders arrows visibility
		if (canShowLeftArrow()) {
			leftArrow.setVisible(true);
		} else {
			leftArrow.setVisible(false);
		}

		if (canShowRightArrow()) {
			rightArrow.setVisible(true);
		} else {
			rightArrow.setVisible(false);
		}

		// Show the slide text only if the category has texts
		if (mShowText) {
			textContainer.selectItem(textContainer.getItem(currentSlide));
			textContainer.setVisible(true);
		}

		presentation.setActiveContainer(arrowsContainers);

		// We are starting as we are in loop
		pause.setVisible(false);
		setLoopButtons();

		Renderer.getInstance().refresh();
	}

	/**
	 * Enter event on the main view.
	 * 
	 * @param aSender The View
	 * @param anEvent
	 */
	public void mainContainer_onKeyPressed(Object aSender, Object anEvent) {
		if (anEvent instanceof KeyEvent) {
			int keyMessage = ((KeyEvent) anEvent).getKeyCode();
			if (keyMessage == KeyCodes.KEY_PLAY) {
				onPlaySlideShow();
			} else if (keyMessage == KeyCodes.KEY_RED) { // Next category
				if (numberofCategories > 1) {
					Renderer.getInstance().suspend();
					updateCategoryGoToSlide(getNextCategoryIndex());
					toggleCategory();
					Renderer.getInstance().resumeAndRender();
				}
			}
		}
	}

	private void updateCategoryGoToSlide(int index) {
		updateCategoryStartIndex(index);
		skipToMark(0);
		DebugStats.delay(550);
	}

	private void toggleCategory() {
		int newCategory = getNextCategoryIndex();
		// Set the current thumbnail in the new category on the first one.
		currentThumbnailList.selectItem(currentThumbnailList.getItem(0));
		showCategory(newCategory, 0);
		Renderer.getInstance().refresh();
	}

	private int getNextCategoryIndex() {
		int newCategory = currentCategoryIndex + 1;
		if (newCategory >= numberofCategories) {
			newCategory = 0;
		}
		return newCategory;
	}

	/**
	 * Return to main menu.
	 */
	private void onReturn() {

		// Hide that view
		presentation.setVisible(false);
		Renderer.getInstance().refresh();
		
		// We are going to return to main menu
		AnalyticsReporter.setCurrentPlaylist(VenueClientWrapper.getInstance().getSequence());
		AnalyticsReporter.setCategoryIndex(currentCategoryIndex);

		// Set a lock to prevent any user input while returning
		MenuUtility.setAllowInput(false);
		SessionManager.getInstance().select(0, true);
	}

	/**
	 * We want to show the slide show. Hide the thumbslist container Display the
	 * full view of the selected item
	 */
	private void onPlaySlideShow() {
		currentSlide = currentThumbnailList.getSelectedIndex();
		skipToMark(currentSlide);

		mainContainer.setVisible(false);
		slideShowContainer.setVisible(true);

		playContainer.clearSelection();
		presentation.setActiveContainer(slideShowContainer);
		slideShowContainer.selectItem(playContainer);

		// Show the slide text only if the category has texts
		if (mShowText) {
			textContainer.selectItem(textContainer.getItem(currentSlide));
			textContainer.setVisible(true);
		}

		// We are starting as in loop
		pause.setVisible(false);
		setLoopButtons();

		Renderer.getInstance().refresh();

		startCategoryHideTimer();
	}

	/**
	 * Start the timer
	 */

	private void startHideSlideShowContainerTimer() {
		synchronized (this) {
			stopHideSlideShowContainerTimer();

			slideShowContainerHideTimer = new TickTimer("slideShowContainerHideTimer", 3000, 1, false);
			slideShowContainerHideTimer.start(presentation);
		}
	}

	/**
	 * Reset the timer if on slide show on progress.
	 */
	protected void resetHideSlideShowContainerTimer() {
		synchronized (this) {
			if (slideShowContainerHideTimer != null) {
				slideShowContainerHideTimer.stop();
				slideShowContainerHideTimer.start(presentation);
			}
		}
	}

	/**
	 * Stop our timer if we have it.
	 */
	private void stopHideSlideShowContainerTimer() {
		if (slideShowContainerHideTimer != null) {
			slideShowContainerHideTimer.stop();
			slideShowContainerHideTimer = null;
		}
	}

	/**
	 * Start the timer
	 */

	private void startCategoryHideTimer() {
		if (numberofCategories > 1) {
			stopCategoryHideTimer();
			categoryHideTimer = new TickTimer("categoryHideTimer", 4000, 1, false);
			categoryHideTimer.start(presentation);
		}
	}

	/**
	 * Stop our timer if we have it.
	 */
	private void stopCategoryHideTimer() {
		if (categoryHideTimer != null) {
			categoryHideTimer.stop();
			categoryHideTimer = null;
		}
	}

	/**
	 * Key pressed event on the slider view.
	 * 
	 * @param aSender The View
	 * @param anEvent
	 */
	public void arrowsContainer_onKeyPressed(Object aSender, Object anEvent) {
		if (anEvent instanceof KeyEvent) {
			int keyMessage = ((KeyEvent) anEvent).getKeyCode();
			if (keyMessage == KeyEvent.VK_LEFT) {
				onLeftPressed();
			} else if (keyMessage == KeyEvent.VK_RIGHT) {
				onRightPressed();
			} else if (keyMessage == KeyEvent.VK_DOWN) { // Down
				onDownPressed();
			} else if (keyMessage == KeyCodes.KEY_BACK) {
				onDownPressed(false);
			} else if (keyMessage == KeyCodes.KEY_PLAY) {
				// Play slide show
				showCategoryLabel(currentCategoryIndex);
				arrowsContainers.setVisible(false);
				currentThumbnailList.selectItem(currentThumbnailList.getItem(currentSlide));
				onPlaySlideShow();
			} else if (keyMessage == KeyCodes.KEY_RED) { // Next category
				if (numberofCategories > 1) {
					Renderer.getInstance().suspend();
					// Return to main view
					onDownPressed();
					// Change category
					toggleCategory();
					// Go to slide view
					onOpenSlide(currentThumbnailList.getSelectedIndex());
					showCategoryLabel(currentCategoryIndex);
					// Show category
					Renderer.getInstance().resumeAndRender();

					startCategoryHideTimer();
				}
			}
		}
	}

	/* Gauge container events */

	/**
	 * Un select the current slide show speed.
	 * 
	 * @param aSender The GaugeContainer
	 * @param anEvent
	 */
	public void gaugeContainer_onUnSelection(Object aSender, Object anEvent) {
		((ControlContainer) aSender).setAlpha(0.5f);
	}

	/**
	 * Select the current slide show speed.
	 * 
	 * @param aSender
	 *                The GaugeContainer
	 * @param anEvent
	 */
	public void gaugeContainer_onSelection(Object aSender, Object anEvent) {
		((ControlContainer) aSender).setAlpha(1.0f);
	}

	/**
	 * Key pressed event on the slide view toolbar.
	 * 
	 * @param aSender The View
	 * @param anEvent
	 */
	public void galleryMenu_onKeyPressed(Object aSender, Object anEvent) {

		if (anEvent instanceof KeyEvent) {
			int keyMessage = ((KeyEvent) anEvent).getKeyCode();

			if (keyMessage == KeyEvent.VK_DOWN || keyMessage == KeyCodes.KEY_PLAY || keyMessage == KeyCodes.KEY_BACK) {
				// If we are in slide mode edit
				if (!playContainer.isVisible() && isSlideShowPlaying) {
					onDownPressedFromPlayContainer();
				}

			} else if (keyMessage == KeyCodes.KEY_MENU) { // Menu
				onReturn();
			} else if (keyMessage == KeyCodes.KEY_RED) { // Next category
				if (isSlideShowPlaying && !playContainer.isVisible() && numberofCategories > 1) {
					Renderer.getInstance().suspend();
					// Hide
					onDownPressedFromPlayContainer();
					onDownPressed();
					// Change category
					toggleCategory();
					// Go to slide view
					currentSlide = 0;
					currentThumbnailList.selectItem(currentThumbnailList.getItem(currentSlide));
					onPlaySlideShow();

					showCategoryLabel(currentCategoryIndex);
					// Show category
					
					
					playButton_onOK(aSender, anEvent);
					stopHideSlideShowContainerTimer();
					slideShowContainer.setVisible(false);
					
					
					Renderer.getInstance().resumeAndRender();
					
					startCategoryHideTimer();
										
				}
			}
		}
	}

	/**
	 * Key pressed event on the slide show control container.
	 * 
	 * @param aSender The View
	 * @param anEvent
	 */
	public void gaugeContainer_onKeyPressed(Object aSender, Object anEvent) {
		if (anEvent instanceof KeyEvent) {
			int keyMessage = ((KeyEvent) anEvent).getKeyCode();

			if (keyMessage == KeyEvent.VK_RIGHT) {
				if (rateIndex < 4) {
					rateIndex++;
					timerDuration = timerDurations[rateIndex];
					speedArrow.move(MenuUtility2.GALLERY_SPEED_ICON_SPACING, 0);
					if (isSlideShowPlaying) {
						stopTimer();
						startTimer();
					}
				}
			} else if (keyMessage == KeyEvent.VK_LEFT) {
				if (rateIndex > 0) {
					rateIndex--;
					timerDuration = timerDurations[rateIndex];
					speedArrow.move(-MenuUtility2.GALLERY_SPEED_ICON_SPACING, 0);
					if (isSlideShowPlaying) {
						stopTimer();
						startTimer();
					}
				}
			}
		}
	}

	/**
	 * Triggered when the gallery is played.
	 * 
	 * @param aSender
	 * @param anEvent
	 */
	public void playButton_onOK(Object aSender, Object anEvent) {
		isSlideShowPlaying = true;
		play.setVisible(false);
		pause.setVisible(true);
		playContainer.selectItem(pause);
		Renderer.getInstance().refresh();
		startTimer();
		startHideSlideShowContainerTimer();
	}

	/**
	 * Starts the time
	 */
	private void startTimer() {

		synchronized (this) {
			timer = new TickTimer("slideTimer", timerDuration, 1, false);
			Logger.log("timerDuration = " + timerDuration);
			timer.start(presentation);
		}
	}

	/**
	 * Starts the mark count.
	 */
	private void startMarkReachedTimer() {
		if (PlayerProfile.isProfile2() || PlayerProfile.isProfile6()) {
			markReachedTimer = new TickTimer("markReachedTimer", MenuUtility2.PROFILE_2_DELAY, 1, false);
		} else {
			markReachedTimer = new TickTimer("markReachedTimer", MenuUtility2.PROFILE_1_DELAY, 1, false);
		}
		markReachedTimer.start(presentation);
	}

	/**
	 * Stop the timer that already starts counting.
	 */
	private void stopMarkReachedTimer() {
		synchronized (this) {
			if (markReachedTimer != null) {
				markReachedTimer.stop();
				markReachedTimer = null;
			}
		}
	}

	/**
	 * Stops the timer
	 */
	private void stopTimer() {
		synchronized (this) {
			if (timer != null) {
				timer.stop();
				timer = null;
			}
		}
	}

	/**
	 * Pause slide show
	 * 
	 * @param aSender
	 * @param anEvent
	 */
	public void pauseButton_onOK(Object aSender, Object anEvent) {
		isSlideShowPlaying = false;
		stopTimer();
		stopHideSlideShowContainerTimer();
		
		play.setVisible(true);
		pause.setVisible(false);
		playContainer.selectItem(play);
		Renderer.getInstance().refresh();
	}

	/**
	 * Navigation down inside the slide show container.
	 * 
	 * @param aNextControl The control navigated from
	 * @param aDirection The key code of the direction
	 */
	public Control navigateToControl(Control aNextControl, int aDirection) {
		if (aDirection == KeyEvent.VK_DOWN) {
			if (aNextControl.getId().equals(slideShowContainer.getId())) {
				// Up of the play button container
				if (((ControlContainer) aNextControl).getContainer().getId().equals(playContainer.getId())) { // From
					// play
					return slideShowContainer;
				} else if (((ControlContainer) aNextControl).getContainer().getId().equals(gaugeContainer.getId())) { // From
					// gauge
					if (isSlideShowPlaying) {
						playContainer.selectItem(pause);
					} else {
						playContainer.selectItem(play);
					}
					return playContainer;
				}
			}
		}

		return super.navigateToControl(aNextControl, aDirection);
	}

	/**
	 * Return to the first slide.
	 * 
	 * @param aSender The Return button
	 * @param anEvent
	 */
	public void returnButton_onOK(Object aSender, Object anEvent) {
		synchronized (this) {
			// Stop the play in any case
			stopTimer();

			// Go to the first slide
			currentSlide = 0;
			skipToMark(currentSlide);

			// Show the text of the first slide
			if (mShowText) {
				textContainer.selectItem(textContainer.getItem(currentSlide));
			}

			// We reached first slide.
			DebugStats.delay(250);

			if (isSlideShowPlaying) {
				playContainer.selectItem(pause);
			} else {
				playContainer.selectItem(play);
			}
			Renderer.getInstance().refresh();

			// If playing, the slide show runs again from the first slide
			if (isSlideShowPlaying) {
				startTimer();
			}
		}
	}

	/**
	 * Jump to specific mark.
	 */
	private void skipToMark(int aMark) {
		Logger.log("jump to mark> " + (categoryStartIndex + aMark));

		int newMark = categoryStartIndex + aMark;
		// Stop the timer
		stopMarkReachedTimer();
		// Skip
		MediaClock.getInstance().skipToMark(newMark);


		// Send log
		if (DiscManager2.getInstance().getState().getStateName().equals("VAM")) {
			Playlist vamPlaylist = MenuUtility.findPlaylist((String) DiscManager2.getInstance().getValue("vamPieceName"));
			VenueClientWrapper.getInstance().sendStartAtIndex(vamPlaylist, newMark);
		} else if (DiscManager2.getInstance().getState().getStateName().equals("GALLERY")) {
			final Gallery galleryState = (Gallery) DiscManager2.getInstance().getState();
			VenueClientWrapper.getInstance().sendStartAtIndex(galleryState.getCurrentPlaylist(), newMark);
		}

		// Start timer
		startMarkReachedTimer();
	}

	/**
	 * Wait on that object until the mark is reached.
	 */
	private void waitForMark() {
		synchronized (lock) {
			try {
				lock.wait();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Triggered when the loop is off.
	 * 
	 * @param aSender
	 * @param anEvent
	 */
	public void loopOffButton_onOK(Object aSender, Object anEvent) {
		loop = true;
		loopOn.setVisible(true);
		loopOff.setVisible(false);
		playContainer.selectItem(loopOn);
		Renderer.getInstance().refresh();
	}

	/**
	 * Triggered when the loop is on.
	 * 
	 * @param aSender
	 * @param anEvent
	 */
	public void loopOnButton_onOK(Object aSender, Object anEvent) {
		loop = false;
		loopOn.setVisible(false);
		loopOff.setVisible(true);
		playContainer.selectItem(loopOff);
		Renderer.getInstance().refresh();
	}

	/**
	 * Key pressed event on the play controls container.
	 * 
	 * @param aSender The View
	 * @param anEvent
	 */
	public void playContainer_onKeyPressed(Object aSender, Object anEvent) {
		if (anEvent instanceof KeyEvent) {
			int keyMessage = ((KeyEvent) anEvent).getKeyCode();
			if (keyMessage == KeyEvent.VK_DOWN) {
				onDownPressedFromPlayContainer();
			} else if (keyMessage == KeyCodes.KEY_RED) {
				if (numberofCategories > 1) {
					Renderer.getInstance().suspend();
					// Hide
					boolean playingSlideShow = isSlideShowPlaying;
					if (isSlideShowPlaying) {
						pauseButton_onOK(aSender, anEvent);
					}
					// Return to thumbnails view
					onDownPressed();
					// Change category
					toggleCategory();
					// Go to slide view
					currentSlide = 0;
					currentThumbnailList.selectItem(currentThumbnailList.getItem(currentSlide));
					onPlaySlideShow();
					showCategoryLabel(currentCategoryIndex);
					Renderer.getInstance().resumeAndRender();
					if (playingSlideShow) {
						playButton_onOK(aSender, anEvent);
					}

					startCategoryHideTimer();
				}
			}
		}
	}

	/**
	 * Go to the next slide.
	 */
	private void onRightPressed() {

		// If we are already last
		if (currentSlide >= currentThumbnailList.getItems().size() - 1) {
			return;
		}

		// Make it pressed
		rightArrow.setPressed(true);
		Renderer.getInstance().refresh();

		// Next slide
		goToNextSlide();
		DebugStats.delay(SKIP_DELAY);

		// Update sliders arrows visibility
		if (canShowLeftArrow()) {
			leftArrow.setVisible(true);
		} else {
			leftArrow.setVisible(false);
		}

		if (canShowRightArrow()) {
			rightArrow.setVisible(true);
		} else {
			rightArrow.setVisible(false);
		}

		// Make right arrow unpressed
		rightArrow.setPressed(false);

		// Repaint
		Renderer.getInstance().refresh();
	}

	/**
	 * We can go next..
	 * 
	 * @return boolean, true if we can show the right arrow
	 */
	private boolean canShowRightArrow() {
		if (currentSlide >= currentThumbnailList.getItems().size() - 1) {
			return false;
		}
		return true;
	}

	/**
	 * We can go previous..
	 * 
	 * @return boolean, true if we can show the left arrow
	 */
	private boolean canShowLeftArrow() {
		if (currentSlide <= 0) {
			return false;
		}
		return true;
	}

	private void adjustArrowsVisiblity() {

		if (currentSlide >= currentThumbnailList.getItems().size() - 1) {
			rightArrow.setVisible(false);
		} else {
			rightArrow.setPressed(false);
		}

		if (currentSlide >= currentThumbnailList.getItems().size() - 1) {
			rightArrow.setVisible(false);
		} else {
			rightArrow.setPressed(false);
		}
	}

	/**
	 * Go to slide number ++.
	 */
	private void goToNextSlide() {

		if (currentSlide < currentThumbnailList.getItems().size() - 1) {
			currentSlide++;
		} else {
			if (loop == false) {
				// Show the slide show and its controls
				Renderer.getInstance().suspend();
				slideShowContainer.setVisible(true);
				pauseButton_onOK(null, null);
				setLoopButtons();
				slideShowContainer.selectItem(playContainer);
				playContainer.selectItem(returnBtn);
				presentation.setActiveContainer(slideShowContainer);
				showCategoryLabel(currentCategoryIndex);
				Renderer.getInstance().resumeAndRender();
				startCategoryHideTimer();
				return;
			} else {
				currentSlide = 0;
			}
		}

		skipToMark(currentSlide);

		// Slideshowtext

		if (mShowText) {
			textContainer.selectItem(textContainer.getItem(currentSlide));
		}
	}

	/**
	 * Go to the previous slide.
	 */
	private void onLeftPressed() {

		// If we are already first
		if (currentSlide <= 0) {
			return;
		}

		// Make it pressed
		leftArrow.setPressed(true);
		Renderer.getInstance().refresh();

		// Previous slide
		goToPreviousSlide();
		DebugStats.delay(SKIP_DELAY);

		// Update sliders arrows visibility
		if (canShowLeftArrow()) {
			leftArrow.setVisible(true);
		} else {
			leftArrow.setVisible(false);
		}

		if (canShowRightArrow()) {
			rightArrow.setVisible(true);
		} else {
			rightArrow.setVisible(false);
		}

		// Make left arrow un pressed
		leftArrow.setPressed(false);

		// Repaint
		Renderer.getInstance().refresh();
	}

	/**
	 * Go to slide number --.
	 */

	private void goToPreviousSlide() {
		if (currentSlide > 0) {
			currentSlide--;
		} else {
			if (playContainer.isVisible()) { // We are in slide show mode
				if (loop == true) { // We are in loop mode
					currentSlide = NUMBER_OF_SLIDES - 1;
				} else { // We are not in loop mode, back to the beginnging

					return;
				}
			} else { // We are in slider edit / view mode
				currentSlide = NUMBER_OF_SLIDES - 1;
			}
		}

		skipToMark(currentSlide);

		// Slideshowtext
		if (mShowText) {
			textContainer.selectItem(textContainer.getItem(currentSlide));
		}
	}

	private void onDownPressed() {
		onDownPressed(true);
	}

	/**
	 * Back to thumbnails list from slide view.
	 */
	private void onDownPressed(boolean aAnimate) {
		isSlideShowPlaying = false;
		stopTimer();
		stopMarkReachedTimer();
		stopCategoryHideTimer();

		if (aAnimate) {
			downArrow.setPressed(true);
			Renderer.getInstance().refresh();

			DebugStats.delay(300);
			downArrow.setPressed(false);
		}

		arrowsContainers.setVisible(false);
		slideShowContainer.setVisible(false);

		if (mShowText) {
			textContainer.setVisible(false);
		}
		mainContainer.setVisible(true);

		presentation.setActiveContainer(mainContainer);
		currentThumbnailList.selectItem(currentThumbnailList.getItem(currentSlide));

		// If we are on second category, keep it showed

		showCategory(currentCategoryIndex, currentSlide);

		// Repaint
		Renderer.getInstance().refresh();

	}

	/**
	 * 
	 * Go back to the thumbnaoi list from a slide show view.
	 */
	private void onDownPressedFromPlayContainer() {
		if (isSlideShowPlaying) {
			if (!playContainer.isVisible()) { // If not on the playContainer
				// Show the slide show and it's controls
				Renderer.getInstance().suspend();
				slideShowContainer.setVisible(true);
				pauseButton_onOK(null, null);
				setLoopButtons();
				slideShowContainer.selectItem(playContainer);
				playContainer.selectItem(play);
				presentation.setActiveContainer(slideShowContainer);
				showCategoryLabel(currentCategoryIndex);
				Renderer.getInstance().resumeAndRender();
				startCategoryHideTimer();
			} else { // We are on the playContainer
				stopHideSlideShowContainerTimer();
				// Pause
				Renderer.getInstance().suspend();
				pauseButton_onOK(null, null);
				onDownPressed();
				Renderer.getInstance().resumeAndRender();
			}
		} else {
			onDownPressed();
		}
	}

	/**
	 * Initialize the gallery view.
	 */
	public void galleryMenu_onLoad(Object aSender, Object anEvent) {
		// Init some controls
		initControls();

		VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath("special_features/gallery"));
	}

	/**
	 * Un load the gallery screen. Release the controls. Turn off the timer.
	 * 
	 * @param aSender The View
	 * @param anEvent
	 */
	public void galleryMenu_onUnLoad(Object aSender, Object anEvent) {
		// Reloop on gallery unload
		loop = true;

		rateIndex = 2;
		timerDuration = timerDurations[rateIndex];

		// Wake up lock object if resource is not available and it waits
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * Initialize controls cached in a member variable.
	 */
	private void initControls() {
		// Main container
		mainContainer = (ControlContainer) presentation.findControl("mainContainer");

		// Arrows
		arrowsContainers = (ControlContainer) presentation.findControl("arrowsContainer");

		// Play controls Container
		playContainer = (ControlContainer) presentation.findControl("playContainer");

		// Slide show speed
		gaugeContainer = (ControlContainer) presentation.findControl("gaugeContainer");

		// Slide show text
		slideShowContainer = (ControlContainer) presentation.findControl("slideShowContainer");

		// Categories
		categoryContainer = (ControlContainer) presentation.findControl("categoryContainer");

		// arrow
		leftArrow = (SkinnedWidget) arrowsContainers.getItem(0);
		rightArrow = (SkinnedWidget) arrowsContainers.getItem(1);
		downButton = presentation.findControl("downButton");

		// Distance that moves the slide show controls off the 1080 lines screen
		moveSlideShowContainerDeltaY = 1080 - slideShowContainer.getY();

		play = (SkinnedWidget) playContainer.getItem(0);
		pause = (SkinnedWidget) playContainer.getItem(1);
		returnBtn = (SkinnedWidget) playContainer.getItem(2);
		loopOff = (SkinnedWidget) playContainer.getItem(3);
		loopOn = (SkinnedWidget) playContainer.getItem(4);

		speedArrow = (ArrowControl) gaugeContainer.getItem(1);

		// Check if we have more than 1 category
		if (categoryContainer != null) {
			numberofCategories = MenuUtility2.categoryStartMark.size();
			if (numberofCategories > 1) {
				categoryContainer.setAlpha(1f);
			} else {
				Drawable redButton = presentation.findControl("redButton");
				if (redButton != null) {
					redButton.setAlpha(0);
				}
				Drawable toggleText = presentation.findControl("toggletext");
				if (toggleText != null) {
					toggleText.setAlpha(0);
				}
				categoryContainer.setAlpha(0f);
			}
		} else {
			numberofCategories = 1;
		}

		// Set the thumbnails for each category.
		thumbsListArray = new LinkedList();
		for (int i = 0; i < numberofCategories; i++) {
			TransitionContainer thumbsList = (TransitionContainer) presentation.findControl("thumbslist_" + (i + 1));
			thumbsListArray.add(thumbsList);
		}

		// Get the category index from session and go to it, if incorrect, set
		// it to 0
		int categoryIndex = AnalyticsReporter.getCategoryIndex();
		if (categoryIndex < 0 || categoryIndex >= numberofCategories) {
			categoryIndex = 0;
		}
		updateCategoryStartIndex(categoryIndex);
		// Show the needed index category
		showCategory(categoryIndex, 0);

		// Speed
		rateIndex = 2;

		if (PlayerProfile.isProfile6()) {
			timerDurations = new long[] { 10000L, 8000L, 6000L, 4000L, 3000L };

		} else {
			timerDurations = new long[] { 8000L, 6000L, 4000L, 2000L, 1000L };
		}

		timerDuration = timerDurations[rateIndex];

	}

	/**
	 * Hide loop buttons.
	 */
	private void setLoopButtons() {
		if (loop) {
			loopOff.setVisible(false);
		} else {
			loopOn.setVisible(false);
		}
	}

	/**
	 * Show specific category by index and select alternate item.
	 * 
	 * @param aCategoryIndex
	 * @param aSelectedItemIndex
	 */
	private void showCategory(int aCategoryIndex, int aSelectedItemIndex) {

		showCategoryLabel(aCategoryIndex);

		// Hide all the items each pass
		if (thumbsListArray != null) {
			Transitions.setListOpacity(thumbsListArray, false);
			currentThumbnailList = (TransitionContainer) thumbsListArray.get(aCategoryIndex);

			// Suspend the rendering
			Renderer.getInstance().suspend();

			// Apply the transition
			currentThumbnailList.getTransition().applyTransition(currentThumbnailList.getDisplayBounds(),
					currentThumbnailList.getContainer(), currentThumbnailList.getContainer(),
					currentThumbnailList.getLayout());

			currentThumbnailList.setAlpha(1);
			currentThumbnailList.selectItem(currentThumbnailList.getItem(aSelectedItemIndex));

			mainContainer.selectItem(currentThumbnailList);

			// Render the next changes
			Renderer.getInstance().resumeRendering(false);
		}

		initText(aCategoryIndex);

		updateCategoryStartIndex(aCategoryIndex);
	}

	/**
	 * Start to count marks from this category, aIndex.
	 * 
	 * @param aIndex
	 */
	private void updateCategoryStartIndex(int aIndex) {

		categoryStartIndex = 0;

		if (MenuUtility2.categoryStartMark != null) {
			categoryStartIndex = (Integer) MenuUtility2.categoryStartMark.get(aIndex);

		}

	}

	/**
	 * Show only selected item without changing top positions of thumbnails.
	 * 
	 * @param currentCategoryIndex
	 */
	private void showCategoryLabel(int currentCategoryIndex) {
		if (categoryContainer != null && numberofCategories > 1) {
			categoryContainer.setVisible(true);
			categoryContainer.setAlpha(1f);

			Transitions.setListOpacity(categoryContainer.getItems(), false);
			categoryContainer.getItem(currentCategoryIndex).setAlpha(1);
			this.currentCategoryIndex = currentCategoryIndex;
		}

	}

	/**
	 * Create the text controls of the slides of a category, if it has texts.
	 * 
	 * @param aCatIndex
	 */
	private void initText(int aCatIndex) {

		if (MenuUtility2.slideShowSlidesText != null && MenuUtility2.slideShowSlidesText.containsKey("" + aCatIndex)) {
			mShowText = true;
		} else {
			mShowText = false;
			return;
		}

		if (textContainer != null) {
			presentation.removeControl(textContainer);
			textContainer.detach(Renderer.getInstance());
			textContainer = null;
		}

		// Create the flip transition for the slide slide animation.
		textContainer = new TransitionContainer("textContainer", 486, 270, new CenterLayout(false),
				new FlipTransition(0.0F));
		textContainer.setSize(1200, 745);

		textContainer.setActive(false);
		textContainer.setActive(false);
		presentation.addControl(textContainer);
		textContainer.attach(Renderer.getInstance());

		String[] slides = (String[]) MenuUtility2.slideShowSlidesText.get(aCatIndex + "");

		for (int i = 0; i < slides.length; i++) {
			RichText text = new RichText(slides[i], FontLoader.getFont("GalleryFont"), 476, 545);
			int heightSlides = (int) Math.ceil(text.getLayoutBounds().height / 45.0);

			ControlOwner owner = new ControlOwner(486, heightSlides * 45);
			Drawable background = ResourceLoader.getDrawable("Caption_Box");
			for (int j = 0; j < heightSlides; j++) {
				if (background != null) {
					owner.addDrawable("bg" + j, background);
					background.setPosition(0, j * 45);
				}
			}
			owner.addDrawable("text", text);

			text.setPosition((background.getWidth() - text.getLayoutBounds().width) / 2,
					(background.getHeight() - text.getLayoutBounds().height) / 2);
			ArrowControl control = new ArrowControl("control" + i, owner.getWidth(), owner.getHeight(), owner);

			presentation.addControl(control);
			control.setActive(false);
			control.attach(Renderer.getInstance());

			textContainer.addControl(control);
			control.setTop(textContainer.getHeight() - control.getHeight());
		}

		textContainer.setVisible(false);
	}

	/**
	 * init down arrow
	 * 
	 * @param aSender The Down Arrow
	 * @param anEvent
	 */
	public void arrowsContainer_onSelection(Object aSender, Object anEvent) {
		downArrow = (SkinnedWidget) (((ControlContainer) aSender).getItem(2));
	}

	/**
	 * init down arrow
	 * 
	 * @param aSender The Down Arrow
	 * @param anEvent
	 */
	public void slideShowContainer_onSelection(Object aSender, Object anEvent) {
		downArrow = (SkinnedWidget) (((ControlContainer) aSender).getItem(3));
	}

	/**
	 * Restart the hide timer of the slide show controls on a key press while
	 * playing.
	 * 
	 * @param aSender The View
	 * @param anEvent
	 */
	public void slideShowContainer_onKeyPressed(Object aSender, Object anEvent) {
		if (isSlideShowPlaying) {
			resetHideSlideShowContainerTimer();
		}
	}

	/**
	 * The slide timer ticks.
	 * 
	 * @param aSender The Timer
	 * @param anEvent
	 */
	public void slideTimer_onTimerTick(Object aSender, Object anEvent) {

		synchronized (this) {
			if (timer != null) {
				timer.stop();
				goToNextSlide();
			}
		}

	}

	/**
	 * The Category hide timer ticks.
	 * 
	 * @param aSender The Timer
	 * @param anEvent
	 */
	public void categoryHideTimer_onTimerTick(Object aSender, Object anEvent) {
		synchronized (this) {
			if (numberofCategories > 1) {
				LinkedList list = new LinkedList();
				list.add(categoryContainer);
				Transitions.fadeListDefault(list, false);
			}

			// Hide the controls
			if (categoryContainer != null) {
				categoryContainer.setVisible(false);
			}
		}

	}

	/**
	 * The slide show text hide timer ticks.
	 * 
	 * @param aSender The Timer
	 * @param anEvent
	 */
	public void slideShowContainerHideTimer_onTimerTick(Object aSender, Object anEvent) {
		synchronized (this) {
			// Hide
			LinkedList items = new LinkedList();
			for (int i = 0; i < slideShowContainer.getItems().size(); i++) {
				if (!slideShowContainer.getItem(i).getId().equals("downButton")) {
					items.add(slideShowContainer.getItem(i));
				}
			}
			Transitions.shiftListDefault(items, moveSlideShowContainerDeltaY);
			items.clear();
			items.add(downButton);
			Transitions.fadeListDefault(items, false);
			slideShowContainer.setVisible(false);

			// Reset to initial state : Move down and increase alpha of down button
			resetSlideShowContainerInitialState();
		}

	}

	/**
	 * Reset to initial state : Move down and increase alpha of down button
	 */
	protected void resetSlideShowContainerInitialState() {
		// Reset to initial state.
		downButton.setAlpha(1);
		for (int i = 0; i < slideShowContainer.getItems().size(); i++) {
			if (!slideShowContainer.getItem(i).getId().equals("downButton")) {
				slideShowContainer.getItem(i).move(0, -moveSlideShowContainerDeltaY);
			}
		}
	}

	/**
	 * The mark reached timer ticks.
	 * 
	 * @param aSender The Timer
	 * @param anEvent
	 */
	public void markReachedTimer_onTimerTick(Object aSender, Object anEvent) {
		onMarkReached();
	}

	/**
	 * Wake up the waiting thread and restart the slide timer if playing.
	 */
	private void onMarkReached() {
		synchronized (lock) {
			// Stop the timer
			stopMarkReachedTimer();
			// Wake up current thread
			lock.notifyAll();

			// We are ready to display a full screen
			// If we are playing, then the timer for play did not yet run. So we
			// start it
			if (isSlideShowPlaying) {
				Renderer.getInstance().refresh();
				startTimer();
			}
		}
	}

	/**
	 * Handle ok event on the main view.
	 * 
	 * @param aSender The View
	 * @param anEvent
	 */
	public void mainContainer_onOK(Object aSender, Object anEvent) {
		if (mainContainer.getContainer().getId().indexOf("thumbslist_") > -1) {
			thumbslist_onOK(mainContainer.getContainer(), anEvent);
		}
	}

	/**
	 * Handle ok event on the thumbnails.
	 * 
	 * @param aSender The View
	 * @param anEvent
	 */
	public void thumbslist_onOK(Object aSender, Object anEvent) {
		int slideId = ((TransitionContainer) aSender).getSelectedIndex();
		onOpenSlide(slideId);
	}

	protected void GenerateControlsInfo() {
	}
}
