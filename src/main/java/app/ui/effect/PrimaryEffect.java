package app.ui.effect;

import app.animation2.SizeAnimation;
import app.ui.widget.Control;

/**
 * The width half of a SplitEffect: each keyframe resizes the target with a SizeAnimation
 * (centred).
 */
public class PrimaryEffect extends SplitPart
{
	public PrimaryEffect(float strength, Control target)
	{
		super(strength, target);
	}

	protected void applyTo(AnimationSpec spec)
	{
		result.add(new SizeAnimation(target, getStartFrame(spec), spec, SizeAnimation.MODE_WIDTH, getFrames(spec)));
	}
}
