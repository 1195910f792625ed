package app.ui.controller;

import app.core.TransactionListener;
import app.playback.MediaClock;
import app.ui.Screen;
import app.ui.widget.Control;

/**
 * Base of the screen controllers. Its public methods named <sourceId>_<event>(Object, Object)
 * receive the events of the screen it is rigged to (see ScreenManager.register).
 */
public class PresentationController implements TransactionListener
{
	/**
	 * The screen this controller handles.
	 */
	protected Screen presentation;

	protected MediaClock playbackController = MediaClock.getInstance();

	public PresentationController()
	{
	}

	public void setPresentation(Screen presentation)
	{
		this.presentation = presentation;
	}

	/**
	 * Asked by the screen before its default focus move. Null keeps the default up/down/left/right
	 * walk.
	 */
	public Control navigateToControl(Control from, int keyCode)
	{
		return null;
	}
}
