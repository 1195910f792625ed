package com.lorlelin.m.paging;

import app.ui.widget.Control;
import app.ui.widget.transition.Layout;
import com.lorlelin.animation2.PageAnimations;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Lays out items in a container like a list.
 */
public class ListLayout implements Layout {

  private int itemSpacing;

  private LinkedList items;

  private LinkedList visibleItems;

  private ArrayList visibleGroups;

  private boolean atLastItem;

  private boolean atFirstItem;
  
  boolean active = true;

  /**
   * @return Returns the visibleItems.
   */
  public LinkedList getVisibleItems() {
    return visibleItems;
  }

  /**
   * @param visibleItems
   *          The visibleItems to set.
   */
  public void setVisibleItems(LinkedList visibleItems) {
    this.visibleItems = visibleItems;
  }

  public void setVisibleGroups(ArrayList list) {
    visibleGroups = list;
  }

  public ArrayList getVisibleGroups() {
    return visibleGroups;
  }

  public ListLayout(int itemSpacing) {
    this.itemSpacing = itemSpacing;
    this.items = new LinkedList();
    this.visibleItems = new LinkedList();
    this.visibleGroups = new ArrayList();
  }

  public void focusItem(Rectangle gridRect, Control current) {

  }

  /**
   * Only the item's top-left corner is tested against rect. The first and last items also set
   * atFirstItem and atLastItem: true while that item is outside rect.
   */
  private void updateVisibility(Rectangle rect, Control item) {
    /** --Determine if item is within the visible container. 
     *  --Perform visibility and opacity logic accordingly. 
     *  --Add or remove from visibilityList accordingly. 
     */
    if (!rect.contains(item.getLocation())) {
      if (items.indexOf(item) == 0)
        atFirstItem = true;
      if (items.indexOf(item) == (items.size() - 1))
        atLastItem = true;
      item.setAlpha(0);
      if (visibleItems.contains(item))
        visibleItems.remove(item);
      if (visibleGroups.contains(item))
        visibleGroups.remove(item);
    } else {
      if (items.indexOf(item) == 0)
        atFirstItem = false;
      if (items.indexOf(item) == (items.size() - 1))
        atLastItem = false;
      item.setAlpha(1);
      if (!visibleItems.contains(item))
        visibleItems.add(item);
      if (!visibleGroups.contains(item))
        visibleGroups.add(item);
    }
  }

  /**
   * Example: height 400 with two items of 100 and spacing 20 gives a total of 220, so the items
   * start at y 90 and 210. With no items, nothing changes.
   */
  public void centerItems(Rectangle rect, ArrayList items) {
    /** --Center items only if they total height is not more than the container height.
     *     Begin layout at midpoint - one half of the total item heights plus spacing.
     *  --If it is taller, nothing is changed.
     */
    int rectHeight = rect.height;
    int totalHeight = 0, occupiedHeight = 0;

    for (int i = 0; i < items.size(); i++) {

      Control current = (Control) items.get(i);

      totalHeight += current.getHeight();
      occupiedHeight += current.getHeight();

      if (i != items.size() - 1)
        totalHeight += itemSpacing;
    }

    if (totalHeight > rectHeight)
      return;

    int nextY = (rectHeight - totalHeight) / 2;

    for (int i = 0; i < items.size(); i++) {

      Control current = (Control) items.get(i);
      current.setY(nextY);
      nextY += current.getHeight() + itemSpacing;
    }

  }

