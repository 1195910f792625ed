package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import app.core.disc.SampleProjectGenerator;
import app.playback.state.DiscManager2;
import app.ui.ScreenManager;
import app.ui.widget.ControlContainer;
import bdjhost.VenueServer;

/**
 * On a profile-2 (online) player in region A with English menus, the BD-Track card comes
 * up after the BD logo with Accept / Skip; accepting is kept in GPR 701 (bit 1 stored, bit 0
 * opted in), is reported to the venue server (here the local stand-in bdjhost.VenueServer) and the
 * start-up goes on; the feature played then is reported too.
 */
public class BdTrackCardJobTest
{
	@Test
	public void acceptOnTheDataSharingCardIsRemembered() throws Exception
	{
		VenueServer venue = start(VenueServer.start(0));
		PlayerSession.waitForState("BDTRACK_CARD", 60);
		PlayerSession.waitForScreen("bdTrackMenu", 10);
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
		PlayerSession.waitFor("app start sent", 10, () -> saw(venue, "POST /a/application/start"));
		assertTrue(venue.requests().toString(), saw(venue, "POST /a/application/log") && saw(venue, "POST /a/auth"));

		// playing the feature is reported with the disc's id and the playlist's alpha id
		PlayerSession.waitForScreen("forcedTrailersMenu", 20);
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		PlayerSession.waitFor("play report", 10, () -> saw(venue, "POST /a/progress/play "));
		String play = URLDecoder.decode(venue.requests().stream().filter(r -> r.startsWith("POST /a/progress/play ")).findFirst().get(), "UTF-8");
		assertTrue(play, play.contains("discid=org:sony:pdiscid:" + SampleProjectGenerator.DISC_ID + "&contentid=org:studio:alpha:FEAT&"));
		assertTrue(play, play.contains("\"audio_language\":\"eng\""));
	}

	/** Starts an online (profile 2) player on a disc pointed at the stand-in venue server. */
	static VenueServer start(VenueServer venue) throws Exception
	{
		File disc = PlayerSession.copyDisc();
		PlayerSession.configure(disc, "BDTRACK_ENDPOINT", venue.endpoint());
		System.setProperty("bdjhost.psr.31", "0x00030200");	// profile 2, version 2.00
		System.setProperty("bdjhost.playlist.seconds.18", "30");
		PlayerSession.start(disc, Files.createTempDirectory("bdjhost").toFile());
		return venue;
	}

	/** Whether the server received a request starting so ("POST /a/auth"). */
	static boolean saw(VenueServer venue, String start)
	{
		return venue.requests().stream().anyMatch(r -> r.startsWith(start));
	}
}
