// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.media;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import org.bluray.media.AngleControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.system.RegisterAccess;

/**
 * Simulated player of one disc playlist. Media time follows the wall clock times the rate; marks
 * and play items are reported as playback crosses them, and the playlist ends after its length.
 *
 * Playlist data (marks, play item lengths) comes from the disc's stand-in playlist table
 * <bluray.vfs.root>/BDMV/PLAYLIST/playlists.properties, written with the sample disc:
 *   nnnnn.items = length of each play item in seconds, comma separated
 *   nnnnn.marks = time:kind of each mark in seconds from the playlist start (kind E = entry
 *                 mark, L = link point), comma separated
 * Length in seconds: system property bdjhost.playlist.seconds.<n>, else bdjhost.playlist.seconds,
 * else the sum of the play items, else 5.
 * Events are delivered on the player's own thread, as a player does.
 */
class PlaylistPlayer implements Player, PlaybackControl, Control
{
	private static final long SECOND = 1000000000L;
	private static final long DEFAULT_LENGTH = 5 * SECOND;
	private static final long TICK_MS = 20;

	private static Properties table;

	private final int playlist;
	private final long length;
	private final long[] markTimes;
	private final boolean[] entryMarks;
	private final long[] itemStarts;

	private final ArrayList controllerListeners = new ArrayList();
	private final ArrayList playbackListeners = new ArrayList();
	private final ArrayList pending = new ArrayList();

	private boolean started;
	private boolean closed;
	private float rate = 1.0f;
	private long baseTime;
	private long baseWall;
	/** Media time up to which marks and items have been reported. */
	private long checkedTime = -1;
	private int currentItem = -1;
	private Thread thread;

	private final Control audioControl = new AudioControlImpl();
	private final Control subtitleControl = new SubtitleControlImpl();
	private final Control angleControl = new AngleControlImpl();

	PlaylistPlayer(int playlist)
	{
		this.playlist = playlist;
		Properties t = getTable();
		String key = pad(playlist);

		ArrayList items = new ArrayList();
		StringTokenizer st = new StringTokenizer(t.getProperty(key + ".items", ""), ",");
		long total = 0;
		while (st.hasMoreTokens())
		{
			items.add(new Long(total));
			total += (long) (Double.parseDouble(st.nextToken().trim()) * SECOND);
		}
		itemStarts = new long[items.size()];
		for (int i = 0; i < itemStarts.length; i++)
			itemStarts[i] = ((Long) items.get(i)).longValue();

		st = new StringTokenizer(t.getProperty(key + ".marks", ""), ",");
		int count = st.countTokens();
		markTimes = new long[count];
		entryMarks = new boolean[count];
		for (int i = 0; i < count; i++)
		{
			String mark = st.nextToken().trim();
			int colon = mark.indexOf(':');
			String time = colon < 0 ? mark : mark.substring(0, colon);
			markTimes[i] = (long) (Double.parseDouble(time) * SECOND);
			entryMarks[i] = colon < 0 || mark.substring(colon + 1).startsWith("E");
		}

		String seconds = System.getProperty("bdjhost.playlist.seconds." + playlist);
		if (seconds == null)
			seconds = System.getProperty("bdjhost.playlist.seconds");
		if (seconds != null)
			length = (long) (Double.parseDouble(seconds.trim()) * SECOND);
		else if (total > 0)
			length = total;
		else
			length = DEFAULT_LENGTH;
	}

	private static synchronized Properties getTable()
	{
		if (table == null)
		{
			table = new Properties();
			String root = System.getProperty("bluray.vfs.root");
			File file = new File(root == null ? "." : root, "BDMV" + File.separator + "PLAYLIST" + File.separator + "playlists.properties");
			if (file.exists())
			{
				try
				{
					InputStream in = new FileInputStream(file);
					try
					{
						table.load(in);
					}
					finally
					{
						in.close();
					}
				}
				catch (Exception e)
				{
					System.err.println("[stand-in player] cannot read " + file + ": " + e);
				}
			}
		}
		return table;
	}

	private static String pad(int n)
	{
		String s = Integer.toString(n);
		while (s.length() < 5)
			s = "0" + s;
		return s;
	}

	/* ---------------------------------------------------------------------------------------
	 * Player
	 */

