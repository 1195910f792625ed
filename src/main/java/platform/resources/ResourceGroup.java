package platform.resources;

/**
 * A set of composite resources (resources_cast.xml: one composite per gallery picture), bound by
 * ConfigParser. Loaded, activated and unloaded as a unit by ResourceRepo.
 */
public class ResourceGroup
{
	/** Null when the group is empty. */
	public CompositeResourceEntry[] composite;
}
