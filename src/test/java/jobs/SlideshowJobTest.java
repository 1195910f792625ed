package jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.playback.MediaClock;
import app.ui.Screen;
import app.ui.ScreenManager;
import com.lorlelin.menu.MenuUtility;

/**
 * A still gallery played as an extras piece opens the slideshow menu: right / left show
 * the next / previous still (one a mark: 0, 30, 60 s), down leaves it for the main menu.
 * No list of this disc's menus holds a gallery piece, so the test starts it as an extras button
 * does (MenuUtility.playPlaylistDirect with the piece's name).
 */
public class SlideshowJobTest
{
	static final long S = 1000000000L;

	static void pressToTime(int key, final long from, final long to) throws Exception
	{
		PlayerSession.press(key);
		PlayerSession.waitFor("still at " + from / S + " s (media time " + MediaClock.getInstance().getMediaTime() / S + " s)", 10,
				() -> MediaClock.getInstance().getMediaTime() >= from && MediaClock.getInstance().getMediaTime() < to);
		Thread.sleep(1000);
	}

	@Test
	public void arrowsStepThroughTheStillsAndDownLeaves() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.1", "600"); // the menu background keeps looping
		PlayerSession.start();
		PlayerSession.waitForScreen("firstTierMenu", 60);
		PlayerSession.waitForState("MAIN_MENU", 10);
		Thread.sleep(1000);
		Screen menu = ScreenManager.getInstance().getCurrentScreen();
		MenuUtility.playPlaylistDirect("SF_Stills_Gallery", menu.getControl("SF_Dont_Drive"), null, menu);
		PlayerSession.waitForState("VAM", 10);
		PlayerSession.waitForScreen("slideshowMenu", 10);
		Thread.sleep(1000);
		assertTrue(MediaClock.getInstance().getMediaTime() < 30 * S);

		pressToTime(39, 30 * S, 60 * S);
		pressToTime(39, 60 * S, 89 * S);
		pressToTime(39, 60 * S, 89 * S); // the last still: no further
		pressToTime(37, 30 * S, 60 * S);

		PlayerSession.press(40);
		PlayerSession.waitForState("MAIN_MENU", 10);
		PlayerSession.waitForScreen("firstTierMenu", 10);
	}
}
