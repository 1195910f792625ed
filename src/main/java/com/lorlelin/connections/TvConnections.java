package com.lorlelin.connections;

import app.ui.event.ListenerRegistry;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;

/**
 * View of the resume menu. The screen positions its controls itself in init(), all but the
 * title; the view places that and makes the Yes/No container, not the background fill, the
 * control that takes the remote's keys.
 */
public class TvConnections extends ListenerRegistry
{
	public void setUpLayout()
	{
		presentation.getControl("backgroundfill").setFocusable(false);
		presentation.getControl("resumecontainer").setFocusable(true);
		// Yes and No stand side by side: LEFT / RIGHT move between them
		((ControlContainer) presentation.getControl("resumecontainer")).setNavigationMode(0);
		// the title, unplaced by the screen, centred above the Yes / No row (y 550)
		Control title = presentation.getControl("resumeBg");
		title.setLocation(960 - title.getWidth() / 2, 550 - 2 * title.getHeight());
		presentation.focusControl(presentation.getControl("resumecontainer"));
	}
}
