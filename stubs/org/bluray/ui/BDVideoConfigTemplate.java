// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.ui;

import org.havi.ui.HVideoConfigTemplate;

public class BDVideoConfigTemplate extends HVideoConfigTemplate
{
	public BDVideoConfigTemplate()
	{
	}
}
