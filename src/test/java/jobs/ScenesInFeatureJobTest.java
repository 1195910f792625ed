package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.playback.MediaClock;

/**
 * Job 8 during the feature: pop-up menu, SCENES, a thumbnail: the feature jumps to that chapter
 * in place.
 */
public class ScenesInFeatureJobTest
{
	@Test
	public void chosenThumbnailSeeksTheFeature() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.1", "600"); // the menu background keeps looping
		System.setProperty("bdjhost.playlist.seconds.2", "120"); // the feature
		System.setProperty("bdjhost.playlist.seconds.17", "1"); // the warning before it
		PlayerSession.start();
		PlayerSession.waitForScreen("firstTierMenu", 60);
		PlayerSession.waitForState("MAIN_MENU", 10);
		Thread.sleep(1000);
		PlayerSession.press(10); // PLAY
		PlayerSession.waitForState("MAIN_FEATURE", 15);
		PlayerSession.waitFor("the feature past 6 s", 15, () -> MediaClock.getInstance().getMediaTime() > 6000000000L);
		PlayerSession.press(461);
		PlayerSession.waitForScreen("firstTierMenu", 10);
		PlayerSession.waitFor("the pop-up bar", 10, () -> "PopupContainer".equals(MenuFocus.focused()));
		Thread.sleep(500);
		MenuFocus.pressTo(39, "fpu_SetupButton");
		MenuFocus.pressTo(39, "fpu_Scenes");
		PlayerSession.press(10);
		PlayerSession.waitForScreen("scenesTimeline", 10);
		PlayerSession.waitFor("focus on ss_1", 10, () -> "ss_1".equals(MenuFocus.selected()));
		Thread.sleep(1000);
		MenuFocus.pressTo(40, "ss_2");

		PlayerSession.press(10);
		// chapter 2 starts 3 s into the feature (the next one at 6 s)
		PlayerSession.waitFor("the feature back at chapter 2", 10, () -> MediaClock.getInstance().getMediaTime() < 6000000000L);
		long t = MediaClock.getInstance().getMediaTime();
		assertTrue("media time " + t, t >= 3000000000L && t < 6000000000L);
		assertEquals("MAIN_FEATURE", PlayerSession.state());
	}
}
