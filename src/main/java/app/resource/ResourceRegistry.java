package app.resource;

import java.awt.Font;
import java.util.HashMap;

/**
 * Registry of the AWT fonts used by TextLabel and the presentations, cached by name, style and
 * size.
 */
public class ResourceRegistry
{
	private static ResourceRegistry instance;

	private HashMap fonts = new HashMap();

	private ResourceRegistry()
	{
	}

	public static synchronized ResourceRegistry getInstance()
	{
		if (instance == null)
		{
			instance = new ResourceRegistry();
		}
		return instance;
	}

	/**
	 * Returns the font, creating and caching it on first use; null if it cannot be created.
	 */
	public synchronized Font getFont(String name, int style, int size)
	{
		String key = name + "/" + style + "/" + size;
		Font font = (Font) fonts.get(key);
		if (font == null)
		{
			try
			{
				font = new Font(name, style, size);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			fonts.put(key, font);
		}
		return font;
	}

	/**
	 * Creates and caches the font ahead of its first use.
	 */
	public void registerFont(String name, int style, int size)
	{
		getFont(name, style, size);
	}

	/**
	 * Drops every cached font; the next getInstance creates a new registry.
	 */
	public void destroy()
	{
		synchronized (this)
		{
			fonts.clear();
		}
		synchronized (ResourceRegistry.class)
		{
			if (instance == this)
			{
				instance = null;
			}
		}
	}
}
