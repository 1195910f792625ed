// Desktop host for the stand-in of the BD-J platform: not part of BD-J, plays the part of the player.
package bdjhost;

import javax.tv.locator.Locator;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppsDatabase;

/**
 * The player's titles. The current title is PSR4. A title change destroys the old title's
 * title-bound xlet (it sends TITLE_STOP), sets PSR4 and starts a new one with its own context
 * (it sends TITLE_START). Title changes run one at a time on a thread of their own, as a
 * player does them after the request returns. No title xlet runs before the first change.
 */
public final class Titles implements TitleContext
{
	public static final String TITLE_XLET = "com.lorlelin.radius.TitleBoundXlet";
	/** App id of the title-bound xlet (the menu xlet is 0x4050, same org). */
	public static final int TITLE_APP_ID = 0x4001;

	private static final Titles context = new Titles();
	private static HostAppProxy current;

	private Titles()
	{
	}

	/** The service context of every xlet. */
	public static TitleContext getTitleContext()
	{
		return context;
	}

	/** The title a BD locator names; null for any other locator. */
	public static Title getTitle(Locator locator)
	{
		if(!(locator instanceof BDLocator) || ((BDLocator) locator).getTitleNumber() < 0)
			return null;
		return new DiscTitle((BDLocator) locator);
	}

	public void start(Title title, boolean restart)
	{
		select(((BDLocator) title.getLocator()).getTitleNumber(), restart);
	}

	/** The remote's TOP MENU key: the top menu title (0), started again if it is on. */
	public static void topMenu()
	{
		select(0, true);
	}

	private static void select(final int title, final boolean restart)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					change(title, restart);
				} catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}, "title " + title).start();
	}

	/** The title change itself, on the calling thread. */
	public static synchronized void change(int title, boolean restart) throws Exception
	{
		RegisterAccess psrs = RegisterAccess.getInstance();
		if(!restart && current != null && current.getState() == AppProxy.STARTED && psrs.getPSR(4) == title)
			return;
		System.out.println("bdjhost: title " + psrs.getPSR(4) + " -> " + title);
		if(current != null)
			current.destroy(true);
		psrs.setPSR(4, title);
		current = new HostAppProxy(TITLE_XLET, new HostXletContext(Integer.toHexString(Player.ORG_ID), Integer.toHexString(TITLE_APP_ID)));
		AppsDatabase.getAppsDatabase().addApp(new AppID(Player.ORG_ID, TITLE_APP_ID), current);
		current.launch();
	}

	private static final class DiscTitle implements Title
	{
		private final BDLocator locator;

		DiscTitle(BDLocator locator)
		{
			this.locator = locator;
		}

		public Locator getLocator()
		{
			return locator;
		}
	}
}