	public synchronized void start()
	{
		if (closed || started)
			return;
		started = true;
		baseWall = System.currentTimeMillis();
		setPsr(6, playlist);
		queue(new StartEvent(this, new Time(baseTime)));
		if (thread == null)
		{
			thread = new Thread(new Runnable()
			{
				public void run()
				{
					loop();
				}
			}, "stand-in player " + pad(playlist));
			thread.setDaemon(true);
			thread.start();
		}
		notifyAll();
	}

	public synchronized void stop()
	{
		if (!started)
			return;
		baseTime = now();
		started = false;
		queue(new StopEvent(this));
		notifyAll();
	}

	public void deallocate()
	{
		stop();
	}

	public synchronized void close()
	{
		started = false;
		closed = true;
		pending.clear();
		notifyAll();
	}

	public synchronized void addControllerListener(ControllerListener listener)
	{
		if (!controllerListeners.contains(listener))
			controllerListeners.add(listener);
	}

	public synchronized void removeControllerListener(ControllerListener listener)
	{
		controllerListeners.remove(listener);
	}

	public synchronized long getMediaNanoseconds()
	{
		return now();
	}

	public synchronized void setMediaTime(Time time)
	{
		long t = time.getNanoseconds();
		if (t < 0)
			t = 0;
		if (t > length)
			t = length;
		baseTime = t;
		baseWall = System.currentTimeMillis();
		// A mark at the target time is reported, as when playback reaches it.
		checkedTime = t - 1;
		currentItem = -1;
		notifyAll();
	}

	public synchronized float getRate()
	{
		return rate;
	}

	public synchronized float setRate(float rate)
	{
		if (this.rate != rate)
		{
			baseTime = now();
			baseWall = System.currentTimeMillis();
			this.rate = rate;
			queue(new RateChangeEvent(this, rate));
			notifyAll();
		}
		return this.rate;
	}

	public Control getControl(String forName)
	{
		if ("org.bluray.media.PlaybackControl".equals(forName))
			return this;
		if ("org.bluray.media.PrimaryAudioControl".equals(forName))
			return audioControl;
		if ("org.bluray.media.SubtitlingControl".equals(forName))
			return subtitleControl;
		if ("org.bluray.media.AngleControl".equals(forName))
			return angleControl;
		return null;
	}

	public Component getControlComponent()
	{
		return null;
	}

	/* ---------------------------------------------------------------------------------------
	 * PlaybackControl
	 */

	public synchronized void addPlaybackControlListener(PlaybackListener listener)
	{
		if (!playbackListeners.contains(listener))
			playbackListeners.add(listener);
	}

	public synchronized void removePlaybackControlListener(PlaybackListener listener)
	{
		playbackListeners.remove(listener);
	}

	public void skipToMark(int mark)
	{
		if (mark < 0 || mark >= markTimes.length)
			throw new IllegalArgumentException("no mark " + mark + " in playlist " + playlist);
		setMediaTime(new Time(markTimes[mark]));
	}

