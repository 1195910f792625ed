/*
 * Drives a chapter menu: a strip of chapter thumbnails above a progress bar, with one marker per
 * saved bookmark and a time label that follows the selection. On load it reads the named controls,
 * registers a playback listener, builds the bookmark markers, picks a starting chapter, then
 * animates itself in while the parent menu fades or hides. Up and down keys move focus between the
 * thumbnail list and the bookmark queue, and both selection handlers end in updateUI, which moves
 * the bar, marker and label. OK either seeks the running feature or switches the disc into the
 * main feature. Markers are added in list order, so bookmarks_queue item i matches bookmarksList
 * element i.
 */
package com.lorlelin.chapters2;

import app.core.AppConfig;
import app.core.DebugStats;
import app.core.Logger;
import app.input.KeyCodes;
import app.playback.ChapterProvider;
import app.playback.PlaybackListener2;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.animation.Animation;
import app.ui.tracking.ResourceLoader;
import app.ui.tracking.Tracker;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Drawable;
import app.ui.widget.GlyphImage;
import app.ui.widget.ProgressBar;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.TextHolder;
import app.ui.widget.transition.TransitionContainer;

import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.bookmarks.BookmarkStore;
import com.lorlelin.value.LongValueCopyHolder;
import com.lorlelin.value.SeekMarker;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.gallery.SelectorMenu;
import com.lorlelin.layout.TransitionHandler;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.Setting;
import com.lorlelin.animation.Animations;
import com.lorlelin.resume.AnalyticsReporter;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Class to handle chapter UI.
 *
 * This class creates a chapter menu with the thumbnails, chapter time, the progress bar
 * and the saved bookmark markers.
 */
public class ChapterSelectionScreen extends SelectorMenu {
	private ProgressBar bar;
	private TextHolder currentTimeControl;
	private Control progressMark;
	protected final static long MEDIA_SECOND = 1000000000l;
	private int currentChapter = 0;
	/**
	 * Stays -1 when no "bookmark_icon_st" template exists, which makes addBk centre markers on the
	 * bar instead.
	 */
	private int bookmarkIconInitialX = -1;
	/**
	 * Captured once on load; updateUI adds the progress offset to this, so the marker never drifts
	 * between updates.
	 */
	private int progressMarkInitialRelativeX = 0;
	PlaybackListener2 listener;
	private Drawable currentTimeText;
	private TransitionContainer thumbList;
	private ControlContainer bookmarks_queue;

	/**
	 * Selector x for item idx is 142 + 102 * idx plus a centring shift; for idx 2 that is 346 plus
	 * the shift.
	 */
	private int mSelectorStart = 142;
	private int mSelectorStep = 102;
	/**
	 * Key under which bookmarks are fetched from BookmarkStore.
	 */
	private Byte versionID = new Byte(AnalyticsReporter.getVersionId());

	/**
	 * Bookmark media times as Long; selectNearestBK scans it as if sorted ascending.
	 */
	private ArrayList/* Long */bookmarksList;
	private Animation hControlAnimation;

	Screen mTopMenuPresentation;
	/**
	 * Marker last given state 5; a later bookmark selection sets it back to 0.
	 */
	private Control LastSelected;

    /**
     * The tracking name is set before super.onInit so the base class sees it; the selector starts
     * over the first thumbnail.
     */
    public void scenesTimeline_onInit(Object src, Object data) {
		bdTrackName = "chapters";
		super.onInit(src, data);
		Animations.prepareControls(presentation.controls);
		initSelectorLocation(0);
    }

	/**
	 * Does nothing when no selector control exists.
	 */
	private void initSelectorLocation(int selectedItem) {
		if (selector != null){
			int pos = getSelectorLocationForTargetControl(selectedItem);
			selector.setRelativeX(pos);
		}
	}

    /**
     * Down hides the selector and up shows it, each followed by a refresh so the change is drawn
     * at once; left and right start the inherited hold timer.
     */
    public void scenesTimeline_onKeyPressed(Object src, Object data) {
		switch(((KeyEvent)data).getKeyCode()) {
		case KeyEvent.VK_DOWN:
			hideSelector();
			Renderer.getInstance().refresh();
			break;

		case KeyEvent.VK_UP:
			showSelector();
			Renderer.getInstance().refresh();
			break;

		case KeyEvent.VK_LEFT: case KeyEvent.VK_RIGHT:
			startHoldTimer(src, data);
			break;
	}

    }

