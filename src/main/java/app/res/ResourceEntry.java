package app.res;

/**
 * One entry of a resources XML, bound by ConfigParser from its attributes and child elements:
 * &lt;image name="square_hl" file="images/square_hl.png"/&gt;, a group with its frames
 * &lt;group name="LoaderGroup"&gt;&lt;image .../&gt;...&lt;/group&gt;, a font either as an
 * atlas image &lt;font name="..." file="fonts/x.png"/&gt; or rendered from a player font
 * &lt;font name="text_normal_hdr" face="SansSerif" style="0" size="36" color="#FFFFFF"/&gt;, and
 * &lt;sound name="select" file="sounds/select.wav"/&gt;.
 */
public class ResourceEntry
{
	/** Logical name the code looks the resource up by. */
	public String name;
	/** File, relative to AppConfig.RESOURCES_PATH. */
	public String file;
	/** The frames of an image group, in declared order. */
	public ResourceEntry[] image;
	/** Font without an atlas file: the player font name, java.awt.Font style, size and colour. */
	public String face;
	public int style;
	public int size;
	public String color;
}
