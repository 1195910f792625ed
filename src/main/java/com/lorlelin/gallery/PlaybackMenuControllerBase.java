/*
 * Runs the menu layer over disc playback. It reacts to playback state start, end and presentation
 * events, opens, hides and closes menu screens around those changes, and reports playback position
 * to the tracking client through VenueClientWrapper. playbackMenu_onStateStart,
 * playbackMenu_onStateEnd and playbackListener_onMediaPresented share lastState, the saved menu
 * path in MenuUtility and the static flags in MenuUtility2, and use them to rebuild menus through
 * showMenus when a feature or extra ends. The first DiscManager2 start is coordinated through
 * resourceLoaded and startWhenLoad under the instance lock. A popup timer, a repeating tracking
 * timer and a bookmark-message timer run alongside, and playbackMenu_onLoad must run before the
 * splash and tracking timers exist.
 */
package com.lorlelin.gallery;

import util.store.ConfigParser;
import app.core.AppConfig;
import app.core.Logger;
import app.core.stream.AudioStreamInfo;
import app.core.disc.DiscDataStore;
import app.core.disc.PlaylistEntry;
import app.media.stream.Stream;
import app.media.stream.StreamInfo;
import app.input.KeyCodes;
import app.lang.Languages;
import app.playback.ChapterProvider;
import app.playback.MediaClock;
import app.playback.PlaybackListener2;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.playback.state.Playlist;
import app.res.ResourceRepo;
import app.res.ResourceTable;
import app.display.SceneManager;
import app.resource.ResourceRegistry;
import app.ui.EventBus;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.display.BackgroundManager;
import app.ui.controller.PresentationController;
import app.ui.tracking.ResourceLoader;
import app.ui.tracking.Tracker;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.TickTimer;
import org.xml.sax.SAXException;
import org.xml.sax.InputSource;

import app.disc.PlaylistRegistry;
import app.episode.EpisodeInfo;

import com.lorlelin.bdtrack.VenueClient;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.animation2.PageAnimations;
import com.lorlelin.bookmarks.BookmarkStore;
import com.lorlelin.value.BooleanFlags;
import com.lorlelin.value.FloatHolder;
import com.lorlelin.value.IntHolder;
import com.lorlelin.value.LongValueHolder;
import com.lorlelin.value.PlaybackMarker;
import com.lorlelin.value.SeekMarker;
import com.lorlelin.value.VolumeMarker;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuNavigation;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.MoreMenuNames;
import com.lorlelin.menu.Setting;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.session.SessionManager;
import com.lorlelin.state.vam.FeatureMedia;
import com.lorlelin.state.vam.ForcedTrailer;
import com.lorlelin.state.vam.Gallery;
import com.lorlelin.state.vam.MenuTrailer;
import com.lorlelin.state.vam.VamPlayAll;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.resume.SaveResumeManager;
import com.lorlelin.menu4.MenuController;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bluray.media.PlaybackPlayItemEvent;

public class PlaybackMenuControllerBase extends BaseMenuController
{
	/**
	 * Countdown given to the popup timer when the first-tier popup or scene selection opens; an
	 * IntHolder user event can replace it with another value.
	 */
	private static final long DEFAULT_TIMEOUT = 15000;
	/**
	 * Name of the last state whose end was handled. playbackMenu_onStateEnd sets it (DUB_CARD
	 * stores MAIN_FEATURE instead), and playbackListener_onMediaPresented reads it to pick the
	 * menus to restore, then clears it on each MAIN_MENU presentation.
	 */
	protected String lastState;

	/**
	 * Creates the playback listener attached to this presentation, the splash timer with a count
	 * of 1, and the tracking timer with a delay of 2000; later handlers start, stop or detach
	 * these objects.
	 */
	public void playbackMenu_onLoad(Object source, Object event)
	{
		listener = new PlaybackListener2("playbackListener");
		listener.attach(presentation);
		splashTimer = new TickTimer("splashTimer", MenuUtility2.SPLASH_DELAY, 1, false);
		initbdTrackUpdate_Timer(2000L);
	}

	/**
	 * Splash tick handler: opens the first-tier menu with Setting(1), the same call
	 * playbackListener_onMediaPresented makes directly when no splash is due.
	 */
	public void splashTimer_onTimerTick(Object source, Object event)
	{
		Setting parentSetting = new Setting(1);
		ScreenManager.getInstance().openScreen(MenuNames.FIRST_TIER_MENU, (Screen) null, parentSetting);
	}

	/**
	 * The null check lets unload run even when onLoad never created the listener.
	 */
	public void playbackMenu_onUnload(Object source, Object event)
	{
		if (listener != null)
		{
			listener.detach();
		}
	}

	/**
	 * Started only from playbackListener_onMediaPresented, when the disc has a splash and
	 * AnalyticsReporter says it has not been shown yet.
	 */
	protected TickTimer splashTimer;

	/**
	 * Prepares menus and menu sound as a state begins; event carries the state name. Nothing runs
	 * while forceSubsOff is set, and the RESUME branch below is what sets it.
	 */
	public void playbackMenu_onStateStart(Object source, Object event)
	{
		if (MenuUtility.forceSubsOff)
		{
			return;
		}

		// Commentary is cleared on every state start that passes the forceSubsOff guard.
		MenuUtility.setCommentaryFlag(false);

		Logger.info("STATED Started " + event);

		// Entering the feature (not the trivia variant) resets menu depth and, unless the menu is
		// locked, opens the GiP screen for template 7 or the timeline when that meter exists. The
		// menu-sound setting is saved into tempMenuSound before muting, so playbackMenu_onStateEnd
		// can restore it.
		if ("MAIN_FEATURE".equals(event) && !MenuUtility.isTriviaFeature())
		{
			MenuUtility.setMenuDepth(0);

			if (!MenuUtility.isMenuLocked())
			{
				if (MenuUtility2.TEMPLATE_TYPE == 7)
				{
					ScreenManager.getInstance().openScreen(MenuNames.GIP_MENU, (Screen) null, event);
				}
				else if (MenuUtility2.BLU_METER_EXIST)
				{
					ScreenManager.getInstance().openScreen(MenuNames.TIMELINE, (Screen) null, event);
				}
			}

			// With no current menu id there is no path to return to, so the saved menu path is
			// emptied.
			if ("".equals(MenuUtility.getCurrentMenuId()))
			{
				MenuUtility.resetSavedMenus();
			}
			MenuUtility2.tempMenuSound = Tracker.isEnabled();
			Tracker.setEnabled(false);
		}
		else if (isVamState(event, true, true, false))
		{
			MenuUtility2.tempMenuSound = Tracker.isEnabled();
			Tracker.setEnabled(false);
		}
		else if ("RESUME".equals(event))
		{
			// Opens the resume menu only while a resume is loading; forceSubsOff makes later state
			// and media handlers return early until playbackMenu_onUserEvent clears it with a
			// VolumeMarker or BooleanFlags event.
			if (SaveResumeManager.isLoading())
			{
				MenuUtility.forceSubsOff = true;
				ScreenManager.getInstance().openScreen(MenuNames.RESUME_MENU, (Screen) null, (Object) null);
			}
		}
		else if (!MenuUtility2.BDTRACK_LEGACY_MODE && "BDTRACK_CARD".equals(event))
		{
			Tracker.setEnabled(true);
			ScreenManager.getInstance().openScreen(MenuNames.BD_TRACK_MENU, (Screen) null, (Object) null);
		}
		else if ("FEATURE_SELECT_CARD".equals(event))
		{
			Tracker.setEnabled(true);
			ScreenManager.getInstance().openScreen(MenuNames.FEATURE_SELECTION_CARD, (Screen) null, (Object) null);
		}
		else if ("MAIN_MENU".equals(event))
		{
			// For template 3, an episode progress of 0 is stored only when none exists yet; menu
			// sound is then turned on and depth reset for every disc.
			if (MenuUtility2.TEMPLATE_TYPE == 3)
			{
				if (!AnalyticsReporter.hasEpisodeProgress())
				{
					AnalyticsReporter.setEpisodeProgress(0L);
				}
			}
			Tracker.setEnabled(true);
			MenuUtility.setMenuDepth(0);
		}
		else if ("PIP".equals(event))
		{
			MenuUtility2.tempMenuSound = Tracker.isEnabled();
			Tracker.setEnabled(false);
		}
		else if ("LANG_SELECT_MENU".equals(event))
		{
			Tracker.setEnabled(true);
		}
		// Sits after the chain, so it applies to every MAIN_MENU start whatever branch ran;
		// playbackMenu_onStateEnd does the same when VAM ends.
		if (MenuUtility2.HAS_MET_PLAYLISTS && "MAIN_MENU".equals(event))
		{
			MenuUtility2.selectFeatureFromAudioOrSubtitle();
		}

	}

	/**
	 * Set when PRE_DUMMY or PRE_RESUME_DUMMY ends before resources are loaded;
	 * playbackMenu_onResourceLoadingComplete then starts DiscManager2. Both this flag and
	 * resourceLoaded are read and written under the instance lock.
	 */
	protected boolean startWhenLoad;
	/**
	 * Set by playbackMenu_onResourceLoadingComplete unless BD-Live images are loading; read when a
	 * dummy state ends to decide whether to start now or wait.
	 */
	protected boolean resourceLoaded;

