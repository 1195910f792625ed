/*
 * Property value wrapping one public, mutable string, which may be null.
 */
package com.lorlelin.value;

import app.ui.PropertyValue;

public class StringHolder implements PropertyValue
{
	public String stringValue = null;

	public StringHolder(String stringValue)
	{
		this.stringValue = stringValue;
	}
}
