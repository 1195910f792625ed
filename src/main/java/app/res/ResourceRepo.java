package app.res;

import app.core.AppConfig;
import app.core.Logger;
import app.font.GlyphFont;
import app.graphics.DisplayHelper;
import app.resource.ResourceRegistry;
import app.ui.ScreenManager;
import app.ui.widget.GlyphImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.havi.ui.HSound;

import platform.resources.CompositeResourceEntry;
import platform.resources.ResourceGroup;

/**
 * The images, image groups, fonts and UI sounds a ResourceTable declares, loaded by name. Held in
 * AppConfig.resourceRepo. An image that is asked for before load() reached it is loaded at once.
 */
public class ResourceRepo
{
	private final HashMap imageEntries = new HashMap();
	private final HashMap groupEntries = new HashMap();
	private final HashMap fontEntries = new HashMap();
	private final HashMap soundEntries = new HashMap();

	/** name -> GlyphImage prototype */
	private final HashMap images = new HashMap();
	/** name -> GlyphImage[] */
	private final HashMap groups = new HashMap();
	/** name -> GlyphFont */
	private final HashMap fonts = new HashMap();
	/** name -> HSound */
	private final HashMap sounds = new HashMap();
	/** ResourceGroup -> ArrayList of GlyphImage loaded for it (the names are in their ids) */
	private final HashMap groupImages = new HashMap();

	public ResourceRepo(ResourceTable table)
	{
		put(imageEntries, table.image);
		put(groupEntries, table.group);
		put(fontEntries, table.font);
		put(soundEntries, table.sound);
	}

