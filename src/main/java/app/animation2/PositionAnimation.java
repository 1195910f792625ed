/*
 * Moves the host control along one axis toward a target position taken from the AnimationSpec. The
 * axis is fixed by the mode given to the constructor. On the first stepped frame, captureStart
 * enables that axis, records the start position, resolves the target and splits the distance into
 * whole and fractional per-frame steps. stepTowards then moves the control each frame, carrying
 * fractions in the shared accumulator, and switches the axis off at the target. swapValues
 * re-enables the axis so that resume can run back toward the recorded start.
 */
package app.animation2;

import app.ui.effect.AnimationSpec;
import app.ui.widget.Control;

public class PositionAnimation extends Animation {

    protected int x;
    /**
     * The position when the animation will finish
     */
    protected int y;

    /**
     * The position when the animation will start
     */
    protected int originalX;

    /**
     * The position when the animation will start
     */
    protected int originalY;

    protected boolean animateX = false;
    protected boolean animateY = false;
    private boolean moved;
    /**
     * The constructor replaces this value. MODE_X selects x, and any other value selects y.
     */
    private int mode = 2;

    public static final int MODE_X = 0;
    public static final int MODE_Y = 1;

    /**
     * @param host
     *            The control the animation is bound to
     * @param startFrame
     *            The frame when the animation should start
     * @param spec
     *            The animation specification
     * @param mode
     *            {@link #MODE_X} to move along x, otherwise along y
     * @param duration
     *            The amount of frames the animation should last
     */
    public PositionAnimation(Control host,
                             long startFrame, AnimationSpec spec, int mode, long duration) {
        super(host, startFrame, duration, spec);

        this.mode = mode;
    }

    @Override
    public void swapValues() {
        int tempX = x;
        int tempY = y;

        x = originalX;
        y = originalY;
        originalX = tempX;
        originalY = tempY;

        // stepTowards switched the axis off when the previous run ended, so it is enabled again
        // for the reversed run.
        applyMode();
    }

    private void applyMode() {
        if (mode == MODE_X) {
            animateX = true;

        } else {
            animateY = true;
        }
    }

    @Override
    protected boolean stepTowards(boolean last) {
        moved = false;
        int currentPosition = 0;

        if (animateY) {
            int stp = 0;

            // Once the accumulator passes ±1, its whole part joins this frame's step and only the
            // remainder is kept. A fraction of 0.4 gives 0.4, 0.8, 1.2 and then a step of
            // wholeStep + 1 with 0.2 left. A negative fraction, from a step of 2.6 stored as 3,
            // shrinks the step the same way.
            if (accumulator > 1 || accumulator < -1) {
                stp = (int) accumulator;
                accumulator = accumulator % 1;
            }

            stp = wholeStep + stp;

            currentPosition = host.getY();

            if (currentPosition < y) {
                moved = true;

                if (currentPosition + stp < y) {
                    host.moveBy(0, stp);

                    accumulator += fractionalStep;
                } else {
                    host.setY(y);
                }

            } else if (currentPosition > y) {
                moved = true;

                if (currentPosition - stp > y) {
                    host.moveBy(0, -stp);

                    accumulator += fractionalStep;
                } else {
                    host.setY(y);
                }
            }

            // currentPosition was read before moving. The axis is therefore switched off only on a
            // call that began at the target, which returns false and ends the animation. On the
            // last frame the target is forced.
            if (y == currentPosition) {
                this.animateY = false;

            } else if (last) {
                host.setY(y);
                this.animateY = false;
            }
        }

        if (animateX) {
            int stp = 0;

            if (accumulator > 1 || accumulator < -1) {
                stp = (int) accumulator;
                accumulator = accumulator % 1;
            }

            stp = wholeStep + stp;

            currentPosition = host.getX();

            if (currentPosition < x) {
                moved = true;

                if (currentPosition + stp < x) {
                    host.moveBy(stp, 0);

                    accumulator += fractionalStep;
                } else {
                    host.setX(x);
                }

            } else if (currentPosition > x) {
                moved = true;

                if (currentPosition - stp > x) {
                    host.moveBy(-stp, 0);

                    accumulator += fractionalStep;
                } else {
                    host.setX(x);
                }
            }

            if (x == currentPosition) {
                this.animateX = false;

            } else if (last) {
                host.setX(x);
                this.animateX = false;
            }
        }

        return moved;
    }

    @Override
    protected float computeStep(float step) {
        int a = 0;
        int b = 0;

        if (animateY) {
            a = Math.abs(originalY - y);
            b = Math.abs(originalY - host.getY());

        } else if (animateX) {
            a = Math.abs(originalX - x);

            b = Math.abs(originalX - host.getX());
        }

        // The total distance times the eased progress, minus the distance already travelled: 100 *
        // 0.3 - 28 = 2. Results below 1 become 0.
        float d = a * step - b;

        if (d < 1) {
            d = 0;
        }

        return d;
    }

    @Override
    protected void captureStart() {
        // Both axis flags start false, so they must be set before the checks below choose which
        // axis to capture.
        applyMode();

        if (animateX) {
            originalX = host.getX();
            resolveX();
            computeSteps(Math.abs(originalX - x));
        }

        if (animateY) {
            originalY = host.getY();
            resolveY();
            computeSteps(Math.abs(originalY - y));
        }
    }

    private void resolveX() {
        // ABSOLUTE and RELATIVE need an Integer in spec.value. SCALE needs a Float and rounds the
        // result: 40 scaled by 1.5 gives 60.
        if (spec.type == AnimationSpec.TYPE_ABSOLUTE) {
            x = (Integer) (spec.value);

        } else if (spec.type == AnimationSpec.TYPE_RELATIVE) {
            x = originalX + (Integer) spec.value;

        } else if (spec.type == AnimationSpec.TYPE_SCALE) {
            x = Math.round(originalX * (Float) spec.value);
        }
    }

    private void resolveY() {
        if (spec.type == AnimationSpec.TYPE_ABSOLUTE) {
            y = (Integer) (spec.value);

        } else if (spec.type == AnimationSpec.TYPE_RELATIVE) {
            y = originalY + (Integer) spec.value;

        } else if (spec.type == AnimationSpec.TYPE_SCALE) {
            y = Math.round(originalY * (Float) spec.value);
        }
    }

    private void computeSteps(int distance) {
        float interval = 1;
        float step = 0;

        if (duration + 1 == 0) {
            step = distance;

        } else {
            step = (float) ((float) distance / ((float) (duration + 1)));

            // A distance of 0 gives step 0. A step of 1 still lets stepTowards settle on the
            // target.
            if (step == 0) {
                step = 1;

            } else if (step < 1 && app.core.AppConfig.USE_ANTIMATION_STEP_FIX) {
                step = 1;
                interval = (duration + 1) / distance;
            }
        }

        float remainder = step - Math.round(step);

        wholeStep = Math.round(step);
        fractionalStep = remainder;

        this.interval = Math.round(interval);
        this.intervalRemainder = interval - this.interval;
    }

    /**
     * The base reset already zeroes the accumulator, and captureStart resolves the targets again.
     */
    @Override
    protected void onReset() {
    }

}
