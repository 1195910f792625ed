/*
 * Defines menu and sub label suffixes, each beginning with a space.
 */
package com.lorlelin.menu;

public class MenuSuffixes
{
	final MenuKeys keys;
	
	public static final String MENU_SUFFIX = " MENU";
	public static final String SUB_SUFFIX = " SUB";
	
	public MenuSuffixes(MenuKeys keys)
	{
		this.keys = keys;
	}
}
