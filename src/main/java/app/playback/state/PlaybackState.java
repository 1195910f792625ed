/*
 * Runs one playback state: starts a playlist on the media clock, reacts to its events, and chooses
 * which audio and subtitle streams to select from the shared attribute map and DiscManager2
 * settings. start applies this state's overrides to DiscManager2, fixes the subtitle number,
 * registers as the playlist listener and starts playback at a mark, a time or the beginning;
 * exitState undoes these steps on the way out. Stream choice runs through chains of list filters
 * (type, language, region, subtitle setting, commentary type) that keep 1-based stream numbers.
 * The save methods copy changes made on the player back into the map. Several selection and event
 * methods synchronize on one static lock shared by all state instances.
 */
package app.playback.state;

import app.core.Logger;
import app.core.SubtitleUpdater;
import app.core.TransactionListener;
import app.core.stream.AudioStreamInfo;
import app.common.data.MarkInfo;
import app.media.stream.Stream;
import app.media.stream.StreamInfo;
import app.playback.ChapterProvider;
import app.playback.InputRouter;
import app.playback.MediaClock;
import app.playback.PlaybackListener2;
import app.ui.EventBus;
import app.ui.ScreenManager;
import app.ui.widget.TickTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bluray.media.PlaybackMarkEvent;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;

/**
 * Subclasses supply the playlist and validity check; this class drives the playlist lifecycle and
 * stream selection. Handler names begin with "playlist" or "mediaTimer", the names given to the
 * listener and timer this class creates.
 */
public abstract class PlaybackState extends EventBus implements TransactionListener {

	/**
	 * Position 0 holds the empty string, so the four named commentary types sit at positions 1 to
	 * 4.
	 */
	public static String[] CommentaryTypes = { "", "DIR", "PRO", "ACT","WRI" };
	/**
	 * Keys into the attribute map and DiscManager2 values. A stream type's language is stored
	 * under that type's own key (such as SP_SDLG or SP_ADLG), and SP_SUB_TYPE or SP_AUDIO_SETTING
	 * names which of those keys is in use.
	 */
	public static final String SP_SUB_FLAG = "subFlag";
	public static final String SP_SUB_SETTING = "subSetting";
	public static final String SP_STRI = "STRI";
	public static final String SP_SCOM = "SCOM";
	public static final String SP_SDLG = "SDLG";
	public static final String SP_ADES = "ADES";
	public static final String SP_ATRI = "ATRI";
	public static final String SP_ACOM = "ACOM";
	public static final String SP_COM_TYPE = "COM_TYPE";
	public static final String SP_SCOM_TYPE = "SCOM_TYPE";
	public static final String SP_PIPCOM = "APIPCOM";

	public static final String SP_MEDIA_TIME = "mediaTime";
	public static final String SP_RATE = "rate";
	public static final String SP_ANGLE = "angle";
	public static final String SP_START_MARK = "startMark";
	public static final String SP_ADLG = "ADLG";
	public static final String SP_SUB_TYPE = "subType";
	public static final String SP_SREG = "SREG";
	public static final String _SP_AUDIO_CODEC = "audioCodec";
	public static final String SP_AUDIO_SETTING = "audioSetting";
	public static final String _SP_AREG = "AREG";

	/**
	 * Holds SP_AUDIO or SP_SUBTITLE for the kind of stream changed last; several subtitle rules
	 * act differently right after an audio change.
	 */
	public static final String SP_LAST_SET_STREAM = "lastStream";
	public static final String SP_AUDIO = "audio";
	public static final String SP_SUBTITLE = "subtitle";

	/**
	 * Values of SP_SUB_SETTING and of a stream's subtitleStreamSetting; getSubtitleStreamObject
	 * falls back between TXT, FOR, SDH and NOR when the exact one is missing.
	 */
	public static final String SP_SUB_TYPE_NOR = "NOR";
	public static final String SP_SUB_TYPE_DUB = "DUB";
	public static final String SP_SUB_TYPE_SDH = "SDH";
	public static final String SP_SUB_TYPE_TXT = "TXT";
	public static final String SP_SUB_TYPE_TXT_FORCED_ONLY = "FOR";

	public static final String SP_AUDIO_CODEC_AC3 = "AC3";
	public static final String SP_AUDIO_CODEC_DTS = "DTS";
	public static final String SP_AUDIO_CODEC_MLP = "MLP";
	public static final String SP_AUDIO_CODEC_DDL = "DDL";
	public static final String SP_AUDIO_CODEC_WAV = "WAV";

	/**
	 * Region value that matches any region, on the stream side or the requested side, in most
	 * region checks here; the exact-region and substring variants do not honour it.
	 */
	public static final String SP_REG_DM = "DM";
	public static final String SP_FORCE_HD_SCALING = "FORCE_SCALING";

	public static final String PREVIOUS_STATE = "previousState";
	public static final String SP_SUB_SET = "subsSet";
	public static final String SP_AUDIO_SET = "audioSet";
	/** Defaults subtitles to off. */
	public static final String SP_DEFAULT_SUBS_OFF = "defaultingSubsOff";

	public static final String SP_KEEP_OFF_SUBS = "resetSubsOff";

	public static final String SP_VAM_SUBS_MATCH_AUDIO = "vamSubsMatchAudio";
	public static final String SP_SAVECOMM = "saveComm";

	public static final String SP_KEEP_PRE_COM_ONCHANGE = "keepPreComOnchange";

	public static final String SP_FORCE_MATCH_PLAYER_SUBS = "forceMatchPlayerSubs";
	/** When switching audio tracks: KEEP SETTING WHENEVER AUDIO TRACK IS CHANGED. */
	public static final String SP_KEEP_SUBS_WITH_AUDIO_CHANGE = "keepSubsWithAudioChange";

	public static final String SP_TURN_OFF_SUBS_WITH_ADES = "turnOffSubsWithDESAudio";
	public static final String SP_JAPANESE_DISC = "japaneseTitle";
	public static final String SP_CATALAN_MATCHES_SPA_CS_ONLY = "catalanMatchesSPACSOnly";
	public static final String SP_EUSKARA_MATCHES_SPA_CS_ONLY = "euskaraMatchesSPACSOnly";

	public static final String SP_DONT_RESET_SUBS_ON_COMM_CHANGE = "dontResetSubsOnCommChange";

	public static final String SP_PREVIOUS_STREAM_WAS_COMM = "prevStreamWasCom";

	public static final String SP_COM_TYPE_DIR = "DIR";
	public static final String SP_COM_TYPE_PRO = "PRO";
	public static final String SP_COM_TYPE_ACT = "ACT";
	public static final String SP_COM_TYPE_WRI = "WRI";

	/**
	 * One second in the unit used by startTime, mediaTime and getLength, which scales the playlist
	 * duration by the same factor; also the media timer's tick period.
	 */
	private static final long SECOND = 1000000000L;
	/**
	 * getType returns -1 when the type can't be read, and start compares with <= TYPE_NORMAL, so
	 * an unknown type is treated like a normal playlist.
	 */
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_TIMEBASED_SLIDESHOW = 2;
	public static final int TYPE_BROWSABLE_SLIDESHOW = 3;


	protected String stateName;
	protected PlaybackListener2 listener;
	protected boolean resetState;
	/**
	 * 1-based numbers of the selected subtitle and audio streams; the stream arrays are indexed
	 * with the number minus one.
	 */
	protected int subtitleSet = 1;
	protected int audioSet = 1;
	/**
	 * Subtitle on/off as this state expects it; compared with the player's flag to detect toggles
	 * made on the player.
	 */
	protected boolean subtitleFlagSet ;
	protected boolean autoMoveToNextState;
	protected boolean stateStarted;
	protected boolean stateMediaStarted;
	protected boolean stateMediaPresented;
	protected boolean isCompleted;
	protected long startTime = 0;

	protected int startMark = 0;

	/**
	 * When true, selections made on the player are written back into the attribute map; when
	 * false, subtitle choice tries to follow the audio language instead.
	 */
	protected boolean persistPlayerChanges = true;

	/**
	 * Stays -1 until setRequiredTitle is called; jumpToRequiredState passes it on unchanged.
	 */
	protected int requiredTitle = -1;

	protected TickTimer mediaTimer;
	protected long mediaTime;
	/**
	 * Static, so every state instance shares this one monitor; exitState locks on the instance
	 * instead.
	 */
	protected static Object lock = new Object();

	// State-specific overrides of the shared state map values
	protected HashMap stateSpecificOverrides;
	/**
	 * Values DiscManager2 held before addStateOverrides replaced them; removeStateOverrides writes
	 * them back and empties this map.
	 */
	protected HashMap stateSpecificOverridesOriginalValues;

	// Allows/disallows state map overriding
	protected boolean isAllowingStateOverride;

	/**
	 * 1-based stream used whenever a subtitle choice falls back; recomputed by
	 * getDefaultSubtitleNumber during start.
	 */
	protected int defaultSubtitles = 1;

	/**
	 * Each state owns its own PlaybackListener2 named "playlist", registered for events only in
	 * start and released in exitState. Auto-advance is on by default, so finishing or refusing
	 * entry moves to the next state.
	 */
	public PlaybackState(String nameP) {
		stateName = nameP;
		listener = new PlaybackListener2("playlist");
		controller = this;
		autoMoveToNextState = true;

		stateSpecificOverrides = new HashMap();
		stateSpecificOverridesOriginalValues = new HashMap();
	}

	public void start() {

		// Set some standard state variables
		stateStarted = true;
		// Cleared on every start so event handlers wait for this run's media start and
		// presentation.
		stateMediaStarted = false;
		stateMediaPresented = false;

		// If onEntry refuses or there is no playlist, the state is left at once, so a subclass can
		// skip itself by returning false from onEntry.
		if (onEntry() && getPlaylist() != null) {
			// Overrides are applied before anything reads DiscManager2, so the rest of start sees
			// this state's values.
			addStateOverrides();

			// Change faulty value for subtitleSet. This is caused by
			// testing disks that have a subtitle stream selected but are
			// not setting the correct default language.
			getDefaultSubtitleNumber();
			Playlist playlist = getPlaylist();
			if (playlist != null && playlist.subtitleStreams != null) {
				// Example: with 3 subtitle streams and subtitleSet 5, subtitleSet falls back to
				// defaultSubtitles; the clock is told only when this state persists player
				// changes.
				if (subtitleSet > playlist.subtitleStreams.length) {
					subtitleSet = defaultSubtitles;
					if (persistPlayerChanges)
						MediaClock.getInstance().setSubtitle(subtitleSet);
				}
			}
			// The expected flag comes from disc settings; later subtitle status events are judged
			// against it.
			subtitleFlagSet = DiscManager2.getInstance().getSubtitleFlag();
			DiscManager2.getInstance().syncPlayerSettings();

			Playlist playlist1 = getPlaylist();

			// Reset per-run results before playback so isCompleted and mediaTime describe this run
			// only.
			isCompleted = false;
			mediaTime = 0;

			ScreenManager.getInstance().dispatchEvent(stateName, "onStateStart");

			// Add this state as the playlist transaction listener
			listener.addTransactionListener(this);

			// Start the play item
			Logger.print("PlaybackState.start: " + playlist1.getInfo().name);

			// A start mark takes precedence over a start time, and the time is used only for
			// normal or unknown playlist types.
			if (startMark > 0) {
				MediaClock.getInstance().startPlaylistAtMark(playlist1, startMark);
			} else if (startTime > 0 && getType() <= TYPE_NORMAL) {
				// Keeps the start at least two seconds before the end. Example: a 100 s playlist
				// (100e9) gives a limit of 98e9, so a startTime of 99e9 becomes 98e9; a 1 s
				// playlist gives a negative limit, clamped to 0.
				long lengthLessTwoSeconds = getLength() - 2 * SECOND;

				if (startTime > lengthLessTwoSeconds) {
					startTime = lengthLessTwoSeconds;
					if (startTime < 0) {
						startTime = 0;
					}

				}

				MediaClock.getInstance().startPlaylistAtTime(playlist1, startTime);

			} else {
				MediaClock.getInstance().startPlaylist(playlist1);
			}

		} else {
			// Same exit path as playlist_onMediaEnd uses when playback finishes.
			if(autoMoveToNextState){
				DiscManager2.getInstance().moveToNextState();
			}
			else{
				this.exitState();
			}

		}
	}

