package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.core.TransactionListener;
import app.events.EventListener;
import app.playback.PlaybackListener2;
import app.ui.widget.Timed;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Events by name: app.ui.EventBus calls the controller's "&lt;sourceId&gt;_&lt;event&gt;" handler and
 * ignores events it has no handler for; the global app.events.EventBus hands an int-coded event
 * only to the listeners of that id (the playback events reach states and menus this way).
 */
public class EventDispatchTest
{
	static class Source implements Timed
	{
		private final String id;

		Source(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}
	}

	/** Handlers in a base class, as the menu handlers inherit them from their base controllers. */
	public static class BaseController implements TransactionListener
	{
		public final List calls = new ArrayList();

		public void ok_onOK(Object sender, Object data)
		{
			calls.add(new Object[] { "ok_onOK", sender, data });
		}
	}

	public static class Controller extends BaseController
	{
		public void menu_onLoad(Object sender, Object data)
		{
			calls.add(new Object[] { "menu_onLoad", sender, data });
		}
	}

	/** Not public, like a controller nested inside a screen. */
	private static class HiddenController implements TransactionListener
	{
		int count;

		public void playlist_onMediaEnd(Object sender, Object data)
		{
			count++;
		}
	}

	@Test
	public void handlerFoundByNameIsCalledAndMissingOnesAreIgnored()
	{
		EventBus bus = new EventBus();
		Controller controller = new Controller();
		bus.setController(controller);
		Source ok = new Source("ok");
		Source menu = new Source("menu");
		Object target = new Object();

		bus.sendEvent(ok, "data", "onOK");
		// no handler: nothing happens, no exception
		bus.sendEvent(ok, "data", "onKeyPressed");
		bus.sendEvent(new Source("other"), "data", "onOK");
		// four-argument form: the target is passed in place of the source
		bus.sendEvent(menu, target, "args", "onLoad");

		assertEquals(2, controller.calls.size());
		Object[] first = (Object[]) controller.calls.get(0);
		assertEquals("ok_onOK", first[0]);
		assertSame(ok, first[1]);
		assertEquals("data", first[2]);
		Object[] second = (Object[]) controller.calls.get(1);
		assertEquals("menu_onLoad", second[0]);
		assertSame(target, second[1]);
		assertEquals("args", second[2]);

		HiddenController hidden = new HiddenController();
		bus.setController(hidden);
		bus.sendEvent(new Source("playlist"), null, "onMediaEnd");
		assertEquals(1, hidden.count);
	}

	static class Counting implements EventListener
	{
		private final int[] ids;
		final List received = new ArrayList();

		Counting(int[] ids)
		{
			this.ids = ids;
		}

		public int[] listeningOn()
		{
			return ids;
		}

		public boolean receive(int eventId, Object data)
		{
			received.add(new Integer(eventId));
			return true;
		}
	}

	@Test
	public void globalBusDeliversOnlyToListenersOfThatId()
	{
		app.events.EventBus bus = app.events.EventBus.getInstance();
		Counting titles = new Counting(new int[] { 4556, 4557 });
		bus.register(titles);
		// registered twice: still one delivery
		bus.register(titles);

		EventBus state = new EventBus();
		HiddenController controller = new HiddenController();
		state.setController(controller);
		PlaybackListener2 playlist = new PlaybackListener2("playlist");
		playlist.attach(state);

		bus.post(PlaybackListener2.MEDIA_END, null);
		assertEquals(1, controller.count);
		assertEquals(0, titles.received.size());

		bus.post(4557, null);
		assertEquals(1, controller.count);
		assertEquals(1, titles.received.size());
		assertEquals(new Integer(4557), titles.received.get(0));

		// detached: the state no longer hears the player
		playlist.detach();
		bus.post(PlaybackListener2.MEDIA_END, null);
		assertEquals(1, controller.count);
	}
}
