package app.playback;

import app.core.AppConfig;
import app.core.Logger;
import app.core.TransactionListener;
import app.events.EventBus;
import app.playback.state.Playlist;
import overlay.PlaybackSimulator;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.RateChangeEvent;
import javax.media.StartEvent;
import javax.media.Time;

import org.bluray.media.AngleControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.SubtitlingControl;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;

/**
 * The playback clock: plays disc playlists and posts the playback events on the global event
 * bus (see PlaybackListener2 for the ids). On the player it drives a JMF player on a
 * "bd://PLAYLIST:nnnnn" locator; on the PC the subclass PlaybackSimulator takes its place.
 * Times are in nanoseconds.
 */
public class MediaClock extends app.ui.EventBus implements TransactionListener, ControllerListener, PlaybackListener
{
	private static MediaClock instance;

	/** True while the rate is 0. */
	protected boolean isPaused;

	/** False at playlist start, true once "media presented" was posted. */
	protected boolean mediaPresentedReceived;

	private int menuPlaylistId = -1;
	private Player player;
	private PlaybackControl playbackControl;
	private int currentPlaylist = -1;
	private float rate = 1.0f;

	/** Stream choices made while no player exists; applied to the next player. */
	private int pendingAudio = -1;
	private int pendingSubtitle = -1;
	private int pendingAngle = -1;
	private Boolean pendingSubtitleFlag;
	/** A rate set while no player exists (the resume prompt starts its state paused). */
	private Float pendingRate;

	private boolean forceSDScaling;
	private Rectangle videoSource;
	private Rectangle videoDestination;

	public MediaClock()
	{
		// Timer ticks and other events sent to this clock are handled by its own methods.
		controller = this;
	}

	/**
	 * The PC simulator when AppConfig.isOnPC is set, else the player-backed clock.
	 */
	public static MediaClock getInstance()
	{
		if (AppConfig.isOnPC)
			return PlaybackSimulator.getInstance();
		synchronized (MediaClock.class)
		{
			if (instance == null)
				instance = new MediaClock();
			return instance;
		}
	}

	/** Remembers the main menu playlist. */
	public void init(int menuPlaylistId)
	{
		this.menuPlaylistId = menuPlaylistId;
	}

	public int getMenuPlaylist()
	{
		return menuPlaylistId;
	}

	/* ---------------------------------------------------------------------------------------
	 * Events
	 */

	/** Posts media start, then media presented. */
	protected void onStart()
	{
		EventBus.getInstance().post(PlaybackListener2.MEDIA_START, null);
		mediaPresentedReceived = true;
		EventBus.getInstance().post(PlaybackListener2.MEDIA_PRESENTED, null);
	}

	/** Posts end of playlist. */
	protected void onEnd()
	{
		EventBus.getInstance().post(PlaybackListener2.MEDIA_END, null);
	}

	public void controllerUpdate(ControllerEvent event)
	{
		// Late events of a player that was replaced are ignored.
		if (event.getSourceController() != player)
			return;
		if (event instanceof StartEvent)
		{
			onStart();
		}
		else if (event instanceof EndOfMediaEvent)
		{
			onEnd();
		}
		else if (event instanceof RateChangeEvent)
		{
			rate = ((RateChangeEvent) event).getRate();
			isPaused = rate == 0;
			EventBus.getInstance().post(PlaybackListener2.RATE_CHANGE, new Float(rate));
		}
	}

	public void markReached(PlaybackMarkEvent event)
	{
		if (event.getSource() != playbackControl)
			return;
		EventBus.getInstance().post(PlaybackListener2.MARK_REACHED, event);
	}

	public void playItemReached(PlaybackPlayItemEvent event)
	{
		if (event.getSource() != playbackControl)
			return;
		EventBus.getInstance().post(PlaybackListener2.PLAY_ITEM_REACHED, event);
	}

	/* ---------------------------------------------------------------------------------------
	 * Playlists
	 */

	public void startPlaylist(Playlist playlist)
	{
		startPlaylist(playlist == null ? -1 : playlist.getId());
	}