	// Uses the last English text subtitle dialog stream as default, else the first stream
	protected void getDefaultSubtitleNumber() {
		// Reset first so a playlist with no matching stream, or no subtitle streams at all, falls
		// back to stream 1.
		defaultSubtitles = 1;
		Playlist _playlist = getPlaylist();
		if (_playlist == null || _playlist.subtitleStreams == null) {
			return;
		}

		// Scans from the end of the array, so when several streams match, the last one in the
		// array supplies the number.
		for (int i = _playlist.subtitleStreams.length - 1; i >= 0; i--) {
			StreamInfo info = _playlist.subtitleStreams[i];
			if (info.language.equals("eng") && info.streamType.equals("SDLG")
					&& info.subtitleStreamSetting.equals(SP_SUB_TYPE_TXT)) {
				defaultSubtitles = info.number;
				return;
			}

		}
	}

	/**
	 * Listener-specific methods
	 * *******************************************
	 */

	public void playlist_onMediaStart(Object source, Object eventobj) {
		// From here on, selection, subtitle status and save handlers act; before it they do
		// nothing.
		stateMediaStarted = true;

		// The playlist has started. Start the media timer
		mediaTimer = new TickTimer("mediaTimer", SECOND, -1, true);
		mediaTimer._addTransactionListener(this);
	}

	public void playlist_onRateChangeEvent(Object source, Object eventobj) {
		// The payload must be a Float; any other type throws ClassCastException before the hook
		// runs.
		Float rate = (Float) eventobj;
		onRateChanged(rate.floatValue());
	}

	protected void onRateChanged(float rate) {
	}

	public void playlist_onMarkReached(Object source, Object eventobj) {
		// Expects a PlaybackMarkEvent and passes only its mark number to the subclass hook.
		PlaybackMarkEvent pme = (PlaybackMarkEvent) eventobj;
		int mark = pme.getMark();
		onMarkReached(mark);
	}

	protected void onMarkReached(int mark) {
	}

	public void mediaTimer_onTimerTick(Object source, Object eventobj) {
		updateMediaTime(((Long) eventobj).longValue());
	}

	protected void updateMediaTime(long newTime) {
		// A reading of 0 or less keeps the last known position instead of erasing it.
		if (newTime > 0) {
			mediaTime = newTime;
		}
	}

	public void playlist_onMediaEnd(Object source, Object eventobj) {
		// Set before leaving so exitState does not read the clock for a playlist that already
		// finished.
		isCompleted = true;
		if(autoMoveToNextState){
			DiscManager2.getInstance().moveToNextState();
		}
		else{
			this.exitState();
		}

	}

	public void playlist_onMediaPresented(Object source, Object eventobj) {
		// The subclass hook runs before the UI event, and subtitles are refreshed after both.
		stateMediaPresented = true;
		onPresented();
		ScreenManager.getInstance().dispatchEvent(stateName, "onStatePresented");

		// Update the subtitles for the playlist
		SubtitleUpdater.update(getPlaylist());
	}
	
	protected void onPresented() {
	}

	public void playlist_onSelectionComplete(Object source, Object eventobj) {
		// Ignored until media has started. A Boolean payload chooses success or mismatch; any
		// other payload, including null, counts as success.
		synchronized (lock) {
			if (stateMediaStarted) {
				if (eventobj instanceof Boolean) {
					boolean selectionSucceeded = ((Boolean) eventobj).booleanValue();
					if (selectionSucceeded) {
						DiscManager2.getInstance().onSelectionComplete();
					} else {
						DiscManager2.getInstance().onSelectionMismatch();
					}
				} else {
					DiscManager2.getInstance().onSelectionComplete();
				}
			}
		}
	}

	public void playlist_onSubtitleStatusChanged(Object source, Object eventobj) {
		synchronized (lock) {
			if (stateMediaStarted) {
				int currentSubset = MediaClock.getInstance().getSubtitle();
				boolean currentSubEnable = MediaClock.getInstance().getSubtitleFlag();

				// Requested means the state expects subtitles off but the player shows them;
				// disabled means the state expects them on but the player has them off.
				boolean isSubRequested = (!subtitleFlagSet && currentSubEnable);

				boolean isSubDisabled = (subtitleFlagSet && !currentSubEnable);

				// A selected event, or null, reports a mismatch if the stream number differs or
				// subtitles came on unexpectedly, and a toggle when they came on; null also
				// reports a toggle when they went off. A not-selected event reports a toggle only
				// when they went off, plus a mismatch if the stream changed too. Other event types
				// are ignored.
				if ((eventobj instanceof SubtitleSelectedEvent) || (eventobj == null)) {
					if ((currentSubset != subtitleSet) || isSubRequested) {
						DiscManager2.getInstance().onSelectionMismatch();
					}

					if (isSubRequested == true) {
						DiscManager2.getInstance().onSubtitleToggled();
					}

					if ((eventobj == null) && (isSubDisabled == true)) {
						DiscManager2.getInstance().onSubtitleToggled();
					}
				} else if (eventobj instanceof SubtitleNotSelectedEvent) {
					if (isSubDisabled == true) {
						DiscManager2.getInstance().onSubtitleToggled();
						if (currentSubset != subtitleSet) {
							DiscManager2.getInstance().onSelectionMismatch();
						}
					}
				}

				// If there is a mismatch between the expected value and the
				// notification by the media player, the event is fired to the state.
			}
		}
	}

	/**
	 * Transaction-specific methods
	 * ***************************************
	 */

	protected void exitState() {
		// Guarded by stateStarted, so a second call returns at once. Order: UI end event, release
		// the listener, stop the timer, restore overrides, capture the time, then onExit, so
		// subclass exit code sees the restored shared values.
		synchronized (this) {
			// First bailout condition.
			if (!stateStarted)
				return;

			// Mark this state as no longer started.
			stateStarted = false;

			// Send state end event
			ScreenManager.getInstance().dispatchEvent(stateName, "onStateEnd");

			// Remove this state as the playlist transaction listener;
			// this state relinquishes playlist control for another state
			// to be started.
			listener.removeTransactionListener();

			if (mediaTimer != null) {
				mediaTimer.stop();
				mediaTimer = null;
			}

			// Remove any of the state-specific override information
			removeStateOverrides();

			// The clock is read only when media started and did not complete; otherwise mediaTime
			// keeps its last value.
			if (!stateMediaStarted) {
				// Do nothing
			} else {
				// The playlist was actually playing so grab the media time
				if (!isCompleted) {
					updateMediaTime(MediaClock.getInstance().getMediaTime());
				}
			}
			onExit();
		}
	}

	/**
	 * Abstract methods that must be supported by all implementations of state
	 */
	public abstract boolean isValid();

	/**
	 * Subclasses return the playlist to play; a null result makes start leave the state without
	 * playing.
	 */
	protected abstract Playlist getPlaylist();

	/**
	 * Returns -1 when there is no playlist.
	 */
	public int getCurrentPLID() {
		Playlist playlist = getPlaylist();

		if (playlist != null) {
			return playlist.getId();
		}
		return -1;
	}

	public String getCurrentPLName() {
		Playlist playlist = getPlaylist();
		

		if (playlist != null) {
			return playlist.getName();
		}
		return "";
	}

	public long getLength() {
		Playlist playlist = getPlaylist();

		if (playlist != null) {
			// Scales the duration by 1e9 into the unit of SECOND; for example a duration of 90.5
			// gives 90,500,000,000.
			return (long) (playlist.getDuration() * 1000000000);
		}
		return 0;
	}

	public int getType() {
		// Reads application_type from the first angle of the first play item; a missing playlist
		// or any exception on the way yields -1.
		try {
			Playlist playlist = getPlaylist();
			if (playlist == null) {
				return -1;
			}
			return playlist.playListData.PlayItem[0].Angle[0].PrimaryVideoStream.application_type;	
		} catch (Exception e) {
			return -1;
		}

	}
	

	/**
	 * Methods that should be overridden to provide basic behavior customization
	 * for all or most state definitions.
	 */
	protected boolean onEntry() {
		// Default accepts entry; a subclass returning false makes start skip playback and leave
		// the state.
		return true;
	}
	protected void onExit() {
	}
	
	public String getStateName() {
		return stateName;
	}

	// Sub-classes can override this
	protected void updateState(HashMap PlaybackStateMap) {
	}
	
	public int getNumberOfSubtitles() {
		Playlist playlist = getPlaylist();
		if (playlist != null) {
			if (playlist.subtitleStreams != null)
				return playlist.subtitleStreams.length;
		}

		return 0;
	}

	public int getNumberOfAudioStreams() {
		Playlist playlist = getPlaylist();
		if (playlist != null) {
			if (playlist.audioStreams != null)
				return playlist.audioStreams.length;
		}

		return 0;
	}
	
	/**
	 * The key is removed so the time is used once; a non-numeric value throws
	 * NumberFormatException. Without the key the start time resets to 0.
	 */
	public void setMediaTime(HashMap playlistAttributesMap){
    	// Set the starting position of the playlist
    	if(playlistAttributesMap.containsKey(SP_MEDIA_TIME)){
	    	 startTime = Long.parseLong(playlistAttributesMap.remove(PlaybackState.SP_MEDIA_TIME).toString());
	     } else {
	    	 startTime = 0;
	     }

    	Logger.print("Starting playlist at time:" + startTime);

    }

	/**
	 * Consumes the rate key the same way; nothing is sent to the clock when the key is absent.
	 */
	public void setRate(HashMap playlistAttributesMap){
	    if(playlistAttributesMap.containsKey(SP_RATE)){
        	float rate =  Float.parseFloat(playlistAttributesMap.remove(SP_RATE).toString());

        	MediaClock.getInstance().setRate(rate);
     	}
    	
    }

	public void setAudio(HashMap playlistAttributesMap) {
		synchronized (lock) {
			// The previous number is kept so onPrimaryAudioChanged can compare old and new.
			int audioStreamBeforeSetting = this.audioSet;
			audioSet = getAudioStreamIndex(playlistAttributesMap);
			Logger.log("setAudioStreamTo " + audioSet, 50);
			MediaClock.getInstance().setAudio(audioSet);
			onPrimaryAudioChanged(audioStreamBeforeSetting);
		}
	}

	/**
	 * Always records the computed number in audioSet, but sends it to the clock and fires the hook
	 * only when selectOnly is true.
	 */
	public void setAudioOnly(HashMap playlistAttributesMap, boolean selectOnly) {
		synchronized (lock) {
			int audioStreamBeforeSetting = this.audioSet;
			audioSet = getAudioStreamIndex(playlistAttributesMap);
			Logger.log("setAudioStreamTo " + audioSet, 50);
			if (selectOnly) {
				MediaClock.getInstance().setAudio(audioSet);
				onPrimaryAudioChanged(audioStreamBeforeSetting);
			}
		}
	}

