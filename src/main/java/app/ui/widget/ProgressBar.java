package app.ui.widget;

import com.lorlelin.control.ProgressControl;

/**
 * The progress control under the name the screens use.
 */
public class ProgressBar extends ProgressControl
{
	public ProgressBar(String id, int width, int height, Drawable progressDrawable)
	{
		super(id, width, height, progressDrawable);
	}
}
