// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.dvb.event;

import java.util.EventObject;

/** A remote-control key event (family UEF_KEY_EVENT, type KEY_PRESSED/KEY_RELEASED of java.awt.event.KeyEvent). */
public class UserEvent extends EventObject
{
	public static final int UEF_KEY_EVENT = 1;

	private final int family;
	private final int type;
	private final int code;
	private final int modifiers;
	private final long when;

	public UserEvent(Object source, int family, int type, int code, int modifiers, long when)
	{
		super(source);
		this.family = family;
		this.type = type;
		this.code = code;
		this.modifiers = modifiers;
		this.when = when;
	}

	public int getCode()
	{
		return code;
	}

	public int getType()
	{
		return type;
	}
}
