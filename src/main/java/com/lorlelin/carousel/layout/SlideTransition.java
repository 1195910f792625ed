package com.lorlelin.carousel.layout;

import app.animation.Animation;
import app.animation.Transaction;
import app.ui.widget.Control;
import app.ui.widget.Drawable;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

/**
 * SlideTransition uses slide out/in animations to transition between focused item and the new target item.
 * The time of transition can be set.
 */
public class SlideTransition implements Transition {

   // transition speed is a duration of a total animation, 
   // while full animation is consisted of a few consecutive steps that are shorter
   // in real time then the transition speed
   float transitionSpeed;

   // the generated transaction
   private Transaction transaction;

   /**
    * transition fades out items as they disappear from the spot light and fades them back in when they transition to the other side
    */
   private boolean fadeInOutItems;

   private static final int RIGHT = 0;
   private static final int LEFT = 1;

   // parameters for animations
   private List controls;
   /**
    * Integer.MIN_VALUE means not read yet. Both are set on the first transition and then kept, so
    * the anchor stays where the first from item stood.
    */
   private int itemSpacing = Integer.MIN_VALUE;
   private int anchorX = Integer.MIN_VALUE;
   private int fromIndex;
   private int toIndex;
   private int lastIndex; // last index of the item in a list
   private int direction;

   private Control targetSelector;
   private Control sourceSelector;
   private Control smallSelector;

   private Control targetHighlight;
   private Control sourceHighlight;
   private int sourceHighlightOffset;
   private int targetHighlightOffset;
   /**
    * Create a slide transition object and sets the transition speed.
    */
   public SlideTransition (float transitionSpeed, boolean fadeInOutItems) {
      this.transitionSpeed = transitionSpeed;
      this.fadeInOutItems = fadeInOutItems;
   }

   /** 
    * Animate the transition between the from item and the target item and actually reorder the layout manually.
    * 
    * @param bounds bounds where the animation has to fit
    * @param from the currently focused item
    * @param to the item which is to be focused after the transition ends
    * @param layout the layout which controls the order of the items in the list
    */
   public void applyTransition (Rectangle bounds, Control from, Control to, Layout layout) {

      // Preparation comes before endTransition, and both come before any movement. The swap and
      // the reorder read getLeft values, which must be final for the previous transaction.
      prepareTransition(bounds, from, to, layout);

      endTransition();

      // Only steps to a neighbour are animated, including the wrap between first and last. Other
      // jumps are placed at once.
      if (((toIndex==lastIndex) && (fromIndex==0)) || 
          ((toIndex==0) && (fromIndex==lastIndex)) ||
          (Math.abs(toIndex-fromIndex)==1)) {

         // for beginning/last item select animate transition
         transaction = new Transaction();
         animateHighlights(from,to);
         animateSwap(bounds, from, to);
         transaction.start(true);
      }
      else {
         // for any other item, just reorder them
         int n = controls.size();
         int x = anchorX;
         // Items are placed in circular order from to at anchorX. With 5 items and toIndex 3 the
         // order is 3, 4, 0, 1, 2. A from equal to to also lands here when there is more than one
         // item.
         for (int i=toIndex; i<n+toIndex; i++) {
            int idx = i%n;
            Drawable c = (Control)controls.get(idx);
            c.setLeft(x);
            x += itemSpacing+c.getWidth();
         }

         if (smallSelector!=null) {
            smallSelector.setAlpha(0);
         }

         if (sourceSelector!=null) {
            sourceSelector.setAlpha(0);
         }
         
         // Only alpha changes here and the selector is not moved. findSelectors has hidden it
         // unless to's id contains "ExtrasButton".
         if (targetSelector!=null) {
            targetSelector.setAlpha(1);
            if (to.getId().indexOf("ExtrasButton")!=-1)
            {
                targetSelector.setVisible(true);
            }
         }
      }

   }
  