	/**
	 * Builds the global resource repository once, parsing into a ResourceTable the
	 * language-specific XML if that file exists, otherwise resources_eng.xml, otherwise
	 * resources.xml. Parse errors are logged and the repository is still built from whatever the
	 * table holds. Returns false only on PC when loading the repository throws, and the
	 * ASSET_LOADER handler then stops; elsewhere that error is logged and true is returned.
	 */
	protected boolean loadResources()
	{
		// Skipped once a repository exists, so a repeat call only redoes the GiP step below.
		if (AppConfig.resourceRepo == null)
		{
			ResourceTable table = new ResourceTable();

			try
			{
				String xmlFile = MenuUtility.getBaseSuffixPath();
				if (new File(xmlFile).exists())
				{
					ConfigParser.parse(new InputSource(new InputStreamReader(new FileInputStream(xmlFile), "UTF-8")), table,
							"");
				}
				else
				{
					if (new File(AppConfig.RESOURCES_PATH + "resources_eng.xml").exists())
						ConfigParser.parse(new InputSource(new InputStreamReader(new FileInputStream(AppConfig.RESOURCES_PATH
								+ "resources_eng.xml"), "UTF-8")), table, "");
					else
						ConfigParser.parse(new InputSource(new InputStreamReader(new FileInputStream(AppConfig.RESOURCES_PATH
								+ "resources.xml"), "UTF-8")), table, "");
				}
			}
			catch (FileNotFoundException fnfe)
			{
				Logger.log("Exception while loading - FileNotFoundException: " + fnfe.getMessage(), 100);
				fnfe.printStackTrace();
			}
			catch (SAXException saxe)
			{
				saxe.printStackTrace();
				Logger.log("Exception while loading - SAXException: " + saxe.getMessage(), 100);
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				Logger.log("Exception while loading - IOException: " + ioe.getMessage(), 100);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.log("Exception while loading - Exception: " + e.getMessage(), 100);
			}

			AppConfig.resourceRepo = new ResourceRepo(table);

			ResourceRegistry.getInstance().registerFont("HeiseiS0213", 0, 55);
			try
			{
				// The loader screen is opened before the repository's load call runs.
				ScreenManager.getInstance().openScreen(MenuNames.LOADER_MENU, (Screen) null, (Object) null);
				AppConfig.resourceRepo.load(false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.log("Exception while loading - Exception: " + e.getMessage(), 100);
				if (AppConfig.isOnPC)
					return false;
			}
		}


		// For template 7, fills the GiP screen's TriviaMenu controller with events from the GiP
		// events file, using the configured first row and column count; skipped when the screen or
		// the file path is missing.
		if (MenuUtility2.TEMPLATE_TYPE == 7)
		{
			EventBus eb = ScreenManager.getInstance().getScreen(MenuNames.GIP_MENU);

			if (eb != null)
			{
				String gipFileName = MenuUtility.getGipEventsFilePath();
				if (gipFileName != null)
				{
					Logger.log("Loading GiP events file: \"" + gipFileName + "\"", 40);
					((TriviaMenu) eb.getController()).fillTriviaEvents(gipFileName,
							MenuUtility2.GIP_FIRST_EVENT_ROW, MenuUtility2.GIP_NUMBER_OF_COLUMNS);
				}
			}

		}

		return true;

	}

	/**
	 * Clears held-key state on the top screen's controller, only when that controller is a
	 * BaseMenuController; a missing current screen makes it return at once.
	 */
	protected void StopKeyHold()
	{
		EventBus ebMenuScreen = ScreenManager.getInstance().getCurrentScreen();

		if (ebMenuScreen == null)
			return;

		PresentationController pc = (PresentationController) ebMenuScreen.getController();

		if (pc instanceof BaseMenuController)
		{
			BaseMenuController menu = (BaseMenuController) pc;

			menu.resetHoldKeys();
		}
	}

	/**
	 * Handles the end state event
	 */
	public void playbackMenu_onStateEnd(Object source, Object event)
	{
		// Placed before the forceSubsOff guard, so feature selection from the audio or subtitle
		// choice happens on VAM end even while a resume is loading.
		if (MenuUtility2.HAS_MET_PLAYLISTS && "VAM".equals(event))
		{
			MenuUtility2.selectFeatureFromAudioOrSubtitle();
		}

		if (MenuUtility.forceSubsOff)
		{
			return;
		}

		// Takes the screen manager off the scene container's key listeners during the transition;
		// playbackListener_onMediaPresented calls MenuUtility.updateKeyListener once the new media
		// is up.
		Logger.debug("removeKeyListener");
		SceneManager.getContainer().removeKeyListener(ScreenManager.getInstance());

		// Logs the playback exit and stops the tracking poll before the state-specific handling
		// below.
		handleBDTrack_onStateEnd();

		MenuUtility2.isPopupMode = false;
		// Stays true until playbackMenu_onStatePresented runs for the next state; popup mode is
		// likewise off until then.
		MenuUtility2.PLAYBACK_IN_TRANSITION = true;

		Logger.info("STATED ENDED " + event);

		StopKeyHold();

		// On ASSET_LOADER end, resources load first. If the loader screen's controller is neither
		// a LoaderController nor a ProgressController, progress is forced to complete with 1.0,
		// the loader screen closes and DiscManager2 starts here; with either controller, none of
		// these three steps run here.
		if ("ASSET_LOADER".equals(event))
		{
			boolean result = loadResources();

			if (AppConfig.isOnPC && !result)
				return;

			MenuUtility2.initVAMsWithComm();
			EventBus eb = ScreenManager.getInstance().getScreen(MenuNames.LOADER_MENU);
			boolean isProgressController = false;
			boolean isLoaderController = false;
			if (eb != null)
			{
				if (eb.getController() instanceof LoaderController)
				{
					isLoaderController = true;
				}
				else if (eb.getController() instanceof ProgressController)
				{
					isProgressController = true;
				}
			}
			if (!(isLoaderController || isProgressController))
			{
				ScreenManager
						.getInstance()
						.dispatchEvent(new Float(1.0f), "onResourceProgressCompleted");

				ScreenManager.getInstance().closeScreenFrom(ScreenManager.getInstance().getScreen(MenuNames.LOADER_MENU), null, null, false);

				DiscManager2.getInstance().start();
			}
		}
		else if ("PRE_DUMMY".equals(event) || "PRE_RESUME_DUMMY".equals(event))
		{
			// The lock pairs with playbackMenu_onResourceLoadingComplete, so a loading-complete
			// event cannot slip in between the resourceLoaded check and setting startWhenLoad.
			synchronized (this)
			{
				// let's try to see if we have loaded the resources completely
				if (resourceLoaded)
				{
					// The loader screen is closed here only on devices reporting extraCapability.
					if (SceneManager.extraCapability)
					{
						ScreenManager.getInstance().closeScreenFrom(ScreenManager.getInstance().getScreen(MenuNames.LOADER_MENU), null, null,
								false);
					}

					// Auto-play without a resume in progress marks the feature started and goes
					// straight toward the feature; otherwise DiscManager2 starts normally.
					if (MenuUtility2.FEATURE_PLAY_AUTOMATICALLY && !SaveResumeManager.isLoading())
					{
						AnalyticsReporter.setFeatureStarted(true);

						// With the default menu language the feature starts at once; otherwise
						// PRE_FEATURE_WARNINGS is tried first and MAIN_FEATURE is used when
						// changeState returns false for it.
						if (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.DEFAULT_LANGUAGE)
						{
							DiscManager2.getInstance().changeState("MAIN_FEATURE");
						}
						else
						{
							if (!DiscManager2.getInstance().changeState("PRE_FEATURE_WARNINGS"))
								DiscManager2.getInstance().changeState("MAIN_FEATURE");
						}
					}
					else
					{
						DiscManager2.getInstance().start();
					}
				}
				else
				{
					// Wait for the loading complete event first then call DiscManager2.getInstance().start()
					startWhenLoad = true;
					ScreenManager.getInstance().openScreen(MenuNames.LOADER_MENU, (Screen) null, (Object) null);
				}
			}
		}
		else if ("MAIN_FEATURE".equals(event) && !MenuUtility.isTriviaFeature())
		{
			// Returning to menu
			Tracker.setEnabled(MenuUtility2.tempMenuSound);
			// Lets playbackListener_onMediaPresented rebuild menus for the return from the
			// feature.
			lastState = (String) event;
			if (MenuUtility2.BLU_METER_EXIST)
			{
				ScreenManager
						.getInstance()
						.closeScreenFrom(ScreenManager.getInstance().getScreen(MenuNames.TIMELINE),
								null, null, false);
			}
			Screen currentMenuScreen = ScreenManager.getInstance().getCurrentScreen();
			// Only a screen above the playback presentation is touched: it is deactivated when a
			// current menu id is saved and closed when none is. Rendering is suspended during the
			// change and resumed with one render afterwards.
			if (!currentMenuScreen.getId().equals(presentation.getId()))
			{
				if (!"".equals(MenuUtility.getCurrentMenuId()))
				{
					Renderer.getInstance().suspend();

					ScreenManager.getInstance().deactivateScreenFrom(currentMenuScreen, currentMenuScreen, "no",
							true);
					hidePopupFrame();

					Renderer.getInstance().resumeAndRender();
				}
				else
				{
					Renderer.getInstance().suspend();

					ScreenManager.getInstance().closeScreenFrom(currentMenuScreen, currentMenuScreen, "no", true);
					hidePopupFrame();

					Renderer.getInstance().resumeAndRender();
				}
			}
			// The footage-marker screen is closed whether or not a menu screen was on top.
			Screen bookmarkMessageScreen = ScreenManager.getInstance().getScreen(MenuNames.FOOTAGE_MARKER_MENU);
			ScreenManager.getInstance().closeScreenFrom(bookmarkMessageScreen, bookmarkMessageScreen, "no", true);
		}
		else if (isVamState(event, true, true, false))
		{
			// For play-all states (MENU_TRAILER, VAM_PLAY_ALL) ending during trailer playback with
			// a still-valid state, sound and lastState are restored only for MENU_TRAILER, so
			// VAM_PLAY_ALL leaves both unchanged. Every other VAM-like end restores both.
			PlaybackState vs = DiscManager2.getInstance().getState((String) event);

			// Check if we are in vamPlayAll state
			boolean isVamPlayAll = isVamPlayAllState(event);

			// we could have played all the pieces in the vambox
			if (isVamPlayAll)
			{
				if (MenuUtility.inTrailerPlayback && vs.isValid())
				{
					if ("MENU_TRAILER".equals(event))
					{
						if (MenuUtility.inTrailerPlayback)
						{
							Tracker.setEnabled(MenuUtility2.tempMenuSound);
							lastState = (String) event;
						}
					}
				}
				else
				{
					Tracker.setEnabled(MenuUtility2.tempMenuSound);
					lastState = (String) event;
				}
			}
			else
			{
				Tracker.setEnabled(MenuUtility2.tempMenuSound);
				lastState = (String) event;
			}
			// Whatever screen sits above the playback presentation is deactivated and the popup
			// frame hidden, under one render suspend.
			Screen currentMenuScreen = ScreenManager.getInstance().getCurrentScreen();
			if (!currentMenuScreen.getId().equals(presentation.getId()))
			{
				Renderer.getInstance().suspend();

				ScreenManager.getInstance().deactivateScreenFrom(currentMenuScreen, currentMenuScreen, "no", true);
				hidePopupFrame();

				Renderer.getInstance().resumeAndRender();
			}
		}
		else if ("GALLERY".equals(event))
		{
			// Gallery end restores menu sound, records the state and deactivates any screen above
			// the presentation, as the VAM branch does.
			Tracker.setEnabled(MenuUtility2.tempMenuSound);
			lastState = (String) event;
			Screen currentMenuScreen = ScreenManager.getInstance().getCurrentScreen();
			if (!currentMenuScreen.getId().equals(presentation.getId()))
			{
				Renderer.getInstance().suspend();

				ScreenManager.getInstance().deactivateScreenFrom(currentMenuScreen, currentMenuScreen, "no", true);
				hidePopupFrame();

				Renderer.getInstance().resumeAndRender();
			}
		}
		else if ("RESUME".equals(event))
		{
			// Same resume handling as at state start, so a resume that begins loading during the
			// RESUME state still opens its menu.
			if (SaveResumeManager.isLoading())
			{
				MenuUtility.forceSubsOff = true;
				ScreenManager.getInstance().openScreen(MenuNames.RESUME_MENU, (Screen) null, (Object) null);
			}
		}
		else if ("BDTRACK_CARD".equals(event))
		{
			// Each card screen is closed only if it exists.
			Screen bdTrackMenuScreen = (Screen) ScreenManager.getInstance().getScreen(MenuNames.BD_TRACK_MENU);
			if (bdTrackMenuScreen != null)
			{
				ScreenManager.getInstance().closeScreenFrom(bdTrackMenuScreen, null, null, false);
			}
		}
		else if ("FEATURE_SELECT_CARD".equals(event))
		{
			Screen menuScreen = (Screen) ScreenManager.getInstance().getScreen(MenuNames.FEATURE_SELECTION_CARD);
			if (menuScreen != null)
			{
				ScreenManager.getInstance().closeScreenFrom(menuScreen, null, null, false);
			}

		}
		else if ("MAIN_MENU".equals(event))
		{
			// Hides any screen above the presentation: deactivated when a current menu id is
			// saved, closed when none is.
			if (!"".equals(MenuUtility.getCurrentMenuId()))
			{
				if (!ScreenManager.getInstance().getCurrentScreen().getId().equals(presentation.getId()))
				{
					Renderer.getInstance().suspend();

					ScreenManager.getInstance().deactivateScreenFrom(ScreenManager.getInstance().getCurrentScreen(),
							ScreenManager.getInstance().getCurrentScreen(), "no", true);

					Renderer.getInstance().resumeAndRender();
				}
			}
			else
			{
				if (!ScreenManager.getInstance().getCurrentScreen().getId().equals(presentation.getId()))
				{
					Renderer.getInstance().suspend();

					ScreenManager.getInstance().closeScreenFrom(ScreenManager.getInstance().getCurrentScreen(),
							ScreenManager.getInstance().getCurrentScreen(), "no", true);

					Renderer.getInstance().resumeAndRender();
				}
			}
		}
		else if ("DUB_CARD".equals(event))
		{
			// Ending the dub card counts as the feature ending for menu restoration, so lastState
			// gets MAIN_FEATURE rather than the event name.
			lastState = "MAIN_FEATURE";
		}
		else if ("PIP".equals(event))
		{
			// PIP end records the state and restores menu sound before deactivating any screen
			// above the presentation.
			lastState = (String) event;
			Tracker.setEnabled(MenuUtility2.tempMenuSound);
			if (!ScreenManager.getInstance().getCurrentScreen().getId().equals(presentation.getId()))
			{
				Renderer.getInstance().suspend();

				ScreenManager.getInstance().deactivateScreenFrom(ScreenManager.getInstance().getCurrentScreen(),
						ScreenManager.getInstance().getCurrentScreen(), "no", true);

				Renderer.getInstance().resumeAndRender();
			}
		}
		else if ("LANG_SELECT_MENU".equals(event))
		{
			// The current screen is deactivated, not closed, when it is not the playback
			// presentation.
			Screen langSelectScreen = ScreenManager.getInstance().getCurrentScreen();

			if (!langSelectScreen.getId().equals(presentation.getId()))
			{
				Renderer.getInstance().suspend();

				ScreenManager.getInstance().deactivateScreenFrom(langSelectScreen,
						langSelectScreen, "no", true);

				Renderer.getInstance().resumeAndRender();
			}
		}
	}

	/**
	 * Rebuilds the saved menu path for the main menu after the feature. For template 3 with
	 * episode progress and a ready menu, it targets the first episode of the next disc; with a
	 * pending navigation flag instead, the episode after the last played one. Every other case
	 * empties the path. When the episode lookup returns null, the earlier last button id is kept
	 * and saved as the episode-selection highlight.
	 */
	protected void mainMenuMediaPresentedAfterFeature()
	{
		if (MenuUtility2.TEMPLATE_TYPE == 3)
		{

			if (AnalyticsReporter.hasEpisodeProgress() && MenuUtility.isMenuReady())
			{

				MenuUtility.resetSavedMenus();

				// Worked: on disc index 0 of 2 discs, nextEpisodeIdx is 1 and 1 < 2, so the path
				// becomes first-tier then episode selection; on index 1 it is 2, not below 2, and
				// the path stays empty after the reset.
				int nextEpisodeIdx = DiscDataStore.objFromBin.getDiscIndex(AppConfig.DISC_ID) + 1;

				if (nextEpisodeIdx < DiscDataStore.objFromBin.Disc.length)
				{

					int episodeNo = PlaylistRegistry.getInstance().getFirstEpisodeOfDisc(nextEpisodeIdx);

					EpisodeInfo ei = PlaylistRegistry.getInstance().findTrackByEpisode(episodeNo);

					if (ei != null)
						MenuUtility.setLastButtonId(ei.getSafeName());

					MenuUtility.setCurrentMenuId(MenuNames.EPISODES_SELECTION_MENU);
					MenuUtility.savedMenuOrder.add(MenuNames.FIRST_TIER_MENU);
					MenuUtility.savedMenuOrder.add(MenuNames.EPISODES_SELECTION_MENU);
					MenuUtility.savedMenus.put(MenuNames.FIRST_TIER_MENU, MenuUtility2.tm_EpisodeSelectionBtnID);
					MenuUtility.savedMenus.put(MenuNames.EPISODES_SELECTION_MENU, MenuUtility.getLastButtonId());

				}
			}
			else if (MenuNavigation.pendingFlag)
			{
				// Looks up episode number lastPlayed + 1; a result that is not an EpisodeInfo,
				// including null, leaves the path empty.
				int lastPlayedIdx = AnalyticsReporter.getLastPlayedEpisode();
				Object obj = PlaylistRegistry.getInstance().findTrackByEpisode(lastPlayedIdx + 1);

				if (obj instanceof EpisodeInfo)
				{
					MenuUtility.resetSavedMenus();
					MenuUtility.setLastButtonId(((EpisodeInfo) obj).getSafeName());
					MenuUtility.setCurrentMenuId(MenuNames.EPISODES_SELECTION_MENU);
					MenuUtility.savedMenuOrder.add(MenuNames.FIRST_TIER_MENU);
					MenuUtility.savedMenuOrder.add(MenuNames.EPISODES_SELECTION_MENU);
					MenuUtility.savedMenus.put(MenuNames.FIRST_TIER_MENU, MenuUtility2.tm_EpisodeSelectionBtnID);
					MenuUtility.savedMenus.put(MenuNames.EPISODES_SELECTION_MENU, MenuUtility.getLastButtonId());
				}
				else
				{
					MenuUtility.resetSavedMenus();
				}
			}
			else
			{
				MenuUtility.resetSavedMenus();
			}
		}
		else
		{
			MenuUtility.resetSavedMenus();
		}
	}

	/**
	 * Handles playbackMediaPresented event
	 */
	public void playbackListener_onMediaPresented(Object source, Object event)
	{
		if (MenuUtility.forceSubsOff)
		{
			MenuUtility.updateKeyListener();
			return;
		}

		handleBDTrack_onMediaPresented(event);

		String branchName = DiscManager2.getInstance().getCurrentState().getStateName();

		if ("MAIN_MENU".equals(branchName))
		{

			// After the feature, or after a play-all not started from a button when
			// VAM_PLAY_ALL_POST_FEATURE is set, the path is rebuilt as for a feature end.
			if (lastState != null)
			{
				if (lastState.equals("MAIN_FEATURE") && !MenuUtility.isTriviaFeature())
				{
					mainMenuMediaPresentedAfterFeature();
				}
				else if (MenuUtility2.VAM_PLAY_ALL_POST_FEATURE
						&& lastState.equals("VAM_PLAY_ALL"))
				{

					PlaybackState vs = DiscManager2.getInstance().getState(
							"VAM_PLAY_ALL");

					boolean playAllNotFromButton = (vs instanceof VamPlayAll)
							&& !((VamPlayAll) vs).getPlayAllFromButton();

					if (playAllNotFromButton)
						mainMenuMediaPresentedAfterFeature();
				}
			}

			// A saved current menu id means a menu path exists to reopen; an unfinished VAM first
			// adjusts it.
			if (!"".equals(MenuUtility.getCurrentMenuId()))
			{
				if (lastState != null && lastState.equals("VAM")
						&& !isStateCompleted(lastState))
				{
					// bdTrack stuff for lang screen

					if (MenuUtility.savedMenuOrder.contains(MoreMenuNames.EPISODES_SELECTION_MENU_ALT))
					{
						// Returning from the alternate episode menu: a set trailerMode is consumed
						// once and the path kept; otherwise the path becomes first-tier with the
						// episode-selection button highlighted.
						if (MenuUtility.trailerMode)
						{
							MenuUtility.trailerMode = false;
						}
						else
						{
							// check if the state is not completed
							MenuUtility.resetSavedMenus();
							MenuUtility.savedMenuOrder.add(MenuNames.FIRST_TIER_MENU);
							MenuUtility.savedMenus
									.put(MenuNames.FIRST_TIER_MENU,
											MenuUtility2.tm_EpisodeSelectionBtnID);
							MenuUtility
									.setLastButtonId((
											String)
											MenuUtility2.tm_EpisodeSelectionBtnID);
						}
					}
					else
					{
						// Outside the alternate episode menu, only an interrupted trailer resets
						// the path, to the first-tier play button.
						if (MenuUtility.inTrailerPlayback)
						{
							MenuUtility.resetSavedMenus();
							MenuUtility.savedMenuOrder.add(MenuNames.FIRST_TIER_MENU);
							MenuUtility.savedMenus.put(MenuNames.FIRST_TIER_MENU, "tm_PlayButton");
							MenuUtility.setLastButtonId(null);
							MenuUtility.setCurrentMenuId(MenuNames.FIRST_TIER_MENU);
							MenuUtility.inTrailerPlayback = false;
						}
					}
				}
				showMenus();
			}
			else if (isVamState(lastState, true, true, false))
			{
				// isVamState returns false for a null lastState, so this branch needs a handled
				// state end. An unfinished VAM or menu trailer during trailer playback returns to
				// first-tier with previews or play; otherwise the first-tier highlight is picked
				// in order: episode selection if the alternate episode menu was saved, then
				// extras, then previews, else none.
				if (((lastState.equals("VAM") || lastState
						.equals("MENU_TRAILER")) && !isStateCompleted(lastState))
						&& MenuUtility.inTrailerPlayback)
				{

					MenuUtility.resetSavedMenus();
					MenuUtility.savedMenuOrder.add(MenuNames.FIRST_TIER_MENU);

					setPreviewsOrPlayButton();

					MenuUtility.setLastButtonId(null);
					MenuUtility.setCurrentMenuId(MenuNames.FIRST_TIER_MENU);
					MenuUtility.inTrailerPlayback = false;

				}
				else
				{
					if (MenuUtility.savedMenus.containsKey(MoreMenuNames.EPISODES_SELECTION_MENU_ALT))
					{
						MenuUtility.savedMenus.remove(MoreMenuNames.EPISODES_SELECTION_MENU_ALT);
						MenuUtility.savedMenuOrder.add(MenuNames.FIRST_TIER_MENU);
						MenuUtility.savedMenus.put(MenuNames.FIRST_TIER_MENU,
								MenuUtility2.tm_EpisodeSelectionBtnID);
					}
					else
					{
						if (MenuUtility2.tm_ExtrasButtonID != null)
						{
							MenuUtility.savedMenuOrder.add(MenuNames.FIRST_TIER_MENU);

							MenuUtility.savedMenus
									.put(MenuNames.FIRST_TIER_MENU,
											MenuUtility2.tm_ExtrasButtonID);

							MenuUtility.setMenuReady(false);
						}
						else
						{
							if (MenuUtility2.previewsButtonID != null)
							{
								MenuUtility.savedMenuOrder.add(MenuNames.FIRST_TIER_MENU);
								MenuUtility.savedMenus.put(MenuNames.FIRST_TIER_MENU,
										MenuUtility2.previewsButtonID);
							}
						}
					}
				}

				showMenus();
			}
			else if ((!MenuUtility.isMenuReady() && !MenuNavigation.pendingFlag) || MenuUtility2.tm_ExtrasButtonID == null)
			{
				// Reached with neither a ready menu nor a pending flag, or with no extras button:
				// the first-tier menu opens fresh, through the splash timer when a splash is still
				// due.
				if (MenuUtility2.HAS_SPLASH && !AnalyticsReporter.wasSplashShown())
				{
					splashTimer.start(presentation);
				}
				else
				{
					Setting parentSetting = new Setting(1);
					ScreenManager.getInstance().openScreen(MenuNames.FIRST_TIER_MENU, null, parentSetting);
				}
			}
			else if (MenuUtility2.TEMPLATE_TYPE != 7)
			{
				// Otherwise a ready menu after the feature is rebuilt, except for template 7.
				handleShowingMenusAfterFeatureEnds();
			}
			// These resets run on every MAIN_MENU presentation, so the restore data above is used
			// at most once.
			lastState = null;
			MenuUtility.resetSavedMenus();
			MenuUtility.setMenuReady(false);
			MenuUtility.inTrailerPlayback = false;
			MenuNavigation.pendingFlag = false;
		}
		else if ("MAIN_FEATURE".equals(branchName))
		{
			// A locked menu shows the footage-marker screen over the feature.
			if (MenuUtility.isMenuLocked())
			{
				Setting parentSetting = new Setting(1);

				ScreenManager.getInstance().openScreen(MenuNames.FOOTAGE_MARKER_MENU, null, parentSetting);
			}
			if (MenuUtility2.IS_MOD_DISC)
			{
				// On a mod disc the popup opens as if the popup key were pressed; the following
				// init stops the DEFAULT_TIMEOUT timer that may have been started there and
				// replaces it with one of delay 4000.
				playbackMenu_onPopUpPressed(source, event);
				initpop_Timer_Timer(4000);
				startPUTimer();
			}
			MenuUtility.inTrailerPlayback = false;
		}
		else if ("GALLERY".equals(branchName))
		{
			Setting parentSetting = new Setting(1);

			ScreenManager.getInstance().openScreen(MenuNames.GALLERY_MENU, null, parentSetting);
			MenuUtility.inTrailerPlayback = false;
		}
		else if ("VAM".equals(branchName))
		{
			// Gallery pieces get the slideshow screen; other VAM media opens nothing here.
			if (MenuUtility.isVamGalleryPiece())
			{
				ScreenManager.getInstance().openScreen("slideshowMenu", (Screen) null, (Object) null);
			}
		}
		else if ("LANG_SELECT_MENU".equals(branchName))
		{
			Setting parentSetting = new Setting(3);
			// The language screen opens with Setting(3) only if it exists; otherwise the missing
			// screen is logged.
			if (ScreenManager.getInstance().getScreen("langSelectMenu") != null)
				ScreenManager.getInstance().openScreen("langSelectMenu", null, parentSetting);
			else
				Logger.log("PlaybackMenuControllerBase.playbackListener_onMediaPresented(): Presentation is null: langSelectMenu",
						100);
		}

		// Let's set the proper keyListener after each state!
		MenuUtility.updateKeyListener();
	}

	/**
	 * Classifies a state name. VAM always matches; the flags widen the set to MENU_TRAILER and
	 * VAM_PLAY_ALL, to MAIN_FEATURE while the trivia feature is on, and to PIP. Null gives false.
	 * For example isVamState("PIP", true, true, false) is false, while the popup-key handler
	 * passes true as the last flag so PIP counts there.
	 */
	private boolean isVamState(Object event, boolean VamPlayAll, boolean vamPip, boolean vamPipWithWindow)
	{
		if (event == null)
			return false;

		if (event.equals("VAM"))
			return true;

		if (VamPlayAll)
		{
			if (event.equals("MENU_TRAILER"))
				return true;

			if (event.equals("VAM_PLAY_ALL"))
				return true;
		}

		if (vamPip)
		{
			if (event.equals("MAIN_FEATURE") && MenuUtility.isTriviaFeature())
				return true;
		}

		if (vamPipWithWindow)
		{
			if (event.equals("PIP"))
				return true;
		}

		return false;
	}

	/**
	 * Has no null check, so event must be non-null; both callers pass it only after isVamState has
	 * matched, which rules out null.
	 */
	private boolean isVamPlayAllState(Object event)
	{
		if (event.equals("MENU_TRAILER"))
			return true;

		if (event.equals("VAM_PLAY_ALL"))
			return true;

		return false;
	}

	/**
	 * Uses the DiscManager2 lookup result directly, so the name must be one DiscManager2 knows.
	 */
	private boolean isStateCompleted(String state)
	{
		PlaybackState vamState = DiscManager2.getInstance().getState(state);
		return vamState.isCompleted();
	}

	protected void handleBDTrack_onStateEnd()
	{
		MenuUtility.logPlaybackExit();
		closeBdTrackUpdate_Timer();
	}

	/**
	 * While the rate is non-zero, each tick stores the media time as last playback time for
	 * tracked states, and on sync ticks, when VenueClient.shouldSkipHandshake returns true, also
	 * sends start or progress data. A paused tick (rate 0) returns before the counter moves.
	 */
	public void bdTrackUpdate_Timer_onTimerTick(Object source, Object event)
	{
		if (playbackController.getRate() == 0)
		{
			return;
		}

		boolean isSyncRequired = false;

		// Sync with BDTrack only on every 15th tick
		if (bdTrackUpdateCounter < 14 && bdTrackUpdateCounter != -1)
		{
			bdTrackUpdateCounter++;
		}
		else
		{
			bdTrackUpdateCounter = 0;
			isSyncRequired = VenueClient.getInstance().shouldSkipHandshake();
		}

		PlaybackState state = DiscManager2.getInstance().getCurrentState();

		String branchName = state.getStateName();

		long mediaTime = state.getPlaylistMediaTime();

		// Only the feature uses sendStartIfReady; the other states send progress updates, with
		// true passed only for FORCED_TRAILER.
		if ("MAIN_FEATURE".equals(branchName))
		{
			if (isSyncRequired)
			{
				FeatureMedia featureMedia = (FeatureMedia) DiscManager2.getInstance().getCurrentState();
				VenueClientWrapper.getInstance().sendStartIfReady(featureMedia.getCurrentPlaylist(), mediaTime);
			}

			MenuUtility.setLastPlaybackTime(mediaTime);
		}
		else if ("VAM".equals(branchName))
		{
			final String name = (String) DiscManager2.getInstance().getValue("vamPieceName");
			Playlist vamPieceVariantInfo = MenuUtility.findPlaylist(name);

			// Gallery pieces neither report progress nor update the last playback time.
			if (!MenuUtility.isVamGalleryPiece())
			{
				if (isSyncRequired)
				{
					VenueClientWrapper.getInstance().sendProgressUpdate(vamPieceVariantInfo, mediaTime, false);
				}

				MenuUtility.setLastPlaybackTime(mediaTime);
			}
		}
		else if ("FORCED_TRAILER".equals(branchName))
		{
			if (isSyncRequired)
			{
				ForcedTrailer forcedTrailer = (ForcedTrailer) DiscManager2.getInstance().getCurrentState();
				VenueClientWrapper.getInstance().sendProgressUpdate(forcedTrailer.getCurrentPlaylist(), mediaTime, true);
			}

			MenuUtility.setLastPlaybackTime(mediaTime);
		}
		else if ("MENU_TRAILER".equals(branchName))
		{
			if (isSyncRequired)
			{
				MenuTrailer menuTrailer =
						(MenuTrailer) DiscManager2.getInstance().getCurrentState();

				VenueClientWrapper.getInstance().sendProgressUpdate(menuTrailer.getCurrentPlaylist(), mediaTime, false);
			}

			MenuUtility.setLastPlaybackTime(mediaTime);
		}
		else if ("VAM_PLAY_ALL".equals(branchName))
		{
			if (isSyncRequired)
			{
				VamPlayAll vamPlayAll =
						(VamPlayAll) DiscManager2.getInstance().getCurrentState();

				VenueClientWrapper.getInstance().sendProgressUpdate(vamPlayAll.getCurrentPlaylist(), mediaTime, false);
			}

			MenuUtility.setLastPlaybackTime(mediaTime);
		}
	}

	/**
	 * For a VAM play-all piece, reports a play-item change: polling stops, the neighbouring item's
	 * boundary is sent in the direction of travel, play at the new item is sent and polling
	 * restarts. Direction comes from comparing the new item's start time with the last recorded
	 * playback time. Non-play-all pieces and other states send nothing.
	 */
	protected void handleBDTrack_playItemReached(int playItemReached)
	{
		if (MenuUtility.forceSubsOff)
		{
			return;
		}

		final PlaybackState state = DiscManager2.getInstance().getCurrentState();

		String branchName = state.getStateName();

		if ("VAM".equals(branchName))
		{
			final String name = (String) DiscManager2.getInstance().getValue("vamPieceName");

			if (MenuUtility.isVamPlayAllName(name))
			{
				Playlist vamPieceVariantInfo = MenuUtility.findPlaylist(name);

				long mediaTime = VenueClientWrapper.getInstance().getPlayItemStartTime(vamPieceVariantInfo, playItemReached);
				long mediaTimePrev = MenuUtility.getLastPlaybackTime();

				Logger.log("BDTrack: handleBDTrack_playItemReached: mediaTimeCurrent = " + mediaTime + ", mediaTimePrevious = " + mediaTimePrev, 50);
				
				// The first arrival at item 0, with no earlier time recorded or no change in time,
				// only logs and leaves polling running.
				if(playItemReached == 0 && (mediaTimePrev == mediaTime || mediaTimePrev == 0)){
					Logger.log("BDTrack: Reached playItem 0 first time", 50);
					return;
				}

				closeBdTrackUpdate_Timer();

				// Worked: moving from item 2 to 3 with start 600 and last time 450 gives 150 > 0,
				// so sendAtIndex goes out for item 2; skipping back to item 1 with start 100 gives
				// a negative difference and, if item 1 is not the last item, sendAtIndex goes out
				// for item 2. Equal times send neither.
				if (mediaTime - mediaTimePrev > 0 && playItemReached > 0)
				{
					VenueClientWrapper.getInstance().sendAtIndex(vamPieceVariantInfo,
							playItemReached - 1, mediaTime,  mediaTimePrev, false);
				}
				else if (mediaTime - mediaTimePrev < 0 && playItemReached < vamPieceVariantInfo.getEntry().PlayItem.length - 1)
				{
					VenueClientWrapper.getInstance().sendAtIndex(vamPieceVariantInfo,	playItemReached + 1, mediaTime, mediaTimePrev, false);
				}
				
				mediaTimePrev = mediaTime;
				
				if (playItemReached == 0){
					Logger.log("BDTrack: Reached playItem 0 from skip back", 50);
				}
				
				VenueClientWrapper.getInstance().sendPlayAtIndex(vamPieceVariantInfo, playItemReached, mediaTime, false);

				startBdTrackUpdate_Timer();
			}
		}
	}

	/**
	 * Acts only on pause (rate 0): the feature gets a pause report and the trailer, play-all and
	 * non-gallery VAM states get chapter reports, with true only for FORCED_TRAILER. Other rates
	 * send nothing.
	 */
	protected void handleBDTrack_onRateChangeEvent(float rate)
	{
		if (MenuUtility.forceSubsOff)
		{
			return;
		}

		if (rate == 0)
		{
			final PlaybackState state = DiscManager2.getInstance().getCurrentState();

			String branchName = state.getStateName();

			if ("MAIN_FEATURE".equals(branchName))
			{
				FeatureMedia vamState = (FeatureMedia) DiscManager2.getInstance().getCurrentState();

				VenueClientWrapper.getInstance().sendPause(vamState.getCurrentPlaylist(), state.getPlaylistMediaTime());
			}
			else if ("VAM".equals(branchName))
			{
				final String name = (String) DiscManager2.getInstance().getValue("vamPieceName");
				Playlist vamPieceVariantInfo = MenuUtility.findPlaylist(name);

				if (!MenuUtility.isVamGalleryPiece())
				{
					VenueClientWrapper.getInstance().sendChapter(vamPieceVariantInfo, state.getPlaylistMediaTime(), false);
				}
			}
			else if ("FORCED_TRAILER".equals(branchName))
			{
				ForcedTrailer forcedTrailer = (ForcedTrailer) DiscManager2.getInstance().getCurrentState();
				VenueClientWrapper.getInstance().sendChapter(forcedTrailer.getCurrentPlaylist(),
						state.getPlaylistMediaTime(), true);
			}
			else if ("MENU_TRAILER".equals(branchName))
			{
				MenuTrailer menuTrailer =
						(MenuTrailer) DiscManager2.getInstance().getCurrentState();

				VenueClientWrapper.getInstance().sendChapter(menuTrailer.getCurrentPlaylist(),
						state.getPlaylistMediaTime(), false);
			}
			else if ("VAM_PLAY_ALL".equals(branchName))
			{
				VamPlayAll vamPlayAll =
						(VamPlayAll) DiscManager2.getInstance().getCurrentState();

				VenueClientWrapper.getInstance().sendChapter(vamPlayAll.getCurrentPlaylist(),
						state.getPlaylistMediaTime(), false);
			}
		}
	}

	/**
	 * Stores the media time as last playback time, then sends the opening report for the new
	 * state. Every tracked state starts the polling timer except GALLERY, which sends a one-off
	 * start without polling.
	 */
	protected void handleBDTrack_onMediaPresented(Object event)
	{
		final PlaybackState state = DiscManager2.getInstance().getCurrentState();

		String branchName = state.getStateName();

		long mediaTime = state.getPlaylistMediaTime();

		boolean isStartPolling = false;

		MenuUtility.setLastPlaybackTime(mediaTime);

		if ("MAIN_FEATURE".equals(branchName))
		{
			isStartPolling = true;

			FeatureMedia featureMedia = (FeatureMedia) DiscManager2.getInstance().getCurrentState();

			// A non-negative selected chapter means playback began at a chapter: play-at-item with
			// that chapter is sent, then play-auto with false; without one only play-auto with
			// true goes out. The chapter's string form must parse as an int or parseInt throws.
			if (featureMedia.selectedChapter != null && Integer.parseInt(featureMedia.selectedChapter.toString()) >= 0)
			{
				VenueClientWrapper.getInstance().sendPlayAtItem(featureMedia.getCurrentPlaylist(), mediaTime,
						Integer.parseInt(featureMedia.selectedChapter.toString()), true);
				VenueClientWrapper.getInstance().sendPlayAuto(featureMedia.getCurrentPlaylist(), mediaTime, false);
			}
			else
			{
				VenueClientWrapper.getInstance().sendPlayAuto(featureMedia.getCurrentPlaylist(), mediaTime, true);
			}

		}
		else if ("VAM".equals(branchName))
		{
			isStartPolling = true;
			final String name = (String) DiscManager2.getInstance().getValue("vamPieceName");
			Playlist vamPieceVariantInfo = MenuUtility.findPlaylist(name);

			if (MenuUtility.isVamGalleryPiece())
			{
				VenueClientWrapper.getInstance().sendStartNow(vamPieceVariantInfo);
			}
			else
			{
				boolean shouldRestoreFromEE = false;

				// A BooleanFlags event with primaryFlag set arrives through
				// playbackMenu_onUserEvent; for a play-all piece it sends play-at-index with -1
				// instead of play-at.
				if (event instanceof BooleanFlags)
				{
					BooleanFlags flags = (BooleanFlags) event;
					if (flags.primaryFlag && MenuUtility.isVamPlayAllName(name))
					{
						shouldRestoreFromEE = true;
					}
				}

				if (shouldRestoreFromEE)
				{
					VenueClientWrapper.getInstance().sendPlayAtIndex(vamPieceVariantInfo,
							-1, mediaTime, false);
				}
				else
				{
					VenueClientWrapper.getInstance().sendPlayAt(vamPieceVariantInfo, mediaTime, false);
				}
			}
		}
		else if ("FORCED_TRAILER".equals(branchName))
		{
			isStartPolling = true;
			ForcedTrailer forcedTrailer = (ForcedTrailer) DiscManager2.getInstance().getCurrentState();
			VenueClientWrapper.getInstance().sendPlayAt(forcedTrailer.getCurrentPlaylist(), mediaTime, true);
		}
		else if ("MENU_TRAILER".equals(branchName))
		{
			isStartPolling = true;
			MenuTrailer menuTrailer =
					(MenuTrailer) DiscManager2.getInstance().getCurrentState();

			VenueClientWrapper.getInstance().sendPlayAt(menuTrailer.getCurrentPlaylist(), mediaTime, false);
		}
		else if ("VAM_PLAY_ALL".equals(branchName))
		{
			isStartPolling = true;
			VamPlayAll vamPlayAll =
					(VamPlayAll) DiscManager2.getInstance().getCurrentState();

			VenueClientWrapper.getInstance().sendPlayAt(vamPlayAll.getCurrentPlaylist(), mediaTime, false);
		}
		else if ("GALLERY".equals(branchName))
		{
			Gallery state2 = (Gallery) DiscManager2.getInstance().getCurrentState();

			VenueClientWrapper.getInstance().sendStartNow(state2.getCurrentPlaylist());
		}

		if (isStartPolling)
		{
			startBdTrackUpdate_Timer();
		}
	}

	/**
	 * For template 3 on any disc but the last, shows episode selection over the first-tier menu;
	 * otherwise it picks the previews or extras path. Both paths show menus and clear menu-ready.
	 */
	protected void handleShowingMenusAfterFeatureEnds()
	{
		if (MenuUtility2.TEMPLATE_TYPE == 3)
		{
			int discIndex = DiscDataStore.objFromBin.getDiscIndex(AppConfig.DISC_ID);

			MenuUtility.resetSavedMenus();

			// Worked: with 3 discs, index 1 gives 1 < 2 and opens episode selection; index 2 falls
			// through to the previews or extras path.
			if (discIndex < DiscDataStore.objFromBin.Disc.length - 1)
			{
				MenuUtility.setCurrentMenuId(MenuNames.EPISODES_SELECTION_MENU);

				MenuUtility.savedMenuOrder.add(MenuNames.FIRST_TIER_MENU);

				showMenus();

				MenuUtility.setMenuReady(false);

				return;
			}
		}

		setPreviewsOrExtrasButton();

		showMenus();

		MenuUtility.setMenuReady(false);
	}

	/**
	 * Initialises the first-tier screen so its controls can be looked up, then saves previews as
	 * its highlight when that control exists, else the play button. An init failure is logged and
	 * the lookup still runs.
	 */
	private void setPreviewsOrPlayButton()
	{
		Screen ebp2 = ScreenManager.getInstance().getScreen(MenuNames.FIRST_TIER_MENU);
		Screen screen = ebp2;
		if (ebp2 != null)
		{
			try
			{
				screen.init();
			}
			catch (Exception e)
			{
				Logger.log("Error in setPreviewsOrPlayButton(): " + e.getMessage(), 100);
			}
		}

		if (screen.getControl(MenuUtility2.tm_PreviewsID) != null)
		{
			MenuUtility.savedMenus.put(MenuNames.FIRST_TIER_MENU,
					MenuUtility2.tm_PreviewsID);
		}
		else
		{
			// It is a simple Play feature button
			MenuUtility
					.savedMenus.put(MenuNames.FIRST_TIER_MENU,
							"tm_PlayButton");
		}
	}

	/**
	 * With no previews button id, returns to first-tier with previews or extras highlighted. With
	 * one, it asks the extras controller which menu that button opens; an OPEN_MENU_GROUP button
	 * gives the path first-tier, extras, then that menu, and anything else gives first-tier then
	 * extras with previews highlighted.
	 */
	private void setPreviewsOrExtrasButton()
	{
		// check if it was present originally and save this as previous menu,
		// set the flag to true
		if (MenuUtility2.previewsButtonID == null)
		{

			MenuUtility.savedMenuOrder.add(MenuNames.FIRST_TIER_MENU);

			Screen ebp2 = ScreenManager.getInstance().getScreen(MenuNames.FIRST_TIER_MENU);
			Screen screen = ebp2;
			if (ebp2 != null)
			{
				try
				{
					screen.init();
				}
				catch (Exception e)
				{
					Logger.log("Error in handleShowingMenusAfterFeatureEnds(): " + e.getMessage(), 100);
				}
			}

			if (screen.getControl(MenuUtility2.tm_PreviewsID) != null)
			{
				MenuUtility.savedMenus.put(MenuNames.FIRST_TIER_MENU,
						MenuUtility2.tm_PreviewsID);
			}
			else
			{
				MenuUtility
						.savedMenus.put(MenuNames.FIRST_TIER_MENU,
								MenuUtility2.tm_ExtrasButtonID);
			}
		}
		else
		{

			boolean hasPreviousMenu = false;

			BaseMenuController controller = (BaseMenuController) ScreenManager.getInstance().getScreen(MenuNames.EXTRAS_MENU)
					.getController();

			String previousMenuName = null;

			Object previousScreenName = null;

			// Template 3 MenuController controllers are queried directly; for the others a lookup
			// failure is swallowed, leaving previousScreenName null and leading to the extras-menu
			// path.
			if (MenuUtility2.TEMPLATE_TYPE == 3
					&& controller instanceof MenuController)
			{
				MenuController menu4 = (MenuController) controller;

				previousScreenName = menu4
						.getControlInfoFromMap(MenuUtility2.previewsButtonID);
			}
			else
			{

				try
				{
					previousScreenName = controller
							.getControlInfoFromMap(MenuUtility2.previewsButtonID);
				}
				catch (Exception e)
				{
				}
			}

			if (previousScreenName != null)
			{
				previousMenuName = (String) previousScreenName;
				Object navFlag = controller.getControlGroupFromMap(MenuUtility2.previewsButtonID);
				if ((navFlag != null) && (navFlag.equals("OPEN_MENU_GROUP")))
				{
					hasPreviousMenu = true;
				}
			}

			if (hasPreviousMenu)
			{
				MenuUtility.setCurrentMenuId(previousMenuName);
				MenuUtility.savedMenuOrder.add(MenuNames.FIRST_TIER_MENU);
				MenuUtility.savedMenuOrder.add(MenuNames.EXTRAS_MENU);
				MenuUtility.savedMenuOrder.add(previousMenuName);

				MenuUtility
						.savedMenus
						.put(MenuNames.FIRST_TIER_MENU, MenuUtility2.tm_ExtrasButtonID);

				MenuUtility
						.savedMenus
						.put(MenuNames.EXTRAS_MENU, MenuUtility2.previewsButtonID);
			}
			else
			{
				MenuUtility.resetSavedMenus();

				MenuUtility.setCurrentMenuId(MenuNames.EXTRAS_MENU);

				MenuUtility.savedMenuOrder.add(MenuNames.FIRST_TIER_MENU);
				MenuUtility.savedMenuOrder.add(MenuNames.EXTRAS_MENU);

				MenuUtility
						.savedMenus.put(MenuNames.FIRST_TIER_MENU,
								MenuUtility2.tm_ExtrasButtonID);

				if (MenuUtility2.previewsButtonID != null)
				{
					MenuUtility
							.savedMenus
							.put(MenuNames.EXTRAS_MENU, MenuUtility2.previewsButtonID);
				}

				MenuUtility.setLastButtonId(MenuUtility2.previewsButtonID);
			}
		}
	}

	/**
	 * Acts only while a VAM or trailer is active and a screen is current; otherwise only the 3D
	 * depth reset can happen. In a special-feature state the top screen is deactivated; otherwise,
	 * or when a warning popup message is flagged, the flag is cleared and the screen closed. The
	 * last render is skipped when hidePopupFrame already rendered (a frame exists) or a popup is
	 * still shown.
	 */
	protected void closePUMenus(boolean deactivateLockedScreen)
	{
		Renderer renderer = Renderer.getInstance();

		if (MenuUtility2.CAN_PLAY_3D)
		{
			if (deactivateLockedScreen)
			{
				Stereo3DController.getInstance().resetDepth();
			}
		}

		Screen menuScreen = ScreenManager.getInstance().getCurrentScreen();

		if (MenuUtility.isVamOrTrailerActive())
		{
			if (menuScreen != null)
			{
				renderer.suspend();

				if (MenuUtility.isSpecialFeatureState() && !warningPopupMessageEnabled)
					ScreenManager.getInstance().deactivateScreenFrom(menuScreen, menuScreen, "no", true);
				else
				{
					warningPopupMessageEnabled = false;
					ScreenManager.getInstance().closeScreen(ScreenManager.getInstance().getCurrentScreen(), "no", true);
				}

				hidePopupFrame();
				if ((videoFrame == null) && !SessionManager.getInstance().isPopupShown())
					renderer.resumeAndRender();
			}
		}
	}

	/**
	 * Does nothing until playbackMenu_onResourceLoadingComplete has built the frame. Otherwise
	 * hides the frame and the session popup when one is shown, and resumes rendering even when
	 * none was shown, which also ends a suspend started by the caller.
	 */
	protected void hidePopupFrame()
	{
		if (videoFrame == null)
		{
			return;
		}
		SessionManager sessionManager = SessionManager.getInstance();
		if (sessionManager.isPopupShown())
		{
			videoFrame.setVisible(false);
		}
		Renderer.getInstance().resumeAndRender();
		if (sessionManager.isPopupShown())
		{
			sessionManager.hidePopup();
		}
	}

	/**
	 * Ignored while BD-Live images load. Otherwise marks resources loaded, builds the hidden popup
	 * frame control from the pop_up_frame image when it exists, and starts DiscManager2 if a dummy
	 * state ended before loading finished.
	 */
	public void playbackMenu_onResourceLoadingComplete(Object source, Object event)
	{
		synchronized (this)
		{
			// if we are loading bd life
			if (loadingBDLiveImages)
			{
				// not handling anything
				return;
			}
			resourceLoaded = true;

			final Drawable frameImage = ResourceLoader.getImage("pop_up_frame");

			if (frameImage != null)
			{
				videoFrame = new ArrowControl("popup_frame_control", frameImage.getWidth(), frameImage.getHeight(),
						frameImage);
				presentation.addControl(videoFrame);
				videoFrame.setLocation(749
						- MenuUtility.getResetKeyCode(), 162
						- MenuUtility.getSaveKeyCode());
				videoFrame.setVisible(false);
				videoFrame.setRenderer(Renderer.getInstance());

			}

			if (startWhenLoad)
			{
				DiscManager2.getInstance().start();
			}
		}
	}

	/**
	 * Any earlier popup timer is stopped before being replaced, so only one countdown runs; the
	 * new one waits for startPUTimer.
	 */
	protected void initpop_Timer_Timer(long delay) {
		if (pop_Timer != null) {
			pop_Timer.stop();
		}
		pop_Timer = new TickTimer("pop_Timer", delay, 1, false);

	}

	/**
	 * Does nothing after closePUTimer until initpop_Timer_Timer creates a new timer.
	 */
	protected void startPUTimer() {
		if (pop_Timer != null) {
			pop_Timer.start(presentation);
		}

	}

	/**
	 * Stops and drops the timer; resetPUTimer and startPUTimer then do nothing until
	 * initpop_Timer_Timer builds another.
	 */
	protected void closePUTimer() {
		if (pop_Timer != null) {
			pop_Timer.stop();
			pop_Timer = null;
		}
	}

	/**
	 * Resets the shared counter and builds the repeating poll timer with a count of -1, where the
	 * splash, popup and bookmark timers use 1.
	 */
	private void initbdTrackUpdate_Timer(long delay)
	{
		if (bdTrackUpdate_Timer != null)
		{
			bdTrackUpdate_Timer.stop();
		}
		bdTrackUpdateCounter = 0;
		bdTrackUpdate_Timer = new TickTimer("bdTrackUpdate_Timer", delay, -1, false);
	}

	/**
	 * The counter is reset on every start, so the first sync falls on the fifteenth tick after it.
	 */
	private void startBdTrackUpdate_Timer()
	{
		if (bdTrackUpdate_Timer != null)
		{
			Logger.log("BDTrack: Start media polling timer.", 50);

			bdTrackUpdateCounter = 0;

			bdTrackUpdate_Timer.start(presentation);
		}
	}

	/**
	 * Only stops the timer; it stays allocated so startBdTrackUpdate_Timer can restart it.
	 */
	private void closeBdTrackUpdate_Timer()
	{
		if (bdTrackUpdate_Timer != null)
		{
			Logger.log("BDTrack: Stop media polling timer.", 50);
			bdTrackUpdate_Timer.stop();
		}
	}

	public void playbackMenu_resetPUTimer(Object source, Object event)
	{
		resetPUTimer();
	}

	/**
	 * Restarts the countdown only while the presentation is visible and a timer exists; called on
	 * navigation keys in popup mode, audio and subtitle changes, and rates between -2 and 2.
	 */
	protected void resetPUTimer() {
		synchronized (this) {
			if (presentation.isVisible()) {
				if (pop_Timer != null) {
					pop_Timer.stop();
					pop_Timer.start(presentation);
				}
			}
		}
	}

	/**
	 * On timeout, closes popup menus only in popup mode with a VAM or trailer active; otherwise
	 * the tick does nothing and the timer object is kept.
	 */
	public void pop_Timer_onTimerTick(Object source, Object event) {
		if (MenuUtility2.isPopupMode
				&& MenuUtility.isVamOrTrailerActive()) {
			closePUMenus(true);
			closePUTimer();
		}
	}

	public void playbackMenu_onKeyPressed(Object source, Object event)
	{
		onKeyPressed(source, event);

		// Debug builds log the playlist, subtitle and audio streams on key 3, and step the 3D
		// sequence id up on key 7 and down on key 8, ignoring any error.
		if (AppConfig.DEBUG_BUILD && ((KeyEvent) event).getKeyCode() == KeyEvent.VK_3)
		{
			boolean isSelected = ChapterProvider.getInstance().isSubtitleOn();
			Stream currentSubs = getCurrentSubsStream();
			Stream currentAudio = getCurrentAudioStream();
			String currentPL = getCurrentPLName();
			if (currentPL != null)
				Logger.log("Playlist: " + currentPL, AppConfig.minLogLevel + 1);
			if (currentSubs != null)
			{
				Logger.log("Subs: " + currentSubs.name + " , ID: " + currentSubs.number + " , Lang: "
						+ currentSubs.language, AppConfig.minLogLevel + 1);
				Logger.log("Subs Flag: " + isSelected, AppConfig.minLogLevel + 1);
			}
			if (currentAudio != null)
				Logger.log("Audio: " + currentAudio.name + " , ID: " + currentAudio.number + " , Lang: "
						+ currentAudio.language, AppConfig.minLogLevel + 1);
		}
		if (AppConfig.DEBUG_BUILD && MenuUtility2.CAN_PLAY_3D && ((KeyEvent) event).getKeyCode() == KeyEvent.VK_7)
		{
			try
			{
				int cur = Stereo3DController.getInstance().getSequenceId();
				Logger.log("Current Sequence ID " + cur, AppConfig.minLogLevel + 1);
				Logger.log("Setting Sequence ID to " + (cur + 1), AppConfig.minLogLevel + 1);
				Stereo3DController.getInstance().setSequenceId(cur + 1);
			}
			catch (Throwable t)
			{
			}
		}
		if (AppConfig.DEBUG_BUILD && MenuUtility2.CAN_PLAY_3D && ((KeyEvent) event).getKeyCode() == KeyEvent.VK_8)
		{
			try
			{
				int cur = Stereo3DController.getInstance().getSequenceId();
				Logger.log("Current Sequence ID " + cur, AppConfig.minLogLevel + 1);
				Logger.log("Setting Sequence ID to " + (cur - 1), AppConfig.minLogLevel + 1);
				Stereo3DController.getInstance().setSequenceId(cur - 1);
			}
			catch (Throwable t)
			{
			}
		}
	}

	/**
	 * Finds, on disc 0, the playlist whose id matches the clock's playlist, and returns the
	 * primary audio entry of its first play item and angle whose number equals the current audio
	 * stream. Null when no match is found, the playlist has no play items, or a lookup throws.
	 */
	public AudioStreamInfo getCurrentAudioStream()
	{
		try
		{
			int currentAudioStream = ChapterProvider.getInstance().getAudioStreamNumber();
			int playlist = MediaClock.getInstance().getPlaylist();
			PlaylistEntry[] playlistEntryList = DiscDataStore.objFromBin.Disc[0].PlayList;
			for (int aListID = 0; aListID < playlistEntryList.length; aListID++)
			{
				if (playlistEntryList[aListID].id == playlist)
				{
					if (playlistEntryList[aListID].PlayItem.length == 0)
						return null;
					AudioStreamInfo vamAudioStreams[] = playlistEntryList[aListID].PlayItem[0].Angle[0].PrimaryAudioStream;
					for (int count = 0; count < vamAudioStreams.length; count++)
					{
						if (vamAudioStreams[count].number == currentAudioStream)
							return vamAudioStreams[count];
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same lookup as getCurrentAudioStream, over the first play item's subtitle stream entries and
	 * the current subtitle stream number.
	 */
	public StreamInfo getCurrentSubsStream()
	{
		try
		{
			int currentSubsStream = ChapterProvider.getInstance().getSubtitleStreamNumber();
			int playlist = MediaClock.getInstance().getPlaylist();

			PlaylistEntry[] playlistEntryList = DiscDataStore.objFromBin.Disc[0].PlayList;
			for (int aListID = 0; aListID < playlistEntryList.length; aListID++)
			{
				if (playlistEntryList[aListID].id == playlist)
				{
					if (playlistEntryList[aListID].PlayItem.length == 0)
						return null;
					StreamInfo vamSubsStreams[] = playlistEntryList[aListID].PlayItem[0].Angle[0].PGtextSTStream;
					for (int count = 0; count < vamSubsStreams.length; count++)
					{
						if (vamSubsStreams[count].number == currentSubsStream)
							return vamSubsStreams[count];
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public String getCurrentPLName()
	{
		// Uses disc 0 unless multiple discs are configured, then the current disc's index; null
		// when no playlist id matches.
		int discCounter = 0;
		if (MenuUtility2.HAS_MULTIPLE_DISCS)
			discCounter = DiscDataStore.objFromBin.getDiscIndex(AppConfig.DISC_ID);

		try
		{
			int playlist = MediaClock.getInstance().getPlaylist();
			PlaylistEntry[] playlistEntryList = DiscDataStore.objFromBin.Disc[discCounter].PlayList;
			for (int aListID = 0; aListID < playlistEntryList.length; aListID++)
			{
				if (playlistEntryList[aListID].id == playlist)
				{
					return playlistEntryList[aListID].name;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Popup countdown; null when none is pending.
	 */
	private TickTimer pop_Timer;
	/**
	 * When true, closePUMenus closes the top screen instead of deactivating it; cleared there and
	 * each time the popup opens.
	 */
	private boolean warningPopupMessageEnabled = false;

	/**
	 * Handles a key pressed event.
	 */
	protected void onKeyPressed(Object source, Object data)
	{
		if (MenuUtility2.TEMPLATE_TYPE == 7)
		{
			return;
		}

		if (MenuUtility2.isPopupMode
				&& MenuUtility.isNavigationKey(presentation, data))
		{
			resetPUTimer();
		}

		PlaybackState playbackState = DiscManager2.getInstance().getCurrentState();

		if (playbackState == null)
		{
			return;
		}

		String branchName = playbackState.getStateName();

		if (((KeyEvent) data).getKeyCode() == KeyCodes.KEY_BOOKMARK
				&& !MenuUtility2.isBingeUI())
		{
			//if we are in the FEATURE
			if ("MAIN_FEATURE".equals(branchName))
			{
				boolean isTimelineOnTop = false;

				Screen timelineMenu = (Screen) ScreenManager.getInstance().getScreen(MenuNames.TIMELINE);
				if (timelineMenu != null)
				{
					if (ScreenManager.getInstance().getCurrentScreen().getId().equals(MenuNames.TIMELINE))
					{
						isTimelineOnTop = true;
					}
					else
					{
						isTimelineOnTop = ScreenManager.getInstance().getScreenStack().contains(timelineMenu);
					}
				}

				// No bookmark is added while the timeline is visible on the stack, the menu is
				// locked, a VAM or trivia feature plays, or the disc has no bookmarks.
				if ((isTimelineOnTop && timelineMenu.isVisible())
						|| (MenuUtility.isMenuLocked())
						|| (MenuUtility.isVamFeature())
						|| (MenuUtility.isTriviaFeature())
						|| !(MenuUtility2.BOOKMARKS_EXIST)
						)
				{
					return;
				}


				// While a bookmark message is still on screen, further presses add nothing.
				if (bkMsgTimer != null && bkMsgTimer.isRunning())
					return;


				final Byte point = new Byte(AnalyticsReporter.getBookmarkIndex());
				final long bkTime = playbackState.getPlaylistMediaTime();

				int msgType = BookmarkStore.getInstance().addBookmark(new Long(bkTime), point);

				if (MenuUtility2.isPopupMode && (MenuUtility.isVamOrTrailerActive()))
				{
					closePUMenus(true);
					closePUTimer();
				}

				// Codes 0 and 2 show the bookmark message screen with that code for a timer with
				// delay 2000; other codes show nothing. Code 0 also dispatches the time rounded
				// down to a multiple of 1,000,000,000, so 3,456,789,012 becomes 3,000,000,000.
				if (msgType == 0)
				{
					LongValueHolder lvHolder = new LongValueHolder();
					lvHolder.setLongValue((bkTime / 1000000000) * 1000000000);

					ScreenManager.getInstance().dispatchUserEvent(presentation, lvHolder);

					if ((bkMsgTimer != null)
							&& (bkMsgTimer.isRunning()))
					{
						if (lastBKMsg != msgType)
						{
							bkMsgTimer.stop();

							Screen bookmarkMsgMenu = ScreenManager.getInstance().getScreen(MenuNames.BOOKMARKS_MESSAGES_MENU);
							ScreenManager.getInstance().closeScreenFrom(bookmarkMsgMenu, null, data, false);
							bkMsgTimer.start(presentation);

							ScreenManager.getInstance().openScreenByName(MenuNames.BOOKMARKS_MESSAGES_MENU, new Integer(msgType));
							lastBKMsg = msgType;
						}
						else
						{
							bkMsgTimer.stop();
							bkMsgTimer.start(presentation);
						}
					}
					else
					{
						bkMsgTimer = new TickTimer("bkMsgTimer", 2000, 1, false);
						bkMsgTimer.start(presentation);

						ScreenManager.getInstance().openScreenByName(MenuNames.BOOKMARKS_MESSAGES_MENU, new Integer(msgType));
						lastBKMsg = msgType;
					}
				}
				else if (msgType == 2)
				{
					if ((bkMsgTimer != null)
							&& (bkMsgTimer.isRunning()))
					{
						if (lastBKMsg != msgType)
						{
							bkMsgTimer.stop();

							Screen bookmarkMsgMenu = ScreenManager.getInstance().getScreen(MenuNames.BOOKMARKS_MESSAGES_MENU);
							ScreenManager.getInstance().closeScreenFrom(bookmarkMsgMenu, null, data, false);
							bkMsgTimer.start(presentation);

							ScreenManager.getInstance().openScreenByName(MenuNames.BOOKMARKS_MESSAGES_MENU, new Integer(msgType));
							lastBKMsg = msgType;
						}
						else
						{
							bkMsgTimer.stop();
							bkMsgTimer.start(presentation);
						}
					}
					else
					{
						bkMsgTimer = new TickTimer("bkMsgTimer", 2000, 1, false);
						bkMsgTimer.start(presentation);

						ScreenManager.getInstance().openScreenByName(MenuNames.BOOKMARKS_MESSAGES_MENU, new Integer(msgType));
						lastBKMsg = msgType;
					}
				}
			}
		}
		else if (((KeyEvent) data).getKeyCode() == KeyCodes.KEY_YELLOW)
		{
			if ("MAIN_MENU".equals(branchName) || "MAIN_FEATURE".equals(branchName))
				handleYellowKey(data);
		}
	}

	/**
	 * Does nothing for the binge UI or without the scene-selection menu. If the first-tier menu is
	 * on the stack, screens above it are closed and the scene menu opens from its controller; if
	 * not, the popup frame and first-tier menu open with a DEFAULT_TIMEOUT countdown and scene
	 * selection opens over it with data Yellow.
	 */
	protected void handleYellowKey(Object data)
	{
		if (MenuUtility2.isBingeUI()) return;

		if (MenuUtility2.SS_MENU_EXIST)
		{
			if ("MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName()))
			{
				if (MenuUtility.isVamFeature() || MenuUtility.isTriviaFeature())
				{
					// inVAM!
					return;
				}

				Screen timelineMenuScreen = ScreenManager.getInstance().getScreen(MenuNames.TIMELINE);

				// A visible timeline or locked menu is hidden only at normal rate 1; any other
				// rate ignores the key.
				if ((timelineMenuScreen != null && timelineMenuScreen.isVisible()) || MenuUtility.isMenuLocked())
				{
					// let's return
					if (playbackController.getRate() != 1)
					{
						return;
					}

					// close it!
					if (timelineMenuScreen != null)
						timelineMenuScreen.setVisible(false);
					Renderer.getInstance().refresh();
				}
			}

			Screen currentMenuScreen = ScreenManager.getInstance().getCurrentScreen();

			if (currentMenuScreen != null && currentMenuScreen.getId().equals(MenuNames.SCENES_TIMELINE))
			{
				// we are in the scene selection menu (Yellow key menu)
				// just return for now

				return;
			}

			Tracker.trackActivate();

			if (currentMenuScreen == null || !currentMenuScreen.getId().equals(MenuNames.FIRST_TIER_MENU))
			{
				if (ScreenManager.getInstance().getScreenStack().contains(ScreenManager.getInstance().getScreen(MenuNames.FIRST_TIER_MENU)))
				{
					// close all the present menus in the stack and close it
					Renderer.getInstance().suspend();

					// Closes top screens one by one until first-tier, timeline or the playback
					// menu is on top; the containment check above keeps first-tier on the stack.
					while (true)
					{
						Screen current = ScreenManager.getInstance().getCurrentScreen();
						if (current.getId().equals(MenuNames.FIRST_TIER_MENU)
								|| current.getId().equals(MenuNames.TIMELINE)
								|| current.getId().equals(MenuNames.PLAYBACK_MENU))
						{
							break;
						}
						ScreenManager.getInstance().closeScreenFrom(current, presentation, "no", false);
					}

					FirstTierMenu controller = (FirstTierMenu) ScreenManager.getInstance()
							.getScreen(MenuNames.FIRST_TIER_MENU).getController();

					// hide the highlight, after reset
					controller.getMainContainer().setVisible(false);

					controller.hideSelector();

					Renderer.getInstance().resumeAndRender();

					controller.openSSMenu(data);

					return;
				}
				Setting parentSetting = new Setting(4);
				if ("MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName())
						&& MenuUtility2.CAN_PLAY_3D)
				{
					Stereo3DController.getInstance().setOffsetEnabled(false);
				}
				showPopupFrame();
				// load the main popup menu first
				ScreenManager.getInstance().openScreen(MenuNames.FIRST_TIER_MENU, null, parentSetting);
				// set the timer for it
				initpop_Timer_Timer(DEFAULT_TIMEOUT);
				startPUTimer();

				// now open the scene selection menu
				Setting parentSetting2 = new Setting(1);

				parentSetting2.data = "Yellow";

				ScreenManager.getInstance().openScreen(MenuNames.SCENES_TIMELINE, ScreenManager.getInstance()
						.getScreen(MenuNames.FIRST_TIER_MENU), parentSetting2);
			}
			else
			{
				// First-tier is already on top: its container and selector are hidden and the
				// scene menu opens from it without reopening first-tier.
				FirstTierMenu controller = (FirstTierMenu) ScreenManager.getInstance()
						.getScreen(MenuNames.FIRST_TIER_MENU).getController();
				// hide the highlight, after reset
				controller.getMainContainer().setVisible(false);

				controller.hideSelector();

				Renderer.getInstance().refresh();

				controller.openSSMenu(data);
			}
		}
	}

	/**
	 * Hides any shown session popup when new media starts and, on 3D discs, picks the top-menu
	 * sequence id for the main and language menus or the feature sequence id for the feature.
	 */
	public void playbackListener_onMediaStart(Object source, Object event)
	{
		final SessionManager sessionManager = SessionManager.getInstance();
		if (sessionManager.isPopupShown())
		{
			sessionManager.hidePopup();
			sessionManager.setPopupShown(false);
		}
		String branchName = DiscManager2.getInstance().getCurrentState().getStateName();
		if (MenuUtility2.CAN_PLAY_3D)
		{
			if ("MAIN_MENU".equals(branchName)
					|| "LANG_SELECT_MENU".equals(branchName))
			{
				Stereo3DController.getInstance().setSequenceId(MenuUtility2.OFFSET_SEQUENCEID_3D_TOPMENU);
			}
			else if ("MAIN_FEATURE".equals(branchName))
			{
				Stereo3DController.getInstance().setSequenceId(MenuUtility2.OFFSET_SEQUENCEID_3D_FEATURE);
			}
		}
	}

	/**
	 * Single-count timer that removes the bookmark message; a new one is made when none is
	 * running.
	 */
	private TickTimer bkMsgTimer = null;
	/**
	 * Code of the bookmark message on screen, -1 when none; the popup key closes a code-2 message.
	 */
	private int lastBKMsg = -1;

	/**
	 * Closes the bookmark message, resets 3D depth on 3D discs and marks no message as shown.
	 */
	public void bkMsgTimer_onTimerTick(Object source, Object event)
	{
		if (MenuUtility2.CAN_PLAY_3D)
		{
			Stereo3DController.getInstance().resetDepth();
		}
		Screen bookmarkMsgMenu = ScreenManager.getInstance().getScreen(MenuNames.BOOKMARKS_MESSAGES_MENU);
		ScreenManager.getInstance().closeScreenFrom(bookmarkMsgMenu, null, event, false);
		lastBKMsg = -1;
	}

	public void playbackMenu_onPopUpClosed(Object source, Object event)
	{
		closePUTimer();
	}

	/**
	 * Popup key. A visible timeline on top is hidden first, at rate 1 only, and trick play at
	 * |rate| >= 2 in VAM-like states, PIP included, ignores the key. A VAM opened from a menu
	 * (depth > 0) returns to the gallery and a forced trailer goes to the top-menu checkpoint. In
	 * popup mode, a code-2 bookmark message is closed; then an active VAM or trailer closes the
	 * popup menus, and otherwise the first-tier popup opens with a DEFAULT_TIMEOUT countdown
	 * unless the VAM state has no popup menu.
	 */
	public void playbackMenu_onPopUpPressed(Object source, Object data)
	{

		Screen timelineMenuScreen = ScreenManager.getInstance().getScreen(MenuNames.TIMELINE);

		if (ScreenManager.getInstance().getCurrentScreen().getId().equals(MenuNames.TIMELINE) && timelineMenuScreen.isVisible())
		{

			if (playbackController.getRate() != 1)
			{
				return;
			}

			timelineMenuScreen.setVisible(false);
			Renderer.getInstance().refresh();
		}

		String branchName = DiscManager2.getInstance().getCurrentState().getStateName();

		if (isVamState(branchName, true, true, true))
		{
			if ((playbackController.getRate() >= 2.0f) || (playbackController.getRate() <= -2.0f))
			{
				return;
			}
		}

		if (MenuUtility.forceSubsOff)
		{
			return;
		}

		if ("VAM".equals(branchName)
				&& MenuUtility.getMenuDepth() > 0)
		{
			DiscManager2.getInstance().changeState("GALLERY");
			return;
		}

		if ("FORCED_TRAILER".equals(branchName))
		{
			DiscManager2.getInstance().changeState("TOP_MENU_CHECKPOINT");
			return;
		}

		if (MenuUtility2.isPopupMode)
		{
			if ((bkMsgTimer != null) && (bkMsgTimer.isRunning()) && (lastBKMsg == 2))
			{
				bkMsgTimer.stop();
				Screen bookmarkMsgMenu = ScreenManager.getInstance().getScreen(MenuNames.BOOKMARKS_MESSAGES_MENU);
				ScreenManager.getInstance().closeScreenFrom(bookmarkMsgMenu, null, data, false);
			}

			if (MenuUtility.isVamOrTrailerActive())
			{
				closePUMenus(true);

				closePUTimer();
			}
			else
			{
				if (isVamState(branchName, true, true, false))
				{
					if (!MenuUtility2.VAM_POP_MENU_EXISTS)
					{
						return;
					}
				}

				long popupTimeout = DEFAULT_TIMEOUT;

				this.warningPopupMessageEnabled = false;

				if (MenuUtility2.CAN_PLAY_3D)
				{
					Stereo3DController.getInstance().setOffsetEnabled(false);
				}
				Setting parentSetting = new Setting(1);

				showPopupFrame();

				// load the main popup menu first

				ScreenManager.getInstance().openScreen(MenuNames.FIRST_TIER_MENU, null, parentSetting);
				// set the timer for it

				initpop_Timer_Timer(popupTimeout);
				startPUTimer();
			}
		}
	}

	/**
	 * Does nothing without a frame; otherwise clears the background, shows the frame and the
	 * session popup, and refreshes.
	 */
	protected void showPopupFrame()
	{
		if (videoFrame == null)
		{
			return;
		}
		BackgroundManager.getInstance().clear();
		videoFrame.setVisible(true);
		SessionManager sessionManager = SessionManager.getInstance();
		sessionManager.showPopup();
		sessionManager.setPopupShown(true);
		Renderer.getInstance().refresh();
	}

	/**
	 * Reopens the saved menu path in order, making each screen the parent of the next. One saved
	 * menu gets Setting mode 3; more get mode 6 with the count, so first-tier, extras, previews
	 * gives Setting(current id, 6, last button, 3). In the main-feature state the path is emptied
	 * first and nothing opens.
	 */
	protected void showMenus()
	{
		Screen previousScreen = null;

		Setting parentSetting = new Setting(MenuUtility.getCurrentMenuId(), 3,
				MenuUtility.getLastButtonId(), null);

		Renderer.getInstance().suspend();

		if(MenuUtility.isMainFeatureState()){
			MenuUtility.resetSavedMenus();
		}
		
		int menuSize = MenuUtility.savedMenuOrder.size();

		if (menuSize > 1)
		{
			parentSetting = new Setting(MenuUtility.getCurrentMenuId(), 6,
					MenuUtility.getLastButtonId(), new Integer(menuSize));
		}

		Screen ebMenuScreen = null;

		// Tracking is switched off while earlier screens open, on again for the last, which alone
		// logs its menu path, and the original setting is restored at the end.
		boolean bdtrackEnabled = VenueClientWrapper.getInstance().isEnabled();

		VenueClientWrapper.getInstance().setEnabled(false); // Temporary disable BDTrack

		for (int menuId = 0; menuId < menuSize; menuId++)
		{
			final String menuName = (String) MenuUtility.savedMenuOrder.get(menuId);

			ebMenuScreen = ScreenManager.getInstance().getScreen(menuName);

			if (previousScreen != null)
			{
				ebMenuScreen.setParentScreen(previousScreen);
			}

			// On the last screen, if the VAM-like last state completed, subtitle restore is
			// requested for that one open: play-all states only when no longer valid, plain VAM
			// unless isVamEePiece is true. restoreSubs is cleared after each open.
			if (menuId == MenuUtility.savedMenuOrder.size() - 1)
			{
				if (isVamState(lastState, true, true, false)
						&& isStateCompleted(lastState))
				{
					PlaybackState vamState = DiscManager2.getInstance().getState(lastState);
					// if previous state is vam or vamPlayAll subs turn on
					if (isVamPlayAllState(lastState))
					{
						if (!vamState.isValid())
						{
							MenuUtility.restoreSubs = true;
						}
					}
					else
					{
						if (!MenuUtility.isVamEePiece())
						{
							MenuUtility.restoreSubs = true;
						}
					}
				}
			}

			ScreenManager.getInstance().openScreenByName(menuName, parentSetting);

			// For the binge UI with more than two menus, every screen except the first and last
			// gets item state false.
			if (MenuUtility2.isBingeUI())
				if (menuSize > 2 && menuId > 0 && menuId < menuSize - 1)
					PageAnimations.applyItemState(ebMenuScreen.controls, false);

			MenuUtility.restoreSubs = false;

			previousScreen = ebMenuScreen;

			if (menuId == menuSize - 1)
			{
				if (bdtrackEnabled)
				{
					VenueClientWrapper.getInstance().setEnabled(true); // Enable BDTRack once we are on the last screen
				}

				BaseMenuController menuController = (BaseMenuController) ebMenuScreen
						.getController();

				String bdTrackName = menuController.getBDTrackName();

				VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName));
			}
		}

		VenueClientWrapper.getInstance().setEnabled(bdtrackEnabled);

		Renderer.getInstance().resumeAndRender();
	}

	protected ControlContainer getMainContainer() {
		return null;
	}

	/**
	 * Presenting MAIN_FEATURE, VAM, MENU_TRAILER, VAM_PLAY_ALL or PIP turns popup mode on, any
	 * other state turns it off; the transition flag set at state end is cleared first.
	 */
	public void playbackMenu_onStatePresented(Object source, Object event)
	{
		MenuUtility2.PLAYBACK_IN_TRANSITION = false;

		if ("MAIN_FEATURE".equals(event))
		{
			MenuUtility2.isPopupMode = true;
		}
		else if ("VAM".equals(event))
		{
			MenuUtility2.isPopupMode = true;
		}
		else if ("MENU_TRAILER".equals(event))
		{
			MenuUtility2.isPopupMode = true;
		}
		else if ("VAM_PLAY_ALL".equals(event))
		{
			MenuUtility2.isPopupMode = true;
		}
		else if ("PIP".equals(event))
		{
			MenuUtility2.isPopupMode = true;
		}
		else
		{
			MenuUtility2.isPopupMode = false;
		}

	}

	public void playbackListener_onRateChangeEvent(Object source, Object event)
	{
		// The event must be a Float; it is unboxed into the pause check.
		handleBDTrack_onRateChangeEvent((Float) event);
	}

	public void playbackListener_onPlayItemReached(Object source, Object event)
	{
		// Events other than PlaybackPlayItemEvent are ignored.
		if (event instanceof PlaybackPlayItemEvent)
		{
			handleBDTrack_playItemReached(((PlaybackPlayItemEvent) event).getPlayItem());
		}
	}

	/**
	 * Outside a forced resume, audio changes in popup mode restart the countdown; the two subtitle
	 * handlers below do the same.
	 */
	public void playbackMenu_onPrimaryAudioChange(Object source, Object event)
	{
		if (MenuUtility.forceSubsOff)
		{
			return;
		}

		if (MenuUtility2.isPopupMode)
		{
			resetPUTimer();
		}
	}

	public void playbackMenu_onSubtitleChange(Object source, Object event)
	{
		if (MenuUtility.forceSubsOff)
		{
			return;
		}

		if (MenuUtility2.isPopupMode)
		{
			resetPUTimer();
		}
	}

	public void playbackMenu_onSubtitleFlagChange(Object source, Object event)
	{
		if (MenuUtility.forceSubsOff)
		{
			return;
		}

		if (MenuUtility2.isPopupMode)
		{
			resetPUTimer();
		}
	}

	/**
	 * Handles a user event.
	 */
	public void playbackMenu_onUserEvent(Object source, Object event)
	{
		String branchName = DiscManager2.getInstance().getCurrentState().getStateName();

		if (event instanceof FloatHolder)
		{
			if (MenuUtility2.isPopupMode)
			{
				float rate = ((FloatHolder) event).floatValue;
				// Trick play at |rate| >= 2 closes the popup, resetting 3D depth only outside the
				// feature; slower rates restart the countdown. For example 1.5 restarts it and
				// -2.0 closes.
				if ((rate <= -2.0f) || (rate >= 2.0f))
				{
					closePUMenus(!"MAIN_FEATURE".equals(branchName));
					closePUTimer();
				}
				else
					resetPUTimer();
			}
		}
		else if (event instanceof VolumeMarker)
		{
			MenuUtility.forceSubsOff = false;
		}
		else if (event instanceof BooleanFlags)
		{
			// primaryFlag true ends the resume: outside the main menu, onMediaPresented replays
			// for the current state with this event, and in the feature the timeline reopens
			// unless secondaryFlag is set or the menu is locked. primaryFlag false turns popup
			// mode off and, for auto-play discs, clears resume loading.
			if (((BooleanFlags) event).primaryFlag)
			{
				MenuUtility.forceSubsOff = false;

				if(!"MAIN_MENU".equals(branchName))
				{
					playbackListener_onMediaPresented(null, event);

					if ("MAIN_FEATURE".equals(branchName)
							&& !MenuUtility.isTriviaFeature() && MenuUtility2.TEMPLATE_TYPE != 7)
					{
						if (!MenuUtility.isMenuLocked())
						{
							if (!((BooleanFlags) event).secondaryFlag
									&& MenuUtility2.BLU_METER_EXIST)
							{
								ScreenManager.getInstance().openScreen(MenuNames.TIMELINE, null, event);
							}
						}
					}
				}


			}
			else
			{
				MenuUtility2.isPopupMode = false;
				MenuUtility.forceSubsOff = false;
				if(MenuUtility2.FEATURE_PLAY_AUTOMATICALLY){
					SaveResumeManager.clearLoading();
				}
			}
		}
		else if (event instanceof IntHolder)
		{
			// In case the pop up timeout has to be different from the default one
			initpop_Timer_Timer(((IntHolder) event).getIntValue());
			startPUTimer();
		}
		else if (event instanceof SeekMarker)
		{
			// Seeking closes popup menus only while popup mode and a VAM or trailer are active.
			if (MenuUtility2.isPopupMode && (MenuUtility.isVamOrTrailerActive()))
			{
				closePUMenus(true);
				closePUTimer();
			}
		}
		else if (event instanceof PlaybackMarker)
		{
			// A playback marker closes the footage-marker screen.
			Screen bookmarkMsgMenu = ScreenManager.getInstance().getScreen(MenuNames.FOOTAGE_MARKER_MENU);
			ScreenManager.getInstance().closeScreenFrom(bookmarkMsgMenu, bookmarkMsgMenu, null, false);
		}

	}

	/**
	 * Popup frame built when resources finish loading; null until then, and showPopupFrame and
	 * hidePopupFrame do nothing while it is null. Static, so all instances share it.
	 */
	public static Control videoFrame;

	// Data
	PlaybackListener2 listener;
	/**
	 * When true, playbackMenu_onResourceLoadingComplete returns without marking resources loaded
	 * or starting DiscManager2.
	 */
	protected boolean loadingBDLiveImages;

	/**
	 * Ticks since the last tracking sync; static, so all instances share one count.
	 */
	private static int bdTrackUpdateCounter = 0;

	/**
	 * Repeating poll timer made in playbackMenu_onLoad, started on media presentation and stopped
	 * at state end or on a play-item change.
	 */
	protected TickTimer bdTrackUpdate_Timer;
}
