package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.AppConfig;
import app.display.SceneManager;
import app.input.KeyCodes;
import app.res.ResourceRepo;
import app.res.ResourceTable;
import app.ui.controller.PresentationController;
import app.ui.event.ListenerRegistry;
import app.ui.widget.ArrowControl;
import app.ui.widget.ColorImage;
import app.ui.widget.Control;

import com.lorlelin.control.ProgressControl;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility2;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

import util.store.ConfigParser;

/**
 * Screens registered with ScreenManager as (screen, view, controller): opening one builds its
 * controls, lets its view lay them out and sends onInit/onLoad to its controller; remote keys
 * pressed through ScreenManager reach the handlers by name (OK, pop-up, other keys), down the
 * stack of open screens unless the top one consumes them.
 */
public class ScreenRegistrationTest
{
	static final List calls = Collections.synchronizedList(new ArrayList());

	public static class AppRecorder implements app.core.TransactionListener
	{
		public void app_onPopUpPressed(Object target, Object data)
		{
			calls.add("app_onPopUpPressed:" + ((Screen) target).getId());
		}
	}

	static class TestScreen extends Screen
	{
		private final String id;

		TestScreen(String id)
		{
			super(id);
			this.id = id;
		}

		public void init()
		{
			ArrowControl button = new ArrowControl(id + "Button", 100, 40, new ColorImage(100, 40, Color.red));
			addControl(button);
			addControl(new ArrowControl(id + "Other", 100, 40, new ColorImage(100, 40, Color.blue)));
		}

		public String getId()
		{
			return id;
		}
	}

	/** Places the screen's button. */
	public static class TestView extends ListenerRegistry
	{
		public void setUpLayout()
		{
			Control button = presentation.getControl(presentation.getId() + "Button");
			button.setLocation(300, 400);
		}
	}

	/** Records the events of both test screens. */
	public static class TestController extends PresentationController
	{
		public void base_onInit(Object sender, Object data)
		{
			calls.add("base_onInit:" + (presentation.getControl("baseButton") != null) + ":" + data);
		}

		public void base_onLoad(Object sender, Object data)
		{
			calls.add("base_onLoad");
		}

		public void baseButton_onOK(Object sender, Object data)
		{
			calls.add("baseButton_onOK");
		}

		public void baseButton_onKeyPressed(Object sender, Object data)
		{
			calls.add("baseButton_onKeyPressed:" + ((KeyEvent) data).getKeyCode());
		}

		public void base_onKeyPressed(Object sender, Object data)
		{
			calls.add("base_onKeyPressed:" + ((KeyEvent) data).getKeyCode());
		}

		public void base_onPopUpPressed(Object sender, Object data)
		{
			calls.add("base_onPopUpPressed");
		}

		public void topButton_onOK(Object sender, Object data)
		{
			calls.add("topButton_onOK");
		}

		public void top_onPopUpPressed(Object sender, Object data)
		{
			calls.add("top_onPopUpPressed");
		}

		public void top_onUnload(Object sender, Object data)
		{
			calls.add("top_onUnload");
		}
	}

	private static final Container keySource = new Container();
	private static TestScreen base;
	private static TestScreen top;

