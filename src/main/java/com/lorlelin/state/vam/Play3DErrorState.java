/*
 * Playback state for a 3D error notice that isValid allows only when CAN_PLAY_3D is false.
 * getPlaylist starts from the English notice and swaps in a localized one named from the audio
 * language code, the menu language and the disc index, keeping English when the localized name is
 * not in the store. On entry it also opens the 3D warning menu screen.
 */
package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.lang.Languages;
import app.playback.ChapterProvider;
import app.playback.state.ChapterMediaStore;
import app.playback.state.Playlist;
import app.ui.ScreenManager;
import app.core.Logger;

public class Play3DErrorState extends PlaybackSubtitleState {

	public Play3DErrorState(String name) {
        super(name);
    }

	protected Playlist getPlaylist() {
		String  eng3DErrorPlaylistName = "eng Error 3D";
		
		Playlist playlist = ChapterMediaStore.getInstance().getPlaylistByName(eng3DErrorPlaylistName); 
		int discId = ChapterProvider.getInstance().getDiscIndex();
		int menuLangId = MenuUtility2.CURRENT_MENU_LANGUAGE;
		String audioCode = ChapterProvider.getInstance().getLanguageCode();
		int audioLangId = ChapterProvider.getInstance().getCurrentAudioLanguageId(true);

		// Names follow "<audio code> Error 3D". Dutch replaces it for English audio off disc 1
		// when the feature has Dutch, and a Hindi menu forces English.
		String pName = audioCode + " Error 3D";  
		if (audioLangId==Languages.ENGLISH && ChapterProvider.getInstance().getDiscIndex() != 1 && MenuUtility2.HAS_DUTCH_IN_FEATURE)
			pName = "nld Error 3D";
		else if (menuLangId == Languages.HINDI)
			pName = "eng Error 3D";
		// Spanish and Portuguese need a regional prefix chosen by menu language and disc. For
		// example, "spa" audio with a Castilian menu on disc 2 gives "CSP spa Error 3D", and on
		// disc 1 it gives "LAS spa Error 3D".
		if ((menuLangId == Languages.SPANISH_LATAM || menuLangId == Languages.SPANISH_CASTILIAN) && pName.equals("spa Error 3D"))
				pName = (discId == 1) ? ("LAS " + pName) : "CSP"	+ " " + pName;
		else if (menuLangId == Languages.PORTUGUESE && pName.equals("por Error 3D"))
			pName = (discId == 1) ? ("BPR " + pName) : "POR"	+ " " + pName;
		// Names still unprefixed here, such as Spanish audio under an English menu, default to the
		// LAS and BPR variants.
		if (pName.equals("spa Error 3D")){
			pName = "LAS " + pName;	
		} 
		if (pName.equals("por Error 3D")){
			pName = "BPR " + pName;
		}
		
		// A missing localized playlist leaves the English one from the first lookup in place.
		Playlist localized = ChapterMediaStore.getInstance().getPlaylistByName( pName );
		if (localized != null)
			playlist = localized;
		return playlist; 
    }

	public boolean isValid() {
		Logger.log("Checking 3D...",50);
		return !MenuUtility2.CAN_PLAY_3D;
	}
	public boolean onEntry() {
		ScreenManager.getInstance().openScreenByName(MenuNames.THREE_D_WARNING_MENU, null);
		return true;
		
	}
}
