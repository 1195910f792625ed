package jobs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import app.animation.Transaction;
import app.display.SceneManager;
import app.playback.MediaClock;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.display.RenderLoop;
import app.ui.widget.Scheduler;
import bdjhost.Player;

/**
 * Starts the menu xlet in the stand-in player as a user does (one per test JVM: the pom runs
 * each test class in a fresh JVM), then presses remote keys and waits for what the user sees.
 */
public final class PlayerSession
{
	private PlayerSession()
	{
	}

	/** A copy of the sample disc that a test may change, e.g. its configuration. */
	public static File copyDisc() throws IOException
	{
		final Path from = new File("disc").toPath();
		final Path to = Files.createTempDirectory("disc");
		try(Stream<Path> all = Files.walk(from))
		{
			for(Path p : (Iterable<Path>) all::iterator)
			{
				Path target = to.resolve(from.relativize(p).toString());
				if(Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return to.toFile();
	}

	/** Sets a configuration value of a disc copy (an element of projectsettings.xml). */
	public static void configure(File disc, String key, String value) throws IOException
	{
		Path settings = new File(disc, "BDMV/JAR/03001/projectsettings.xml").toPath();
		String xml = new String(Files.readAllBytes(settings), "UTF-8");
		xml = xml.replaceAll("\\s*<" + key + ">[^<]*</" + key + ">", "");
		xml = xml.replace("</projectsettings>", "  <" + key + ">" + value + "</" + key + ">\n</projectsettings>");
		Files.write(settings, xml.getBytes("UTF-8"));
	}

	/** Starts the player on a disc folder with fresh (or the given) storage. */
	public static void start(File disc, File storage) throws Exception
	{
		System.setProperty("bdjhost.storage", storage.getPath());
		Player.start(disc.getPath());
	}

	public static void start() throws Exception
	{
		start(new File("disc"), Files.createTempDirectory("bdjhost").toFile());
	}

	public static String state()
	{
		PlaybackState s = DiscManager2.getInstance().getCurrentState();
		return s == null ? null : s.getStateName();
	}

	public static String screen()
	{
		Screen s = ScreenManager.getInstance().getCurrentScreen();
		return s == null ? null : s.getId();
	}

	/** Presses each key once the menus are idle, as a user waits for a menu to answer. */
	public static void press(int... codes) throws Exception
	{
		for(int code : codes)
		{
			waitForKeys();
			Player.press(code);
			Thread.sleep(300);
		}
	}

	public static void waitForKeys() throws Exception
	{
		waitFor("the menus to take keys", 20, PlayerSession::idle);
	}

	/**
	 * No key waits in the menus' queue and no transaction runs or waits for its first frame; the
	 * menus remove their key listener while one runs and drop the keys pressed meanwhile.
	 */
	private static boolean idle() throws Exception
	{
		if(!((List<?>) field(ScreenManager.getInstance(), "eventQueue")).isEmpty())
			return false;
		for(Object ticking : new Object[] { field(RenderLoop.getInstance(), "listeners"), field(Scheduler.getInstance(), "registered") })
			for(Object o : ((List<?>) ticking).toArray())
				if(o instanceof Transaction)
					return false;
		return Arrays.asList(SceneManager.getContainer().getKeyListeners()).contains(ScreenManager.getInstance());
	}

	private static Object field(Object owner, String name) throws Exception
	{
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Waits up to the given seconds for the condition; fails with the message otherwise. */
	public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while(System.currentTimeMillis() < end)
		{
			if(Boolean.TRUE.equals(condition.call()))
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what + " (state " + state() + ", screen " + screen() + ")");
	}

	public static void waitForState(final String name, int seconds) throws Exception
	{
		waitFor("state " + name, seconds, () -> name.equals(state()));
	}

	/** Waits for the screen to be the current one and to take keys. */
	public static void waitForScreen(final String id, int seconds) throws Exception
	{
		waitFor("screen " + id, seconds, () -> id.equals(screen()));
		waitForKeys();
	}

	/**
	 * Starts the player, plays the feature from the main menu's PLAY until it is past the given
	 * second and opens the pop-up bar over it.
	 */
	static void popupDuringFeature(final int second) throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.1", "600"); // the menu background keeps looping
		System.setProperty("bdjhost.playlist.seconds.2", "120"); // the feature
		System.setProperty("bdjhost.playlist.seconds.17", "1"); // the warning before it
		start();
		waitForScreen("firstTierMenu", 60);
		waitForState("MAIN_MENU", 10);
		press(10); // PLAY
		waitForState("MAIN_FEATURE", 15);
		waitFor("the feature past " + second + " s", 15, () -> MediaClock.getInstance().getMediaTime() > second * 1000000000L);
		press(461);
		waitForScreen("firstTierMenu", 10);
		waitFor("the pop-up bar", 10, () -> "PopupContainer".equals(MenuFocus.focused()));
	}
}
