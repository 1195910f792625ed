/*
 * Simulates playback of a disc playlist by advancing a media clock from wall-clock time and the
 * current rate, and reports rate changes, mark changes and playlist end through the event bus. The
 * start methods look up the playlist and its marks, set the simulated length from the current
 * disc, position the clock and call onStart, which starts the end and mark timers. Each timer tick
 * reads getMediaTime, which folds elapsed time into mediaTime while playing, so reading the clock
 * is what moves it. Audio and subtitle choices made before a playlist plays are queued in fields
 * and applied in onStart.
 */
package overlay;

import app.core.AppConfig;
import app.core.DebugStats;
import app.core.Logger;
import app.core.SubtitleUpdater;
import app.core.disc.DiscDataStore;
import app.common.data.MarkInfo;
import app.core.disc.PlayItem;
import app.core.disc.PlaylistEntry;
import app.events.EventBus;
import app.playback.ChapterProvider;
import app.playback.MediaClock;
import app.playback.PlayerSettings;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;
import app.ui.widget.TickTimer;
import app.overlay.screen.capture.ScreenCapture;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;

public class PlaybackSimulator extends MediaClock implements PlaybackControl
{
	/**
	 * Set when the clock is repositioned while playing, so the next pause keeps the new position
	 * instead of adding elapsed time on top of it.
	 */
	private boolean jumpPerformed = false;
	
	/**
	 * Factor between milliseconds and the nanosecond media time; for example, 250 ms of play at
	 * rate 1 adds 250 × 1000000 ns.
	 */
	public static final long NANOSECOND = 1000000L;

	/**
	 * Wall time in ms of the last clock update or pause; shared by both setMediaTime overloads and
	 * setRate.
	 */
	private long pauseTime = 0l;

	private long startTime = 0l;
	/**
	 * Position in nanoseconds, only moved by the setMediaTime overloads.
	 */
	private long mediaTime = 0l;
	private static MediaClock mPlaybackSimulator = null;

	/**
	 * Zero means paused, a negative value rewinds.
	 */
	private float rate = 0f;
	private boolean isPlPlaying = false;
	private Playlist currentPlaylist;
	private int currentPlaylistID;

	private MarkInfo[] markInfo;
	/**
	 * Index into markInfo of the mark last reported, also used as a play item index in
	 * endTimer_onTimerTick.
	 */
	private int currentMark;

	private TickTimer markTimer;

	private ScreenCapture mScreenCapture = null;

	/**
	 * Creates the simulator on the first call and returns the same object afterwards.
	 */
	public static MediaClock getInstance()
	{
		if (mPlaybackSimulator == null)
			mPlaybackSimulator = new PlaybackSimulator();
		return mPlaybackSimulator;
	}

	/**
	 * A call with an unchanged non-zero rate does nothing and posts nothing; a zero rate always
	 * runs, even when already paused.
	 */
	public float setRate(float rate)
	{
		if (this.rate != rate || rate == 0)
		{
			if (rate == 0)
			{
				// After a jump the position was just set, so adding the time since the last update
				// would move it past the jump target.
				if (jumpPerformed)
					jumpPerformed = false;
				else
					setMediaTime(false);
				
				isPaused = true;
				pauseTime = System.currentTimeMillis();
			}
			else
			{
				// Resetting lastTime drops the paused interval, so the clock resumes where it
				// stopped; startTime is shifted by the same pause length.
				if (isPaused)
				{
					this.lastTime = System.currentTimeMillis();
					this.startTime += this.lastTime - this.pauseTime;
				}
				else if (isPlPlaying)
					setMediaTime(false);

				isPaused = false;
			}

			this.rate = rate;
			EventBus.getInstance().post(2016, new Float(rate));
		}

		return this.rate;
	}

	public float getRate()
	{
		return rate;
	}

	public void resume()
	{
		setRate(1.0f);
	}

	/**
	 * Constructor
	 */
	public PlaybackSimulator()
	{
		// The field is always null at this point, so each new simulator builds its own capture
		// object.
		if (mScreenCapture == null)
		{
			String projectName = getProjectName();
			mScreenCapture = new ScreenCapture(AppConfig.screenCapturePath,projectName);
		}
        ((PlayerSettings) ChapterProvider.getInstance().getPlayerSettings()).setPSR(4,0);
	}

