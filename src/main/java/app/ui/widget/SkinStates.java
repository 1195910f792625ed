package app.ui.widget;

/**
 * One skin of a SkinnedWidget: the drawables for the normal, hover, pressed and disabled states.
 */
public class SkinStates implements Cloneable
{
	public Drawable normal;
	public Drawable hover;
	public Drawable pressed;
	public Drawable disabled;

	private SkinnedWidget owner;

	public SkinStates(SkinnedWidget owner)
	{
		this.owner = owner;
	}

	/**
	 * Stores the owner and attaches every slot to it.
	 */
	public void setOwner(SkinnedWidget owner)
	{
		this.owner = owner;
		if (normal != null)
		{
			normal.attach(owner);
		}
		if (hover != null)
		{
			hover.attach(owner);
		}
		if (pressed != null)
		{
			pressed.attach(owner);
		}
		if (disabled != null)
		{
			disabled.attach(owner);
		}
	}

	/**
	 * A copy with a clone of each slot.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		SkinStates s = (SkinStates) super.clone();
		s.normal = normal != null ? (Drawable) normal.clone() : null;
		s.hover = hover != null ? (Drawable) hover.clone() : null;
		s.pressed = pressed != null ? (Drawable) pressed.clone() : null;
		s.disabled = disabled != null ? (Drawable) disabled.clone() : null;
		return s;
	}
}
