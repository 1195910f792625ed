package com.lorlelin.carousel.layout;

import app.ui.widget.Control;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.Layout;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

/**
 * A layout that places items in a horizontal row and centers the body 
 * of widgets on the screen. 
 * Only the skinned widgets in the list are used to compute the span of the group. 
 * Maximum allowed size of the list is 1720. 
 * Minimum X is 100.
 */
public class CenteredRowLayout implements Layout {
   
   // list of control items to layout
   protected LinkedList items;
   
   // The space between items
   protected int spacing =-1;
   /**
    * Caps the span used by layoutItem. On overflow, the gap is derived from the capped span.
    */
   protected final int maxWidth = 1720;
   
   // minimum x of the row
   protected final int minX = 100; 
   
   protected Control selector;
   protected List contentItems;
   protected Control lastItem;
   
   // a shift to be applied to the list of items if any
   protected int shift =0;
   
   
   
   /**
    * Return the space between items
    */
   public int getSpacing() {
      return spacing;
   }
   
   
   /**
    * A default constructor for the CenteredRowLayout.
    * With this constructor spacing stays at -1.
    */
   public CenteredRowLayout() {
      items = new LinkedList();
   }
   
   
   /**
    *  Constructor initiates the layout setting the spacing.
    */
   public CenteredRowLayout(int spacing) {
      items = new LinkedList();
      this.spacing = spacing;
   }
   
   private void updateItem(Rectangle bounds, Control item){
   }
   
   /**
    * fromItem is not used. selector is the last non-SkinnedWidget entry whose id ends in
    * "selector".
    */
   public void layoutItem(Rectangle bounds, Control fromItem) {
      
      
      contentItems = new LinkedList();
      lastItem =null;
      selector = null;
      
      // iterate over items and find content items and selector
      for (int i=0; i<items.size(); i++) {
         Control cc = (Control)items.get(i);
         if (cc instanceof SkinnedWidget) {
            contentItems.add(cc);
         }
         else if (cc.getId().toLowerCase().endsWith("selector")) {
            selector = cc;
         }
      }
      
      
      // Negative spacing comes from the default constructor. The lists are refreshed, but nothing
      // moves.
      if (spacing<0) return;
      
      int maxSpan = bounds.width;
      if (maxSpan>maxWidth) maxSpan = maxWidth;
      
      // This writes to the caller's Rectangle.
      if (bounds.x < minX) {
         bounds.x = minX;
      }
      
      int span = 0;
      int itemSpan = 0;
      
      // iterate over the items and calculate total width of the list
      for (int i=0; i<contentItems.size(); i++) {
         Drawable cc = (Control)contentItems.get(i);
         span += cc.getWidth();
         itemSpan += cc.getWidth();
         if (i!=contentItems.size()-1) {
            span += spacing;
         }
      }
      
      int x = 0;
      
      if (span<=maxSpan) {
         
         // if the span of a list is smaller then maxSpan, align it to the selector or center it
         
         if ((selector!=null) && (contentItems!=null) && (contentItems.size()>0)) {
            Control item = (Control)contentItems.get(0);
            
            if (selector!=null) {
               if (item.getId().toLowerCase().endsWith("close")) {
                  if (contentItems.size()>1) {
                     item = (Control)contentItems.get(1);
                  }
               }
               // x centers the chosen item's width under the selector, but the row is laid from
               // the first content item.
               x = selector.getX()+(selector.getWidth()-item.getWidth())/2+shift;
            }
         }
         else {
            // maxSpan 1720 and span 640 give x 640.
            x = (maxSpan-span)/2+minX;
         }
         
         for (int i=0; i<contentItems.size(); i++) {
            Drawable cc = (Control)contentItems.get(i);
            cc.setLeft(x);
            x += cc.getWidth()+spacing;
         }
      }
      else {
         // otherwise calculate constant spacing between items so that the whole list fits between min and max X
         int gap=(contentItems.size()>1) ? (maxSpan-itemSpan)/(contentItems.size()-1) : 0;
         // Eight 200-wide items with spacing 20 span 1740, so with maxSpan 1720 the gap is
         // (1720-1600)/7 = 17; spacing itself is kept for the next layout.
         x = minX;
         for (int i=0; i<contentItems.size(); i++) {
            Drawable cc = (Control)contentItems.get(i);
            cc.setLeft(x);
            x += cc.getWidth()+gap;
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
      items.add(afterIndex+1, item);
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
    * Return the list of items managed by the layout. 
    * The list is read only, attempt to modify it will cause unpredictable results.
    */
   public List getItems() {
      // This is the internal list itself, not a copy.
      return items;
   }
   
   /**
    * Focuses an item on the list.
    * This method does nothing.
    */
   public void focusItem(Rectangle bounds, Control item) {
   }
}
