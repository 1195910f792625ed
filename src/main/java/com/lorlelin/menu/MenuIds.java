/*
 * Names the integer menu ids as constants whose values equal their numeric suffixes, 1 through 9.
 */
package com.lorlelin.menu;

public class MenuIds
{
	public static final int MENU_ID_1 = 1;
	public static final int MENU_ID_2 = 2;
	public static final int MENU_ID_3 = 3;
	public static final int MENU_ID_4 = 4;
	public static final int MENU_ID_5 = 5;
	public static final int MENU_ID_6 = 6;
	public static final int MENU_ID_7 = 7;
	public static final int MENU_ID_8 = 8;
	public static final int MENU_ID_9 = 9;
}
