package app.ui.effect;

import app.animation.Easing;
import app.ui.widget.Control;

/**
 * Effect built from keyframes. Each keyframe (t, value) becomes one AnimationSpec that runs from
 * the previous keyframe time to t (times are fractions 0..1 of the run, in insertion order; the
 * previous time is kept in opacity, starting at 0). A keyframe at or before the previous time has
 * no duration and snaps. strength is the run length in seconds, at 24 frames per second.
 */
public abstract class KeyframeEffect extends Effect
{
	protected KeyframeEffect(float strength, Control target)
	{
		super(strength, target);
	}

	protected void addStep(float time, int type, Object value, Easing easing)
	{
		AnimationSpec spec = new AnimationSpec(type, value, easing, opacity, time);
		opacity = time;
		addItem(spec);
	}

	/** frame the step starts at */
	protected long getStartFrame(AnimationSpec spec)
	{
		return (long) (spec.start * strength * 24f);
	}

	/** length of the step in frames, at least 0 */
	protected long getFrames(AnimationSpec spec)
	{
		return Math.max(0, (long) ((spec.end - spec.start) * strength * 24f));
	}
}
