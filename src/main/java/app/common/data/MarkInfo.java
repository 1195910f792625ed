package app.common.data;

import java.io.Serializable;

/**
 * One playlist mark.
 */
public class MarkInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Index of the mark in its playlist. */
	public short number;

	/** "entry-mark" (chapter) or "link point". */
	public String type = "entry-mark";

	/** Mark time on the play item time base, in seconds. */
	public float time_seconds;

	public MarkInfo()
	{
	}
}
