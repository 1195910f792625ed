package app.res;

/**
 * What a resources XML declares (resources.xml, resources_eng.xml, ...). ConfigParser binds the
 * child elements of the root to these fields.
 */
public class ResourceTable
{
	/** Single images. */
	public ResourceEntry[] image;
	/** Image groups (animation frames, thumbnails). */
	public ResourceEntry[] group;
	/** Bitmap fonts. */
	public ResourceEntry[] font;
	/** UI sounds. */
	public ResourceEntry[] sound;
}