	private static void put(HashMap map, ResourceEntry[] entries)
	{
		if (entries == null)
			return;
		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i] != null && entries[i].name != null)
				map.put(entries[i].name, entries[i]);
		}
	}

	/**
	 * Loads every image, group, font and sound of the table. With wait false this runs on a
	 * background thread. After each item the progress (0..1) is posted as
	 * "onResourceProgressUpdated", at the end "onResourceLoadingComplete" is posted.
	 */
	public void load(boolean wait)
	{
		Runnable task = new Runnable()
		{
			public void run()
			{
				loadAll();
			}
		};
		if (wait)
		{
			task.run();
		}
		else
		{
			Thread t = new Thread(task, "ResourceRepo");
			t.start();
		}
	}

	private void loadAll()
	{
		ArrayList imageNames;
		ArrayList groupNames;
		ArrayList fontNames;
		ArrayList soundNames;
		synchronized (this)
		{
			imageNames = new ArrayList(imageEntries.keySet());
			groupNames = new ArrayList(groupEntries.keySet());
			fontNames = new ArrayList(fontEntries.keySet());
			soundNames = new ArrayList(soundEntries.keySet());
		}
		int total = imageNames.size() + groupNames.size() + fontNames.size() + soundNames.size();
		int done = 0;
		for (int i = 0; i < imageNames.size(); i++)
		{
			getImage((String) imageNames.get(i));
			progress(++done, total);
		}
		for (int i = 0; i < groupNames.size(); i++)
		{
			getImageGroup((String) groupNames.get(i));
			progress(++done, total);
		}
		for (int i = 0; i < fontNames.size(); i++)
		{
			getFont((String) fontNames.get(i));
			progress(++done, total);
		}
		for (int i = 0; i < soundNames.size(); i++)
		{
			getSound((String) soundNames.get(i));
			progress(++done, total);
		}
		ScreenManager.getInstance().postEvent(null, "onResourceLoadingComplete");
	}

	private void progress(int done, int total)
	{
		ScreenManager.getInstance().postEvent(new Float((float) done / total), "onResourceProgressUpdated");
	}

	/**
	 * The shared prototype of the named image, or null if the name is unknown or the file is
	 * missing.
	 */
	public synchronized GlyphImage getImage(String name)
	{
		GlyphImage image = (GlyphImage) images.get(name);
		if (image == null && !images.containsKey(name))
		{
			image = loadImage(name, (ResourceEntry) imageEntries.get(name));
			images.put(name, image);
		}
		return image;
	}

	/**
	 * The shared frames of the named image group, in declared order, or null if unknown.
	 */
	public synchronized GlyphImage[] getImageGroup(String name)
	{
		GlyphImage[] frames = (GlyphImage[]) groups.get(name);
		if (frames == null)
		{
			ResourceEntry group = (ResourceEntry) groupEntries.get(name);
			if (group == null)
				return null;
			int n = group.image == null ? 0 : group.image.length;
			frames = new GlyphImage[n];
			for (int i = 0; i < n; i++)
			{
				frames[i] = loadImage(group.image[i].name, group.image[i]);
			}
			groups.put(name, frames);
		}
		return frames;
	}

	private static GlyphImage loadImage(String name, ResourceEntry entry)
	{
		if (entry == null || entry.file == null)
			return null;
		Image img = DisplayHelper.loadImage(AppConfig.RESOURCES_PATH + entry.file, true);
		if (img == null)
		{
			Logger.log("Resource image doesn't exist: " + name + " (" + entry.file + ")", 100);
			return null;
		}
		return new GlyphImage(name, img, 0, 0, img.getWidth(null), img.getHeight(null), false);
	}

	/**
	 * The named bitmap font, or null if unknown.
	 */
	public synchronized GlyphFont getFont(String name)
	{
		GlyphFont font = (GlyphFont) fonts.get(name);
		if (font == null)
		{
			ResourceEntry entry = (ResourceEntry) fontEntries.get(name);
			if (entry == null)
				return null;
			if (entry.file != null)
			{
				Image atlas = DisplayHelper.loadImage(AppConfig.RESOURCES_PATH + entry.file, true);
				if (atlas == null)
				{
					Logger.log("Resource font doesn't exist: " + name + " (" + entry.file + ")", 100);
					return null;
				}
				font = new GlyphFont(name, atlas);
			}
			else
			{
				Font awtFont = ResourceRegistry.getInstance().getFont(entry.face != null ? entry.face : AppConfig.DEFAULT_FONT_NAME, entry.style, entry.size);
				if (awtFont == null)
					return null;
				font = new GlyphFont(name, awtFont, entry.color != null ? Color.decode(entry.color) : Color.white);
			}
			fonts.put(name, font);
		}
		return font;
	}

	private synchronized HSound getSound(String name)
	{
		HSound sound = (HSound) sounds.get(name);
		if (sound == null && !sounds.containsKey(name))
		{
			ResourceEntry entry = (ResourceEntry) soundEntries.get(name);
			if (entry != null && entry.file != null)
			{
				try
				{
					sound = new HSound();
					sound.load(AppConfig.RESOURCES_PATH + entry.file);
				}
				catch (Exception e)
				{
					Logger.log("Resource sound doesn't exist: " + name + " (" + entry.file + ")", 100);
					sound = null;
				}
			}
			sounds.put(name, sound);
		}
		return sound;
	}

	/**
	 * Plays the UI sound registered under the event name ("select", "activate"). Unknown names
	 * are ignored.
	 */
	public void send(String event)
	{
		HSound sound = getSound(event);
		if (sound != null)
		{
			sound.stop();
			sound.play();
		}
	}

	/**
	 * Loads the images of every composite of the group. They become visible by name on
	 * activate().
	 */
	public synchronized void load(ResourceGroup group)
	{
		if (group == null || groupImages.containsKey(group))
			return;
		ArrayList loaded = new ArrayList();
		CompositeResourceEntry[] composite = group.composite;
		for (int i = 0; composite != null && i < composite.length; i++)
		{
			ResourceEntry[] entries = composite[i].image;
			for (int j = 0; entries != null && j < entries.length; j++)
			{
				GlyphImage image = loadImage(entries[j].name, entries[j]);
				if (image != null)
					loaded.add(image);
			}
		}
		groupImages.put(group, loaded);
	}

	/**
	 * Makes the loaded images of the group available to ResourceLoader by name.
	 */
	public synchronized void activate(ResourceGroup group)
	{
		ArrayList loaded = (ArrayList) groupImages.get(group);
		for (int i = 0; loaded != null && i < loaded.size(); i++)
		{
			GlyphImage image = (GlyphImage) loaded.get(i);
			images.put(image.getId(), image);
		}
	}

	/**
	 * Drops the names of the group's images and flushes them.
	 */
	public synchronized void unload(ResourceGroup group)
	{
		ArrayList loaded = (ArrayList) groupImages.remove(group);
		for (int i = 0; loaded != null && i < loaded.size(); i++)
		{
			GlyphImage image = (GlyphImage) loaded.get(i);
			if (images.get(image.getId()) == image)
				images.remove(image.getId());
			flush(image);
		}
	}

	/**
	 * Releases every loaded image, font and sound.
	 */
	public synchronized void flush()
	{
		Iterator it = images.values().iterator();
		while (it.hasNext())
			flush((GlyphImage) it.next());
		images.clear();
		it = groups.values().iterator();
		while (it.hasNext())
		{
			GlyphImage[] frames = (GlyphImage[]) it.next();
			for (int i = 0; i < frames.length; i++)
				flush(frames[i]);
		}
		groups.clear();
		it = groupImages.keySet().iterator();
		while (it.hasNext())
		{
			ArrayList loaded = (ArrayList) groupImages.get(it.next());
			for (int i = 0; i < loaded.size(); i++)
				flush((GlyphImage) loaded.get(i));
		}
		groupImages.clear();
		fonts.clear();
		it = sounds.values().iterator();
		while (it.hasNext())
		{
			HSound sound = (HSound) it.next();
			if (sound != null)
				sound.dispose();
		}
		sounds.clear();
	}

	private static void flush(GlyphImage image)
	{
		if (image != null && image.getImage() != null)
			image.getImage().flush();
	}
}
