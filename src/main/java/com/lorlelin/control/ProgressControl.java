/*
 * Shows progress with two ArrowControl children, one built from a clone of the Drawable and one
 * from the Drawable itself. The second child is clipped to a bottom slice whose height follows the
 * progress value, kept in [0, 1]. Clip rectangles are created once, changed in place and touched
 * only while holding the drawer lock.
 */
package com.lorlelin.control;

import app.ui.widget.ArrowControl;
import app.ui.widget.ControlContainer;
import app.ui.widget.Drawable;

import java.awt.Point;
import java.awt.Rectangle;

public class ProgressControl extends ControlContainer {
    private float progress = 0f;

    private ArrowControl drawnControl;
    private ArrowControl filledControl;

    // cached bound rects

    private Rectangle drawnBounds;
    private Rectangle filledBounds;
    private Rectangle drawnControlBounds;
    private Rectangle filledControlBounds;

    private Rectangle emptyBounds = new Rectangle();

    public ProgressControl(String id, int width, int height, Drawable progressDrawable) {
        super(id, width, height);
        antialiasing = false;

        try {
            Drawable control = (Drawable) progressDrawable.clone();
            drawnControl = new ArrowControl(id + "_drawnControl", width, height, control);
            add(drawnControl);

            filledControl = new ArrowControl(id + "_filledControl", width, height, progressDrawable);
            add(filledControl);

            drawnBounds = new Rectangle();
            drawnControlBounds = new Rectangle();
            filledControlBounds = new Rectangle();

            drawnControl.setClip(drawnControlBounds);

            filledBounds = new Rectangle();

            filledControl.setClip(filledBounds);
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    // clears the cached bounds, then applies the current progress again
    protected void sync() {
        synchronized (drawer) {
            if (filledControl != null) {
                drawnBounds.setBounds(emptyBounds);
                drawnControlBounds.setBounds(emptyBounds);
                filledControlBounds.setBounds(emptyBounds);
                filledBounds.setBounds(emptyBounds);
            }
        }

        super.sync();

        // Zeroing progress first makes the p > progress check pass, so the clip is rebuilt from
        // fresh content bounds; a saved value of 0 rebuilds nothing and the clip stays empty.
        float saved = progress;
        progress = 0;
        setProgress(saved);
    }

    public void setProgress(float p) {
        synchronized (drawer) {
            // Clamps the input, so -0.2 becomes 0 and 1.5 becomes 1.
            if (p < 0) {
                p = 0;
            }

            if (p > 1) {
                p = 1;
            }

            // The clip is rebuilt only when p exceeds the stored progress; a lower value is
            // stored, but the existing clip stays until sync.
            if (p > progress) {
                // clip the filled control to its lower part, in proportion to the progress
                Rectangle drawn = filledControl.getContentBounds();
                // With a height of 200 and p = 0.25, the filled height is 50 and dh is 150, so the
                // clip starts 150 below the top; casting truncates, so p = 0.333 gives 66.
                int dh = drawn.height - (int) (drawn.height * p);

                filledBounds.setBounds(drawn.x, drawn.y + dh, drawn.width, (int) (drawn.height * p));
                filledControl.setClip(filledBounds);
                filledControl.setNeedsLayout(true);
                filledControl.setNeedsRedraw(true);
            }

            progress = p;
        }
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Uses the filled child's image width when that child exists, otherwise the container width.
     */
    public int getFilledWidth() {
        if (filledControl != null) {
            return filledControl.getImage().getWidth();
        }


        return getWidth();
    }

    /**
     * Top-right corner of the filled clip; it is (0, 0) until a clip has been set.
     */
    public Point getFilledCorner() {
        return new Point(filledBounds.x + filledBounds.width, filledBounds.y);
    }
}
