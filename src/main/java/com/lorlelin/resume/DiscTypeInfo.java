package com.lorlelin.resume;

import com.lorlelin.menu.MenuUtility2;

/**
 * Product type of the disc, written to the resume file as (single << 2) | rental.
 */
public class DiscTypeInfo
{
	private DiscTypeInfo()
	{
	}

	/** 1 for a single-disc product, 0 for a set of several discs. */
	public static int getSingle()
	{
		return MenuUtility2.HAS_MULTIPLE_DISCS ? 0 : 1;
	}

	/** 1 for a rental product; no rental flag exists for this disc, so 0. */
	public static int getRental()
	{
		return 0;
	}
}
