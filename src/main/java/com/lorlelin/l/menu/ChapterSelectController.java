/*
 * Drives a chapter-selection screen: a row of chapter thumbnails above a progress bar, with
 * bookmark markers laid out along the bar in a second container. Screen callbacks named
 * scenesTimeline_*, scene_thumbnail_* and bookmark_queue_* feed shared state: currentChapter,
 * bookmarksList and the control references that initControls fills in during onLoad. A selection
 * change in either container calls updateUI, which moves the time marker and its text to a media
 * time. An OK press seeks playback or switches the disc state. Unloading or deactivating releases
 * the playback listener and stops the inherited hold timers.
 */
package com.lorlelin.l.menu;

import app.animation.Animation;
import app.input.KeyCodes;
import app.playback.ChapterProvider;
import app.playback.PlaybackListener2;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.ui.tracking.ResourceLoader;
import app.ui.tracking.Tracker;
import app.ui.ScreenManager;
import app.ui.Screen;
import app.core.Logger;
import app.core.AppConfig;
import app.core.DebugStats;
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
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.gallery.SelectorMenu;
import com.lorlelin.l.animation.FadeAnimations;
import com.lorlelin.layout.TransitionHandler;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.Setting;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.value.LongValueCopyHolder;
import com.lorlelin.value.SeekMarker;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedList;

public class ChapterSelectController extends SelectorMenu
{
	/**
	 * Index of the chapter last shown in the thumbnail row; updateSelectorLocation compares it
	 * with the new index to decide whether to animate.
	 */
	private int currentChapter = 0;
	private Control progressMark;
	/**
	 * Marker x at load time; updateUI offsets every marker position from this base rather than
	 * from the marker's current x.
	 */
	private int progressMarkInitialRelativeX = 0;

	/**
	 * Refers to the same "markTime" control as currentTimeControl, used here only for width and
	 * position.
	 */
	private Drawable currentTimeText;
	private TransitionContainer thumbList;
	private ProgressBar bar;
	private TextHolder currentTimeControl;
	private ControlContainer bookmarks_queue;
	PlaybackListener2 listener;
	/**
	 * Selector x is mSelectorStart + index * mSelectorStep + shift, so these two values must match
	 * the thumbnail layout.
	 */
	private int mSelectorStart = 142;
	private int mSelectorStep = 102;
	/**
	 * Key under which BookmarkStore keeps this title's bookmarks, read both in initialize and in
	 * addAllSavedMarks.
	 */
	private Byte versionID = new Byte(AnalyticsReporter.getVersionId());
	private ArrayList bookmarksList;
	private Control LastSelected;
	private Animation hControlAnimation;
	Screen mTopMenuPresentation;

	protected static final long MEDIA_SECOND = 1000000000;

	public void scenesTimeline_onInit(Object sender, Object data)
	{
		bdTrackName = "chapters";
		// bdTrackName is set before super.onInit so the inherited init sees the new value.
		super.onInit(sender, data);

		FadeAnimations.resetList(presentation.controls);
		initSelectorLocation(0);
	}

	private void initSelectorLocation(int controlNum)
	{
		if (selector != null)
		{
			// For index 0 this gives 142 plus the centring shift.
			int x = getSelectorLocationForTargetControl(controlNum);
			selector.setRelativeX(x);
		}
	}

	public void scenesTimeline_onKeyPressed(Object sender, Object data)
	{
		KeyEvent key = (KeyEvent) data;

		switch (key.getKeyCode())
		{
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
				// Left and right only start the inherited hold timer; moving the selection is left
				// to the container and scene_thumbnail_onSelectionChange.
				startHoldTimer(sender, data);
			break;

			case KeyEvent.VK_UP:
				showSelector();
				Renderer.getInstance().refresh();
			break;

			case KeyEvent.VK_DOWN:
				hideSelector();
				Renderer.getInstance().refresh();
			break;
		}
	}

	protected void onPressDown()
	{

	}

	public void scenesTimeline_onKeyReleased(Object sender, Object data)
	{
		super.onKeyReleased(sender, data);
	}

