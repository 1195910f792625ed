package com.lorlelin.layout;

import app.ui.widget.Control;
import app.ui.widget.Drawable;
import app.ui.widget.transition.Layout;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * This is a simple horizontal widget layouter. The <code>Widget</code>s are layouted in the order they are added to
 * this layout.
 */
public class HorizontalLayout implements Layout {

  /**
   * The spacing between the items.
   */
  private int itemSpacing;

  /**
   * The linked list holds all items in a certain preset order.
   */
  private LinkedList items;

  /**
   * this is a linked list which keeps references to all currently present items in a certain preset order.
   */
  private LinkedList visibleItems;

  /**
   * an arraylist which keeps references to all currently present items in a certain preset order.
   */
  private ArrayList visibleList;

  /**
   * Returns a reference to the linked list which keeps references to all currently present items in a certain preset
   * order.
   *
   * @return a reference to the linked list which keeps references to all currently present items in a certain preset
   *         order
   */
  public LinkedList getVisibleItems() {
    return visibleItems;
  }

  /**
   * Sets the linked list which keeps references to all currently present items in a certain preset order.
   *
   * @param visibleItems
   *           the linked list which keeps references to all currently present items in a certain preset order
   */
  public void setVisibleItems(LinkedList visibleItems) {
    this.visibleItems = visibleItems;
  }

  /**
   * Sets the ArrayList which keeps references to all currently present items in a certain preset order.
   *
   * @param visibleList
   *           an ArrayList which keeps references to all currently present items in a certain preset order
   */
  public void setVisibleList(ArrayList visibleList) {
    this.visibleList = visibleList;
  }

  /**
   * Returns a reference to the arraylist which keeps references to all currently present items in a certain preset
   * order.
   *
   * @return a reference to the arraylist which keeps references to all currently present items in a certain preset
   *         order
   */
  public ArrayList getVisibleList() {
    return visibleList;
  }

  /**
   * Creates a new instance
   *
   * @param itemSpacing
   *           the spacing between the items
   */
  public HorizontalLayout(int itemSpacing) {
    super();

    this.itemSpacing = itemSpacing;
    this.items = new LinkedList();
    this.visibleItems = new LinkedList();
    this.visibleList = new ArrayList();
  }

  /**
   * An item is opaque only when its bounds lie fully inside the clip. Both visible collections are
   * updated together and never get duplicates.
   */
  private void updateVisibility(Rectangle clipRect, Control item) {
    if (!clipRect.contains(item.getBounds())) {
      item.setOpacity(0.0f);
      // remove item reference from current visible item list if existing
      if (visibleItems.contains(item)) {
        visibleItems.remove(item);
      }
      // remove item reference from current visible item list if existing
      if (visibleList.contains(item)) {
        visibleList.remove(item);
      }
    }
    else {
      item.setOpacity(1.0f);
      // update current visible list
      if (!visibleItems.contains(item)) {
        visibleItems.add(item);
      }
      // update current visible list
      if (!visibleList.contains(item)) {
        visibleList.add(item);
      }
    }
  }

  /**
   * Items are repositioned only when they fit. Example: widths 100 and 100, spacing 20, clip width
   * 400 give a total of 220, so x = 90 and 210. x starts at 0, not clipRect.x. When the items do
   * not fit, nothing is moved.
   */
  public void centerItems(Rectangle clipRect, ArrayList items) {
    int x = 0;
    int clipRectWidth = clipRect.width;
    int totalWidth = 0;
    int totalItemsWidth = 0;
    for (int i = 0; i < items.size(); i++) {
      Drawable item = (Control)items.get(i);
      totalWidth += item.getWidth();
      totalItemsWidth += item.getWidth();
      if (i != (items.size() - 1)) {
        totalWidth += itemSpacing;
      }
    }
    if (totalWidth <= clipRectWidth) {
      // center items
      x = (clipRectWidth - totalWidth) / 2;
      for (int i = 0; i < items.size(); i++) {
        Drawable item = (Control)items.get(i);
        item.setPositionX(x);
        x += item.getWidth() + itemSpacing;
      }
    }
  }

