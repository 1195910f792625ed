package jobs;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

import org.bluray.system.RegisterAccess;

import app.input.KeyCodes;

/**
 * The popup key closes the trailers bar, ENTER opens it again, and PLAY on it starts the
 * feature.
 */
public class ForcedTrailersPlayJobTest
{
	@Test
	public void playOnTheTrailerBarStartsTheFeature() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.18", "30");
		PlayerSession.start();
		PlayerSession.waitForScreen("forcedTrailersMenu", 60);
		PlayerSession.press(KeyCodes.POPUP);
		PlayerSession.waitForScreen("playbackMenu", 5);
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForScreen("forcedTrailersMenu", 5);
		assertEquals("playMovieButton", ForcedTrailersJobTest.selected());
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		// playlist 00002 = FPL_MainFeature
		PlayerSession.waitFor("feature playing", 5, () -> RegisterAccess.getInstance().getPSR(6) == 2);
		assertEquals("playbackMenu", PlayerSession.screen());
	}
}
