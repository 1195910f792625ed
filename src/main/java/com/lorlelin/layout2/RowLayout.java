/*
 * Arranges a list of Controls in one horizontal row by setting each control's x. layoutItem
 * centres the row in the container when it fits, and otherwise spreads it from x 0 across a fixed
 * 1920-pixel span. focusItem calls layoutItem, then shifts every item so that the span of items
 * with alpha above 0 is centred in the container. The list lives here and getItems hands it out
 * directly, so a holder of that reference sees later adds, inserts and removals.
 */
package com.lorlelin.layout2;

import app.ui.widget.Control;
import app.ui.widget.transition.Layout;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RowLayout implements Layout
{
    /**
     * May be negative. Its absolute value is the gap between items, and a negative value also
     * makes layoutItem keep the first item's current x instead of centring the row.
     */
    private int itemSpacing;
    private LinkedList items;
    /**
     * Container widths above this are capped to it, and the overflow branch spreads items across
     * exactly this width.
     */
    protected final int maxWidth = 1920;
    protected final int originX = 0;

    public int getItemSpacing()
    {
        return itemSpacing;
    }

    public RowLayout(int initialItemSpacing)
    {
        itemSpacing = initialItemSpacing;
        items = new LinkedList();
    }

    private void updateAlpha(Rectangle rectangle, Control control)
    {
        if(rectangle.contains(control.getArea()))
        {
            control.setAlpha(0.5f);
        }
        else
        {
            control.setAlpha(0.0f);//alpha = 0.0
        }
    }

    /**
     * positions all items in a row
     */
    public void layoutItem(Rectangle rectangle, Control item)
    {
        LinkedList itemsList = items;
        int containerWidth = rectangle.width;
        if(rectangle.width > maxWidth)
            containerWidth = maxWidth;
        
        // This writes to the caller's Rectangle, so focusItem's later read of containerRectangle.x
        // sees the raised value.
        if(rectangle.x < 0)
            rectangle.x = 0;
        
        int tempItemSpace = Math.abs(itemSpacing);
        // allItemWidth counts gaps only between items. For example, widths 100, 200 and 100 with
        // spacing 20 give 440, while tempTotalWidth is 400.
        int allItemWidth = 0, tempTotalWidth = 0;
        for(int i = 0; i < itemsList.size(); i++)
        {
            Control item2 = (Control)itemsList.get(i);
            allItemWidth += item2.getWidth() + (i == itemsList.size() - 1 ? 0 : tempItemSpace);
            tempTotalWidth += item2.getWidth();
        }
        if(allItemWidth <= containerWidth)
        {
            // With container width 1000 and allItemWidth 440, x starts at (1000-440)/2 = 280, so
            // the items land at 280, 400 and 620.
            int x = (containerWidth - allItemWidth) / 2 + originX;
            if(itemSpacing < 0 && !itemsList.isEmpty())
            {
                Control control0 = (Control)itemsList.get(0);
                x = control0.getX();
            }
            for(int i = 0; i < itemsList.size(); i++)
            {
                Control control = (Control)itemsList.get(i);
                control.setX(x);
                x += control.getWidth() + tempItemSpace;
            }
        }
        else
        {
            //All items are spread over the full layout width
            int tempSpace = itemsList.size() > 1 ? (maxWidth - tempTotalWidth)/(itemsList.size() - 1) : 0;
            // The gap is 1920 minus the summed widths, divided by the number of gaps and truncated
            // toward zero, or 0 for a single item. For example, three 700-wide items give
            // (1920-2100)/2 = -90, so neighbours overlap by 90.
            int x = 0;
            for(int i = 0; i < itemsList.size(); i++)
            {
                Control control = (Control)itemsList.get(i);
                control.setX(x);
                x += control.getWidth() + tempSpace;
            }            
        }
    }

    public void removeItem(Control item)
    {
        items.remove(item);
    }

    /**
     * If after is not in the list, indexOf gives -1 and inserted goes to the front.
     */
    public void insertAfter(Control after, Control inserted)
    {
        int index = items.indexOf(after);
        items.add(index + 1, inserted);
    }

    public void addItem(Control item)
    {
        items.add(item);
    }

    /**
     * Returns the internal list itself, and SlideTransition keeps this reference.
     */
    public List getItems()
    {
        return items;
    }

    /**
     * Make the specified Control is focused.
     * Lays out the items and centers the visible ones within the container bounds.
     */
    public void focusItem(Rectangle containerRectangle, Control firstComponent)
    {
        if(null == firstComponent)
            return;
        if(items.size() > 0)
        {
            // Setting x to 0 first matters when spacing is negative and firstComponent is the
            // list's first item, because layoutItem then anchors the row at that item's x.
            firstComponent.setX(0);
            layoutItem(containerRectangle, firstComponent);
            boolean first = true;
            int left = 0, leftWidth = 0;
            for(Iterator it = items.iterator(); it.hasNext();)
            {
                Control control = (Control)it.next();
                // Only items with alpha above 0 count toward the bounds being centred.
                if(control.getAlpha() > 0.0f)
                {
                    if(first)
                    {
                        first = false;
                        left = control.getX();
                        leftWidth = control.getX() + control.getWidth();
                    }
                    else
                    {
                        if(control.getX() < left)
                            left = control.getX();
                        int tmpLeftWidth = control.getX() + control.getWidth();
                        if(tmpLeftWidth > leftWidth)
                            leftWidth = tmpLeftWidth;
                    }
                }
            }
            // leftWidth becomes the span's width. For example, visible items from 280 to 720 give
            // 440, and with container x 0 and width 1000 the offset is (1000-440)/2 - 280 = 0. If
            // no item has alpha above 0, the span is 0 wide at 0 and every item moves by half the
            // width plus x.
            leftWidth -= left;
            int offsetX = (containerRectangle.width - leftWidth) / 2 + containerRectangle.x;
            offsetX -= left;
            for(Iterator it = items.iterator(); it.hasNext();)
            {
                Control control = (Control)it.next();
                control.translate(offsetX, 0);
            }
        }
    }

}
