package app.playback.state;

import app.core.Logger;
import app.core.stream.AudioStreamInfo;
import app.media.stream.StreamInfo;
import app.playback.ChapterProvider;

import org.bluray.system.RegisterAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Drives the playback state machine of the disc and holds the settings shared by the states
 * (the state map: stream choices, resume values and flags).
 *
 * States are registered by name; each state has an ordered list of successors. When a state
 * ends, the next one is the queued state, else the state's preferred next state, else the first
 * successor (in registration order) that is valid.
 */
public class DiscManager2
{
	private static DiscManager2 instance;

	/** State name to PlaybackState. */
	private HashMap states = new HashMap();

	/** State name to the ordered list of its successor states. */
	private HashMap transitions = new HashMap();

	private PlaybackState startState;
	private PlaybackState current;
	/** The current state waits for the title it needs to start (see switchTo). */
	private boolean waitingForTitle;
	private String queuedState;

	/** The shared settings. */
	private HashMap stateMap = new HashMap();

	private StreamSettingsBase handler;

	protected DiscManager2()
	{
		seedDefaults();
	}

	public static synchronized DiscManager2 getInstance()
	{
		if (instance == null)
			instance = new DiscManager2();
		return instance;
	}

	/**
	 * Default stream settings: dialog audio and subtitles, subtitles off, languages from the
	 * player's preferred audio (PSR16) and subtitle (PSR17) languages.
	 */
	private void seedDefaults()
	{
		String audioLang = null;
		String subLang = null;
		try
		{
			audioLang = ChapterProvider.getInstance().getLanguageCode();
			subLang = ChapterProvider.getInstance().getLanguage(true);
		}
		catch (Exception e)
		{
			Logger.error("DiscManager2: cannot read the player languages: " + e, 100);
		}
		if (audioLang == null || audioLang.length() == 0)
			audioLang = "eng";
		if (subLang == null || subLang.length() == 0)
			subLang = "eng";

		stateMap.put(PlaybackState.SP_AUDIO_SETTING, "ADLG");
		stateMap.put(PlaybackState.SP_SUB_TYPE, "SDLG");
		stateMap.put(PlaybackState.SP_SUB_FLAG, "false");
		stateMap.put(PlaybackState.SP_SUB_SETTING, "NOR");
		stateMap.put(PlaybackState.SP_ADLG, audioLang);
		stateMap.put(PlaybackState.SP_ACOM, audioLang);
		stateMap.put(PlaybackState.SP_ATRI, audioLang);
		stateMap.put(PlaybackState.SP_ADES, audioLang);
		stateMap.put(PlaybackState.SP_SDLG, subLang);
		stateMap.put(PlaybackState.SP_SCOM, subLang);
		stateMap.put(PlaybackState.SP_STRI, subLang);
		stateMap.put(PlaybackState.SP_SREG, getRegionCode(subLang));
		stateMap.put(PlaybackState._SP_AREG, getRegionCode(audioLang));
		stateMap.put(PlaybackState._SP_AUDIO_CODEC, "AC3");
	}

	/* ---------------------------------------------------------------------------------------
	 * Graph building and start
	 */

	private void register(PlaybackState state)
	{
		if (state != null)
			states.put(state.getStateName(), state);
	}

	public void addTransition(PlaybackState from, PlaybackState to)
	{
		register(from);
		register(to);
		if (from == null || to == null)
			return;
		ArrayList list = (ArrayList) transitions.get(from.getStateName());
		if (list == null)
		{
			list = new ArrayList();
			transitions.put(from.getStateName(), list);
		}
		list.add(to);
	}

