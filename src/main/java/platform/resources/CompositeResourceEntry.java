package platform.resources;

import app.res.ResourceEntry;

/**
 * One composite resource of a ResourceGroup: a gallery picture made of its images.
 */
public class CompositeResourceEntry
{
	public String name;
	public ResourceEntry[] image;
}