	public void captureScreen()
	{
		if (mScreenCapture != null)
		{
			mScreenCapture.capture();
		}
	}

	/**
	 * Pause the current media
	 */
	public void pause()
	{
		this.setRate(0f);
	}

	/**
	 * Sets rate 1 and a length from the current disc before the parent starts the playlist; the
	 * disc length is divided by NANOSECOND to get milliseconds.
	 */
	public void startPlaylist(Playlist i_playlist)
	{
		if (i_playlist != null)
		{
			resume();
			this.currentPlaylistID = i_playlist.getId();

			// The playlist found by this name takes the disc length as is, even when it is zero;
			// other playlists fall back to 50000 ms, and a null playlist gets 2000 ms with id -1.
			if (ChapterMediaStore.getInstance().findByName("TMPL Main Menu") != null
					&& ChapterMediaStore.getInstance().findByName("TMPL Main Menu").getId() == i_playlist.getId())
			{
				// Main Menu
				this.setSimulatorPLLength(DiscManager2.getInstance().getCurrentDisc().getLength() / NANOSECOND);
			}
			else
			{
				long titleLength = DiscManager2.getInstance().getCurrentDisc().getLength();
				if (titleLength == 0)
					this.setSimulatorPLLength(50 * 1000);
				else
					this.setSimulatorPLLength(titleLength / NANOSECOND);
			}
		}
		else
		{
			this.currentPlaylistID = -1;
			this.setSimulatorPLLength(2 * 1000);
		}
		super.startPlaylist(i_playlist);
	}

	/**
	 * Restarts the clock at zero, loads the playlist's marks, and starts from the beginning with
	 * onStart(-1).
	 */
	public boolean startPlaylist(int i_playlist)
	{
		Logger.debug("Starting PL: " + i_playlist);

		this.mediaPresentedReceived = false;

		this.startTime = System.currentTimeMillis();
		this.mediaTime = 0;
		this.currentPlaylistID = i_playlist;
		this.currentPlaylist = getPlaylistByNumber(this.currentPlaylistID);
		
		if (this.currentPlaylist != null)
			this.markInfo = this.currentPlaylist.getMarkInfo();
		else
			this.markInfo = null;
		
		this.onStart(-1);
		return true;
	}

	public int getPlaylist()
	{
		return currentPlaylistID;
	}

	/**
	 * Takes the first class path entry that is not a jar and starts with k:\ (ignoring case), then
	 * drops a leading drive prefix, so k:\proj\bin becomes proj\bin; errors are logged and give
	 * null.
	 */
	private String getProjectName()
	{
		String projectName = null;
		try
		{
			String classPath = null;
			classPath = System.getProperty("java.class.path");
			if (classPath != null)
			{
				String elements[] = DebugStats.split(classPath, ";");
				for (int i = 0; i < elements.length; i++)
				{
					String element = elements[i];

					if (!element.toLowerCase().endsWith(".jar") && element.toLowerCase().startsWith("k:\\"))
					{
						projectName = element;
						break;
					}
				}

				if (projectName.length() > 3)
				{
					if (projectName.charAt(1) == ':')
						projectName = projectName.substring(3);
				}

				return projectName;
			}
		}
		catch (Exception e)
		{
			Logger.error("Error getting project name for screen capture: " + e.getMessage(), 100);
		}

		return projectName;
	}

	/*
	 * returns a Playlist object
	 */
	private Playlist getPlaylistByNumber(int i_playListNumber)
	{
		PlaylistEntry plEntry;
		HashMap plMap;

		if (DiscDataStore.objFromBin.Disc != null && DiscDataStore.objFromBin.Disc.length != 1)
		{
			int indexDisc = DiscDataStore.objFromBin.getDiscIndex(AppConfig.DISC_ID);
			plMap = DiscDataStore.objFromBin.DiscPls[indexDisc];
		}
		else
			plMap = DiscDataStore.objFromBin.plMap;
		Iterator<String> i = plMap.keySet().iterator();
		while (i.hasNext())
		{
			plEntry = (PlaylistEntry) plMap.get(i.next());
			if (plEntry != null && plEntry.id == i_playListNumber)
			{
				return new Playlist(plEntry);
			}
		}

		return null;
	}

