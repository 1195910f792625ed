/*
 * Turns key events from the event bus into actions on the PlaybackSimulator singleton: receive
 * maps each listed code to play and pause, rate changes, mark skips, ending the playlist, stream
 * cycling, the top title, frame steps or screen capture. Rate keys double or halve the current
 * rate. Audio and subtitle cycling read the stream count and current index from DiscManager2's
 * playback state and step through 1-based stream numbers.
 */
package overlay;

import app.core.DebugStats;
import app.events.EventListener;
import app.playback.MediaClock;
import app.playback.InputRouter;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;

public class PlaybackKeys implements EventListener {

	private static PlaybackKeys instance = null;
	private PlaybackSimulator player = (PlaybackSimulator)PlaybackSimulator.getInstance();
	/**
	 * Chooses which subtitle cycle key 83 uses; it starts as false.
	 */
	private boolean subtitleFlagMode;

	public static PlaybackKeys getInstance(){
		if(instance==null){
			instance = new PlaybackKeys();
		}
		return instance;
	}

	public int[] listeningOn(){
		return new int[] {
				80,
				34,
				33,
				78,
				66,
				65,
				83,
				88,
				84,
				44,
				70,
				68,
				67
		};
	}

	/**
	 * Exceptions from any action are printed and swallowed; false is returned for every id.
	 */
	public boolean receive(int eventID, Object data) {
		try {
			switch(eventID){
				case 67:
					player.captureScreen();
					break;
				case 80:
					togglePlayPause();
					break;
				case 33:
					speedUp();
					break;
				case 34:
					slowDown();
					break;
				case 78:
					player.skipToNextMark();
					break;
				case 66:
					player.skipToPreviousMark();
					break;
				case 44:
					player.forceEndPL();
					break;
				case 65:
					cycleAudio();
					break;
				case 83:
					if(subtitleFlagMode){
						cycleSubtitleWithFlag();
					} else {
						cycleSubtitle();
					}
					break;
				case 88:
					player.setSubtitleFlag(!player.getSubtitleFlag());
					break;
				case 84:
					InputRouter.getInstance().playTitle(0);
					break;
				case 70:
					stepFrame(true);
					break;
				case 68:
					stepFrame(false);
					break;
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return false;
	}

	private void togglePlayPause(){
		if(((MediaClock)player).isPaused()){
			player.resume();
		} else {
			player.pause();
		}
	}

	private void slowDown(){
		float playbackRate = player.getRate();
		// Slowing from 1 pauses; a paused player goes to -1; positive rates halve (4 to 2 to 1);
		// negative rates double (-1 to -2 to -4).
		if (playbackRate == 1){
			player.pause();
		} else if(((MediaClock)player).isPaused()){
			player.setRate(-1);
		} else if (playbackRate > 0){
			player.setRate(playbackRate / 2);
		} else {
			player.setRate(playbackRate * 2);
		}
	}

	private void speedUp(){
		float playbackRate = player.getRate();
		// Paused resumes; at 1 or above the rate doubles; -1 goes to 0; other negatives halve (-4
		// to -2 to -1). Rates from 0 up to, but not including, 1 are left unchanged.
		if(((MediaClock)player).isPaused()){
			player.resume();
		} else if (playbackRate >= 1){
			player.setRate(playbackRate * 2);
		} else if (playbackRate == -1){
			player.setRate(0);
		} else if (playbackRate < 0){
			player.setRate(playbackRate / 2);
		}
	}

	/**
	 * 1000 / 23.98 is about 41.7, truncated to 41 ms.
	 */
	private static final long STEP_DELAY_MS = (long)(1000 / 23.98f);
	private void stepFrame(boolean forward){
		// Steps only when the rate is exactly 0. The player runs at plus or minus 1 for the delay
		// and then pauses again.
		if (player.getRate() == 0) {
			int direction = forward ? 1 : -1;
			player.setRate(1f * direction);
			DebugStats.sleep(STEP_DELAY_MS);
			player.pause();
		}
	}

	private void cycleSubtitleWithFlag(){
		PlaybackState plData = DiscManager2.getInstance().getPlaybackState();
		int num = plData.getNumberOfSubtitles();
		if(num > 0 ){
			if (!player.getSubtitleFlag()){
				player.setSubtitle(1);
				player.setSubtitleFlag(true);
			} else {
				int cur = plData.getSubtitleSet();
				// After the last stream (cur equal to num), the flag is turned off and the stream
				// number is left unchanged; otherwise the next stream is chosen, e.g. 2 of 3
				// becomes 3.
				if(cur == num){
					player.setSubtitleFlag(false);
				} else {
					player.setSubtitle((cur % num) + 1);
				}
			}
		}
	}

	private void cycleSubtitle(){
		PlaybackState plData = DiscManager2.getInstance().getPlaybackState();
		int num = plData.getNumberOfSubtitles();
		if(num > 0 ){
			int cur = plData.getSubtitleSet();
			// With 3 streams, 3 wraps to 1, 1 becomes 2, and 0 becomes 1.
			player.setSubtitle((cur % num) + 1);//adjust for index (1 based) and modulo (zero based)
		}
	}

	private void cycleAudio(){
		PlaybackState plData = DiscManager2.getInstance().getPlaybackState();
		int num = plData.getNumberOfAudioStreams();
		if(num > 0 ){
			int cur = plData.getAudioSet();
			player.setAudio((cur % num) + 1);//adjust for index (1 based) and modulo (zero based)
		}
	}
}
