/*
 * Defines numeric player code constants and a mutable currentCode that starts at CODE_1000 and any
 * caller may reassign.
 */
package com.lorlelin.menu;

public class PlayerCodes
{
	public static final int CODE_902 = 902;
	public static final int CODE_950 = 950;

	public static final int CODE_1000 = 1000;

	public static int currentCode = CODE_1000;

	public static final int CODE_812 = 812;
	public static final int CODE_813 = 813;
	public static final int CODE_814 = 814;

	public static final int CODE_809 = 809;

	public static final int CODE_700 = 700;
	public static final int CODE_701 = 701;
}
