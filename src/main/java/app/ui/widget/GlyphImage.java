package app.ui.widget;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Shows one cell of an image: the region (sourceX, sourceY, width, height) of an atlas or a whole
 * bitmap. Used for the glyphs of a GlyphFont and for the UI images of the resource tables. Clones
 * share the AWT image. A null image is a blank placeholder that draws nothing.
 */
public class GlyphImage extends ImageControl
{
	protected Image image;
	protected int sourceX;
	protected int sourceY;
	/** true when this item owns the image and may flush it on dispose */
	protected boolean ownsImage;

	public GlyphImage(String id, Image image, int sourceX, int sourceY, int width, int height, boolean ownsImage)
	{
		super(id, width, height);
		this.image = image;
		this.sourceX = sourceX;
		this.sourceY = sourceY;
		this.width = width;
		this.height = height;
		this.contentWidth = width;
		this.contentHeight = height;
		this.ownsImage = ownsImage;
	}

	public Image getImage()
	{
		return image;
	}

	public Object clone() throws CloneNotSupportedException
	{
		// Shallow: the copy shares the AWT image. Only the original may own (flush) it.
		GlyphImage copy = (GlyphImage) super.clone();
		copy.ownsImage = false;
		return copy;
	}

	/**
	 * Drops the image. A shared atlas (every glyph clone shares it) is not flushed; an owned
	 * image is.
	 */
	public void dispose()
	{
		if (ownsImage && image != null)
		{
			image.flush();
		}
		image = null;
	}

	/**
	 * Draws the cell at the current absolute position. The alpha composite is set by draw.
	 */
	public void paint(Graphics2D g, RegionData region, Rectangle clip)
	{
		int w = width;
		int h = height;
		if (image == null || w <= 0 || h <= 0)
		{
			return;
		}
		Rectangle area = new Rectangle(getX(), getY(), w, h);
		if (clip != null)
		{
			if (!clip.intersects(area))
			{
				return;
			}
			area = clip.intersection(area);
		}

		Shape oldClip = g.getClip();
		g.clipRect(area.x, area.y, area.width, area.height);
		int dx = getX();
		int dy = getY();
		g.drawImage(image, dx, dy, dx + w, dy + h, sourceX, sourceY, sourceX + w, sourceY + h, null);
		g.setClip(oldClip);

		if (region != null)
		{
			region.addRegion(area);
		}
	}
}
