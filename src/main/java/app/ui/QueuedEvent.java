package app.ui;

import app.ui.widget.Timed;

/**
 * An event waiting in ScreenManager's queue for the event thread.
 */
class QueuedEvent
{
	final Timed source;
	final Object data;
	final String type;

	QueuedEvent(Timed source, Object data, String type)
	{
		this.source = source;
		this.data = data;
		this.type = type;
	}
}
