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
 * SETUP opens the audio menu, ENTER on a stream marks it and goes on to the subtitle menu,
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
		PlayerSession.waitForScreen("firstTierMenu", 20);
		PlayerSession.waitForState("MAIN_MENU", 10);

		// main menu: SETUP, English DTS (feature audio stream 2), English SDH (subtitle stream 2)
		PlayerSession.press(KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
		PlayerSession.waitForScreen("audioMenu", 20);
		PlayerSession.press(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		PlayerSession.waitForScreen("subtitleMenu", 20);
		assertEquals("eng_DTS_ADLG_", marked("audioMenu", "audiolist"));
		PlayerSession.press(KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		PlayerSession.waitForScreen("firstTierMenu", 20);

		// PLAY: the feature starts with the chosen streams
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		waitForPsr(1, 2);
		waitForPsr(2, 0x80000002);

		// popup, SETUP: the menu marks the playing stream; English descriptive audio (stream 6)
		// and French subtitles (stream 4) switch at once
		PlayerSession.press(POPUP);
		PlayerSession.waitForScreen("firstTierMenu", 20);
		PlayerSession.press(KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
		PlayerSession.waitForScreen("audioMenu", 20);
		assertEquals("eng_DTS_ADLG_", marked("audioMenu", "audiolist"));
		PlayerSession.press(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		waitForPsr(1, 6);
		PlayerSession.waitForScreen("subtitleMenu", 20);
		assertEquals("eng_SDH_", marked("subtitleMenu", "subtitle_List"));
		PlayerSession.press(KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		waitForPsr(2, 0x80000004);

		// the popup stays open on its first button (close): SETUP again, "Subtitles Off" turns
		// the display off
		PlayerSession.waitForScreen("firstTierMenu", 20);
		PlayerSession.press(KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
		PlayerSession.waitForScreen("audioMenu", 20);
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForScreen("subtitleMenu", 20);
		assertEquals("fra_NOR_", marked("subtitleMenu", "subtitle_List"));
		PlayerSession.press(KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_ENTER);
		PlayerSession.waitFor("subtitle display off", 10, () -> (RegisterAccess.getInstance().getPSR(2) & 0x80000000) == 0);
		assertEquals("MAIN_FEATURE", PlayerSession.state());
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
