package app.animation2;

import app.ui.effect.AnimationSpec;
import app.ui.widget.Control;

/**
 * Animation that steps the width or height of its host towards a target size.
 */
public class SizeAnimation extends Animation {

    /**
     * width and height are the targets; originalWidth and originalHeight are the sizes at capture.
     */
    protected int width;
    /**
     * Set the size when the animation will finish
     */
    protected int height;

    /**
     * Set the size when the animation will start
     */
    protected int originalWidth;

    /**
     * Set the size when the animation will start
     */
    protected int originalHeight;

    protected boolean animateWidth = false;
    protected boolean animateHeight = false;
    private boolean moved;
    private int mode = 2;

    public static final int MODE_WIDTH = 0;
    public static final int MODE_HEIGHT = 1;

    //If true then the animation will displace the origin x and/or y point as the target size changes
    private boolean centered = false;

    /**
     * Fractional half-pixel displacements, carried between frames while centered.
     */
    protected float widthOffset = 0;
    protected float heightOffset = 0;

    /**
     * @param host       The control the animation is bound to
     * @param startFrame The frame when the animation should start
     * @param spec       The animation specification
     * @param mode       {@link #MODE_WIDTH} to animate the width, otherwise the height
     * @param duration   The amount of frames the animation should last
     */
    public SizeAnimation(Control host, long startFrame, AnimationSpec spec, int mode, long duration) {
        // This constructor centers, unlike the field default of false.
        this(host, startFrame, spec, mode, duration, true);
    }

    /**
     * @param host       The control the animation is bound to
     * @param startFrame The frame when the animation should start
     * @param spec       The animation specification
     * @param mode       {@link #MODE_WIDTH} to animate the width, otherwise the height
     * @param duration   The amount of frames the animation should last
     * @param centered   If true the animation will generate a displacement of x and/or y as the size changes.
     * @see #centered
     */
    public SizeAnimation(Control host, long startFrame, AnimationSpec spec, int mode, long duration, boolean centered) {
        super(host, startFrame, duration, spec);
        this.mode = mode;
        this.centered = centered;
    }

    @Override
    public void swapValues() {
        int tempWidth = width;
        int tempHeight = height;

        width = originalWidth;
        height = originalHeight;
        originalWidth = tempWidth;
        originalHeight = tempHeight;

        // Centering carries start over in the reversed direction.
        widthOffset = 0;
        heightOffset = 0;

        applyMode();
    }

    /**
     * Only sets a flag. stepTowards clears it on arrival, and swapValues calls this again to
     * re-arm the dimension.
     */
    private void applyMode() {
        if (mode == MODE_WIDTH) {
            animateWidth = true;

        } else {
            animateHeight = true;
        }
    }

    @Override
    protected boolean stepTowards(boolean last) {
        moved = false;
        int currentSize = 0;

        if (animateHeight) {
            int stp = 0;

            // Example: step 1.4 (whole 1, fraction 0.4) builds 0.4, 0.8, 1.2, so the fourth step
            // is 2 and 0.2 remains. % keeps the sign for shrinking fractions.
            if (accumulator > 1 || accumulator < -1) {
                stp = (int) accumulator;
                accumulator = accumulator % 1;
            }

            stp = wholeStep + stp;
            currentSize = host.getHeight();

            if (currentSize < height) {
                moved = true;

                if (currentSize + stp < height) {
                    host.resizeBy(0, stp);

                    accumulator += fractionalStep;
                } else {
                    host.setHeight(height);
                }

            } else if (currentSize > height) {
                moved = true;

                if (currentSize - stp > height) {
                    host.resizeBy(0, -stp);

                    accumulator += fractionalStep;
                } else {
                    host.setHeight(height);
                }
            }

            // currentSize holds the size before this step, so the flag clears on the call after
            // the target was set. That call returns false and ends the animation.
            if (height == currentSize) {
                this.animateHeight = false;

            } else if (last) {
                host.setHeight(height);
                this.animateHeight = false;
            }

            // Runs after the resize, so getHeight already holds the new size. Half the change is
            // moved to keep the center in place: growing 10 to 15 gives -2.5, a move of -2 and
            // offset -0.5. A second such frame brings the offset to -1.0, moves -3 and wraps the
            // offset to 0.
            if (centered) {
                float procedural = (currentSize - host.getHeight()) / 2f;
                //When adding the half size the component will show half pixel on the top, for this an offset is required.
                heightOffset += (procedural - (int) procedural);

                host.moveBy(0, (int) procedural + (int) heightOffset);

                //When adding the offset a breach will happen as it should be corrected at some point
                if (heightOffset >= 1 || heightOffset <= -1) {
                    heightOffset = heightOffset % 1;
                }
            }
        }

        if (animateWidth) {
            int stp = 0;

            // Width and height share one accumulator; mode arms only one of them.
            if (accumulator > 1 || accumulator < -1) {
                stp = (int) accumulator;
                accumulator = accumulator % 1;
            }

            stp = wholeStep + stp;
            currentSize = host.getWidth();

            if (currentSize < width) {
                moved = true;

                if (currentSize + stp < width) {
                    host.resizeBy(stp, 0);

                    accumulator += fractionalStep;
                } else {
                    host.setWidth(width);
                }

            } else if (currentSize > width) {
                moved = true;

                if (currentSize - stp > width) {
                    host.resizeBy(-stp, 0);

                    accumulator += fractionalStep;
                } else {
                    host.setWidth(width);
                }
            }

            if (width == currentSize) {
                this.animateWidth = false;

            } else if (last) {
                host.setWidth(width);
                this.animateWidth = false;
            }

            // Same displacement along x for width changes, with its own offset.
            if (centered) {
                float procedural = (currentSize - host.getWidth()) / 2f;
                //When adding the half size the component will show half pixel on the top, for this an offset is required.
                widthOffset += (procedural - (int) procedural);

                host.moveBy((int) procedural + (int) widthOffset, 0);

                //When adding the offset a breach will happen as it should be corrected at some point
                if (widthOffset >= 1 || widthOffset <= -1) {
                    widthOffset = widthOffset % 1;
                }
            }
        }

        return moved;
    }

