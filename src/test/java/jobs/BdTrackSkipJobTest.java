package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import bdjhost.VenueServer;

/**
 * Skip on the BD-Track card is kept in GPR 701 (2: stored, not opted in) and
 * the venue server gets only the handshake and the answer itself; playing the feature sends
 * nothing.
 */
public class BdTrackSkipJobTest
{
	@Test
	public void skipOnTheDataSharingCardSendsNoReports() throws Exception
	{
		VenueServer venue = BdTrackCardJobTest.start(VenueServer.start(0));
		PlayerSession.waitForScreen("bdTrackMenu", 60);
		PlayerSession.press(KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
		PlayerSession.waitForScreen("forcedTrailersMenu", 20);
		assertEquals(2, RegisterAccess.getInstance().getGPR(701));
		PlayerSession.waitFor("the answer sent", 10, () -> venue.requests().size() >= 3);
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		Thread.sleep(3000);
		List<String> got = venue.requests();
		assertEquals(got.toString(), 3, got.size());
		assertTrue(got.get(2), got.get(2).startsWith("POST /a/application/log ") && got.get(2).contains("message=menu%2Fskip"));
	}
}