	private void updateSelectorLocation()
	{
		// Nothing moves while the selector is hidden or absent, so currentChapter is not updated
		// either.
		if (selector == null || !selector.isVisible()) return;
		Control target = getSelectorTarget();
		if (target instanceof TransitionContainer)
		{
			TransitionContainer topMenu = (TransitionContainer) target;
			int menuIndex = topMenu.getSelectedIndex();
			boolean skipAnimation = false;
			// Animation is skipped whenever the index changes by anything other than one, e.g. a
			// wrap from the last chapter to 0, or no change at all.
			if (Math.abs(menuIndex - currentChapter) != 1) skipAnimation = true;
			currentChapter = menuIndex;
			int x = getSelectorLocationForTargetControl(currentChapter);

			((TransitionHandler) thumbList.getTransition()).setTargetX(x);
			((TransitionHandler) thumbList.getTransition()).setReverse(enableHoldAnimation);
			((TransitionHandler) thumbList.getTransition()).setSkipAnimation(skipAnimation);
		}
	}

	private int getSelectorLocationForTargetControl(int menuIndex)
	{
		// Example: index 2 with a shift of 11 gives 142 + 2 * 102 + 11 = 357.
		return mSelectorStart + menuIndex * mSelectorStep + getSelectorShift();
	}

	private Control getSelectorTarget()
	{
		Control target = null;
		target = presentation.getFocusedControl();

		return target;
	}

	private int getSelectorShift()
	{
		// Computed once, on the first call while the field still equals -5000, and cached; it
		// centres the selector in one step, e.g. (102 - 80) / 2 = 11 for an 80-pixel selector.
		if (selectorShift == -5000) selectorShift = (mSelectorStep - selector.getWidth()) / 2;
		return selectorShift;
	}

	public void scenesTimeline_onLoad(Object sender, Object data)
	{
		// Order matters: controls must be looked up before the marker base x is read and before
		// updateUI touches the bar, marker and text.
		initialize();
		// load all controls
		initControls();
		// store the initial x value of the mark

		progressMarkInitialRelativeX = progressMark.getRelativeX();
		// init the playback listener
		if (listener == null) listener = new PlaybackListener2("playbackListener");
		// The listener is created only once and rebound on every load; onClose releases it and
		// clears the field.
		listener.bind(presentation);
		addAllSavedMarks();
		// Chapter index of the current playback position, or 0 outside the main feature, used to
		// index MenuUtility2.chaptersMediaTime.
		currentChapter = getCurrentChapter();

		updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);

		initSelectorLocation(currentChapter);

