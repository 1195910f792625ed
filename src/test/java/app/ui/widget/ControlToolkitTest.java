/*
 * Drives the widget toolkit through a bare Screen subclass. Each test adds red 100x40 arrow
 * controls to a fresh TestScreen, opens it, then feeds key codes or renderer refreshes and checks
 * focus, selection, layout, handler calls or pixels. setUp gives the screen a Recorder as
 * controller, so named events show up as strings in Recorder.calls. tearDown disposes the controls
 * and refreshes the renderer so no control stays drawn into the next test. The two drawing tests
 * point SceneManager's static graphics at in-memory images via scene() and reset its initialized
 * flag in a finally block.
 */
package app.ui.widget;

import app.core.AppConfig;
import app.core.TransactionListener;
import app.display.SceneManager;
import app.ui.Screen;
import app.ui.tracking.Tracker;
import app.ui.widget.transition.CenterLayout;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;
import app.ui.widget.transition.TransitionContainer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Focus navigation with the arrow keys, named events reaching the controller, and a repaint
 * drawing a control into an image.
 */
public class ControlToolkitTest
{
	/**
	 * Handler methods are named after the control id and the event; ENTER on "ok" reaches ok_onOK
	 * with the control as sender, and a selection change in "list" reaches list_onSelectionChange
	 * with the newly selected child as data.
	 */
	public static class Recorder implements TransactionListener
	{
		/**
		 * Tests clear this after open() so only the steps under test are checked.
		 */
		public List calls = new ArrayList();

		public void ok_onOK(Object sender, Object data)
		{
			calls.add("ok_onOK:" + ((Control) sender).getId());
		}

		public void list_onSelectionChange(Object sender, Object data)
		{
			calls.add("list_onSelectionChange:" + ((Control) data).getId());
		}

		public void b_onOK(Object sender, Object data)
		{
			calls.add("b_onOK");
		}
	}

	static class TestScreen extends Screen
	{
		TestScreen()
		{
			super("test");
		}

		public void init()
		{
		}

		public String getId()
		{
			return "test";
		}

		/**
		 * Tests call this only after every control is added, so focusFirstControl sees the full
		 * set.
		 */
		void open()
		{
			setActive(true);
			gainFocus(null, null);
			initControls();
			focusFirstControl(true);
		}
	}

	private TestScreen screen;
	private Recorder recorder;

	@Before
	public void setUp()
	{
		// no click sounds: there is no resource repository in a test
		Tracker.setEnabled(false);
		screen = new TestScreen();
		recorder = new Recorder();
		screen.setController(recorder);
	}

	@After
	public void tearDown()
	{
		screen.disposeControls();
		Renderer.getInstance().refresh();
		Tracker.setEnabled(true);
	}

	private static Control button(String id, int x, int y)
	{
		// The id doubles as the prefix of the Recorder handler that ENTER reaches.
		ArrowControl c = new ArrowControl(id, 100, 40, new ColorImage(100, 40, Color.red));
		c.setLocation(x, y);
		return c;
	}

	@Test
	public void arrowKeysMoveFocusThroughScreenControls()
	{
		Control a = button("a", 0, 0);
		Control b = button("b", 0, 50);
		Control c = button("c", 0, 100);
		screen.addControl(a);
		screen.addControl(b);
		screen.addControl(c);
		screen.open();

		assertSame(a, screen.getFocusedControl());
		assertTrue(a.focused);
		// Controls sit at y 0, 50 and 100, so DOWN goes a to b.
		screen.onKey(KeyEvent.VK_DOWN, null);
		assertSame(b, screen.getFocusedControl());
		assertFalse(a.focused);
		assertFalse(a.isSelected());
		assertTrue(b.focused);
		assertTrue(b.isSelected());
		screen.onKey(KeyEvent.VK_DOWN, null);
		// From b: the first DOWN reaches c, the second goes past the last control.
		screen.onKey(KeyEvent.VK_DOWN, null);
		// the screen wraps around
		assertSame(a, screen.getFocusedControl());
		// UP from the first control wraps back to the last.
		screen.onKey(KeyEvent.VK_UP, null);
		assertSame(c, screen.getFocusedControl());
		assertSame(b, screen.getControl("b"));
	}

