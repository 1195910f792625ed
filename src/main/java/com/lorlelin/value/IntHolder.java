/*
 * Property value wrapping an int that has no setter, so it is fixed at construction.
 */
package com.lorlelin.value;

import app.ui.PropertyValue;

public class IntHolder implements PropertyValue
{
	private int intValue;

	public IntHolder(int intValue)
	{
		this.intValue = intValue;
	}

	public int getIntValue()
	{
		return intValue;
	}
}