		presentation.focusControl(thumbList);
		thumbList.setFocused(true);
		thumbList.selectItem(thumbList.getItem(currentChapter));
		thumbList.getItem(currentChapter).setFocused(true);
		updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
		boolean animateMenu = true;
		hideSelector();
		boolean animateSelector = true;
		// A Setting whose data is "Yellow" (any case) opens the screen on the first bookmark
		// instead of the chapter row, but only when at least one bookmark exists, and skips both
		// intro animations.
		if (data instanceof Setting)
		{
			Setting s = (Setting) data;
			String opt = "";

			if (s.data instanceof String)
			{
				opt = (String) s.data;
				if (opt.equalsIgnoreCase("Yellow") && bookmarksList != null && bookmarksList.size() > 0)
				{
					animateMenu = false;
					animateSelector = false;
					presentation.focusControl(bookmarks_queue);
					bookmarks_queue.setFocused(true);
					int hiLightNum = 0;
					bookmarks_queue.selectItem(bookmarks_queue.getItem(hiLightNum));
					bookmarks_queue.getItem(hiLightNum).setFocused(true);
					updateUI(((Long) bookmarksList.get(hiLightNum)).longValue());
				}
			}
		}
		animateIntro(animateMenu, animateSelector);
	}

	private Screen getTopMenuPresentation()
	{
		// Looked up once from the parent screen and cached for later intro and exit animations.
		if (mTopMenuPresentation == null) mTopMenuPresentation = presentation.getParentScreen();
		return mTopMenuPresentation;
	}

	private void animateIntro(boolean animateMenu, boolean animateSelector)
	{
		Screen topMenu = getTopMenuPresentation();
		if (topMenu != null)
		{
			BaseMenuController topMenuController = (BaseMenuController) topMenu.getController();
			// A copy of the parent menu's main controls is made so the background can be added for
			// the fade.
			LinkedList list = new LinkedList(topMenuController.getMainContainerControls());
			Control bg = topMenu.getControl("bg");
			if (bg != null) list.add(bg);
			// When animation is off the controls are reset to their final look instead of faded.
			if (animateMenu) FadeAnimations.fadeList(list, false);
			else FadeAnimations.resetList(list);
		}

		FadeAnimations.swapFocusedButton(presentation.controls, true, animateSelector, selector);
	}

	private void addAllSavedMarks()
	{
		// May return null, in which case no markers are created.
		bookmarksList = BookmarkStore.getInstance().getBookmarks(versionID);

		if (bookmarksList == null) return;

		for (int i = 0; i < bookmarksList.size(); i++)
		{
			// Markers are capped at 100 (indexes 0 to 99); bookmarksList itself keeps every entry.
			if (i > 99) break;
			addBk(((Long) bookmarksList.get(i)).longValue());
		}

		// A marker kept from an earlier selection is put back into state 5, the same state used
		// for the selected marker.
		if (LastSelected != null) LastSelected.setState(5);
	}

	private void initialize()
	{
		currentChapter = 0;
		bookmarksList = BookmarkStore.getInstance().getBookmarks(versionID);
	}

	private void onClose(Object sender, Object data)
	{
		if (listener != null)
		{
			listener.release();
			listener = null;
		}

		// Timer shutdown and key reset run under the controller's lock so they do not interleave
		// with other code locking on this object.
		synchronized (this)
		{
			holdTimerThread.stop();

			if (startHoldTimer != null)
			{
				startHoldTimer.stop();
				startHoldTimer = null;
			}

			// -1 clears the inherited record of the last key pressed.
			lastKeyPressed = -1;
		}
	}

	public void scenesTimeline_onUnload(Object sender, Object data)
	{
		onClose(sender, data);
	}

	public void scenesTimeline_onDeactivate(Object sender, Object data)
	{
		onClose(sender, data);
	}

	private int getCurrentChapter()
	{
		if ("MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName()))
		{
			// On PC the chapter is derived from the playback controller's media time; on other
			// platforms ChapterProvider reports it.
			if (AppConfig.isOnPC) return MenuUtility.getChapterIndex(playbackController.getMediaTime());
			else
				return ChapterProvider.getInstance().getCurrentChapter(true);
		}
		else
			return 0;
	}

	protected void initControls()
	{
		// get a reference to controls
		thumbList = (TransitionContainer) presentation.getControl("scene_thumbnail");
		bar = (ProgressBar) presentation.getControl("progressbar");
		progressMark = presentation.getControl("scenes_marker");
		currentTimeText = presentation.getControl("markTime");
		bookmarks_queue = (ControlContainer) presentation.getControl("bookmark_queue");
		// Same control as currentTimeText, cast to TextHolder so its text can be set; starts at a
		// formatted time of 0.
		currentTimeControl = (TextHolder) presentation.getControl("markTime");
		currentTimeControl.setText(DebugStats.formatTime(new Long(0), false));

		// An existing selector is kept; otherwise it is looked up and also handed to the thumbnail
		// transition, which moves it.
		if (selector == null) selector = presentation.getControl("selector");
		((TransitionHandler) thumbList.getTransition()).setSelector(selector);
	}

	public void scene_thumbnail_onSelectionChange(Object sender, Object data)
	{
		updateUI(MenuUtility2.chaptersMediaTime[thumbList.getSelectedIndex()]);

		updateSelectorLocation();
	}

	public void bookmark_queue_onSelectionChange(Object sender, Object data)
	{
		// The bookmark time is read by index, so bookmarksList and the marker container must stay
		// in the same order.
		long keyTime = ((Long) bookmarksList.get(bookmarks_queue.getSelectedIndex())).longValue();
		Control curr = bookmarks_queue.getItem(bookmarks_queue.getSelectedIndex());
		// State 5 marks the newly selected marker; the previous one goes back to state 0 only when
		// its id differs, so reselecting the same marker keeps state 5.
		curr.setState(5);
		Logger.debug("currsel " + curr.getId());

		if (LastSelected != null)
		{
			if (!LastSelected.getId().equals(curr.getId()))
			{
				LastSelected.setState(0);
				Logger.debug("last sel " + LastSelected.getId());
			}
		}

		LastSelected = curr;
		updateUI(keyTime);
		((Renderer) Renderer.getInstance()).refresh();
	}

	private void addBk(long keyTime)
	{
		GlyphImage imageN = ResourceLoader.getImage("ss_bookmark_arrow_n");
		Drawable imageS = ResourceLoader.getImage("ss_bookmark_arrow_s");

		SkinnedWidget bookmarkImage = new SkinnedWidget("bookmark_marker_" + DebugStats.formatTime(new Long(keyTime), false), imageS.getWidth(), imageS.getHeight(), imageN, imageS);

		// Marker x is the bar's x plus the bookmark's fraction of TOTAL_PROGRESS times the bar
		// width, minus half the marker width, so it is centred on that point; y sits directly
		// above the bar. Example: halfway along a 600-pixel bar at x 100 with a 20-pixel marker
		// gives 100 + 300 - 10 = 390.
		bookmarkImage.setPosition(bar.getX() + (int) ((double) keyTime / MenuUtility2.TOTAL_PROGRESS * (bar.getWidth()) - (bookmarkImage.getWidth() / 2)), bar.getY() - bookmarkImage.getHeight());
		// Markers are added in bookmarksList order, which keeps container indexes equal to list
		// indexes.
		bookmarks_queue.addControl((Control) bookmarkImage);
		bookmarkImage.attach(Renderer.getInstance());
	}

	public void scene_thumbnail_onOK(Object sender, Object data)
	{
		jumpToChapter();
	}

	public void bookmark_queue_onOK(Object sender, Object data)
	{
		jumpToCursor(((Long) bookmarksList.get(bookmarks_queue.getSelectedIndex())).longValue());
	}

	public void scene_thumbnail_onKeyPressed(Object sender, Object data)
	{
		if (data != null && data instanceof KeyEvent)
		{
			if (((KeyEvent) data).getKeyCode() == KeyEvent.VK_DOWN)
			{
				// Down moves into the bookmark row when there are bookmarks and closes the screen
				// when there are none.
				if (bookmarksList != null && bookmarksList.size() > 0)
				{
					// The chapter is saved so Up in the bookmark row can restore the time display
					// for it.
					currentChapter = thumbList.getSelectedIndex();
					presentation.focusControl(bookmarks_queue);
					bookmarks_queue.setFocused(true);
					int selNo = selectNearestBK(currentChapter);
					bookmarks_queue.selectItem(bookmarks_queue.getItem(selNo));
					bookmarks_queue.getItem(selNo).setFocused(true);
					updateUI(((Long) bookmarksList.get(selNo)).longValue());
				}
				else
				{
					close();
				}
			}
			else if (((KeyEvent) data).getKeyCode() == KeyCodes.KEY_SHOW_BOOKMARKS)
			{
				// The show-bookmarks key only switches rows; with no bookmarks it does nothing.
				if (bookmarksList != null && bookmarksList.size() > 0)
				{
					currentChapter = thumbList.getSelectedIndex();
					presentation.focusControl(bookmarks_queue);
					bookmarks_queue.setFocused(true);
					int selNo = selectNearestBK(currentChapter);
					bookmarks_queue.selectItem(bookmarks_queue.getItem(selNo));
					bookmarks_queue.getItem(selNo).setFocused(true);
					updateUI(((Long) bookmarksList.get(selNo)).longValue());
					((Renderer) Renderer.getInstance()).refresh();
				}
			}
		}
	}

	// index of the bookmark closest to the start of the given chapter
	private int selectNearestBK(int currScene)
	{
		// Only the first bookmark later than the chapter start is compared with the one before it,
		// so the result is the nearest one when the list is in ascending time order. Example:
		// bookmarks 10, 50, 90 and chapter time 60: 90 is the first later one, 90 - 60 = 30 is not
		// less than 60 - 50 = 10, so index 1 is returned; ties go to the earlier bookmark.
		long currTime = MenuUtility2.chaptersMediaTime[currScene];

		if (bookmarksList.size() == 1) return 0;

		for (int i = 0; i < bookmarksList.size(); i++)
		{
			long temp = ((Long) bookmarksList.get(i)).longValue();
			if (temp > currTime)
			{
				if (i == 0) return 0;
				else
				{
					Long prev = (Long) bookmarksList.get(i - 1);

					if (temp - currTime < currTime - prev.longValue()) return i;
					else
						return i - 1;
				}
			}
		}

		// If no bookmark comes after the chapter start, the last one is taken.
		return bookmarksList.size() - 1;
	}

	private void jumpToChapter()
	{
		// Inside the main feature playback seeks directly and the venue client is told the new
		// chapter index.
		if (DiscManager2.getInstance().getCurrentState().getStateName().equals("MAIN_FEATURE"))
		{
			SeekMarker seekAction = new SeekMarker();
			ScreenManager.getInstance().dispatchUserEvent(presentation, seekAction);
			playbackController.skipToMark(thumbList.getSelectedIndex());
			VenueClientWrapper.getInstance().sendStartAtIndex(ChapterMediaStore.getInstance().getFeature(MenuUtility.getFeatureId()), thumbList.getSelectedIndex());
		}
		else
		{
			// Outside the feature the chosen chapter is stored as the "startMark" string value for
			// the feature state to read after the switch.
			DiscManager2.getInstance().setValue("startMark", new Integer(thumbList.getSelectedIndex()).toString());
			// Starting from chapter 0 also clears any saved resume time.
			if (thumbList.getSelectedIndex() == 0) AnalyticsReporter.setResumeTime(0);
			DiscManager2.getInstance().gotoState("MAIN_FEATURE");
		}
	}

	private void jumpToCursor(long time)
	{
		// From the main menu the bookmark time becomes the resume time and the feature state
		// starts; otherwise the current playback is seeked in place.
		if ("MAIN_MENU".equals(DiscManager2.getInstance().getCurrentState().getStateName()))
		{
			AnalyticsReporter.setResumeTime(time);
			DiscManager2.getInstance().gotoState("MAIN_FEATURE");
		}
		else
		{
			playbackController.setMediaTime(time);
			SeekMarker seekAction = new SeekMarker();
			ScreenManager.getInstance().dispatchUserEvent(presentation, seekAction);
		}
	}

	public void bookmark_queue_onKeyPressed(Object sender, Object data)
	{
		if (data != null && data instanceof KeyEvent)
		{
			if (((KeyEvent) data).getKeyCode() == KeyEvent.VK_DOWN)
			{
				close();
			}
			else if (((KeyEvent) data).getKeyCode() == KeyEvent.VK_UP)
			{
				presentation.focusControl(thumbList);
				thumbList.setFocused(true);
				updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
			}
			else if (((KeyEvent) data).getKeyCode() == KeyCodes.KEY_DELETE_BOOKMARK)
			{
				Tracker.trackActivate();
				int currCursor = bookmarks_queue.getSelectedIndex();
				// The removed time is wrapped in a LongValueCopyHolder and dispatched as a user
				// event only after the display is updated.
				Long kTime = (Long) bookmarksList.remove(currCursor);
				LongValueCopyHolder lvc = new LongValueCopyHolder();
				lvc.setLongValue(kTime);
				Control c = bookmarks_queue.getItem(bookmarks_queue.getSelectedIndex());

				c.setVisible(false);

				((Renderer) Renderer.getInstance()).suspend();
				bookmarks_queue.removeControl(c);

				if (bookmarksList != null && bookmarksList.size() > 0)
				{
					// Removing the last entry moves the selection back one; e.g. with 3 bookmarks,
					// deleting index 2 leaves size 2, so index 1 is selected. Otherwise the next
					// bookmark slides into the same index.
					if (currCursor == bookmarksList.size())
						bookmarks_queue.selectItem(bookmarks_queue.getItem(currCursor - 1));
					else
						bookmarks_queue.selectItem(bookmarks_queue.getItem(currCursor));

					bookmarks_queue.getItem(bookmarks_queue.getSelectedIndex()).setHighlighted(true);
				}
				else
				{
					// With no bookmarks left, focus and the time display return to the chapter row
					// and the selector is shown again.
					showSelector();
					presentation.focusControl(thumbList);
					thumbList.setFocused(true);
					updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
				}

				c.setVisible(false);
				c.detach((Renderer) Renderer.getInstance());

				((Renderer) Renderer.getInstance()).resumeAndRender();
				((Renderer) Renderer.getInstance()).refresh();

				ScreenManager.getInstance().dispatchUserEvent(presentation, lvc);
			}
		}
	}

	private void close()
	{
		// The exit animation is started before the screen is closed.
		animateExit();
		ScreenManager.getInstance().closeScreen(ScreenManager.getInstance().getCurrentScreen(), null, false);

	}

	private void animateExit()
	{
		FadeAnimations.fadeList(presentation.controls, false);
		Screen topMenu = getTopMenuPresentation();
		if (topMenu != null)
		{
			// The parent controller is cast to FirstTierMenu here, a narrower type than the
			// BaseMenuController used by animateIntro.
			com.lorlelin.gallery.FirstTierMenu topMenuController = (com.lorlelin.gallery.FirstTierMenu) topMenu.getController();
			ControlContainer container = topMenuController.getMainContainer();
			LinkedList list = new LinkedList(container.getControls());
			LinkedList listSrc = new LinkedList();
			Control control;
			String tmp;
			int size = list.size();
			// Only the first control whose id contains "sourceSelector" is split off; it slides on
			// its own by -100 while the rest slide around the selected entry.
			for (int i = 0; i < size; i++)
			{
				control = (Control) list.get(i);
				tmp = control.getId();
				if (tmp.indexOf("sourceSelector") != -1)
				{
					list.remove(i);
					listSrc.add(control);
					break;
				}
			}
			Control bg = topMenu.getControl("bg");
			if (bg != null) list.add(bg);

			Control to = null;
			// The entry that regains focus depends on which container the parent menu shows:
			// "tm_scenes" for the main menu and "fpu_Scenes" for the popup.
			if (container.getId().equals("MainMenuContainer"))
			{
				to = topMenu.getControl("tm_scenes");
			}
			else if (container.getId().equals("PopupContainer"))
			{
				to = topMenu.getControl("fpu_Scenes");
			}
			container.setVisible(true);
			topMenu.focusControl(container);
			if (to != null) container.selectItem(to);
			((com.lorlelin.gallery.FirstTierMenu) topMenu.getController()).updateSelectorLocation(true);
			FadeAnimations.slideAroundSelected(list, to, 100, MenuUtility.getMenuAlpha());
			if (listSrc.size() > 0) FadeAnimations.slideList(listSrc, -100);
		}
	}

	private void updateUI(long time2Display)
	{
		// update the time str and progress
		bar.setProgress((float) ((double) time2Display / MenuUtility2.TOTAL_PROGRESS));
		currentTimeControl.setText(DebugStats.formatTime(new Long(time2Display), false));
		// Marker x is its base x plus the time's fraction of the bar width; the time text is then
		// centred over it. Example: base 50, 600-pixel bar, a quarter of TOTAL_PROGRESS gives 50 +
		// 150 = 200, and a 40-pixel text over a 10-pixel marker lands at 200 + (10 - 40) / 2 =
		// 185.
		float progress = (float) ((double) time2Display / MenuUtility2.TOTAL_PROGRESS);
		progressMark.setRelativeX(progressMarkInitialRelativeX + (int) (progress * bar.getWidth()));
		currentTimeText.setRelativeX(progressMark.getRelativeX() + (progressMark.getWidth() - currentTimeText.getWidth()) / 2);

	}

	protected ControlContainer getMainContainer()
	{
		// Returns null when the focused control is not a container.
		Control c = presentation.getFocusedControl();
		if (c instanceof ControlContainer) return (ControlContainer) c;

		return null;
	}

}
