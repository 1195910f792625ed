package jobs;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.playback.MediaClock;
import app.ui.ScreenManager;
import app.ui.widget.ControlContainer;

/**
 * ENTER on PLAY in the main menu plays the pre-feature warning, then the movie under the
 * playback screen; at its end the post-feature cards play and the main menu comes back with PLAY
 * highlighted. (TOP MENU from the pop-up menu: PopupMenuJobTest.)
 */
public class PlayFeatureJobTest
{
	@Test
	public void playOnTheMainMenuPlaysTheMovieAndItsEndReturnsToTheMenu() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.2", "4");
		final List<String> seen = new ArrayList<String>();
		PlayerSession.start();
		PlayerSession.waitForScreen("firstTierMenu", 60);
		PlayerSession.waitForState("MAIN_MENU", 10);
		PlayerSession.waitForKeys();
		assertEquals("tm_PlayButton", selected());

		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitFor("the movie", 20, () -> {
			String s = PlayerSession.state();
			if(s != null && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(s)))
				seen.add(s);
			return "MAIN_FEATURE".equals(s);
		});
		assertEquals("[MAIN_MENU, PRE_FEATURE_WARNINGS, MAIN_FEATURE]", seen.toString());
		PlayerSession.waitFor("the feature playlist", 5, () -> MediaClock.getInstance().getPlaylist() == 2);
		// the feature waited for its title to start
		assertEquals(1, org.bluray.system.RegisterAccess.getInstance().getPSR(4));
		PlayerSession.waitForScreen("playbackMenu", 10);

		PlayerSession.waitForState("MAIN_MENU", 30);
		PlayerSession.waitForScreen("firstTierMenu", 10);
		assertEquals("tm_PlayButton", selected());
	}

	/** The highlighted item of the main menu's button row. */
	private static String selected()
	{
		ControlContainer row = (ControlContainer) ScreenManager.getInstance().getCurrentScreen().getFocusedControl();
		return row.getSelectedChild() == null ? null : row.getSelectedChild().getId();
	}
}