	protected void onStart(int i_markNumber)
	{
		// A mark number of -1 means start from the beginning; any other value becomes the current
		// mark without an event.
		this.mediaPresentedReceived = false;
		// The start (and mark 0 from the beginning) is posted after the start call returns, as a
		// player reports its start event: the caller may hold locks the menus opened on it need.
		final boolean fromBeginning = i_markNumber == -1;
		new Thread(new Runnable()
		{
			public void run()
			{
				PlaybackSimulator.super.onStart();
				if (fromBeginning)
					EventBus.getInstance().post(2007, new MarkChangeEvent(PlaybackSimulator.this, 0));
			}
		}, "simulator start").start();

		// When the rate is already 1 this call does nothing; it only resumes a simulator left at
		// another rate.
		if (!isPaused)
		{
			this.setRate(1.0f);
		}
		// Timers from an earlier start are stopped before new ones replace them.
		if (endTimer != null)
			endTimer.stop();
		if (markTimer != null)
			markTimer.stop();

		this.isPlPlaying = true;

		this.currentMark = i_markNumber;
		// -1 starts from the beginning (mark 0 is posted above); a mark given by the caller is
		// taken without an event.
		if (this.currentMark == -1)
		{
			this.currentMark = 0;
		}

		// Settings queued while nothing played are applied here in the order audio, subtitle flag,
		// then subtitle track; isPlPlaying is already true, so each now writes its value right
		// away.
		if (setAudioOnStart)
		{
			setAudioOnStart = false;
			setAudio(targetAudio);
		}
		if (setSubFlagOnStart)
		{
			setSubFlagOnStart = false;
			setSubtitleFlag(targetSubFlag);
		}
		if (setSubOnStart)
		{
			setSubOnStart = false;
			setSubtitle(targetSub);
		}

		// A length of -1 marks a still, so no timers run and the clock reads 0.
		if (plLength != -1)
		{
			endTimer = new TickTimer("endTimer", 1, -1, false);
			endTimer.start(this);
			markTimer = new TickTimer("markTimer", 1, -1, true);
			markTimer.start(this);
		}
	}

	/**
	 * Length in milliseconds, compared against the nanosecond clock after multiplying by
	 * NANOSECOND.
	 */
	public long plLength = 1000;

	/* Calculation of media time is done using Nanoseconds */
	public void setSimulatorPLLength(long seconds)
	{
		this.plLength = seconds;
		setMediaTime(true);
	}

	TickTimer endTimer;

	/**
	 * Returns until the clock reaches the playlist length; at the end, a play item with still_mode
	 * 2 pauses instead of ending, otherwise play stops and onEnd is called.
	 */
	public void endTimer_onTimerTick(Object sender, Object deferredData)
	{
		if (this.getMediaTime() < plLength * PlaybackSimulator.NANOSECOND || plLength == -1)
			return;

		PlayItem[] playitems = currentPlaylist != null ? currentPlaylist.getEntry().PlayItem : null;

		if (playitems != null && playitems.length > currentMark && currentMark >= 0)
		{
			// With a single play item the item at mark 0 is checked; otherwise the item before the
			// current mark is checked.
			if (playitems.length == 1 && currentMark == 0) // first playlist entry
			{
				if (playitems[currentMark].still_mode == 2)
				{
					if (!isPaused)
						this.pause();
					return;
				}
			}
			else if ((currentMark - 1) >= 0 && playitems[currentMark - 1].still_mode == 2)
			{
				/* Check if current PlayItem was a still_until */
				if (!isPaused)
					this.pause();
				return;
			}
		}

		isPlPlaying = false;
		if (endTimer != null)
			endTimer.stop();
		onEnd();
	}

