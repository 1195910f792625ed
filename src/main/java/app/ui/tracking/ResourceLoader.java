package app.ui.tracking;

import app.core.AppConfig;
import app.res.ResourceRepo;
import app.ui.widget.Drawable;
import app.ui.widget.GlyphImage;

/**
 * Looks images and image groups up by their logical name in AppConfig.resourceRepo. Single images
 * come back as a fresh copy per call; groups as the shared frames, which callers clone.
 */
public final class ResourceLoader
{
	private ResourceLoader()
	{
	}

	/**
	 * A new GlyphImage of the named image, or null if the name is unknown (or the repository is
	 * not built yet).
	 */
	public static GlyphImage loadImage(String name)
	{
		ResourceRepo repo = AppConfig.resourceRepo;
		if (repo == null)
			return null;
		GlyphImage image = repo.getImage(name);
		if (image == null)
			return null;
		try
		{
			return (GlyphImage) image.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	public static GlyphImage getImage(String name)
	{
		return loadImage(name);
	}

	public static Drawable loadDrawable(String name)
	{
		return loadImage(name);
	}

	public static Drawable getDrawable(String name)
	{
		return loadImage(name);
	}

	/**
	 * The frames of the named image group in declared order, or null if unknown. The array and
	 * its images are shared.
	 */
	public static GlyphImage[] loadImages(String group)
	{
		ResourceRepo repo = AppConfig.resourceRepo;
		if (repo == null)
			return null;
		return repo.getImageGroup(group);
	}

	public static GlyphImage[] loadImageGroup(String group)
	{
		return loadImages(group);
	}

	public static GlyphImage[] loadResources(String group)
	{
		return loadImages(group);
	}

	public static GlyphImage[] getImages(String group)
	{
		return loadImages(group);
	}
}
