package app.ui.effect;

import app.animation2.PositionAnimation;
import app.ui.widget.Control;

/**
 * The x axis of a SplitTransform: each keyframe moves the target with a PositionAnimation.
 */
public class PrimaryTransform extends TransformPart
{
	public PrimaryTransform(float strength, Control target)
	{
		super(strength, target);
	}

	protected void applyTo(AnimationSpec spec)
	{
		result.add(new PositionAnimation(target, getStartFrame(spec), spec, PositionAnimation.MODE_X, getFrames(spec)));
	}
}
