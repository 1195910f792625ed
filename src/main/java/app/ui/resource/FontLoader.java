package app.ui.resource;

import app.core.AppConfig;
import app.font.GlyphFont;

/**
 * Looks up the glyph fonts declared in the disc's resource tables by name. Returns null for a
 * name that is not known, or while the resource repository is not loaded yet.
 */
public class FontLoader
{
	public static GlyphFont getFont(String name)
	{
		if (AppConfig.resourceRepo == null)
		{
			return null;
		}
		return AppConfig.resourceRepo.getFont(name);
	}

	public static GlyphFont loadFont(String name)
	{
		return getFont(name);
	}
}
