/*
 * Registers StreamSettingsHandler with DiscManager2 and sets an asset-loading start state that
 * does not advance by itself, with a transition to a gallery state. The VAM disclaimer is set to
 * play after VAM unless the menu language is Japanese.
 */
package com.lorlelin.menu3;

import app.lang.Languages;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;

import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.state.vam.AssetLoader;
import com.lorlelin.state.vam.Gallery;

public class StreamSettingsInitializer {
	public static void init() {
		MenuUtility2.PLAY_VAM_DISCLAIMER_AFTER_VAM = !(MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE);
		
		DiscManager2 appContext = DiscManager2.getInstance();
		appContext.addHandler(new StreamSettingsHandler());
		
		PlaybackState assetLoader = new AssetLoader("ASSET_LOADER");
		assetLoader.setAutoMoveToNextState(false);
		Gallery gallery = new Gallery("GALLERY");
		appContext.addTransition(assetLoader, gallery);
		appContext.setStartState(assetLoader);
		
	}
}