	public void setSubtitleOnly(HashMap playlistAttributesMap, String subType, boolean selectOnly) {
		synchronized (lock) {
			int subtitleStreamBeforeSetting = this.subtitleSet;
			// Looks the stream up by the given type, the map's SP_SUB_SETTING, the language stored
			// under that type key and DiscManager2's region; a null result leaves everything
			// unchanged.
			Stream subsObject = getSubtitleStreamObject(subType, (String) playlistAttributesMap.get(SP_SUB_SETTING),
					(String) playlistAttributesMap.get(subType), DiscManager2.getInstance().getLanguageRegion());
			if (subsObject != null) {
				subtitleSet = subsObject.number;
				Logger.log("setSubtitleStreamTo " + subtitleSet, 50);
				if (selectOnly) {
					MediaClock.getInstance().setSubtitle(subtitleSet);
					onSubtitleChanged(subtitleStreamBeforeSetting);
				}
			}
		}
	}

	public void setAngle(HashMap playlistAttributesMap)
	{
		if(playlistAttributesMap.containsKey(SP_ANGLE)) {
			// Consumes the angle key; a non-integer value throws NumberFormatException.
			int angle = Integer.parseInt(playlistAttributesMap.remove(PlaybackState.SP_ANGLE).toString());
			Logger.log("setAngleTo " + angle, 50);
			MediaClock.getInstance().setAngle(angle);
		}
    }
	
	/******	 Audio section Method below*/
	
	protected int getAudioStreamIndex(HashMap playlistAttributesMap) {
		// getting states
		String currStreamLanguageRegion = DiscManager2.getInstance().getLanguageRegion();
		String currAudioStreamType = (String) playlistAttributesMap.get(SP_AUDIO_SETTING);
		// The language lives under the key the audio setting names; e.g. SP_AUDIO_SETTING "ADLG"
		// with "ADLG" set to "eng" gives "eng".
		String currAudioStreamLanguage = (String) playlistAttributesMap.get(currAudioStreamType);
		String currAudioCodecType = DiscManager2.getInstance().getAudioCodec(); 
		String currAudioCommentatryType = DiscManager2.getInstance().getCommentaryType();

		// Fallback result, also returned untouched when the playlist has no more than one audio
		// stream.
		int streamIndex = 1;

		Logger.log("currAudioStreamType: " + currAudioStreamType + " currAudioStreamLanguage: "
						+ currAudioStreamLanguage + " currAudioCodecType: " + currAudioCodecType
						+ " currStreamLanguageRegion: " + currStreamLanguageRegion, 50);

		Playlist _playlistObj = getPlaylist();
		// Narrows in order: stream type, language, region, commentary type (only for ACOM), then
		// codec; an empty stage gives 1. Example: ADLG eng US AC3, ADLG eng GB DTS and ADLG fra,
		// with settings ADLG, eng, region US, codec DTS: type keeps 3, language 2, region 1, so
		// the US AC3 stream wins and the codec is never consulted.
		if (_playlistObj != null && _playlistObj.audioStreams.length > 1) {
			List filteredStreams = checkStreamType(currAudioStreamType);
			List tempStreams;
			// A single stream of the requested type is returned even if its language or region
			// differ from the settings.
			if (filteredStreams.size() == 1) {
				return ((AudioStreamInfo) filteredStreams.get(0)).number;
			} else if (filteredStreams.size() == 0) {
				return streamIndex;
			} else {
				tempStreams = checkLanguage(currAudioStreamLanguage, filteredStreams);
				filteredStreams = tempStreams;
				if (filteredStreams.size() == 0) {
					streamIndex = 1;
				} else {
					tempStreams = checkRegionLanguage(currStreamLanguageRegion, filteredStreams);
					filteredStreams = tempStreams;
					if (filteredStreams.size() == 1) {
						streamIndex = ((AudioStreamInfo) filteredStreams.get(0)).number;
					} else if (filteredStreams.size() == 0) {
						streamIndex = 1;
					} else {
						if (SP_ACOM.equals(currAudioStreamType)) {
							tempStreams = checkAudioCommentaryType(currAudioCommentatryType, filteredStreams);
							filteredStreams = tempStreams;
							if (filteredStreams.size() == 1) {
								streamIndex = ((AudioStreamInfo) filteredStreams.get(0)).number;
							} else if (filteredStreams.size() == 0) {
								streamIndex = 1;
							} else {
								streamIndex = checkCodec(currAudioCodecType, filteredStreams);
							}
						} else {
							streamIndex = checkCodec(currAudioCodecType, filteredStreams);
						}
					}
				}
			}
		}
		return streamIndex;
	}
	
	/**
	 * Lenient match: a stream with no commentary type, or no requested type, passes. A null list
	 * gives an empty list.
	 */
	protected List checkAudioCommentaryType(String currCommentaryType, List filteredStreamObjs) {
		List newList = new ArrayList();

		if (filteredStreamObjs != null) {
			for (int i = 0; i < filteredStreamObjs.size(); i++) {
				Stream stream = (AudioStreamInfo) filteredStreamObjs.get(i);
				if ((stream.commentaryType == null) || (currCommentaryType == null)
						|| (currCommentaryType.equals(stream.commentaryType))) {
					newList.add(stream);
				}
			}
			return newList;
		} else {
			return newList;
		}
	}

	/**
	 * Strict match: both must be null, or the requested type must equal the stream's.
	 */
	protected List checkAudioCommentaryTypeMustMatch(String currCommentaryType, List filteredStreamObjs) {
		List newList = new ArrayList();

		if (filteredStreamObjs != null) {
			for (int i = 0; i < filteredStreamObjs.size(); i++) {
				Stream stream = (AudioStreamInfo) filteredStreamObjs.get(i);
				if (((currCommentaryType == null) && (stream.commentaryType == null))
						|| ((currCommentaryType != null) && (currCommentaryType.equals(stream.commentaryType)))) {
					newList.add(stream);
				}
			}
			return newList;
		} else {
			return newList;
		}
	}

	/**
	 * Keeps streams whose subtitleStreamSetting equals the requested setting, in their original
	 * order.
	 */
	protected List checkSubsStreamSetting(String subsSetting, List subsStreamList) {
		List newList = new ArrayList();
		if (subsStreamList != null) {
			for (int i = 0; i < subsStreamList.size(); i++) {
				StreamInfo stream = (StreamInfo) subsStreamList.get(i);
				if (stream.subtitleStreamSetting.equals(subsSetting)) {
					newList.add(stream);
				}
			}
			return newList;
		} else {
			return newList;
		}

	}

	/**
	 * Reads the playlist's own audio array rather than a passed list, keeping streams of the given
	 * type in array order.
	 */
	protected List checkStreamType(String currAudioStreamType) {
		Playlist _playlistObj = getPlaylist();
		List newList = new ArrayList();
		if (_playlistObj != null) {
			for (int i = 0; i < _playlistObj.audioStreams.length; i++) {
				if (_playlistObj.audioStreams[i].streamType.equals(currAudioStreamType)) {
					newList.add(_playlistObj.audioStreams[i]);
				}
			}
			return newList;
		} else {
			return newList;
		}
	}

	protected List checkLanguage(String currAudioLanguage, List streamTypes) {
		List newList = new ArrayList();
		for (int i = 0; i < streamTypes.size(); i++) {
			if (((AudioStreamInfo) streamTypes.get(i)).language.equals(currAudioLanguage)) {
				newList.add((AudioStreamInfo) streamTypes.get(i));
			}
		}
		return newList;
	}

	/**
	 * DM on either side acts as a wildcard; otherwise the regions must be equal.
	 */
	protected List checkRegionLanguage(String currStreamLanguageRegion, List languages) {
		List newList = new ArrayList();
		for (int i = 0; i < languages.size(); i++) {
			Stream pal = (AudioStreamInfo) languages.get(i);
			if ((pal.streamLanguageRegion.equals(currStreamLanguageRegion))
					|| (SP_REG_DM.equals(currStreamLanguageRegion)) || SP_REG_DM.equals(pal.streamLanguageRegion)) {
				newList.add((AudioStreamInfo) languages.get(i));
			}
		}
		return newList;
	}

	/**
	 * Returns the first stream with the wanted codec, else the first stream in the list; it needs
	 * a non-empty list, and getAudioStreamIndex only calls it with two or more streams.
	 */
	protected int checkCodec(String currAudioCodecType, List streamObjs) {
		for (int i = 0; i < streamObjs.size(); i++) {
			if (((AudioStreamInfo) streamObjs.get(i)).audioCodecType.equals(currAudioCodecType)) {
				return ((AudioStreamInfo) streamObjs.get(i)).number;
			}
		}
		return ((AudioStreamInfo) streamObjs.get(0)).number;
	}
	/*Audio section ends here*/
	
