/*
 * Holds the current and pending menu navigation as shared static state. setPending and
 * setPendingWithSub record a target; clearPending restores the defaults, empty names and an id of
 * -1.
 */
package com.lorlelin.menu;

public class MenuNavigation
{
	public static String currentMenu = null;
	public static String currentSub = null;
	
	// Pending navigation values
	public static String pendingMenu = "";
	public static String pendingSub = "";
	public static int pendingId = -1;
	public static boolean pendingFlag = false;
	public static byte pendingByte;
	public static boolean pendingBoolean;
	public static String pendingString;

	public static void setPending(String menu, int id)
	{
		MenuNavigation.setPendingWithSub(menu, "", id);
	}

	/**
	 * Writes only menu, sub and id; pendingFlag and the other pending fields keep their values.
	 */
	public static void setPendingWithSub(String menu, String sub, int id)
	{
		pendingMenu = menu;
		pendingSub = sub;
		pendingId = id;
	}

	public static void clearPending()
	{
		MenuNavigation.pendingMenu = "";
		MenuNavigation.pendingSub = "";
		MenuNavigation.pendingId = -1;
	}

	public static String deletedScenesPrefix = "deletedScenesMenu_";
	public static String extendedScenesPrefix = "extendedAlternateScenes_";
}
