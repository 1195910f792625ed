/*
 * Loads two cut sheets into tables on MenuUtility2 and maps a playback position from one feature
 * playlist to the other. loadCuts resets the parse lists, parses all_cuts.txt into main and
 * extended timecodes and shared_cuts.txt into matching flags through CutSheetListener, then
 * applyCuts copies them into MenuUtility2 arrays. mapCutTime either scales by the ratio of
 * playlist durations or, for chapters, converts the timecodes to nanoseconds with init and
 * interpolates inside the enclosing cut. The converted tables are cached in static fields only
 * while null, so a later loadCuts does not rebuild them.
 */
package com.lorlelin.menu;

import app.core.AppConfig;
import app.core.disc.DiscDataStore;
import app.core.disc.PlaylistEntry;
import app.playback.state.Playlist;
import com.lorlelin.menu.parser.FileParser;
import com.lorlelin.resume.AnalyticsReporter;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CutTimes
{
	private static long[] mainCutTimes;
	private static long[] extendedCutTimes;

	/**
	 * Both cut sheets are read from the directory given by AppConfig.RESOURCES_PATH.
	 */
	private static String allCutsPath = AppConfig.RESOURCES_PATH + "all_cuts.txt";
	private static String sharedCutsPath = AppConfig.RESOURCES_PATH + "shared_cuts.txt";

	// Temporary storage lists for parsing.
	protected static ArrayList mainCuts;
	protected static ArrayList extendedCuts;
	/**
	 * Holds the second field of each shared_cuts.txt line; applyCuts parses each as an int, and
	 * isMatchingCut treats only the value 1 as a matching cut.
	 */
	protected static ArrayList cutMatchings;

	// Offset in seconds subtracted from timecodes of the lengthened feature.
	protected static long featureOffsetSeconds = 3600 - 6;

	public CutTimes()
	{
	}

	public static void loadCuts()
	{
		// New lists on each call, so reloading replaces earlier entries instead of appending to
		// them.
		mainCuts = new ArrayList();
		extendedCuts = new ArrayList();
		cutMatchings = new ArrayList();

		parseCutFile(allCutsPath, false);
		parseCutFile(sharedCutsPath, true);
		applyCuts();
	}

	public static void applyCuts()
	{
		// The loop runs over mainCuts; entries missing from the shorter extendedCuts or
		// cutMatchings are skipped.
		MenuUtility2.cuts_MainFeature = new String[mainCuts.size()];
		MenuUtility2.cuts_ExtendedFeature = new String[extendedCuts.size()];
		MenuUtility2.cuts_Matching = new int[cutMatchings.size()];

		for (int i = 0; i < mainCuts.size(); i++)
		{
			MenuUtility2.cuts_MainFeature[i] = (String) mainCuts.get(i);
			if (i < extendedCuts.size())
				MenuUtility2.cuts_ExtendedFeature[i] = (String) extendedCuts.get(i);
			// Integer.parseInt is not caught here, so a non-numeric matching field throws out of
			// applyCuts and loadCuts.
			if (i < cutMatchings.size())
				MenuUtility2.cuts_Matching[i] = Integer.parseInt((String) cutMatchings.get(i));
		}
	}

	/**
	 * Any exception from FileParser.parse is printed and not rethrown, so loading goes on with
	 * whatever lines the listener had already added.
	 */
	public static void parseCutFile(String remoteFile, boolean isSharedCutFile)
	{
		try
		{
			FileParser.parse(remoteFile, new CutSheetListener(isSharedCutFile), "=", false);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Maps a media time in nanoseconds from the source playlist to the
	 * destination playlist. Uses the cut tables when chapters is true and
	 * scales by the playlist durations otherwise.
	 */
	public static long mapCutTime(long nanos, Playlist sourcePlaylist, Playlist destPlaylist, boolean chapters)
	{
		try
		{

			// Linear scaling by duration, e.g. 10 s into a 100 s source maps to 12 s in a 120 s
			// destination; any exception here, such as from a null playlist, returns 0.
			if (chapters == false)
			{
				float sourceDuration = sourcePlaylist.getDuration();
				float destDuration = destPlaylist.getDuration();
				return (long) (nanos * (destDuration / sourceDuration));
			}
		}
		catch (Exception e)
		{
			return 0;
		}

		long dest = 0;

		// Initialize CutTimes Array
		CutTimes.init();

		long[] originCuts = null;
		long[] destCuts = null;

		// Direction follows the current feature: from FEATURE_1 the main cuts map onto the
		// extended ones, otherwise the reverse.
		if (MenuUtility.getFeatureId() == MenuUtility2.FEATURE_1)
		{
			originCuts = CutTimes.mainCutTimes;
			destCuts = CutTimes.extendedCutTimes;
		}
		else
		{
			originCuts = CutTimes.extendedCutTimes;
			destCuts = CutTimes.mainCutTimes;
		}

		try
		{
			// Tables of unequal length cannot be paired by index, so the position is returned
			// unchanged.
			if (sourcePlaylist == null || originCuts == null || destPlaylist == null || destCuts == null || originCuts.length != destCuts.length)
			{
				return nanos;
			}

			// If nanos lies in no interval, before the first cut or at or after the last, the loop
			// reaches the last index and returns two seconds before the last destination cut;
			// empty tables leave dest at 0.
			for (int i = 0; i < originCuts.length; i++)
			{
				if (i == originCuts.length - 1)
				{
					// Last cut: two seconds before its start in the destination
					dest = destCuts[i] - 2000000000L;
					break;
				}

				// Example: origin cuts at 100 s and 200 s, destination cuts at 150 s and 350 s,
				// position 130 s; the offset is 30 s, giving 180 s for a matching cut or 150 + 200
				// × 0.3 = 210 s otherwise.
				if (nanos >= originCuts[i] && nanos < originCuts[i + 1])
				{
					long originLength = originCuts[i + 1] - originCuts[i];
					long destLength = destCuts[i + 1] - destCuts[i];
					long offset = nanos - originCuts[i];

					if (isMatchingCut(sourcePlaylist, destPlaylist, i))
					{
						dest = destCuts[i] + offset;
					}
					else
					{
						// Avoids a 0/0 float ratio, which would be NaN.
						if (originLength == 0)
							dest = destCuts[i];
						else
							dest = destCuts[i] + (long) ((destLength) * ((float) offset / (float) originLength));
					}

					// extra defense in case dest is out of range.
					if (dest > destCuts[i + 1])
						dest = destCuts[i + 1];
					if (dest < destCuts[i])
						dest = destCuts[i];
					break;
				}
			}
			return dest;
		}
		catch (Exception e)
		{
			return 0;
		}
	} // mapCutTime

	private static boolean isMatchingCut(Playlist originPlaylist, Playlist destPlaylist, int cutIndex)
	{
		if (originPlaylist == null || destPlaylist == null)
		{
			return false;
		}
		if (MenuUtility2.cuts_Matching == null || cutIndex < 0 || cutIndex >= MenuUtility2.cuts_Matching.length)
		{
			return false;
		}
		if (MenuUtility2.cuts_Matching[cutIndex] == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Converts the cut timecodes of both features to nanoseconds, relative to
	 * the start of each feature's playlist. Each table is built only once.
	 */
	private static void init()
	{
		// FeatureRegistry.init must have run first, since getFeature returns null for a name it
		// never registered.
		Playlist playlistOne = FeatureRegistry.getInstance().getFeature(MenuUtility2.FEATURE_1).getPlaylist();
		Playlist playlistTwo = FeatureRegistry.getInstance().getFeature(MenuUtility2.FEATURE_2).getPlaylist();

		if (mainCutTimes == null && MenuUtility2.cuts_MainFeature != null)
		{
			mainCutTimes = new long[MenuUtility2.cuts_MainFeature.length];

			for (int i = 0; i < MenuUtility2.cuts_MainFeature.length; i++)
			{
				mainCutTimes[i] = timecodeToNanos(MenuUtility2.cuts_MainFeature[i], (playlistOne.getStartTime() / 1.001f));
			}
		}

		if (extendedCutTimes == null && MenuUtility2.cuts_ExtendedFeature != null)
		{
			extendedCutTimes = new long[MenuUtility2.cuts_ExtendedFeature.length];

			for (int i = 0; i < MenuUtility2.cuts_ExtendedFeature.length; i++)
			{
				extendedCutTimes[i] = timecodeToNanos(MenuUtility2.cuts_ExtendedFeature[i], (playlistTwo.getStartTime() / 1.001f));

			}
		}
	}

	// =====================for timecode conversions=====================
	private static long timecodeToNanos(String timecode, float startingOffset)
	{
		// Example at rate 24: timecode 01:00:10:00 parses to 3610 s, scaled to 3613.61;
		// subtracting a start of 3600 / 1.001 ≈ 3596.40 leaves 17.21, which timecodeToFrames
		// rounds to 17 and this method turns into 17,000,000,000 ns.
		int rate = 24;
		int rateScale = 1001;
		boolean ddf = false;

		int frames = timecodeToFrames(timecode, startingOffset, rate, rateScale, ddf);
		return 1000000000L * frames;
	}

	private static int timecodeToFrames(String timecode, float startingOffset, int rate, int rateScale, boolean ddf)
	{
		return (int) Math.round(timecodeOffset(timecode, startingOffset, rate, rateScale, ddf));
	}

	private static float timecodeOffset(String timecode, float startingOffset, int rate, int rateScale, boolean ddf)
	{
		return parseTimecode(timecode, rate, rateScale, ddf) - startingOffset;
	}

	/**
	 * Each pair of nextToken calls reads a number and then the separator after it; nval still
	 * holds the number because StreamTokenizer sets it only for numeric tokens, so "01:00:10:05"
	 * yields 1, 0, 10 and 5. After an exception, fields not yet read stay 0.
	 */
	private static float parseTimecode(String timecode, int rate, int rateScale, boolean ddf)
	{
		int hours = 0, minutes = 0, seconds = 0, frames = 0;

		StringReader reader = new StringReader(timecode);
		StreamTokenizer st = new StreamTokenizer(reader);

		try
		{
			st.nextToken();
			st.nextToken();
			hours = (int) st.nval;
			st.nextToken();
			st.nextToken();
			minutes = (int) st.nval;
			st.nextToken();
			st.nextToken();
			seconds = (int) st.nval;
			st.nextToken();
			st.nextToken();
			frames = (int) st.nval;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return toSeconds(hours, minutes, seconds, frames, rate, rateScale, ddf);
	}

	/**
	 * Frames are rounded to whole seconds, e.g. 12 of 24 gives 1 and 11 gives 0; unless the rate
	 * is 30 with ddf set, the total is then multiplied by rateScale / 1000, which is 1.001 for the
	 * values used here.
	 */
	private static float toSeconds(int hours, int minutes, int seconds, int frames, int rate, int rateScale, boolean ddf)
	{
		float result;

		result = ((hours * 60) + minutes) * 60 + seconds + Math.round((float) frames / rate);

		if ((rate == 30) && !ddf)
		{
			result *= rateScale / 1000.0f;
		}
		else if (rate != 30)
		{
			result *= rateScale / 1000.0f;
		}

		return result;
	}

	/**
	 * Resets the stored feature time when the given playlist is not the
	 * current feature.
	 * 
	 * @param name
	 *            - Name of the playlist to check
	 */
	public static void setFeatureTime(String name)
	{
		if (!MenuUtility.getFeatureIdBase(true).equals(name) && AnalyticsReporter.getFeatureTime() > 0L)
		{
			// Other feature is playing
			AnalyticsReporter.setFeatureTime(0L);
		}
	}

	/**
	 * A Disc array whose length is not 1 selects the current disc's map, otherwise the single
	 * plMap is searched. HashMap order is unspecified, so when two entries share an id, which one
	 * is found is not fixed; null is returned when none matches.
	 */
	public static Playlist getPlaylistByNumber(int id)
	{
		Playlist p = null;
		HashMap plMap;
		if (DiscDataStore.objFromBin.Disc != null && DiscDataStore.objFromBin.Disc.length != 1)
		{
			int discIndex = DiscDataStore.objFromBin.getDiscIndex(AppConfig.DISC_ID);
			plMap = DiscDataStore.objFromBin.DiscPls[discIndex];
		}
		else
		{
			plMap = DiscDataStore.objFromBin.plMap;
		}
		// Traverse all PLs on Disc and find first instance of ID
		for (Iterator it = plMap.keySet().iterator(); it.hasNext();)
		{
			String name = (String) it.next();
			PlaylistEntry entry = (PlaylistEntry) plMap.get(name);
			if (entry != null && entry.id == id)
			{
				// Found PL with ID
				p = new Playlist(entry);
				break;
			}
		}

		return p;
	}
}