	/**
	 * Posts a mark change when the clock has passed into a different mark; the mark is tracked
	 * even when no event is posted.
	 */
	public void markTimer_onTimerTick(Object sender, Object deferredData)
	{
		long mtime = getMediaTime();

		if (markInfo == null)
			return;

		MarkInfo mInfo = getMarkFromMediaTime(mtime);

		// Fire new mark if changed
		if (mInfo != null && mInfo.number != currentMark)
		{
			long markRealTime = (long) ((mInfo.time_seconds - currentPlaylist.getTimeOffset()) * 1E09F);

			// discard earlier mark when starting
			int oldMark = this.currentMark;
			this.currentMark = mInfo.number;
			// Above rate 1.5 or while rewinding, marks passed are recorded silently.
			if (getRate() > 1.5 || getRate() < 0)
				return;

			// Within one second of the new mark, a jump of exactly two to an entry mark also
			// reports the mark in between; moving from mark 3 to 5 posts 4 and then 5.
			if (Math.abs(mtime - markRealTime) < 1000000000L)
				if (mInfo.number - oldMark == 2 && "entry-mark".equals(mInfo.type))
				{
					this.currentMark = mInfo.number - 1;
					EventBus.getInstance().post(2007, new MarkChangeEvent(this, mInfo.number - 1));
				}

			this.currentMark = mInfo.number;
			EventBus.getInstance().post(2007, new MarkChangeEvent(this, mInfo.number));
		}
	}

	/**
	 * Scans from the last mark backwards and returns the highest-index mark whose start, relative
	 * to the playlist time offset, is at or before mtime; null when mtime is before every mark.
	 */
	private MarkInfo getMarkFromMediaTime(long mtime)
	{
		MarkInfo ret = null;
		int i;

		if (markInfo == null)
			return null;

		for (i = markInfo.length - 1; i >= 0; i--)
		{
			MarkInfo m = markInfo[i];

			long markRealTime = (long) ((m.time_seconds - currentPlaylist.getTimeOffset()) * 1E09F);
			if (mtime >= markRealTime)
			{
				ret = m;
				break;
			}
		}
		return ret;
	}

	/**
	 * The length is set before positioning because setSimulatorPLLength also updates the clock;
	 * the start mark is the one covering i_time.
	 */
	public void startPlaylistAtTime(int i_playlist, long i_time)
	{
		this.mediaPresentedReceived = false;

		this.startTime = System.currentTimeMillis();
		this.currentPlaylistID = i_playlist;

		if (ChapterMediaStore.getInstance().findByName("TMPL Main Menu") != null
				&& ChapterMediaStore.getInstance().findByName("TMPL Main Menu").getId() == i_playlist)
		{
			// Main Menu
			this.setSimulatorPLLength(DiscManager2.getInstance().getCurrentDisc().getLength() / NANOSECOND);
		}
		else
		{
			long titleLength = DiscManager2.getInstance().getCurrentDisc().getLength();
			if (titleLength == 0)
				this.setSimulatorPLLength(50 * 1000);
			else
				this.setSimulatorPLLength(titleLength / NANOSECOND);
		}

		this.currentPlaylist = getPlaylistByNumber(this.currentPlaylistID);
		this.markInfo = this.currentPlaylist != null ? this.currentPlaylist.getMarkInfo() : null;

		this.setMediaTime(i_time);
		try
		{
			short currentMark = -1;
			// Fire initial mark
			MarkInfo mark = getMarkFromMediaTime(i_time);
			if (mark != null)
			{
				currentMark = mark.number;
			}
			// A time before the first mark passes -1, which starts at mark 0. Exceptions while
			// starting are logged.
			this.onStart( currentMark);
		}
		catch (Exception e)
		{
			Logger.error("Error starting playlist at time: " + e.getMessage(), 100);
			return;
		}
	}

	/**
	 * A mark index beyond the mark list, or a missing list, starts at the beginning instead.
	 */
	public void startPlaylistAtMark(int i_playlist, int i_mark)
	{
		this.mediaPresentedReceived = false;

		this.mediaTime = 0;
		this.startTime = System.currentTimeMillis();
		this.currentPlaylistID = i_playlist;

		if (ChapterMediaStore.getInstance().findByName("TMPL Main Menu") != null
				&& ChapterMediaStore.getInstance().findByName("TMPL Main Menu").getId() == i_playlist)
		{
			// Main Menu
			this.setSimulatorPLLength(DiscManager2.getInstance().getCurrentDisc().getLength() / NANOSECOND);
		}
		else
		{
			long titleLength = DiscManager2.getInstance().getCurrentDisc().getLength();
			if (titleLength == 0)
				this.setSimulatorPLLength(50 * 1000);
			else
				this.setSimulatorPLLength(titleLength / NANOSECOND);
		}
		this.currentPlaylist = getPlaylistByNumber(this.currentPlaylistID);
		this.markInfo = this.currentPlaylist != null ? this.currentPlaylist.getMarkInfo() : null;

		long markRealTime = 0;
		if (markInfo != null && markInfo.length > i_mark)
		{
			markRealTime = (long) ((markInfo[i_mark].time_seconds - currentPlaylist.getTimeOffset()) * 1E09F);

			setMediaTime(markRealTime);
			this.onStart( i_mark);
		}
		else
			this.onStart(-1);
	}

