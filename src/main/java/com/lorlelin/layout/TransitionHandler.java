/*
 * Switches between two controls in a layout, either instantly or with a scale-animated
 * transaction, while sliding a separate selector control horizontally to a target X. Callers set
 * the selector and target X before applyTransition. Each call first waits for any running
 * transaction, and endTransition blocks until the last one finishes.
 */
package com.lorlelin.layout;

import app.animation.Animation;
import app.animation.Transaction;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;
import com.lorlelin.menu.MenuNames;

import java.awt.Rectangle;

public class TransitionHandler implements Transition {

     /**
      * Distance the selector must travel, recomputed on each transition.
      */
     private int deltaX;
     private Animation hControlAnimation;
     private Control selector;
     private int targetX;
     private boolean reverse;
     /**
      * 0 selects the instant path. Any animated transition overwrites it with 0.1 (reverse) or 0.2
      * (forward), so later calls stay animated unless setTransitionSpeed(0) is called again.
      */
     float flipSpeed;
     private Transaction transaction;

     private Animation outgoingAnimation;
     private Animation incomingAnimation;
     private boolean skipAnimation;

     public TransitionHandler(float transitionSpeed) {
          this.flipSpeed = transitionSpeed;
     }

     /**
      * Must be set before applyTransition, which reads the selector's X.
      */
     public void setSelector(Control selector) {
          this.selector = selector;
     }

     public void setReverse(boolean reverse) {
          this.reverse = reverse;
     }

     public void setTargetX(int newX) {
          this.targetX = newX;
     }

     public void applyTransition(Rectangle dirty,
          Control outgoing,
          Control incoming,
          Layout layout) {

          if (null != transaction) {
               transaction.waitForFinish();
          }

          // compute delta X
          deltaX = this.targetX - selector.getX();

          // show incoming controls
          layout.layoutItem(dirty, incoming);
          incoming.setActive(true);
          // set states
          if (flipSpeed == 0) {
               // assume the flipping is instantaneous
               outgoing.setOpacity(0.0f);
               incoming.setOpacity(1.0f);
               selector.setRelativeX(targetX);
          } else {
               if (reverse) {
                    flipSpeed = 0.1f;
               } else {
                    flipSpeed = 0.2f;
               }
               transaction = new Transaction();
               outgoingAnimation = new Animation(flipSpeed, outgoing);
               outgoingAnimation.scaleAnimators.addKeyFrame(0.5f, 0.5f);
               outgoingAnimation.scaleAnimators.addKeyFrame(0.8f, 0.0f);
               transaction.add(outgoingAnimation);
               incomingAnimation = new Animation(
                    flipSpeed, incoming);
               incomingAnimation.scaleAnimators.addKeyFrame(0.3f, 0f);
               incomingAnimation.scaleAnimators.addKeyFrame(1f, 1f);
               transaction.add(incomingAnimation);

               // In reverse, the previous selector animation must finish before another is
               // created.
               if (reverse && hControlAnimation != null) {
                    hControlAnimation.waitForFinish();
               }
               // The selector is placed at once here, while the two controls still animate.
               if (skipAnimation) {
                    selector.setRelativeX(targetX);
               } else {
                    hControlAnimation = new Animation(flipSpeed, selector);
                    // The slide is an offset of deltaX: a selector at 100 with target 250 moves
                    // 150 pixels right.
                    hControlAnimation.moveAnimators.horizontal.addOffsetKeyFrame(1f, deltaX);
                    transaction.add(hControlAnimation);
               }

               transaction.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
               if (reverse) {
                    transaction.start(false);
               } else {
                    transaction.start(true);
               }
          }
     }

     /**
      * Blocks until the current transaction, if any, finishes; does nothing before the first
      * animated transition.
      */
     public void endTransition() {
          if (null != transaction) {
               transaction.waitForFinish();
          }
     }

     public void setTransitionSpeed(float speed) {
          this.flipSpeed = speed;
     }

     public float getTransitionSpeed() {

          return this.flipSpeed;
     }

     public Transaction getTransaction() {

          return this.transaction;
     }

     public void setSkipAnimation(boolean b) {
          skipAnimation = b;
     }

}
