package app.ui.widget;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A composite skin: named child drawables ("layers") drawn in insertion order inside the owner's
 * box. The children's x and y are relative to the owner.
 */
public class ControlOwner extends Drawable
{
	private ArrayList names = new ArrayList();
	private ArrayList layers = new ArrayList();

	public ControlOwner(int width, int height)
	{
		super(width, height);
		init();
	}

	public void addLayer(String name, Drawable d)
	{
		names.add(name);
		layers.add(d);
		d.setParent(this);
		invalidateLayout();
		markDirty();
	}

	public void add(String name, Drawable d)
	{
		addLayer(name, d);
	}

	public void addChild(String name, Drawable d)
	{
		addLayer(name, d);
	}

	public void addDrawable(String name, Drawable d)
	{
		addLayer(name, d);
	}

	public void addNamedControl(String name, Drawable d)
	{
		addLayer(name, d);
	}

	public Drawable getChild(String name)
	{
		int i = names.indexOf(name);
		return i < 0 ? null : (Drawable) layers.get(i);
	}

	public Drawable findChild(String name)
	{
		return getChild(name);
	}

	public Drawable findDrawable(String name)
	{
		return getChild(name);
	}

	/**
	 * The children in drawing order.
	 */
	public List getChildren()
	{
		return layers;
	}

	/**
	 * Replaces the named child by d in the same slot and at the same position.
	 */
	public void replaceImage(String name, Drawable d)
	{
		int i = names.indexOf(name);
		if (i < 0)
		{
			return;
		}
		Drawable old = (Drawable) layers.get(i);
		d.x = old.x;
		d.y = old.y;
		d.setParent(this);
		old.setParent(null);
		layers.set(i, d);
		invalidateLayout();
		markDirty();
	}

	/**
	 * Paints each visible child; each draws with the owner's alpha folded in.
	 */
	public void paint(Graphics2D g, RegionData rd, Rectangle clip)
	{
		for (int i = 0; i < layers.size(); i++)
		{
			Drawable d = (Drawable) layers.get(i);
			if (d.isVisible())
			{
				d.draw(g, rd, clip);
			}
		}
	}

	/**
	 * Deep copy: the children are cloned and re-parented.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		ControlOwner c = (ControlOwner) super.clone();
		c.names = new ArrayList(names);
		c.layers = new ArrayList(layers.size());
		for (int i = 0; i < layers.size(); i++)
		{
			Drawable d = (Drawable) ((Drawable) layers.get(i)).clone();
			d.setParent(c);
			c.layers.add(d);
		}
		return c;
	}
}