	/**
	 * Back-dates startTime by the position in milliseconds, so 3000000000 ns gives a startTime
	 * three seconds before now.
	 */
	public void setMediaTime(long i_time)
	{
		if (isPlPlaying)
			jumpPerformed = true;
		
		this.mediaTime = i_time;
		this.pauseTime = System.currentTimeMillis();
		this.startTime = System.currentTimeMillis() - i_time / NANOSECOND;
	}

	/**
	 * A still always reads 0; while playing and not paused, each read adds the elapsed time.
	 */
	public long getMediaTime()
	{
		if (this.plLength == -1) // Still
			return 0;

		if (!isPaused && isPlPlaying)
			setMediaTime(false);

		return this.mediaTime;
	}

	/**
	 * The mark timer is stopped during the jump so it cannot post a mark from the old position
	 * before the new one is set; i_mark indexes markInfo directly.
	 */
	public void skipToMark(int i_mark)
	{
		if (markTimer != null)
			markTimer.stop();

		long markRealTime = (long) ((markInfo[i_mark].time_seconds - currentPlaylist.getTimeOffset()) * 1E09F);
		this.currentMark = i_mark;
		setMediaTime(markRealTime);

		EventBus.getInstance().post(2007, new MarkChangeEvent(this, this.currentMark));

		if (markTimer != null)
			markTimer.start(this);
	}

	long lastTime = -1;

	long currentMediaTime;

	/**
	 * Adds (now − lastTime) × rate ms to the position as nanoseconds; at rate 2, 100 ms adds
	 * 200000000 ns. A negative result is clamped to 0, and a rewind then returns to rate 1.
	 */
	private void setMediaTime(boolean i_changeRate)
	{
		if (lastTime == -1)
			lastTime = this.startTime;

		long currentTime = System.currentTimeMillis();
		if(i_changeRate)
			lastTime = currentTime;
		pauseTime = currentTime;

		double step = (double) (pauseTime - this.lastTime) * this.rate;
		mediaTime += step * 1000000;

		lastTime = pauseTime;

		if (mediaTime < 0)
		{
			mediaTime = 0;
			if (rate < 0)
				setRate(1);
		}
	}

	public int getAudio()
	{
		return ChapterProvider.getInstance().getAudioTrack();
	}

	public int getSubtitle()
	{
		return ChapterProvider.getInstance().getSubtitleTrack();
	}

	public boolean getSubtitleFlag()
	{
		return ChapterProvider.getInstance().isSubtitleFlagOn();
	}

	private boolean setAudioOnStart;
	private boolean setSubOnStart;
	private boolean setSubFlagOnStart;
	private int targetAudio;
	private int targetSub;
	private boolean targetSubFlag;

	/**
	 * Enabling with no subtitles on the disc turns the flag off instead; the flag is the top bit
	 * of the value written, the track bits are kept.
	 */
	public void setSubtitleFlag(boolean i_show)
	{
		Logger.debug("Setting subtitles Flag to:" + i_show);
		if (this.isPlPlaying)
		{
			if (i_show)
			{
				// Only turn on the subtitles if there are subtitles available.
				if(DiscManager2.getInstance().getCurrentDisc().getNumberOfSubtitles()==0)
				{
					setSubtitleFlag(false);
					return;
				}
			}
			
			int value = ChapterProvider.getInstance().getSubtitleTrack();

			if (i_show)
				value |= (int) 0x80000000;
			else
				value &= 0x7FFFFFFF;

			((PlayerSettings) ChapterProvider.getInstance().getPlayerSettings()).setPSR(2, value);

			EventBus.getInstance().post(2019, null);
		}
		else
		{
			this.setSubFlagOnStart = true;
			this.targetSubFlag = i_show;
		}
		
		if (DiscManager2.getInstance().getCurrentDisc().isStateMediaStarted() && this.mediaPresentedReceived)
		{
			SubtitleUpdater.update(false,this.getPlaylist());
		}
	}

