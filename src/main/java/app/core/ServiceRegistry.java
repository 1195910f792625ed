package app.core;

import app.core.context.ContextInitializer;

/**
 * Releases what ContextInitializer set up; the last step of SceneManager.destroy().
 */
public class ServiceRegistry
{
	public static void destroy()
	{
		ContextInitializer.initialize(null);
	}
}
