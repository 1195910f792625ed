package app.ui.widget;

/**
 * A control that is an image itself (GlyphImage); it paints itself instead of an attached image.
 */
public class ImageControl extends Control
{
	public ImageControl(String id, int width, int height)
	{
		super(id, width, height);
	}
}
