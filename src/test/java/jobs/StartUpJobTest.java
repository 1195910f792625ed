/*
 * Checks that start-up passes ASSET_LOADER, BD_LOGO and FORCED_TRAILER in that order before the
 * main menu shows its Play button. A daemon thread polls the session state every 20 ms and records
 * each change while the main thread waits for the menu.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.ui.ScreenManager;

/** The disc starts, its start-up flow runs and the main menu appears with its buttons. */
public class StartUpJobTest
{
	@Test
	public void startUpFlowEndsOnTheMainMenuWithItsButtons() throws Exception
	{
		final List<String> seen = new ArrayList<String>();
		Thread watch = new Thread(() -> {
			while(!Thread.currentThread().isInterrupted())
			{
				String s = PlayerSession.state();
				// Repeats collapse, so polls A, A, B, A record [A, B, A].
				if(s != null && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(s)))
					seen.add(s);
				try { Thread.sleep(20); } catch(InterruptedException e) { return; }
			}
		});
		watch.setDaemon(true);
		watch.start();
		PlayerSession.start();
		PlayerSession.waitForScreen("firstTierMenu", 60);
		PlayerSession.waitForState("MAIN_MENU", 10);
		// The interrupt ends the loop at its check or through the sleep's InterruptedException.
		watch.interrupt();
		assertTrue(seen.toString(), seen.indexOf("ASSET_LOADER") >= 0);
		// indexOf gives a state's first appearance, and a missing BD_LOGO gives -1, which fails.
		assertTrue(seen.toString(), seen.indexOf("BD_LOGO") > seen.indexOf("ASSET_LOADER"));
		assertTrue(seen.toString(), seen.indexOf("FORCED_TRAILER") > seen.indexOf("BD_LOGO"));
		assertNotNull(ScreenManager.getInstance().getCurrentScreen().getControl("tm_PlayButton"));
		// the checkpoint before the menu waited for the top-menu title
		assertEquals(0, org.bluray.system.RegisterAccess.getInstance().getPSR(4));
	}
}
