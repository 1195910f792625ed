package app.graphics;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.havi.ui.HBackgroundImage;

/**
 * Creates, loads and caches images for the scene. Cached images are keyed by the Image, with a
 * label (the file path, or a description) as value.
 */
public class DisplayHelper
{
	private static Container container;
	private static final HashMap imageCache = new HashMap();

	/**
	 * Remembers the scene container (used to wait for loading images).
	 */
	public static void attach(Container c)
	{
		container = c;
	}

	/**
	 * An offscreen buffer with alpha.
	 */
	public static Image createImage(int w, int h)
	{
		Image img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		synchronized (imageCache)
		{
			imageCache.put(img, "offscreen " + w + "x" + h);
		}
		return img;
	}

	public static void releaseImage(Image img)
	{
		if (img == null)
		{
			return;
		}
		synchronized (imageCache)
		{
			imageCache.remove(img);
		}
		img.flush();
	}

	/**
	 * Loads an image file; with wait true it returns only when the image is fully loaded.
	 * Returns null if the file does not exist or cannot be loaded.
	 */
	public static Image loadImage(String path, boolean wait)
	{
		if (path == null || !new File(path).exists())
		{
			return null;
		}
		Image img = Toolkit.getDefaultToolkit().createImage(path);
		if (img == null)
		{
			return null;
		}
		if (wait)
		{
			MediaTracker tracker = new MediaTracker(container != null ? (Component) container : new Container());
			tracker.addImage(img, 0);
			try
			{
				tracker.waitForID(0);
			} catch (InterruptedException e)
			{
			}
			if (tracker.isErrorID(0))
			{
				img.flush();
				return null;
			}
		}
		synchronized (imageCache)
		{
			imageCache.put(img, path);
		}
		return img;
	}

	public static HBackgroundImage createBackgroundImage(String file)
	{
		return new HBackgroundImage(file);
	}

	/**
	 * Flushes and forgets all cached images and the container.
	 */
	public static void cleanup()
	{
		synchronized (imageCache)
		{
			Iterator i = imageCache.keySet().iterator();
			while (i.hasNext())
			{
				((Image) i.next()).flush();
			}
			imageCache.clear();
		}
		container = null;
	}

	/**
	 * Image to label, for the debug overlay.
	 */
	public static Map getImageCache()
	{
		synchronized (imageCache)
		{
			return new HashMap(imageCache);
		}
	}

	/**
	 * Bytes held by the cached images (4 per pixel).
	 */
	public static long getCacheSize()
	{
		long size = 0;
		synchronized (imageCache)
		{
			Iterator i = imageCache.keySet().iterator();
			while (i.hasNext())
			{
				Image img = (Image) i.next();
				int w = img.getWidth(null);
				int h = img.getHeight(null);
				if (w > 0 && h > 0)
				{
					size += (long) w * h * 4;
				}
			}
		}
		return size;
	}
}
