// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.dvb.event;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** An ordered set of key codes a listener wants. */
public class UserEventRepository
{
	private final String name;
	private final Set<Integer> codes = new LinkedHashSet<Integer>();

	public UserEventRepository(String name)
	{
		this.name = name;
	}

	public synchronized void addKey(int keyCode)
	{
		codes.add(keyCode);
	}

	public synchronized void removeKey(int keyCode)
	{
		codes.remove(keyCode);
	}

	/** One KEY_PRESSED event per key code; an empty array when there are none. */
	public synchronized UserEvent[] getUserEvent()
	{
		UserEvent[] out = new UserEvent[codes.size()];
		Iterator<Integer> it = codes.iterator();
		for(int i = 0; i < out.length; i++)
			out[i] = new UserEvent(this, UserEvent.UEF_KEY_EVENT, KeyEvent.KEY_PRESSED, it.next().intValue(), 0, 0L);
		return out;
	}

	synchronized boolean contains(int keyCode)
	{
		return codes.contains(keyCode);
	}

	public String toString()
	{
		return "UserEventRepository[" + name + "]";
	}
}
