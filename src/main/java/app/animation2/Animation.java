package app.animation2;

import app.animation.Easing;
import app.ui.effect.AnimationSpec;
import app.ui.widget.Control;

/**
 * Base for frame-driven animations. advance is called once per frame, and a subclass supplies
 * captureStart, stepTowards, swapValues and onReset. Instances sort by startFrame.
 */
public abstract class Animation implements Comparable {

    /**
     * The originator of the animation
     */
    protected Control host;

    /**
     * Default the step to 1, this will prevent errors for the implementations
     * that does not override the step values.
     */
    protected int wholeStep = 1;

    protected int interval = 1;

    /**
     * The step to apply to the animation if the animation step is not whole
     * number
     */
    protected float fractionalStep = 0.0f;

    /**
     * The interval remainder is used if the interval is not a whole number.
     */
    protected float intervalRemainder = 0;

    protected long frame;

    protected long startFrame;

    /**
     * Keep track of the animation status
     */
    protected boolean running;

    protected long duration;

    /**
     * The accumulated fractions of the step longs, when this number exceed 1
     * add it to the position
     */
    protected float accumulator = 0;

    /**
     * If true the animation finishes on its next update without stepping.<br>
     * Set when the animation was resumed past its end.
     */
    protected boolean deferred = false;

    protected boolean firstUpdate = true;

    protected int repeatCount;

    protected AnimationSpec spec;

    protected boolean finished = false;

    private Easing interpolator = null;

    /**
     * @param host
     *            The Control that the animation is bound to
     * @param startFrame
     *            The frame that should start the animation.
     * @param duration
     *            The duration of the animation in frames
     * @param spec
     *            The AnimationSpec instance that describes the animation
     *            parameter
     */
    public Animation(Control host, long startFrame, long duration,
                     AnimationSpec spec) {
        this.host = host;
        this.startFrame = startFrame;

        // duration is kept as the offset of the last frame, so 10 frames starting at 5 end at
        // frame 14. A duration of 0 gives -1 and is lifted to 0 below.
        this.duration = duration - 1;
        running = true;
        this.spec = spec;
        this.interpolator = spec.interpolator;

        if (this.duration == -1) {
            this.duration = 0;
        }
    }

    /**
     * Update the component synchronizing the update with the frame
     *
     * @return Whether the comp need to be repainted
     */
    public boolean advance() {
        if (finished) {
            return false;
        }

        // A deferred animation finishes on this call without touching the host and reports no
        // repaint.
        if (deferred) {
            // If there a desire for the screen to update we want it to be sure
            // that the animation to have finished
            frame += 1;
            finished = true;
            return false;
        }

        // frame counts from 0 and waits for startFrame. The interval test uses the absolute frame,
        // so with interval 2 only even frames step.
        if (frame >= startFrame && frame % interval == 0) {

            // Start and target are read from the host on the first stepped frame rather than at
            // construction, so changes made before startFrame are picked up.
            if (firstUpdate) {
                captureStart();
                firstUpdate = false;
            }

            if (interpolator != null) {
                applyInterpolator();
            }

            // On the final frame subclasses snap to the target.
            if (frame - startFrame >= duration) {
                running = stepTowards(true);

            } else {
                running = stepTowards(false);
            }

            if (!running) {
                // Mark the animation to be removed from the active animations
                // list
                finished = true;
            }

        } else {
            // Before startFrame, and on frames skipped by the interval, the animation still counts
            // as running.
            running = true;
        }

        frame += 1;

        return running;
    }

    protected void applyInterpolator() {
        // Example: 3 frames in with duration 9 gives progress 0.333, which the easing maps to a
        // fraction of the whole distance.
        float progress = (float) (frame - startFrame) / duration;
        float step = interpolator.apply(progress);

        float realStep = computeStep(step);

        wholeStep = Math.round(realStep);
        fractionalStep = realStep - wholeStep;

        float realInterval = 1;

        // Interval is always reset to 1 here, so an interpolated animation steps on every frame
        // past startFrame.
        interval = Math.round(realInterval);
        intervalRemainder = realInterval - interval;
    }

    protected float computeStep(float step) {
        return 1;
    }

    /**
     * @param last
     *            Whether this is the final frame, which forces the target value
     * @return Whether the host was changed
     */
    protected abstract boolean stepTowards(boolean last);

    /**
     * Resume the animation to run again from the last position with the
     * steadiest possible speed. <br>
     */
    public void resume(long startFrame, long currentFrame) {
        // Only the progress value should change

        // Swap between origin and target (reverse the steps)
        swapValues();

        // Adjust start offset the amount already done (if any)
        this.startFrame = startFrame - (this.startFrame + (duration + 1));
        this.frame = currentFrame;
        // firstUpdate is not reset, so the swapped values are stepped with the steps computed by
        // the first captureStart.
        this.accumulator = 0;

        // Example: started at 10 with 10 frames and resumed with startFrame 15 gives 15 - 20 = -5.
        // Only -1 is moved to 0; other negative starts are kept.
        if (this.startFrame == -1) {
            this.startFrame = 0;
        }

        // Deferred when the shifted end frame is at or before currentFrame. The next advance then
        // finishes without stepping.
        if (currentFrame < this.startFrame + (duration + 1)) {
            deferred = false;

        } else {
            deferred = true;
        }

        finished = false;
    }

    /**
     * Swap the values of origin and target
     */
    protected abstract void swapValues();

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getWholeStep() {
        return wholeStep;
    }

    public void setWholeStep(int wholeStep) {
        this.wholeStep = wholeStep;
    }

    public float getFractionalStep() {
        return fractionalStep;
    }

    public void setFractionalStep(float fractionalStep) {
        this.fractionalStep = fractionalStep;
    }

    public float getIntervalRemainder() {
        return intervalRemainder;
    }

    public void setIntervalRemainder(float intervalRemainder) {
        this.intervalRemainder = intervalRemainder;
    }

    @Override
    public int compareTo(Object o) {
        // o must be an Animation. An earlier startFrame sorts first.
        return (int) (startFrame - ((Animation) o).startFrame);
    }

    public void reset() {
        // frame back to 0 restarts the wait for startFrame, and firstUpdate makes the next stepped
        // frame capture start and target again. deferred is cleared; running and startFrame keep
        // their values.
        frame = 0;
        accumulator = 0;
        deferred = false;
        firstUpdate = true;
        finished = false;

        onReset();
    }

    protected abstract void onReset();

    protected abstract void captureStart();

}
