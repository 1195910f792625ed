/*
 * Property value holding a package-visible long; it starts at 0 until setLongValue is called.
 */
package com.lorlelin.value;

import app.ui.PropertyValue;

public class LongValueHolder implements PropertyValue
{
	long longValue;

	public long getLongValue()
	{
		return longValue;
	}

	public void setLongValue(long lv)
	{
		longValue = lv;
	}
}
