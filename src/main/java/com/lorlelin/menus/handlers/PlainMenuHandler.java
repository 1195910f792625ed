package com.lorlelin.menus.handlers;

import com.lorlelin.menu.extras.PlaybackMenu;

/**
 * Adds nothing to PlaybackMenu and is not registered by MenuRegistry.registerMenus.
 */
public class PlainMenuHandler extends PlaybackMenu {
}


///--- END OF FILE ----