	public void setSubtitle(HashMap playlistAttribsMap) {
		// Steps: stop early when subtitles must stay as they are after an audio change; when not
		// persisting, try to match the audio language; on a first selection decide whether to turn
		// subtitles on; then let updateSubtitlesSelection choose the stream and apply it.
		synchronized (lock) {

			/*
			 *  If the "KEEP SETTING WHENEVER AUDIO TRACK IS CHANGED" setting is enabled and they've selected an audio stream, do not
			 *  even evaluate the logic in this method.
			 */
			if (("YES".equals(playlistAttribsMap.get(SP_KEEP_SUBS_WITH_AUDIO_CHANGE))) 
					&& (!SP_SUBTITLE.equals(playlistAttribsMap.get(SP_LAST_SET_STREAM)))
					&& ("true".equals(playlistAttribsMap.get(SP_SUB_FLAG)))) {
				return;
			}
			
			// The previous number comes from the player, not from subtitleSet as in
			// setSubtitleOnly.
			int subtitleStreamBeforeSetting = MediaClock.getInstance().getSubtitle();

			/**
			 * If we are not set to persist player changes, try to match the
			 * subtitles to the current audio language.
			 */
    		Playlist playlist  = getPlaylist();
			// audioSet is 1-based, so the guard allows values up to the array length; with 2
			// streams and audioSet 3 the matching step is skipped.
			if(playlist!=null && playlist.audioStreams!=null && playlist.audioStreams.length > audioSet-1)
			{
				String audioLang = playlist.audioStreams[audioSet-1].language;
				
				// Only when not persisting, when subtitles are off or VAM matching is YES, and
				// when the player's audio language differs from the current stream's language. The
				// stream found for the player's audio language is used only if its type equals
				// SP_SUB_TYPE and its language matches; subtitles are then turned on and the
				// method returns early.
				if (!persistPlayerChanges
						&& (!getSubtitleFlag(playlistAttribsMap)
						   || "YES".equals(DiscManager2.getInstance().getValue(SP_VAM_SUBS_MATCH_AUDIO)))
						&& !DiscManager2.getInstance().getAudioLanguage().equals(audioLang)) {
					
					StreamInfo sub = getSubtitleStreamObject(playlistAttribsMap, DiscManager2.getInstance().getAudioLanguage());
					if (sub != null) {	
						if (sub.streamType.equals(playlistAttribsMap.get(SP_SUB_TYPE))) {						
							if (checkIfSubsMatchesAudio(sub)) {
								updateSubtitleFlag(true);
								subtitleSet = sub.number;
								Logger.log("Set subtitle to: "+subtitleSet, 50);
								MediaClock.getInstance().setSubtitle(subtitleSet);
								MediaClock.getInstance().setSubtitleFlag(subtitleFlagSet);
								return;				
							}
						}
					}
				}
			}

			// The first-selection rule is skipped once the map records a subtitle or audio choice.
			if (("YES".equals(playlistAttribsMap.get(SP_SUB_SET)))
					|| ("YES".equals(playlistAttribsMap.get(SP_AUDIO_SET)))) {
				// do nothing
			} else {
				// On the first selection, turn subtitles on when the player settings call for them
				String currSubLang = ChapterProvider.getInstance().getLanguage(true);
				String currAudLang = DiscManager2.getInstance().getAudioLanguage();
				String currAudRegion = DiscManager2.getInstance().getLanguageRegion();
				String currSubRegion = (String) DiscManager2.getInstance().getValue(SP_SREG);
				boolean forceMatchPlayerSubs = "YES".equals(DiscManager2.getInstance().getValue(SP_FORCE_MATCH_PLAYER_SUBS));

				// Turns subtitles on when (keepSubtitlesSettings accepts the player's audio
				// language, or that audio isn't on the disc, or forced matching is on) and
				// (keepSubtitlesSettings rejects the subtitle language, or forced matching is on)
				// and the subtitle language is on the disc. DEFAULT_SUBS_OFF only stops the flag;
				// lastStream is still set to subtitle.
				if ((keepSubtitlesSettings(currAudLang)
						|| !DiscManager2.getInstance().isAudioAvailable(currAudLang, currAudRegion)
						|| forceMatchPlayerSubs)
						&& (!keepSubtitlesSettings(currSubLang) || forceMatchPlayerSubs)
						&& DiscManager2.getInstance().isSubtitleAvailable(currSubLang, currSubRegion)) {
					if (!"YES".equals(DiscManager2.getInstance().getValue(SP_DEFAULT_SUBS_OFF))) {
						playlistAttribsMap.put(SP_SUB_FLAG, "true");
					}
					playlistAttribsMap.put(SP_LAST_SET_STREAM, SP_SUBTITLE);
				}
			}
	
			// The stream is applied only when a selection was made and the playlist has subtitles;
			// otherwise subtitles go off unless the map records a subtitle choice.
			if (updateSubtitlesSelection(playlistAttribsMap) && getNumberOfSubtitles() > 0) {
				Logger.log("Set subtitle to: " + subtitleSet, 50);
				boolean currentSubFlag = subtitleFlagSet;
				
				// subtitleFlagSet holds the player's flag only while the stream is set, then gets
				// the computed value back, which the last step writes to the player.
				subtitleFlagSet = MediaClock.getInstance().getSubtitleFlag();
				MediaClock.getInstance().setSubtitle(subtitleSet);
				subtitleFlagSet = currentSubFlag;
				
				onSubtitleChanged(subtitleStreamBeforeSetting);
			} else {
				if (!("YES".equals(playlistAttribsMap.get(SP_SUB_SET)))) {
					subtitleFlagSet = false;
				}
			}
			
			// Reached on every path past the early returns, so the player's flag ends equal to
			// subtitleFlagSet.
			MediaClock.getInstance().setSubtitleFlag(subtitleFlagSet);
		}
	}
	
	
	protected boolean checkIfSubsMatchesAudio(StreamInfo subObj) {
		// Compares with the player's audio language from DiscManager2, not with the selected audio
		// stream's language.
		return subObj.language.equals(DiscManager2.getInstance().getAudioLanguage());
	}
	
	protected void updateSubtitleFlag(boolean isSubOn) {
		if (isSubOn != subtitleFlagSet) {
			subtitleFlagSet = isSubOn;
		}
	}
	
	protected boolean isInitialize() {
		// True only while neither SP_SUB_SET nor SP_AUDIO_SET is YES in DiscManager2's values, as
		// opposed to the attribute map.
		if ((!("YES".equals(DiscManager2.getInstance().getValue(SP_SUB_SET))))
				&& (!("YES".equals(DiscManager2.getInstance().getValue(SP_AUDIO_SET))))) {
			return true;
		} else {
			return false;
		}

	}

	 /**
	  * Same turn-on rule as in setSubtitle, but gated by DiscManager2's values through
	  * isInitialize, also requiring DEFAULT_SUBS_OFF not to be YES, and leaving SP_LAST_SET_STREAM
	  * untouched.
	  */
	 public void initSubtitleSelection(HashMap playlistAttribsMap) {
			if (isInitialize()) {
				String currSubLang = ChapterProvider.getInstance().getLanguage(true);
				String currAudLang = DiscManager2.getInstance().getAudioLanguage();
				String currAudRegion = DiscManager2.getInstance().getLanguageRegion();
				String currSubRegion = (String) DiscManager2.getInstance().getValue(SP_SREG);
				boolean forceMatchPlayerSubs = "YES".equals(DiscManager2.getInstance().getValue(SP_FORCE_MATCH_PLAYER_SUBS));

				if ((keepSubtitlesSettings(currAudLang)
						|| !DiscManager2.getInstance().isAudioAvailable(currAudLang, currAudRegion)
						|| forceMatchPlayerSubs)
						&& (!keepSubtitlesSettings(currSubLang) || forceMatchPlayerSubs)
						&& DiscManager2.getInstance().isSubtitleAvailable(currSubLang, currSubRegion)
						&& !"YES".equals(DiscManager2.getInstance().getValue(SP_DEFAULT_SUBS_OFF))) {
					playlistAttribsMap.put(SP_SUB_FLAG, "true");
				}
			}
		}

	/**
	 * Returns false when the subtitle selection is kept because the audio track
	 * changed, true otherwise.
	 */
	public boolean updateSubtitlesSelection(HashMap playlistAttributesMap) {
		// If the "KEEP SETTING WHENEVER AUDIO TRACK IS CHANGED" setting is enabled and they've selected an audio stream, do not even evaluate the logic in this method.
		if ("YES".equals(playlistAttributesMap.get(SP_KEEP_SUBS_WITH_AUDIO_CHANGE))
				&& !SP_SUBTITLE.equals(playlistAttributesMap.get(SP_LAST_SET_STREAM))
				&& "true".equals(playlistAttributesMap.get(SP_SUB_FLAG))) {
			
			return false;
		
		}
		// The map's flag becomes the expected flag before the lookup, which may switch it off or
		// on again as a side effect.
		updateSubtitleFlag(this.getSubtitleFlag(playlistAttributesMap));
		StreamInfo subObj = this.getSubtitleStreamObject(playlistAttributesMap, subtitleFlagSet);
		if (subObj != null) {
			if(!"YES".equals(playlistAttributesMap.get(SP_SUB_SET)))
			{
				// If the subtitle selected has forced only and its language is not equal to the current audio language
				if(subObj.isForcedOnly && !checkIfSubsMatchesAudio(subObj))
				{
					// Switching off goes through the map so the map and subtitleFlagSet both read
					// false; the default stream is chosen and true still tells setSubtitle to
					// apply it.
					playlistAttributesMap.put(SP_SUB_FLAG, "false");
					this.updateSubtitleFlag(this.getSubtitleFlag(playlistAttributesMap));
					subtitleSet = defaultSubtitles;
					return true;
				}
			}
			
			// The choice is persisted when it is a TXT stream, or when subtitles are off and it
			// matches the audio language; details are written only if its type equals SP_SUB_TYPE
			// and its setting is compatible.
			if (this.persistPlayerChanges
					&& (("TXT".equals(subObj.subtitleStreamSetting)) || (checkIfSubsMatchesAudio(subObj) && (!subtitleFlagSet)))) {
				
				if (subObj.streamType.equals(playlistAttributesMap.get(SP_SUB_TYPE))) {
					if (this.areStreamsCompatible(subObj.subtitleStreamSetting, (String) playlistAttributesMap.get(SP_SUB_SETTING))) {
						this.persistSubtitleSettingsToStatemap(playlistAttributesMap, subObj);
					}
				}

				if (!subtitleFlagSet) {
					playlistAttributesMap.put(PlaybackState.SP_SUB_FLAG, "false");
				}

			}

			subtitleSet = subObj.number;

			// A stream number of -1 ends here and skips the off and on rules below.
			if(subtitleSet == -1)
				return true;
			
			String _audioLang = (String) (playlistAttributesMap.get((String) playlistAttributesMap.get(SP_AUDIO_SETTING)));
			// Since the flag must be on and the last change must not be subtitles, the first group
			// reduces to: audio language isn't eng, or the stream is forced-only, or the disc
			// lacks an English SDLG stream with TXT, NOR or no setting in any region. Then a TXT
			// stream in the audio language turns subtitles off unless KEEP_OFF_SUBS is YES; e.g.
			// fra audio, French TXT stream, flag on after an audio change gives off.
			if ((subtitleFlagSet != true
					|| SP_SUBTITLE.equals(playlistAttributesMap.get(SP_LAST_SET_STREAM))
					|| !_audioLang.equals("eng")
					|| subObj.isForcedOnly
					|| !hasSubtitleStreamAndSubType("SDLG", SP_SUB_TYPE_TXT, "eng", SP_REG_DM, false))
					&& subtitleFlagSet == true
					&& SP_SUB_TYPE_TXT.equals(subObj.subtitleStreamSetting)
					&& !SP_SUBTITLE.equals(playlistAttributesMap.get(SP_LAST_SET_STREAM))
					&& subObj.language.equals(_audioLang)
					&& !"YES".equals(DiscManager2.getInstance().getValue(SP_KEEP_OFF_SUBS)))
			{
				playlistAttributesMap.put(SP_SUB_FLAG, "false");
				this.updateSubtitleFlag(false);
			}

			// Japanese forced-only subtitles are always shown
			if(("jpn".equals(subObj.language)) && subObj.isForcedOnly)
			{
				subtitleFlagSet = true;
				playlistAttributesMap.put(SP_SUB_FLAG, "true");
			}

			// On a disc flagged Japanese, when subtitles stayed off on the default stream, the map
			// records false explicitly.
			if ("YES".equals(playlistAttributesMap.get(SP_JAPANESE_DISC))
					&& !subtitleFlagSet
					&& subtitleSet == defaultSubtitles) {					
				playlistAttributesMap.put(SP_SUB_FLAG, "false");
			}
		} else {
			subtitleSet = defaultSubtitles;
		}
		return true;
	}


		/**
		* return boolean true if subtitle streams are same type and false otherwise
		*
		*/
	 protected boolean areStreamsCompatible(String streamSettingFromPlaylist,
		  		String streamSettingFromDisc) {
		
		// A TXT stream from the playlist fits any disc setting; any other setting must match
		// exactly. E.g. (TXT, NOR) true, (SDH, NOR) false, (NOR, NOR) true.
		if (!SP_SUB_TYPE_TXT.equals(streamSettingFromPlaylist)
				&& !(streamSettingFromPlaylist.equals(streamSettingFromDisc))) {
			
			return false;
			
		} else {
			
			return true;
		
		}
	}

