/*
 * Flips one control out and another in, and slides a selector control toward a target x. Callers
 * set the selector and targetX, and optionally fastFlip and instantSelect, before applyTransition;
 * the selector must be set because deltaX is read from it. applyTransition and endTransition both
 * block until the previous Transaction finishes, so a Transaction is never replaced while it is
 * still running. A speed of 0 swaps the controls instantly by alpha. Any other speed is
 * overwritten with 0.1 or 0.2 on each call, and getTransitionSpeed then reports that value.
 */
package com.lorlelin.m.paging;

import app.ui.ScreenManager;
import app.animation.Animation;
import app.animation.Transaction;
import app.ui.widget.Control;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;
import com.lorlelin.menu.MenuNames;

import java.awt.Rectangle;

public class FlipTransition implements Transition {

  private Transaction transaction;

  private Control selector;

  private int deltaX;

  private int targetX;

  private boolean fastFlip;

  private Animation hControlAnimation;

  float flipSpeed;

  private Animation outgoingAnimation;

  private Animation incomingAnimation;

  private boolean instantSelect;

  public FlipTransition(float speed) {
    this.flipSpeed = speed;
  }

  public void setSelector(Control ctrl) {
    this.selector = ctrl;
  }

  public void setFastFlip(boolean b) {
    this.fastFlip = b;
  }

  public void setTargetX(int x) {
    this.targetX = x;
  }

  public void applyTransition(Rectangle rect, Control comingFrom,
    Control goingTo, Layout layout) {

    /* Make sure any previous transition has finished */
    if (transaction != null)
      transaction.waitForFinish();

    // Offset the selector must travel, for example selector at x 100 and targetX 250 gives 150,
    // which becomes the move keyframe offset below.
    deltaX = targetX - selector.getX();
    
    layout.layoutItem(rect, goingTo);
    goingTo.setRendered(true);
    
    // Speed 0 swaps by alpha at once. It starts no transaction and puts the selector at targetX.
    if (flipSpeed == 0) {
      comingFrom.setAlpha(0);
      goingTo.setAlpha(1);
      selector.setX(targetX);
    } else {
        goingTo.setAlpha(1);
        // A nonzero speed is replaced here and the new value is stored, so the value passed to the
        // constructor or to setTransitionSpeed only decides whether the flip is animated.
        if(fastFlip)
          flipSpeed = 0.1f;
        else
          flipSpeed = 0.2f;
        
        transaction = new Transaction();
       
        // The outgoing control's scale keyframes end at 0 and the incoming control's end at 1, so
        // one shrinks away while the other grows in within the same Transaction.
        outgoingAnimation = new Animation(flipSpeed, comingFrom);
        outgoingAnimation.scaleAnimators.add(0.5f, 0.5f);
        outgoingAnimation.scaleAnimators.add(0.8f, 0f);
        transaction.add(outgoingAnimation);
        
        incomingAnimation = new Animation(flipSpeed, goingTo);
        incomingAnimation.scaleAnimators.add(0.3f, 0f);
        incomingAnimation.scaleAnimators.add(1f, 1f);
        transaction.add(incomingAnimation);
        
        if(fastFlip && hControlAnimation != null)
          hControlAnimation.waitForFinish();
        
        // With instantSelect the selector jumps to targetX and no move animation joins the
        // Transaction.
        if(instantSelect)
          selector.setX(targetX);
        else {
          hControlAnimation = new Animation(flipSpeed, selector);
          hControlAnimation.moveAnimators.keyframes
            .addOffsetKeyFrame(1f, deltaX);
          transaction.add(hControlAnimation);
        }
         
        transaction.setScreen(ScreenManager.getInstance()
          .getScreen(MenuNames.PLAYBACK_MENU));

        if (fastFlip)
          transaction.start(false);
        else
          transaction.start(true);
    }

  }

  /**
   * Blocks until the last started Transaction completes, and does nothing if applyTransition never
   * built one.
   */
  public void endTransition() {
    if (transaction != null)
      transaction.waitForFinish();
  }

  /**
   * Setting 0 makes the next applyTransition instant.
   */
  public void setTransitionSpeed(float speed) {
    flipSpeed = speed;

  }

  public float getTransitionSpeed() {
    return flipSpeed;
  }

  public Transaction getTransaction() {
    return transaction;
  }

  public void setInstantSelect(boolean instantSelect) {
    this.instantSelect = instantSelect;
  }

}
