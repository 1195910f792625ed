package com.lorlelin.layout;

import app.animation.Animation;
import app.animation.Transaction;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.Renderer;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;

import com.lorlelin.menu.MenuNames;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * This class implements a flipping by effect to be used in a layout manager.
 */
public class FlipTransition implements Transition {

  float flipSpeed;
  private Transaction transaction;
  private Rectangle targetRect = new Rectangle();
  private LinkedList hideItems = new LinkedList();

  /**
   * The direction of the flip currently performing.
   */
  private int direction;

  private boolean fadeoutItems;

  private static final int RIGHT = 0;
  private static final int LEFT = 1;
  private static final int NONE = 2;

  /**
   * Creates a new instance
   *
   * @param flipSpeed
   *           movement speed
   */
  public FlipTransition(float flipSpeed, boolean fadeoutItems) {
    super();
    this.flipSpeed = flipSpeed;
    this.fadeoutItems = fadeoutItems;
  }

  /**
   * Applies the flip by.
   *
   * @param clipRect
   *           the clipping rectangle.
   * @param from
   *           the source item
   * @param to
   *           the destination item
   * @param layout
   *           the layout manager
   * @see app.ui.widget.transition.Transition#applyTransition(java.awt.Rectangle,
   *      app.ui.widget.Control, app.ui.widget.Control,
   *      app.ui.widget.transition.Layout)
   */
  public void applyTransition(Rectangle clipRect, Control from, Control to, Layout layout) {

    int fromX = from.getPositionX();
    int toX = to.getPositionX();

    float transitionSpeed = flipSpeed;
    List items = layout.getItems();
    if (transaction != null) {
      transaction.waitForFinish();
    }
    hideItems.clear();

    // Rendering stays suspended while the list is reordered and relaid out, so no half-finished
    // arrangement is drawn; it is resumed only after all opacities are set.
    Renderer.getInstance().suspend();

    int fromIndex = items.indexOf(from);
    int toIndex = items.indexOf(to);
    int pivotIndex = 0;
    // Wrap-around from first to last: the last item is moved to the front so it sits left of from,
    // e.g. [A,B,C,D] becomes [D,A,B,C], and the flip runs left. The list is the layout's own, so
    // the layout keeps the new order.
    if (fromIndex == 0 && toIndex == (items.size() - 1)) {
      // moving from start to end
      // we have to update the list of items before layouting them
      direction = FlipTransition.LEFT;
      Control last = (Control)items.get(items.size()-1);
      items.remove(last);
      items.add(0, last);
      layout.layoutItem(clipRect, from);
    }
    else if (toIndex == 0 && fromIndex == (items.size() - 1)) {
      // moving from end to start
      // we have to update the list of items before layouting them
      direction = FlipTransition.RIGHT;
      Control first = (Control)items.get(0);
      items.remove(first);
      items.add(first);
      layout.layoutItem(clipRect, from);
    }
    else if (fromIndex > toIndex) {
      direction = FlipTransition.LEFT;
    }
    else if (toIndex > fromIndex) {
      direction = FlipTransition.RIGHT;
    }
    else {
      direction = FlipTransition.NONE;
    }

    // Shifting every item by -to.x puts to at the clip's left edge; all the hit tests below use
    // this shifted position.
    int deltaX = -to.getPositionX();
    int deltaY = 0;

    // get the start item
    if (direction == FlipTransition.RIGHT) {
      // start from the beginning and map until intersect
      ListIterator it = items.listIterator();
      pivotIndex = 0;
      LinkedList shiftedItems = new LinkedList();
      while (it.hasNext()) {
        Control item = (Control)it.next();
        targetRect.setBounds(clipRect.x + item.getPositionX() + deltaX, clipRect.y + item.getPositionY() + deltaY, item.getWidth(), item.getHeight());
        if (clipRect.intersects(targetRect)) {
          if (pivotIndex != 0) {
            break;
          }
        }
        it.remove();
        shiftedItems.add(item);
        pivotIndex++;
      }
      // move the items
      if (shiftedItems.size() > 0) {
        items.addAll(shiftedItems);
        layout.layoutItem(clipRect, to);
      }

      shiftedItems.clear();
      // move backwards to mark the items as invisible that will leave clip rectangle
      it = items.listIterator(items.size());
      while (it.hasPrevious()) {
        Control item = (Control)it.previous();
        targetRect.setBounds(clipRect.x + item.getPositionX() + deltaX, clipRect.y + item.getPositionY() + deltaY, item.getWidth(), item.getHeight());
        if (clipRect.contains(targetRect)) {
          // stop removing items
          break;
        }
        else {
          // this item will leave clip recting
          it.remove();
          shiftedItems.add(item);
        }
      }
      if (shiftedItems.size() > 0) {
        Iterator shifted = shiftedItems.iterator();
        while (shifted.hasNext()) {
          items.add(0, shifted.next());
        }
        layout.layoutItem(clipRect, to);
      }
      it = null;
    }

    // move all items, mark invisible items
    Iterator it = items.iterator();
    boolean firstItem = true;
    int byX = 0;
    int byY = 0;
    int lowerX = 0;
    int upperX = 0;
    int index = 0;
    // Looked up again because the reordering above may have moved to.
    int targetIndex = items.indexOf(to);
    while (it.hasNext()) {
      Control item = (Control)it.next();
      targetRect.setBounds(clipRect.x + item.getPositionX() + deltaX, clipRect.y + item.getPositionY() + deltaY, item.getWidth(), item.getHeight());
      // Only items fully inside the shifted clip at or after to stay opaque. upperX collects the
      // leftmost edge and lowerX the rightmost edge of this span.
      if (clipRect.contains(targetRect) && index >= targetIndex) {
        item.setOpacity(1.0f);
        if (firstItem) {
          firstItem = false;
          upperX = targetRect.x;
          lowerX = targetRect.x + targetRect.width;
        }
        else {
          if (targetRect.x < upperX) {
            upperX = targetRect.x;
          }
          int r = targetRect.x + targetRect.width;
          if (r > lowerX) {
            lowerX = r;
          }
        }
      }
      else if (clipRect.contains(item.getBounds()) && index + 1 >= targetIndex) {
        hideItems.add(item);
      }
      else {
        item.setOpacity(0.0f);
      }
      index++;
    }
    // move along x-axis so to appears centered in view
    byX = deltaX + (clipRect.x + (clipRect.width - (lowerX - upperX)) / 2 - upperX);

    Renderer.getInstance().resume();

    Animation fadeOutAnim = new Animation(transitionSpeed);
    if (!fadeoutItems) {
      fadeOutAnim.scaleAnimators.addKeyFrame(1.0f, 1.0f);
    }
    fadeOutAnim.scaleAnimators.addKeyFrame(1.0f, 0.0f);

    transaction = new Transaction();

    int tx = from.getPositionX() + byX;
    int ty = to.getPositionX() + byX;

    // from leaves past the left edge, jumps to beyond the right edge at the halfway key frame, and
    // ends at tx. All other items move by byX.
    if (tx > fromX && direction == FlipTransition.RIGHT && transitionSpeed > 0.0f) {
      // right
      it = items.iterator();
      while (it.hasNext()) {
        Control item = (Control)it.next();
        if (item == from) {
          continue;
        }
        Animation moveX = new Animation(transitionSpeed, item);
        moveX.moveAnimators.addOffset(1.0f, byX, byY);
        transaction.add(moveX);
      }

      Animation moveX = new Animation(transitionSpeed, from);
      moveX.moveAnimators.xAnimator.addKeyFrame(0.0f, fromX);
      moveX.moveAnimators.xAnimator.addKeyFrame(0.5f, -from.getWidth());
      moveX.moveAnimators.xAnimator.addKeyFrame(0.5f, clipRect.x + clipRect.width + from.getWidth());
      moveX.moveAnimators.xAnimator.addKeyFrame(1.0f, tx);
      transaction.add(moveX);
    }
    else if (ty < toX && direction == FlipTransition.LEFT && transitionSpeed > 0.0f) {
      // left
      it = items.iterator();
      while (it.hasNext()) {
        Control item = (Control)it.next();
        if (item == to) {
          continue;
        }
        Animation moveX = new Animation(transitionSpeed, item);
        moveX.moveAnimators.addOffset(1.0f, byX, byY);
        transaction.add(moveX);
      }

      Animation moveX = new Animation(transitionSpeed, to);
      moveX.moveAnimators.xAnimator.addKeyFrame(0.0f, toX);
      moveX.moveAnimators.xAnimator.addKeyFrame(0.5f, clipRect.x + clipRect.width + to.getWidth());
      moveX.moveAnimators.xAnimator.addKeyFrame(0.5f, -(to.getWidth()));
      moveX.moveAnimators.xAnimator.addKeyFrame(1.0f, ty);
      transaction.add(moveX);
    }
    else {
      // no direction
      Animation moveX = new Animation(transitionSpeed);
      moveX.moveAnimators.addOffset(1.0f, byX, byY);
      transaction.addCopies(moveX, items);
    }

    // mark the deleted items to fade out
    transaction.addCopies(fadeOutAnim, hideItems);

    transaction.setTargetScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));

    // At zero speed the transaction finishes on start, so the jump is drawn in one render on
    // resume.
    if (transitionSpeed == 0.0f) {
      Renderer.getInstance().suspend();
      transaction.start(true);
      Renderer.getInstance().resumeAndRender();
    }
    else {
      transaction.start(true);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see app.ui.widget.transition.Transition#endTransition()
   */
  public void endTransition() {
    // Blocks until the running transaction, if any, has finished.
    if (transaction != null) {
      transaction.waitForFinish();
    }
  }

  /**
   * Sets the transition speed
   *
   * @param flipSpeed
   *           the transition speed.
   * @see #getTransitionSpeed()
   */
  public void setTransitionSpeed(float flipSpeed) {
    this.flipSpeed = flipSpeed;
  }

  /**
   * @see #setTransitionSpeed(float)
   */
  public float getTransitionSpeed() {
    return flipSpeed;
  }
}
