/*
 * Forwards every apply and revert call to two sub-effects built with the same strength and target.
 * The first value goes to a PrimaryEffect and the second to a SecondaryEffect, with the same
 * opacity and easing for both. The inherited items list is bypassed: applyTo is empty, and
 * getResult and flush work only on the two children.
 */
package app.ui.effect;

import app.animation.Easing;
import app.ui.widget.Control;
import java.util.LinkedList;

public class SplitEffect extends Effect
{
	public PrimaryEffect    first;
	public SecondaryEffect second;

    public SplitEffect(float strength, Control target)
    {
    	super(strength, target);
    	first  = new PrimaryEffect(strength, target);
    	second = new SecondaryEffect(strength, target);
    }

    /**
     * Empty because no work happens at this level; specs are handled inside first and second.
     */
    protected void applyTo(AnimationSpec spec)
    {
    }

    public void applyInts(float opacity, int primary, int secondary)
    {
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
    	first.applyInts(opacity,    primary,   easing);
    	second.applyInts(opacity, secondary, easing);
    }

    public void revertInts(float opacity, int primary, int secondary, Easing easing)
    {
    	first.revertInts(opacity, primary, easing);
    	second.revertInts(opacity,    secondary,   easing);
    }

    public void applyFloats(float opacity, float primary, float secondary, Easing easing)
    {
    	first.applyFloats(opacity, primary, easing);
    	second.applyFloats(opacity, secondary, easing);
    }

    public void setTarget(Control target)
    {
    	// Uses this.target after super has stored it, so both children always follow the parent's
    	// target.
    	super.setTarget(target);
    	// assign the same target to both effects
    	first.setTarget(this.target);
    	second.setTarget(this.target);
    }

	public LinkedList getResult()
	{
		// Builds a fresh list on each call, with first's entries before second's, so changes to
		// the returned list don't reach either child.
		LinkedList result = new LinkedList();
		// combine results of both effects
		result.addAll(first.getResult());
		result.addAll(second.getResult());
		return result;
	}
	
	/**
	 * Flushes only the children; the inherited items and dirty flag are never replayed here.
	 */
	public void flush()
	{
		// flush both 
		first.flush();
		second.flush();
	}
}
