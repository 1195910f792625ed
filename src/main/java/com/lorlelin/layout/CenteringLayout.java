/*
 * Keeps an ordered list of controls and, on focus, makes only the focused one opaque, optionally
 * centring it in the given bounds.
 */
package com.lorlelin.layout;

import app.ui.widget.Control;
import app.ui.widget.Drawable;
import app.ui.widget.transition.Layout;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Layout that optionally centers an item in the given bounds and shows only the focused item.
 */
public class CenteringLayout implements Layout {

     private LinkedList items;
     private boolean centered = false;

     public CenteringLayout(boolean centered) {
          items = new LinkedList();
          this.centered = centered;
     }

     /**
      * Centres only when constructed with centered set to true. Example: bounds 600×400 and a
      * 200×100 control give relative position (200, 150).
      */
     public void layoutItem(Rectangle dirty, Control except) {
          if (null == except) {
               return;
          }
          if (!this.centered) {
               return;
          }
          // align everything from here
          except.setRelativeX((dirty.width - except.getWidth()) / 2);
          except.setRelativeY((dirty.height - except.getHeight()) / 2);

     }

     public void removeItem(Control control) {
          items.remove(control);
     }

     /**
      * Inserts the second argument right after the first; if the first is not listed, indexOf
      * gives -1 and the second goes to the front.
      */
     public void insertAfter(Control newControl, Control control) {
          int indexOf = items.indexOf(newControl);
          items.add(indexOf + 1, control);

     }

     public void addItem(Control control) {

          items.add(control);
     }

     public List getItems() {

          return items;
     }

     public void focusItem(Rectangle dirty, Control control) {
          layoutItem(dirty, control);
          // focusing, hide everything but the focused item
          Iterator iter = items.iterator();
          // The focused control is made opaque even if it is not in the list.
          control.setOpacity(1.0F);
          while (iter.hasNext()) {
               Drawable item = (Control) iter.next();
               if (item.equals(control)) continue;
               item.setOpacity(0.0F);
          }

     }

}
