package app.ui.widget;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * can be used to clear an area for transparency of lower layers
 * at the moment supports only a single rectangle
 *
 *
 */

public class AlphaImage extends Drawable
{
    protected AlphaComposite composite;

    public AlphaImage(int p_w, int p_h)
    {
        super(p_w, p_h);
        updateComposite();
        init();
    }

	public Object clone() throws java.lang.CloneNotSupportedException 
	{
		AlphaImage ai = (AlphaImage)super.clone();
		// Builds its own composite with the same rule and alpha, so the copy does not share it.
		ai.composite = AlphaComposite.getInstance(composite.getRule(), composite.getAlpha());
		return ai;
	}

	
    protected void updateComposite()
    {
        super.updateComposite();

        // Full alpha uses the shared Clear constant. Any other alpha builds a CLEAR composite with
        // that alpha.
        if (alpha == 1)
        {
            composite = AlphaComposite.Clear;
        }
        else
        {
            composite = AlphaComposite.getInstance(AlphaComposite.CLEAR, alpha);
        }
    }

    public void draw(Graphics2D g, RegionData p_regionMan, Rectangle p_clipRect)
    {
        Rectangle myBounds = super.getRect();

        // do not draw when only clipping and no intersection
        if ((p_clipRect != null) && !p_clipRect.intersects(myBounds))
        {
            return;
        }

        Rectangle intersect = null;

        // With a clip, only the overlap is cleared. For example, bounds (0,0,100,50) and clip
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

        Renderer.getInstance().clearGraphicsRect(g, intersect);

        if (p_regionMan != null)
        {
            // The cleared rectangle is reported so the region data covers it.
            p_regionMan.addRegion(intersect);
        }
    }

    public Rectangle getBounds()
    {
        return super.computeBounds(true);
    }
}
