package app.events;

import java.util.ArrayList;

/**
 * Global publish/subscribe bus for int-coded events. post() delivers synchronously, on the
 * posting thread, to every registered listener whose listeningOn() contains the event id.
 */
public class EventBus
{
	private static EventBus instance;

	private final ArrayList listeners = new ArrayList();

	public static synchronized EventBus getInstance()
	{
		if (instance == null)
		{
			instance = new EventBus();
		}
		return instance;
	}

	/**
	 * Adds a listener; a listener already registered is not added twice.
	 */
	public void register(EventListener listener)
	{
		synchronized (listeners)
		{
			if (listener != null && !listeners.contains(listener))
			{
				listeners.add(listener);
			}
		}
	}

	public void addListener(EventListener listener)
	{
		register(listener);
	}

	public void post(int eventId, Object data)
	{
		Object[] copy;
		synchronized (listeners)
		{
			copy = listeners.toArray();
		}
		for (int i = 0; i < copy.length; i++)
		{
			EventListener listener = (EventListener) copy[i];
			int[] ids = listener.listeningOn();
			if (ids == null)
			{
				continue;
			}
			for (int j = 0; j < ids.length; j++)
			{
				if (ids[j] == eventId)
				{
					listener.receive(eventId, data);
					break;
				}
			}
		}
	}
}
