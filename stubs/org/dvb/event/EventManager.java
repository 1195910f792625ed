// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.dvb.event;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Delivers remote keys to user event listeners. Each listener keeps the live repository it
 * registered with, so keys added later count. The host feeds keys through dispatch().
 */
public class EventManager
{
	private static EventManager instance;

	private final Map<UserEventListener, UserEventRepository> listeners = new LinkedHashMap<UserEventListener, UserEventRepository>();
	private final ExecutorService dispatcher = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(r, "UserEvent dispatcher");
			t.setDaemon(true);
			return t;
		}
	});

	private EventManager()
	{
	}

	public static synchronized EventManager getInstance()
	{
		if(instance == null)
			instance = new EventManager();
		return instance;
	}

	public synchronized boolean addUserEventListener(UserEventListener listener, UserEventRepository events)
	{
		listeners.put(listener, events);
		return true;
	}

	public synchronized void removeUserEventListener(UserEventListener listener)
	{
		listeners.remove(listener);
	}

	/** Host hook (not BD-J API): passes a KEY_PRESSED/KEY_RELEASED key to the listeners that want its code. */
	public void dispatch(KeyEvent key)
	{
		final List<UserEventListener> targets = new ArrayList<UserEventListener>();
		synchronized(this)
		{
			for(Map.Entry<UserEventListener, UserEventRepository> e : listeners.entrySet())
			{
				if(e.getValue() != null && e.getValue().contains(key.getKeyCode()))
					targets.add(e.getKey());
			}
		}
		if(targets.isEmpty())
			return;
		final UserEvent ev = new UserEvent(key.getSource(), UserEvent.UEF_KEY_EVENT, key.getID(), key.getKeyCode(),
				key.getModifiers(), key.getWhen());
		dispatcher.execute(new Runnable()
		{
			public void run()
			{
				for(UserEventListener l : targets)
				{
					try
					{
						l.userEventReceived(ev);
					} catch(RuntimeException ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
	}
}
