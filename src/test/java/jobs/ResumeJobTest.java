package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import app.playback.MediaClock;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import bdjhost.Player;

/**
 * The movie is stopped part way with other streams than
 * the defaults, the player is stopped (destroyXlet(true), as closing its window does) and started
 * again on the same storage: the resume prompt comes up over the movie, paused at the saved
 * position with the saved audio and subtitles. The second start runs in its own JVM
 * (main below), as the player does after a restart.
 */
public class ResumeJobTest
{
	private static final long SECOND = 1000000000L;

	@Test
	public void restartedPlayerOffersToResumeAtTheSavedPositionWithTheSavedStreams() throws Exception
	{
		File store = Files.createTempDirectory("bdjhost").toFile();
		// long menu loop and feature: nothing ends while the keys are pressed
		System.setProperty("bdjhost.playlist.seconds.1", "600");
		System.setProperty("bdjhost.playlist.seconds.2", "120");
		PlayerSession.start(new File("disc"), store);
		PlayerSession.waitForScreen("firstTierMenu", 60);
		PlayerSession.waitForState("MAIN_MENU", 10);

		// SETUP: English DTS audio (stream 2), English SDH subtitles (stream 2), then PLAY
		PlayerSession.press(KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
		PlayerSession.waitForScreen("audioMenu", 20);
		PlayerSession.press(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		PlayerSession.waitForScreen("subtitleMenu", 20);
		PlayerSession.press(KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		PlayerSession.waitForScreen("firstTierMenu", 20);
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		PlayerSession.waitFor("media time past 5 s", 20, () -> MediaClock.getInstance().getMediaTime() > 5 * SECOND);
		assertEquals(2, RegisterAccess.getInstance().getPSR(1));
		assertEquals(0x80000002, RegisterAccess.getInstance().getPSR(2));

		long stoppedAt = MediaClock.getInstance().getMediaTime();
		Player.getXlet().destroyXlet(true);
		File app = new File(store, "persistent/7fff3630/4050");
		String[] saved = app.list();
		assertTrue("resume files in " + app, saved != null && saved.length == 2);

		// start the player again on the same storage
		File result = new File(store, "second-start.properties");
		Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dbdjhost.playlist.seconds.2=120",
				ResumeJobTest.class.getName(), store.getPath(), result.getPath()).inheritIO().start();
		assertEquals("second start (see its output above)", 0, second.waitFor());
		Properties seen = new Properties();
		try(FileInputStream in = new FileInputStream(result))
		{
			seen.load(in);
		}

		// the prompt: over the paused movie at the saved position, YES highlighted
		assertEquals("MAIN_FEATURE", seen.getProperty("prompt.state"));
		assertEquals("0.0", seen.getProperty("prompt.rate"));
		assertEquals("yesButton", seen.getProperty("prompt.highlighted"));
		long promptAt = Long.parseLong(seen.getProperty("prompt.time"));
		assertTrue(stoppedAt + " / " + promptAt, Math.abs(promptAt - stoppedAt) < SECOND / 2);
		// the saved state is started at the saved position with the saved streams
		assertEquals("2", seen.getProperty("prompt.psr1"));
		assertEquals(Integer.toString(0x80000002), seen.getProperty("prompt.psr2"));
		assertEquals("resume files are used up", 0, app.list().length);
		// YES continues the movie from the saved position
		assertEquals("MAIN_FEATURE", seen.getProperty("continue.state"));
		long continuedAt = Long.parseLong(seen.getProperty("continue.time"));
		assertTrue(promptAt + " / " + continuedAt, continuedAt >= promptAt && continuedAt < promptAt + 3 * SECOND);
	}

	/** The highlighted buttons of a container of the current screen. */
	static String highlighted(String container)
	{
		ControlContainer c = (ControlContainer) ScreenManager.getInstance().getCurrentScreen().getControl(container);
		String found = "";
		for(Object o : c.getControls())
		{
			if(((Control) o).isSelected())
				found += (found.length() > 0 ? "," : "") + ((Control) o).getId();
		}
		return found;
	}

	/** The second start: args = storage folder, file to write what was seen into. */
	public static void main(String[] args) throws Exception
	{
		int exit = 1;
		try
		{
			Properties seen = new Properties();
			PlayerSession.start(new File("disc"), new File(args[0]));
			PlayerSession.waitForScreen("resumeMenu", 60);
			Thread.sleep(1000);
			seen.setProperty("prompt.state", PlayerSession.state());
			seen.setProperty("prompt.rate", Float.toString(MediaClock.getInstance().getRate()));
			seen.setProperty("prompt.time", Long.toString(MediaClock.getInstance().getMediaTime()));
			seen.setProperty("prompt.highlighted", highlighted("resumecontainer"));
			seen.setProperty("prompt.psr1", Integer.toString(RegisterAccess.getInstance().getPSR(1)));
			seen.setProperty("prompt.psr2", Integer.toString(RegisterAccess.getInstance().getPSR(2)));
			// RIGHT marks No, LEFT Yes again (the buttons stand side by side)
			PlayerSession.press(KeyEvent.VK_RIGHT);
			PlayerSession.waitFor("No marked", 5, () -> "noButton".equals(highlighted("resumecontainer")));
			PlayerSession.press(KeyEvent.VK_LEFT);
			// YES: the prompt closes and the movie plays on from there
			PlayerSession.press(KeyEvent.VK_ENTER);
			PlayerSession.waitFor("the movie playing on", 10, () -> MediaClock.getInstance().getRate() == 1.0f && !"resumeMenu".equals(PlayerSession.screen()));
			seen.setProperty("continue.state", PlayerSession.state());
			seen.setProperty("continue.time", Long.toString(MediaClock.getInstance().getMediaTime()));
			try(FileOutputStream out = new FileOutputStream(args[1]))
			{
				seen.store(out, "second start");
			}
			exit = 0;
		} catch(Throwable t)
		{
			t.printStackTrace();
		}
		System.exit(exit);
	}
}