	protected void onPressDown() {
	}

    public void scenesTimeline_onKeyReleased(Object src, Object data) {
		super.onKeyReleased(src, data);
	}

	/**
	 * Runs only while the selector is visible and a TransitionContainer has focus. The target x
	 * goes to the list's transition handler, which moves the selector. Animation is skipped unless
	 * the index changed by exactly one, so a wrap from the last chapter to 0 or a jump from a
	 * bookmark snaps into place.
	 */
	private void updateSelectorLocation() {

		if  (selector != null && selector.isVisible()){
		Control target = getSelectorTarget();
		if (target instanceof TransitionContainer){
			int curChap = ((TransitionContainer)target).getSelectedIndex();
			boolean skipAnimation = false;
			if (Math.abs(curChap-currentChapter)!=1){
				skipAnimation = true;
			}
			currentChapter = curChap;
			int pos = getSelectorLocationForTargetControl(currentChapter);
			((TransitionHandler)thumbList.getTransition()).setTargetX(pos);
			((TransitionHandler)thumbList.getTransition()).setReverse(enableHoldAnimation);
			((TransitionHandler)thumbList.getTransition()).setSkipAnimation(skipAnimation);

		}
		}
	}

	/**
	 *
	 * @param idx - index of the control (start With 0)
	 * @return the x position of the selector for that control
	 */
	private int getSelectorLocationForTargetControl(int idx ) {
		// Example: idx 3 with a shift of 6 gives 142 + 306 + 6 = 454.
		return mSelectorStart + mSelectorStep * idx + getSelectorShift();
	}

	private Control getSelectorTarget()
	{
		Control c = null;
		c = presentation.getFocusedControl();

		return c;
	}

	/**
	 * Computed on first use, with -5000 marking "not yet computed"; it centres the selector inside
	 * one 102-pixel step, e.g. a 90-wide selector gives (102 - 90) / 2 = 6. The selector must
	 * exist on that first call.
	 */
	private int getSelectorShift()
	{
		if (selectorShift == -5000) {
			selectorShift = (mSelectorStep - selector.getWidth()) / 2;
		}
		return selectorShift;
	}

    /**
     * initControls must run before progressMark is read and before addAllSavedMarks, which needs
     * bar and bookmarks_queue. The listener is created only if absent and registered on every
     * load.
     */
    public void scenesTimeline_onLoad(Object src, Object data) {
		initialize();
		initControls();
		progressMarkInitialRelativeX = progressMark.getRelativeX();
		if (listener == null) {
			listener = new PlaybackListener2("playbackListener");
		}
		listener.register(presentation);
		addAllSavedMarks();
		// Used directly as an index into chaptersMediaTime and the thumbnail list.
		currentChapter = getCurrentChapter(data);
		updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
		initSelectorLocation(currentChapter);

		presentation.focusControl(thumbList);
		thumbList.setActive(true);
		thumbList.selectItem(thumbList.getItem(currentChapter));
		thumbList.getItem(currentChapter).setActive(true);
		updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);

		boolean animateMainMenu = true;
		boolean animateSelector = true;
		// The selector starts hidden; animateIntro brings it in only when animateSelector is still
		// true.
		hideSelector();

		// Opened with the yellow key while bookmarks exist: focus starts on the first bookmark and
		// the parent menu is hidden rather than faded.
		if (data instanceof Setting) {
			Setting setting = (Setting) data;
			if (setting.data instanceof String && ((String) setting.data).equalsIgnoreCase("Yellow")) {
				if (bookmarksList != null && bookmarksList.size() > 0) {
					animateMainMenu = false;
					animateSelector = false;
					presentation.focusControl(bookmarks_queue);
					bookmarks_queue.setActive(true);
					bookmarks_queue.selectItem(bookmarks_queue.getItem(0));
					bookmarks_queue.getItem(0).setActive(true);
					updateUI(((Long) bookmarksList.get(0)).longValue());
				}
			}
		}

