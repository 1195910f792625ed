package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import app.playback.MediaClock;
import overlay.PlaybackSimulator;

/** PC preview mode (-Dbdjhost.pc=true): the playback simulator, its keys and the screen capture. */
public class PcPreviewJobTest
{
	@Test
	public void simulatorPlaysTheStartUpFlowPausesAndCaptures() throws Exception
	{
		File disc = PlayerSession.copyDisc();
		File captures = Files.createTempDirectory("captures").toFile();
		PlayerSession.configure(disc, "screenCapturePath", captures.getPath());
		System.setProperty("bdjhost.pc", "true");
		// the stand-in player's playlist length; the simulator plays the project file's lengths instead
		System.setProperty("bdjhost.playlist.seconds", "1");
		long started = System.currentTimeMillis();
		PlayerSession.start(disc, Files.createTempDirectory("bdjhost").toFile());
		PlayerSession.waitForScreen("firstTierMenu", 60);
		PlayerSession.waitForState("MAIN_MENU", 10);
		assertTrue(MediaClock.getInstance() instanceof PlaybackSimulator);
		// BD logo and the two forced trailers play 3 s each in the project file
		assertTrue(System.currentTimeMillis() - started >= 9000);

		PlayerSession.waitFor("the menu playlist to play", 5, () -> MediaClock.getInstance().getMediaTime() > 1500000000L);
		PlayerSession.press('P');
		PlayerSession.waitFor("pause", 5, () -> MediaClock.getInstance().isPaused());
		long paused = MediaClock.getInstance().getMediaTime();
		Thread.sleep(1000);
		assertEquals(paused, MediaClock.getInstance().getMediaTime());
		assertEquals(0f, MediaClock.getInstance().getRate(), 0f);

		PlayerSession.press('C');
		PlayerSession.waitFor("a capture", 10, () -> captures.listFiles().length == 1 && captures.listFiles()[0].length() > 8);
		File png = captures.listFiles()[0];
		assertTrue(png.getName(), png.getName().endsWith(".png"));
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(Files.readAllBytes(png.toPath()), 4));
	}
}
