/*
 * Property value wrapping one public, mutable float.
 */
package com.lorlelin.value;

import app.ui.PropertyValue;

public class FloatHolder implements PropertyValue
{
	public float floatValue = 0;

	public FloatHolder(float floatValue)
	{
		this.floatValue = floatValue;
	}
}
