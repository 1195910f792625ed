/*
 * A screen with no controls that reports MenuNames.PLAYBACK_MENU as its id.
 */
package com.lorlelin.presentation;

import app.ui.Screen;

import com.lorlelin.menu.MenuNames;

/**
 * Empty presentation.
 */
public class EmptyPresentation extends Screen
{
	public String getId()
	{
		return MenuNames.PLAYBACK_MENU;
	}
	
	public void init()
	{
	}
}