   /**
    * Highlights are already null for ids containing "CloseButton" or "soundButton". Ids ending in
    * "close", in any case, are skipped here too.
    */
   private void animateHighlights(Control from, Control to) {
      if(sourceHighlight != null && !from.getId().toLowerCase().endsWith("close")) {
         // toggle the selector to the transition selector
         sourceHighlight.setVisible(true);
         sourceHighlight.setAlpha(1);
         // Centers the highlight on from. From width 100 and highlight width 120 give offset -10.
         sourceHighlightOffset = (from.getWidth()-sourceHighlight.getWidth())/2;
         sourceHighlight.setLeft(from.getLeft() + sourceHighlightOffset);
      }
      
      if(targetHighlight != null && !to.getId().toLowerCase().endsWith("close")) {
         targetHighlight.setVisible(true);
         // Starts transparent. For LEFT it is parked left of x 0: widths 100 and 120 give -110.
         targetHighlight.setAlpha(0);
         int x;
         if(direction == RIGHT) {
            targetHighlightOffset = (to.getWidth()-targetHighlight.getWidth())/2;
            targetHighlight.setLeft(to.getLeft() + targetHighlightOffset);
         } else {
             x = (to.getWidth() + (targetHighlight.getWidth()-to.getWidth())/2)*-1;
             targetHighlight.setLeft(x);
         }
    
      }
      
      // This decides final visibility and overrides the setVisible(true) above.
      if(targetHighlight != null && to.getId().toLowerCase().endsWith("close")) {
         targetHighlight.setVisible(false);
      }
      else{
          if(targetHighlight != null) {
              targetHighlight.setVisible(true);
          }
      }

      
    
    }
  
