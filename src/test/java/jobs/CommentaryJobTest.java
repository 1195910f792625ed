package jobs;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import app.ui.ScreenManager;
import app.ui.widget.ControlOwner;
import app.ui.widget.SkinnedWidget;

/**
 * Job 7: commentary on and off in the main menu's extras panel (the "Commentary" item: On =
 * eng_ACOM_, Off = eng_ADLG_). On: the feature plays the commentary audio stream (5) with the
 * commentary subtitle stream (6) chosen; off: the dialogue audio (1) and the normal subtitles.
 */
public class CommentaryJobTest
{
	private static final int POPUP = 461;
	private static final int RIGHT = KeyEvent.VK_RIGHT;
	private static final int DOWN = KeyEvent.VK_DOWN;
	private static final int LEFT = KeyEvent.VK_LEFT;
	private static final int ENTER = KeyEvent.VK_ENTER;

	@Test
	public void commentaryOnPlaysTheCommentaryStreamsAndOffTheDialogue() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.1", "600");
		System.setProperty("bdjhost.playlist.seconds.2", "600");
		PlayerSession.start();
		shown("firstTierMenu");
		PlayerSession.waitForState("MAIN_MENU", 10);

		// EXTRAS panel, down to "Commentary", right to "On", ENTER: focus back on PLAY
		keys(RIGHT, RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN, DOWN, RIGHT, ENTER);
		assertEquals("eng_ACOM_", markedCommentaryButton());
		// the panel is back on its first page, all of it shown
		assertEquals(1f, ScreenManager.getInstance().getScreen("firstTierMenu").getControl("SF_Dont_Drive").getOpacity(), 0f);
		keys(ENTER);
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		waitForPsr(1, 5, 0xFF);
		waitForPsr(2, 6, 0xFFF);

		// popup MAIN MENU, commentary "Off", PLAY
		keys(POPUP);
		shown("firstTierMenu");
		keys(ENTER);
		PlayerSession.waitForState("MAIN_MENU", 10);
		shown("firstTierMenu");
		keys(RIGHT, RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN, DOWN, RIGHT, ENTER);
		assertEquals("eng_ADLG_", markedCommentaryButton());
		keys(LEFT, LEFT, LEFT, ENTER);
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		waitForPsr(1, 1, 0xFF);
		waitForPsr(2, 3, 0xFFF);
	}

	/** Presses the keys with time for the list transitions, which drop keys while they run. */
	private static void keys(int... codes) throws Exception
	{
		for(int code : codes)
		{
			PlayerSession.press(code);
			Thread.sleep(700);
		}
	}

	private static void shown(String screen) throws Exception
	{
		PlayerSession.waitForScreen(screen, 20);
		Thread.sleep(1000);
	}

	private static void waitForPsr(final int n, final int value, final int mask) throws Exception
	{
		PlayerSession.waitFor("PSR" + n + " = " + value, 10, () -> (RegisterAccess.getInstance().getPSR(n) & mask) == value);
	}

	/** The commentary button whose stream indicator is shown. */
	private static String markedCommentaryButton()
	{
		String found = null;
		String[] ids = { "eng_ACOM_", "eng_ADLG_" };
		for(int i = 0; i < ids.length; i++)
		{
			SkinnedWidget button = (SkinnedWidget) ScreenManager.getInstance().getScreen("firstTierMenu").getControl(ids[i]);
			if(((ControlOwner) button.getNormalImage()).findChild("indicator").getOpacity() > 0)
				found = found == null ? ids[i] : found + "," + ids[i];
		}
		return found;
	}
}
