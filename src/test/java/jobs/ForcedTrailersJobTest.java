package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import app.ui.ScreenManager;
import app.ui.widget.ControlContainer;

/**
 * During the forced trailers at start-up the bar "PLAY" / "MAIN MENU" comes up on its own;
 * MAIN MENU skips the trailers to the main menu.
 */
public class ForcedTrailersJobTest
{
	@Test
	public void mainMenuOnTheTrailerBarSkipsToTheMainMenu() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.18", "30");
		PlayerSession.start();
		PlayerSession.waitForState("FORCED_TRAILER", 60);
		PlayerSession.waitForScreen("forcedTrailersMenu", 10);
		assertEquals("playMovieButton", selected());
		PlayerSession.press(KeyEvent.VK_RIGHT);
		PlayerSession.waitFor("main menu marked", 5, () -> "mainMenuButton".equals(selected()));
		// the highlight bar moves under the marked item, inside the popup bar
		app.ui.Screen bar = ScreenManager.getInstance().getCurrentScreen();
		java.awt.Rectangle hl = bar.getControl("selector").getBounds(), item = bar.getControl("mainMenuButton").getBounds();
		assertTrue(hl + " " + item, bar.getControl("popupContainer").getBounds().contains(hl) && Math.abs(hl.getCenterX() - item.getCenterX()) <= 1);
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForScreen("firstTierMenu", 20);
		assertEquals("MAIN_MENU", PlayerSession.state());
	}

	/** The bar of the trailers popup screen and its highlighted item. */
	static String selected()
	{
		ControlContainer bar = (ControlContainer) ScreenManager.getInstance().getCurrentScreen().getControl("popupContainer");
		return bar.getSelectedChild() == null ? null : bar.getSelectedChild().getId();
	}
}