	@Test
	public void arrowKeysMoveSelectionInsideContainer()
	{
		ControlContainer list = new ControlContainer("list", 300, 200);
		Control x = button("x", 0, 0);
		Control y = button("y", 0, 50);
		Control z = button("z", 0, 100);
		list.addItem(x);
		list.addItem(y);
		list.addItem(z);
		// Preselecting x is what makes x the focused child once the list takes the screen focus.
		list.selectItem(x);
		Control after = button("after", 0, 300);
		screen.addControl(list);
		screen.addControl(after);
		screen.open();

		// children are found through the screen once the container has a presentation
		assertSame(y, screen.getControl("y"));
		assertSame(list, screen.getFocusedControl());
		assertTrue(x.focused);
		recorder.calls.clear();

		// Inside the focused container, DOWN moves the container's selection, not the screen
		// focus.
		screen.onKey(KeyEvent.VK_DOWN, null);
		assertSame(y, list.getSelectedItem());
		assertEquals(1, list.getSelectedIndex());
		assertTrue(y.focused);
		assertFalse(x.focused);
		assertTrue(recorder.calls.contains("list_onSelectionChange:y"));

		screen.onKey(KeyEvent.VK_DOWN, null);
		assertSame(z, list.getSelectedItem());
		// no wrap in the container: the screen moves the focus on
		screen.onKey(KeyEvent.VK_DOWN, null);
		assertSame(after, screen.getFocusedControl());
		assertFalse(z.focused);
		screen.onKey(KeyEvent.VK_UP, null);
		// Coming back, the container keeps z selected and focused.
		assertSame(list, screen.getFocusedControl());
		assertTrue(z.focused);
		screen.onKey(KeyEvent.VK_UP, null);
		assertSame(y, list.getSelectedItem());
		// a key off the navigation axis is not consumed by the container
		assertFalse(list.moveForward(KeyEvent.VK_RIGHT));
	}

	/** applies the layout at once */
	static class InstantTransition implements Transition
	{
		float speed;

		/**
		 * Places the target item at once, so bounds are final as soon as the key is handled.
		 */
		public void applyTransition(Rectangle area, Control from, Control to, Layout layout)
		{
			layout.focusItem(area, to);
		}

		public void endTransition()
		{
		}

		public void setTransitionSpeed(float speed)
		{
			this.speed = speed;
		}

		public float getTransitionSpeed()
		{
			return speed;
		}
	}

	@Test
	public void arrowKeysDriveTransitionContainerLayout()
	{
		TransitionContainer pages = new TransitionContainer("pages", 200, 100, new CenterLayout(true),
				new InstantTransition());
		pages.setLocation(100, 100);
		pages.setNavigationMode(0);
		Control p1 = button("p1", 0, 0);
		Control p2 = button("p2", 0, 0);
		pages.addItem(p1); // the first item added becomes the selection
		pages.addItem(p2);
		screen.addControl(pages);
		screen.open();

		// centred inside the container: 100 + (200 - 100) / 2
		assertEquals(150, p1.getX());
		// Vertically: 100 + (100 - 40) / 2 = 130.
		assertEquals(130, p1.getY());
		assertTrue(p1.focused);
		screen.onKey(KeyEvent.VK_RIGHT, null);
		assertSame(p2, pages.getSelectedItem());
		assertTrue(p2.focused);
		assertFalse(p1.focused);
		// The new page gets the same centred bounds, 100x40 at (150, 130).
		assertEquals(new Rectangle(150, 130, 100, 40), p2.getBounds());
		// the last page: RIGHT is not consumed, LEFT goes back
		assertFalse(pages.handlesArrowKey(KeyEvent.VK_RIGHT));
		screen.onKey(KeyEvent.VK_LEFT, null);
		assertSame(p1, pages.getSelectedItem());
	}

	@Test
	public void okReachesTheHandlerOfTheFocusedControl()
	{
		screen.addControl(button("ok", 0, 0));
		screen.open();
		screen.onKey(KeyEvent.VK_ENTER, null);
		// Only the ENTER press has been recorded, so its call is the first entry.
		assertEquals("ok_onOK:ok", recorder.calls.get(0));
	}

