package app.playback.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.disc.DiscDataStore;
import app.playback.MediaClock;
import app.ui.widget.TickTimer;

import java.io.File;

import org.junit.Test;

/**
 * Playlists of the sample disc played on the stand-in player: each state's playlist runs to its
 * end, and the state machine moves on to the next valid state.
 */
public class PlaybackFlowTest
{
	static class CardState extends PlaybackState
	{
		private final String playlistName;
		boolean valid = true;
		int marks;

		CardState(String name, String playlistName)
		{
			super(name);
			this.playlistName = playlistName;
		}

		protected Playlist getPlaylist()
		{
			return ChapterMediaStore.getInstance().getPlaylist(playlistName);
		}

		public boolean isValid()
		{
			return valid;
		}

		protected void onMarkReached(int mark)
		{
			marks++;
		}
	}

	private static void waitFor(String stateName, long timeoutMs) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end)
		{
			PlaybackState cur = DiscManager2.getInstance().getCurrentState();
			if (cur != null && stateName.equals(cur.getStateName()))
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("state " + stateName + " not reached, current "
				+ DiscManager2.getInstance().getCurrentState().getStateName());
	}

	@Test
	public void playlistEndMovesToTheNextValidState() throws Exception
	{
		System.setProperty("bluray.vfs.root", new File("disc").getAbsolutePath());
		System.setProperty("bdjhost.playlist.seconds.3", "0.5");
		DiscDataStore.loadProject(new File("disc/BDMV/JAR/03001/bluray_project.bin").getPath());
		TickTimer.startThread();

		CardState logo = new CardState("TEST_LOGO", "BD Logo");
		CardState skipped = new CardState("TEST_SKIPPED", "Region Card");
		skipped.valid = false;
		CardState extra = new CardState("TEST_EXTRA", "SF_DeletedScenes");
		DiscManager2 dm = DiscManager2.getInstance();
		dm.addTransition(logo, skipped);
		dm.addTransition(logo, extra);
		dm.addTransition(extra, logo);

		dm.gotoState("TEST_LOGO");
		assertEquals("TEST_LOGO", dm.getCurrentState().getStateName());
		assertEquals(3, MediaClock.getInstance().getPlaylist());

		waitFor("TEST_EXTRA", 3000);
		assertTrue(logo.isCompleted());
		// the state is current before its start() has selected the playlist
		for (int i = 0; i < 50 && MediaClock.getInstance().getPlaylist() != 31; i++)
			Thread.sleep(20);
		assertEquals(31, MediaClock.getInstance().getPlaylist());

		// the extra (4 s) reports its marks and then returns to the logo
		waitFor("TEST_LOGO", 6000);
		assertEquals(3, extra.marks);
		dm.stopCurrentState();
		TickTimer.stopThread();
	}
}
