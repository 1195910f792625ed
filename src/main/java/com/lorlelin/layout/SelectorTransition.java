package com.lorlelin.layout;

import app.animation.Animation;
import app.animation.Transaction;
import app.ui.widget.Control;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;

import java.awt.Rectangle;
import java.util.List;

/**
 * Hands the selector (the layout item whose id ends in "selector") to the focused item: the
 * selector slides horizontally until it is centred over the item.
 */
public class SelectorTransition implements Transition {

   protected float transitionSpeed;
   protected Transaction transaction;
   protected Control selector;
   // multiplier for the distance the selector slides
   protected float shiftAmount = 1.0f;

   public SelectorTransition(float transitionSpeed) {
      this.transitionSpeed = transitionSpeed;
   }

   public void setShiftAmount(float shiftAmount) {
      this.shiftAmount = shiftAmount;
   }

   /**
    * The selector x (absolute) that centres the selector over the item.
    */
   protected int calculateSelectorTargetX(Control to) {
      return to.getX() + (to.getWidth() - selector.getWidth()) / 2;
   }

   public void applyTransition(Rectangle area, Control from, Control to, Layout layout) {
      endTransition();
      if (to == null) {
         return;
      }
      if (selector == null) {
         selector = findSelector(layout);
         if (selector == null) {
            return;
         }
      }
      int currentX = selector.getX();
      int targetX = currentX + (int) ((calculateSelectorTargetX(to) - currentX) * shiftAmount);
      // The selector is positioned relative to its parent; its x is the absolute x minus the
      // parent's origin and its own offset.
      int relativeX = selector.getPositionX() + (targetX - currentX);
      if (transitionSpeed <= 0.0f) {
         selector.setPositionX(relativeX);
         return;
      }
      transaction = new Transaction();
      Animation a = new Animation(transitionSpeed, selector);
      a.moveAnimators.xAnimator.moveTo(1.0f, relativeX);
      transaction.add(a);
      transaction.start(false);
   }

   private Control findSelector(Layout layout) {
      List items = layout.getItems();
      for (int i = 0; i < items.size(); i++) {
         Control c = (Control) items.get(i);
         if (c.getId() != null && c.getId().toLowerCase().endsWith("selector")) {
            return c;
         }
      }
      return null;
   }

   public void endTransition() {
      if (transaction != null) {
         transaction.waitForFinish();
      }
   }

   public void setTransitionSpeed(float speed) {
      transitionSpeed = speed;
   }

   public float getTransitionSpeed() {
      return transitionSpeed;
   }
}
