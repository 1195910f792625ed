package com.lorlelin.chapters;

import com.lorlelin.gallery.PlaybackMenuControllerBase;

/**
 * This is the base sub menu. It is the basic menu that is used by all sub
 * menus that are at the 2nd tier level (or lower levels)  
 */
public abstract class AbstractSubMenu extends PlaybackMenuControllerBase {

}
