package app.ui.widget.transition;

import app.animation.Animation;
import app.animation.Transaction;
import app.core.TransactionListener;
import app.ui.EventBus;
import app.ui.widget.Control;
import app.ui.widget.Renderer;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FlipTransition2 extends EventBus implements TransactionListener,Transition {
    float flipSpeed;
    private Transaction transaction;
    private Rectangle targetRect = new Rectangle();
    private LinkedList hideItems = new LinkedList();
    private Control targetItem;
    private boolean fadeoutItems;

    public FlipTransition2(float flipSpeed, boolean fadeoutItems) {
        this.flipSpeed = flipSpeed;
        this.fadeoutItems = fadeoutItems;
        // register as controller:
        controller = this;
    }

    /**
     * START AND END CASE: MOVE EVERY *VISIBLE* ITEM (on the new view) from outside the
     * screen to the center of the screen, from its current position.
     */
    public void applyTransition(Rectangle bounds, Control oldItem, Control targetItem, Layout layout) {
        // The previous animation must finish before hideItems and targetRect are reused.
        if (transaction != null) {
            // WAIT FOR PREV TRANSACTION TO FINISH:
            transaction.waitForFinish();
        }
        // thread safe section:
        synchronized (this) {
            // The old transaction ends a tick after its animations and its end event is ignored
            // below, so the old target is shown here.
            if (this.targetItem != null) {
                this.targetItem.setVisible(true);
            }
            transaction = null;
            // ensure the new item gets invisible:
            targetItem.setVisible(false);
            this.targetItem = targetItem;
        }
        List items = layout.getItems();
        // PREPARE ANIMATION:
        hideItems.clear();
        Renderer.getInstance().suspend();
        // initially hide all items that are not in focus or visible:
        int y = bounds.height / 2 - targetItem.getHeight() / 2 - targetItem.getY();
        int x = 0;
        for (Iterator i = items.iterator(); i.hasNext();) {
            Control current = (Control) i.next();
            // This is where the item will sit after the shift, in the coordinates of bounds.
            targetRect.setBounds(bounds.x + current.getX() + x,
                    bounds.y + current.getY() + y, current.getWidth(), current.getHeight());
            // Items landing fully inside become opaque. Items currently shown go to hideItems when
            // animating (scaled out only with fade-out enabled), and all others are hidden at once.
            if (bounds.contains(targetRect)) {
                current.setAlpha(1.0f);
            } else {
                // check if the controls needs to be moved out of the screen:
                if (flipSpeed > 0f && bounds.contains(current.getDisplayBounds())) {
                    hideItems.add(current);
                } else {
                    current.setAlpha(0.0f);
                }
            }
        }
        Renderer.getInstance().resume();
        if (flipSpeed == 0) {
            for (Iterator i = items.iterator(); i.hasNext();) {
                Control current = (Control) i.next();
                current.setPosition(x, y);
            }
            synchronized (this) {
                targetItem.setVisible(true);
            }
        } else {
            // create move animation:
            Animation scl = new Animation(flipSpeed);
            if (!fadeoutItems) {
                scl.scaleAnimators.addKeyframe(1, 1);
            } else {
                scl.scaleAnimators.addKeyframe(1, 0);
            }
            Animation m = new Animation(flipSpeed);
            m.moveAnimators.addPointKeyframe(1, x, y);
            // The move animation is copied onto every layout item, and the scale animation only
            // onto hideItems. The listener shows targetItem at the end.
            transaction = new Transaction();
            transaction.addCopies(m, items);
            transaction.addCopies(scl, hideItems);
            transaction.addListener(this);
            transaction.start(false);
        }
    }

    /**
     * This blocks until the running animation ends. Before the first animated transition it does
     * nothing.
     */
    public void endTransition() {
        if (transaction != null) {
            transaction.waitForFinish();
        }
    }

    public void transaction_onTransactionEnd(Object sender, Object context) {
        synchronized (this) {
            // show the item, unless a newer applyTransition has taken over:
            if (sender == transaction) {
                targetItem.setVisible(true);
            }
        }
    }

    public void setTransitionSpeed(float flipSpeed) {
        this.flipSpeed = flipSpeed;
    }

    public float getTransitionSpeed() {
        return flipSpeed;
    }
}
