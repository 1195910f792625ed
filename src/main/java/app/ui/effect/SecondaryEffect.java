package app.ui.effect;

import app.animation2.SizeAnimation;
import app.ui.widget.Control;

/**
 * The height half of a SplitEffect: each keyframe resizes the target with a SizeAnimation
 * (centred).
 */
public class SecondaryEffect extends SplitPart
{
	public SecondaryEffect(float strength, Control target)
	{
		super(strength, target);
	}

	protected void applyTo(AnimationSpec spec)
	{
		result.add(new SizeAnimation(target, getStartFrame(spec), spec, SizeAnimation.MODE_HEIGHT, getFrames(spec)));
	}
}