	@Test(timeout = 5000)
	public void removingTheLastFocusableControlLeavesNothingFocused()
	{
		// With bg and title not focusable, ok is the only control that can take focus.
		Control bg = button("bg", 0, 0);
		bg.setFocusable(false);
		Control title = button("title", 0, 50);
		title.setFocusable(false);
		Control ok = button("ok", 0, 100);
		screen.addControl(bg);
		screen.addControl(title);
		screen.addControl(ok);
		screen.open();
		// Opening skips the two non-focusable controls.
		assertSame(ok, screen.getFocusedControl());

		// the menu drops its only button: an arrow key then hung the key handling
		screen.removeControl(ok);
		// The test timeout turns a hang in these key presses into a failure.
		screen.onKey(KeyEvent.VK_DOWN, null);
		screen.onKey(KeyEvent.VK_UP, null);
		assertNull(screen.getFocusedControl());
	}

	@Test
	public void containerForwardsEventToSelectedChild()
	{
		ControlContainer list = new ControlContainer("list", 300, 200);
		list.addItem(button("b", 0, 0));
		// Without a selected child the container would have nothing to forward ENTER to.
		list.selectItem(list.getItem(0));
		screen.addControl(list);
		screen.open();
		recorder.calls.clear();
		screen.onKey(KeyEvent.VK_ENTER, null);
		assertTrue(recorder.calls.contains("b_onOK"));
	}

	/** The scene as SceneManager sets it up, drawn into front; returns front. */
	private static BufferedImage scene()
	{
		// back is the offscreen image; front receives the drawn scene and is the image the tests
		// read.
		BufferedImage back = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
		BufferedImage front = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
		SceneManager.offscreenImage = back;
		SceneManager.offscreenGraphics = back.createGraphics();
		SceneManager.graphics = front.createGraphics();
		// Src replaces pixels instead of blending, so a cleared area reads as 0 rather than
		// keeping old red.
		SceneManager.graphics.setComposite(java.awt.AlphaComposite.Src);
		SceneManager.bounds = new Rectangle(0, 0, 200, 100);
		// Reset in each caller's finally so later tests do not draw into these images.
		SceneManager.initialized = true;
		return front;
	}

	/** The program's renderer (the old drawer): hidden and removed controls leave the screen. */
	@Test
	public void hiddenAndRemovedControlsAreClearedFromTheScreen()
	{
		try
		{
			BufferedImage front = scene();
			Control red = button("red", 50, 20);
			screen.addControl(red);
			screen.open();
			Renderer.getInstance().refresh();
			// (60, 30) lies inside the control's area from (50, 20) to (150, 60).
			assertEquals(Color.red.getRGB(), front.getRGB(60, 30));

			red.setVisible(false);
			Renderer.getInstance().refresh();
			// 0 is a fully transparent pixel: the hidden control's area was cleared.
			assertEquals(0, front.getRGB(60, 30));
			red.setVisible(true);
			Renderer.getInstance().refresh();
			assertEquals(Color.red.getRGB(), front.getRGB(60, 30));

			// the screen closes: its controls are detached
			screen.disposeControls();
			Renderer.getInstance().refresh();
			assertEquals(0, front.getRGB(60, 30));
		}
		finally
		{
			SceneManager.initialized = false;
		}
	}

	@Test
	public void repaintDrawsControlIntoImage()
	{
		// Saved here and restored in finally, since the flag is static and shared by all tests.
		boolean oldDrawer = AppConfig.USE_NEW_DRAWER;
		AppConfig.USE_NEW_DRAWER = true;
		try
		{
			BufferedImage front = scene();

			ControlContainer box = new ControlContainer("box", 100, 50);
			box.setLocation(50, 20);
			ArrowControl red = new ArrowControl("red", 20, 10, new ColorImage(20, 10, Color.red));
			red.setLocation(5, 5);
			box.addItem(red);
			screen.addControl(box);
			screen.open();
			Renderer.getInstance().refresh();

			// child at (50+5, 20+5) .. (75, 35)
			assertEquals(Color.red.getRGB(), front.getRGB(60, 30));
			// (10, 10) is outside the box, so nothing is drawn there.
			assertEquals(0, front.getRGB(10, 10));

			red.setVisible(false);
			// Here repaint, not refresh, must also clear the hidden child.
			Renderer.getInstance().repaint();
			assertEquals(0, front.getRGB(60, 30));
		}
		finally
		{
			AppConfig.USE_NEW_DRAWER = oldDrawer;
			SceneManager.initialized = false;
		}
	}
}
