package com.lorlelin.layout;

import app.animation.Animation;
import app.animation.Transaction;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.Drawable;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;

import com.lorlelin.menu.MenuNames;
import com.lorlelin.transition.Transitions;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This class implements a horizontal slide animation that takes place when the focus item changes to an item that is
 * not fully inside the clip rectangle.
 */
public class SlideTransition implements Transition {

  /**
   * Always 0.15 after construction; the constructor ignores its speed argument.
   */
  float flipSpeed;

  private Transaction transaction;

  /**
   * Whether this transition can fade out/in items depending on where out/in they fit
   */
  private boolean fadeInOutItems;

  // the directions of the transitions currently performing.
  private static final int RIGHT = 0;
  private static final int LEFT = 1;

  /**
   * Taken from the first layout passed in and reused for later calls, whatever layout they
   * receive.
   */
  private List controls;

  /**
   * Sentinel for "not read yet"; the spacing is read only once.
   */
  private int itemSpacing = -1000000;

  private boolean isAnimationEnabled;

  /**
   * Creates a new SlideTransition instance
   *
   * @param flipSpeed
   *           not used; the movement speed starts at 0.15
   */
  public SlideTransition(float flipSpeed, boolean fadeInOutItems) {
    super();
    this.flipSpeed = .15f;

    this.fadeInOutItems = fadeInOutItems;

    this.isAnimationEnabled = true;
  }

  /**
   * True if transitions occur, false if controls 'teleport'
   */
  public boolean isAnimationEnabled() {
    return isAnimationEnabled;
  }

  /**
   * Whether the transitions occur or controls just 'teleport'
   */
  public void setAnimationEnabled(boolean isAnimationEnabled) {
    this.isAnimationEnabled = isAnimationEnabled;
  }

  /**
   * Applies the slide.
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
    Rectangle visibleBounds = to.getBounds();
    // Only the horizontal extent matters, since the clip's own y and height are used. If to
    // already fits, nothing is animated and the previous transaction is not waited for.
    if (clipRect.contains(visibleBounds.x, clipRect.y, visibleBounds.width, clipRect.height)) {
      return;
    }

    // keep a reference of the controls for reference later
    if (controls == null) {
      controls = layout.getItems();
    }

    int fromPosition = controls.indexOf(from);
    int toPosition = controls.indexOf(to);
    int lastPosition = controls.size() - 1;

    // Must finish before to is placed offscreen, or a running animation would overwrite the new
    // positions.
    cleanupPreviousTransactions();

    int transactionDirection = setTransactionDirection(fromPosition, toPosition, lastPosition);

    // put the next control to the appropriate side of the screen
    placeOffscreen(clipRect, to, transactionDirection);

    // if no spacing, try and find if my layout tells me the spacing
    if (itemSpacing == -1000000) {
      getItemSpacing(layout);
    }

    // find the items that will fit on screen which will be used to calculate the x coordinates of the animations
    ArrayList orderedControlsThatFit = collectFittingItems(to, transactionDirection, itemSpacing, clipRect);

    int controlsTotalWidth = totalWidth(orderedControlsThatFit, itemSpacing);

    // center the items by filling the rest of the screen
    int itemRenderingOffset = (clipRect.width - controlsTotalWidth) / 2;

    LinkedList controlsVisibleAtEnd = new LinkedList();
    LinkedList controlsVanishingOffScreen = new LinkedList();
    LinkedList controlsToAnimate = new LinkedList();

    assignControlsToAnimations(controlsVisibleAtEnd, controlsVanishingOffScreen, controlsToAnimate, orderedControlsThatFit);

    animateItems(controlsVanishingOffScreen, controlsVisibleAtEnd, orderedControlsThatFit, itemRenderingOffset, transactionDirection, clipRect);

    transaction.setTargetScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));

    // The fade-ins below are added to the same, already started transaction, and start is called
    // again for them.
    transaction.start(true);

    // fade touching items
    float fadeItemDuration = (fadeInOutItems && isAnimationEnabled) ? flipSpeed : 0.0f;

    if (controlsVisibleAtEnd.size() > 0) {
      Animation fadeIn = Transitions.createFade(fadeItemDuration, false);
      transaction.addCopies(fadeIn, controlsVisibleAtEnd);
      transaction.start(true);
    }

    if (layout instanceof HorizontalLayout) {
      ((HorizontalLayout)layout).setVisibleList(orderedControlsThatFit);
    }
  }

  /**
   * Get the spacing between two consecutive controls from the layout, or 100 if the layout does not tell it
   */
  private void getItemSpacing(Layout layout) {
    if (layout instanceof HorizontalLayout) {
      HorizontalLayout horizontalLayout = (HorizontalLayout)layout;
      itemSpacing = horizontalLayout.getItemSpacing();
    }
    else {
      itemSpacing = 100;
    }
  }

