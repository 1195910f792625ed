/*
 * Animates one float value of the host toward a target taken from the AnimationSpec. On the first
 * stepped frame, captureStart reads the current value, resolves the target and spreads the
 * distance evenly over the frames. Each later frame, stepTowards shifts the value by that step, or
 * by the eased amount from computeStep when an interpolator is set. The pending flag stops
 * stepping once the target is reached, until swapValues or a reset rearms it.
 */
package app.animation2;

import app.ui.effect.AnimationSpec;
import app.ui.widget.Control;

public class FloatAnimation extends Animation {

    protected float targetValue;
    protected float startValue;
    private boolean moved;
    private boolean pending = true;

    /**
     * @param host
     *            The control which represent the object the animation is bound
     *            to
     * @param startFrame
     *            The frame when the animation should start
     * @param spec
     * 			  The animation specification spec object
     * @param duration
     *            The amount of frames the animation should last
     */
    public FloatAnimation(Control host, long startFrame,
                          AnimationSpec spec, long duration) {
        super(host, startFrame, duration, spec);
    }

    @Override
    protected boolean stepTowards(boolean last) {
        moved = false;

        if (pending) {
            // The two parts add back to the unrounded step: 2.6 is stored as 3 and -0.4.
            float step = wholeStep + fractionalStep;
            float currentValue = host.getValue();

            if (currentValue < targetValue) {
                moved = true;

                // A step that would reach or pass the target sets the target exactly instead, so
                // the value never overshoots.
                if (currentValue + step < targetValue) {
                    host.shiftValue(step);

                } else {
                    host.setValue(targetValue);
                    pending = false;
                }

                if (last) {
                    host.setValue(targetValue);
                    pending = false;
                }

            } else if (currentValue > targetValue) {
                moved = true;

                if (currentValue - step > targetValue) {
                    host.shiftValue(-step);

                } else {
                    host.setValue(targetValue);
                    pending = false;
                }

                if (last) {
                    host.setValue(targetValue);
                    pending = false;
                }

            } else {
                // When the value already equals the target, moved stays false, and advance then
                // finishes the animation.
                if (last) {
                    pending = false;
                }
            }
        }

        return moved;
    }

    @Override
    public void swapValues() {
        float temp = targetValue;

        targetValue = startValue;
        startValue = temp;

        pending = true;
    }

    @Override
    protected void onReset() {
        pending = true;
    }

    @Override
    protected void captureStart() {
        pending = true;
        startValue = host.getValue();

        resolveTarget();

        float diff = Math.abs(startValue - targetValue);

        computeSteps(diff);
    }

    private void computeSteps(float distance) {
        float interval = 1;
        float step = 0;

        // duration holds the requested frame count minus one. A distance of 7 over 5 frames gives
        // 1.4, stored as wholeStep 1 and fractionalStep 0.4.
        if (duration + 1 == 0) {
            step = distance;

        } else {
            step = distance / ((duration + 1));
        }

        float remainder = step - Math.round(step);

        wholeStep = Math.round(step);
        fractionalStep = remainder;

        this.interval = Math.round(interval);
        this.intervalRemainder = 0;
    }

    private void resolveTarget() {
        if (spec.type == AnimationSpec.TYPE_ABSOLUTE) {
            // The casts need a Float in spec.value; any other type throws ClassCastException. An
            // unknown spec.type leaves targetValue unchanged.
            targetValue = (Float) (spec.value);

        } else if (spec.type == AnimationSpec.TYPE_RELATIVE) {
            targetValue = startValue + (Float) (spec.value);

        } else if (spec.type == AnimationSpec.TYPE_SCALE) {
            targetValue = startValue * (Float) (spec.value);
        }
    }

    @Override
    protected float computeStep(float step) {
        // Gives the distance that should be covered by now minus the distance already covered.
        // Start 0, target 100, eased progress 0.5 and value 40 give 50 - 40 = 10.
        float diff = Math.abs(startValue - host.getValue());

        float d = Math.abs(startValue - targetValue) * step;

        return d - diff;
    }

}