	public void addHandler(StreamSettingsBase settings)
	{
		handler = settings;
		// The default regions were seeded before the disc's rules were known.
		if (handler != null && PlaybackState.SP_REG_DM.equals(stateMap.get(PlaybackState.SP_SREG)))
			stateMap.put(PlaybackState.SP_SREG, getRegionCode(getString(PlaybackState.SP_SDLG)));
		if (handler != null && PlaybackState.SP_REG_DM.equals(stateMap.get(PlaybackState._SP_AREG)))
			stateMap.put(PlaybackState._SP_AREG, getRegionCode(getString(PlaybackState.SP_ADLG)));
	}

	public void setStartState(PlaybackState state)
	{
		register(state);
		startState = state;
	}

	/**
	 * Starts the machine when no state is running: the start state if none has run yet,
	 * otherwise the state that follows the last one (a state that does not move on by itself
	 * ends, and its controller calls start to go on). Does nothing while a state runs.
	 */
	public void start()
	{
		if (current == null)
		{
			if (startState != null)
				switchTo(startState);
		}
		else if (!current.stateStarted && !waitingForTitle)
		{
			moveToNextState();
		}
	}

	public void start(PlaybackState state)
	{
		setStartState(state);
		start();
	}

	/* ---------------------------------------------------------------------------------------
	 * State switching
	 */

	private void switchTo(PlaybackState next)
	{
		PlaybackState cur = current;
		if (cur != null)
		{
			cur.stop();
			cur.exitState();
			// "previousState" is not the state just left: the menus set it (MAIN_MENU /
			// MAIN_FEATURE) for the warning and VAM states to return to.
		}
		Logger.debug("DiscManager2: " + (cur == null ? "-" : cur.getStateName()) + " -> " + next.getStateName());
		current = next;
		waitingForTitle = false;
		next.updateState(stateMap);
		// A state of another title waits for it: its TITLE_START goes on with the chain.
		if (next.getRequiredTitle() >= 0 && next.getRequiredTitle() != RegisterAccess.getInstance().getPSR(4))
		{
			waitingForTitle = true;
			next.jumpToRequiredState();
			return;
		}
		next.start();
	}

	public boolean changeState(String name)
	{
		PlaybackState state = getState(name);
		if (state == null || !state.isValid())
			return false;
		switchTo(state);
		return true;
	}

	public void gotoState(String name)
	{
		PlaybackState state = getState(name);
		if (state != null)
			switchTo(state);
	}

	/** Goes to the state that follows the current one; stops when there is none. */
	public void moveToNextState()
	{
		PlaybackState cur = current;
		PlaybackState next = null;
		if (queuedState != null)
		{
			next = getState(queuedState);
			queuedState = null;
		}
		if (next == null && cur != null)
		{
			String preferred = cur.getPreferredNextState();
			if (preferred != null)
				next = getState(preferred);
		}
		if (next == null && cur != null)
		{
			ArrayList list = (ArrayList) transitions.get(cur.getStateName());
			if (list != null)
			{
				for (int i = 0; i < list.size(); i++)
				{
					PlaybackState candidate = (PlaybackState) list.get(i);
					if (candidate.isValid())
					{
						next = candidate;
						break;
					}
				}
			}
		}
		if (next != null)
		{
			switchTo(next);
		}
		else if (cur != null)
		{
			Logger.debug("DiscManager2: no state follows " + cur.getStateName());
			cur.stop();
			cur.exitState();
		}
	}

	public void queueState(String name)
	{
		queuedState = name;
	}

	/** Stops the current state but keeps it as the current one. */
	public void stopCurrentState()
	{
		if (current != null && !waitingForTitle)
		{
			current.stop();
			current.exitState();
		}
	}

	/**
	 * Goes on with the chain after a title change: starts the machine if nothing ran yet, moves
	 * on from a completed state, else starts the current state again.
	 */
	public void jumpToStateChain()
	{
		if (current == null)
		{
			start();
		}
		else if (waitingForTitle)
		{
			waitingForTitle = false;
			current.start();
		}
		else if (current.isCompleted())
		{
			moveToNextState();
		}
		else
		{
			PlaybackState cur = current;
			cur.stop();
			cur.exitState();
			cur.updateState(stateMap);
			cur.start();
		}
	}

