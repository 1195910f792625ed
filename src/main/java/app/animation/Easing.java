package app.animation;

/**
 * Maps the linear progress of an animation (0..1) to the eased progress (0..1).
 */
public interface Easing
{
	public float apply(float progress);
}
