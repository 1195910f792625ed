package com.lorlelin.connections;

import app.ui.event.ListenerRegistry;

/**
 * View of the resume menu. The screen positions its controls itself in init(); the view makes
 * the Yes/No container, not the background fill, the control that takes the remote's keys.
 */
public class TvConnections extends ListenerRegistry
{
	public void setUpLayout()
	{
		presentation.getControl("backgroundfill").setFocusable(false);
		presentation.getControl("resumecontainer").setFocusable(true);
		presentation.focusControl(presentation.getControl("resumecontainer"));
	}
}