   private void animateSwap(Rectangle bounds, Control from, Control to) {
      if (direction==RIGHT) {
         // move to a new item - this moves one item to the right
         int dx = to.getLeft()-anchorX;
         int n = bounds.width;
         // h is the item before from, wrapping to the last. In circular order it is rightmost. r
         // left 800, width 100, dx 110 and spacing 10 give x1 800.
         int h = fromIndex-1;
         if (h<0) {
            h=controls.size()-1;
         }

         Drawable r = (Control)controls.get(h);
         int x1 = r.getLeft()+r.getWidth()-dx+itemSpacing;

         // all controls except for the focused one move in this transition
         LinkedList l = new LinkedList(controls);
         l.remove(from);
          // The target highlight was centered on to, so moving it with the row keeps it there.
          if (targetHighlight != null)
           {
              l.add(targetHighlight);
           }

         Animation a = new Animation(transitionSpeed);
         a.moveAnimators.xAnimator.moveBy(1.0f, -1*dx);
         transaction.addCopies(a, l);

         if (targetHighlight != null)
         {
            LinkedList itl = new LinkedList();
            itl.add(targetHighlight);
            Animation t3 = new Animation(transitionSpeed);
            t3.scaleAnimators.addKeyframe(1,1);
            transaction.addCopies(t3, itl);
         }

         LinkedList ll = new LinkedList();
         ll.add(from);
         a = new Animation(transitionSpeed);
         // from moves with the row, jumps to bounds.width, then comes in to x1. With
         // fadeInOutItems its scale is 0 at the midpoint and 1 at the end.
         a.moveAnimators.xAnimator.moveBy(0.5f, -1*dx);
         a.moveAnimators.xAnimator.moveTo(0.5f, n);
         a.moveAnimators.xAnimator.moveTo(1.0f, x1);
         if(fadeInOutItems) {
         a.scaleAnimators.addKeyframe(0.5f,0.0f);
         a.scaleAnimators.addKeyframe(1,1);
         }
         transaction.addCopies(a, ll);

         if(sourceHighlight != null) {
            LinkedList shl = new LinkedList();
            shl.add(sourceHighlight);
            Animation al = new Animation(transitionSpeed);
            al.moveAnimators.xAnimator.moveBy(0.5f, -1*dx);
            // The source highlight follows the same path at its offset and has no keyframe back to
            // scale 1.
            al.moveAnimators.xAnimator.moveTo(0.5f, n+sourceHighlightOffset);
            al.moveAnimators.xAnimator.moveTo(1.0f, x1+sourceHighlightOffset);
            al.scaleAnimators.addKeyframe(0.5f,0.0f);
            transaction.addCopies(al, shl);
         }


      } 
		else if (direction==LEFT) {
         // this moves one item to the left
         int dx = to.getWidth()+itemSpacing;
         int x1 = anchorX;
         int x2 = -to.getWidth();
         LinkedList l = new LinkedList(controls);
         l.remove(to);

         Animation a = new Animation(transitionSpeed);
         a.moveAnimators.xAnimator.moveBy(1.0f, dx);
         transaction.addCopies(a, l);

         if(sourceHighlight != null) {
            LinkedList shl = new LinkedList();
            shl.add(sourceHighlight);
            Animation al = new Animation(transitionSpeed);
            al.moveAnimators.xAnimator.moveBy(1.0f, dx);
            // The source highlight moves with the row and reaches scale 0 at the end.
            al.scaleAnimators.addKeyframe(1,0);
            transaction.addCopies(al, shl);
         }

         LinkedList ll = new LinkedList();
         ll.add(to);
         a = new Animation(transitionSpeed);
         a.moveAnimators.xAnimator.moveTo(0.5f, bounds.width);			
         a.moveAnimators.xAnimator.moveTo(0.5f, x2);
         a.moveAnimators.xAnimator.moveTo(1.0f, x1);
         if(fadeInOutItems) {
         a.scaleAnimators.addKeyframe(0.5f,0.0f);
         a.scaleAnimators.addKeyframe(1,1);
         }
         transaction.addCopies(a, ll);

         if(targetHighlight != null) {
            LinkedList thl = new LinkedList();
            thl.add(targetHighlight);
            int x1_ =0;
            int x2_ =0;
            if(direction == RIGHT) {
               x1_ = x1;
               x2_= x2;
            } else {
                // Keeps the highlight centered on to. Widths 100 and 120 give x2_ -110 and x1_
                // anchorX - 10.
                x2_ = (to.getWidth() + (targetHighlight.getWidth()-to.getWidth())/2)*-1;
                x1_= x1 - (targetHighlight.getWidth() - to.getWidth())/2;
            }
            
            Animation tl = new Animation(transitionSpeed);
            tl.moveAnimators.xAnimator.moveTo(0.5f, bounds.width);			
            tl.moveAnimators.xAnimator.moveTo(0.5f, x2_);
            tl.moveAnimators.xAnimator.moveTo(1.0f, x1_);
            tl.scaleAnimators.addKeyframe(0.5f,0.0f);
            tl.scaleAnimators.addKeyframe(1,1);
            transaction.addCopies(tl, thl);
         }

      }
   }

   /**
    * Gathers information needed to perform the transition for the applyTransition() method.
    */
   private void prepareTransition(Rectangle bounds, Control from, Control to, Layout layout) {
      if (controls==null) {
         // This is the layout's own list, taken once. Selectors are removed from it, and later
         // layout add/remove calls show up here.
         controls = layout.getItems();
      }

      findSelectors();
      if (itemSpacing == Integer.MIN_VALUE) {
         readItemSpacing(layout);
      }
      if (anchorX == Integer.MIN_VALUE) {
         captureAnchor(from);
      }
      computeIndices(from, to);
      computeDirection(fromIndex, toIndex, lastIndex);
      updateHighlightAssignments(from, to);
   }

