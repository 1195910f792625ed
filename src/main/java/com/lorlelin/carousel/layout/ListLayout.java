/*
 * Lays out a list of controls as one vertical column inside a rectangle, centred horizontally, and
 * shows only the controls that fit wholly inside it. The public layoutItem stacks items downward
 * from the selected one and upward from the one before it. It passes each item to the private
 * layoutItem, which sets its opacity, collects the visible ones and updates the first and last
 * out-of-view flags. centerVertically then restacks the visible items in the middle of the
 * rectangle. The flags and the visible count keep the result of the latest layout for callers to
 * read.
 */
package com.lorlelin.carousel.layout;

import app.ui.widget.Control;
import app.ui.widget.transition.Layout;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ListLayout implements Layout {
    private int itemSpacing;
    private LinkedList items;

    // vars for keeping state.
    private boolean firstOutOfView;
    /**
     * Set or cleared only when the first or last item goes through the private layoutItem;
     * otherwise they keep their earlier value.
     */
    private boolean lastOutOfView;
    private int visibleCount;

    public ListLayout(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        items = new LinkedList();
    }

    /**
     * A control counts as visible only when its whole bounds lie inside rect; a partly covered
     * control gets opacity 0.
     */
    private void layoutItem(Rectangle rect, Control ui, LinkedList visibleItems) {
        int ui_index = items.indexOf(ui);
        if (!rect.contains(ui.getBounds())) {
            if (ui_index == 0) {
                firstOutOfView = true;
            }
            if (items.indexOf(ui) == items.size() - 1) {
                lastOutOfView = true;
            }
            ui.setOpacity(0);
        } else {
            if (ui_index == 0) {
                firstOutOfView = false;
            }
            if (ui_index == items.size() - 1) {
                lastOutOfView = false;
            }

            ui.setOpacity(1);
            visibleItems.add(ui);
        }
    }

    public void layoutItem(Rectangle rect, Control selectedUI) {
        int itemIndex = 0;
        int selectedItemY = 0;

        LinkedList visibleItems = new LinkedList();

        if (selectedUI != null) {
            // selectedUI must be in items or be null, because indexOf gives -1 otherwise and
            // listIterator(-1) throws.
            itemIndex = items.indexOf(selectedUI);
            selectedUI.setTop(itemSpacing);
            selectedItemY = selectedUI.getTop();
        }

        // Both iterators start at the selected index, so the forward walk covers the selected item
        // and those after it, and the backward walk covers only those before it.
        ListIterator listForward = items.listIterator(itemIndex);
        ListIterator listBackward = items.listIterator(itemIndex);

        int y = selectedItemY;
        while (listForward.hasNext()) {
            Control ui = (Control) listForward.next();
            ui.setLeft((rect.width - ui.getWidth()) / 2);

            if (ui != selectedUI) {
                ui.setTop(y);
            }
            y += ui.getHeight() + itemSpacing;

            layoutItem(rect, ui, visibleItems);
        }

        y = selectedItemY;
        // y moves up by each item's height plus spacing before that item is placed, so each
        // earlier item ends just above the one after it.
        while (listBackward.hasPrevious()) {
            Control ui = (Control) listBackward.previous();
            y -= ui.getHeight() + itemSpacing;

            ui.setTop(y);
            ui.setLeft((rect.width - ui.getWidth()) / 2);

            layoutItem(rect, ui, visibleItems);
        }




        visibleCount = visibleItems.size();



        // visibleItems holds the forward-walk items first, then the backward-walk items from
        // nearest to farthest, and centerVertically stacks them in that order.
        centerVertically(rect, visibleItems);
    }

    /**
     * Example: with rect.height 300, spacing 10 and heights 100 and 60, totalHeight is 170, so the
     * first top is 65 and the second is 175.
     */
    public void centerVertically(Rectangle rect, List visibleItems) {
        int totalHeight = 0;
        int visibleCount = visibleItems.size();

        for (int i = 0; i < visibleCount; i++) {
            totalHeight += ((Control) visibleItems.get(i)).getHeight();
            if (i != visibleCount - 1) {
                totalHeight += itemSpacing;
            }
        }

        int y = (rect.height - totalHeight) / 2;

        for (int i = 0; i < visibleCount; i++) {
            Control ui = (Control) visibleItems.get(i);
            ui.setTop(y);
            y += ui.getHeight() + itemSpacing;
        }
    }

    public void removeItem(Control item) {
        items.remove(item);
    }

    public void insertAfter(Control insertAfterThis, Control juxtaposedComponent) {
        // If insertAfterThis is absent, indexOf gives -1 and the new control goes to the front.
        int itemIndex = items.indexOf(insertAfterThis);
        items.add(itemIndex + 1, juxtaposedComponent);
    }

    public void addItem(Control item) {
        items.add(item);
    }

    public List getItems() {
        return items;
    }

    public void focusItem(Rectangle rect, Control selectedUI) {
        // An empty list skips layout, so the flags and the visible count stay unchanged.
        if (items.size() > 0) {
            layoutItem(rect, selectedUI);
        }
    }

    public boolean isFirstOutOfView() {
        return firstOutOfView;
    }

    public boolean isLastOutOfView() {
        return lastOutOfView;
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public int getVisibleCount() {
        return visibleCount;
    }
}
