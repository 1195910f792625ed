package app.ui.widget;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Base of every visual item. x and y are relative to the parent (container, owner or richtext
 * parent); offsetX and offsetY are an extra displacement assigned by layouts and transitions.
 * getX() and getY() are absolute: the parent's absolute position plus x plus the own offset.
 */
public class Drawable implements Cloneable
{
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected int contentWidth;
	protected int contentHeight;
	/** TextLine2's names for the content size */
	protected int layoutWidth;
	protected int layoutHeight;
	protected int offsetX;
	protected int offsetY;

	/** owner: container, control owner or richtext parent */
	protected Drawable parent;
	/** TextLine2's name for parent; setParent sets both */
	protected Drawable anchor;

	/** one value under two names, 0..1 */
	protected float alpha = 1.0f;
	protected float opacity = 1.0f;

	protected boolean needsRedraw = true;
	public boolean isVisible = true;

	/** true while the layout must be recomputed */
	private boolean layoutDirty = true;
	private int revision;

	private Rectangle displayBounds = new Rectangle();
	private Rectangle layoutBounds = new Rectangle();

	public Drawable()
	{
	}

	public Drawable(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * (Re)initialises the state after the constructor fields are set.
	 */
	protected void init()
	{
		layoutDirty = true;
		needsRedraw = true;
	}

	protected void initialize()
	{
		init();
	}

	/**
	 * Hooks called when alpha changes. The composite itself is built in draw.
	 */
	protected void initComposite()
	{
	}

	protected void updateComposite()
	{
	}

	public Object clone() throws CloneNotSupportedException
	{
		Drawable d = (Drawable) super.clone();
		// The rectangles are changed in place, so the copy needs its own.
		d.displayBounds = new Rectangle(displayBounds);
		d.layoutBounds = new Rectangle(layoutBounds);
		return d;
	}

	// ------------------------------------------------------------------ position and size

	public int getX()
	{
		return (parent != null ? parent.getX() : 0) + x + offsetX;
	}

	public int getY()
	{
		return (parent != null ? parent.getY() : 0) + y + offsetY;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setX(int x)
	{
		Rectangle old = getBounds();
		this.x = x;
		geometryChanged(old);
	}

	public void setY(int y)
	{
		Rectangle old = getBounds();
		this.y = y;
		geometryChanged(old);
	}

	public void setWidth(int width)
	{
		Rectangle old = getBounds();
		this.width = width;
		geometryChanged(old);
	}

	public void setHeight(int height)
	{
		Rectangle old = getBounds();
		this.height = height;
		geometryChanged(old);
	}

	public void setSize(int width, int height)
	{
		Rectangle old = getBounds();
		this.width = width;
		this.height = height;
		geometryChanged(old);
	}

	public void setLocation(int x, int y)
	{
		Rectangle old = getBounds();
		this.x = x;
		this.y = y;
		geometryChanged(old);
	}

	public void setPosition(int x, int y)
	{
		setLocation(x, y);
	}

	public void moveTo(int x, int y)
	{
		setLocation(x, y);
	}

	public void setPositionX(int x)
	{
		setX(x);
	}

	public void setPositionY(int y)
	{
		setY(y);
	}

	public void setLeft(int x)
	{
		setX(x);
	}

	public void setRelativeX(int x)
	{
		setX(x);
	}

	public void setRelativeY(int y)
	{
		setY(y);
	}

	public void setLayoutY(int y)
	{
		setY(y);
	}

	public int getLeft()
	{
		return x;
	}

	public int getRelativeX()
	{
		return x;
	}

	public int getLayoutY()
	{
		return y;
	}

	public void setBounds(Rectangle r)
	{
		setBounds(r.x, r.y, r.width, r.height);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		Rectangle old = getBounds();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		geometryChanged(old);
	}

	/**
	 * Relative move.
	 */
	public void shift(int dx, int dy)
	{
		setLocation(x + dx, y + dy);
	}

	/**
	 * Assigns (does not add to) the offset.
	 */
	public void setOffset(int ox, int oy)
	{
		Rectangle old = getBounds();
		this.offsetX = ox;
		this.offsetY = oy;
		geometryChanged(old);
	}

	public void setHorizontalOffset(int ox)
	{
		setOffset(ox, offsetY);
	}

	public void setVerticalOffset(int oy)
	{
		setOffset(offsetX, oy);
	}

	/**
	 * Common tail of every position or size change: the layout is redone, the old and the new
	 * area are marked for repaint.
	 */
	private void geometryChanged(Rectangle old)
	{
		layoutDirty = true;
		updateBounds();
		Renderer r = Renderer.getInstance();
		r.addDirtyRect(old);
		r.addDirtyRect(getBounds());
		markRedraw();
		geometryMoved();
	}

	/**
	 * Hook after a move or resize (Control re-synchronises its cached geometry).
	 */
	void geometryMoved()
	{
	}

	/**
	 * Flags this item for repaint, and its ancestors up to the control the renderer draws.
	 */
	void markRedraw()
	{
		for (Drawable d = this; d != null; d = d.parent)
		{
			d.needsRedraw = true;
			if (d instanceof Control && ((Control) d).isAttached())
			{
				break;
			}
		}
	}

	/**
	 * Adds the current area to the renderer's dirty region and flags the item for repaint.
	 */
	void markDirty()
	{
		Renderer.getInstance().addDirtyRect(getBounds());
		markRedraw();
	}

	// ------------------------------------------------------------------ bounds

	/**
	 * Absolute bounds (getX(), getY(), width, height). A fresh rectangle.
	 */
	public Rectangle getBounds()
	{
		return computeBounds(true);
	}

	/**
	 * true: the full box; false: the content box. Both absolute.
	 */
	protected Rectangle computeBounds(boolean full)
	{
		if (full)
		{
			return new Rectangle(getX(), getY(), width, height);
		}
		return new Rectangle(getX(), getY(), contentWidth, contentHeight);
	}

	public Rectangle getRect()
	{
		return computeBounds(true);
	}

	/**
	 * The internal mutable display rectangle; subclasses set it in place.
	 */
	public Rectangle getDisplayBounds()
	{
		return displayBounds;
	}

	public Rectangle getBoundsRect()
	{
		return getDisplayBounds();
	}

	/**
	 * The absolute box used for painting and regions.
	 */
	public Rectangle getLayoutBounds()
	{
		layoutBounds.setBounds(getX(), getY(), width, height);
		return layoutBounds;
	}

	/**
	 * getBounds() clipped by the bounds of every ancestor.
	 */
	public Rectangle getVisibleBounds()
	{
		Rectangle r = getBounds();
		for (Drawable p = parent; p != null; p = p.parent)
		{
			r = r.intersection(p.getBounds());
		}
		return r;
	}

	public Rectangle getArea()
	{
		return getBounds();
	}

	public Point getLocation()
	{
		return new Point(getX(), getY());
	}

	// ------------------------------------------------------------------ alpha and visibility

	public float getAlpha()
	{
		return alpha;
	}

	public float getOpacity()
	{
		return alpha;
	}

	public void setAlpha(float a)
	{
		if (a < 0f)
		{
			a = 0f;
		}
		if (a > 1f)
		{
			a = 1f;
		}
		if (a != alpha || a != opacity)
		{
			alpha = a;
			opacity = a;
			updateComposite();
			markDirty();
		}
	}

	public void setOpacity(float a)
	{
		setAlpha(a);
	}

	/**
	 * Own alpha times the alpha of every ancestor.
	 */
	protected float getEffectiveAlpha()
	{
		float a = alpha;
		for (Drawable p = parent; p != null; p = p.parent)
		{
			a *= p.alpha;
		}
		return a;
	}

	public boolean isVisible()
	{
		return isVisible;
	}

	public void setVisible(boolean visible)
	{
		if (visible != isVisible)
		{
			isVisible = visible;
			markDirty();
		}
	}

	/**
	 * This item and every ancestor are visible.
	 */
	public boolean isShown()
	{
		for (Drawable d = this; d != null; d = d.parent)
		{
			if (!d.isVisible)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Renderer hint "never changes"; used by Control.
	 */
	public void setStatic(boolean isStatic)
	{
	}

	// ------------------------------------------------------------------ parent

	public Drawable getParent()
	{
		return parent;
	}

	public void setParent(Drawable parent)
	{
		this.parent = parent;
		this.anchor = parent;
		layoutDirty = true;
		updateBounds();
	}

	/**
	 * Makes this drawable the image or content of the owner control (not renderer registration).
	 */
	public void attach(Control owner)
	{
		setParent(owner);
	}

	public void setOwner(Control owner)
	{
		attach(owner);
	}

	/**
	 * The nearest ancestor that is a ControlContainer.
	 */
	public Control getContainer()
	{
		for (Drawable p = parent; p != null; p = p.parent)
		{
			if (p instanceof ControlContainer)
			{
				return (Control) p;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ layout

	public void validate()
	{
		if (needsLayout())
		{
			afterLayout();
			layoutDirty = false;
		}
	}

	/**
	 * True while the layout must be recomputed.
	 */
	public boolean needsLayout()
	{
		return layoutDirty;
	}

	protected void afterLayout()
	{
		updateBounds();
	}

	/**
	 * Sets the display rectangle from the position and the size.
	 */
	protected void updateBounds()
	{
		displayBounds.setBounds(getX(), getY(), width, height);
	}

	public void invalidateLayout()
	{
		layoutDirty = true;
	}

	public void setLayoutDirty(boolean dirty)
	{
		layoutDirty = dirty;
	}

	public void setRepaintNeeded(boolean repaint)
	{
		needsRedraw = repaint;
		if (repaint)
		{
			markDirty();
		}
	}

	public int getRevision()
	{
		return revision;
	}

	public void setRevision(int revision)
	{
		this.revision = revision;
	}

	public int getLayoutVersion()
	{
		return revision;
	}

	public void setLayoutVersion(int version)
	{
		this.revision = version;
	}

	// ------------------------------------------------------------------ drawing

	/**
	 * Draws the item with its effective alpha, limited to clip, and reports the painted area to
	 * rd.
	 */
	public void draw(Graphics2D g, RegionData rd, Rectangle clip)
	{
		if (!isVisible || alpha <= 0f)
		{
			return;
		}
		validate();
		Rectangle bounds = getBounds();
		if (clip != null && !clip.intersects(bounds))
		{
			return;
		}
		Composite oldComposite = g.getComposite();
		Shape oldClip = g.getClip();
		float a = getEffectiveAlpha();
		g.setComposite(a >= 1f ? AlphaComposite.SrcOver : AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
		if (clip != null)
		{
			g.clipRect(clip.x, clip.y, clip.width, clip.height);
		}
		try
		{
			paint(g, rd, clip);
		}
		finally
		{
			g.setClip(oldClip);
			g.setComposite(oldComposite);
		}
		if (rd != null)
		{
			rd.addRegion(clip != null ? clip.intersection(bounds) : bounds);
		}
		needsRedraw = false;
	}

	public void paint(Graphics2D g, RegionData rd, Rectangle clip)
	{
		paintContent(g, rd, clip);
	}

	public void paintContent(Graphics2D g, RegionData rd, Rectangle clip)
	{
	}
}
