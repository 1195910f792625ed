package app.ui.widget.transition;

import app.ui.widget.Control;
import app.ui.widget.Drawable;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Class to display Controls within the Layout in the center.
 * Items are rendered over the top of the previous items
 */
public class CenterLayout implements Layout {

    private LinkedList items;
    private boolean centered = false;

    /**
     * Create a new CenterLayout
     * @param center if true, items are centered within the area
     */
    public CenterLayout(boolean center) {
        items = new LinkedList();
        this.centered = center;
    }

    /**
     * Apply layout to given item
     * @param area used for bounds of display
     * @param item item to be layed out
     */
    public void layoutItem(Rectangle area, Control item) {
        // Centering uses only the area's size, not area.x or area.y. Example: area 200 wide and
        // item 50 wide give x 75. Without centering, positions are left as they are.
        if (item!=null && centered) {
            item.setX((area.width-item.getWidth())/2);
            item.setY((area.height-item.getHeight())/2);
        }
    }

    public void removeItem(Control item) {
        items.remove(item);
    }

    public void insertAfter(Control existingItem, Control item) {
        int index = items.indexOf(existingItem);
        // If existingItem is not in the list, indexOf gives -1 and the item goes to the front.
        items.add(index+1, item);
    }

    public void addItem(Control item) {
        items.add(item);
    }

    public List getItems() {
        return items;
    }

    /**
     * Shows only the given item: it gets full alpha and every other item becomes fully
     * transparent.
     */
    public void focusItem(Rectangle area, Control item) {
        layoutItem(area,item);
        Iterator i = items.iterator();
        Drawable d;
        item.setAlpha(1.0f);
        while (i.hasNext()) {
            d = (Control)i.next();
            if (!d.equals(item)) {
                d.setAlpha(0.0f);
            }
        }
    }
}
