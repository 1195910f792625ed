package app.playback;

import app.core.Logger;

/**
 * Routes title jumps and navigation commands to the player.
 * The title selection itself is not written yet: jumps are only logged.
 */
public class InputRouter
{
	private static InputRouter instance;

	private int inputFlags = 0;

	public static synchronized InputRouter getInstance()
	{
		if (instance == null)
		{
			instance = new InputRouter();
		}
		return instance;
	}

	/**
	 * Requests BD title number title; restart asks to start it again if it is already playing.
	 */
	public void jumpToTitle(int title, boolean restart)
	{
		Logger.log("InputRouter.jumpToTitle(" + title + ", " + restart + ")", 50);
	}

	public void jumpToTitle(int title)
	{
		jumpToTitle(title, false);
	}

	public void playTitle(int title)
	{
		jumpToTitle(title, false);
	}

	public void sendCommand(int command)
	{
		Logger.log("InputRouter.sendCommand(" + command + ")", 50);
	}

	/**
	 * The input flags saved with the resume data; none are set.
	 */
	public int getInputFlags()
	{
		return inputFlags;
	}
}
