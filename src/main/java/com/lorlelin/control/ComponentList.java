/*
 * Keeps an ordered LinkedList of Control items for a Layout; getItems returns that same list, so
 * changes made through it are seen here.
 */
package com.lorlelin.control;

import app.ui.widget.Control;
import app.ui.widget.transition.Layout;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

public class ComponentList implements Layout {
    protected final int designWidth = 1720;
    protected final int margin = 100;

    // this has items in it

    protected LinkedList items;

    protected List otherItems;

    protected Control focusedItem;
    protected Control selector;

    protected int selectedIndex = -1;

    public ComponentList() {
        items = new LinkedList();
    }

    public void layoutItem(Rectangle bounds, Control item) {
    }

    public void removeItem(Control c) {
        items.remove(c);
    }

    /**
     * If ref is absent, indexOf returns -1 and c is inserted at index 0, the front of the list.
     */
    public void insertAfter(Control ref, Control c) {
        int index = items.indexOf(ref);

        items.add(index + 1, c);
    }

    public void addItem(Control c) {
        items.add(c);
    }

    public void focusItem(Rectangle bounds, Control c) {
    }

    public List getItems() {
        return items;
    }
}
