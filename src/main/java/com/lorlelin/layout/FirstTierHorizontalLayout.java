package com.lorlelin.layout;

import app.ui.widget.Control;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.Layout;

import app.core.Logger;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a version of HorizontalLayout that is tuned for laying out the buttons of a panel within a safe area.
 */
public class FirstTierHorizontalLayout implements Layout {

  /**
   * The linked list holds all items in a certain preset order.
   */
  protected LinkedList items;

  /**
   * The spacing between the buttons.
   */
  protected int spacing = -1;
  protected int xOffset = 0;
  /**
   * Button rows wider than this are laid out within this width.
   */
  protected final int maxWidth = 1655 + 65;
  protected final int safeMargin = 100;

  /**
   * The 'Close Panel' <code>SkinnedWidget</code>.
   */
  protected Control closeButton;

  /**
   * List of the buttons on the panel, with the 'Close Panel' button last.
   */
  protected List buttons;

  /**
   * The button selector.
   */
  protected Control selector;

  public FirstTierHorizontalLayout() {
    this(-1);
  }

  /**
   * Creates a new instance
   *
   * @param spacing
   *           Specific spacing between buttons or a negative value to leave the positions to another layout manager
   */
  public FirstTierHorizontalLayout(int spacing) {
    this(spacing, 0);
  }

  /**
   * Creates a new instance
   *
   * @param spacing
   *           Specific spacing between buttons or a negative value to leave the positions to another layout manager
   * @param xOffset
   *           the offset added to the starting x position of the buttons
   */
  public FirstTierHorizontalLayout(int spacing, int xOffset) {
    this.items = new LinkedList();

    this.spacing = spacing;
    this.xOffset = xOffset;
  }

  public int getXOffset() {
    return xOffset;
  }

  public int getItemSpacing() {
    return spacing;
  }

  public void setXOffset(int offset) {
    this.xOffset = offset;
  }

  private void updateItem(Rectangle clipRect, Control item) {
  }

  /**
   * Collects the buttons of the panel, with the close button last, and positions them within the safe area.
   *
   * @param clipRect
   *           The clipping rectangle.
   * @param item
   *           The item to layout
   * @see app.ui.widget.transition.Layout#layoutItem(java.awt.Rectangle, app.ui.widget.Control)
   */
  public void layoutItem(Rectangle clipRect, Control item) {

    // put each button into list
    this.buttons = new LinkedList();
    this.closeButton = null;
    this.selector = null;

    for (int i = 0; i < items.size(); i++) {
      Control c = (Control)items.get(i);
      if (c instanceof SkinnedWidget) {
        if (c.getId().toLowerCase().endsWith("close")) {
          closeButton = (SkinnedWidget)c;
        }
        else {
          this.buttons.add(c);
        }
      }
      else if (c.getId().toLowerCase().endsWith("selector")) {
        // save a reference to the button selector
        selector = c;
      }
    }

    // ensure that the close button is at end of list
    if (closeButton != null) {
      this.buttons.add(closeButton);
    }

    // The button list and the close and selector references are refreshed even when positioning is
    // left to another layout.
    if (spacing < 0) {
      // don't bother laying out, we're said to use something else (probably
      // a panel layout mgr)
      return;
    }

    // bodge to ensure items appear in safe area
    int w = clipRect.width;
    if (w > maxWidth) {
      w = maxWidth;
    }

    // Changes the caller's rectangle.
    if (clipRect.x < safeMargin) {
      clipRect.x = safeMargin;
    }

    // find out how wide the buttons are altogether
    int x = 0;
    int totalWidth = 0;
    for (int i = 0; i < buttons.size(); i++) {
      Drawable button = (Control)buttons.get(i);
      totalWidth += button.getWidth();

      x += button.getWidth();
      if (i != (buttons.size() - 1)) {
        totalWidth += spacing;
      }
    }

    // check new xOffset is within safe area
    if (xOffset > 0 && ((totalWidth + (xOffset * 2)) > w)) {
      // set xOffset to zero and ignore this setting as buttons would be out of safe area
      Logger.log("SPEFirstTierHorizontalLayout: xOffset value of " + xOffset + " will position buttons out of safe area so ignoring.", 100);
      xOffset = 0;
    }

    if (totalWidth <= w) {
      // center the buttons (use left and right edges as boundaries)
      x = ((w - totalWidth) / 2) + safeMargin + xOffset;
      // check new xOffset is within safe area
      if (x < safeMargin) {
        // ignore the xOffset as button starting position is out of safe area
        Logger.log("SPEFirstTierHorizontalLayout: xOffset value of " + xOffset + " will position buttons out of safe area so ignoring.", 100);
        x = ((w - totalWidth) / 2) + safeMargin;
      }
      for (int i = 0; i < buttons.size(); i++) {
        Drawable button = (Control)buttons.get(i);
        button.setPositionX(x);
        x += button.getWidth() + spacing;
      }
    }
    else {
      // no xOffset
      // squeeze buttons as close together as possible and use safe limits
      int gap = (buttons.size() > 1) ? (w - x) / (buttons.size() - 1) : 0;

      x = safeMargin; // use left and right edges as boundaries
      for (int i = 0; i < buttons.size(); i++) {
        Drawable button = (Control)buttons.get(i);
        button.setPositionX(x);
        x += button.getWidth() + gap;
      }
    }

    // move the 'selector' to centre of first button
    if (selector != null && !buttons.isEmpty()) {
      Drawable firstButton = (Control)buttons.get(0);
      // Example: button at 400, width 200, selector width 100 puts the selector at 450.
      selector.setPositionX(firstButton.getX() + ((firstButton.getWidth() - selector.getWidth()) / 2));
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
    int index = items.indexOf(after);
    items.add(index + 1, item);
  }

  /**
   * @see app.ui.widget.transition.Layout#addItem(app.ui.widget.Control)
   */
  public void addItem(Control o) {
    items.add(o);
  }

  /**
   * @see app.ui.widget.transition.Layout#getItems()
   */
  public List getItems() {
    return items;
  }

  public void focusItem(Rectangle clipRect, Control item) {
  }
}
