package app.ui;

import app.ui.widget.Timed;

/**
 * The application as an event source. ScreenManager forwards application-wide events (start,
 * exit, onPopUpPressed, ...) through it, so the controller receives app_<event>(target, data).
 */
public class Application extends EventBus implements Timed
{
	public static final String ID = "app";

	public String getId()
	{
		return ID;
	}
}
