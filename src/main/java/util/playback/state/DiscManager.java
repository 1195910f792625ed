package util.playback.state;

import app.playback.state.DiscManager2;

/**
 * The disc state manager under the name the episodic feature state uses; getInstance() is
 * DiscManager2's.
 */
public class DiscManager extends DiscManager2
{
	protected DiscManager()
	{
	}
}
