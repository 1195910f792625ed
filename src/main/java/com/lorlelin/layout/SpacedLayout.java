/*
 * Arranges a list of controls in one horizontal row with a fixed gap, anchored on a given item,
 * and shows only those lying fully inside the given bounds. focusItem puts the focused item at
 * relative X 0, lays the row out around it, then shifts the whole row so its visible part is
 * centred in the bounds.
 */
package com.lorlelin.layout;

import app.ui.widget.Control;
import app.ui.widget.Drawable;
import app.ui.widget.transition.Layout;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class SpacedLayout implements Layout {

     private int itemSpacing;
     private LinkedList items;

     public SpacedLayout(int itemSpacing) {
          this.itemSpacing = itemSpacing;
          this.items = new LinkedList();
     }

     /**
      * Partly clipped items are hidden as well as those fully outside.
      */
     private void updateVisibility(Rectangle dirty, Control control) {
          if (!dirty.contains(control.getBounds())) control.setOpacity(0.0F);
          else
               control.setOpacity(1.0F);
     }

     /**
      * The anchor keeps its X, later items follow to its right and earlier ones to its left.
      * Example: gap 10, anchor at 0 and 100 wide: the next item, 50 wide, lands at 110; the one
      * before, 80 wide, at -90. A null anchor lays out from index 0 at X 0; an unlisted anchor
      * gives index -1, which listIterator rejects with IndexOutOfBoundsException.
      */
     public void layoutItem(Rectangle dirty, Control firstItem) {
          int x = 0;
          int firstx = 0;
          int firstIndex = 0;
          if (firstItem != null) {
               firstIndex = items.indexOf(firstItem);
               firstx = firstItem.getRelativeX();
               x = firstx;
          }
          ListIterator iter1 = items.listIterator(firstIndex);
          ListIterator iter2 = items.listIterator(firstIndex);

          // go forward
          while (iter1.hasNext()) {
               Control curControl = (Control) iter1.next();
               if (curControl != firstItem) curControl.setRelativeX(x);
               x += curControl.getWidth() + itemSpacing;
               updateVisibility(dirty, curControl);
          }

          // go backward
          x = firstx;
          while (iter2.hasPrevious()) {
               Control curControl = (Control) iter2.previous();
               x -= curControl.getWidth() + itemSpacing;
               curControl.setRelativeX(x);
               updateVisibility(dirty, curControl);
          }
     }

     public void removeItem(Control control) {
          this.items.remove(control);
     }

     /**
      * Places control right after newControl, or at the front if newControl is absent.
      */
     public void insertAfter(Control newControl, Control control) {
          int indexOf = this.items.indexOf(newControl);
          this.items.add(indexOf + 1, control);

     }

     public void addItem(Control control) {
          this.items.add(control);
     }

     public List getItems() {
          return this.items;
     }

     public void focusItem(Rectangle dirty, Control control) {
          if (items.size() > 0) {
               control.setRelativeX(0);
               layoutItem(dirty, control);
               // Span of the opaque items; if none is opaque, both stay 0.
               int minx = 0, maxx = 0;
               Iterator itor = items.iterator();
               boolean first = true;
               while (itor.hasNext()) {
                    Drawable drawable = (Control) (itor.next());
                    if (drawable.getOpacity() > 0) {
                         if (first) {
                              first = false;
                              minx = drawable.getX();
                              maxx = drawable.getX() + drawable.getWidth();
                         } else {
                              if (drawable.getX() < minx) {
                                   minx = drawable.getX();
                              }
                              int newMax = drawable.getX() + drawable.getWidth();
                              if (newMax > maxx) {
                                   maxx = newMax;
                              }
                         }
                    }
               }
               // shift all items so the visible ones are centered
               int diffx = dirty.x + (dirty.width - (maxx - minx)) / 2 - minx;

               // Example: bounds x 0 and width 600 with a visible span from 100 to 400 give diffx
               // = 0 + (600 - 300) / 2 - 100 = 50, moving every item, visible or not, 50 pixels
               // right.
               itor = items.iterator();
               while (itor.hasNext()) {
                    Control pgControl = (Control) (itor.next());
                    pgControl.moveBy(diffx, 0);
               }

          }
     }
}
