package app.ui.widget.transition;

import app.animation.Animation;
import app.animation.Transaction;
import app.ui.widget.Control;
import java.awt.Rectangle;

/**
 * Flip the from control out and the to control in.
 */
public class FlipTransition implements Transition {

    float flipSpeed;
    private Transaction transaction;
    private Animation fromAnimation;
    private Animation toAnimation;

    /**
     * Create a new FlipTransition.
     * @param flipSpeed transition speed to flip between items
     */
    public FlipTransition(float flipSpeed) {
        this.flipSpeed = flipSpeed;
    }

    /**
     * Apply transition between two drawables in the given area.
     */
    public void applyTransition(Rectangle area, Control from, Control to,Layout layout) {
        // A flip still running is cut short. Its end state is forced, the old target shown and the
        // old source hidden, before the new flip starts.
        if (this.transaction != null) {
            this.toAnimation.cancel();
            this.toAnimation.getTarget().setAlpha(1.0f);
            this.fromAnimation.cancel();
            this.fromAnimation.getTarget().setAlpha(0.0f);
            this.transaction = null;
        }
        layout.layoutItem(area,to);
        to.setRendered(true);
        // Speed 0 swaps at once and starts no transaction.
        if (this.flipSpeed == 0) {
            from.setAlpha(0.0f);
            to.setAlpha(1.0f);
        } else {
            to.setAlpha(1.0f);
            this.fromAnimation = new Animation(this.flipSpeed, from);
            // The outgoing control shrinks to half by 50% of the run and to nothing by 80%. The
            // incoming one stays at 0 until 30% and reaches full size at the end, so both overlap
            // between 30% and 80%.
            this.fromAnimation.scaleAnimators.addKeyframe(0.5f, 0.5f);
            this.fromAnimation.scaleAnimators.addKeyframe(0.8f, 0.0f);
            this.toAnimation = new Animation(this.flipSpeed, to);
            this.toAnimation.scaleAnimators.addKeyframe(0.3f, 0.0f);
            this.toAnimation.scaleAnimators.addKeyframe(1.0f, 1.0f);
            this.transaction = new Transaction();
            this.transaction.add(this.fromAnimation);
            this.transaction.add(this.toAnimation);
            this.transaction.start(false);
        }
    }

    /**
     * Finish transition
     */
    public void endTransition() {
        if (this.transaction != null) {
            // Blocks until the running flip ends. Returns at once if no flip was animated.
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
