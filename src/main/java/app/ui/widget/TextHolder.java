package app.ui.widget;

/**
 * Something that shows a text which can be read and replaced (RichText, TextLabel, ScrollingText,
 * SkinnedWidget).
 */
public interface TextHolder
{
	public String getText();

	public void setText(String text);
}
