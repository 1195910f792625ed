/*
 * Property value carrying two public flags. The one-argument constructor leaves secondaryFlag
 * false.
 */
package com.lorlelin.value;

import app.ui.PropertyValue;

public class BooleanFlags implements PropertyValue
{
	public boolean primaryFlag = false;
	public boolean secondaryFlag = false;

	public BooleanFlags(boolean primaryFlag)
	{
		this.primaryFlag = primaryFlag;
		this.secondaryFlag = false;
	}

	public BooleanFlags(boolean primaryFlag, boolean secondaryFlag)
	{
		this.primaryFlag = primaryFlag;
		this.secondaryFlag = secondaryFlag;
	}
}