	@BeforeClass
	public static void startScreenManager() throws Exception
	{
		BufferedImage back = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_ARGB);
		BufferedImage front = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_ARGB);
		SceneManager.offscreenImage = back;
		SceneManager.offscreenGraphics = back.createGraphics();
		SceneManager.graphics = front.createGraphics();
		SceneManager.bounds = new Rectangle(0, 0, 1920, 1080);
		SceneManager.initialized = true;

		AppConfig.RESOURCES_PATH = new File("disc/BDMV/JAR/03001").getAbsolutePath() + File.separator;
		ResourceTable table = new ResourceTable();
		ConfigParser.parse(new InputSource(new InputStreamReader(new FileInputStream(AppConfig.RESOURCES_PATH + "resources.xml"),
				"UTF-8")), table, "");
		AppConfig.resourceRepo = new ResourceRepo(table);

		Application app = new Application();
		app.setController(new AppRecorder());
		ScreenManager.getInstance().start(app);

		base = new TestScreen("base");
		top = new TestScreen("top");
		ScreenManager.getInstance().register(base, new TestView(), new TestController());
		ScreenManager.getInstance().register(top, new TestView(), new TestController());
	}

	@Before
	public void clear()
	{
		calls.clear();
	}

	/** Presses a remote key as the scene's key listener gets it, and waits until it was handled. */
	private static void press(int code, String expected) throws InterruptedException
	{
		ScreenManager.getInstance().keyPressed(new KeyEvent(keySource, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
				KeyEvent.CHAR_UNDEFINED));
		long end = System.currentTimeMillis() + 3000;
		while (!calls.contains(expected) && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue(expected + " not in " + calls, calls.contains(expected));
		// the event thread is done with this key
		Thread.sleep(100);
	}

	@Test
	public void registeredScreenOpensAndItsControllerGetsTheEvents() throws Exception
	{
		ScreenManager sm = ScreenManager.getInstance();
		assertTrue(sm.openScreen("base", null, "args"));
		assertSame(base, sm.getCurrentScreen());

		// controls built before onInit, laid out by the view, focused on the first
		assertEquals("[base_onInit:true:args, base_onLoad]", calls.toString());
		Control button = base.getControl("baseButton");
		assertNotNull(button);
		assertEquals(300, button.getX());
		assertEquals(400, button.getY());
		assertSame(button, base.getFocusedControl());

		calls.clear();
		press(KeyEvent.VK_ENTER, "baseButton_onOK");
		assertFalse(calls.toString(), calls.contains("baseButton_onKeyPressed:" + KeyEvent.VK_ENTER));

		calls.clear();
		press(KeyCodes.KEY_RED, "base_onKeyPressed:" + KeyCodes.KEY_RED);
		assertTrue(calls.toString(), calls.contains("baseButton_onKeyPressed:" + KeyCodes.KEY_RED));
		assertFalse(calls.toString(), calls.contains("baseButton_onOK"));

		// the remote's pop-up key (F5/Esc in the stand-in player): to the application and the screen
		calls.clear();
		press(461, "base_onPopUpPressed");
		assertTrue(calls.toString(), calls.contains("app_onPopUpPressed:base"));

		// the arrow moves the focus
		press(KeyEvent.VK_DOWN, "base_onKeyPressed:" + KeyEvent.VK_DOWN);
		assertSame(base.getControl("baseOther"), base.getFocusedControl());

		// a second screen over the first
		assertTrue(sm.openScreen("top", base, null));
		calls.clear();
		press(KeyEvent.VK_ENTER, "topButton_onOK");
		// the screen below hears the key too, but only the focused screen fires OK
		assertFalse(calls.toString(), calls.contains("baseButton_onOK"));

		calls.clear();
		press(461, "top_onPopUpPressed");
		long end = System.currentTimeMillis() + 2000;
		while (!calls.contains("base_onPopUpPressed") && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue("pop-up goes down the stack: " + calls, calls.contains("base_onPopUpPressed"));

		// a screen that consumes keys keeps them from the screens below
		top.setKeyConsuming(true);
		calls.clear();
		press(461, "top_onPopUpPressed");
		assertFalse(calls.toString(), calls.contains("base_onPopUpPressed"));
		top.setKeyConsuming(false);

		// closing the top screen gives the keys back to the first
		sm.closeScreen(null, null, false);
		assertTrue(calls.toString(), calls.contains("top_onUnload"));
		assertSame(base, sm.getCurrentScreen());
		calls.clear();
		press(KeyEvent.VK_ENTER, "base_onKeyPressed:" + KeyEvent.VK_ENTER);
		assertFalse(calls.toString(), calls.contains("topButton_onOK"));
		sm.closeScreen(null, null, false);
	}

	@Test
	public void closingAStackedScreenWithBacktrackClosesItsOwnParents()
	{
		ScreenManager sm = ScreenManager.getInstance();
		TestScreen msg = new TestScreen("msg");
		sm.register(msg, new TestView(), new TestController());
		assertTrue(sm.openScreen("base", null, null));
		assertTrue(sm.openScreen("top", base, null));
		assertTrue(sm.openScreen("msg", null, null));

		// the sub-menu and its menu are closed from behind a message: the menu stayed open under it
		sm.closeScreenFrom(top, top, "no", true);
		assertTrue(calls.toString(), calls.contains("top_onUnload"));
		assertFalse("the menu is closed too", base.isActive());
		assertSame(msg, sm.getCurrentScreen());
		assertEquals("msg", sm.getRunStateScreen());
		sm.closeScreen(null, null, false);
	}

	@Test
	public void registeredLoaderScreenShowsTheLoadProgress()
	{
		MenuUtility2.LoaderType = 1;
		MenuUtility2.LOADER_X_POS = -1;
		MenuUtility2.LOADER_Y_POS = 500;
		MenuUtility2.registerLoader();
		ScreenManager sm = ScreenManager.getInstance();
		assertTrue(sm.openScreen(MenuNames.LOADER_MENU, null, null));

		Screen loader = sm.getCurrentScreen();
		ProgressControl progress = (ProgressControl) loader.getControl("progress");
		Control bg = loader.getControl("bg");
		assertNotNull(progress);
		assertNotNull(bg);
		// sized from the disc's load_fill image, centred across by the controller on load
		assertEquals(600, progress.getWidth());
		assertEquals(12, progress.getHeight());
		assertEquals((1920 - 600) / 2, progress.getX());
		assertEquals(500, progress.getY());
		assertEquals((1920 - 600) / 2, bg.getX());
		assertEquals(0f, progress.getProgress(), 0.001f);

		sm.dispatchEvent(new Float(0.5f), "onResourceProgressUpdated");
		assertEquals(0.5f, progress.getProgress(), 0.001f);
		// all loaded is held back until the load has completed
		sm.dispatchEvent(new Float(1f), "onResourceProgressUpdated");
		assertEquals(0.8f, progress.getProgress(), 0.001f);
		sm.dispatchEvent(new Float(1f), "onResourceProgressCompleted");
		assertEquals(1f, progress.getProgress(), 0.001f);
		sm.closeScreen(null, null, false);
	}
}
