/*
 * Property value wrapping a stream type string, protected so subclasses can change it.
 */
package com.lorlelin.value;

import app.ui.PropertyValue;

public class StreamTypeHolder implements PropertyValue
{
	protected String streamType;
	
	public StreamTypeHolder(String streamType)
	{
		this.streamType = streamType;
	}

	public String getStreamType()
	{
		return streamType;
	}
}
