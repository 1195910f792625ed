// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;

import bdjhost.Titles;

/** Gives each xlet the service context it runs in: on this player, the one title context. */
public class ServiceContextFactory
{
	private static final ServiceContextFactory instance = new ServiceContextFactory();

	protected ServiceContextFactory()
	{
	}

	public static ServiceContextFactory getInstance()
	{
		return instance;
	}

	public ServiceContext getServiceContext(XletContext ctx) throws SecurityException, ServiceContextException
	{
		return Titles.getTitleContext();
	}
}