	 /**
	  * Returns the subtitle stream to select and may switch subtitleFlagSet off, or back on, as a
	  * side effect. Stages: type, language with fallbacks, region, subtitle setting, commentary
	  * type. A null result means no match; subtitleSet is then usually reset to the default, and a
	  * playlist without subtitles also gives null.
	  */
	 public StreamInfo getSubtitleStreamObject(HashMap playlistAttributesMap, boolean subFlag) {
		
		String subType = (String) playlistAttributesMap.get(SP_SUB_TYPE);
		// The language for the subtitle type is stored under that type's own key.
		String subSetting = (String) playlistAttributesMap.get(subType);
		String origSubSetting;
		List subObjs;
		boolean useRegionMatchSDH = false;
		
		// When an override replaced SP_SUB_TYPE, the language is read under the type key
		// DiscManager2 held before the override.
		if (isAllowingStateOverride
				&& (origSubSetting = (String) stateSpecificOverridesOriginalValues.get(SP_SUB_TYPE)) != null) {
			subSetting = (String) playlistAttributesMap.get(origSubSetting);
		}

		String _audioSetting = (String) playlistAttributesMap.get(SP_AUDIO_SETTING);
		String _audioLang = (String) playlistAttributesMap.get(_audioSetting);

		Playlist _playlistObj = getPlaylist();
		if (_playlistObj != null && _playlistObj.subtitleStreams.length > 0) {
			subObjs = checkSubsType(subType);

			// With Java precedence this reads: flag on and (last change not audio, or
			// keepSubtitlesSettings accepts the audio language and the audio isn't ACOM and (first
			// selection or current subtitle not forced-only)). The inner keep and ACOM tests are
			// settled by the outer ones.
			if (subFlag
					&& (!SP_AUDIO.equals(playlistAttributesMap.get(SP_LAST_SET_STREAM))
							|| keepSubtitlesSettings(_audioLang)
									&& !SP_ACOM.equals(playlistAttributesMap.get(SP_AUDIO_SETTING))
									&& (!keepSubtitlesSettings(_audioLang)
											|| SP_ACOM.equals(playlistAttributesMap.get(SP_AUDIO_SETTING))
											|| isInitialize()
											|| !_playlistObj.subtitleStreams[subtitleSet - 1].isForcedOnly)))
			{
				// Keeps streams in the wanted language. If none, and not persisting while
				// subFlag_back isn't "false" or audio and subtitle languages differ, SDLG streams
				// in that language are tried, except commentary subtitles under commentary audio
				// with overrides allowed, which switch off; otherwise subtitles switch off.
				subObjs = checkSubsLanguage(subSetting, subObjs);

				if (subObjs.size() == 0) {
					if (!persistPlayerChanges
							&& (!"false".equals(playlistAttributesMap.get(SP_SUB_FLAG + "_back"))
									|| !DiscManager2.getInstance().getAudioLanguage().equals(DiscManager2.getInstance().getSubtitleLanguage())))
					{
						if(isAllowingStateOverride && SP_SCOM.equals(subType) && SP_ACOM.equals(_audioSetting)) {
							subtitleFlagSet = false;
						}else {
							subObjs = checkSubsLanguage(subSetting, checkSubsType(SP_SDLG));							
						}
					}else {
						subtitleFlagSet = false;
					}
				}
			}else {
				
				// With KEEP_OFF_SUBS, subtitles off and a recorded choice: the current stream is
				// kept if its language setting equals the audio language, else SDLG in the audio
				// language is tried, else the map's three languages are reset to the default
				// stream's with setting NOR.
				if ("YES".equals(DiscManager2.getInstance().getValue(SP_KEEP_OFF_SUBS))
					&& !subFlag
					&& ("YES".equals(playlistAttributesMap.get(SP_SUB_SET))
							|| "YES".equals(playlistAttributesMap.get(SP_AUDIO_SET)))) {
					// Check if subs language setting equals audio language

					if (subSetting.equals(_audioLang) == true) {
						return _playlistObj.subtitleStreams[subtitleSet - 1];
					}
					subObjs = checkSubsLanguage(_audioLang, checkSubsType(SP_SDLG));

					if (subObjs.size() == 0) {
						StreamInfo defaultSubObj = _playlistObj.subtitleStreams[defaultSubtitles-1];
						playlistAttributesMap.put(SP_SDLG, defaultSubObj.language);
						playlistAttributesMap.put(SP_SCOM, defaultSubObj.language);
						playlistAttributesMap.put(SP_STRI, defaultSubObj.language);
						playlistAttributesMap.put(SP_SUB_SETTING, SP_SUB_TYPE_NOR);

						return defaultSubObj;
					}
				} else {
					// Looks first for TXT streams in the audio language, non-forced-only first:
					// among SDLG streams when none has the wanted type, otherwise among those,
					// narrowed to DiscManager2's region.
					List forcedSubObjs = null;

					if (subObjs.size() == 0) {					
						forcedSubObjs = checkForcedSubsLanguage(_audioLang, checkSubsType(SP_SDLG));
					} else {					
						forcedSubObjs = checkForcedSubsLanguage(_audioLang, subObjs);					
						forcedSubObjs = checkSubsRegionLanguage(DiscManager2.getInstance().getLanguageRegion(), forcedSubObjs);
					}
					
					// A hit makes the region stage use DiscManager2's audio region instead of
					// SREG.
					if (forcedSubObjs != null && forcedSubObjs.size() != 0) {
						subObjs = forcedSubObjs;
						useRegionMatchSDH = true;
					} else {
						// With no TXT hit: if subtitles are off, or the current one is forced-only
						// under non-ACOM audio, they switch off. Unless KEEP_OFF_SUBS is YES, the
						// default stream is returned with its language copied into the map when
						// persisting, when the setting isn't TXT, or when the wanted type,
						// language and SREG aren't on the disc; otherwise subtitles turn back on.
						if (!subFlag
								|| (_playlistObj.subtitleStreams[subtitleSet - 1].isForcedOnly && !SP_ACOM.equals(playlistAttributesMap.get(SP_AUDIO_SETTING)))) {
							subtitleFlagSet = false;
							if (!"YES".equals(DiscManager2.getInstance().getValue(SP_KEEP_OFF_SUBS))) {
								
								if (persistPlayerChanges || !SP_SUB_TYPE_TXT.equals(playlistAttributesMap.get(SP_SUB_SETTING))
										|| !hasSubtitleStream(subType, subSetting, (String) playlistAttributesMap.get(SP_SREG))) {
									
									StreamInfo defaultSubObj = _playlistObj.subtitleStreams[defaultSubtitles - 1];
									playlistAttributesMap.put(SP_SDLG, defaultSubObj.language);
									playlistAttributesMap.put(SP_SCOM, defaultSubObj.language);
									playlistAttributesMap.put(SP_STRI, defaultSubObj.language);
									playlistAttributesMap.put(SP_SUB_SETTING, SP_SUB_TYPE_NOR);
									return defaultSubObj;
								}
								subtitleFlagSet = true;
							}
						}
						// Same language filter and fallback as in the flag-on branch above.
						subObjs = checkSubsLanguage(subSetting, subObjs);

						if (subObjs.size() == 0) {
							if (!persistPlayerChanges
									&& (!"false".equals(playlistAttributesMap.get(SP_SUB_FLAG + "_back"))
											|| !DiscManager2.getInstance().getAudioLanguage().equals(DiscManager2.getInstance().getSubtitleLanguage()))) {
								if(isAllowingStateOverride && SP_SCOM.equals(subType) && SP_ACOM.equals(_audioSetting)) {
									subtitleFlagSet = false;
								}else {
									subObjs = checkSubsLanguage(subSetting, checkSubsType(SP_SDLG));								
								}
							}else
							{
								subtitleFlagSet = false;
							}
						}
					}
				}
			}
			
			// Region stage. This branch runs when subtitles are off, or the last change was to
			// non-ACOM audio whose language keepSubtitlesSettings rejects; the inner ACOM test is
			// settled by the outer one. No region match falls back to the first language match,
			// and exactly one match wins.
			if (subObjs.size() > 0) {
				List subRegObjs = null;
				if (SP_AUDIO.equals(playlistAttributesMap.get(SP_LAST_SET_STREAM))
						&& !SP_ACOM.equals(playlistAttributesMap.get(SP_AUDIO_SETTING))
						&& (!keepSubtitlesSettings(_audioLang) || SP_ACOM.equals(playlistAttributesMap.get(SP_AUDIO_SETTING)))
						|| !subFlag)
				{
					String subStreamLangRegion;
					if (useRegionMatchSDH) {
						subStreamLangRegion = DiscManager2.getInstance().getLanguageRegion();
					} else {
						subStreamLangRegion = (String) DiscManager2.getInstance().getValue(SP_SREG);
					}
					subRegObjs = checkSubsRegionLanguage(subStreamLangRegion, subObjs);
					if (subRegObjs.size() == 0) {
						return (StreamInfo) subObjs.get(0);
					} else if (subRegObjs.size() == 1) {
						return (StreamInfo) subRegObjs.get(0);
					}
				} else {
					// Otherwise the map's SREG is used. When the language has several dialects, a
					// region miss switches off and returns null; otherwise a miss returns the
					// default stream with subtitles off. Several matches go on to the setting
					// stage.
					String subStreamLangRegion = (String) playlistAttributesMap.get(SP_SREG);
					if (this.hasMultipleDialects(subSetting)) {
						subRegObjs = checkSubsRegionLanguage(subStreamLangRegion, subObjs);						
						if (subRegObjs.size() == 0) { 
							// language matches but region is different
							updateSubtitleFlag(false);
							subtitleSet = defaultSubtitles;
							return null;
						} else if (subRegObjs.size() == 1) {
							return (StreamInfo) subRegObjs.get(0);
						}
						
					} else {
						subRegObjs = checkSubsRegionLanguage(subStreamLangRegion, subObjs);
					}

					if (subRegObjs.size() == 0) // exact subtitle language/region not found 
					{
						subtitleFlagSet = false;
						return _playlistObj.subtitleStreams[defaultSubtitles-1];
					}
				}

				// With subtitles on, the map's SP_SUB_SETTING is preferred, falling back from TXT,
				// FOR or SDH to NOR and from NOR to TXT; with them off only TXT streams qualify.
				// E.g. setting SDH with only NOR and TXT streams left gives the NOR ones.
				List subRegObjsTmp = null;
				if (subFlag) {
					String subSetType = (String) playlistAttributesMap.get(SP_SUB_SETTING);	
					subRegObjsTmp = checkSubsStreamSetting(subSetType, subRegObjs);
					
					if (subRegObjsTmp.size() == 0) 
					{
						if (SP_SUB_TYPE_TXT.equals(subSetType) || SP_SUB_TYPE_TXT_FORCED_ONLY.equals(subSetType) || SP_SUB_TYPE_SDH.equals(subSetType)) {
							subRegObjsTmp = checkSubsStreamSetting(SP_SUB_TYPE_NOR, subRegObjs);
						} else if (SP_SUB_TYPE_NOR.equals(subSetType)) {
							subRegObjsTmp = checkSubsStreamSetting(SP_SUB_TYPE_TXT, subRegObjs);
						}
					}
				} 
				else //if subtitle flag is off, try to get the TXT subtitle stream
				{
					subRegObjsTmp = checkSubsStreamSetting(SP_SUB_TYPE_TXT, subRegObjs);
				}
									
				// For commentary subtitles the commentary type must match: COM_TYPE after an audio
				// change to ACOM, SCOM_TYPE after a subtitle change. No match switches off and
				// returns the default stream; a null type skips the check.
				if (subRegObjsTmp.size() > 0) {
					// check that the commentary subtitles match the commentary type
					if (SP_AUDIO.equals(playlistAttributesMap.get(SP_LAST_SET_STREAM)) && SP_ACOM.equals(playlistAttributesMap.get(SP_AUDIO_SETTING)) && SP_SCOM.equals(subType)){
						String selectedCommType=(String) playlistAttributesMap.get(SP_COM_TYPE);
						if(selectedCommType!=null) {
							List commSubtitles = checkSubsCommentaryType(selectedCommType,subRegObjsTmp);
							if(commSubtitles.size()>0) {
								return (StreamInfo) commSubtitles.get(0);								
							}else {
								subtitleFlagSet = false;							
								return _playlistObj.subtitleStreams[defaultSubtitles-1];
							}
						}				
					}else if(SP_SUBTITLE.equals(playlistAttributesMap.get(SP_LAST_SET_STREAM)) && SP_SCOM.equals(subType) ){
						String selectedSubsCommType = (String)playlistAttributesMap.get(SP_SCOM_TYPE);
						if(selectedSubsCommType!=null) {
								List commSubtitles = checkSubsCommentaryType(selectedSubsCommType,subRegObjsTmp);
								if(commSubtitles.size()>0) {
									return (StreamInfo) commSubtitles.get(0);								
								}else {
									subtitleFlagSet = false;							
									return _playlistObj.subtitleStreams[defaultSubtitles-1];
								}
							}
					}				
					// Otherwise the first remaining stream, in array order, wins.
					return (StreamInfo) subRegObjsTmp.get(0);
					
				} else {
					subtitleFlagSet = false;
					return _playlistObj.subtitleStreams[defaultSubtitles-1];
				}
			} else {				
				// No language match at all: subtitles off, default number, null result.
				updateSubtitleFlag(false);
				subtitleSet = defaultSubtitles;
			}
		}
		return null;
	}

