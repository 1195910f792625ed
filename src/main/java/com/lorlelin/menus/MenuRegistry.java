/*
 * Holds the public id strings for the menu screens. registerMenus registers nine screens with a
 * ScreenManager, each paired with a menu2 object and a handler. After every register call, it sets
 * parent screens. Two of those parents are found by id through
 * ScreenManager.getInstance().getScreen, so the registration calls come first.
 */
package com.lorlelin.menus;

import app.ui.Screen;
import app.ui.ScreenManager;

public abstract class MenuRegistry {
	
	/**
	 * These ids are public static and not final, so any code can reassign them; AudioMenu and
	 * ExtrasMenu read them whenever they are asked for their id.
	 */
	public static String firstTierMenuId = "firstTierMenu";
	public static String subtitleMenuId = "subtitleMenu";
	public static String scenesTimelineId = "scenesTimeline";
	public static String audioMenuId = "audioMenu";
	public static String extrasMenuId = "extrasMenu";
	public static String forcedTrailersMenuId = "forcedTrailersMenu";
	public static String featureSelectionCardId = "featureSelectionCard";
	public static String bdTrackMenuId = "bdTrackMenu";
	public static String slideshowMenuId = "slideshowMenu";
	
	public static void registerMenus(ScreenManager screenManager){
		
		// Register first tier menu
		screenManager.register(
				new com.lorlelin.menus.screens.FirstTierMenu(),
				new com.lorlelin.menu2.MainMenu(),
				new com.lorlelin.menus.handlers.FirstTierMenuHandler()
				);
		
		// Register subtitle menu
		Screen subtitleMenu = new com.lorlelin.featureselect.SubtitleMenu();
		// The subtitle, audio, extras, popup, feature select and disable-skip screens are kept in
		// locals so their parents can be set directly below.
		screenManager.register(
				subtitleMenu,
				new com.lorlelin.menu2.SubtitleMenu(),
				new com.lorlelin.menus.handlers.SubtitleMenuHandler()
				);
		
		// Register scene selection menu
		screenManager.register(
				new com.lorlelin.featureselect.SceneSelectScreen(),
				new com.lorlelin.menu2.SceneSelectMenu(),
				new com.lorlelin.menus.handlers.ScenesTimelineHandler()
				);
		
		// Register audio menu
		Screen audioMenu = new com.lorlelin.featureselect.AudioMenu();
		screenManager.register(
				audioMenu,
				new com.lorlelin.menu2.AudioSubtitleMenu(),
				new com.lorlelin.menus.handlers.AudioMenuHandler()
				);
		
		// Register extras menu
		Screen extrasMenu = new com.lorlelin.featureselect.ExtrasMenu();
		screenManager.register(
				extrasMenu,
				new com.lorlelin.menu2.SpecialFeaturesMenu(),
				new com.lorlelin.menus.handlers.ExtrasMenuHandler()
				);
		
		// Register popup menu
		Screen popupMenu = new com.lorlelin.featureselect.PopupMenuScreen();
		// The popup screen is paired with SceneMenuHandler, and below it gets the screen
		// registered under extrasMenuId as its parent.
		screenManager.register(
				popupMenu,
				new com.lorlelin.menu2.PlayPopupMenu(),
				new com.lorlelin.menus.handlers.SceneMenuHandler()
				);
		
		// Register feature select menu
		Screen featureSelectMenu = new com.lorlelin.featureselect.FeatureSelectMenu();
		screenManager.register(
				featureSelectMenu,
				new com.lorlelin.menu2.FeatureSelectMenu(),
				new com.lorlelin.menus.handlers.FeatureSelectHandler()
				);
		
		// Register consumer choice menu
		Screen disableSkipMenu = new com.lorlelin.featureselect.DisableSkipMenu();
		// The handler here is BdTrackMenuHandler, whose bdt_ OK methods forward to the accept,
		// disable and skip methods.
		screenManager.register(
				disableSkipMenu,
				new com.lorlelin.menu2.ConsumerChoiceMenu(),
				new com.lorlelin.menus.handlers.BdTrackMenuHandler()
				);
		
		// Register slideshow menu
		screenManager.register(
				new com.lorlelin.featureselect.NavigationMenu(),
				new com.lorlelin.menu2.SlideshowMenu(),
				new com.lorlelin.menus.handlers.SlideshowMenuHandler()
				);
		
		// Set parent screens
		Screen firstTierScreen = ScreenManager.getInstance().getScreen(firstTierMenuId);
		// The FirstTierMenu instance went straight into register without a local, so it is fetched
		// back by firstTierMenuId; five of the registered screens get it as their parent.
		subtitleMenu.setParentScreen(firstTierScreen);
		audioMenu.setParentScreen(firstTierScreen);
		extrasMenu.setParentScreen(firstTierScreen);
		popupMenu.setParentScreen(ScreenManager.getInstance().getScreen(extrasMenuId));
		featureSelectMenu.setParentScreen(firstTierScreen);
		disableSkipMenu.setParentScreen(firstTierScreen);
		
		// NavigationMenu was also registered without a local, so it is fetched back by
		// slideshowMenuId.
		Screen slideshowScreen = ScreenManager.getInstance().getScreen(slideshowMenuId);
		slideshowScreen.setParentScreen(slideshowScreen);		
	}
	
}
