package app.ui.effect;

import app.animation.Easing;
import app.ui.widget.Control;

/**
 * One half of a SplitEffect or SplitTransform: the three keyframe forms the split forwards.
 */
abstract class SplitPart extends KeyframeEffect
{
	SplitPart(float strength, Control target)
	{
		super(strength, target);
	}

	/** absolute keyframe */
	public void applyInts(float time, int value, Easing easing)
	{
		addStep(time, AnimationSpec.TYPE_ABSOLUTE, new Integer(value), easing);
	}

	/** relative keyframe: value is added to the value at the start of the step */
	public void revertInts(float time, int value, Easing easing)
	{
		addStep(time, AnimationSpec.TYPE_RELATIVE, new Integer(value), easing);
	}

	/** scale keyframe: the value at the start of the step is multiplied by value */
	public void applyFloats(float time, float value, Easing easing)
	{
		addStep(time, AnimationSpec.TYPE_SCALE, new Float(value), easing);
	}
}
