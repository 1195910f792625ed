package app.ui.widget;

import java.awt.Rectangle;
import java.util.LinkedList;

/**
 * The renderer's record, per item, of the rectangles painted.
 */
public class RegionData
{
	/** painted this frame */
	public LinkedList currentRects = new LinkedList();
	public LinkedList previousRects = new LinkedList();
	/** queued for the copy to the screen */
	public LinkedList pendingRects = new LinkedList();

	/**
	 * Records a copy of the rectangle; empty rectangles are skipped.
	 */
	public void addRegion(Rectangle r)
	{
		if (r != null && r.width > 0 && r.height > 0)
		{
			currentRects.add(new Rectangle(r));
		}
	}

	public void add(Rectangle r)
	{
		addRegion(r);
	}
}