		animateIntro(animateMainMenu, animateSelector);
	}


	/**
	 * The parent screen is looked up once and cached.
	 */
	private Screen getTopMenuPresentation() {
		if (mTopMenuPresentation == null) {
			mTopMenuPresentation = presentation.getParentScreen();
		}
		return mTopMenuPresentation;
	}

	/**
	 * @param animateMainMenu - flag if main menu should animate or not
	 */
	private void animateIntro(boolean animateMainMenu, boolean animateSelector) {
		Screen topMenuPresentation = getTopMenuPresentation();
		if (topMenuPresentation != null) {
			BaseMenuController controller = (BaseMenuController) topMenuPresentation.getController();
			LinkedList/*Control*/ controlsList = new LinkedList/*Control*/(controller.getMainContainerControls());
			Control bg = topMenuPresentation.getControl("bg");
			if (bg != null) {
				controlsList.add(bg);
			}

			if (topMenuPresentation != null) {
				if (animateMainMenu) {
					Animations.fadeOutControls(controlsList, 400);
				} else {
					Animations.hideControls(controlsList, 400);
				}
			}
		}
		Animations.animateIn(presentation.controls, true, animateSelector, selector);

	}

	/**
	 * Reloads the bookmarks and builds at most 100 markers, since i stops at 99. A remembered
	 * marker gets state 5 again, the same state bookmark_queue_onSelectionChange gives the current
	 * pick.
	 */
	private void addAllSavedMarks() {
		bookmarksList = BookmarkStore.getInstance().getBookmarks(versionID);
		if (bookmarksList == null) {
			return;
		}
		for (int i = 0; (i < bookmarksList.size()) && (i <= 99); i++) {
			addBk(((Long) bookmarksList.get(i)).longValue());
		}
		if(LastSelected != null){
			LastSelected.setState(5);
		}
	}

	/**
	 * Resets the chapter to 0; the bookmark list loaded here is loaded again by addAllSavedMarks.
	 */
	private void initialize() {
		currentChapter = 0;
		bookmarksList = BookmarkStore.getInstance().getBookmarks(versionID);
	}

	/**
	 * Nulling the listener makes the next load create a new one. The hold timers are stopped
	 * inside a lock on this, and lastKeyPressed is reset to -1 so no old key survives into the
	 * next visit.
	 */
	private void onClose(Object src, Object data) {
		if (listener != null) {
			 listener.unregister();
			 listener = null;
		}
		synchronized(this) {
	        holdTimerThread.stop();

	        if (startHoldTimer != null) {
	            startHoldTimer.stop();
	            startHoldTimer = null;
	        }
	        lastKeyPressed = -1;
	    }
	}


	/**
	 * Unload and deactivate share onClose; a second call skips the unregister because the listener
	 * is already null.
	 */
	public void scenesTimeline_onUnload(Object src, Object data) {
		onClose(src, data);
	}


	public void scenesTimeline_onDeactivate(Object src, Object data) {
		onClose(src, data);
	}


	// Opened with the yellow key: start on the chapter that is playing or resumable, else on the first one.
	private int getCurrentChapter(Object data) {
		Setting setting = null;
		if (data instanceof Setting) {
			setting = (Setting) data;
		}
		String command = null;
		if (setting != null && setting.data instanceof String) {
			command = (String) setting.data;
		}
		long currentMediaTime = 0;
		// Without the yellow command the screen always opens on chapter 0.
		if (command != null && command.equalsIgnoreCase("yellow")) {
		if("MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName())) {
			// On PC the playlist media time is mapped to a chapter index; otherwise
			// ChapterProvider reports the chapter.
			if (AppConfig.isOnPC) {
				currentMediaTime = DiscManager2.getInstance().getCurrentState().getPlaylistMediaTime();
				return MenuUtility.getChapterIndex(currentMediaTime);
			} else {
				return ChapterProvider.getInstance().getCurrentChapter(true);
			}
		} else {
			return MenuUtility.getChapterIndex(AnalyticsReporter.getResumeTime());
		}
		} else {
		return 0;}
	}


	/**
     * Initializes the controls in the chapter menu.
	 */
	protected void initControls() {
		thumbList = (TransitionContainer) presentation.getControl("scene_thumbnail");
		bar = (ProgressBar) presentation.getControl("progressbar");
		SkinnedWidget icon = (SkinnedWidget) presentation.getControl("bookmark_icon_st");
		if (icon != null) {
			bookmarkIconInitialX = icon.getX();
			icon.detach(Renderer.getInstance());
			Control cnt = presentation.getControl("scenesContainer");
			if (cnt != null && cnt instanceof ControlContainer)
				((ControlContainer) cnt).removeItem(icon);
		}
		progressMark = presentation.getControl("scenes_marker");
		currentTimeText = presentation.getControl("markTime");
		bookmarks_queue = (ControlContainer) presentation.getControl("bookmark_queue");
		currentTimeControl = (TextHolder) presentation.getControl("markTime");
		currentTimeControl.setText(DebugStats.formatTime(new Long(0), false));
		if (selector == null) {
			selector = presentation.getControl("selector");
		}
		((TransitionHandler)thumbList.getTransition()).setSelector(selector);
	}

	/**
	 * Moves the bar to the selected chapter's start time, then moves the selector.
	 */
	public void scene_thumbnail_onSelectionChange(Object arg0, Object arg1) {
		updateUI(MenuUtility2.chaptersMediaTime[thumbList.getSelectedIndex()]);
		updateSelectorLocation();
	}

	/**
	 * Marks the new marker with state 5 and resets the previous one only when the ids differ. Then
	 * the thumbnail list follows to the chapter holding the bookmark and the bar shows the
	 * bookmark's own time.
	 */
	public void bookmark_queue_onSelectionChange(Object arg0, Object arg1) {
		Long bookmarkChapter;
		Control sel;

		bookmarkChapter = (Long) bookmarksList.get(bookmarks_queue.getSelectedIndex());
		sel = bookmarks_queue.getItem(bookmarks_queue.getSelectedIndex());
		sel.setState(5);
		Logger
				.log(new StringBuffer("currsel ").append(sel.getId()).toString());
		if(LastSelected !=null )
			if(!((LastSelected.getId()).equals(sel.getId()))){
			LastSelected.setState(0);
			Logger.log(new StringBuffer("last sel ").append(LastSelected.getId()).toString());
			}
		LastSelected = sel;
		currentChapter = getChapterFromBookmark(bookmarkChapter);
		thumbList.selectItem(thumbList.getItem(currentChapter));
		updateUI(bookmarkChapter.longValue());
	}

	/**
	 * Marker x is proportional to bookmarkTime / TOTAL_PROGRESS. Example: halfway on a 600-wide
	 * bar gives 300, added to the template x, or in the fallback to bar x minus half the marker
	 * width. The marker sits just above the bar.
	 */
	private void addBk(long bookmarkTime) {
		GlyphImage img1 = (GlyphImage) ResourceLoader.loadImage("ss_bookmark_arrow_n");
		Drawable img2 = ResourceLoader.loadImage("ss_bookmark_arrow_s");
		SkinnedWidget cntr = new SkinnedWidget(new StringBuffer(
				"bookmark_marker_").append(
				DebugStats.formatTime(new Long(bookmarkTime), false)).toString(),
				img2.getWidth(), img2.getHeight(),
				img1, img2);
		int x;
		if (bookmarkIconInitialX != -1 && MenuUtility2.AUTO_CALC_BOOKMARK_ICON_X == false) {
			x = bookmarkIconInitialX
					+ (int) ((double) bookmarkTime / MenuUtility2.TOTAL_PROGRESS * bar.getWidth());
		} else {
			x = bar.getX()
					+ (int) ((double) bookmarkTime / MenuUtility2.TOTAL_PROGRESS * bar.getWidth() - cntr.getWidth() / 2);
		}
		cntr.setLocation(x, bar.getY() - cntr.getHeight());

		bookmarks_queue.addItem(cntr);
		// Attached after being added to the queue, so its queue index matches its list index.
		cntr.attach(Renderer.getInstance());
	}

	public void scene_thumbnail_onOK(Object src, Object data) {
		jumpToChapter();
	}

	public void bookmark_queue_onOK(Object src, Object data) {
		long bookmarkTime = ((Long) bookmarksList.get(bookmarks_queue.getSelectedIndex()))
				.longValue();
		jumpToCursor(bookmarkTime);

	}

	/**
	 * Down with bookmarks moves focus to the bookmark nearest the current chapter and syncs the
	 * thumbnail to it; without bookmarks it closes the screen. The show-bookmarks key does the
	 * same move but hides the selector; with no bookmarks it recomputes the playing chapter the
	 * way getCurrentChapter does and refocuses the thumbnails.
	 */
	public void scene_thumbnail_onKeyPressed(Object src, Object data) {
		if (data != null && data instanceof KeyEvent) {
			if(((KeyEvent) data).getKeyCode() == KeyEvent.VK_DOWN) {
				Tracker.trackSelect();
			if (bookmarksList != null && bookmarksList.size() > 0) {
				currentChapter = thumbList.getSelectedIndex();
				presentation.focusControl(bookmarks_queue);

				bookmarks_queue.setActive(true);
				int bookAt = selectNearestBK(currentChapter);
				bookmarks_queue.selectItem(bookmarks_queue.getItem(bookAt));
				bookmarks_queue.getItem(bookAt).setActive(true);
				long bookmarkTime = ((Long) bookmarksList.get(bookAt)).longValue();
				currentChapter = getChapterFromBookmark(bookmarkTime);
				thumbList.selectItem(thumbList.getItem(currentChapter));
				updateUI(bookmarkTime);
			} else {
				close();
			}
		} else if(((KeyEvent) data).getKeyCode() == KeyCodes.KEY_SHOW_BOOKMARKS) {
			if (bookmarksList != null && bookmarksList.size() > 0) {
				currentChapter = thumbList.getSelectedIndex();
				presentation.focusControl(bookmarks_queue);

				bookmarks_queue.setActive(true);
				int bookAt = selectNearestBK(currentChapter);
				bookmarks_queue.selectItem(bookmarks_queue.getItem(bookAt));
				bookmarks_queue.getItem(bookAt).setActive(true);
				long bookmarkTime = ((Long) bookmarksList.get(bookAt)).longValue();
				updateUI(bookmarkTime);
				hideSelector();
				Renderer.getInstance().refresh();
			} else {
				if("MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName())) {
					if (AppConfig.isOnPC) {
						long mediaTime = DiscManager2.getInstance().getCurrentState().getPlaylistMediaTime();
						currentChapter = (MenuUtility.getChapterIndex(mediaTime));
					} else {
						currentChapter = ChapterProvider.getInstance().getCurrentChapter(true);
					}
				} else {
				    currentChapter = (MenuUtility.getChapterIndex(AnalyticsReporter.getResumeTime()));
				}
				updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
				initSelectorLocation(currentChapter);

				presentation.focusControl(thumbList);
				thumbList.setActive(true);
				thumbList.selectItem(thumbList.getItem(currentChapter));
				thumbList.getItem(currentChapter).setActive(true);
				updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
				Renderer.getInstance().refresh();
			}
		}
		}
	}

	/**
	 * Callers only call this with a non-empty list. It finds the first bookmark later than the
	 * chapter start and returns whichever neighbour is closer, ties going to the earlier one.
	 * Example: bookmarks 100, 500, 900 and a chapter at 600 give 900 - 600 = 300, which is not
	 * below 600 - 500 = 100, so the result is index 1.
	 */
	private int selectNearestBK(int chapter) {
		long curChapterTime = MenuUtility2.chaptersMediaTime[chapter];
		long prev = 0;
		if (bookmarksList.size() == 1) {
			return 0;
		}
		for (int i = 0; i < bookmarksList.size(); i++) {
			Long time = (Long) bookmarksList.get(i);
			if (time.longValue() > curChapterTime) {
				if (i == 0) {
					return 0;
				}
				prev = ((Long) bookmarksList.get(i - 1)).longValue();
				if (time.longValue() - curChapterTime < curChapterTime - prev) {
					return i;
				} else {
					return i - 1;
				}
			}
		}
		return bookmarksList.size() - 1;
	}

	/**
	 * Inside the main feature, tracking is switched off around the seek event and skipToMark,
	 * restored to its earlier flag, then a play-item start is sent for the chapter. Elsewhere the
	 * chapter is stored as "startMark", chapter 0 also clears the resume time, and the state
	 * change runs with tracking off.
	 */
	private void jumpToChapter() {
			if (DiscManager2.getInstance().getCurrentState().getStateName().equals("MAIN_FEATURE")) {
				boolean bdTrack = VenueClientWrapper.getInstance().isEnabled();
				VenueClientWrapper.getInstance().setEnabled(false);
				SeekMarker nime = new SeekMarker();
				ScreenManager.getInstance().dispatchUserEvent(presentation, nime);
				playbackController.skipToMark(thumbList.getSelectedIndex());
				VenueClientWrapper.getInstance().setEnabled(bdTrack);
				int bdItemId = ChapterMediaStore.getInstance().getItemId(MenuUtility.getFeatureId());
				VenueClientWrapper.getInstance().sendPlayItemStart(ChapterMediaStore.getInstance().getPlaylist(MenuUtility.getFeatureId()), thumbList.getSelectedIndex());
			} else {
			DiscManager2.getInstance().setValue("startMark", new Integer(thumbList.getSelectedIndex()).toString());
			if (thumbList.getSelectedIndex() == 0) {
				AnalyticsReporter.setResumeTime(0);
			}
			boolean bdTrack = VenueClientWrapper.getInstance().isEnabled();
			VenueClientWrapper.getInstance().setEnabled(false);
			DiscManager2.getInstance().changeState("MAIN_FEATURE");
			VenueClientWrapper.getInstance().setEnabled(bdTrack);
				}
	}

	/**
	 * From the main menu the bookmark becomes the resume time before entering the feature; in any
	 * other state playback seeks directly and a SeekMarker event is sent.
	 */
	private void jumpToCursor(long bookmarkTime) {
			if ("MAIN_MENU".equals(DiscManager2.getInstance().getCurrentState().getStateName())) {
				AnalyticsReporter.setResumeTime(bookmarkTime);
				DiscManager2.getInstance().changeState("MAIN_FEATURE");
			} else {
				playbackController.setMediaTime(bookmarkTime);
				SeekMarker nime = new SeekMarker();
				ScreenManager.getInstance().dispatchUserEvent(presentation, nime);
			}
	}

	/**
	 * Down closes the screen. Up returns focus to the thumbnails at the chapter holding the
	 * selected bookmark. The delete key removes the selected bookmark.
	 */
	public void bookmark_queue_onKeyPressed(Object src, Object data) {
		if (data != null && data instanceof KeyEvent) {
			if(((KeyEvent) data).getKeyCode() == KeyEvent.VK_DOWN) {
			Tracker.trackSelect();
			close();
		} else if (((KeyEvent) data).getKeyCode() == KeyEvent.VK_UP) {
			Tracker.trackSelect();
			long bookmarkTime = ((Long) bookmarksList
					.get(bookmarks_queue.getSelectedIndex())).longValue();
			currentChapter = getChapterFromBookmark(bookmarkTime);
			thumbList.selectItem(thumbList.getItem(currentChapter));
			initSelectorLocation(currentChapter);
			presentation.focusControl(thumbList);

			thumbList.setActive(true);
			updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
		}  else if (((KeyEvent) data).getKeyCode() == KeyCodes.KEY_DELETE_BOOKMARK) {
			Tracker.trackActivate();
			int toDeleteAt = bookmarks_queue.getSelectedIndex();
			// The list shrinks first, so its size below is the count of remaining bookmarks; the
			// control is still found at the unchanged selected index.
			Long toDelete = (Long) bookmarksList.remove(toDeleteAt);
			LongValueCopyHolder bookmarkData = new LongValueCopyHolder();
			bookmarkData.setLongValue(toDelete);

			Control toDeleteControl = bookmarks_queue.getItem(bookmarks_queue.getSelectedIndex());
			toDeleteControl.setVisible(false);

			// Rendering is suspended so removal and reselection appear in a single frame.
			Renderer.getInstance().suspend();
			bookmarks_queue.removeItem(toDeleteControl);
			if (bookmarksList != null && bookmarksList.size() > 0) {
				// Deleting the last entry selects the one before: three bookmarks, delete index 2,
				// size is now 2, so index 1 is selected.
				if (toDeleteAt == bookmarksList.size()) {
					bookmarks_queue.selectItem(bookmarks_queue.getItem(toDeleteAt - 1));
				} else {
					bookmarks_queue.selectItem(bookmarks_queue.getItem(toDeleteAt));
				}
				bookmarks_queue.getItem(bookmarks_queue.getSelectedIndex()).setHighlighted(true);
			} else {
				// No bookmarks remain, so focus and the selector return to the thumbnail list.
				showSelector();
				presentation.focusControl(thumbList);
				thumbList.setActive(true);
				updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
			}

			toDeleteControl.setVisible(false);
			toDeleteControl.detach(Renderer.getInstance());
			Renderer.getInstance().resumeAndRender();
			Renderer.getInstance().refresh();

			// The deleted time goes out as a user event; this method does not touch BookmarkStore
			// itself.
			ScreenManager.getInstance().dispatchUserEvent(presentation, bookmarkData);
		}
		}
	}

	private int getChapterFromBookmark(long time) {
		return MenuUtility.getChapterIndex(time);
	}

	/**
	 * The exit animation runs before the current screen is closed.
	 */
	private void close() {
		animateExit();
		Screen currentScreen = ScreenManager.getInstance().getCurrentScreen();
		ScreenManager.getInstance().closeScreen(currentScreen, null, false);
	}

	/**
	 * Here the parent controller is cast to TopMenuSelector. Its first control whose id contains
	 * "sourceSelector" is left out of the restore list, and focus returns to the scenes entry of
	 * the main menu or the popup, chosen by container id.
	 */
	private void animateExit() {
		Renderer.getInstance().suspend();

		Animations.animateOut(presentation.controls, false);

		Renderer.getInstance().resumeAndRender();

		Screen topMenuPresentation = getTopMenuPresentation();
		if (topMenuPresentation != null) {
			ControlContainer mainContainer = ((TopMenuSelector) topMenuPresentation
					.getController()).getMainContainer();
			LinkedList/* Control */controlsList = new LinkedList/* Control */(
					mainContainer.getControls());
			LinkedList/* Control */ sourceSelector = new LinkedList();
			int length = controlsList.size();
			for (int i = 0; i < length; i++) {
				Control control = (Control) controlsList.get(i);
				if (control.getId().indexOf("sourceSelector") != -1) {
					controlsList.remove(i);
					sourceSelector.add(control);
					break;
				}

			}
			Control bg = topMenuPresentation.getControl("bg");
			if (bg != null) {
				controlsList.add(bg);
			}

			Control toFocus = null;
			if (mainContainer.getId().equals("MainMenuContainer")) {
				toFocus = topMenuPresentation.getControl("tm_scenes");
			} else if (mainContainer.getId().equals("PopupContainer")) {
				toFocus = topMenuPresentation.getControl("fpu_Scenes");
			}
			mainContainer.setVisible(true);
			topMenuPresentation.focusControl(mainContainer);
			if (toFocus != null) {
				mainContainer.selectItem(toFocus);
			}
			Animations.restoreControls(controlsList, toFocus, 400);
		}
	}

    /**
     * Example: mediaTime at a quarter of TOTAL_PROGRESS on a 400-wide bar gives progress 0.25 and
     * a marker 100 right of its start. The label is then centred over the marker: with a 20-wide
     * marker and 60-wide text it sits 20 left of the marker.
     */
    private void updateUI(long mediaTime) {
    	double chSec = (double) mediaTime;
        float pmarkoffset = (float) (chSec / MenuUtility2.TOTAL_PROGRESS);
        bar.setProgress(pmarkoffset);
        currentTimeControl.setText(DebugStats.formatTime(new Long(mediaTime), false));
        float relativeProgress = (float) (chSec / MenuUtility2.TOTAL_PROGRESS);
        int offset = progressMarkInitialRelativeX + (int) ((relativeProgress * bar.getWidth()));
        progressMark.setRelativeX(offset);
        currentTimeText.setRelativeX(progressMark.getRelativeX() + (progressMark.getWidth() - currentTimeText.getWidth()) / 2);
    }

	/**
	 * Returns the focused control only when it is a container, otherwise null.
	 */
	protected ControlContainer getMainContainer() {
		Control c = presentation.getFocusedControl();

		if (c instanceof ControlContainer)
			return (ControlContainer) c;
		else
			return null;
	}
}
