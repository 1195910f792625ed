package com.lorlelin.value;

import app.ui.PropertyValue;

import java.awt.event.KeyEvent;

/**
 * Property value that wraps a <code>KeyEvent</code>.
 */
public class KeyEventHolder implements PropertyValue
{
	/**
	 * The wrapped <code>KeyEvent</code>.
	 */
	private KeyEvent keyEvent;
	
	/**
	 * Constructs the class by saving the <code>KeyEvent</code>.
	 * @param keyEvent <code>KeyEvent</code> to wrap.
	 */
	public KeyEventHolder(KeyEvent keyEvent)
	{
		// There is no null check, so a null event is stored and returned as given.
		this.keyEvent = keyEvent;
	}
	
	/**
	 * Access the wrapped key event.
	 * @return the wrapped <code>KeyEvent</code>.
	 */
	public KeyEvent getKeyEvent()
	{
		return keyEvent;
	}
}