	public void startPlaylistAtMark(Playlist playlist, int mark)
	{
		startPlaylistAtMark(playlist.getId(), mark);
	}

	public void startPlaylistAtTime(Playlist playlist, long time)
	{
		startPlaylistAtTime(playlist.getId(), time);
	}

	public boolean startPlaylist(int playlist)
	{
		return play(playlist, -1, -1);
	}

	public void startPlaylistAtMark(int playlist, int mark)
	{
		play(playlist, mark, -1);
	}

	public void startPlaylistAtTime(int playlist, long time)
	{
		play(playlist, -1, time);
	}

	private static String toLocator(int playlist)
	{
		String number = Integer.toString(playlist);
		while (number.length() < 5)
			number = "0" + number;
		return "bd://PLAYLIST:" + number;
	}

	private synchronized boolean play(int playlist, int mark, long time)
	{
		closePlayer();
		mediaPresentedReceived = false;
		try
		{
			Player p = Manager.createPlayer(new MediaLocator(toLocator(playlist)));
			player = p;
			currentPlaylist = playlist;
			p.addControllerListener(this);
			playbackControl = (PlaybackControl) p.getControl("org.bluray.media.PlaybackControl");
			if (playbackControl != null)
				playbackControl.addPlaybackControlListener(this);

			applyPending();
			if (mark >= 0 && playbackControl != null)
			{
				// A mark the playlist does not have plays it from the start.
				try
				{
					playbackControl.skipToMark(mark);
				}
				catch (IllegalArgumentException e)
				{
					Logger.error("MediaClock: no mark " + mark + " in " + toLocator(playlist), 100);
				}
			}
			else if (time > 0)
				p.setMediaTime(new Time(time));
			// A new playlist plays at normal speed, or at the rate set while no player existed.
			if (pendingRate != null)
				p.setRate(pendingRate.floatValue());
			pendingRate = null;
			rate = p.getRate();
			isPaused = rate == 0;
			p.start();
			return true;
		}
		catch (Exception e)
		{
			Logger.error("MediaClock: cannot play " + toLocator(playlist) + ": " + e, 100);
			closePlayer();
			currentPlaylist = -1;
			return false;
		}
	}

	private void closePlayer()
	{
		if (player == null)
			return;
		Player p = player;
		player = null;
		if (playbackControl != null)
			playbackControl.removePlaybackControlListener(this);
		playbackControl = null;
		p.removeControllerListener(this);
		p.stop();
		p.deallocate();
		p.close();
	}

	/** Stops playback; no events. */
	public synchronized void stop()
	{
		if (player != null)
			player.stop();
	}

	/** Releases the player. */
	public synchronized void close()
	{
		closePlayer();
		currentPlaylist = -1;
	}

	public int getPlaylist()
	{
		return currentPlaylist;
	}

	public synchronized long getMediaTime()
	{
		if (player == null)
			return 0;
		return player.getMediaNanoseconds();
	}

	public synchronized void setMediaTime(long time)
	{
		if (player != null)
			player.setMediaTime(new Time(time));
	}

	public float getRate()
	{
		return rate;
	}

	/** Sets the rate (0 pauses); the player reports the change, which is posted as 2016. */
	public synchronized float setRate(float rate)
	{
		if (player == null)
		{
			pendingRate = new Float(rate);
			return this.rate;
		}
		isPaused = rate == 0;
		return player.setRate(rate);
	}

	public boolean isPaused()
	{
		return isPaused;
	}

	public synchronized void skipToMark(int mark)
	{
		if (playbackControl != null)
			playbackControl.skipToMark(mark);
	}

	/* ---------------------------------------------------------------------------------------
	 * Streams: the player status registers hold the current choice.
	 */

	private void applyPending()
	{
		if (pendingAudio >= 0)
			selectAudio(pendingAudio);
		if (pendingSubtitleFlag != null)
			selectSubtitleFlag(pendingSubtitleFlag.booleanValue());
		if (pendingSubtitle >= 0)
			selectSubtitle(pendingSubtitle);
		if (pendingAngle >= 0)
			selectAngle(pendingAngle);
		pendingAudio = -1;
		pendingSubtitle = -1;
		pendingAngle = -1;
		pendingSubtitleFlag = null;
	}

