package app.ui.widget;

import java.util.Comparator;

/**
 * Orders controls by ascending depth (layer), so lower layers are drawn first.
 */
public class DepthComparator implements Comparator
{
	public DepthComparator(Renderer renderer)
	{
	}

	public int compare(Object a, Object b)
	{
		// Compared, not subtracted: layers may be Integer.MIN_VALUE.
		int da = ((Control) a).getDepth();
		int db = ((Control) b).getDepth();
		return da < db ? -1 : (da > db ? 1 : 0);
	}
}