  /**
   * @see app.ui.widget.transition.Layout#layoutItem(java.awt.Rectangle, app.ui.widget.Control)
   */
  public void layoutItem(Rectangle clipRect, Control focus) {

    // focus must be null or in items, because indexOf gives -1 and listIterator(-1) throws
    // IndexOutOfBoundsException. The forward pass starts at focus and the backward pass at the
    // item before it.
    ListIterator forward;
    ListIterator backward;

    if (focus == null) {
      forward = items.listIterator(0);
      backward = items.listIterator(0);
    }
    else {
      int index = items.indexOf(focus);
      forward = items.listIterator(index);
      backward = items.listIterator(index);
    }

    int x = focus != null ? focus.getPositionX() : 0;

    while (forward.hasNext()) {
      Control item = (Control)forward.next();
      // center the item
      item.setPositionY((clipRect.height - item.getHeight()) / 2);

      // focus keeps its current x and anchors the layout. With a null focus, items start at 0 and
      // the backward pass visits nothing.
      if (item != focus) {
        item.setPositionX(x);
      }

      x += item.getWidth() + itemSpacing;
      updateVisibility(clipRect, item);
    }

    x = focus != null ? focus.getPositionX() : 0;
    while (backward.hasPrevious()) {
      Control item = (Control)backward.previous();

      // Stepping back before placing makes each item end one spacing before the next item's x.
      x -= (item.getWidth() + itemSpacing);
      item.setPositionX(x);
      // center the item
      item.setPositionY((clipRect.height - item.getHeight()) / 2);

      updateVisibility(clipRect, item);
    }
  }

  /**
   * @see app.ui.widget.transition.Layout#removeItem(app.ui.widget.Control)
   */
  public void removeItem(Control item) {
    items.remove(item);
  }

  /**
   * Inserts an item after a specified position.
   *
   * @param after
   *           the predessor item
   * @param item
   *           the item
   */
  public void insertAfter(Control after, Control item) {
    // If after is not in the list, indexOf gives -1 and the item is inserted at the front.
    int index = items.indexOf(after);
    items.add(index + 1, item);
  }

  /**
   * @see app.ui.widget.transition.Layout#addItem(app.ui.widget.Control)
   */
  public void addItem(Control item) {
    items.add(item);
  }

  /**
   * @see app.ui.widget.transition.Layout#getItems()
   */
  public List getItems() {
    return items;
  }

  /**
   * item is put at 0 and laid out, then all items are translated so the opaque span is centred.
   * Example: clip x 0, width 1000, span 0..600 gives byX = 200.
   */
  public void focusItem(Rectangle clipRect, Control item) {
    if (items.size() > 0) {
      item.setPositionX(0);
      layoutItem(clipRect, item);
      // center items
      // see how many items are visible
      int x1 = 0;
      int x2 = 0;
      boolean firstItem = true;
      Iterator it = items.iterator();
      while (it.hasNext()) {
        Drawable currentItem = (Control)it.next();
        if (currentItem.getOpacity() > 0) {
          if (firstItem) {
            firstItem = false;
            x1 = currentItem.getX();
            x2 = currentItem.getX() + currentItem.getWidth();
          }
          else {
            if (currentItem.getX() < x1) {
              x1 = currentItem.getX();
            }
            int r = currentItem.getX() + currentItem.getWidth();
            if (r > x2) {
              x2 = r;
            }
          }
        }
      }

      int byX = clipRect.x + (clipRect.width - (x2 - x1)) / 2 - x1;

      // move all items by this x offset
      it = items.iterator();
      while (it.hasNext()) {
        Control currentItem = (Control)it.next();
        currentItem.translate(byX, 0);
      }

    }
  }

  public int getItemSpacing() {
    return itemSpacing;
  }

}
