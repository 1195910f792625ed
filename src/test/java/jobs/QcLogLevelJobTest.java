package jobs;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

import app.core.AppConfig;

/** The hidden QC key: twenty presses of 0 on the remote set the log level to 100. */
public class QcLogLevelJobTest
{
	@Test
	public void twentyZerosSetTheLogLevelTo100() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.1", "60");
		PlayerSession.start();
		PlayerSession.waitForScreen("firstTierMenu", 60);
		PlayerSession.waitForState("MAIN_MENU", 10);
		int configured = AppConfig.minLogLevel;
		for(int i = 0; i < 19; i++)
			PlayerSession.press(KeyEvent.VK_0);
		assertEquals(configured, AppConfig.minLogLevel);
		PlayerSession.press(KeyEvent.VK_0);
		PlayerSession.waitFor("log level 100", 5, () -> AppConfig.minLogLevel == 100);
	}
}
