/*
 * Writes the project file of the sample disc (disc/BDMV/JAR/03001/bluray_project.bin, a
 * Java-serialized DiscDataStore) and the stand-in player's playlist table
 * (disc/BDMV/PLAYLIST/playlists.properties: play item lengths and marks per playlist).
 *
 * Remake both after changing the sample playlists or the disc model classes, from /work/main:
 *   javac --release 8 -nowarn -proc:none -encoding UTF-8 -d /tmp/gen -sourcepath src/main/java:stubs \
 *       src/test/java/app/core/disc/SampleProjectGenerator.java
 *   java -cp /tmp/gen app.core.disc.SampleProjectGenerator disc
 * (or with target/classes:target/test-classes as class path after a build).
 *
 * build() gives the same project to tests without a file.
 */
package app.core.disc;

import app.common.data.MarkInfo;
import app.core.stream.AudioStreamInfo;
import core.util.stream.SubtitleStreamInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class SampleProjectGenerator
{
	/** Disc id of the sample disc (disc/CERTIFICATE/id.bdmv). */
	public static final String DISC_ID = "A1B2C3D4E5F60718293A4B5C6D7E8F90";

	public static final String JAR_FOLDER = "03001";

	private final List playlists = new ArrayList();

	public static void main(String[] args) throws IOException
	{
		File root = new File(args.length > 0 ? args[0] : "disc");
		DiscDataStore store = build();

		File projectFile = new File(root, "BDMV" + File.separator + "JAR" + File.separator + JAR_FOLDER + File.separator + "bluray_project.bin");
		projectFile.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(projectFile));
		try
		{
			out.writeObject(store);
		}
		finally
		{
			out.close();
		}

		File tableFile = new File(root, "BDMV" + File.separator + "PLAYLIST" + File.separator + "playlists.properties");
		tableFile.getParentFile().mkdirs();
		Writer w = new OutputStreamWriter(new FileOutputStream(tableFile), "ISO-8859-1");
		try
		{
			writeTable(store, w);
		}
		finally
		{
			w.close();
		}
		System.out.println("wrote " + projectFile + " and " + tableFile);
	}

	/** The sample project: one disc with the playlists of the disc's start-up flow and menus. */
	public static DiscDataStore build()
	{
		SampleProjectGenerator g = new SampleProjectGenerator();

		// Menu background: loops while the main menu is up.
		g.add(1, "TMPL Main Menu", new float[] { 6 }, new float[] { 0 }, null, g.englishAudio(), new SubtitleStreamInfo[0], 1);

		// Main feature: three play items, four chapters and an end mark, several audio and
		// subtitle streams; its BD-Track alpha id names it in the venue reports.
		g.add(2, "FPL_MainFeature", new float[] { 4, 4, 4 }, new float[] { 0, 3, 6, 9, 11.5f }, "FEAT", g.featureAudio(), g.featureSubtitles(), 1);

		// Start-up cards, logos, warnings and trailers named by the playback states.
		g.card(3, "BD Logo");
		g.card(4, "Region Card");
		g.card(5, "Parental Card");
		// The two choice cards wait for the answer over a longer background.
		g.add(6, "BDTrack Card", new float[] { 20 }, new float[] { 0 }, null, g.englishAudio(), new SubtitleStreamInfo[0], 1);
		g.card(7, "4K Card");
		g.card(8, "3D World Logo");
		g.card(9, "German Rating Insert");
		g.card(10, "Language Select Menu");
		g.add(11, "Feature Select Card", new float[] { 20 }, new float[] { 0 }, null, g.englishAudio(), new SubtitleStreamInfo[0], 1);
		g.card(12, "Interpol");
		g.card(13, "PIP Copyright");
		g.card(14, "Test Patterns");
		g.card(15, "eng Error 3D");
		g.card(16, "English Disclaimer");
		g.card(17, "Pre Feature Warning_0");
		g.card(18, "SF_ForcedTrailers_0");
		g.card(19, "SF_ForcedTrailers_1");
		g.card(20, "SF_MenuTrailers_0");
		g.card(21, "eng Dub FPL_MainFeature");

		// The two versions of a branching disc (IS_BRANCHING_DISC: FEATURE_1/FEATURE_2), only
		// played when the configuration says so: rated as the feature, unrated longer with one mark more.
		g.add(22, "FPL_MainFeature_R", new float[] { 4, 4, 4 }, new float[] { 0, 3, 6, 9, 11.5f }, null, g.featureAudio(), g.featureSubtitles(), 1);
		g.add(23, "FPL_MainFeature_UR", new float[] { 4, 4, 6 }, new float[] { 0, 3, 6, 9, 12, 13.5f }, null, g.featureAudio(), g.featureSubtitles(), 1);

		// Extras.
		g.add(30, "SF_MakingOf", new float[] { 3, 3 }, new float[] { 0, 3, 5.5f }, "MKOF", g.englishAudio(), g.extrasSubtitles(), 1);
		g.add(31, "SF_DeletedScenes", new float[] { 4 }, new float[] { 0, 2, 3.5f }, "", g.englishAudio(), g.extrasSubtitles(), 1);
		g.add(32, "SF_PlayAll_0", new float[] { 3 }, new float[] { 0 }, null, g.englishAudio(), g.extrasSubtitles(), 1);
		g.add(33, "SF_PlayAll_1", new float[] { 3 }, new float[] { 0 }, null, g.englishAudio(), g.extrasSubtitles(), 1);
		g.add(34, "Gallery", new float[] { 2, 2, 2 }, new float[] { 0, 2, 4 }, null, new AudioStreamInfo[0], new SubtitleStreamInfo[0], 3);
		// The pieces of the extras list (named as its buttons) and a still gallery played as an
		// extras piece (browsable slideshow: one still per mark, the last mark is the end).
		g.add(40, "SF_Aronofsky_The_Real_Deal", new float[] { 3 }, new float[] { 0 }, null, g.englishAudio(), g.extrasSubtitles(), 1);
		g.add(41, "SF_Casting_Criminals_Chaos_and_a_Cat", new float[] { 3 }, new float[] { 0 }, null, g.englishAudio(), g.extrasSubtitles(), 1);
		g.add(42, "SF_Dont_Drive", new float[] { 3 }, new float[] { 0 }, null, g.englishAudio(), g.extrasSubtitles(), 1);
		g.add(43, "SF_New_York_Story", new float[] { 3 }, new float[] { 0 }, null, g.englishAudio(), g.extrasSubtitles(), 1);
		g.add(44, "SF_Stills_Gallery", new float[] { 30, 30, 30 }, new float[] { 0, 30, 60, 89 }, null, new AudioStreamInfo[0], new SubtitleStreamInfo[0], 3);

		BinDisc disc = new BinDisc();
		disc.id = DISC_ID;
		disc.PlayList = (PlaylistEntry[]) g.playlists.toArray(new PlaylistEntry[g.playlists.size()]);

		DiscDataStore store = new DiscDataStore();
		store.Disc = new BinDisc[] { disc };
		store.buildMaps();
		return store;
	}

	private void card(int id, String name)
	{
		add(id, name, new float[] { 3 }, new float[] { 0 }, null, englishAudio(), new SubtitleStreamInfo[0], 1);
	}

	/**
	 * Adds a playlist. Items are laid end to end from a 10 s in time (so times relative to the
	 * playlist differ from item times); marks are given relative to the playlist start, and the
	 * last of several marks is the end mark.
	 */
	private void add(int id, String name, float[] itemLengths, float[] marks, String tag, AudioStreamInfo[] audio,
			SubtitleStreamInfo[] subtitles, int applicationType)
	{
		final float offset = 10;
		PlaylistEntry e = new PlaylistEntry();
		e.id = id;
		e.name = name;
		e.tag = tag == null ? "" : tag;

		e.PlayItem = new PlayItem[itemLengths.length];
		float in = offset;
		for (int i = 0; i < itemLengths.length; i++)
		{
			PlayItem item = new PlayItem();
			item.IN_time_seconds = in;
			item.OUT_time_seconds = in + itemLengths[i];
			item.still_mode = 0;
			item.tag = "";
			Angle angle = new Angle();
			angle.PrimaryAudioStream = audio;
			angle.PGtextSTStream = subtitles;
			angle.PrimaryVideoStream = new VideoStream();
			angle.PrimaryVideoStream.application_type = (byte) applicationType;
			angle.PrimaryVideoStream.video_format = 6;
			item.Angle = new Angle[] { angle };
			e.PlayItem[i] = item;
			in = item.OUT_time_seconds;
		}

		e.PlayListMark = new MarkInfo[marks.length];
		for (int i = 0; i < marks.length; i++)
		{
			MarkInfo m = new MarkInfo();
			m.number = (short) i;
			m.type = "entry-mark";
			m.time_seconds = offset + marks[i];
			e.PlayListMark[i] = m;
		}
		playlists.add(e);
	}

	private static AudioStreamInfo audio(int number, String name, String language, String type, String region, String codec, String commentary)
	{
		AudioStreamInfo s = new AudioStreamInfo();
		s.number = (short) number;
		s.name = name;
		s.language = language;
		s.streamType = type;
		s.streamLanguageRegion = region;
		s.audioCodecType = codec;
		s.commentaryType = commentary;
		return s;
	}

	private static SubtitleStreamInfo subtitle(int number, String name, String language, String type, String region, String setting)
	{
		SubtitleStreamInfo s = new SubtitleStreamInfo();
		s.number = (short) number;
		s.name = name;
		s.language = language;
		s.streamType = type;
		s.streamLanguageRegion = region;
		s.subtitleStreamSetting = setting;
		return s;
	}

	private AudioStreamInfo[] englishAudio()
	{
		return new AudioStreamInfo[] { audio(1, "English", "eng", "ADLG", "US", "AC3", null) };
	}

	private AudioStreamInfo[] featureAudio()
	{
		return new AudioStreamInfo[] {
			audio(1, "English", "eng", "ADLG", "US", "AC3", null),
			audio(2, "English DTS", "eng", "ADLG", "US", "DTS", null),
			audio(3, "French", "fra", "ADLG", "CF", "AC3", null),
			audio(4, "Spanish", "spa", "ADLG", "LS", "AC3", null),
			audio(5, "English Commentary", "eng", "ACOM", "DM", "AC3", "DIR"),
			audio(6, "English Descriptive", "eng", "ADES", "US", "AC3", null)
		};
	}

	private SubtitleStreamInfo[] featureSubtitles()
	{
		return new SubtitleStreamInfo[] {
			subtitle(1, "English", "eng", "SDLG", "US", "NOR"),
			subtitle(2, "English SDH", "eng", "SDLG", "US", "SDH"),
			subtitle(3, "English Text", "eng", "SDLG", "US", "TXT"),
			subtitle(4, "French", "fra", "SDLG", "CF", "NOR"),
			subtitle(5, "Spanish", "spa", "SDLG", "LS", "NOR"),
			subtitle(6, "English Commentary", "eng", "SCOM", "DM", "NOR")
		};
	}

	private SubtitleStreamInfo[] extrasSubtitles()
	{
		return new SubtitleStreamInfo[] {
			subtitle(1, "English", "eng", "SDLG", "US", "NOR"),
			subtitle(2, "French", "fra", "SDLG", "CF", "NOR")
		};
	}

	/** The stand-in player's table: per playlist the item lengths and the marks (time:kind). */
	static void writeTable(DiscDataStore store, Writer w) throws IOException
	{
		w.write("# Playlist table of the stand-in player (stubs/javax/media/PlaylistPlayer.java), written by\n");
		w.write("# src/test/java/app/core/disc/SampleProjectGenerator.java with bluray_project.bin.\n");
		w.write("# nnnnn.items = play item lengths in seconds; nnnnn.marks = mark time in seconds from the\n");
		w.write("# playlist start : E entry mark / L link point.\n");
		for (int d = 0; d < store.Disc.length; d++)
		{
			PlaylistEntry[] list = store.Disc[d].PlayList;
			for (int i = 0; i < list.length; i++)
			{
				PlaylistEntry e = list[i];
				String key = Integer.toString(e.id);
				while (key.length() < 5)
					key = "0" + key;
				float offset = e.PlayItem.length > 0 ? e.PlayItem[0].IN_time_seconds : 0;
				StringBuffer items = new StringBuffer();
				for (int j = 0; j < e.PlayItem.length; j++)
				{
					if (j > 0)
						items.append(',');
					items.append(e.PlayItem[j].OUT_time_seconds - e.PlayItem[j].IN_time_seconds);
				}
				StringBuffer marks = new StringBuffer();
				for (int j = 0; j < e.PlayListMark.length; j++)
				{
					if (j > 0)
						marks.append(',');
					marks.append(e.PlayListMark[j].time_seconds - offset);
					marks.append("entry-mark".equals(e.PlayListMark[j].type) ? ":E" : ":L");
				}
				w.write("# " + e.name + "\n");
				w.write(key + ".items=" + items + "\n");
				w.write(key + ".marks=" + marks + "\n");
			}
		}
	}
}
