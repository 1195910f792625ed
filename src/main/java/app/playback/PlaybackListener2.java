package app.playback;

import app.events.EventBus;
import app.events.EventListener;
import app.ui.widget.Timed;

/**
 * Hands the playback events of the global event bus to one target (a state or a menu
 * presentation): an event "onX" reaches the target controller's method "<id>_onX(source, data)".
 * Delivery is synchronous, on the thread that posted the event.
 */
public class PlaybackListener2 implements EventListener, Timed
{
	/** Global event ids of playback. */
	public static final int MEDIA_START = 2000;
	public static final int MEDIA_END = 2001;
	public static final int MARK_REACHED = 2007;
	public static final int PLAY_ITEM_REACHED = 2008;
	public static final int MEDIA_PRESENTED = 2009;
	public static final int RATE_CHANGE = 2016;
	public static final int SELECTION_COMPLETE = 2018;
	public static final int SUBTITLE_STATUS = 2019;

	private static final int[] EVENTS = { MEDIA_START, MEDIA_END, MARK_REACHED, PLAY_ITEM_REACHED, MEDIA_PRESENTED, RATE_CHANGE,
			SELECTION_COMPLETE, SUBTITLE_STATUS };

	private final String id;
	private app.ui.EventBus target;
	private boolean registered;

	public PlaybackListener2(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	/** Starts forwarding the playback events to target. */
	public void attach(app.ui.EventBus target)
	{
		this.target = target;
		// The bus has no removal, so the listener stays registered and forwards only while it
		// has a target.
		if (!registered)
		{
			registered = true;
			EventBus.getInstance().register(this);
		}
	}

	public void register(app.ui.EventBus target)
	{
		attach(target);
	}

	public void bind(app.ui.EventBus target)
	{
		attach(target);
	}

	public void addTransactionListener(app.ui.EventBus target)
	{
		attach(target);
	}

	/** Stops forwarding. */
	public void detach()
	{
		target = null;
	}

	public void unregister()
	{
		detach();
	}

	public void release()
	{
		detach();
	}

	public void removeTransactionListener()
	{
		detach();
	}

	public int[] listeningOn()
	{
		return EVENTS;
	}

	public boolean receive(int eventId, Object data)
	{
		app.ui.EventBus t = target;
		if (t == null)
			return false;
		String event = getEventName(eventId);
		if (event == null)
			return false;
		t.sendEvent(this, data, event);
		return true;
	}

	private static String getEventName(int eventId)
	{
		switch (eventId)
		{
			case MEDIA_START:
				return "onMediaStart";
			case MEDIA_END:
				return "onMediaEnd";
			case MARK_REACHED:
				return "onMarkReached";
			case PLAY_ITEM_REACHED:
				return "onPlayItemReached";
			case MEDIA_PRESENTED:
				return "onMediaPresented";
			case RATE_CHANGE:
				return "onRateChangeEvent";
			case SELECTION_COMPLETE:
				return "onSelectionComplete";
			case SUBTITLE_STATUS:
				return "onSubtitleStatusChanged";
			default:
				return null;
		}
	}
}
