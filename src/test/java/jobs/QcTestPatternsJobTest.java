package jobs;

import java.awt.event.KeyEvent;

import org.junit.Test;


/** The hidden QC key: 7-6-6-9 on the main menu shows the test patterns, then the menu again. */
public class QcTestPatternsJobTest
{
	@Test
	public void sevenSixSixNineShowsTheTestPatterns() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.1", "60");
		PlayerSession.start();
		PlayerSession.waitForScreen("firstTierMenu", 60);
		PlayerSession.waitForState("MAIN_MENU", 10);
		PlayerSession.press(KeyEvent.VK_7, KeyEvent.VK_6, KeyEvent.VK_6, KeyEvent.VK_9);
		PlayerSession.waitForState("TEST_PATTERNS", 10);
		PlayerSession.waitForState("MAIN_MENU", 20);
		PlayerSession.waitForScreen("firstTierMenu", 10);
	}
}