	/**
	 * The requested type must not be null; streams without a commentary type never match.
	 */
	protected List checkSubsCommentaryType(String currCommentaryType, List filteredStreamObjs){
		List newList = new ArrayList();		
		for (int i = 0; i < filteredStreamObjs.size(); i++) 
		{
			if (currCommentaryType.equals(((StreamInfo) filteredStreamObjs.get(i)).commentaryType)) 
			{				
				newList.add((StreamInfo) filteredStreamObjs.get(i));
			}			
		}
		return newList;	
	}
	
	/**
	* returns true if there are more audio or subtitles streams with same language as the subtitles setting value
	*/
	public boolean hasMultipleDialects(String subSetting)
	{
		// Counts ADLG audio and SDLG subtitle streams in the language, ignoring case; more than
		// one of either kind counts as several dialects. E.g. eng ADLG streams for US and GB give
		// 2, so true.
		int language = 0;
		Playlist _playlistObj = getPlaylist();
		if (_playlistObj != null) {
			for (int i = _playlistObj.audioStreams.length -1; i>=0; i--)
			{
				if (_playlistObj.audioStreams[i].language.equalsIgnoreCase(subSetting) && _playlistObj.audioStreams[i].streamType.equals(SP_ADLG))
				{
					language += 1;
				}
			}
		}		
		int sdlg = 0;
		if (_playlistObj != null) {
			for (int i = _playlistObj.subtitleStreams.length -1; i>=0; i--)
			{
				if (_playlistObj.subtitleStreams[i].language.equalsIgnoreCase(subSetting) && _playlistObj.subtitleStreams[i].streamType.equals(SP_SDLG))
				{
					sdlg += 1;
				}
			}
		}		
		if (language > 1 || sdlg > 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Lookup keyed on an audio language: type (SCOM falls back to SDLG when absent), language,
	 * region, then setting. A miss on language or region returns the default stream, and null
	 * comes back only when the playlist has no subtitles.
	 */
	public StreamInfo getSubtitleStreamObject(String subsStreamType,
					String subsStreamSettings, String audioLang, String audStreamLangRegion) {
		Playlist _playlistObj = getPlaylist();
		
		if (_playlistObj != null && _playlistObj.subtitleStreams.length > 0) {
			List subs = checkSubsType(subsStreamType);

			if (subs.size() == 0 && SP_SCOM.equals(subsStreamType)) {
				subs = checkSubsType(SP_SDLG);
			}
			// Otherwise return subtitle using language of audio stream
			subs = checkSubsLanguage(audioLang, subs);
			if (subs.size() > 0) {
				// Get Subtitle according to the localization of audio
				List subs2 = checkSubsRegionLanguage(audStreamLangRegion, subs);
				if (subs2.size() == 0) {
					//Use the default
					return _playlistObj.subtitleStreams[defaultSubtitles-1];
				} else if (subs2.size() == 1) {
					return (StreamInfo) subs2.get(0);
				} else {
					// Use this if regional & subtitle stream type set
					List subs3 = checkSubsStreamSetting(subsStreamSettings, subs2);
					if (subs3.size() > 0) {
						return (StreamInfo) subs3.get(0);
					} else  {
						return (StreamInfo) subs2.get(0);
					}
				}
			} else {
				return _playlistObj.subtitleStreams[defaultSubtitles-1];
			}
		} else {
			return null;
		}
	}

	/**
	 * Uses the map's type and setting with DiscManager2's audio region.
	 */
	public StreamInfo getSubtitleStreamObject(HashMap playlistAttribs, String audioLang) {
		return getSubtitleStreamObject((String) playlistAttribs.get(SP_SUB_TYPE), (String) playlistAttribs
										.get(SP_SUB_SETTING), audioLang, DiscManager2.getInstance().getLanguageRegion());
	}

	// Return value for subtitle flag if it exists, otherwise automatically turn off
	protected boolean getSubtitleFlag(HashMap playlistAttribs) {
		// Only the exact, case-sensitive string "true" counts as on.
		return "true".equals((String) playlistAttribs.get(SP_SUB_FLAG));
	}

	/**
	 * Exact, case-sensitive language match that keeps the original order.
	 */
	protected List checkSubsLanguage(String currSubLang, List streamTypes) {
		List newList = new ArrayList();
		for (int i = 0; i < streamTypes.size(); i++) {
			if (((StreamInfo) streamTypes.get(i)).language.equals(currSubLang)) {
				newList.add((StreamInfo) streamTypes.get(i));
			}
		}
		return newList;
	}
	
	/**
	 * Keeps TXT streams in the language, then moves non-forced-only ones to the front while
	 * keeping relative order. E.g. [A forced, B, C forced] becomes [B, A, C].
	 */
	protected List checkForcedSubsLanguage(String currSubLang, List streamTypes)
	{
		List newList = new ArrayList();
		// Items for Language and Subtitle Settings 'TXT'
		for (int i = 0; i < streamTypes.size(); i++) {
			StreamInfo session = (StreamInfo) streamTypes.get(i);
			if (SP_SUB_TYPE_TXT.equals(session.subtitleStreamSetting) && session.language.equals(currSubLang)) {
				newList.add((StreamInfo) streamTypes.get(i));
			}
		}
		// Now, arrange items from above list whereby those with isForcedOnly (=false) are listed first
		List ftmpList = new ArrayList();
		List ftmpReList = new ArrayList();
		ftmpReList.addAll(newList);		
		Iterator itr = ftmpReList.iterator();
		while (itr.hasNext()) {
			StreamInfo session = (StreamInfo) itr.next();
			if (session.isForcedOnly != true) {
				ftmpList.add(session);
				itr.remove();
			}
		}
		ftmpList.addAll(ftmpReList);
		return ftmpList; // returning newly arranged list
	}

	/**
	 * Among the non-TXT, non-DUB streams in the language, those with neither forced-only nor
	 * forced PG events come first, order otherwise kept.
	 */
	protected List checkWithNoForcedSubsLanguage(String currSubLang, List streamTypes)
	{
		List newList = new ArrayList();
		// Items for Language and Subtitle Settings Other than 'TXT' and 'DUB'
		for (int i=0; i<streamTypes.size(); i++ )
		{
			StreamInfo session = (StreamInfo) streamTypes.get(i);
			if (SP_SUB_TYPE_TXT.equals(session.subtitleStreamSetting)
				|| SP_SUB_TYPE_DUB.equals(session.subtitleStreamSetting))
			{
				continue;
			}
			if (session.language.equals(currSubLang))
			{
				newList.add((StreamInfo) streamTypes.get(i));
			}
		}
		// Now, arrange items from above list whereby those without forced events are listed first
		List ftmpList = new ArrayList();
		List ftmpReList = new ArrayList();
		ftmpReList.addAll(newList);		
		Iterator itr = ftmpReList.iterator();
		while (itr.hasNext()) {
			StreamInfo session = (StreamInfo) itr.next();
			if (session.isForcedOnly != true && session.has_forced_pgevent != true) {
				ftmpList.add(session);
				itr.remove();
			}
		}
		ftmpList.addAll(ftmpReList);
		return ftmpList;
	}

	/**
	 * DM on either side matches any region; otherwise the regions must be equal.
	 */
	protected List checkSubsRegionLanguage(String currSubRegionLanguage, List streamTypes) {
		List newList = new ArrayList();
		for (int i = 0; i < streamTypes.size(); i++) {
			Stream streams2 = (StreamInfo) streamTypes.get(i);
			
			if ((streams2.streamLanguageRegion.equals(currSubRegionLanguage))
					|| (SP_REG_DM.equals(streams2.streamLanguageRegion)) || SP_REG_DM.equals(currSubRegionLanguage)) {
				newList.add((StreamInfo) streamTypes.get(i));				
			}
		}
		return newList;
	}

	/**
	 * Scans the playlist's own subtitle array rather than a passed list.
	 */
	protected List checkSubsType(String subsStreamType) {
		List newList = new ArrayList();
		Playlist _playlistObj = getPlaylist();
		if (_playlistObj != null) {
			for (int i = 0; i < _playlistObj.subtitleStreams.length; i++) {
				if (_playlistObj.subtitleStreams[i].streamType.equals(subsStreamType)) {
					newList.add(_playlistObj.subtitleStreams[i]);
				}
			}
			return newList;
		} else {
			return newList;
		}
	}

	/**
	 * After media started, adopts the player's stream when it or the flag differs from what this
	 * state expects, and marks the change as a subtitle choice. A flag difference alone also runs
	 * this, but subtitleFlagSet itself is updated only by saveSubtitlesFlag.
	 */
	public void saveCurrentSubtitlesSettings(HashMap playlistAttribs) {
		if (stateMediaStarted) {
			Playlist playlist = getPlaylist();
			if (playlist != null && playlist.subtitleStreams.length > 0) {
				int currentSubset = MediaClock.getInstance().getSubtitle();
				int subtitleStreamBeforeSetting = subtitleSet;

				if (currentSubset != subtitleSet
						|| (subtitleFlagSet != MediaClock.getInstance().getSubtitleFlag())) {
					Logger.log("current subtite:" + currentSubset + " subtitleSet:" + subtitleSet, 50);

					subtitleSet = currentSubset;
					playlistAttribs.put(SP_SUB_SET, "YES");
					playlistAttribs.put(SP_LAST_SET_STREAM, SP_SUBTITLE);

					if (playlist.subtitleStreams.length > 0 && persistPlayerChanges) {
						playlistAttribs.put(SP_LAST_SET_STREAM, SP_SUBTITLE);

						// The 1-based number must not exceed the array length before it is used as
						// an index.
						if (playlist.subtitleStreams.length >= subtitleSet) {
							persistSubtitleSettingsToStatemap(playlistAttribs, playlist.subtitleStreams[subtitleSet - 1]);
						}
					}

					onSubtitleChanged(subtitleStreamBeforeSetting);

					ScreenManager.getInstance().dispatchEvent(stateName, "onSubtitleChange");

				}
			}
		}
	}	

	/**
	 * The language goes under all three subtitle type keys, so it is found whichever type is
	 * selected later.
	 */
	protected void persistSubtitleSettingsToStatemap(HashMap playlistAttribs, StreamInfo sub) {
				
		playlistAttribs.put(SP_SDLG, sub.language);
		playlistAttribs.put(SP_SCOM, sub.language);
		playlistAttribs.put(SP_STRI, sub.language);
		playlistAttribs.put(SP_SREG, sub.streamLanguageRegion);
		playlistAttribs.put(SP_SUB_TYPE, sub.streamType);
		playlistAttribs.put(SP_SUB_SETTING, sub.subtitleStreamSetting);
		playlistAttribs.put(SP_SCOM_TYPE, sub.commentaryType);		
	}

	/**
	 * Records a flag toggle made on the player: updates the field, writes it to the map if
	 * persisting, then fires the hook and UI event. Equal flags do nothing.
	 */
	public void saveSubtitlesFlag(HashMap playlistAttribs){
		if (stateMediaStarted) {
			boolean currentSubFlag = MediaClock.getInstance().getSubtitleFlag();

			if (currentSubFlag != subtitleFlagSet) {
				subtitleFlagSet = currentSubFlag;

				Playlist playlist = getPlaylist();
				if (playlist != null && playlist.subtitleStreams.length > 0) {
					if (persistPlayerChanges) {
						playlistAttribs.put(SP_SUB_FLAG, String.valueOf(currentSubFlag));
						playlistAttribs.put(SP_SUB_SET, "YES");
						playlistAttribs.put(SP_LAST_SET_STREAM, SP_SUBTITLE);
					}
				}

				onSubtitleFlagChanged(subtitleFlagSet);

				ScreenManager.getInstance().dispatchEvent(stateName, "onSubtitleFlagChange");
			}

		}
	}

	/**
	 * Returns true when the player's audio differed from audioSet and was adopted. When
	 * persisting, the stream's language goes under all four audio keys, and its region and codec
	 * go to DiscManager2, where getAudioStreamIndex reads them later.
	 */
	public boolean saveCurrentAudioSettings(HashMap playlistAttribs) {
		boolean isAudioChanged = false;
		if (stateMediaStarted) {
			Playlist playlist = getPlaylist();
			if (playlist != null && playlist.audioStreams.length > 0) {
				int currentAudset = MediaClock.getInstance().getAudio();
				int audioStreamBeforeSetting = audioSet;

				if (currentAudset != audioSet) {
					Logger.log("current audio:" + currentAudset + " audioSet:" + audioSet, 50);

					audioSet = currentAudset;
					AudioStreamInfo audStream = null;

					if (playlist.audioStreams.length > 0 && persistPlayerChanges) {
						Logger.log("playlistObj.pAudioStream.length " + playlist.audioStreams.length, 50);
						// Relies on the player's number being a valid 1-based index into the audio
						// array.
						audStream = playlist.audioStreams[audioSet - 1];

						playlistAttribs.put(SP_ADLG, audStream.language);
						playlistAttribs.put(SP_ACOM, audStream.language);
						playlistAttribs.put(SP_ATRI, audStream.language);
						playlistAttribs.put(SP_ADES, audStream.language);

						playlistAttribs.put(SP_AUDIO_SETTING, audStream.streamType);
						playlistAttribs.put(SP_COM_TYPE, audStream.commentaryType);						
						DiscManager2.getInstance().setLanguageRegion(audStream.streamLanguageRegion);
						DiscManager2.getInstance().setAudioCodec(audStream.audioCodecType);
					}
					onPrimaryAudioChanged(audioStreamBeforeSetting);
					ScreenManager.getInstance()
							.dispatchEvent(stateName, "onPrimaryAudioChange");
					isAudioChanged = true;
				}
			}
		}
		return isAudioChanged;
	}

	public boolean isAutoMoveToNextState() {
		return autoMoveToNextState;
	}

	public void setAutoMoveToNextState(boolean autoMoveToNextState) {
		this.autoMoveToNextState = autoMoveToNextState;
	}

	// override in subclass
	protected void onSubtitleChanged(int streamBeforeSetting) {
	}

	protected void onSubtitleFlagChanged(boolean isSubtitleOn) {
	}

	protected void onPrimaryAudioChanged(int streamBeforeSetting) {
	}


	public int getSubtitleSet() {
		return subtitleSet;
	}

	public int getAudioSet() {
		return audioSet;
	}
	
	public boolean isSubtitleFlagSet() {
		return subtitleFlagSet;
	}
	
	public boolean isStateMediaStarted() {		
		return stateMediaStarted;
	}
	
	public boolean isStateMediaPresented() {
		return stateMediaPresented;
	}
	
	/**
	 * Refreshes from the clock when possible; any exception is swallowed and the last recorded
	 * time returned.
	 */
	public long getPlaylistMediaTime () {
		try {
			updateMediaTime(MediaClock.getInstance().getMediaTime());
		} catch(Exception e) {

		}
		return mediaTime;
	}

	public long getStartTime () {
		return startTime;
	}
	
	public int getStartMark () {
		return startMark;
	}

	// Retrieves the required title for this state
	public int getRequiredTitle() {
		return requiredTitle;
	}

	public void setRequiredTitle(int title) {requiredTitle = title;}
	
	// Starts the required next title for this state
	public void jumpToRequiredState() {
		// Uses requiredTitle as stored, which is -1 when setRequiredTitle was never called.
		InputRouter.getInstance().jumpToTitle(requiredTitle,false);
	}


	public boolean isCompleted() {
		return isCompleted;
	}
	
	public String getPreferredNextState() {
		return null;
	}
	
	/**
	 * Captures the time the same way exitState does, then stops the clock without leaving the
	 * state or releasing the listener.
	 */
	public void stop() {
		if (!stateMediaStarted) {
			// do nothing  
		} else {
			// The playlist was actually playing, so the time will need to 
			// be updated before leaving
			if (!isCompleted) {
				updateMediaTime(MediaClock.getInstance().getMediaTime());
			}
		}
		
		MediaClock.getInstance().stop();
	}
	
	// This method is intended for states to reset themselves after
	// being paused, such as with pressing the Stop button
	public void resetState() {
		
	}
	
	public int getResolution() {
		Playlist playlist = getPlaylist();
		if(playlist != null){
			 return playlist.getResolution();
		}
    	return 0;
	}
	
	public MarkInfo[] getMarkInfo() {
		Playlist playlist = getPlaylist();
		if(playlist != null){
			 return playlist.getMarkInfo();
		}
    	return null;
	}

	/*
	 * The following methods add/remove the target stream information to the *state* and
	 * replace the shared values with those of *this* state
	 */
	
	// Add only a single stream override specifier to the "state"	 	 	
	public void addStateSpecificStreamOverride(String overrideKey, String overrideValue) {

		// Only stored; takes effect at the next addStateOverrides, and only when
		// isAllowingStateOverride is true.
		stateSpecificOverrides.put(overrideKey, overrideValue);
	}

	// Remove a single stream override specifier from the "state"	 	 	
	public void removeStateSpecificStreamOverride(String overrideKey) {
		stateSpecificOverrides.remove(overrideKey);
	}
	
	// Clear any stream-specific override information on this state
	public void resetStateSpecificStreamOverrides() {
		stateSpecificOverrides.clear();
	}
	
	// Add all of the state overrides to the shared settings
	public void addStateOverrides() {
		
		// Each override first saves DiscManager2's current value, then replaces it. Pair it with
		// removeStateOverrides: a second call in between would save the override itself as the
		// original.
		if(isAllowingStateOverride) {			
			Iterator stateOverrideSet =  stateSpecificOverrides.entrySet().iterator();
			while(stateOverrideSet.hasNext()) {
				Map.Entry overrideEntry = (Map.Entry)stateOverrideSet.next();
				String key = (String)overrideEntry.getKey();
				//	Store the original values for restoring when we leave the state
				Object originalValue = DiscManager2.getInstance().getValue(key);
				stateSpecificOverridesOriginalValues.put(key, originalValue);
				DiscManager2.getInstance().setValue(key, overrideEntry.getValue());				
			}
		}
	}
	
	public String getOriginalStateValue(String mapKey) {
		// Returns null when no original was recorded for the key.
		return (String)stateSpecificOverridesOriginalValues.get(mapKey);
	}
	
	public void setOriginalStateValue(String mapKey, String mapValue) {
		stateSpecificOverridesOriginalValues.put(mapKey, mapValue);
	}
	
	// Removes the state overrides and restores the original values
	public void removeStateOverrides() {
	
		// Runs even when overrides are not allowed, restoring every recorded original, including
		// ones set through setOriginalStateValue; the map is then cleared, so a second call
		// changes nothing.
		Iterator originalValuesSet =  stateSpecificOverridesOriginalValues.entrySet().iterator();
		while(originalValuesSet.hasNext()) {
			Map.Entry overrideEntry = (Map.Entry)originalValuesSet.next();
			String key = (String)overrideEntry.getKey();
			DiscManager2.getInstance().setValue(key, overrideEntry.getValue());
		}
		stateSpecificOverridesOriginalValues.clear();
	}
	
	/**
	 * Helper methods to perform checking for specific values -- typically values coming from disc
	 */
	public boolean hasSubtitleStream(String streamType, String language, String subStreamLangRegion) {
		// Delegates with no expected commentary type, which accepts any stream's commentary type.
		return hasSubtitleStream(streamType, language, subStreamLangRegion, false);
	}
	
	public boolean hasSubtitleStream(String streamType, String language, String subStreamLangRegion, boolean checkForCommentary) {
		return hasSubtitleStream(streamType, language, subStreamLangRegion, checkForCommentary, null);
	}
	
	public boolean hasSubtitleStream(String streamType, String language, String subStreamLangRegion, boolean checkForCommentary, String expectedCommentaryType) {
		Playlist playlist = getPlaylist();
		if (playlist != null) {
			// Scans from the end and returns on the first hit; the region matches exactly or
			// through DM on either side, and a stream with no commentary type matches any expected
			// type.
			for(int i=playlist.subtitleStreams.length-1; i>=0;i--) {
				Stream info = playlist.subtitleStreams[i];
				if(info.language.equals(language)
						&& info.streamType.equals(streamType)
						&& (info.streamLanguageRegion.equals(SP_REG_DM) || SP_REG_DM.equals(subStreamLangRegion)
								|| info.streamLanguageRegion.equals(subStreamLangRegion))) {
					
					if (expectedCommentaryType == null || info.commentaryType == null || expectedCommentaryType.equals(info.commentaryType))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean hasSubtitleStreamWithCommType(String streamType, String language, String subStreamLangRegion, String commentaryType, boolean checkForCommentary) {
		Playlist playlist = getPlaylist();
		if (playlist != null) {
			for(int i=playlist.subtitleStreams.length-1; i>=0;i--) {
				Stream info = playlist.subtitleStreams[i];
				// Unlike hasSubtitleStream, the commentary type must be equal; there is no null
				// leniency.
				if(info.language.equals(language)
						&& info.streamType.equals(streamType)
						&& info.commentaryType.equals(commentaryType)
						&& (info.streamLanguageRegion.equals(SP_REG_DM) || SP_REG_DM.equals(subStreamLangRegion)
								|| info.streamLanguageRegion.equals(subStreamLangRegion))) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * With isSttgEnabled the region must match exactly, with no DM wildcard; otherwise it
	 * delegates to the wildcard version. A null or NOR setting matches any requested setting.
	 */
	public boolean hasSubtitleStreamAndSubType(String streamType, String subSetType, String language, String subStreamLangRegion, boolean checkForCommentary, boolean isSttgEnabled) {
		if(isSttgEnabled) {
			Playlist playlist = getPlaylist();
			if (playlist != null) {
				for(int i=playlist.subtitleStreams.length-1; i>=0;i--) {
					StreamInfo info = playlist.subtitleStreams[i];
					if(info.language.equals(language)
							&& info.streamType.equals(streamType)
							&& (info.subtitleStreamSetting == null || SP_SUB_TYPE_NOR.equals(info.subtitleStreamSetting) || info.subtitleStreamSetting.equals(subSetType) )						
							&& info.streamLanguageRegion.equals(subStreamLangRegion)) {
						return true;
					}
				}
			}
			return false;
		}
		else
		{
			return(hasSubtitleStreamAndSubType(streamType, subSetType, language, subStreamLangRegion, checkForCommentary));
		}
	}	
	
	public boolean hasSubtitleStreamAndSubType(String streamType, String subSetType, String language, String subStreamLangRegion, boolean checkForCommentary) {
		Playlist playlist = getPlaylist();
		if (playlist != null) {
			for(int i=playlist.subtitleStreams.length-1; i>=0;i--) {
				StreamInfo info = playlist.subtitleStreams[i];
				if(info.language.equals(language)
						&& info.streamType.equals(streamType)
						&& (info.subtitleStreamSetting == null || SP_SUB_TYPE_NOR.equals(info.subtitleStreamSetting) || info.subtitleStreamSetting.equals(subSetType) )
						&& (info.streamLanguageRegion.equals(SP_REG_DM) || SP_REG_DM.equals(subStreamLangRegion)
								|| info.streamLanguageRegion.equals(subStreamLangRegion))) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasSubtitleStreamWithRegion(String language, String subStreamLangRegion, boolean isSttgEnabled) {
		// With isSttgEnabled the requested region matches when it occurs anywhere in the stream's
		// region text; otherwise it delegates to the exact-or-DM check.
		if(isSttgEnabled) {
			Playlist playlist = getPlaylist();
			if (playlist != null) {
				for(int i=playlist.subtitleStreams.length-1; i>=0;i--) {
					Stream info = playlist.subtitleStreams[i];
					if(info.language.equals(language)
							&& ((info.streamLanguageRegion.indexOf(subStreamLangRegion)) >= 0)) {
						return true;
					}
				}
			}
			return false;
		}
		else
		{
			return(hasSubtitleStreamWithRegion(language, subStreamLangRegion));
		}
	}
	
	public boolean hasSubtitleStreamWithRegion(String language, String subStreamLangRegion) {
		Playlist playlist = getPlaylist();
		if (playlist != null) {
			for(int i=playlist.subtitleStreams.length-1; i>=0;i--) {
				Stream info = playlist.subtitleStreams[i];
				if(info.language.equals(language)
						&& (info.streamLanguageRegion.equals(SP_REG_DM) || SP_REG_DM.equals(subStreamLangRegion)
								|| info.streamLanguageRegion.equals(subStreamLangRegion))) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same matching rules as hasSubtitleStream, applied to the audio streams.
	 */
	public boolean hasAudioStream(String streamType, String language, String audioStreamLangRegion, boolean checkForDolby, String expectedCommentaryType) {
		Playlist playlist = getPlaylist();
		if (playlist != null) {
			for(int i= playlist.audioStreams.length-1; i>=0; i--)	{
				Stream audioInfo = playlist.audioStreams[i];
				if(audioInfo.language.equals(language)
						&& audioInfo.streamType.equals(streamType)
						&& (audioInfo.streamLanguageRegion.equals(SP_REG_DM) || SP_REG_DM.equals(audioStreamLangRegion)
								|| audioInfo.streamLanguageRegion.equals(audioStreamLangRegion))) {
					if (expectedCommentaryType == null || audioInfo.commentaryType == null || expectedCommentaryType.equals(audioInfo.commentaryType)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	// Check that there is an audio stream available of specific codec type and no commentary
	public boolean hasAudioStreamWithCodecNoCommentary(String audioCodecType, String language, String audioStreamLangRegion) {
		// Requires no commentary type, a non-ACOM stream type, the codec and the language, with
		// region exact or DM.
		Playlist _playlistObj = getPlaylist();
		if (_playlistObj != null) {
			for(int i= _playlistObj.audioStreams.length-1; i>=0; i--)	{
				AudioStreamInfo audioInfo = _playlistObj.audioStreams[i];
				if ((audioInfo.commentaryType == null) && ((!SP_ACOM.equals(audioInfo.streamType))) && audioInfo.audioCodecType.equals(audioCodecType)
						&& audioInfo.language.equals(language) && (audioInfo.streamLanguageRegion.equals(SP_REG_DM) ||
								SP_REG_DM.equals(audioStreamLangRegion) || audioInfo.streamLanguageRegion.equals(audioStreamLangRegion))) {
					return true;
				}
			}
			return false;
		}else {
			return false;
		}
	}	
	
	public boolean hasAudioStreamWithRegion(String language, String audStreamLangRegion) {
		Playlist playlist = getPlaylist();
		if (playlist != null) {
			for(int i=playlist.audioStreams.length-1; i>=0;i--) {
				Stream info = playlist.audioStreams[i];
				if(info.language.equals(language)
						&& (info.streamLanguageRegion.equals(SP_REG_DM) || SP_REG_DM.equals(audStreamLangRegion)
								|| info.streamLanguageRegion.equals(audStreamLangRegion))) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean hasAudioStreamWithRegion(String language, String audStreamLangRegion, boolean isSttgEnabled, boolean isUsePriAudSet) {
		 // With isUsePriAudSet: exact region, no DM wildcard, and ACOM streams excluded; otherwise
		 // it falls through to the next overload.
		 if(isUsePriAudSet) {
			Playlist playlist = getPlaylist();
			if (playlist != null) {
				for(int i=playlist.audioStreams.length-1; i>=0;i--) {
					Stream info = playlist.audioStreams[i];
					if(info.language.equals(language)
							&& (info.streamLanguageRegion.equals(audStreamLangRegion)) && (!info.streamType.equals(SP_ACOM))) { 
						return true;
					}
				}
			}
			return false;
		}
		else 
		{ 
			return(hasAudioStreamWithRegion(language, audStreamLangRegion, isSttgEnabled));
		}
	}
	
	public boolean hasAudioStreamWithRegion(String language, String audStreamLangRegion, boolean isSttgEnabled) {
		// With isSttgEnabled the region text is searched for in the stream's name, not its region
		// field.
		if(isSttgEnabled) {
			Playlist playlist = getPlaylist();
			if (playlist != null) {
				for(int i=playlist.audioStreams.length-1; i>=0;i--) {
					Stream info = playlist.audioStreams[i];
					if(info.language.equals(language)
							&& ((info.name.indexOf(audStreamLangRegion)) >= 0)) {
						return true;
					}
				}
			}
			return false;
		}
		else
		{
			return(hasAudioStreamWithRegion(language, audStreamLangRegion));
		}
	}
	
	
	/**
	 * Helper methods to get information about current values of interest.
	 */

	// Return current audio stream object
	public AudioStreamInfo getCurrentAudioStreamObject()
	{
		// Returns null when there is no playlist or audioSet exceeds the stream count.
		Playlist _playlistObj = getPlaylist();
		if (_playlistObj != null && _playlistObj.audioStreams != null) {
			if(_playlistObj.audioStreams.length>=audioSet) {
				return _playlistObj.audioStreams[audioSet-1];	
			}
		}
		return null;
	}
	
	public static AudioStreamInfo getCurrentAudioStream(PlaybackState selectedState)
	{
		// Static form reading the given state's playlist and audioSet, with the same null cases.
		Playlist _playlistObj = selectedState.getPlaylist();
		if (_playlistObj != null && _playlistObj.audioStreams != null) {
			if(_playlistObj.audioStreams.length>=selectedState.getAudioSet()) {
				return _playlistObj.audioStreams[selectedState.getAudioSet()-1];	
			}
		}
		return null;
	}
	
	// Return current subtitle stream object
	public static StreamInfo getCurrentSubtitleStream(PlaybackState selectedState)
	{
		// Static form using the given state's subtitleSet; returns null when it exceeds the stream
		// count.
		Playlist _playlistObj = selectedState.getPlaylist();
		if (_playlistObj != null && _playlistObj.subtitleStreams != null) {
			if(_playlistObj.subtitleStreams.length>=selectedState.getSubtitleSet()) {
				return _playlistObj.subtitleStreams[selectedState.getSubtitleSet()-1];	
			}
		}
		return null;
	}
		
	// Return current subtitle stream object
	public StreamInfo getCurrentSubtitleObject()
	{
		// Returns null when there is no playlist or subtitleSet exceeds the stream count.
		Playlist _playlistObj = getPlaylist();
		if (_playlistObj != null && _playlistObj.subtitleStreams != null) {
			if(_playlistObj.subtitleStreams.length>=subtitleSet) {
				return _playlistObj.subtitleStreams[subtitleSet-1];	
			}
		}
		return null;
	}

	protected boolean keepSubtitlesSettings(String audioSetting) {
		// True whenever KEEP_OFF_SUBS is YES; otherwise only for eng in any case. E.g. "ENG" gives
		// true, "fra" gives false.
		if ("YES".equals(DiscManager2.getInstance().getValue(SP_KEEP_OFF_SUBS))) {
			return true;
		} else if ("eng".equalsIgnoreCase(audioSetting) && !"YES".equals(DiscManager2.getInstance().getValue(SP_KEEP_OFF_SUBS))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasSubtitleStreamWithSetting(String subType, String language, String region) {
		Playlist playlist = getPlaylist();
		if (playlist != null) {
			// Matches language, exact subtitle setting and region with the DM wildcard.
			for (int i = playlist.subtitleStreams.length - 1; i >= 0; i--) {
				StreamInfo s2 = (StreamInfo) playlist.subtitleStreams[i];
				if (s2.language.equals(language) && (s2.subtitleStreamSetting.equals(subType))
						&& (s2.streamLanguageRegion.equals(SP_REG_DM) || SP_REG_DM.equals(region)
								|| s2.streamLanguageRegion.equals(region))) {

					return true;
				}
			}
			return false;
		}
		return false;
	}

	public boolean hasSubtitleStreamWithForcedEvents(String language, String region)
	{
		Playlist playlist = getPlaylist();
		if (playlist != null) 
		{
			// A TXT setting counts as having forced events even without the forced PG-event flag.
			for (int i = playlist.subtitleStreams.length - 1; i >= 0; i--) 
			{
				StreamInfo s2 = (StreamInfo) playlist.subtitleStreams[i];
				if (s2.language.equals(language) 
						&& (s2.streamLanguageRegion.equals(SP_REG_DM) || SP_REG_DM.equals(region) || s2.streamLanguageRegion.equals(region))
						&& (s2.has_forced_pgevent || s2.subtitleStreamSetting.equals(SP_SUB_TYPE_TXT))) 
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public boolean hasSubtitleStreamWithEmbeddedEvents(String language, String region)
	{
		Playlist playlist = getPlaylist();
		if (playlist != null) 
		{
			// Either forced-event flag qualifies; the region matches exactly or through DM.
			for (int i = playlist.subtitleStreams.length - 1; i >= 0; i--) 
			{
				StreamInfo s2 = (StreamInfo) playlist.subtitleStreams[i];
				if (s2.language.equals(language) 
						&& (s2.streamLanguageRegion.equals(SP_REG_DM) || SP_REG_DM.equals(region) || s2.streamLanguageRegion.equals(region))
						&& (s2.has_forced_pgevent || s2.all_forced_pgevent)) 
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}
}
