/*
 * Property value holding a package-visible long; it reads 0 until setLongValue is called.
 */
package com.lorlelin.value;

import app.ui.PropertyValue;

public class LongValueCopyHolder implements PropertyValue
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
