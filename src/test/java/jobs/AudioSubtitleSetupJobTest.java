package jobs;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;

/**
 * Job 6: SETUP opens the audio menu, ENTER on a stream marks it and goes on to the subtitle menu,
 * ENTER there marks the subtitle and closes the menus. From the main menu the choice is applied
 * when the feature starts; from the popup during the feature it is applied at once (PSR1 audio,
 * PSR2 subtitle stream with the display flag in bit 31).
 */
public class AudioSubtitleSetupJobTest
{
	private static final int POPUP = 461;

	@Test
	public void chosenStreamsAreMarkedAndPlayed() throws Exception
	{
		// long menu loop and feature: nothing ends while the keys are pressed
		System.setProperty("bdjhost.playlist.seconds.1", "600");
		System.setProperty("bdjhost.playlist.seconds.2", "600");
		PlayerSession.start();
		shown("firstTierMenu");
		PlayerSession.waitForState("MAIN_MENU", 10);

		// main menu: SETUP, English DTS (feature audio stream 2), English SDH (subtitle stream 2)
		keys(KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
		shown("audioMenu");
		keys(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		shown("subtitleMenu");
		assertEquals("eng_DTS_ADLG_", marked("audioMenu", "audiolist"));
		keys(KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		shown("firstTierMenu");

		// PLAY: the feature starts with the chosen streams
		keys(KeyEvent.VK_ENTER);
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		waitForPsr(1, 2);
		waitForPsr(2, 0x80000002);

		// popup, SETUP: the menu marks the playing stream; English descriptive audio (stream 6)
		// and French subtitles (stream 4) switch at once
		keys(POPUP);
		shown("firstTierMenu");
		keys(KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
		shown("audioMenu");
		assertEquals("eng_DTS_ADLG_", marked("audioMenu", "audiolist"));
		keys(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		waitForPsr(1, 6);
		shown("subtitleMenu");
		assertEquals("eng_SDH_", marked("subtitleMenu", "subtitle_List"));
		keys(KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		waitForPsr(2, 0x80000004);

		// the popup stays open on its first button (close): SETUP again, "Subtitles Off" turns
		// the display off
		shown("firstTierMenu");
		keys(KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
		shown("audioMenu");
		keys(KeyEvent.VK_ENTER);
		shown("subtitleMenu");
		assertEquals("fra_NOR_", marked("subtitleMenu", "subtitle_List"));
		keys(KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_ENTER);
		PlayerSession.waitFor("subtitle display off", 10, () -> (RegisterAccess.getInstance().getPSR(2) & 0x80000000) == 0);
		assertEquals("MAIN_FEATURE", PlayerSession.state());
	}

	/**
	 * Presses the keys as a user does: a list drops keys while its page transition runs
	 * (BaseMenuController.transaction_onTransactionStart), so each key waits for it to end.
	 */
	private static void keys(int... codes) throws Exception
	{
		for(int code : codes)
		{
			PlayerSession.press(code);
			Thread.sleep(700);
		}
	}

	/** Waits for the screen and lets it finish opening before keys are pressed. */
	private static void shown(String screen) throws Exception
	{
		PlayerSession.waitForScreen(screen, 20);
		Thread.sleep(1000);
	}

	private static void waitForPsr(final int n, final int value) throws Exception
	{
		PlayerSession.waitFor("PSR" + n + " = 0x" + Integer.toHexString(value), 10,
				() -> RegisterAccess.getInstance().getPSR(n) == value);
	}

	/** The item of a stream list whose stream indicator is shown. */
	private static String marked(String screen, String list)
	{
		ControlContainer items = (ControlContainer) ScreenManager.getInstance().getScreen(screen).getControl(list);
		String found = null;
		for(Object o : items.getControls())
		{
			Control item = (Control) o;
			Drawable indicator = ((ControlOwner) ((SkinnedWidget) item).getNormalImage()).findChild("indicator");
			if(indicator.getOpacity() > 0)
				found = found == null ? item.getId() : found + "," + item.getId();
		}
		return found;
	}
}
