package overlay;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackMarkEvent;

/**
 * A mark reached by the playback simulator.
 */
public class MarkChangeEvent extends PlaybackMarkEvent
{
	public MarkChangeEvent(PlaybackControl source, int mark)
	{
		super(source, mark);
	}
}
