package app.playback.state;

import app.core.stream.AudioStreamInfo;
import app.media.stream.StreamInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The disc's stream selection rules, held by DiscManager2: turns a chosen audio or subtitle
 * button id into state map settings and finds the descriptor that matches the settings.
 */
public abstract class StreamSettingsBase
{
	public abstract void applySubtitleSetting(HashMap stateMap, String buttonId);

	public abstract void applyAudioSetting(HashMap stateMap, String buttonId);

	public abstract StreamInfo findSubtitleStream(ArrayList descriptors, boolean isAlternateAudio, HashMap stateMap);

	public abstract AudioStreamInfo findAudioStream(ArrayList descriptors, HashMap stateMap);

	/** Restores the audio defaults in the state map; nothing by default. */
	public void restoreAudioDefaults(HashMap stateMap)
	{
	}

	/** Default language region for a language; "DM" (any) by default. */
	public String getRegionCode(String lang)
	{
		return "DM";
	}
}