   private void updateHighlightAssignments(Control from, Control to) {
      if(isCloseControl(from)) { 
         sourceHighlight = null;
      }else{
         sourceHighlight = sourceSelector;
      }

      if(isCloseControl(to)) { 
         targetHighlight = null;
      }else{
         targetHighlight = targetSelector;
      }
         
    }

   
   /**
    * Case-sensitive substring test, unlike the endsWith("close") checks.
    */
   private boolean isCloseControl(Control c) {
      if (((c.getId().indexOf("CloseButton") == -1) &&(c.getId().indexOf("soundButton") == -1)))
      {
         return false;
      }
      return true;
    }
   
   
   /**
    * Finds selector objects (targetSelector, sourceSelector and smallSelector) from the list of items,
    * removes them from the list and hides them.
    */
   private void findSelectors() {
      // Scans while any selector is unset, so if one never exists every call scans. Each control
      // fills at most one slot.
      if(smallSelector == null || sourceSelector ==null || targetSelector ==null) {
         for (int i=0; i<controls.size(); i++) {
            Control cc = (Control)controls.get(i);
            if (targetSelector==null && cc.getId().indexOf("targetSelector")!=-1) {
               targetSelector = cc;
            }
            else if (sourceSelector==null && cc.getId().indexOf("sourceSelector")!=-1) {
               sourceSelector = cc;
            }
            else if (smallSelector==null && cc.getId().indexOf("smallSelector")!=-1) {
               smallSelector = cc;
            }
         }
         
         // Removed from the shared list so indices and wrap-around count only regular items.
         if (targetSelector!=null) {
            controls.remove(targetSelector);
         }
         
         if (sourceSelector!=null) {
            controls.remove(sourceSelector);
         }

         if (smallSelector!=null) {
            controls.remove(smallSelector);
         }
      }

      // Hidden on every transition. applyTransition shows them again only where needed.
      if (targetSelector!=null) {
         targetSelector.setVisible(false);
      }
      
      if (sourceSelector!=null) {
         sourceSelector.setVisible(false);
      }

      if (smallSelector!=null) {
         smallSelector.setVisible(false);
      }

   }

   /**
    * Compute indices of the from and to items in the list.
    */
   private void computeIndices(Control from, Control to) {
      fromIndex = controls.indexOf(from);
      toIndex = controls.indexOf(to);
      lastIndex = controls.size()-1;
   }

   /**
    * Capture the position of the from item, so that later positions can be computed relative to that original location. 
    * This position is called an anchor position and is used as a starting point when changing the list of items.
    */
   private void captureAnchor(Control from) {
      anchorX = from.getLeft();
   }

   /**
    * Read item spacing in the current HorizontalRowLayout to be used by all the animations.
    * the spacing amount to use is read from the HorizontalRowLayout used with the SlideTransition
    */
   private void readItemSpacing(Layout layout) {
      if (layout instanceof HorizontalRowLayout) {
         HorizontalRowLayout hl = (HorizontalRowLayout)layout;
         itemSpacing = hl.getItemSpacing();
      }
      else {
         itemSpacing = 100;
      }
   }

   /**
    * Compute the first animation direction by looking at to, from, and last indices
    */
   private void computeDirection(int fromIndex, int toIndex, int lastIndex) {
      // Wrap moves go against index order: last to first is RIGHT and first to last is LEFT.
      // Otherwise a lower target index means LEFT.
      if (toIndex==0) {
         if (fromIndex==lastIndex) {
            direction = RIGHT;
         }
         else {
            direction = LEFT;
         }
      }
      else if ((toIndex==lastIndex) && (fromIndex==0)){
         if (fromIndex==0) {
            direction = LEFT;
         }
         else {
            direction = RIGHT;
         }
      }
      else {
         if (fromIndex>toIndex) {
            direction = LEFT;
         }
         else {
            direction = RIGHT;
         }
      }
   }

   /**
    * Finish any currently active transition animations.
    */
   public void endTransition() {
      // Blocks until the previous transaction finishes, so a new one never overlaps it.
      if (transaction != null){
         transaction.waitForFinish();
      }
  }

   /**
    * Set the time of how long it should take to complete the transition.
    */
   public void setTransitionSpeed(float speed) {
      transitionSpeed = speed;
   }

   /**
    * Return the transition speed of the effect (that is how long will the transition take to complete).
    */
   public float getTransitionSpeed() {
      return transitionSpeed;
   }

 }
