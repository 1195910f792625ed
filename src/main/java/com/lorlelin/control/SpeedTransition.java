/*
 * Holds a flip speed through setTransitionSpeed; endTransition waits on the stored Transaction to
 * finish and does nothing when none is stored.
 */
package com.lorlelin.control;

import app.animation.Transaction;
import app.ui.widget.Control;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;

import java.awt.Rectangle;

public class SpeedTransition implements Transition {
    private Transaction transaction;

    float flipSpeed;

    public void applyTransition(Rectangle bounds, Control c1, Control c2, Layout layout) {
    }

    public void endTransition() {
        if (transaction != null) {
            transaction.waitForFinish();
        }
    }

    public void setTransitionSpeed(float speed) {
        flipSpeed = speed;
    }

    public float getTransitionSpeed() {
        return flipSpeed;
    }
}
