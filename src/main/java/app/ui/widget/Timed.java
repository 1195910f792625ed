package app.ui.widget;

/**
 * A source of named events; its id forms the handler name "&lt;id&gt;_&lt;event&gt;".
 */
public interface Timed
{
	public String getId();
}
