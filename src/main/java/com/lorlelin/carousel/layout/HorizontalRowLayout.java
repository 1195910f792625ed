package com.lorlelin.carousel.layout;

import app.ui.widget.Drawable;
import app.ui.widget.Control;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.Layout;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * HorizontalRowLayout keeps items aligned in a horizontal row. Widgets are placed next to each other starting from the most recently focused widgets.
 *
 * The layout maintains a list of widgets, which can be modified by adding, removing, or inserting new items.
 */
public class HorizontalRowLayout implements Layout {


   private int itemSpacing;

   // list of control items to layout
   private LinkedList items;

   /**
    * Static, so every instance shares these maps. focusItem fills smallSelectors and keys each
    * entry by the text before "smallSelector", minus one more character.
    */
   private static HashMap sharedRegistry = new HashMap(4);
   private static HashMap smallSelectors = new HashMap(4);

   /**
    * Get The space between items
    */
   public int getItemSpacing() {
      return itemSpacing;
   }

   /**
    * Creates the layout with the given space between items.
    */
   public HorizontalRowLayout(int itemSpacing) {
      this.itemSpacing = itemSpacing;
      items = new LinkedList();
   }

   /**
    * Only the top-left point is tested. An item whose left edge is inside bounds stays opaque even
    * if it runs past the right side.
    */
   private void fadeIfOutside(Rectangle bounds, Control item){
      if ((bounds.contains(item.getLocation()))==false)
      {
         item.setAlpha(0);
      }
      else
      {
         item.setAlpha(1);
      }

   }

   /**
    * Places items rightwards from fromItem, which keeps its left, then leftwards from the item
    * before it. A null fromItem starts at index 0 and x 0. A fromItem not in the list gives index
    * -1, and listIterator throws.
    */
   public void layoutItem(Rectangle bounds, Control fromItem) {
      int itemIndex = 0;
      int itemX = 0;

      if (fromItem != null) {
         itemIndex = items.indexOf(fromItem);
         itemX = fromItem.getLeft();
      }

      // Both cursors start together: next() returns fromItem first and previous() returns the item
      // before it, so fromItem is handled once.
      ListIterator ii1 = items.listIterator(itemIndex);
      ListIterator ii2 = items.listIterator(itemIndex);

      int tx = itemX;
      while (ii1.hasNext()){

         Control c = (Control)ii1.next();

         // Items that are not SkinnedWidget take no space and keep their position and alpha.
         if (c instanceof SkinnedWidget) {
            // position the widget
            c.setTop((bounds.height-c.getHeight())/2);
            if (c != fromItem) {
               c.setLeft(tx);
            }
            tx += c.getWidth() + itemSpacing;

            fadeIfOutside(bounds, c);
         }
      }

      tx = itemX;
      while (ii2.hasPrevious()){
         Control c = (Control)ii2.previous();
         if (c instanceof SkinnedWidget) {
            // Step back before placing. From x 0, width 50 and spacing 10 give left -60.
            tx -= c.getWidth() + itemSpacing;
            c.setLeft(tx);
            // Vertical centering is measured from 0, not bounds.y: height 100 and an item 40 high
            // give top 30.
            c.setTop((bounds.height-c.getHeight())/2);
            fadeIfOutside(bounds, c);
         }
      }
   }

   /**
    * Removes an item from the layout.
    *
    * @param item Look for the given item to remove from the layout.
    */
   public void removeItem(Control item) {
      items.remove(item);
   }

   /**
    * Inserts an item to the layout after the given item.
    *
    * @param afterItem Insert the new item after this item in the list of items.
    * @param item Insert this item in the list of items.
    */
   public void insertAfter(Control afterItem, Control item) {
      int afterIndex = items.indexOf(afterItem);
      // An afterItem not in the list gives index -1, so the item goes to the front.
      items.add(afterIndex + 1, item);
   }

   /**
    * Adds an item to the layout.
    *
    * @param item The item to add.
    */
   public void addItem(Control item) {
      items.add(item);
   }

   /**
    * Return the list of items managed by the layout. The list is read only, attempt to modify it will cause unpredictable results.
    */
   public List getItems() {
      // This is the internal list itself. SlideTransition removes selector items from it through
      // this reference.
      return items;
   }

   public void focusItem(Rectangle bounds, Control item) {

      if (item==null)
      {
         return;
      }

      if (items.size() > 0) {
         // place the item at x 0
         item.setLeft(0);

         //layout all items
         layoutItem(bounds, item);

         int mn = 0;
         int mx = 0;
         boolean islis = true;

         // iterate over items and calculate total width of the list
         Iterator ii = items.iterator();
         while (ii.hasNext()) {

            Drawable c = (Control)ii.next();

            // only calculate visible items
            if ((c.getAlpha()>0))
            {

               if (islis)
               {
                  mn = c.getX();
                  mx = c.getX() + c.getWidth();
                  islis = false;
               }
               else
               {
                  if (c.getX() < mn)
                  {
                     mn = c.getX();
                  }

                  int cmx = c.getX()+c.getWidth();

                  if (cmx > mx)
                  {
                     mx = cmx;
                  }
               }
            }
         }

         // Bounds x 0, width 1000, mn -60 and mx 500 give 220, so sh is 280. Every item moves, and
         // alpha is not recomputed.
         int top = bounds.x + (bounds.width-(mx-mn))/2;
         int sh = top - mn;

         // move items so that the whole row is actually centered
         ii = items.iterator();
         while (ii.hasNext()) {
            Control next = (Control)ii.next();
            next.translate(sh, 0);
         }
      }

      // This runs after the shift. With item left 220 and width 100, a selector 120 wide gets left
      // 210.
      for (int i=0; i<items.size(); i++) {
         Control cc = (Control)items.get(i);
         if (cc.getId().indexOf("targetSelector")!= -1) {
            cc.setLeft(item.getLeft()+(item.getWidth()-cc.getWidth())/2);
         }
         else {
            int n = cc.getId().indexOf("smallSelector");
            if (n != -1) {
               // An id that starts with "smallSelector" is keyed by the empty string.
               smallSelectors.put(cc.getId().substring(0, Math.max(n-1, 0)), cc);
            }
         }
      }

   }
}
