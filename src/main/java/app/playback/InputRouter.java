package app.playback;

import app.core.Logger;
import app.display.SceneManager;

import javax.tv.locator.Locator;
import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContextFactory;

import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

/**
 * Routes title jumps and navigation commands to the player.
 * A title jump asks the player's title context to start the title; the new title's
 * TitleBoundXlet then reports TITLE_START over IXC.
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
		try
		{
			// BD locators name the title in hexadecimal
			Locator locator = new BDLocator("bd://" + Integer.toHexString(title));
			Title t = (Title) SIManager.createInstance().getService(locator);
			TitleContext context = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(SceneManager.xletContext);
			context.start(t, restart);
		}
		catch (Exception e)
		{
			Logger.error("InputRouter: title " + title + " cannot be started: " + e, 100);
		}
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