	/** Sets the current state without starting it. */
	public void setCurrentState(String name)
	{
		PlaybackState state = getState(name);
		if (state != null)
			current = state;
	}

	public void setPreviousState(String name)
	{
		stateMap.put(PlaybackState.PREVIOUS_STATE, name);
	}

	public PlaybackState getCurrentState()
	{
		return current;
	}

	public PlaybackState getPlaybackState()
	{
		return current;
	}

	public PlaybackState getCurrentPlaybackState()
	{
		return current;
	}

	public PlaybackState getState()
	{
		return current;
	}

	public PlaybackState getPlayer()
	{
		return current;
	}

	public PlaybackState getCurrentDisc()
	{
		return current;
	}

	public PlaybackState getState(String name)
	{
		if (name == null)
			return null;
		return (PlaybackState) states.get(name);
	}

	/* ---------------------------------------------------------------------------------------
	 * State map
	 */

	public Object getValue(String key)
	{
		return stateMap.get(key);
	}

	/** Sets a value; null removes the key. */
	public void setValue(String key, Object value)
	{
		if (value == null)
			stateMap.remove(key);
		else
			stateMap.put(key, value);
	}

	public Object consumeValue(String key)
	{
		return stateMap.remove(key);
	}

	public Object removeValue(String key)
	{
		return stateMap.remove(key);
	}

	public void clearValue(String key)
	{
		stateMap.remove(key);
	}

	public HashMap getSettings()
	{
		return stateMap;
	}

	public HashMap getStateMap()
	{
		return stateMap;
	}

