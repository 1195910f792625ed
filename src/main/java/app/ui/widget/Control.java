package app.ui.widget;

import app.animation.Listener;
import app.display.SceneManager;
import app.ui.Screen;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

/**
 * A focusable, id-named item of a Screen, drawn by the Renderer. It shows currentImage (or
 * content) attached to itself; without one it paints itself like a plain Drawable. Events are
 * sent by name to the screen's controller as "&lt;id&gt;_&lt;event&gt;(control, data)".
 */
public class Control extends Drawable implements Timed
{
	protected String id;

	/** image drawn now */
	protected Drawable currentImage;
	/** scrolled or child content; drawn instead of currentImage when set */
	protected Drawable content;
	/** owning screen */
	protected Screen presentation;
	protected Renderer drawer = Renderer.getInstance();

	protected boolean dirty;
	protected boolean pressed;
	protected boolean selected;
	protected boolean focused;
	protected boolean autoSize;
	protected boolean antialiasing = true;

	// renderer bookkeeping
	public boolean hasShadow;
	public boolean shadowSkipped;
	public boolean ignoreOcclusion;
	/** may change; the old render path redraws only around dynamic items (setStatic/setActive) */
	public boolean isDynamic = true;
	public boolean redrawn;
	public boolean wasVisible = true;
	public int layer;

	private boolean depthChanged;
	private boolean stale;
	private boolean drawn;
	private boolean enabled = true;
	private boolean focusable = true;
	/** the item takes part in a layout-managed container */
	private boolean layoutManaged;
	/** the renderer this control is registered with, or null */
	private Renderer attachedTo;
	private Rectangle clip;
	private Rectangle lastDrawRect;