	/**
	 * The type argument is ignored, and only marks whose table kind is E (or that have no kind)
	 * count, unlike the BD-J PlaybackControl, where the type chooses which kind of playlist mark
	 * to skip to.
	 */
	public synchronized boolean skipToNextMark(int type)
	{
		long t = now();
		for (int i = 0; i < markTimes.length; i++)
		{
			if (markTimes[i] > t && entryMarks[i])
			{
				skipToMark(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * As in skipToNextMark, the type argument is ignored here and only E marks count, unlike the
	 * BD-J PlaybackControl, where the type chooses the kind of mark.
	 */
	public synchronized boolean skipToPreviousMark(int type)
	{
		long t = now();
		for (int i = markTimes.length - 1; i >= 0; i--)
		{
			if (markTimes[i] < t - SECOND && entryMarks[i])
			{
				skipToMark(i);
				return true;
			}
		}
		return false;
	}

	/* ---------------------------------------------------------------------------------------
	 * Clock and events
	 */

	/** Current media time; callers hold the lock. */
	private long now()
	{
		if (!started)
			return baseTime;
		long t = baseTime + (long) ((System.currentTimeMillis() - baseWall) * 1000000L * rate);
		if (t < 0)
			t = 0;
		if (t > length)
			t = length;
		return t;
	}

	private void queue(Object event)
	{
		if (!closed)
			pending.add(event);
	}

	private void loop()
	{
		while (true)
		{
			Object[] events;
			Object[] controllers;
			Object[] playbacks;
			synchronized (this)
			{
				if (closed)
					return;
				if (started)
					advance();
				events = pending.toArray();
				pending.clear();
				controllers = controllerListeners.toArray();
				playbacks = playbackListeners.toArray();
			}
			for (int i = 0; i < events.length; i++)
			{
				synchronized (this)
				{
					if (closed)
						return;
				}
				deliver(events[i], controllers, playbacks);
			}
			synchronized (this)
			{
				if (closed)
					return;
				try
				{
					wait(pending.isEmpty() ? TICK_MS : 1);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}
	}

	/** Reports the marks and play items crossed since the last check, and the end. */
	private void advance()
	{
		long t = now();
		if (t > checkedTime)
		{
			for (int i = 0; i < markTimes.length; i++)
			{
				if (markTimes[i] > checkedTime && markTimes[i] <= t && markTimes[i] < length)
				{
					queue(new PlaybackMarkEvent(this, i));
					setPsr(5, chapterAt(markTimes[i]));
				}
			}
			checkedTime = t;
		}
		int item = itemAt(t);
		if (item != currentItem && item >= 0)
		{
			currentItem = item;
			setPsr(7, item);
			queue(new PlaybackPlayItemEvent(this, item));
		}
		if (t >= length && rate > 0)
		{
			baseTime = length;
			started = false;
			queue(new EndOfMediaEvent(this));
		}
		else if (t <= 0 && rate < 0)
		{
			// Rewinding stops at the start and plays on at normal speed.
			baseTime = 0;
			baseWall = System.currentTimeMillis();
			rate = 1.0f;
			queue(new RateChangeEvent(this, rate));
		}
	}

	private int itemAt(long t)
	{
		int item = -1;
		for (int i = 0; i < itemStarts.length; i++)
		{
			if (itemStarts[i] <= t)
				item = i;
		}
		return item;
	}

	/** 1-based number of the entry mark (chapter) at time t. */
	private int chapterAt(long t)
	{
		int chapter = 0;
		for (int i = 0; i < markTimes.length; i++)
		{
			if (entryMarks[i] && markTimes[i] <= t)
				chapter++;
		}
		return chapter;
	}

	private void deliver(Object event, Object[] controllers, Object[] playbacks)
	{
		try
		{
			if (event instanceof ControllerEvent)
			{
				for (int i = 0; i < controllers.length; i++)
					((ControllerListener) controllers[i]).controllerUpdate((ControllerEvent) event);
			}
			else if (event instanceof PlaybackMarkEvent)
			{
				for (int i = 0; i < playbacks.length; i++)
					((PlaybackListener) playbacks[i]).markReached((PlaybackMarkEvent) event);
			}
			else if (event instanceof PlaybackPlayItemEvent)
			{
				for (int i = 0; i < playbacks.length; i++)
					((PlaybackListener) playbacks[i]).playItemReached((PlaybackPlayItemEvent) event);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	private static void setPsr(int n, int value)
	{
		RegisterAccess.getInstance().setPSR(n, value);
	}

	private static int getPsr(int n)
	{
		return RegisterAccess.getInstance().getPSR(n);
	}

	/* ---------------------------------------------------------------------------------------
	 * Stream controls: they set the player status registers, which persist across playlists.
	 */

	private static class AudioControlImpl implements PrimaryAudioControl
	{
		public void selectStreamNumber(int num)
		{
			setPsr(1, num & 0xFF);
		}

		public Component getControlComponent()
		{
			return null;
		}
	}

	private static class SubtitleControlImpl implements SubtitlingControl
	{
		public void selectStreamNumber(int num)
		{
			setPsr(2, (getPsr(2) & 0x80000000) | (num & 0xFFF));
		}

		public boolean setSubtitling(boolean on)
		{
			int value = getPsr(2);
			boolean was = (value & 0x80000000) != 0;
			setPsr(2, on ? (value | 0x80000000) : (value & 0x7FFFFFFF));
			return was;
		}

		public Component getControlComponent()
		{
			return null;
		}
	}

	private static class AngleControlImpl implements AngleControl
	{
		public void selectAngle(int angle)
		{
			setPsr(3, angle);
		}

		public Component getControlComponent()
		{
			return null;
		}
	}
}
