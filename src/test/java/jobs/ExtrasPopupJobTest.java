package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.playback.MediaClock;
import app.playback.state.DiscManager2;
import app.ui.ScreenManager;
import app.ui.widget.SkinnedWidget;

/**
 * Extras during the feature: pop-up menu, EXTRAS opens the extras menu (the registered
 * "extrasMenu" screen); ENTER plays the piece, and after it the feature goes on where it was left.
 */
public class ExtrasPopupJobTest
{
	@Test
	public void extraFromThePopupReturnsToTheFeature() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.40", "2"); // the piece
		System.setProperty("bdjhost.playlist.seconds.16", "1"); // the disclaimer after it
		PlayerSession.popupDuringFeature(5);
		MenuFocus.pressTo(39, "fpu_SetupButton");
		MenuFocus.pressTo(39, "fpu_Scenes");
		MenuFocus.pressTo(39, "fpu_ExtrasButton");
		PlayerSession.press(10);
		PlayerSession.waitForScreen("extrasMenu", 10);
		PlayerSession.waitFor("the list on its first piece", 10, () -> "SF_Aronofsky_The_Real_Deal".equals(MenuFocus.selected()));
		assertEquals("sflist", MenuFocus.focused());
		// the run time of the focused piece (3 s on the sample disc)
		assertEquals("Run Time: 0:03", ((SkinnedWidget) ScreenManager.getInstance().getCurrentScreen().getControl("tcButton")).getText());
		// the list moves down and back up (each key after the page animation)
		PlayerSession.press(40, 40);
		PlayerSession.waitFor("the third piece", 5, () -> "SF_Dont_Drive".equals(MenuFocus.selected()));
		PlayerSession.press(38, 38);
		PlayerSession.waitFor("the first piece again", 5, () -> "SF_Aronofsky_The_Real_Deal".equals(MenuFocus.selected()));
		long left = MediaClock.getInstance().getMediaTime();
		Thread.sleep(500);

		PlayerSession.press(10);
		PlayerSession.waitForState("VAM", 10);
		assertEquals("SF_Aronofsky_The_Real_Deal", DiscManager2.getInstance().getValue("vamPieceName"));
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		PlayerSession.waitFor("the feature playing", 10, () -> MediaClock.getInstance().getMediaTime() > left);
		long t = MediaClock.getInstance().getMediaTime();
		assertTrue("feature at " + t + " after leaving it at " + left, t < left + 3000000000L);
	}
}
