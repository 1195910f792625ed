package com.lorlelin.menu;

import app.core.DebugStats;
import com.lorlelin.menu.parser.LineListener;

/**
 * Implements the FileParser LineListener interface. Handles one parsed line
 * of a cut sheet at a time.
 * 
 */

public class CutSheetListener implements LineListener
{
	/**
	 * If false, then it is the main cut sheet with two columns. The first
	 * column is the main feature cut and the second is the extended feature.
	 * If it is true, then it is the cut matching, and needs to be parsed
	 * differently.
	 */
	boolean featureCut;

	public CutSheetListener(boolean featureCuts)
	{
		featureCut = featureCuts;
	}

	/**
	 * Adds the fields of one parsed line to the cut lists.
	 * 
	 * @param lineNumber
	 *            the number of the parsed line
	 * @param fields
	 *            the fields of the parsed line
	 */
	public void parseLine(int lineNumber, String[] fields)
	{
		// Lines with fewer than two fields are skipped and add nothing to any list.
		if (fields.length < 2)
		{
			return;
		}
		// True marks the shared cut file: only the second field is kept, and CutTimes.applyCuts
		// later parses it as an int.
		if (featureCut)
		{
			String s = fields[1];
			CutTimes.cutMatchings.add(s);
		}
		else
		{
			// Both lists grow together, so their indices stay aligned.
			CutTimes.mainCuts.add(fields[0]);
			CutTimes.extendedCuts.add(fields[1]);
		}
	}

	/**
	 * Converts a timecode string to a Long value.
	 */
	private Long parseCutTime(String s, boolean lengthened)
	{
		float extra = 0;

		if (lengthened)
		{
			extra = CutTimes.featureOffsetSeconds;
		}

		String[] arr = DebugStats.split(s, ":");
		// Needs at least four colon-separated numeric parts; otherwise an exception propagates.
		long value = (long) (Long.parseLong(arr[0]) * 60 * 60 + Long.parseLong(arr[1]) * 60 + Long.parseLong(arr[2]) + Long.parseLong(arr[3]) * 24 - extra);
		return new Long(value);
	}
}
