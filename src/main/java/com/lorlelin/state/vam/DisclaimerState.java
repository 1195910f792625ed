/*
 * Playback state for a disclaimer clip tied to VAM pieces. isValid decides from shared
 * MenuUtility2 flags whether the clip should play, getPlaylist picks a localized disclaimer
 * playlist by name, and getPreferredNextState chooses where playback goes afterwards. The name
 * comes from the subtitle language, disc index, audio language and menu language, and a
 * code-to-name map built in the constructor covers the general case. onEntry sets the static
 * IS_VAM_DISCLAIMER_PLAYED flag, which later isValid calls read.
 */
package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.lang.Languages;
import app.playback.ChapterProvider;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;

import java.util.HashMap;

public class DisclaimerState extends PlaybackSubtitleState {

	public DisclaimerState(String name) {
		super(name);
		// The map must be built here, before any getPlaylist call, because
		// getDisclaimerBasedonSubsLangString reads it and a null map would throw
		// NullPointerException.
		buildLangStrMap();
		requiredTitle = 2;
	}

	protected Playlist getPlaylist() {
		int select;
		// The subtitle language id drives the Spanish and Indian-language choices in
		// getDisclaimerName; the audio and menu languages are read there separately.
		select = Languages.toLanguageId(getCurrentSubtitleLangauge());
		String disclaimerName = getDisclaimerName(select);
		return ChapterMediaStore.getInstance().getPlaylistByName(disclaimerName);
	}

	public boolean isValid() {
		if (MenuUtility2.DISABLE_VAM_DISCLAIMER) return false;
		else {
			// Branch order matters: the two "not yet played" cases are tested before the trailer
			// and moment exclusion, so a trailer that also counts as a GIP, VAM or trivia feature
			// still gets the disclaimer the first time.
			if(!MenuUtility2.IS_VAM_DISCLAIMER_PLAYED && MenuUtility2.PREVIOUS_STATE_IS_FEATURE && "ACOM".equals(DiscManager2.getInstance().getValue("audioSetting"))){
				return true;
			}
			else if(!MenuUtility2.IS_VAM_DISCLAIMER_PLAYED && (MenuUtility.isGipFeature() || MenuUtility.isVamFeature() || MenuUtility.isTriviaFeature()))
			{
				return true;
			}
			else if(MenuUtility.isVamTrailerPiece() || MenuUtility.isVamMomentPlaylist())
			{
				//if this is a trailer for a vam we don't play the disclaimer.
				return false;
			}
			else if(MenuUtility2.IS_VAM_DISCLAIMER_PLAYED || MenuUtility2.PREVIOUS_STATE_IS_FEATURE)
			{
				//if the disclaimer was played previously or the previous state was the feature
				//then we should not play the disclaimer.
				return false;}
			
		}
		
		// Reached when nothing above matched: the disclaimer has not played, the previous state
		// was not the feature, and the piece is neither a listed feature kind nor a trailer or
		// moment.
		return true;
	}

	protected boolean onEntry() {
		// The flag is set on entry rather than on completion, so leaving the clip early still
		// counts as played for later isValid checks.
		MenuUtility2.IS_VAM_DISCLAIMER_PLAYED = true;
		AnalyticsReporter.setDisclaimerPlayed(true);
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		
		return true;
	}
	
	public String getPreferredNextState() {
        // After the feature, the warning states are tried in fixed priority, and the first valid
        // one wins. INTERPOL comes first, then the menu-language warnings, then the
        // subtitle-language warnings.
        if(MenuUtility2.PREVIOUS_STATE_IS_FEATURE)
        {
    		if((DiscManager2.getInstance().getState("INTERPOL")).isValid())
        	{	
        		return "INTERPOL";
        	}
            else if((DiscManager2.getInstance().getState("MENU_LANG_BASED_WARNINGS")).isValid())
            {
        		return "MENU_LANG_BASED_WARNINGS";
            }
            else if((DiscManager2.getInstance().getState("SUBS_LANG_BASED_WARNINGS")).isValid())
            {
        		return "SUBS_LANG_BASED_WARNINGS";
            }
        }
        // Otherwise playback returns to the stored previousState value, which may be null if none
        // was stored.
        return (String)(DiscManager2.getInstance().getValue("previousState"));
	
	}

