package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import app.playback.state.DiscManager2;
import app.ui.ScreenManager;
import app.ui.widget.ControlContainer;

/**
 * Job 3: on a profile-2 (online) player in region A with English menus, the BD-Track card comes
 * up after the BD logo with Accept / Skip; accepting is kept in GPR 701 (bit 1 stored, bit 0
 * opted in), is reported to the venue server (here a local stand-in) and the start-up goes on.
 */
public class BdTrackCardJobTest
{
	@Test
	public void acceptOnTheDataSharingCardIsRemembered() throws Exception
	{
		FakeVenueServer venue = FakeVenueServer.start();
		System.setProperty("bdjhost.psr.31", "0x00030200");	// profile 2, version 2.00
		PlayerSession.start();
		PlayerSession.waitForState("BDTRACK_CARD", 60);
		PlayerSession.waitForScreen("bdTrackMenu", 10);
		ForcedTrailersJobTest.waitForKeys();
		ControlContainer group = (ControlContainer) ScreenManager.getInstance().getCurrentScreen().getFocusedControl();
		assertEquals("bdt_skipMenu", group.getId());
		assertEquals("bdt_accept_2", group.getSelectedChild().getId());
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForState("FORCED_TRAILER", 20);
		assertEquals(3, RegisterAccess.getInstance().getGPR(701));
		// and in the preference file, read at the next start when the registers are new
		java.util.Properties pref = new java.util.Properties();
		try(java.io.FileInputStream in = new java.io.FileInputStream(new java.io.File(System.getProperty("dvb.persistent.root"), "7fff3630/" + (app.core.AppConfig.IS_UHD_DISC ? "udt" : "bdt") + "_pref.prp")))
		{
			pref.load(in);
		}
		assertEquals("true", pref.getProperty("opt_in"));
		assertFalse("asked again", DiscManager2.getInstance().getState("BDTRACK_CARD").isValid());
		PlayerSession.waitFor("app start sent", 10, () -> venue.saw("/a/application/start"));
		assertTrue(venue.requests().toString(), venue.saw("/a/application/log"));
	}
}
