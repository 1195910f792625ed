package jobs;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.Test;

import app.display.SceneManager;
import app.ui.ScreenManager;
import app.ui.widget.ControlContainer;

/**
 * Job 2: during the forced trailers at start-up the bar "PLAY" / "MAIN MENU" comes up on its own;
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
		waitForKeys();
		assertEquals("playMovieButton", selected());
		PlayerSession.press(KeyEvent.VK_RIGHT);
		assertEquals("mainMenuButton", selected());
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

	/** Keys reach the menus once the state's media is presented. */
	static void waitForKeys() throws Exception
	{
		PlayerSession.waitFor("keys on", 10,
				() -> Arrays.asList(SceneManager.getContainer().getKeyListeners()).contains(ScreenManager.getInstance()));
	}
}
