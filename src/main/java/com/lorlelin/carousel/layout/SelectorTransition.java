package com.lorlelin.carousel.layout;

import app.animation.Animation;
import app.animation.Transaction;
import app.ui.widget.Control;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

/**
 * A transition used with CenteredRowLayout to perform handoff of the selector object to an item.
 */
public class SelectorTransition implements Transition {

   // transition speed is a duration of a total animation, 
   // while full animation is consisted of a few consecutive steps that are shorter
   // in real time then the transition speed
   protected float transitionSpeed;
   
   // the generated transaction
   protected Transaction transaction;
   
   protected static final int RIGHT = 0;
   protected static final int LEFT = 1;
   
   // parameters for animations
   protected List controls;
   protected Control selector;
   protected int itemSpacing = Integer.MIN_VALUE;
   protected int anchorX = Integer.MIN_VALUE;
   protected int fromIndex;
   protected int toIndex;
   protected int lastIndex; // last index of the item in a list
   protected int direction;
   protected int shift=0;
   
   /**
    * Create a selector transition and sets the transition speed.
    */
   public SelectorTransition (float transitionSpeed) {
      this.transitionSpeed = transitionSpeed;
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
      
      endTransition();
      prepareTransition(bounds, from, to, layout);
      
      endTransition();
      
      // Same neighbour and wrap test as SlideTransition. Other jumps are placed at once from
      // anchorX.
      if (((toIndex==lastIndex) && (fromIndex==0)) || 
         ((toIndex==0) && (fromIndex==lastIndex)) ||
         (Math.abs(toIndex-fromIndex)==1)) {
         
         // for beginning/last item select animate transition
         transaction = new Transaction();
         animateSwap(bounds, from, to);
         transaction.start(true);
      }
      else {
         // for any other item, just reorder them
         int n = controls.size();
         int x = anchorX;
         for (int i=toIndex; i<n+toIndex; i++) {
            int idx = i%n;
            Drawable c = (Control)controls.get(idx);
            c.setLeft(x);
            x += itemSpacing+c.getWidth();
         }
      }
      
   }
   
   private void animateSwap(Rectangle bounds, Control from, Control to) {
      
      LinkedList ll = new LinkedList();
      ll.add(from);
      
      LinkedList tl = new LinkedList();
      tl.add(to);
      
      Animation a;
      
      if (direction==RIGHT) {
         // The row slides left by dx to bring to onto the anchor. from wraps round to just after
         // the item before it, which is now rightmost.
         int dx = to.getLeft()-anchorX;
         int n = bounds.width;
         int h = fromIndex-1;
         if (h<0) h=controls.size()-1;
         Drawable r = (Control)controls.get(h);
         int x1 = r.getLeft()+r.getWidth()-dx+itemSpacing;
         
         // all controls except for the focused one move in this transition
         LinkedList l = new LinkedList(controls);
         l.remove(from);
         
         a = new Animation(transitionSpeed);
         a.moveAnimators.xAnimator.moveBy(1.0f, -1*dx);
         transaction.addCopies(a, l);

         a = new Animation(transitionSpeed);
         a.moveAnimators.xAnimator.moveBy(0.5f, -1*dx);
         a.moveAnimators.xAnimator.moveTo(0.5f, n);
         a.moveAnimators.xAnimator.moveTo(1.0f, x1);
         transaction.addCopies(a, ll);
         
      }
      else if (direction==LEFT) {
         // Measured from from's left, because the anchor is computed for to. Anchor 520, to width
         // 160, spacing 20 and from left 510 give 190.
         int dx = anchorX+to.getWidth()+itemSpacing-from.getLeft();
         int x1 = anchorX;
         int x2 = -to.getWidth();
         
         // all controls except for the focused one move in this transition
         LinkedList l = new LinkedList(controls);
         l.remove(to);
         
         a = new Animation(transitionSpeed);
         a.moveAnimators.xAnimator.moveBy(1.0f, dx);
         transaction.addCopies(a, l);
         
         a = new Animation(transitionSpeed);
         // to, the rightmost item, goes to bounds.width, then just left of x 0, then to the
         // anchor.
         a.moveAnimators.xAnimator.moveTo(0.5f, bounds.width);			
         a.moveAnimators.xAnimator.moveTo(0.5f, x2);
         a.moveAnimators.xAnimator.moveTo(1.0f, x1);
         transaction.addCopies(a, tl);
         
      }
      
      // focus selector 
      if (selector!=null) {
         if (!to.getId().toLowerCase().endsWith("close")) {
            Control cc = selector;
            // Transparent and at scale 0 until 99% of the duration, then scale 1, so it appears as
            // the row settles. The reorder branch leaves the selector alone.
            a = new Animation(transitionSpeed, cc);
            cc.setAlpha(0.0f);
            a.scaleAnimators.addKeyframe(0.99f, 0.0f);
            a.scaleAnimators.addKeyframe(1.0f, 1.0f);		
            transaction.add(a);
            cc.setVisible(true);
         }
         else {
            Control cc = selector;
            // A close target gets no animated selector, which is only made transparent.
            cc.setAlpha(0.0f);
         }
      }
      
   }
   
   /**
    * Gathers information needed to perform the transition for the applyTransition() method.
    */
   protected void prepareTransition(Rectangle bounds, Control from, Control to, Layout layout) {
      // Built once as a copy of the SkinnedWidget items, so later layout changes are not seen.
      // selector is the first id ending in "selector", in any case.
      if (controls==null) {
         controls = new LinkedList();
         for (int i=0; i<layout.getItems().size(); i++) {
            Control cc = (Control)layout.getItems().get(i);
            if (cc instanceof SkinnedWidget) {
               controls.add(cc);	
            }
            if (selector==null && cc.getId().toLowerCase().endsWith("selector")) {
               selector = cc;
            }
         }
      }
      
      if (itemSpacing == Integer.MIN_VALUE) readItemSpacing(layout);
      
      // Recomputed on every call, unlike itemSpacing.
      computeAnchor(from, to);
      computeIndices(from, to);
      computeDirection(fromIndex, toIndex, lastIndex);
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
    * Computes the position of the anchor. 
    */
   private void computeAnchor(Control from, Control to) {
      if (to.getId().toLowerCase().endsWith("close")&&(selector!=null)) {
         anchorX = from.getLeft();
      }
      else {
         if (selector!=null) {
            // Selector left 500, width 200 and to width 160 give 520.
            anchorX = selector.getLeft()+(selector.getWidth()-to.getWidth())/2+shift;        
         }
         else {
            anchorX = from.getLeft();
         }
      }
   }
   
   /**
    * Read item spacing in the current CenteredRowLayout to be used by all the animations.
    * the spacing amount to use is read from the CenteredRowLayout used 
    * with the SelectorTransition
    */
   private void readItemSpacing(Layout layout) {
      if(layout instanceof CenteredRowLayout) {
         CenteredRowLayout hl = (CenteredRowLayout)layout;
         itemSpacing = hl.getSpacing();
      }
      else {
         itemSpacing = 100;
      }
      
      // The sign is dropped, so CenteredRowLayout's default -1 becomes 1.
      if (itemSpacing<0) {
         itemSpacing = -itemSpacing;
      } 
   }
   
   /**
    * Compute the first animation direction by looking at to, from, and last indices
    */
   private void computeDirection(int fromIndex, int toIndex, int lastIndex) {
      // Last to first is RIGHT, first to last is LEFT, and otherwise index order decides.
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
      if (transaction!=null) transaction.waitForFinish();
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
