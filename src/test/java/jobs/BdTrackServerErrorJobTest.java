package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorlelin.bdtrack.VenueClient;

import org.junit.Test;

import app.playback.state.DiscManager2;
import bdjhost.VenueServer;

/**
 * A venue server that answers the handshake with an error: the client gives BD-Track up (not
 * connected), sends nothing more, and start-up goes on without the data-sharing card.
 */
public class BdTrackServerErrorJobTest
{
	@Test
	public void aHandshakeErrorDisablesBdTrack() throws Exception
	{
		VenueServer venue = VenueServer.start(0);
		venue.fail(500);
		BdTrackCardJobTest.start(venue);
		PlayerSession.waitForScreen("forcedTrailersMenu", 60);
		assertFalse(VenueClient.getInstance().isConnected());
		assertFalse(DiscManager2.getInstance().getState("BDTRACK_CARD").isValid());
		assertEquals("[POST /a/auth]", venue.requests().toString());
	}
}
