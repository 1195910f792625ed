package com.lorlelin.session;

import app.core.Logger;
import app.playback.InputRouter;

/**
 * Title sessions and pop-up state: launches BD titles, keeps whether the pop-up menu is shown
 * and whether a VAM session is open.
 */
public class SessionManager
{
	private static SessionManager instance;

	private boolean popupShown;
	private boolean sessionOpen;
	private boolean active;

	public static synchronized SessionManager getInstance()
	{
		if (instance == null)
			instance = new SessionManager();
		return instance;
	}

	/** Sets up a new session: no pop-up, no open VAM session. */
	public void init()
	{
		popupShown = false;
		sessionOpen = false;
		active = false;
	}

	public void shutdown()
	{
		popupShown = false;
		sessionOpen = false;
		active = false;
	}

	/** Starts BD title title; restart starts it again if it is already running. */
	public void launchTitle(int title, boolean restart)
	{
		Logger.debug("SessionManager: launching title " + title);
		popupShown = false;
		InputRouter.getInstance().jumpToTitle(title, restart);
	}

	public void select(int title, boolean restart)
	{
		launchTitle(title, restart);
	}

	public boolean isPopupShown()
	{
		return popupShown;
	}

	public void setPopupShown(boolean shown)
	{
		popupShown = shown;
	}

	public void showPopup()
	{
		popupShown = true;
	}

	public void hidePopup()
	{
		popupShown = false;
	}

	public boolean isSessionOpen()
	{
		return sessionOpen;
	}

	public void closeSession()
	{
		sessionOpen = false;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}
}
