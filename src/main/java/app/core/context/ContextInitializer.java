package app.core.context;

import javax.tv.xlet.XletContext;

/**
 * Keeps the xlet context for services that need it for platform look-ups. Set when the scene
 * is initialised; cleared by app.core.ServiceRegistry.destroy().
 */
public class ContextInitializer
{
	private static XletContext context;

	public static synchronized void initialize(XletContext xletContext)
	{
		context = xletContext;
	}
}
