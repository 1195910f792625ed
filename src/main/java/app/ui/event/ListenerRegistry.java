package app.ui.event;

import app.ui.Screen;

/**
 * The view of a screen: lays out the controls its screen built in init().
 */
public class ListenerRegistry
{
	/**
	 * The screen this view lays out.
	 */
	protected Screen presentation;

	public ListenerRegistry()
	{
	}

	public void setPresentation(Screen presentation)
	{
		this.presentation = presentation;
	}

	/**
	 * Called when the screen is entered or resumed, after its controls were built.
	 */
	public void prepare()
	{
		setUpLayout();
	}

	/**
	 * Sets locations, layers, focusability and navigation modes. Nothing by default.
	 */
	public void setUpLayout()
	{
	}
}
