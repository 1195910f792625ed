package app.media.stream;

import app.av.stream.StreamAttributes;

/**
 * A stream of a playlist's stream number table.
 */
public class Stream extends StreamAttributes
{
	private static final long serialVersionUID = 1L;

	public Stream()
	{
	}
}
