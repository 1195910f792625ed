package com.lorlelin.menu;

import app.ui.Application;

/**
 * The menu application: its events (app_start, app_exit, ...) go to an AppEventHandler.
 */
public class ScreenSetup extends Application
{
	public ScreenSetup()
	{
		setController(new AppEventHandler());
	}
}