	private void selectAudio(int stream)
	{
		PrimaryAudioControl control = (PrimaryAudioControl) player.getControl("org.bluray.media.PrimaryAudioControl");
		if (control != null)
			control.selectStreamNumber(stream);
	}

	private void selectSubtitle(int stream)
	{
		SubtitlingControl control = (SubtitlingControl) player.getControl("org.bluray.media.SubtitlingControl");
		if (control != null)
			control.selectStreamNumber(stream);
	}

	private void selectSubtitleFlag(boolean on)
	{
		SubtitlingControl control = (SubtitlingControl) player.getControl("org.bluray.media.SubtitlingControl");
		if (control != null)
			control.setSubtitling(on);
	}

	private void selectAngle(int angle)
	{
		AngleControl control = (AngleControl) player.getControl("org.bluray.media.AngleControl");
		if (control != null)
			control.selectAngle(angle);
	}

	/** Primary audio stream number (PSR1). */
	public int getAudio()
	{
		return ChapterProvider.getInstance().getAudioTrack();
	}

	/** Selects the audio stream and posts selection done (2018, TRUE). */
	public void setAudio(int stream)
	{
		synchronized (this)
		{
			if (player == null)
			{
				pendingAudio = stream;
				return;
			}
			selectAudio(stream);
		}
		EventBus.getInstance().post(PlaybackListener2.SELECTION_COMPLETE, Boolean.TRUE);
	}

	/** PG/text subtitle stream number (PSR2). */
	public int getSubtitle()
	{
		return ChapterProvider.getInstance().getSubtitleTrack();
	}

	/** Selects the subtitle stream and posts selection done (2018, FALSE). */
	public void setSubtitle(int stream)
	{
		synchronized (this)
		{
			if (player == null)
			{
				pendingSubtitle = stream;
				return;
			}
			selectSubtitle(stream);
		}
		EventBus.getInstance().post(PlaybackListener2.SELECTION_COMPLETE, Boolean.FALSE);
	}

	public boolean getSubtitleFlag()
	{
		return ChapterProvider.getInstance().isSubtitleFlagOn();
	}

	/** Turns the subtitle display on or off and posts the display status (2019). */
	public void setSubtitleFlag(boolean on)
	{
		synchronized (this)
		{
			if (player == null)
			{
				pendingSubtitleFlag = on ? Boolean.TRUE : Boolean.FALSE;
				return;
			}
			selectSubtitleFlag(on);
		}
		Object event = on ? (Object) new SubtitleSelectedEvent(this) : (Object) new SubtitleNotSelectedEvent(this);
		EventBus.getInstance().post(PlaybackListener2.SUBTITLE_STATUS, event);
	}

	public synchronized void setAngle(int angle)
	{
		if (player == null)
			pendingAngle = angle;
		else
			selectAngle(angle);
	}

	/** Current angle (PSR3). */
	public int getCurrentAngle()
	{
		return ChapterProvider.getInstance().readPsr(3);
	}

	/* ---------------------------------------------------------------------------------------
	 * Video
	 */

	/** Size of a BD video_format: 720x480, 720x576, 1280x720 or 1920x1080. */
	public Dimension getGraphicResolutionDimensions(int videoFormat)
	{
		switch (videoFormat)
		{
			case 1:
			case 3:
				return new Dimension(720, 480);
			case 2:
			case 7:
				return new Dimension(720, 576);
			case 5:
				return new Dimension(1280, 720);
			default:
				return new Dimension(1920, 1080);
		}
	}

	/** True for the HD formats 1080i, 720p and 1080p. */
	public boolean isResolutionWideScreen(int videoFormat)
	{
		return videoFormat == 4 || videoFormat == 5 || videoFormat == 6;
	}

	/** Scales the video: the source area of the video is shown in the destination area. */
	public void resizeVideo(Rectangle source, Rectangle destination)
	{
		videoSource = source;
		videoDestination = destination;
	}

	public void setForceSDScaling(boolean force)
	{
		forceSDScaling = force;
	}
}
