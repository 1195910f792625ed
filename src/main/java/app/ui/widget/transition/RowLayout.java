package app.ui.widget.transition;

import app.ui.widget.Control;
import app.ui.widget.Drawable;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Class to display Controls within the Layout.
 * The items are rendered in a horizontal row.  Items outside the area are
 * displayed with 0% alpha.
 */
public class RowLayout implements Layout {

    private int itemSpacing;
    private LinkedList items;

    /**
     * Create a new RowLayout.
     * @param itemSpacing number of pixel between items
     */
    public RowLayout(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        this.items = new LinkedList();
    }
    
    private void updateAlpha(Rectangle area, Control item) {
        // Only items lying entirely inside the area stay visible; a partly clipped item becomes
        // transparent.
        if (!area.contains(item.getBounds())) {
            item.setAlpha(0.0f);
        } else {
            item.setAlpha(1.0f);
        }
    }

    /**
     * Apply layout to given item
     * @param area used for bounds of display
     * @param item item to be laid out
     */
    public void layoutItem(Rectangle area, Control item) {
        // Items from the given item onward are placed left to right from its offset x, and the
        // given item keeps its own x. Earlier items are placed right to left before that offset. A
        // null item lays out the whole list from x 0.
        int startIndex = 0;
        int x = 0;

        if (item != null) {
            startIndex = items.indexOf(item);
            x = item.getOffsetX();
        }
        ListIterator i = items.listIterator(startIndex);
        ListIterator j = items.listIterator(startIndex);
        

        while (i.hasNext()) {
            Control current = (Control)i.next();
            // Vertical centering uses only the area's height.
            current.setY((area.height-current.getHeight())/2);
            if (current!=item) {
                current.setX(x);
            }
            // Example: offset 0, widths 100 and 80, spacing 10. The next item goes to x 110.
            x+=current.getWidth()+itemSpacing;
            updateAlpha(area,current);
        }

        x = 0;
        if (item != null) {
            x = item.getOffsetX();
        }
        // Example: offset 0, a preceding item 100 wide, spacing 10. It lands at x -110.
        while (j.hasPrevious()) {
            Control previous = (Control)j.previous();
            x-=previous.getWidth()+itemSpacing;
            previous.setX(x);
            previous.setY((area.height-previous.getHeight())/2);
            updateAlpha(area,previous);
        }
    }

    public void removeItem(Control item) {
        items.remove(item);
    }

    public void insertAfter(Control existingItem, Control item) {
        int index = items.indexOf(existingItem);
        items.add(index+1, item);
    }

    public void addItem(Control item) {
        items.add(item);
    }

    public List getItems() {
        return items;
    }

    /**
     * Center the RowLayout on the given item.
     * @param area
     * @param focusItem
     */
    public void focusItem(Rectangle area, Control focusItem) {
        if (items.size()>0) {
            // The focused item is placed at x 0 first, so the other positions are measured from it
            // before centering.
            focusItem.setX(0);
            layoutItem(area,focusItem);
            Iterator i = items.iterator();
            Drawable d;
            int minx = 0;
            int maxx = 0;
            boolean first = true;
            while (i.hasNext()) {
                d = (Control)i.next();
                if (d.getAlpha()>0.0f) { //dont take into account totally transparent objects
                    if (first) {
                        first = false;
                        minx = d.getX();
                        maxx = d.getX()+d.getWidth();
                    } else {
                        if (d.getX()<minx) {
                            minx = d.getX();
                        }
                        if ((d.getX()+d.getWidth())>maxx) {
                            maxx = d.getX()+d.getWidth();
                        }
                    }                            
                }
            }
            // This shift centers the span of visible items. Example: area x 0, width 300, span
            // 0..200: delta = 0 + 50 - 0 = 50. With no visible item the span is 0..0.
            int delta = area.x+(area.width-(maxx-minx))/2-minx;
            i = items.iterator();
            while (i.hasNext()) {
                ((Control)i.next()).setOffset(delta,0);
            }
        }
    }

}
