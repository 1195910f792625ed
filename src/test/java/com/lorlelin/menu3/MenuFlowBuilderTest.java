package com.lorlelin.menu3;

import static org.junit.Assert.assertEquals;

import app.core.AppConfig;
import app.core.disc.DiscDataStore;
import app.lang.Languages;
import app.playback.MediaClock;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.ui.widget.TickTimer;

import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.resume.AnalyticsReporter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start-up graph MenuFlowBuilder wires from the disc's flags, walked on the sample disc in the
 * stand-in player: a state without a playlist passes on to its first valid successor (or, with
 * auto-move off, waits for the controller to restart the chain), and the conditional cards are
 * played only when their flag (and the player) asks for them.
 */
public class MenuFlowBuilderTest
{
	@BeforeClass
	public static void loadDisc()
	{
		System.setProperty("bluray.vfs.root", new File("disc").getAbsolutePath());
		AppConfig.RESOURCES_PATH = new File("disc/BDMV/JAR/03001").getAbsolutePath() + File.separator;
		// short cards and trailers
		System.setProperty("bdjhost.playlist.seconds", "0.3");
		DiscDataStore.loadProject(AppConfig.RESOURCES_PATH + "bluray_project.bin");
		TickTimer.startThread();
		// no player starts titles here: the disc is already in its top-menu title, which the
		// flow's TOP_MENU_CHECKPOINT needs
		org.bluray.system.RegisterAccess.getInstance().setPSR(4, 0);
	}

	private DiscManager2 dm;

	@Before
	public void freshStateMachine() throws Exception
	{
		// one state graph per test: the builder adds to the singleton it finds
		Field instance = DiscManager2.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		dm = DiscManager2.getInstance();

		// the sample disc's flags (projectsettings.xml) and menu language
		MenuUtility2.CURRENT_MENU_LANGUAGE = Languages.ENGLISH;
		MenuUtility2.IS_3D_DISC = false;
		MenuUtility2.CAN_PLAY_3D = false;
		MenuUtility2.REGION_CHECK_REQUIRED = false;
		MenuUtility2.HAS_4K_CARDS = false;
		MenuUtility2.HAS_LANG_SELECT_MENU = false;
		AnalyticsReporter.setForcedTrailerNumber(0);
	}

	@After
	public void stop()
	{
		dm.stopCurrentState();
		MediaClock.getInstance().stop();
	}

	private String current()
	{
		PlaybackState s = dm.getCurrentState();
		return s == null ? null : s.getStateName();
	}

	/**
	 * Watches the states and their playlists until the state is current, then checks that it
	 * stays (it does not move on by itself).
	 */
	private List walkUntilStopped(String stateName, long timeoutMs) throws InterruptedException
	{
		List seen = new ArrayList();
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end)
		{
			String state = current();
			if (stateName.equals(state))
			{
				Thread.sleep(600);
				assertEquals(seen.toString(), stateName, current());
				return seen;
			}
			// a state is counted once its playlist plays
			String step = state + "/" + MediaClock.getInstance().getPlaylist();
			if (dm.getCurrentState().isStateMediaStarted() && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(step)))
				seen.add(step);
			Thread.sleep(5);
		}
		throw new AssertionError(stateName + " not reached: " + seen);
	}

	@Test
	public void stateWithoutPlaylistPassesOnAndTheErrorCardsNeedTheirFlags() throws Exception
	{
		MenuFlowBuilder.init();
		// INIT_DUMMY has no playlist: the first valid successor follows; region and parental
		// cards are not asked for, the 3D error card is not wired on a 2D disc. ASSET_LOADER has
		// no playlist either and waits for the controller.
		dm.start();
		walkUntilStopped("ASSET_LOADER", 100);
	}

	@Test
	public void threeDErrorCardOnA3dDiscInA2dPlayer() throws Exception
	{
		MenuUtility2.IS_3D_DISC = true;
		MenuFlowBuilder.init();
		dm.start();
		assertEquals("THREE_D_ERROR_CARD", current());
		// "eng Error 3D" in the player's audio language
		assertEquals(15, MediaClock.getInstance().getPlaylist());
	}

	@Test
	public void regionCardOnlyForAnotherRegion() throws Exception
	{
		MenuUtility2.REGION_CHECK_REQUIRED = true;
		MenuUtility2.REGION_TO_CHECK_FOR = 2;
		MenuFlowBuilder.init();
		dm.start();
		assertEquals("REGION_CARD", current());
		assertEquals(4, MediaClock.getInstance().getPlaylist());
		// the disc stops on it: its card has ended, nothing follows
		Thread.sleep(1000);
		assertEquals("REGION_CARD", current());
	}

	@Test
	public void startUpCardsPlayWhenTheDiscHasThemThenTheTrailersThenTheMenu() throws Exception
	{
		// the player is in region A, the one checked for: no region card
		MenuUtility2.REGION_CHECK_REQUIRED = true;
		MenuUtility2.REGION_TO_CHECK_FOR = AppConfig.REGION_A;
		MenuUtility2.HAS_4K_CARDS = true;
		MenuUtility2.HAS_LANG_SELECT_MENU = true;
		MenuFlowBuilder.init();
		dm.start();
		assertEquals("ASSET_LOADER", current());

		// the playback menu restarts the chain once the resources are loaded; no resume data
		dm.start();
		List seen = walkUntilStopped("PRE_DUMMY", 8000);
		assertEquals("[BD_LOGO/3, LANG_SELECT_MENU/10, FOUR_K_CARD/7, FORCED_TRAILER/18, FORCED_TRAILER/19]", seen.toString());

		// and again after PRE_DUMMY: the main menu
		dm.start();
		assertEquals("MAIN_MENU", current());
		assertEquals(1, MediaClock.getInstance().getPlaylist());
	}
}
