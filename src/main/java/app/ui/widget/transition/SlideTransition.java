/*
 * Slides a layout's items sideways so that the target control ends up centred in the area,
 * reordering the layout's own list so the row can wrap around. applyTransition waits for any
 * earlier transaction, rotates the list for first/last wrap-around and for items that would fall
 * off screen, then works out which items stay visible and the shift that centres them. At speed
 * zero it sets the offsets directly; otherwise it builds a Transaction of move and fade animations
 * and starts it. endTransition blocks on that transaction, and hideItems and targetRect are reused
 * from call to call.
 */
package app.ui.widget.transition;

import app.animation.Animation;
import app.animation.Transaction;
import app.ui.widget.Control;
import app.ui.widget.Renderer;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Class to animate transtions in which items are slide in or out of the display
 * area.
 * This type of transition reorders the layout's list of Controls.
 *
 */
public class SlideTransition implements Transition {

    /**
     * Duration given to every Animation built here; zero means offsets are set at once and no
     * transaction is started.
     */
    float flipSpeed;
    private Transaction transaction;
    /**
     * Scratch rectangle shared by every bounds test within a call.
     */
    private Rectangle targetRect = new Rectangle();
    /**
     * Items that are on screen now but leave the view; each gets a copy of the fadeout animation.
     */
    private LinkedList hideItems = new LinkedList();
    private int direction;
    private boolean fadeoutItems;

    private static final int RIGHT = 0;
    private static final int LEFT = 1;
    private static final int NONE = 2;

    /**
     * Create a new SlideTransition
     * @param flipSpeed transition speed
     * @param fadeoutItems if true, then when animating the layout, fade out
     * the hidden items. Otherwise they are kept at full alpha until the
     * animation finishes.
     */
    public SlideTransition(float flipSpeed, boolean fadeoutItems) {
        this.flipSpeed = flipSpeed;
        this.fadeoutItems = fadeoutItems;
    }

