package app.ui.effect;

import app.ui.widget.Control;

/**
 * One axis of a SplitTransform, with the keyframe names its callers use. Values are pixels
 * (Integer), without easing. addKeyFrame(int,int) is relative, addKeyFrame(float,int) absolute.
 */
abstract class TransformPart extends SplitPart
{
	TransformPart(float strength, Control target)
	{
		super(strength, target);
	}

	/** absolute */
	public void moveTo(float time, int value)
	{
		applyInts(time, value, null);
	}

	/** absolute */
	public void addKeyFrame(float time, int value)
	{
		applyInts(time, value, null);
	}

	/** relative (whole lists of items are slid by it) */
	public void addKeyFrame(int time, int value)
	{
		revertInts(time, value, null);
	}

	/** absolute */
	public void addKeyframe(float time, int value)
	{
		applyInts(time, value, null);
	}

	/** relative */
	public void moveBy(float time, int value)
	{
		revertInts(time, value, null);
	}

	/** relative */
	public void addRelativeKeyFrame(float time, int value)
	{
		revertInts(time, value, null);
	}

	/** relative */
	public void addOffsetKeyFrame(float time, int value)
	{
		revertInts(time, value, null);
	}
}