  /**
   * Applies layout to items based on indexing.
   */
  public void layoutItems(Rectangle rect, Control current) {
    /** --Set starting index or default, starting y or default.
     *  --Iterate forward through items from current item, 
     *    centering them horizontally and stacking them below 
     *    the current item, then applying visibility logic. 
     *  --Iterate backward through items from current item,
     *  centering them horizontally and stacking them above 
     *  the current item, then applying visibility logic. 
     */
    int index = 0, nextY = 0;

    // With no current item, layout starts at index 0, y 0. A current item not in items gives index
    // -1, and listIterator then throws.
    if (current != null) {
      index = items.indexOf(current);
      nextY = current.getLayoutY();
    }

    ListIterator itr = items.listIterator(index);
    // Both iterators start at the current index. The forward one begins with the current item, and
    // the backward one with the item before it.
    ListIterator bitr = items.listIterator(index);

    int y = nextY;
    int prevY = nextY;

    // Layout items after current item.
    while (itr.hasNext()) {

      Control nextItem = (Control) itr.next();
      nextItem.setX((rect.width - nextItem.getWidth()) / 2);

      // The current item keeps its Y, and the others stack from it.
      if (nextItem != current)
        nextItem.setY(y);
      y += nextItem.getHeight() + itemSpacing;

      updateVisibility(rect, nextItem);
    }
    
    
    /** Layout items before current item.*/
    while (bitr.hasPrevious()) {
      
      Control previousItem = (Control) bitr.previous();
      // Y is reduced before it is assigned, so each earlier item ends one spacing above the next.
      // For example, current at 200, height 50, spacing 10 puts the previous item at 140.
      prevY -= previousItem.getHeight() + itemSpacing;
      previousItem.setY(prevY);
      previousItem.setX((rect.width - previousItem.getWidth()) / 2);
      
      updateVisibility(rect, previousItem);
    }

  }

  /**
   * findGroup never returns null, so a selected item missing from every row leaves visibleItems
   * empty after all items are reset.
   */
  public void updateGroupSelection(Rectangle rect, Control selected) {
    ArrayList stack = findGroup(groupByRow(), selected);
    PageAnimations.resetItems(items);
    if(stack  != null){
      visibleItems = new LinkedList(stack);
      PageAnimations.activateItems(visibleItems);
    }
  }

  /**
   * Updates the selected group for the given item.
   */
  public void layoutItem(Rectangle rect, Control current) {
    //Set selection for transition.
    updateGroupSelection(rect, current);
  }
  
  public ArrayList findGroup(ArrayList list, Control selected){
    for(int i = 0; i < list.size(); i++){
      ArrayList stack = (ArrayList) list.get(i);
      
      for(int j = 0; j < stack.size(); j++){
        Control current = (Control) stack.get(j);
        if(selected.getId().equals(current.getId()))
          return stack;
      }
    }
    return new ArrayList();
  }

  /**
   * A new row starts whenever an item's Y is not greater than the previous item's. For example, Ys
   * 0, 50, 100, 0, 50 give [0, 50, 100] and [0, 50]. items must not be empty.
   */
  public ArrayList groupByRow() {
    ArrayList groupList = new ArrayList();
    ArrayList row = new ArrayList();
    int currentY = ((Control) items.get(0)).getY();
    row.add(items.get(0));
    
    if(items.size() == 1){
      groupList.add(row.clone());
      return groupList;
    }

    for (int i = 1; i <= items.size() - 1; i++) {
      Control nextItem = (Control) items.get(i);

      if (nextItem.getY() > currentY)
        row.add(nextItem);
      else {
        // The row is cloned because it is cleared and reused for the next group.
        groupList.add(row.clone());
        row.clear();
        row.add(nextItem);

      }
      currentY = nextItem.getY();
    }

    if (row.size() > 0) {
      groupList.add(row.clone());
      row.clear();
    }
    
    return groupList;
  }

  public void removeItem(Control item) {
    items.remove(item);
  }

  public void insertAfter(Control afterMe, Control insertMe) {
    // If afterMe is absent, the index is -1 and insertMe goes to the front.
    int index = items.indexOf(afterMe);
    items.add(index + 1, insertMe);
  }

  public void addItem(Control item) {
    items.add(item);
  }

  public List getItems() {
    return items;
  }

  public boolean isAtLastItem() {
    return atLastItem;
  }

  public boolean isAtFirstItem() {
    return atFirstItem;
  }
  /**
   * @param atFirstItem The atFirstItem to set.
   */
  public void setAtFirstItem(boolean atFirstItem) {
    this.atFirstItem = atFirstItem;
  }
  /**
   * @param atLastItem The atLastItem to set.
   */
  public void setAtLastItem(boolean atLastItem) {
    this.atLastItem = atLastItem;
  }
  
  public int getItemSpacing() {
    return itemSpacing;
  }
  
  public boolean isActive() {
    return this.active;
  }

  public void setActive(boolean active) {
    this.active = active;
    
  }
}