    /**
     * Only the armed dimension gets its origin, target and steps.
     */
    protected void captureStart() {
        applyMode();

        if (animateWidth) {
            originalWidth = host.getWidth();
            resolveWidth();
            computeSteps(Math.abs(originalWidth - width));
        }

        if (animateHeight) {
            originalHeight = host.getHeight();
            resolveHeight();
            computeSteps(Math.abs(originalHeight - height));
        }
    }

    private void resolveWidth() {
        if (spec.type == AnimationSpec.TYPE_ABSOLUTE) {
            width = (Integer) (spec.value);

        } else if (spec.type == AnimationSpec.TYPE_RELATIVE) {
            width = originalWidth + (Integer) spec.value;

        } else if (spec.type == AnimationSpec.TYPE_SCALE) {
            // SCALE expects a Float and the other types an Integer. Example: 40 scaled by 1.5
            // rounds to 60.
            width = Math.round(originalWidth * (Float) spec.value);
        }
    }

    private void resolveHeight() {
        if (spec.type == AnimationSpec.TYPE_ABSOLUTE) {
            height = (Integer) (spec.value);

        } else if (spec.type == AnimationSpec.TYPE_RELATIVE) {
            height = originalHeight + (Integer) spec.value;

        } else if (spec.type == AnimationSpec.TYPE_SCALE) {
            height = Math.round(originalHeight * (Float) spec.value);
        }
    }

    private void computeSteps(int distance) {
        float interval = 1;
        float step = 0;

        if (duration + 1 == 0) {
            step = distance;

        } else {
            step = (float) ((float) distance / ((float) (duration + 1)));

            // Distance 0 is caught first, so the division below never divides by 0. Slow changes
            // always use the interval: 10 frames for 3 pixels gives 10 / 3 = 3, one pixel every
            // third frame.
            if (step == 0) {
                step = 1;
            } else if (step < 1) {
                step = 1;
                interval = (duration + 1) / distance;
            }
        }

        // Example: 25 pixels over 10 frames gives 2.5, which rounds to 3 with fractionalStep -0.5.
        wholeStep = Math.round(step);
        fractionalStep = step - wholeStep;

        this.interval = Math.round(interval);
        this.intervalRemainder = interval - this.interval;
    }

    @Override
    protected float computeStep(float step) {
        int a = 0;
        int b = 0;

        if (animateWidth) {
            a = Math.abs(originalWidth - width);
            b = Math.abs(originalWidth - host.getWidth());

        } else if (animateHeight) {
            a = Math.abs(originalHeight - height);

            b = Math.abs(originalHeight - host.getHeight());
        }

        float d = a * step - b;

        // Sub-pixel or negative results take no whole step this frame.
        if (d < 1) {
            d = 0;
        }

        return d;
    }

    @Override
    protected void onReset() {
        // The base reset clears the accumulator; this clears the centering carries.
        widthOffset = 0;
        heightOffset = 0;
    }
}
