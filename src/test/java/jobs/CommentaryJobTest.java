package jobs;

import java.awt.event.KeyEvent;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import app.ui.ScreenManager;
import app.ui.widget.ControlOwner;
import app.ui.widget.SkinnedWidget;

/**
 * Commentary on and off in the main menu's extras panel (the "Commentary" item: On =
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
		PlayerSession.waitForScreen("firstTierMenu", 20);
		PlayerSession.waitForState("MAIN_MENU", 10);

		// EXTRAS panel, down to "Commentary", right to "On", ENTER: focus back on PLAY
		PlayerSession.press(RIGHT, RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN, DOWN, RIGHT, ENTER);
		PlayerSession.waitFor("commentary on marked", 5, () -> "eng_ACOM_".equals(markedCommentaryButton()));
		// the panel is back on its first page, all of it shown
		PlayerSession.waitFor("the first page shown", 5, () -> ScreenManager.getInstance().getScreen("firstTierMenu").getControl("SF_Dont_Drive").getOpacity() == 1f);
		PlayerSession.press(ENTER);
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		waitForPsr(1, 5, 0xFF);
		waitForPsr(2, 6, 0xFFF);

		// popup MAIN MENU, commentary "Off", PLAY
		PlayerSession.press(POPUP);
		PlayerSession.waitForScreen("firstTierMenu", 20);
		PlayerSession.press(ENTER);
		PlayerSession.waitForState("MAIN_MENU", 10);
		PlayerSession.waitForScreen("firstTierMenu", 20);
		PlayerSession.press(RIGHT, RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN, DOWN, RIGHT, ENTER);
		PlayerSession.waitFor("commentary off marked", 5, () -> "eng_ADLG_".equals(markedCommentaryButton()));
		PlayerSession.press(LEFT, LEFT, LEFT, ENTER);
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		waitForPsr(1, 1, 0xFF);
		waitForPsr(2, 3, 0xFFF);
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