	public Control(String id, int width, int height)
	{
		super(width, height);
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	// ------------------------------------------------------------------ screen and renderer

	public Screen getScreen()
	{
		return presentation;
	}

	/**
	 * Stores the screen and registers this control with it, so that Screen.getControl(id) finds
	 * it; null unregisters it from the previous screen.
	 */
	public void setPresentation(Screen screen)
	{
		if (presentation != null && presentation != screen && id != null
				&& presentation.getControl(id) == this)
		{
			presentation.unregisterControl(this);
		}
		presentation = screen;
		if (screen != null && id != null)
		{
			screen.registerControl(this);
		}
	}

	/**
	 * Registers this control with the renderer, which then draws it.
	 */
	public void attach(Renderer r)
	{
		drawer = r;
		boolean revived;
		synchronized (r)
		{
			// A removal requested earlier in this frame is cancelled, otherwise the renderer
			// would drop the item again at the end of the frame.
			revived = r.removals.remove(this);
		}
		stale = false;
		r.addItem(this);
		if (revived && this instanceof Listener)
		{
			// addItem skips an item it still holds, so the scheduler registration that
			// removeItem dropped is renewed here.
			Scheduler.getInstance().add((Listener) this);
		}
		attachedTo = r;
		sync();
	}

	public void detach(Renderer r)
	{
		// The renderer clears the area of a dirty dying item in its next frame, then drops it.
		markDirty();
		r.removeItem(this);
		if (attachedTo == r)
		{
			attachedTo = null;
		}
	}

	public void register(Renderer r)
	{
		attach(r);
	}

	public void unregister(Renderer r)
	{
		detach(r);
	}

	public void setRenderer(Renderer r)
	{
		drawer = r;
	}

	public void setDrawer(Renderer r)
	{
		drawer = r;
	}

	boolean isAttached()
	{
		return attachedTo != null;
	}

	public void setAttached(boolean managed)
	{
		layoutManaged = managed;
	}

	// ------------------------------------------------------------------ depth

	public int getDepth()
	{
		return layer;
	}

	public void setLayer(int layer)
	{
		this.layer = layer;
		depthChanged = true;
		if (attachedTo != null)
		{
			attachedTo.sortItems();
		}
		markDirty();
	}

	public boolean isDepthChanged()
	{
		return depthChanged;
	}

	public void setDepthChanged(boolean changed)
	{
		depthChanged = changed;
	}

	// ------------------------------------------------------------------ drawing

	/**
	 * Draws the current image (or content) attached to this control, limited to clip, the own
	 * bounds and the clip set by setClip. Without an image the control paints itself.
	 */
	public void draw(Graphics2D g, RegionData rd, Rectangle clip)
	{
		if (!isVisible)
		{
			wasVisible = false;
			dirty = false;
			return;
		}
		if (stale || !isShown())
		{
			// removed, or in a hidden container: its area was cleared, nothing is painted
			drawn = false;
			dirty = false;
			return;
		}
		validate();
		Rectangle bounds = getBounds();
		Rectangle area = clip == null ? bounds : clip.intersection(bounds);
		if (this.clip != null)
		{
			area = area.intersection(this.clip);
		}
		if (area.width > 0 && area.height > 0 && getAlpha() > 0f)
		{
			Drawable image = getContent();
			if (image != null)
			{
				Shape oldClip = g.getClip();
				Object oldHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing
						? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
				g.clipRect(area.x, area.y, area.width, area.height);
				try
				{
					image.draw(g, null, area);
				}
				finally
				{
					g.setClip(oldClip);
					if (oldHint != null)
					{
						g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
					}
				}
			}
			else
			{
				super.draw(g, null, area);
			}
			if (rd != null)
			{
				rd.addRegion(area);
			}
			drawn = true;
		}
		lastDrawRect = bounds;
		wasVisible = isVisible;
		dirty = false;
		needsRedraw = false;
		redrawn = false;
	}

	public boolean needsRedraw()
	{
		return dirty || needsRedraw;
	}

	public void setNeedsRedraw(boolean redraw)
	{
		needsRedraw = redraw;
		if (redraw)
		{
			markDirty();
		}
	}

	public void setNeedsLayout(boolean layout)
	{
		if (layout)
		{
			invalidateLayout();
		}
	}

	/**
	 * Attached and visible.
	 */
	public boolean needsRepaint()
	{
		return attachedTo != null && isVisible;
	}

	/**
	 * Marks the area for repaint; now renders at once.
	 */
	public void repaint(boolean now, boolean deep)
	{
		Rectangle b = getBounds();
		if (drawer != null)
		{
			drawer.addDirtyRect(b);
		}
		needsRedraw = true;
		if (now && drawer != null)
		{
			drawer.refresh();
		}
	}

	public void clearRedraw()
	{
		dirty = false;
		needsRedraw = false;
		redrawn = false;
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
		if (dirty)
		{
			markDirty();
		}
		else
		{
			// the renderer is done with it for this frame (also when it skipped drawing it)
			redrawn = false;
		}
	}

	public void setStale(boolean stale)
	{
		this.stale = stale;
	}

	public void setDrawn(boolean drawn)
	{
		this.drawn = drawn;
	}

	public void setRendered(boolean rendered)
	{
		wasVisible = rendered;
		markDirty();
	}

	/**
	 * Attached, shown and inside the scene bounds; or drawn in the last frame and since hidden or
	 * detached (dying): the renderer then clears its area once and skips drawing it.
	 */
	public boolean isOnScreen()
	{
		boolean live = attachedTo != null && isShown();
		boolean dying = drawn && (attachedTo != null || stale);
		if (!live && !dying)
		{
			return false;
		}
		return SceneManager.bounds == null || SceneManager.bounds.intersects(getBounds());
	}

	public boolean isDying()
	{
		return stale;
	}

	/**
	 * Whether the renderer must swap the rect lists because the graphic changes each round. The
	 * draw rect already covers the area painted in the last frame (see getDrawRect), so the
	 * lists need no swap.
	 */
	public boolean isAnimated()
	{
		return false;
	}

	/**
	 * Whether lower items may show through; images are not known to be opaque.
	 */
	public boolean isTransparent()
	{
		return true;
	}

	/**
	 * The area last painted together with the current bounds.
	 */
	public Rectangle getDrawRect()
	{
		Rectangle b = getBounds();
		return lastDrawRect == null ? b : lastDrawRect.union(b);
	}

	public Rectangle getDirtyBounds()
	{
		return getBounds();
	}

	public void setStatic(boolean isStatic)
	{
		isDynamic = !isStatic;
	}

	/**
	 * Re-synchronises cached geometry after a move, resize or attach.
	 */
	protected void sync()
	{
		invalidateLayout();
		updateBounds();
	}

	void geometryMoved()
	{
		sync();
	}

	public void setClip(Rectangle clip)
	{
		this.clip = clip;
		markDirty();
	}

	// ------------------------------------------------------------------ visibility and state

	public void setDisplayed(boolean displayed)
	{
		setVisible(displayed);
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		markDirty();
	}

	public boolean isFocusable()
	{
		return focusable;
	}

	public void setFocusable(boolean focusable)
	{
		this.focusable = focusable;
	}

	/**
	 * The highlight follows the focus. Fires onFocus / onUnFocus on a change.
	 */
	public void setFocused(boolean focus)
	{
		if (focused == focus)
		{
			return;
		}
		focused = focus;
		setHovered(focus);
		sendOwnEvent(null, focus ? "onFocus" : "onUnFocus");
	}

	public void setFocus(boolean focus)
	{
		setFocused(focus);
	}

	/**
	 * Drops the focus before another control takes it.
	 */
	public void releaseFocus(boolean fireEvent, boolean keepHighlight)
	{
		setFocused(false);
	}

	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * Highlight state; fires onSelection / onUnSelection on a change.
	 */
	public void setSelected(boolean select)
	{
		boolean changed = selected != select;
		setHovered(select);
		if (changed)
		{
			sendOwnEvent(null, select ? "onSelection" : "onUnSelection");
		}
	}

	public void setHighlighted(boolean highlight)
	{
		setHovered(highlight);
	}

	public void setHovered(boolean hover)
	{
		selected = hover;
		setDirty(true);
	}

	public void setPressed(boolean press)
	{
		pressed = press;
		setDirty(true);
	}

	public void setStates(boolean hover, boolean press)
	{
		selected = hover;
		pressed = press;
		setDirty(true);
	}

	public void setSelectedState(boolean press, boolean hover)
	{
		selected = hover;
		pressed = press;
		setDirty(true);
	}

	public void setSkin(boolean hover, boolean press)
	{
		setStates(hover, press);
	}

	/**
	 * State code: bit 0 selected, bit 2 pressed (0 normal, 5 selected and pressed).
	 */
	public void setState(int state)
	{
		setStates((state & 1) != 0, (state & 4) != 0);
	}

	public void refreshState(int state)
	{
		setState(state);
	}

	public boolean isActivated()
	{
		return pressed;
	}

	/**
	 * Active or not (the items of the page shown, the current choice...). The control stays
	 * dynamic either way: the old render path clears a changed static control without drawing it
	 * again, so a deactivated item would wipe what is drawn over its place.
	 */
	public void setActive(boolean active)
	{
		setDirty(true);
	}

	// ------------------------------------------------------------------ events

	/**
	 * Sends "&lt;id&gt;_&lt;evt&gt;(this, data)" to the controller of the screen.
	 */
	public void fireEvent(Object data, String evt)
	{
		sendOwnEvent(data, evt);
	}

	public void fire(Object data, String evt)
	{
		fireEvent(data, evt);
	}

	/**
	 * The control's own event, never forwarded to children.
	 */
	void sendOwnEvent(Object data, String evt)
	{
		if (presentation != null && id != null)
		{
			presentation.sendEvent(this, data, evt);
		}
	}

	// ------------------------------------------------------------------ position aliases

	public int getAbsoluteX()
	{
		return getX();
	}

	public int getPositionX()
	{
		return x;
	}

	public int getPositionY()
	{
		return y;
	}

	public int getLayoutX()
	{
		return x;
	}

	public int getTop()
	{
		return y;
	}

	public void setTop(int y)
	{
		setY(y);
	}

	/**
	 * The layout position inside the parent, without the own offset.
	 */
	public int getOffsetX()
	{
		return x;
	}

	public int getOffsetY()
	{
		return y;
	}

	public void setOffsetX(int ox)
	{
		setOffset(ox, offsetY);
	}

	public void setOffsetY(int oy)
	{
		setOffset(offsetX, oy);
	}

	public void moveBy(int dx, int dy)
	{
		shift(dx, dy);
	}

	public void move(int dx, int dy)
	{
		shift(dx, dy);
	}

	public void translate(int dx, int dy)
	{
		shift(dx, dy);
	}

	public void resizeBy(int dw, int dh)
	{
		setSize(width + dw, height + dh);
	}

	/**
	 * Absolute bounds of the image or content, else the own bounds.
	 */
	public Rectangle getContentBounds()
	{
		Drawable d = getContent();
		return d != null ? d.getBounds() : getBounds();
	}

	public Drawable getContent()
	{
		return content != null ? content : currentImage;
	}

	// ------------------------------------------------------------------ animatable value (alpha)

	public float getValue()
	{
		return getAlpha();
	}

	public void setValue(float value)
	{
		setAlpha(value);
	}

	public void shiftValue(float delta)
	{
		setAlpha(getAlpha() + delta);
	}
}
