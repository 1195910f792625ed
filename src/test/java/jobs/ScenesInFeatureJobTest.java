package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.playback.MediaClock;

/**
 * Scenes during the feature: pop-up menu, SCENES, a thumbnail: the feature jumps to that chapter
 * in place.
 */
public class ScenesInFeatureJobTest
{
	@Test
	public void chosenThumbnailSeeksTheFeature() throws Exception
	{
		PlayerSession.popupDuringFeature(6);
		MenuFocus.pressTo(39, "fpu_SetupButton");
		MenuFocus.pressTo(39, "fpu_Scenes");
		PlayerSession.press(10);
		PlayerSession.waitForScreen("scenesTimeline", 10);
		PlayerSession.waitFor("focus on ss_1", 10, () -> "ss_1".equals(MenuFocus.selected()));
		MenuFocus.pressTo(40, "ss_2");

		PlayerSession.press(10);
		// chapter 2 starts 3 s into the feature (the next one at 6 s)
		PlayerSession.waitFor("the feature back at chapter 2", 10, () -> MediaClock.getInstance().getMediaTime() < 6000000000L);
		long t = MediaClock.getInstance().getMediaTime();
		assertTrue("media time " + t, t >= 3000000000L && t < 6000000000L);
		assertEquals("MAIN_FEATURE", PlayerSession.state());
	}
}
