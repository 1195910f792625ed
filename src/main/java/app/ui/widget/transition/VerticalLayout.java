/*
 * Stacks controls in a column in list order, centres each one horizontally, and centres the
 * focused control vertically in the bounds. layoutItem walks forward from the focused control and
 * places each control below the previous one plus itemSpacing. It then walks backward and places
 * the earlier controls above. Each placed control becomes opaque if its display bounds fit inside
 * the bounds, and transparent otherwise.
 */
package app.ui.widget.transition;

import app.ui.widget.Control;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * This is a vertical layout. You can customize the vertical padding via the
 * item spacing parameter. 
 * 
 */
public class VerticalLayout implements Layout {

    private int itemSpacing;
    private LinkedList items;

    /**
     * Creates a vertical layout.
     * @param itemSpacing the spacing between each item.
     */
    public VerticalLayout(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        items = new LinkedList();
    }


    private void updateVisibility(Rectangle bounds, Control item) {
        // A control that only partly overlaps the bounds counts as outside and is hidden.
        if (!bounds.contains(item.getDisplayBounds())) {
            item.setAlpha(0.0f);
        } else {
            item.setAlpha(1.0f);
        }
    }

    public void layoutItem(Rectangle bounds, Control widget) {
        int index = 0;
        int startheight = 0;
        // With a null widget the index and start are 0, so the whole list is stacked downward from
        // the top.
        if (widget != null) {
            // positions the centered widget
            widget.setY(bounds.height / 2 - widget.getHeight() / 2);
            // The widget must be in the list: an index of -1 makes listIterator throw
            // IndexOutOfBoundsException.
            index = items.indexOf(widget);
            startheight = widget.getLayoutY();
        }
        int currentY = startheight;
        ListIterator li = items.listIterator(index);
        // Both iterators start at the focused index. li returns the focused control and those
        // after it, and li2.previous returns only the earlier ones.
        ListIterator li2 = items.listIterator(index);
        while (li.hasNext()) {
            Control c = (Control) li.next();
            // aligns the element horizontally:
            c.setX((bounds.width - c.getWidth()) / 2);
            if (c != widget) {
                c.setY(currentY);
            }
            // Example: start 200, focused height 80 and spacing 10 put the next control at 290.
            currentY += (c.getHeight() + itemSpacing);
            updateVisibility(bounds, c);
        }
        currentY = startheight;
        while (li2.hasPrevious()) {
            Control c = (Control) li2.previous();
            // The offset is subtracted before placing, so a control 60 high lands at 200 − 70 =
            // 130 and ends 10 above the start.
            currentY -= (c.getHeight() + itemSpacing);
            c.setY(currentY);
            c.setX((bounds.width - c.getWidth()) / 2);
            updateVisibility(bounds, c);
        }
    }


    public void removeItem(Control item) {
         items.remove(item);
    }


    public void insertAfter(Control item, Control newItem) {
           // A null or absent item gives -1, so the new item is inserted at the front.
           int index = items.indexOf(item);
            items.add(index + 1, newItem);
    }

    public void addItem(Control item) {
        items.add(item);
    }


    public List getItems() {
        return items;
    }


    public void focusItem(Rectangle r, Control c) {
        // An empty list is skipped.
        if (items.size() > 0) {
                layoutItem(r, c);
        }
    }
}
