package app.ui.animation.effect;

import app.animation2.FloatAnimation;
import app.ui.effect.AnimationSpec;
import app.ui.effect.KeyframeEffect;
import app.ui.widget.Control;

/**
 * Animates the value of the target (its alpha, 0..1) through keyframes; each keyframe becomes a
 * FloatAnimation. Values are Float, without easing.
 */
public class ScaleEffect extends KeyframeEffect
{
	public ScaleEffect(float strength, Control target)
	{
		super(strength, target);
	}

	protected void applyTo(AnimationSpec spec)
	{
		result.add(new FloatAnimation(target, getStartFrame(spec), spec, getFrames(spec)));
	}

	/** absolute */
	public void addKeyFrame(float time, float value)
	{
		addStep(time, AnimationSpec.TYPE_ABSOLUTE, new Float(value), null);
	}

	/** absolute */
	public void addKeyframe(float time, float value)
	{
		addKeyFrame(time, value);
	}

	/** absolute */
	public void add(float time, float value)
	{
		addKeyFrame(time, value);
	}

	/** absolute */
	public void setKeyFrame(float time, float value)
	{
		addKeyFrame(time, value);
	}

	/** absolute */
	public void scaleTo(float time, float value)
	{
		addKeyFrame(time, value);
	}

	/** relative: value is added to the value at the start of the step */
	public void addRelativeKeyFrame(float time, float value)
	{
		addStep(time, AnimationSpec.TYPE_RELATIVE, new Float(value), null);
	}
}