	protected String getDisclaimerName(int subsLanguageId) {
		String disclaimer = "English Disclaimer";
		int disc = 0;

		disc = ChapterProvider.getInstance().getDiscIndex();
		int audioLanguageId = Languages.toLanguageId(this.getCurrentAudioLangauge());
		
		// Both Spanish variants share one choice keyed on disc: disc 1 gives a LAM disclaimer,
		// with a US variant when IS_US_RELEASING_NOT_LAM is set, and any other disc gives
		// Castilian.
		if ((subsLanguageId == Languages.SPANISH_LATAM) 
				|| (subsLanguageId == Languages.SPANISH_CASTILIAN)) {
			disclaimer = "Spanish CAST Disclaimer";
			if (disc == 1) {
				if ( MenuUtility2.IS_US_RELEASING_NOT_LAM ) 
					disclaimer = "Spanish LAM Disclaimer US";
				else disclaimer = "Spanish LAM Disclaimer";
			} else {
				disclaimer = "Spanish CAST Disclaimer";
			}
		} else {

			// isIndianMode is checked first. The second test picks Hindi only for an
			// Indian-language subtitle on disc 4 while the menu is Hindi.
			if (isIndianMode(disc, audioLanguageId, subsLanguageId)) {
				disclaimer = "Hindi Disclaimer";
			} else if(isIndianLanguage(subsLanguageId) && disc == 4 && MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.HINDI){

				disclaimer = "Hindi Disclaimer";
	        
			}
			else {
				// The general case builds a name from the subtitle map and keeps it only if the
				// store has that playlist. For example, "fra" subtitles give "French Disclaimer",
				// and a disc without that playlist falls back to "English Disclaimer".
				disclaimer = getDisclaimerBasedonSubsLangString();

				Playlist disc3DErrorNoticePlaylist = ChapterMediaStore.getInstance().
				getPlaylistByName(disclaimer);
				if(disc3DErrorNoticePlaylist == null)
				{
					disclaimer = "English Disclaimer";
				}
				else
				{
					disclaimer = disc3DErrorNoticePlaylist.getName();
				}

			}
		}
		
		return disclaimer;
	}

	private String getDisclaimerBasedonSubsLangString() {
		//Build the language disclaimer
		String language = null;
		String currentSubsLanguage = getCurrentSubtitleLangauge();

		// Keys are the three-letter subtitle codes returned by getCurrentSubtitleLangauge; a code
		// missing from the map yields null and so the English name.
		language = (String)(langStrMap.get(currentSubsLanguage));

		if (language != null) return language + " Disclaimer";
		
		return "English Disclaimer";

	}
	
	private void buildLangStrMap() {
		
		// By default, where the determined language does not have a valid disclaimer from above,
		// an English disclaimer is played.
		langStrMap = new HashMap();
		// Each value plus " Disclaimer" must match a playlist name exactly, for example "zho"
		// gives "CHI MAN Disclaimer".
		langStrMap.put("ara","Arabic");
		langStrMap.put("bul","Bulgarian");
		langStrMap.put("zho","CHI MAN");
		langStrMap.put("hrv","Croatian");
		langStrMap.put("ces","Czech");
		langStrMap.put("dan","Danish");
		langStrMap.put("nld","Dutch");
		langStrMap.put("eng","English");
		langStrMap.put("fin","Finnish");
		langStrMap.put("fra","French");
		langStrMap.put("deu","German");
		langStrMap.put("ell","Greek");
		langStrMap.put("heb","Hebrew");
		langStrMap.put("hin","Hindi");
		langStrMap.put("hun","Hungarian");
		langStrMap.put("isl","Icelandic");
		langStrMap.put("ita","Italian");
		langStrMap.put("jpn","Japanese");
		langStrMap.put("kor","Korean");
		langStrMap.put("nor","Norwegian");
		langStrMap.put("pol","Polish");
		langStrMap.put("por","Portuguese");
		langStrMap.put("ron","Romanian");
		langStrMap.put("rus","Russian");
		langStrMap.put("srp","Serbian");
		langStrMap.put("slk","Slovak");
		langStrMap.put("slv","Slovenian");
		langStrMap.put("swe","Swedish");
		langStrMap.put("tha","Thai");
		langStrMap.put("tur","Turkish");
	}


	// Map containing the lang strings used in the Disclaimer State
	HashMap langStrMap;

}