  /**
   * Collect all the controls that will fit on screen into an array, starting with the destination control
   */
  private ArrayList collectFittingItems(Control toControl, int transactionDirection, int itemSpacing, Rectangle clipRect) {
    ArrayList fittingControls = new ArrayList();
    fittingControls.add(toControl);

    int currentWidth = toControl.getWidth() + itemSpacing;
    int offset = controls.indexOf(toControl);
    int increment = (transactionDirection == SlideTransition.LEFT ? 1 : -1);

    int totalControlsThatFit = controls.size();
    int processedControlIndex = offset + increment;
    for (int i = 1; i < totalControlsThatFit; i++) {
      int newIndex = (processedControlIndex >= 0) ? (processedControlIndex % controls.size()) : (controls.size() + processedControlIndex);
      Drawable currentControl = (Control)controls.get(newIndex);
      int totalWidth = currentWidth + currentControl.getWidth() + itemSpacing;
      if (totalWidth <= clipRect.width) {
        currentWidth = totalWidth;
      }
      else {
        break;
      }
      processedControlIndex += increment;
      fittingControls.add(currentControl);
    }

    return fittingControls;
  }

  /**
   * Sum up the values of all the controls that will fit on the screen
   */
  private int totalWidth(ArrayList fittingControls, int itemSpacing) {
    int itemsWidth = 0;
    int size = fittingControls.size();

    for (int i = 0; i < size; i++) {
      Drawable item = (Control)fittingControls.get(i);
      itemsWidth += item.getWidth();
    }
    // n controls have n-1 gaps, e.g. three 300-wide with spacing 20 give 940.
    return itemsWidth + (size - 1) * itemSpacing;
  }

  /**
   * Put the destination control just outside the side of the screen it comes in from
   */
  private void placeOffscreen(Rectangle clipRect, Control toControl, int transactionDirection) {
    if (transactionDirection == SlideTransition.RIGHT) {
      // Coordinates are relative to the clip, so clipRect.width is just past the right edge.
      toControl.setPositionX(clipRect.width);
    }
    else if (transactionDirection == SlideTransition.LEFT) {
      toControl.setPositionX(-toControl.getWidth());
    }
  }

  /**
   * Sorts the controls into the lists of the controls that are engaged in the animations
   */
  private void assignControlsToAnimations(List controlsVisibleAtEnd, List controlsVanishingOffScreen, List controlsToAnimate, ArrayList orderedControlsThatFit) {
    for (int i = 0; i < controls.size(); i++) {
      Drawable control = (Control)controls.get(i);
      // Controls now opaque that do not fit are moved off screen. Controls now transparent that do
      // fit are the ones faded with createFade(..., true).
      if (control.getOpacity() == 1 && !orderedControlsThatFit.contains(control)) {
        controlsVisibleAtEnd.add(control);
      }
      else if (control.getOpacity() == 0 && orderedControlsThatFit.contains(control)) {
        controlsVanishingOffScreen.add(control);
      }
      if (orderedControlsThatFit.contains(control) || controlsVisibleAtEnd.contains(control)) {
        controlsToAnimate.add(control);
      }
    }
  }

