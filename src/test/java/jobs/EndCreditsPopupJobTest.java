package jobs;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import app.core.disc.DiscDataStore;
import app.core.disc.PlaylistEntry;
import app.core.disc.SampleProjectGenerator;
import app.playback.MediaClock;

/**
 * End credits: on a disc whose configuration enables the post-feature play-all
 * (VAM_PLAY_ALL_POST_FEATURE) and whose feature has a link mark at its end credits (marks =
 * chapters + 1), reaching that mark brings up the credits bar MAIN MENU / EXTRAS over the movie;
 * EXTRAS (highlighted) starts the post-feature play-all of the extras.
 */
public class EndCreditsPopupJobTest
{
	@Test
	public void creditsBarAtTheEndCreditsMarkLeadsToTheExtras() throws Exception
	{
		File disc = PlayerSession.copyDisc();
		PlayerSession.configure(disc, "VAM_PLAY_ALL_POST_FEATURE", "true");
		endCreditsMark(disc);
		System.setProperty("bdjhost.playlist.seconds.2", "60");
		PlayerSession.start(disc, Files.createTempDirectory("bdjhost").toFile());
		PlayerSession.waitForScreen("firstTierMenu", 60);
		PlayerSession.waitForState("MAIN_MENU", 10);
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		PlayerSession.waitForScreen("playbackMenu", 10);
		PlayerSession.waitForScreen("firstTierMenu", 20);
		PlayerSession.waitFor("the credits bar", 10, () -> "PopupContainerCredits".equals(MenuFocus.focused()));
		assertEquals("credit_pu_ExtrasButton", MenuFocus.selected());
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForState("VAM_PLAY_ALL", 10);
		PlayerSession.waitFor("the extras' play-all playlist", 5, () -> MediaClock.getInstance().getPlaylist() == 32);
	}

	/** The feature's last mark becomes a link point, in the project file and the player's table. */
	private static void endCreditsMark(File disc) throws Exception
	{
		DiscDataStore store = SampleProjectGenerator.build();
		for(PlaylistEntry e : store.Disc[0].PlayList)
		{
			if(e.name.equals("FPL_MainFeature"))
				e.PlayListMark[e.PlayListMark.length - 1].type = "link point";
		}
		try(ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(disc, "BDMV/JAR/03001/bluray_project.bin"))))
		{
			out.writeObject(store);
		}
		Path table = new File(disc, "BDMV/PLAYLIST/playlists.properties").toPath();
		String text = new String(Files.readAllBytes(table), "ISO-8859-1");
		text = text.replace("00002.marks=0.0:E,3.0:E,6.0:E,9.0:E,11.5:E", "00002.marks=0.0:E,3.0:E,6.0:E,9.0:E,11.5:L");
		Files.write(table, text.getBytes("ISO-8859-1"));
	}
}
