/*
 * Checks three things. Button ids split into stream tokens, with defaults for any token left out.
 * The shared DiscManager2 singleton starts from known settings after a reset. Its settings pick
 * one audio stream of the sample disc, or one subtitle button. Each DiscManager2 test resets the
 * singleton before and after use, so state-map values never leak between tests.
 */
package app.playback.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.disc.SampleProjectGenerator;
import app.core.stream.AudioStreamInfo;
import app.media.stream.StreamInfo;

import com.lorlelin.menu3.StreamSettingsHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * Stream descriptors from button ids, the state map defaults and the disc's selection rules.
 */
public class StreamSelectionTest
{
	@Test
	public void descriptorsClassifyTheirTokens()
	{
		// Every underscore-separated token lands in its own field: language, stream type, region,
		// codec and commentary type.
		AudioStreamInfo audio = new AudioStreamInfo("eng_ACOM_US_DTS_DIR", "eng");
		assertEquals("eng", audio.language);
		assertEquals("ACOM", audio.streamType);
		assertEquals("US", audio.streamLanguageRegion);
		assertEquals("DTS", audio.audioCodecType);
		assertEquals("DIR", audio.commentaryType);

		// A bare language takes the defaults dialog (ADLG), region DM and codec AC3, with no
		// commentary.
		AudioStreamInfo plain = new AudioStreamInfo("fra", "fra");
		assertEquals("ADLG", plain.streamType);
		assertEquals("DM", plain.streamLanguageRegion);
		assertEquals("AC3", plain.audioCodecType);
		assertNull(plain.commentaryType);

		// SDH goes to the subtitle setting and the stream type defaults to SDLG.
		StreamInfo sub = new StreamInfo("ENG_SDH_UK", "eng");
		assertEquals("SDLG", sub.streamType);
		assertEquals("SDH", sub.subtitleStreamSetting);
		assertEquals("UK", sub.streamLanguageRegion);

		// The "none" button keeps its name and gets the plain setting NOR.
		StreamInfo none = new StreamInfo("none", "none");
		assertEquals("none", none.name);
		assertEquals("NOR", none.subtitleStreamSetting);
	}

	@Test
	public void defaultsAndLanguageMatching()
	{
		DiscManager2 dm = DiscManager2.getInstance();
		dm.reset();
		// A fresh handler is added after every reset, before any setting is read.
		dm.addHandler(new StreamSettingsHandler());
		assertEquals("ADLG", dm.getAudioSetting());
		assertEquals("eng", dm.getAudioLanguage());
		assertEquals("eng", dm.getSubtitleLanguage());
		assertFalse(dm.getSubtitleFlag());
		assertEquals("AC3", dm.getAudioCodec());

		// These are the audio streams of the sample project's second playlist; the expected picks
		// are at indexes 0, 3 and 4.
		AudioStreamInfo[] disc = new Playlist(SampleProjectGenerator.build().Disc[0].PlayList[1]).getAudioStreams();
		// The array is kept so that assertSame can compare identities against the copied list.
		ArrayList streams = new ArrayList(Arrays.asList(disc));

		// the player's language, dialog, its region and codec: the first English stream
		assertSame(disc[0], dm.pickAudioStream(streams));

		// another language in its region
		dm.setValue("ADLG", "spa");
		dm.setAudioRegion("LS");
		assertSame(disc[3], dm.pickAudioStream(streams));

		// commentary of a given type
		dm.setValue("audioSetting", "ACOM");
		// audioSetting chooses which key holds the language: ADLG for dialog, ACOM for commentary.
		dm.setValue("ACOM", "eng");
		dm.setValue("COM_TYPE", "DIR");
		dm.setAudioRegion("DM");
		assertSame(disc[4], dm.pickAudioStream(streams));

		// no stream of that language
		dm.setValue("audioSetting", "ADLG");
		dm.setValue("ADLG", "deu");
		// With no stream of the wanted language the result is null, not a fallback.
		assertNull(dm.pickAudioStream(streams));
		dm.reset();
	}

	@Test
	public void subtitleButtonsFollowTheSettings()
	{
		DiscManager2 dm = DiscManager2.getInstance();
		dm.reset();
		dm.addHandler(new StreamSettingsHandler());
		StreamInfo english = new StreamInfo("eng_SDLG_US", "eng");
		StreamInfo sdh = new StreamInfo("eng_SDLG_SDH_US", "eng");
		StreamInfo french = new StreamInfo("fra_SDLG_CF", "fra");
		StreamInfo none = new StreamInfo("none", "none");
		ArrayList buttons = new ArrayList(Arrays.asList(new StreamInfo[] { english, sdh, french, none }));

		// subtitles off: the "none" button
		assertSame(none, dm.findActiveStream(buttons));

		// The live map is returned, so putting values here changes what the getters report.
		HashMap map = dm.getStateMap();
		map.put("subFlag", "true");
		map.put("subSetting", "SDH");
		assertTrue(dm.getSubtitleFlag());
		assertSame(sdh, dm.findActiveStream(buttons));

		// With NOR, the match comes from SDLG (language) and SREG (region).
		map.put("subSetting", "NOR");
		map.put("SDLG", "fra");
		map.put("SREG", "CF");
		assertSame(french, dm.findActiveStream(buttons));
		dm.reset();
	}
}