	/** Copies every non-null entry, as text, into p. */
	public void saveProperties(Properties p)
	{
		Iterator it = stateMap.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry e = (Map.Entry) it.next();
			if (e.getKey() != null && e.getValue() != null)
				p.put(e.getKey().toString(), e.getValue().toString());
		}
	}

	/** Clears the map and seeds the defaults again. */
	public void reset()
	{
		stateMap.clear();
		queuedState = null;
		seedDefaults();
	}

	/* ---------------------------------------------------------------------------------------
	 * Derived stream settings
	 */

	private String getString(String key)
	{
		Object value = stateMap.get(key);
		return value == null ? null : value.toString();
	}

	public String getAudioSetting()
	{
		return getString(PlaybackState.SP_AUDIO_SETTING);
	}

	public String getAudioType()
	{
		return getAudioSetting();
	}

	public String getAudioMode()
	{
		return getAudioSetting();
	}

	public String getAudioStreamType()
	{
		return getAudioSetting();
	}

	public String getActiveAudioCode()
	{
		return getAudioSetting();
	}

	public String getCurrentAudioType()
	{
		return getAudioSetting();
	}

	public String getAudioLanguage()
	{
		String setting = getAudioSetting();
		return setting == null ? null : getString(setting);
	}

	public String getCurrentAudioLanguage()
	{
		return getAudioLanguage();
	}

	public String getSubtitleLanguage()
	{
		String type = getString(PlaybackState.SP_SUB_TYPE);
		return type == null ? null : getString(type);
	}

	public String getSubtitleLang()
	{
		return getSubtitleLanguage();
	}

	public String getCurrentSubLanguage()
	{
		return getSubtitleLanguage();
	}

	public String getCommentarySubtitleLanguage()
	{
		return getString(PlaybackState.SP_SCOM);
	}

	public boolean getSubtitleFlag()
	{
		return "true".equals(getString(PlaybackState.SP_SUB_FLAG));
	}

	public String getAudioCodec()
	{
		return getString(PlaybackState._SP_AUDIO_CODEC);
	}

	public String getAudioEncoding()
	{
		return getAudioCodec();
	}

	public String getAudioFormat()
	{
		return getAudioCodec();
	}

	public String getCurrentCodecType()
	{
		return getAudioCodec();
	}

	public void setAudioCodec(String codec)
	{
		setValue(PlaybackState._SP_AUDIO_CODEC, codec);
	}

	public void setAudioEncoding(String codec)
	{
		setAudioCodec(codec);
	}

	public String getCommentaryType()
	{
		return getString(PlaybackState.SP_COM_TYPE);
	}

	public String getCurrentCommentaryType()
	{
		return getCommentaryType();
	}

	public String getLanguageRegion()
	{
		return getString(PlaybackState._SP_AREG);
	}

	public String getAudioRegion()
	{
		return getLanguageRegion();
	}

	public String getCurrentRegion()
	{
		return getLanguageRegion();
	}

	public void setLanguageRegion(String region)
	{
		setValue(PlaybackState._SP_AREG, region);
	}

	public void setAudioRegion(String region)
	{
		setLanguageRegion(region);
	}

	public void setStreamRegion(String region)
	{
		setLanguageRegion(region);
	}

	/** Region of one audio stream type, e.g. "ACOM_AREG". */
	public void setStreamRegion(String streamType, String region)
	{
		setValue(streamType + "_" + PlaybackState._SP_AREG, region);
	}

	/** Default language region of a language, from the disc's stream rules. */
	public String getRegionCode(String lang)
	{
		if (handler == null)
			return PlaybackState.SP_REG_DM;
		return handler.getRegionCode(lang);
	}

	public String getRegionForLanguage(String lang)
	{
		return getRegionCode(lang);
	}

	private PlaybackState getStreamState()
	{
		if (current != null)
			return current;
		return getState("MAIN_FEATURE");
	}

	public boolean isAudioAvailable(String lang, String region)
	{
		PlaybackState state = getStreamState();
		return state != null && state.hasAudioStreamWithRegion(lang, region);
	}

	public boolean matchesLanguageRegion(String lang, String region)
	{
		return isAudioAvailable(lang, region);
	}

	public boolean isSubtitleAvailable(String lang, String region)
	{
		PlaybackState state = getStreamState();
		return state != null && state.hasSubtitleStreamWithRegion(lang, region);
	}

	public boolean matchesRegionSetting(String lang, String region)
	{
		return isSubtitleAvailable(lang, region);
	}

	/* ---------------------------------------------------------------------------------------
	 * Stream selection glue between player, state map and the running state
	 */

	/** Pushes the state map into the current state before it starts its playlist. */
	public void syncPlayerSettings()
	{
		PlaybackState cur = current;
		if (cur == null)
			return;
		cur.setMediaTime(stateMap);
		cur.setRate(stateMap);
		cur.setAngle(stateMap);
		cur.setAudio(stateMap);
		cur.setSubtitle(stateMap);
	}

	/** The player changed audio: adopt the change and pick the subtitles again. */
	public void onSelectionComplete()
	{
		PlaybackState cur = current;
		if (cur != null && cur.saveCurrentAudioSettings(stateMap))
			cur.setSubtitle(stateMap);
	}

	public void onSelectionMismatch()
	{
		PlaybackState cur = current;
		if (cur != null)
			cur.saveCurrentSubtitlesSettings(stateMap);
	}

	public void onSubtitleToggled()
	{
		PlaybackState cur = current;
		if (cur != null)
			cur.saveSubtitlesFlag(stateMap);
	}

	public void selectSubtitleStream(String buttonId)
	{
		if (handler != null)
			handler.applySubtitleSetting(stateMap, buttonId);
	}

	public void selectAudioStream(String buttonId)
	{
		if (handler != null)
			handler.applyAudioSetting(stateMap, buttonId);
	}

	/** Applies the map's audio and subtitle choice to the running state. */
	public void reapplyStreams()
	{
		PlaybackState cur = current;
		if (cur != null)
		{
			cur.setAudio(stateMap);
			cur.setSubtitle(stateMap);
		}
	}

	public void resetStreamSettings()
	{
		if (handler != null)
			handler.restoreAudioDefaults(stateMap);
	}

	/** Reads the player's current streams back into the map. */
	private void syncFromPlayer()
	{
		PlaybackState cur = current;
		if (cur == null)
			return;
		cur.saveCurrentAudioSettings(stateMap);
		cur.saveCurrentSubtitlesSettings(stateMap);
		cur.saveSubtitlesFlag(stateMap);
	}

	public void updateAudioStreams()
	{
		syncFromPlayer();
	}

	public void refreshAudioStreams()
	{
		syncFromPlayer();
	}

	public void updateStreamStatus()
	{
		syncFromPlayer();
	}

	public void updateStreams()
	{
		syncFromPlayer();
	}

	public void updateStreamInfo()
	{
		syncFromPlayer();
	}

	public void updateSubtitleInfo()
	{
		syncFromPlayer();
	}

	public void refreshStreams()
	{
		syncFromPlayer();
	}

	public void refreshSettings()
	{
		syncFromPlayer();
	}

	public void refreshSubtitleStreams()
	{
		syncFromPlayer();
	}

	public void refreshSubtitleSettings()
	{
		syncFromPlayer();
	}

	public void refreshPlaybackState()
	{
		syncFromPlayer();
	}

	public void refreshSubtitleState()
	{
		syncFromPlayer();
	}

	public void updateSubtitleStreams()
	{
		syncFromPlayer();
	}

	public void updateSubtitleSettings()
	{
		syncFromPlayer();
	}

	public void prepareStreams()
	{
		syncFromPlayer();
	}

	public void prepareSubtitles()
	{
		syncFromPlayer();
	}

	public void initProperties()
	{
		syncFromPlayer();
	}

	public void initSubtitleProperties()
	{
		syncFromPlayer();
	}

	/**
	 * The descriptor of the list that matches the active stream: audio descriptors by the audio
	 * rules, others by the subtitle rules. Null when none matches.
	 */
	public StreamInfo findActiveStream(ArrayList descriptors)
	{
		if (handler == null || descriptors == null)
			return null;
		boolean audio = false;
		for (int i = 0; i < descriptors.size(); i++)
		{
			if (descriptors.get(i) instanceof AudioStreamInfo)
			{
				audio = true;
				break;
			}
		}
		if (audio)
			return handler.findAudioStream(descriptors, stateMap);
		return handler.findSubtitleStream(descriptors, PlaybackState.SP_SCOM.equals(stateMap.get(PlaybackState.SP_SUB_TYPE)), stateMap);
	}

	public StreamInfo findCurrentStream(ArrayList descriptors)
	{
		return findActiveStream(descriptors);
	}

	public StreamInfo findStream(ArrayList descriptors)
	{
		return findActiveStream(descriptors);
	}

	public StreamInfo findMatchingStream(ArrayList descriptors)
	{
		return findActiveStream(descriptors);
	}

	public StreamInfo getCurrentStream(ArrayList descriptors)
	{
		return findActiveStream(descriptors);
	}

	public StreamInfo getCurrentSubtitleStream(ArrayList descriptors)
	{
		return findActiveStream(descriptors);
	}

	public StreamInfo getSelectedSubtitleStream(ArrayList descriptors)
	{
		return findActiveStream(descriptors);
	}

	public StreamInfo getCurrentAudioStream(ArrayList descriptors)
	{
		return findActiveStream(descriptors);
	}

	public StreamInfo getSelectedAudioStream(ArrayList descriptors)
	{
		return findActiveStream(descriptors);
	}

	/** The disc stream that matches the audio settings, null if none does. */
	public AudioStreamInfo pickAudioStream(ArrayList discStreams)
	{
		if (handler == null || discStreams == null)
			return null;
		return handler.findAudioStream(discStreams, stateMap);
	}
}