  /**
   * Creates the transaction that animates the controls
   */
  private void animateItems(LinkedList controlsVanishingOffScreen, LinkedList controlsVisibleAtEnd, ArrayList orderedControlsThatFit, int itemRenderingOffset, int transactionDirection, Rectangle clipRect) {
    transaction = new Transaction();
    float itemMovementDuration = flipSpeed;

    if (!isAnimationEnabled) {
      itemMovementDuration = 0;
    }

    int from = -1;

    if (transactionDirection == SlideTransition.RIGHT) {
      // Lays out from the right edge leftwards, with to rightmost. Example: width 1000, offset 30
      // gives x 670, 350, 30.
      int offset = (clipRect.width - itemRenderingOffset);

      for (int i = 0; i < orderedControlsThatFit.size(); i++) {
        Drawable item = (Control)orderedControlsThatFit.get(i);
        int w = item.getWidth();
        w = offset - w;
        if (i != 0) {
          w = w - itemSpacing;
        }
        offset = w;

        Animation anim = new Animation(itemMovementDuration);
        anim.moveAnimators.xAnimator.addKeyFrame(1.0f, w);

        ArrayList list = new ArrayList();
        list.add(item);

        transaction.addCopies(anim, list);
      }

      for (int i = 0; i < controlsVisibleAtEnd.size(); i++) {
        Drawable item = (Control)controlsVisibleAtEnd.get(i);
        int w = -item.getWidth();
        // Staggered 280 apart, with the last in the list nearest. Example: two 200-wide controls
        // go to -760 and -480.
        w = w - 280 * (controlsVisibleAtEnd.size() - i);

        Animation anim = new Animation(itemMovementDuration);
        anim.moveAnimators.xAnimator.addKeyFrame(1.0f, w);

        ArrayList list = new ArrayList();
        list.add(item);
        transaction.addCopies(anim, list);
      }

    }
    else if (transactionDirection == SlideTransition.LEFT) {
      // Left to right starting at the margin, with to leftmost. Example: offset 30, width 300,
      // spacing 20 give 30, 350, 670.
      int offset = itemRenderingOffset;
      for (int i = 0; i < orderedControlsThatFit.size(); i++) {
        Drawable item = (Control)orderedControlsThatFit.get(i);
        if (i != 0) {
          offset = offset + itemSpacing;
        }
        from = offset;
        offset = offset + item.getWidth();

        Animation anim = new Animation(itemMovementDuration);
        anim.moveAnimators.xAnimator.addKeyFrame(1.0f, from);

        ArrayList list = new ArrayList();
        list.add(item);
        transaction.addCopies(anim, list);
      }

      for (int i = 0; i < controlsVisibleAtEnd.size(); i++) {
        Drawable item = (Control)controlsVisibleAtEnd.get(i);
        // All leaving controls end at the same x past the right edge.
        int w = clipRect.width + item.getWidth();

        Animation anim = new Animation(itemMovementDuration);
        anim.moveAnimators.xAnimator.addKeyFrame(1.0f, w);

        ArrayList list = new ArrayList();
        list.add(item);
        transaction.addCopies(anim, list);
      }
    }

    // animate (fade) the vanishing controls
    float fadeItemDuration = fadeInOutItems ? itemMovementDuration : 0.0f;
    if (controlsVanishingOffScreen.size() > 0) {
      Animation fadeOut = Transitions.createFade(fadeItemDuration, true);
      transaction.addCopies(fadeOut, controlsVanishingOffScreen);
    }
  }

  /**
   * Cancel any possible remains of the previous transaction
   */
  private void cleanupPreviousTransactions() {
    endTransition();
  }

  /**
   * Default direction of the horizontal transactions
   */
  private int setTransactionDirection(int fromPosition, int toPosition, int lastPosition) {
    int transactionDirection;

    // to == 0 is RIGHT only when coming from the last control (wrap-around); otherwise it is LEFT.
    // First to last is LEFT.
    if (toPosition == 0) { // Focus moved to the first control
      if (fromPosition == lastPosition) { // last to first
        transactionDirection = SlideTransition.RIGHT;
      }
      else {
        transactionDirection = SlideTransition.LEFT;
      }
    }
    else if (toPosition == lastPosition && fromPosition == 0) { // first to last
      if (fromPosition == 0) {
        transactionDirection = SlideTransition.LEFT;
      }
      else {
        transactionDirection = SlideTransition.RIGHT;
      }
    }
    else if (fromPosition > toPosition) {
      // moving left (one item at a time)
      transactionDirection = SlideTransition.LEFT;
    }
    else {
      // moving right (one item at a time)
      transactionDirection = SlideTransition.RIGHT;
    }

    return transactionDirection;
  }

  public void endTransition() {
    if (transaction != null) {
      transaction.waitForFinish();
    }
  }

  public void setTransitionSpeed(float flipSpeed) {
    this.flipSpeed = flipSpeed;
  }

  public float getTransitionSpeed() {
    return flipSpeed;
  }
}
