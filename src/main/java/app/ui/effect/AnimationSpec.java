package app.ui.effect;

import app.animation.Easing;

/**
 * One keyframe of an effect: the kind and value of the change, the easing, and the part of the
 * run (start..end, as fractions 0..1 of the effect's length) it takes. Specs are shared between
 * copies of an animation (Transaction.addCopies), so they hold no per-target state.
 */
public class AnimationSpec
{
	/** value is the target value */
	public static final int TYPE_ABSOLUTE = 0;
	/** value is added to the value at the start of the step */
	public static final int TYPE_RELATIVE = 1;
	/** the value at the start of the step is multiplied by value */
	public static final int TYPE_SCALE = 2;

	public int type;
	/** Float for float animations and for scale steps, Integer for absolute/relative positions and sizes */
	public Object value;
	/** may be null (linear) */
	public Easing interpolator;
	/** keyframe time the step starts at, 0..1 of the run */
	public float start;
	/** keyframe time the step ends at, 0..1 of the run */
	public float end;

	public AnimationSpec(int type, Object value, Easing interpolator, float start, float end)
	{
		this.type = type;
		this.value = value;
		this.interpolator = interpolator;
		this.start = start;
		this.end = end;
	}
}