	/**
	 * Keeps the low 12 bits of the track and sets the top bit from the current flag; track 2 with
	 * the flag on writes 0x80000002.
	 */
	public void setSubtitle(int i_track)
	{
		if (this.isPlPlaying)
		{
			int value = i_track & 0xFFF;

			if (ChapterProvider.getInstance().isSubtitleFlagOn())
			{
				value |= (int) 0x080000000;
			}
			else
			{
				value &= 0x7FFFFFFF;
			}

			((PlayerSettings) ChapterProvider.getInstance().getPlayerSettings()).setPSR(2, value);

			EventBus.getInstance().post(2018, new Boolean(false));
		}
		else
		{
			this.setSubOnStart = true;
			this.targetSub = i_track;
		}
		
		if (DiscManager2.getInstance().getCurrentDisc().isStateMediaStarted() && this.mediaPresentedReceived)
		{
			SubtitleUpdater.update(false,this.getPlaylist());
		}
	}

	public void stop()
	{
		this.isPlPlaying = false;
		if (endTimer != null)
			endTimer.stop();
		if (markTimer != null)
			markTimer.stop();
		super.stop();
	}

	public void setAudio(int i_track)
	{
		if (this.isPlPlaying)
		{
			((PlayerSettings) ChapterProvider.getInstance().getPlayerSettings()).setPSR(1, i_track);

			EventBus.getInstance().post(2018, new Boolean(true));
		}
		else
		{
			this.setAudioOnStart = true;
			this.targetAudio = i_track;
		}
		if (DiscManager2.getInstance().getCurrentDisc().isStateMediaStarted() && this.mediaPresentedReceived)
		{
			SubtitleUpdater.update(true, getPlaylist());
		}
	}

	/**
	 * Moves the clock to the length, so the next end timer tick ends the playlist or pauses on a
	 * still.
	 */
	public void forceEndPL()
	{
		setMediaTime(plLength * PlaybackSimulator.NANOSECOND);
	}

	public void addPlaybackControlListener(PlaybackListener arg0)
	{
	}

	public boolean skipToNextMark(int arg0) throws IllegalArgumentException
	{
		return false;
	}

	public boolean skipToPreviousMark(int arg0) throws IllegalArgumentException
	{
		return false;
	}

	public void removePlaybackControlListener(PlaybackListener arg0)
	{
	}

	public Component getControlComponent()
	{
		return null;
	}

	public int getMark()
	{
		return currentMark;
	}

	/**
	 * Searches forward for the first entry mark, never the last mark; with six marks and current
	 * mark 1, indices 2 to 4 are checked.
	 */
	public void skipToNextMark()
	{

		if (markInfo == null || currentMark >= (markInfo.length - 2))
			return;

		int mediaTimeLength = markInfo.length;
		for (int i = currentMark + 1; i < mediaTimeLength - 1; i++)
		{
			MarkInfo mInfo = markInfo[i];
			if (mInfo.type.equals("entry-mark")) 
			{
				skipToMark(mInfo.number);
				break;
			}

		}

	}

	/**
	 * Within five seconds of the current mark's start, or when it is not an entry mark, goes to
	 * the previous entry mark; later than that it restarts the current mark, and at mark 0 it goes
	 * to mark 0.
	 */
	public void skipToPreviousMark()
	{
		if (markInfo == null)
			return;

		if (currentMark > 0)
		{
			MarkInfo mInfo = markInfo[currentMark];
			long m = getMediaTime();
			long markRealTime = (long) ((mInfo.time_seconds - currentPlaylist.getTimeOffset()) * 1E09F);
			if (((m - markRealTime) <= 5000000000L)
					|| !mInfo.type.equals("entry-mark"))
			{
				for (int i = currentMark - 1; i >= 0; i--)
				{
					mInfo = markInfo[i];

					if (mInfo.type.equals("entry-mark"))
					{
						skipToMark(mInfo.number);
						break;
					}

				}
			}
			else
			{
				skipToMark(currentMark);
			}
		}
		else
		{
			skipToMark(0);
		}
	}

}
