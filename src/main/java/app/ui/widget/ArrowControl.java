package app.ui.widget;

/**
 * A control that shows one drawable (image, text or ControlOwner).
 */
public class ArrowControl extends Control
{
	public ArrowControl(String id, int width, int height, Drawable image)
	{
		super(id, width, height);
		init();
		if (image != null)
		{
			image.attach(this);
		}
		currentImage = image;
	}

	public Drawable getImage()
	{
		return currentImage;
	}

	public void setImage(Drawable image)
	{
		markDirty();
		if (image != null)
		{
			image.attach(this);
		}
		currentImage = image;
		setDirty(true);
	}

	/**
	 * The image's text when it is a TextHolder, else null.
	 */
	public String getText()
	{
		if (currentImage instanceof TextHolder)
		{
			return ((TextHolder) currentImage).getText();
		}
		return null;
	}

	public void setText(String text)
	{
		if (currentImage instanceof TextHolder)
		{
			markDirty();
			((TextHolder) currentImage).setText(text);
			setDirty(true);
		}
	}

	public Drawable getRichText()
	{
		return currentImage;
	}
}
