package app.ui.widget.transition;

import app.ui.widget.Control;
import java.awt.Rectangle;
import java.util.List;

/**
 * Interface to encapsulate the layout functionality.
 */
public interface Layout {

    /**
     * Layout item to be displayed within the given area.
     * This generally looks at the offset position set for the drawable
     * position the drawable within the area.  if item is null, treat item
     * as if it is not to be layed out.
     * @param area area to layout and display in
     * @param item item to be layed out
     *
     */
    public void layoutItem(Rectangle area, Control item);

    /**
     * Remove item from layout.
     * NOTE: Removing an item does not stop transitions and this should not be
     * called while a transition is in progress on the item.
     * @param item
     */
    public void removeItem(Control item);

    /**
     * Insert the item after the given existing Item.
     * @param existingItem
     * @param item
     */
    public void insertAfter(Control existingItem, Control item);

    /**
     * Add the item to the end of the layout.
     * @param item
     */
    public void addItem(Control item);

    /**
     * Get all the items being layed out.
     * @return list of item displayed in the layout.
     */
    public List getItems();

    /**
     * Layout the items to highlight the given item.
     * @param area
     * @param focusItem
     */
    public void focusItem(Rectangle area, Control focusItem);
}