    /**
     * Apply transition between two drawables in the given area.
     */
    public void applyTransition(Rectangle area, Control from, Control to,Layout layout) {
        // Captured before any relayout so the wrap branches further down can tell whether from or
        // to jumps across the row.
        int originalFromX = from.getOffsetX();
        int offsetX = 0;
        int offsetY = 0;
        int originalToX = to.getOffsetX();
        List items = layout.getItems();
        if (this.transaction != null) {
            // Waiting first means the offsets read below are the final ones of the previous
            // transition.
            this.transaction.waitForFinish();
        }
        hideItems.clear();
        Renderer.getInstance().suspend();

        int fromIndex = items.indexOf(from);
        int toIndex = items.indexOf(to);
        // Wrap-around: with [A,B,C,D], from=A and to=D, the last item moves to the front giving
        // [D,A,B,C], so D sits left of A and the row slides left; the mirror case gives [B,C,D,A]
        // and slides right.
        if (fromIndex==0 && toIndex==items.size()-1) {
            this.direction = LEFT;
            Control item = (Control)items.get(items.size()-1);
            items.remove(item);
            items.add(0,item);
            // Relaying out around from keeps from's offset, so only the moved item gets a new
            // position.
            layout.layoutItem(area,from);
        } else if (toIndex ==0 && fromIndex==items.size()-1) {
            this.direction = RIGHT;
            Control item = (Control)items.get(0);
            items.remove(item);
            items.add(item);
            layout.layoutItem(area,from);
        } else if (fromIndex> toIndex) {
            this.direction = LEFT;
        } else if (toIndex > fromIndex) {
            this.direction = RIGHT;
        } else {
            // from and to share an index, so nothing slides.
            this.direction = NONE;
        }

        // The shift that would bring to's offset to zero; every visibility test below adds it to
        // predict positions after the move.
        offsetX = -to.getOffsetX(); //bring to 0,0
        offsetY = 0;
        
        //
        //Deal with any elements off the screen.  Remove them from the display
        //list
        //
        Iterator i;
        Control d;
        if (this.direction ==  RIGHT) {
            LinkedList tempList = new LinkedList();
            i = items.listIterator();
            Control d2;
            int position = 0;
            int drawableX;
            boolean stop = false;
            // Leading items are rotated to the end up to the first item after index 0 that would
            // intersect the area; index 0 never stops the scan, so the first item is always moved.
            while (!stop && i.hasNext()) {
                d2 = (Control)i.next();
                drawableX = area.x+d2.getOffsetX()+offsetX;
                targetRect.setBounds(drawableX,area.y+d2.getOffsetY()+offsetY,d2.getWidth(),d2.getHeight());
                if (area.intersects(targetRect)) {
                    if (position!=0) {
                        stop = true;
                    }
                }
                if (!stop) {
                    i.remove();
                    tempList.add(d2);
                }
                position++;
            }
            if (tempList.size()>0) {
                items.addAll(tempList);
                layout.layoutItem(area, to);
            }
            stop = false;
            tempList.clear();
            ListIterator li = items.listIterator(items.size());
            // Trailing items not wholly inside the area are rotated to the front; they are
            // collected back to front and each inserted at index 0, so a tail Y,Z is collected as
            // Z,Y and reinserted as Y,Z, keeping its order.
            while (!stop && li.hasPrevious()) {
                d2 = (Control)li.previous();
                drawableX = area.x+d2.getOffsetX()+offsetX;
                targetRect.setBounds(drawableX,area.y+d2.getOffsetY()+offsetY,d2.getWidth(),d2.getHeight());
                if (area.contains(targetRect)) {
                    stop = true;
                } else {
                    li.remove();
                    tempList.add(d2);
                }
            }
            if (tempList.size()>0) {
                i = tempList.iterator();
                while (i.hasNext()) {
                    items.add(0,i.next());
                }
                layout.layoutItem(area, to);
                tempList = null;
            }        
        }

        //
        //Calculate offset required to center the list
        ///
        i = items.iterator();
        int minx = 0;
        int maxx = 0;
        boolean first = true;
        // to's index after the reordering; only to and items after it can stay fully visible.
        int newToIndex = items.indexOf(to);
        int position = 0;
        while (i.hasNext()) {
            d = (Control)i.next();
            int drawableX = area.x+d.getOffsetX()+offsetX;
            targetRect.setBounds(drawableX,area.y+d.getOffsetY()+offsetY,d.getWidth(),d.getHeight());
            // Items that would lie wholly inside the area after the shift are shown and widen the
            // span used for centring.
            if (area.contains(targetRect) && position>=newToIndex) {
                d.setAlpha(1.0f);
                if (first) {
                    first = false;
                    minx = targetRect.x;
                    maxx = targetRect.x+targetRect.width;
                } else {
                    if (targetRect.x<minx) {
                        minx = targetRect.x;
                    }
                    int zz = targetRect.x+targetRect.width;
                    if (zz>maxx) {
                        maxx = zz;
                    }
                }
            } else if (this.flipSpeed>0 && area.contains(d.getBounds()) && position+1>=newToIndex) {
                hideItems.add(d);
            } else {
                d.setAlpha(0.0f);
            }
            position++;
        }
        // Centres the visible span: area x=0, width 400 and span 0..300 give 0+(400-300)/2-0 = 50;
        // if no item qualified, minx and maxx stay 0 and the shift is area.x+area.width/2.
        offsetX+=area.x+(area.width-(maxx-minx))/2-minx;
        
        Renderer.getInstance().resume();


        Animation fadeout = new Animation(this.flipSpeed);
        // Without fadeoutItems the scale holds at 1 until the end, where a second keyframe at the
        // same time drops it to 0.
        if (!this.fadeoutItems) {
            fadeout.scaleAnimators.addKeyframe(1.0f, 1.0f);
        }
        fadeout.scaleAnimators.addKeyframe(1.0f, 0.0f);
        this.transaction = new Transaction();

        Animation itemAnimation;
        int newFromX = from.getOffsetX()+offsetX;
        int newToX = to.getOffsetX()+offsetX;

        // Moving right while from's new offset lies right of its old one means from wrapped to the
        // end: it leaves past the left edge, jumps beyond the right edge at the halfway point (two
        // keyframes at 0.5) and slides in to its new place while the rest move straight.
        if (newFromX>originalFromX && this.direction == RIGHT  && this.flipSpeed>0.0f) {
            i = items.iterator();
            while (i.hasNext()) {
                d = (Control)i.next();
                if (d!=from) {
                    itemAnimation = new Animation(this.flipSpeed, d);
                    itemAnimation.moveAnimators.moveTo(1.0f, offsetX, offsetY);
                    this.transaction.add(itemAnimation);
                }
            }
            itemAnimation = new Animation(this.flipSpeed,from);
            itemAnimation.moveAnimators.path.addKeyframe(0,originalFromX);
            itemAnimation.moveAnimators.path.addKeyframe(0.5f,-from.getWidth());
            itemAnimation.moveAnimators.path.addKeyframe(0.5f,area.x+area.width+from.getWidth());
            itemAnimation.moveAnimators.path.addKeyframe(1.0f,newFromX);
            this.transaction.add(itemAnimation);            
        } else if (newToX<originalToX && this.direction == LEFT  && this.flipSpeed>0.0f) {
            i = items.iterator();
            while (i.hasNext()) {
                d = (Control)i.next();
                if (d!=to) {
                    itemAnimation = new Animation(this.flipSpeed, d);
                    itemAnimation.moveAnimators.moveTo(1.0f, offsetX, offsetY);
                    this.transaction.add(itemAnimation);
                }
            }
            itemAnimation = new Animation(this.flipSpeed,to);
            itemAnimation.moveAnimators.path.addKeyframe(0,originalToX);
            itemAnimation.moveAnimators.path.addKeyframe(0.5f,area.x+area.width+to.getWidth());
            itemAnimation.moveAnimators.path.addKeyframe(0.5f,-to.getWidth());
            itemAnimation.moveAnimators.path.addKeyframe(1.0f,newToX);
            this.transaction.add(itemAnimation);
        } else if (this.flipSpeed == 0) {//just update layout
            // No animation: every item takes the final offset at once.
            i = items.iterator();
            while (i.hasNext()) {
                d = (Control)i.next();
                d.setOffset(offsetX, offsetY);
            }
        } else {

            // One template move is copied onto each item so the whole row shifts together.
            itemAnimation = new Animation(this.flipSpeed);
            itemAnimation.moveAnimators.moveTo(1.0f, offsetX, offsetY);
            this.transaction.addCopies(itemAnimation, items);
        }
        if (this.flipSpeed>0.0f) {
            this.transaction.addCopies(fadeout,hideItems);
            this.transaction.start(false);
        }
    }

    /**
     * Finish transition
     */
    public void endTransition() {
        // Blocks until the last started transition has finished.
        if (this.transaction != null) {
            this.transaction.waitForFinish();
        }
    }

    /**
     * Set the transition speed for the next item change.
     * @param flipSpeed transition speed to flip between items
     */
    public void setTransitionSpeed(float flipSpeed) {
        this.flipSpeed = flipSpeed;
    }

    /**
     * Get the transition speed for the next item change.
     * @return transition speed to flip between items
     */
    public float getTransitionSpeed() {
        return this.flipSpeed;
    }

}
