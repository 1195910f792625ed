package app.ui.widget;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * fills its area with a single color. Can be used to clear area when sitting at the
 * bottom layer at the moment supports only a single rectangle
 *
 *
 */

public class ColorImage extends Drawable
{
    protected Color          color;
    protected AlphaComposite composite;

    public ColorImage(int w, int h, String str_color)
    {
        super(w, h);
        updateComposite();
        init();
        // Color.decode accepts hex forms such as "#RRGGBB" and returns an opaque color. A
        // malformed string throws NumberFormatException.
        color = Color.decode(str_color);
    }

    public Object clone() throws java.lang.CloneNotSupportedException 
	{
		ColorImage wrp_ci = (ColorImage)super.clone();
		wrp_ci.composite = AlphaComposite.getInstance(composite.getRule(), composite.getAlpha());
		// The copy keeps the alpha channel. Colors from decode always have alpha 255.
		wrp_ci.color = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
		
		return wrp_ci;
	}

    public ColorImage(int w, int h, Color color)
    {
        super(w, h);
        updateComposite();
        init();
        this.color = color;
    }

    protected void updateComposite()
    {
        super.updateComposite();

        // Full alpha uses Src, which overwrites the destination pixels including their alpha. A
        // lower alpha, such as 0.5, uses SRC_OVER and blends with what lies below.
        if (alpha == 1)
        {
            composite = AlphaComposite.Src;
        }
        else
        {
            composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    alpha);
        }
    }

    public void draw(Graphics2D g, RegionData p_regionMan,
            Rectangle p_clipRect)
    {
        Rectangle myBounds = super.getRect();

        // do not draw when only clipping and no intersection
        if ((p_clipRect != null) && !p_clipRect.intersects(myBounds))
        {
            return;
        }

        // set draw mode
        g.setComposite(composite);

        Rectangle intersect = null;

        // With a clip, only the overlap is filled. For example, bounds (0,0,100,50) and clip
        // (80,0,40,40) give (80,0,20,40).
        if (p_clipRect != null)
        {
            // use intersection with clip area
            intersect = p_clipRect.intersection(myBounds);
        }
        else
        {
            // use all bounds
            intersect = myBounds;
        }

        // fill the rectangle
        g.setColor(color);
        g.fillRect(intersect.x, intersect.y, intersect.width, intersect.height);

        if (p_regionMan != null)
        {
            p_regionMan.addRegion(intersect);
        }
    }

    public Rectangle getBounds()
    {
        return super.computeBounds(true);
    }

}
