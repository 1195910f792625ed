/*
 * Maps linear progress in 0 to 1 to an eased value: a quadratic speed-up over the first easeIn of
 * the range, a straight middle segment, then a quadratic slow-down over the last easeOut, clamped
 * to 0..1.
 */
package app.animation;

/**
 * <code>EaseCurve</code> class.
 */
public class EaseCurve implements Easing {

  protected float easeIn = 0.35f;
  protected float easeOut = 0.35f;
  float peak;
  float easeOutStart;
  float linearOffset;
  float easeInSlope;
  float linearConstant;
  boolean linear;

  public EaseCurve(float easeIn, float easeOut) {
    this.easeIn = easeIn;
    this.easeOut = easeOut;
    computeCurve();
  }

  public float interpolate(float percentage) {
    if (linear)
      return percentage;
    float adjusted;
    // With both at 0.35, peak is 1/0.65, about 1.538, so 0.5 maps to 1.538 × (0.5 − 0.175) = 0.5
    // and 1 maps to 1.538 × (0.475 + 0.175) = 1.
    if (percentage < easeIn) {
      adjusted = easeInSlope * percentage * percentage;
    } else if (percentage > easeOutStart) {
      float o = percentage - easeOutStart;
      adjusted = peak * (linearConstant + o * (2 - (o / easeOut)) / 2);
    } else {
      adjusted = peak * (percentage - linearOffset);
    }

    if (adjusted < 0)
      adjusted = 0;
    else if (adjusted > 1)
      adjusted = 1;
    return adjusted;
  }

  public float apply(float progress) {
    return interpolate(progress);
  }

  private void computeCurve() {
    // peak is the slope of the middle segment, chosen so the three pieces join and the curve ends
    // at 1.
    peak = 1f / (1f - easeIn / 2f - easeOut / 2f);
    float peakHalfSlope = peak / 2;
    easeOutStart = 1 - easeOut;
    linearOffset = easeIn / 2;
    easeInSlope = peakHalfSlope / easeIn;
    linearConstant = 1f - linearOffset - easeOut;
    // With both ease fractions zero, interpolate returns its input unchanged.
    linear = easeIn == 0 && easeOut == 0;
  }

}
