package app.ui.effect;

import app.animation.Easing;
import app.ui.widget.Control;
import java.util.LinkedList;

/**
 * combines two effects into one.
 * 
 * both effects are externally controllable.
 * 
 */
public class SplitTransform extends Effect
{
	public PrimaryTransform first;
	public SecondaryTransform second;

	/** the names callers use for first (x axis) */
	public PrimaryTransform horizontal, path, xAnimator, keyframes;
	/** the names callers use for second (y axis) */
	public SecondaryTransform vertical, moveAnimator, mover;

	public SplitTransform(float strength, Control target)
    {
    	super(strength, target);
    	first  = new PrimaryTransform(strength, target);
    	second = new SecondaryTransform(strength, target);
    	horizontal = path = xAnimator = keyframes = first;
    	vertical = moveAnimator = mover = second;
    }

    /** absolute keyframe for both axes */
    public void moveTo(float opacity, int x, int y)
    {
    	applyInts(opacity, x, y);
    }

    /** absolute keyframe for both axes */
    public void addPointKeyframe(float opacity, int x, int y)
    {
    	applyInts(opacity, x, y);
    }

    /** relative keyframe for both axes */
    public void addOffset(float opacity, int dx, int dy)
    {
    	revertInts(opacity, dx, dy);
    }

    /**
     * Does nothing, so anything added to this transform directly is ignored.
     */
    protected void applyTo(AnimationSpec spec)
    {
    }

    public void applyInts(float opacity, int primary, int secondary)
    {
    	// A null easing is passed through to both transforms.
    	applyInts(opacity, primary, secondary, null);
    }

    public void revertInts(float opacity, int primary, int secondary)
    {
    	revertInts(opacity, primary, secondary, null);
    }

    public void applyFloats(float opacity, float primary, float secondary)
    {
    	applyFloats(opacity, primary, secondary, null);
    }

    public void applyInts(float opacity, int primary, int secondary, Easing easing)
    {
    	// Both halves share the same opacity and easing. Only the primary and secondary values
    	// differ.
    	first.applyInts(    opacity, primary,   easing);
    	second.applyInts(   opacity, secondary, easing);
    }

    public void revertInts(float opacity, int primary, int secondary, Easing easing)
    {
    	first.revertInts( opacity, primary, easing);
    	second.revertInts(opacity, secondary,   easing);
    }

    public void applyFloats(float opacity, float primary, float secondary, Easing easing)
    {
    	first.applyFloats(opacity, primary, easing);
    	second.applyFloats(opacity, secondary, easing);
    }

    public void setTarget(Control target)
    {
    	// The base setter runs first, so both halves receive the target stored here.
    	super.setTarget(target);
    	// assign the same target to both effects
    	first.setTarget(this.target);
    	second.setTarget(this.target);
    }

	public LinkedList getResult()
	{
		// Creates a fresh list each time, with first's entries before second's. Neither
		// sub-transform's list is modified.
		LinkedList result = new LinkedList();
		// combine results of both effects
		result.addAll(first.getResult());
		result.addAll(second.getResult());
		return result;
	}

	public void flush()
	{
		// flush both
		first.flush();
		second.flush();
	}
}
