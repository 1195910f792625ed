/*
 * Turns audio and subtitle choices into entries in a shared HashMap of playback state, and picks
 * matching streams from stream lists. applySubtitleSetting and applyAudioSetting split
 * underscore-separated setting strings into a stream type, a language, a region and flags. When
 * commentary audio is chosen, applyAudioSetting saves the current subtitle state under "_back"
 * keys and the previous audio under DiscManager2 values; restoreSubtitleState and
 * restoreAudioDefaults read these back and remove them. findSubtitleStream and findAudioStream
 * read the same keys to choose a stream. Many branches change when the current menu language is
 * Japanese.
 */
package com.lorlelin.menu3;

import app.core.AppConfig;
import app.core.stream.AudioStreamInfo;
import app.media.stream.StreamInfo;
import app.core.data.StreamTokenMatcher;
import app.lang.Languages;
import app.playback.ChapterProvider;

import app.disc.PlaylistRegistry;
import app.episode.EpisodeInfo;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.playback.state.Playlist;
import app.playback.state.StreamSettingsBase;

import com.lorlelin.menu.FeatureKeys;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.resume.AnalyticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class StreamSettingsHandler extends StreamSettingsBase {
	/**
	 * The first token is always the language, lower-cased; later tokens are sorted by
	 * StreamTokenMatcher into stream type, subtitle setting or region, and a later match replaces
	 * an earlier one. A setting of "none" turns subtitles off and lets selectSubtitleForAudio pick
	 * the subtitle type. Example: "fra" alone keeps type SDLG and setting NOR, with region "CF"
	 * when the disc region is REGION_A.
	 */
	@Override
	public void applySubtitleSetting(HashMap stateMap ,String setting) {
		stateMap.put("subsSet", "YES");
		// Unless keepPreComOnchange is YES, the saved subtitle type, setting and flag are dropped,
		// so a later restoreSubtitleState has none of them to restore over this explicit choice.
		if(!"YES".equals(stateMap.get("keepPreComOnchange"))){
			clearSubtitleBackup(stateMap);
		}
		// A null setting throws here, so callers must always pass a string.
		if (setting.equals("none")) {
			stateMap.put("subFlag", "false");
			selectSubtitleForAudio(stateMap);
		}else{
			stateMap.put("lastStream", "subtitle");
			// Drops the marker that restoreSubtitleState sets after it restores subtitles
			// following commentary audio.
			stateMap.remove("COMMENTARY_RESTORE");
			StringTokenizer stringTokenizer = new StringTokenizer (setting, "_", false);
			String streamtype = "SDLG";
			String subSetting = "NOR";
			// Throws NoSuchElementException if the setting is empty or holds only underscores.
			String language = stringTokenizer.nextToken().toLowerCase();
			String languageRegion = getRegionCode(language);
			while (stringTokenizer.hasMoreTokens()) {
				String token = stringTokenizer.nextToken();
				if (StreamTokenMatcher.getInstance().isStreamType(token)) {
					streamtype = token;
				} else if (StreamTokenMatcher.getInstance().isSubtitleSetting(token)) {
					subSetting = token;
				}else if(StreamTokenMatcher.getInstance().isLanguageRegion(token)){
					languageRegion=token;
				}
			}
			stateMap.put("subFlag", "true");
			stateMap.put("subSetting", subSetting);
			stateMap.put("subType", streamtype);
			stateMap.put("SREG", languageRegion);
			// The language is stored under the stream type's own key, so the map keeps one
			// language per type, and subType says which of them is active.
			stateMap.put(streamtype, language);
			// A dialogue choice also sets the commentary subtitle language, so a later switch to
			// commentary subtitles starts in the same language.
			if(streamtype.equals("SDLG")){
				stateMap.put("SCOM", language);
			}
		}
	}

	/**
	 * Chooses a subtitle that suits the audio now selected, using the language stored under the
	 * audio type key. The caller has already set subFlag to false.
	 */
	private void selectSubtitleForAudio(HashMap stateMap) {
		stateMap.put("subType", "SDLG");  
		// audioSetting must be in the map; a null value throws further down.
		String audioSettingVal = (String) stateMap.get("audioSetting");
		String audioLang = (String) stateMap.get(audioSettingVal);
		
		// The default playlist is the fallback. It is replaced by the playlist of the current
		// episode's track, or of the current track when the registry is loaded.
		Playlist playlist = ChapterMediaStore.getInstance().getPlaylist(FeatureKeys.DEFAULT_PLAYLIST);
		
		// Use the current episode's playlist when there is one
		EpisodeInfo feat = PlaylistRegistry.getInstance().findTrackByEpisode(AnalyticsReporter.getCurrentEpisode());
		if (feat == null && PlaylistRegistry.getInstance().isLoaded()) {
			feat = PlaylistRegistry.getInstance().getCurrentTrack();
		}
		if (feat != null) {
			String featureName = feat.getName();
			playlist = ChapterMediaStore.getInstance().getPlaylist(featureName);
		}
		
		// subType has already been reset to SDLG, so returning here still leaves dialogue
		// subtitles selected.
		if (playlist == null) {
			// No playlist - no subtitle
			return;
		}
		
		// For commentary audio, each loop pass records the first index of each subtitle setting,
		// the first SCOM stream, and the first SCOM stream whose commentaryType equals the saved
		// COM_TYPE.
		if (audioSettingVal.equals("ACOM")) {
			String pre_com_type = (String) stateMap.get("COM_TYPE");
			int normalSubtitleIndex = -1;
			int sdhSubtitleIndex = -1;
			int textSubtitleIndex = -1;
			int forcedSubtitleIndex = -1;
			int dubbingSubtitleIndex = -1;
			int preferredIndex = -1;
			int normalSubtitleIndexSub = -1;
			StreamInfo[] arr_streamInfo = playlist.getSubtitleStreams();
			if (arr_streamInfo != null && arr_streamInfo.length > 0) {
				for (int x = 0; x < arr_streamInfo.length; x++) {
					if (arr_streamInfo[x].subtitleStreamSetting.equals("NOR") && normalSubtitleIndex == -1) {
						normalSubtitleIndex = x;
					}
					if (arr_streamInfo[x].subtitleStreamSetting.equals("SDH") && sdhSubtitleIndex == -1) {
						sdhSubtitleIndex = x;
					}
					if(arr_streamInfo[x].subtitleStreamSetting.equals("TXT") && textSubtitleIndex == -1){
						textSubtitleIndex = x;
					}
					if(arr_streamInfo[x].subtitleStreamSetting.equals("FOR") && forcedSubtitleIndex == -1){
						forcedSubtitleIndex = x;
					}
					if(arr_streamInfo[x].subtitleStreamSetting.equals("DUB") && dubbingSubtitleIndex == -1){
						dubbingSubtitleIndex = x;
					}
					if(arr_streamInfo[x].streamType.equals("SCOM") ){
						if( normalSubtitleIndexSub == -1 ){
							normalSubtitleIndexSub = x;
						}
						if(  pre_com_type != null && arr_streamInfo[x].commentaryType != null 
							&& arr_streamInfo[x].commentaryType.equals(pre_com_type) && preferredIndex == -1
							){	
							preferredIndex = x;
						}
					}
				}
			}
			
			int indexToUse = -1;
			StreamInfo streamInfo = null;
			
				// The order of preference is: the matching commentary type, any SCOM stream, then
				// NOR, SDH, TXT, FOR and DUB. Example: with streams [NOR, SCOM type X, SCOM type
				// Y] and COM_TYPE Y, index 2 wins; with COM_TYPE null, index 1 wins.
				if(preferredIndex != -1){
					indexToUse = preferredIndex;
				}
				else if(normalSubtitleIndexSub != -1){
					indexToUse = normalSubtitleIndexSub;
				}
				else if (normalSubtitleIndex != -1) {
					indexToUse = normalSubtitleIndex;
				} else if (sdhSubtitleIndex != -1) {
					indexToUse = sdhSubtitleIndex;
				} else if(textSubtitleIndex != -1){
					indexToUse = textSubtitleIndex;
				} else if(forcedSubtitleIndex != -1){
					indexToUse = forcedSubtitleIndex;
				} else if(dubbingSubtitleIndex != -1){
					indexToUse = dubbingSubtitleIndex;
				}
				
			// If no stream matched any of these checks, nothing more is written and subType stays
			// SDLG.
			if (indexToUse != -1) {
				streamInfo = arr_streamInfo[indexToUse];
			}
			
			if(streamInfo != null){
				stateMap.put("subSetting", streamInfo.subtitleStreamSetting);
				stateMap.put("subType", streamInfo.streamType);
				stateMap.put("SREG", streamInfo.streamLanguageRegion);
				stateMap.put(streamInfo.streamType, streamInfo.language);
				if(streamInfo.streamType.equals("SCOM") && streamInfo.commentaryType != null) {
					stateMap.put("SCOM_TYPE", streamInfo.commentaryType);
				} 
			}
		} else if("eng".equals(audioLang)){
			StreamInfo[] arr_streamInfo = playlist.getSubtitleStreams();
			if (arr_streamInfo != null && arr_streamInfo.length > 0) {
				if ("eng".equals( (arr_streamInfo[0]).language) && "SDH".equals(arr_streamInfo[0].subtitleStreamSetting)) {
					stateMap.put("subSetting", "SDH");
				}
			}
		} else if (isSpecialMenuLanguage() && "jpn".equals(audioLang) && hasMatchingSubtitle(playlist, "DUB", "jpn", (String)stateMap.get("SREG"))){
			stateMap.put("lastStream", "subtitle");
		}
	}
	
	/**
	 * Returns true on the first stream, scanning from the end, that matches the language and the
	 * setting and whose region matches. "DM" on either side matches any region. A null playlist or
	 * an empty stream list gives false.
	 */
	public boolean hasMatchingSubtitle(Playlist playlist, String subtitleSetting, String lang, String configRegion) {
		if (playlist != null) {
			StreamInfo[] arr_streamInfo = playlist.getSubtitleStreams();
			if (arr_streamInfo != null && arr_streamInfo.length > 0) {
				for (int x = arr_streamInfo.length-1; x >= 0 ; x--) {
					StreamInfo streamInfo = arr_streamInfo[x];
					
					if (	streamInfo.language.equals(lang) && 
							streamInfo.subtitleStreamSetting.equals(subtitleSetting) && 
							(streamInfo.streamLanguageRegion.equals("DM") || "DM".equals(configRegion) || streamInfo.streamLanguageRegion.equals(configRegion))) {
						
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The match is case-insensitive. "zho" gives "TM" in every region. Four languages get region
	 * codes per disc region, and everything else gives "DM", which the matching code treats as any
	 * region. Example: "por" on a REGION_B disc gives "PP".
	 */
	public String getRegionCode(String language) {
		if ("zho".equalsIgnoreCase(language)) {
			return "TM";
		} else if (ChapterProvider.getInstance().getRegion() == AppConfig.REGION_A) {
			if ("eng".equalsIgnoreCase(language)) {
				return "US";
			} else if ("por".equalsIgnoreCase(language)) {
				return "BP";
			} else if ("spa".equalsIgnoreCase(language)) {
				return "LS";
			} else if ("fra".equalsIgnoreCase(language)) {
				return "CF";
			}
		} else if (ChapterProvider.getInstance().getRegion() == AppConfig.REGION_B || ChapterProvider.getInstance().getRegion() == AppConfig.REGION_C) {
			if ("eng".equalsIgnoreCase(language)) {
				return "UK";
			} else if ("por".equalsIgnoreCase(language)) {
				return "PP";
			} else if ("spa".equalsIgnoreCase(language)) {
				return "CS";
			} else if ("fra".equalsIgnoreCase(language)) {
				return "PF";
			}
		}
		return "DM";
	}
	
	/**
	 * Removes only these three keys; lang_back and lang_reg_back stay in the map.
	 */
	public void clearSubtitleBackup(HashMap stateMap) {
		stateMap.remove("subType_back");
		stateMap.remove("subSetting_back");
		stateMap.remove("subFlag_back");
	}

	/**
	 * The previous audio type and its language are read from DiscManager2 before any new values
	 * are written. This lets a switch to commentary save the earlier choice.
	 */
	@Override
	public void applyAudioSetting(HashMap stateMap, String setting) {
		// overrideMode is never changed in this method, so every check on it passes.
		int overrideMode = 0;
		DiscManager2 appContext = DiscManager2.getInstance();
		String audioNode = (String) appContext.getValue("audioSetting");
		String lang = (String) appContext.getValue(audioNode);
		
		stateMap.put("audioSet", "YES");
		stateMap.put("lastStream", "audio");
		
		String comType = null;
		
		String streamtype = "ADLG";
		String languageRegion = "";
		String encodingType = "AC3";
		StringTokenizer stringTokenizer = new StringTokenizer (setting, "_", false);
		String language = stringTokenizer.nextToken().toLowerCase();
		languageRegion = getRegionCode(language);
		while (stringTokenizer.hasMoreTokens()) {
			String token = stringTokenizer.nextToken();
			if(StreamTokenMatcher.getInstance().isStreamType(token)) {
				streamtype = token;
			} else if (StreamTokenMatcher.getInstance().isEncodingType(token)) {
				encodingType = token;
			} else if(StreamTokenMatcher.getInstance().isLanguageRegion(token)){
				languageRegion=token;
			} else if(StreamTokenMatcher.getInstance().isCommentaryType(token)){
				comType = token;
			}
		}
		stateMap.put("audioSetting", streamtype);
		// COM_TYPE is written even when it is null, so a setting with no commentary token clears
		// the earlier commentary type.
		stateMap.put("COM_TYPE", comType);
		stateMap.put(streamtype, language);
				
		if(audioNode.equals("ACOM") && !streamtype.equals("ACOM") && ((String)DiscManager2.getInstance().getValue("subType")).equals("SCOM") && isSpecialMenuLanguage()){
			
		}
		
		// With a non-Japanese menu, commentary subtitles are turned off when the new audio is
		// neither English nor commentary, unless saveComm is YES. The dialogue, commentary and
		// STRI subtitle languages then follow the audio language. subType must be in the map here.
		if(!isSpecialMenuLanguage() && !language.equals("eng") && stateMap.get("subType").equals("SCOM") && !streamtype.equals("ACOM")
				&& !("YES".equals(stateMap.get("saveComm")))
				&& overrideMode == 0 ){
			stateMap.put("subFlag", "false");
			stateMap.put("SDLG", language);
			stateMap.put("SCOM", language);
			stateMap.put("STRI", language);
		}
		
		// A non-commentary choice copies its language and region into both the ACOM and ADLG
		// entries, so a later switch to commentary starts in the same language.
		if(!streamtype.equals("ACOM")){
			stateMap.put("ACOM", language);
			stateMap.put("ACOM_AREG", languageRegion);
			stateMap.put("ADLG", language);
			stateMap.put("ADLG_AREG", languageRegion);
			// Update the language overrides only when both are set
			if(MenuUtility.triviaLangOverride != null && MenuUtility.vamLangOverride != null)
			{
				MenuUtility.triviaLangOverride = streamtype;
				MenuUtility.vamLangOverride = language;
			}
			// remember the selected audio for restoring after commentary
			if(isSpecialMenuLanguage() && "ACOM".equals(audioNode)){
				// restoreAudioDefaults reads these two values to bring this audio back after
				// commentary.
				DiscManager2.getInstance().setValue("audioSetting_back", streamtype);
				DiscManager2.getInstance().setValue("lang_aud_back", language);
			}
		}
		
		// back-up values
		String originalSubType = (String) stateMap.get("subType");
		// These are read before restoreSubtitleState removes them from the map, because the
		// keepPreComOnchange branch below still needs them.
		String subType_back = (String) stateMap.get("subType_back");
		String sub_setting_back = (String) stateMap.get("subSetting_back");
		String sub_lang_back = (String) stateMap.get("lang_back");
		String sub_lang_reg_back = (String) stateMap.get("lang_reg_back");
		
		// This is true when commentary subtitles are active under a non-Japanese menu. It is
		// passed as the alternate-audio case to restoreSubtitleState.
		boolean jpnDiscSubs = ((String)stateMap.get("subType")).equals("SCOM") && !isSpecialMenuLanguage();
		
		if(overrideMode == 0){
			restoreSubtitleState(jpnDiscSubs, stateMap);
		}

		// The previous audio is saved only if it was not commentary already, so choosing
		// commentary twice keeps the earlier non-commentary choice. MAIN_FEATURE must exist, or
		// the checks below throw.
		if(streamtype.equals("ACOM")){
			PlaybackState featurePlaylist =appContext.getState("MAIN_FEATURE");
			String subType = (String) stateMap.get("subType");
			String subFlag = (String) stateMap.get("subFlag");
			String subtitleLanguage = DiscManager2.getInstance().getSubtitleLanguage();
			String subtitleLanguageRegion = (String)stateMap.get("SREG");
			
			if (!"ACOM".equals(audioNode)) {
				DiscManager2.getInstance().setValue("audioSetting_back", audioNode);
				DiscManager2.getInstance().setValue("lang_aud_back", lang);
			}

			// Three checks run in order: Japanese commentary subtitles with region DM under a
			// Japanese menu; commentary subtitles in the previous audio language when that is not
			// English; and, when subtitles are on, commentary subtitles in the current subtitle
			// language. Only the first two turn subtitles on.
			if(isSpecialMenuLanguage() && featurePlaylist.hasSubtitleStream("SCOM", "jpn", "DM")){ // for special region
				stateMap.put("subType", "SCOM");
				stateMap.put("SCOM", "jpn");
				stateMap.put("subFlag", "true");
			} else if(!lang.equals("eng") && featurePlaylist.hasSubtitleStream("SCOM", lang, subtitleLanguageRegion, true, comType)){
				stateMap.put("subType", "SCOM");
				stateMap.put("SCOM", lang);
				stateMap.put("subFlag", "true");
			} else if(appContext.getSubtitleFlag() && featurePlaylist.hasSubtitleStream("SCOM", subtitleLanguage, subtitleLanguageRegion, false, comType)){  //check subtitle flag
				stateMap.put("subType", "SCOM");
				stateMap.put("SCOM", subtitleLanguage);
			}
						
			// subType was captured before the writes above, so the backups hold the subtitle state
			// from before commentary. They are skipped when that state was already commentary.
			if(!subType.equals("SCOM")){
				stateMap.put("subType_back", subType);
				stateMap.put("subFlag_back", subFlag);
				stateMap.put("lang_back", subtitleLanguage);
				stateMap.put("lang_reg_back", subtitleLanguageRegion);
				stateMap.put("subSetting_back", (String)stateMap.get("subSetting"));
			}
		} else if(!shouldSkipSubtitle(stateMap) && overrideMode == 0){
			// With keepPreComOnchange set, the saved language, region and setting go back under
			// the saved type. Only the local copies still hold them, because restoreSubtitleState
			// has removed the keys.
			if(originalSubType.equals("SCOM") && "YES".equals(stateMap.get("keepPreComOnchange")) && subType_back != null && sub_lang_back != null && sub_lang_reg_back != null 
					&& sub_setting_back != null){ 
				stateMap.put(subType_back, sub_lang_back);
				stateMap.put("SREG", sub_lang_reg_back);
				stateMap.put("subSetting", sub_setting_back);
			}
			// Leaving commentary subtitles falls back to dialogue subtitles in DiscManager2's
			// subtitle language.
			if("SCOM".equals(originalSubType)){
				String defaultLang = DiscManager2.getInstance().getSubtitleLanguage();
				stateMap.put("subType", "SDLG");
				stateMap.put("SDLG", defaultLang);
			}
		}
		
		// This runs after every other branch, so described audio with this option always ends with
		// subtitles off.
		if ( "YES".equals( stateMap.get( "turnOffSubsWithDESAudio" ) )
			&& "ADES".equals( streamtype ) ) {
			stateMap.put( "subFlag", "false" ); //turns off the subs
		}
		
		// findAudioStream reads these back through getAudioRegion and getAudioEncoding.
		appContext.setAudioRegion(languageRegion);
		appContext.setAudioEncoding(encodingType);
	}
	
	/**
	 * All five backup keys are removed at the start, so each backup is used at most once whatever
	 * path follows. In the alternate-audio case, a Japanese menu forces Japanese NOR dialogue
	 * subtitles on unless DISABLE_COM_BYPASS_JPN_LOGIC is YES. Otherwise the method returns early
	 * when shouldSkipSubtitle says so.
	 */
	protected void restoreSubtitleState(boolean isAlternateAudio ,HashMap stateMap){
		String subType = (String) stateMap.remove("subType_back");
		String subSetting = (String) stateMap.remove("subSetting_back");
		String subFlag = (String) stateMap.remove("subFlag_back");
		String lang = (String) stateMap.remove("lang_back");
		String langReg = (String) stateMap.remove("lang_reg_back");
		String disableSkChineseFlag = (String) stateMap.get("DISABLE_COM_BYPASS_JPN_LOGIC");
		boolean disableSkLauguageLogic = (disableSkChineseFlag != null) ? disableSkChineseFlag.equals("YES") :false;
		
		if(isAlternateAudio){
			if(isSpecialMenuLanguage() && !disableSkLauguageLogic){ // for the special menu language the default disc subtitle is jpn
				lang = "jpn";
				stateMap.put("SDLG", lang);
				subType = "SDLG";
				langReg = DiscManager2.getInstance().getRegionCode(lang);
				stateMap.put("SREG", langReg);
				subFlag = "true";
				stateMap.put("subFlag", subFlag);
				subSetting = "NOR";
				stateMap.put("subSetting", subSetting);
			}
		} else if(shouldSkipSubtitle(stateMap)){
			return;
		}
		
		String audioSettingVal = DiscManager2.getInstance().getAudioSetting();
		String audioLang = (String) stateMap.get(audioSettingVal);
		// When the backup is incomplete, subtitles are turned off and chosen again for the audio.
		// The Japanese-menu override sets all three values, so it never reaches this branch.
		if(isAlternateAudio && !audioSettingVal.equals("ACOM") && (subType == null || subSetting == null || subFlag == null) ) {
			stateMap.put("subFlag", "false");
			selectSubtitleForAudio(stateMap);
		} else {
			if (subType != null) {
				stateMap.put("subType", subType);
				if (isAlternateAudio) {
					stateMap.put("lastStream", "subtitle");
					stateMap.put("COMMENTARY_RESTORE", "YES");
					
					// subtitle languages are updated only if keepPreComOnchange is enabled.
					if("YES".equals(stateMap.get("keepPreComOnchange")) && lang != null && langReg != null){
						stateMap.put(subType, lang);
						stateMap.put("SREG", langReg);
					}
				}
			}
			if (subSetting != null && isAlternateAudio) {
				stateMap.put("subSetting", subSetting);
			}
			
			// With English dialogue audio or saveComm YES: if the main feature is showing
			// commentary subtitles, only English dialogue audio restores the flag and setting;
			// otherwise the flag is restored only in the alternate-audio case. In any other
			// alternate-audio case, the flag is restored when keepPreComOnchange is YES and
			// needsCommentaryRestore is false, and otherwise turned off.
			if (subFlag != null) {
				if ((("ADLG".equals(audioSettingVal) && "eng".equals(audioLang)) 
					|| "YES".equals(stateMap.get("saveComm")))) {
					PlaybackState featurePlaylist = DiscManager2.getInstance().getState("MAIN_FEATURE");
					if (featurePlaylist != null
						&& featurePlaylist.getCurrentSubtitleObject() != null
						&& "SCOM".equals(featurePlaylist.getCurrentSubtitleObject().streamType)) {
						if ("ADLG".equals(audioSettingVal) && "eng".equals(audioLang)) {
							// Set subtitle flag and setting only for English audio
							stateMap.put("subFlag", subFlag);
							stateMap.put("subSetting", subSetting);
						}
					} else {
						if (isAlternateAudio) {
							stateMap.put("subFlag", subFlag);
						}
					}
				} else {
					if (isAlternateAudio) {
						if("YES".equals(stateMap.get("keepPreComOnchange"))){
							if(!needsCommentaryRestore(stateMap)){	
								stateMap.put("subFlag", subFlag);
							}
						}else{
							stateMap.put("subFlag", "false");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns true only when subtitles are off, the audio is ACOM, and COM_TYPE is set and differs
	 * from SCOM_TYPE; a missing SCOM_TYPE counts as different. Example: subFlag "false", ACOM,
	 * COM_TYPE "A", no SCOM_TYPE gives true. subFlag must be in the map.
	 */
	private boolean needsCommentaryRestore(HashMap stateMap) {
		boolean restoreStream = false;
		String subFlagBackVal = (String) stateMap.get("subFlag");
		boolean subFlagVal = subFlagBackVal.equals("true");
		String audioSettingVal = (String) stateMap.get("audioSetting");
		String preAudioType = (String) stateMap.get("COM_TYPE");
		String subtitleComType = (String) stateMap.get("SCOM_TYPE");
		
		if (!subFlagVal && audioSettingVal.equals("ACOM") && preAudioType != null && !preAudioType.equals(subtitleComType)) {
			restoreStream = true;
		}
		return restoreStream;
	}
	
	
	public void restoreAudioDefaults(HashMap stateMap){
	
		// The flag is removed on every call, so it affects only this one restore. YES leaves the
		// audio alone and runs only the subtitle logic.
		String subOnly = (String) stateMap.remove("DISABLE_COM_SUB_ONLY");
		boolean disableRestoreAudioType = (subOnly != null) ? subOnly.equals("YES") :false;
		
		if(!disableRestoreAudioType){
			String audioSettingBack = (String) stateMap.remove("audioSetting_back");
			String audioSettingBackNode = audioSettingBack;
			// With no saved type, the audio type falls back to ADLG. The saved language is applied
			// only when both the type and the language were saved.
			if(audioSettingBackNode == null){
				audioSettingBackNode = "ADLG";
			}
			DiscManager2.getInstance().setValue("audioSetting", audioSettingBackNode);
			
			
			String preAudioLang = (String) stateMap.remove("lang_aud_back");
			if(audioSettingBack != null && preAudioLang != null){
				DiscManager2.getInstance().setValue(audioSettingBackNode, preAudioLang);
			}
		}
			
		String disableSkChineseFlag = (String) stateMap.get("DISABLE_COM_BYPASS_JPN_LOGIC");
		boolean disableSkLauguageLogic = (disableSkChineseFlag != null) ? disableSkChineseFlag.equals("YES") :false;
	
		// for special country language
		if(isSpecialMenuLanguage() && !disableSkLauguageLogic && !disableRestoreAudioType){
			if(MenuUtility2.JPN_CHILD_DISC){

				String preferred_audio_type = "ADLG";
				String preferred_audio_lang = "jpn";
				DiscManager2.getInstance().setValue("audioSetting",  preferred_audio_type);
				stateMap.put("ADLG", preferred_audio_lang);
				String defaultAudioLangRegion = DiscManager2.getInstance().getRegionCode(preferred_audio_lang);
				
				DiscManager2.getInstance().setStreamRegion( "ADLG", defaultAudioLangRegion );
				DiscManager2.getInstance().setStreamRegion( "ACOM", defaultAudioLangRegion );
				DiscManager2.getInstance().setStreamRegion( "ATRI", defaultAudioLangRegion );
				DiscManager2.getInstance().setStreamRegion( "ADES", defaultAudioLangRegion );
				
				stateMap.put("subType", "SDLG");
				stateMap.put("subSetting", "DUB");
				stateMap.put("SDLG", "jpn" );
				stateMap.put("subFlag", "true");
				
			} else {
				String preferred_audio_type = "ADLG";
				String preferred_audio_lang = "eng";
				DiscManager2.getInstance().setValue("audioSetting",  preferred_audio_type);
				stateMap.put("ADLG", preferred_audio_lang);
				String defaultAudioLangRegion = DiscManager2.getInstance().getRegionCode(preferred_audio_lang);
				
				DiscManager2.getInstance().setStreamRegion( "ADLG", defaultAudioLangRegion );
				DiscManager2.getInstance().setStreamRegion( "ACOM", defaultAudioLangRegion );
				DiscManager2.getInstance().setStreamRegion( "ATRI", defaultAudioLangRegion );
				DiscManager2.getInstance().setStreamRegion( "ADES", defaultAudioLangRegion );
				
				stateMap.put("subType", "SDLG");
				stateMap.put("subSetting", "NOR");
				stateMap.put("SDLG", "jpn" );
				stateMap.put("subFlag", "true");
			}
			clearSubtitleBackup(stateMap);
		} else {
			// Otherwise, active commentary subtitles count as the alternate-audio case for the
			// restore. subType must be in the map.
			String subType = (String)stateMap.get("subType");
			boolean isAlternateAudio = subType.equals("SCOM");
			restoreSubtitleState(isAlternateAudio, stateMap);
		}
		
		if(!disableRestoreAudioType){
			// Syncs the commentary audio entries with DiscManager2's current audio language and
			// region.
			stateMap.put("ACOM", DiscManager2.getInstance().getAudioLanguage());
			stateMap.put("ACOM_AREG", DiscManager2.getInstance().getAudioRegion());
		}
		
		// Removed at the end, so the bypass flag applies to a single restore only.
		stateMap.remove("DISABLE_COM_BYPASS_JPN_LOGIC");
	}
	
	
	/**
	 * Candidates are looked for only when subtitles are on or alternate audio is used. A candidate
	 * must match the active type, its stored language, and the setting; a NOR setting also accepts
	 * TXT streams. The first candidate, in list order, whose region matches SREG is returned, with
	 * "DM" matching anything. Otherwise the first stream named "none" is returned, or null if
	 * there is none. Elements that are not StreamInfo are ignored.
	 */
	@Override
	public StreamInfo findSubtitleStream(ArrayList streams,boolean isAlternateAudio, HashMap stateMap) {
		String subSetting = (String) stateMap.get("subSetting");
		String subtitleType = (String) stateMap.get("subType");
		String language = (String) stateMap.get(subtitleType);
		StreamInfo ret = null;
		Iterator iterator = streams.iterator();
		
		if(DiscManager2.getInstance().getSubtitleFlag() || isAlternateAudio){
			LinkedList<StreamInfo> possibleStreams = new LinkedList<StreamInfo>();
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				if (obj instanceof StreamInfo) {
					StreamInfo streamInfo = (StreamInfo) obj;
					if (streamInfo.language.equals(language) && streamInfo.streamType.equals(subtitleType) &&
							(streamInfo.subtitleStreamSetting.equals(subSetting) ||
							("NOR".equals(subSetting) && "TXT".equals(streamInfo.subtitleStreamSetting)))
					) {
						possibleStreams.add(streamInfo);
					}
				}
			}
			if (possibleStreams.size() > 0) {
				Iterator i = possibleStreams.iterator();
				// SREG must be in the map whenever there are candidates, or the comparison throws.
				String savedRegion= (String)stateMap.get("SREG");
				while (i.hasNext()) {
					StreamInfo stream = (StreamInfo) i.next();
					if (savedRegion.equals(stream.streamLanguageRegion) || "DM".equals(stream.streamLanguageRegion) || "DM".equals(savedRegion)) {
						ret = stream;
						break;
					}
				}
			}
		}
		
		if(ret == null){
			Iterator i = streams.iterator();
			while (i.hasNext()) {
				Object obj = i.next();
				if (obj instanceof StreamInfo) {
					StreamInfo stream = (StreamInfo) obj;
					if (stream.name.equals("none")) {
						ret = stream;
						break;
					}
				}
			} 
		}
		return ret;
	}

	@Override
	public AudioStreamInfo findAudioStream(ArrayList streams, HashMap paramMap) {
		String audioSettingVal = DiscManager2.getInstance().getAudioSetting();
		String language = (String) paramMap.get(audioSettingVal);
		String encodingType = DiscManager2.getInstance().getAudioEncoding();
		String regionCode = DiscManager2.getInstance().getAudioRegion();
		String pre_audio_commentary_type = DiscManager2.getInstance().getCommentaryType();
		
		Iterator iterator = streams.iterator();
		int preferredScore = -1;
        int preferredIndex = 0;
        AudioStreamInfo outputInfo = null;
        
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof AudioStreamInfo) {
                AudioStreamInfo streamInfo = (AudioStreamInfo) obj;
                
				int score = 0;
				if (streamInfo.language.equals(language)) { score += 6;	}
				if (streamInfo.streamType.equals(audioSettingVal)) { score += 4; }
				if ("DM".equals(streamInfo.streamLanguageRegion) || streamInfo.streamLanguageRegion.equals(regionCode)
						|| "DM".equals(regionCode)) {
					score += 3;
				}
				if (streamInfo.audioCodecType.equals(encodingType)) { score++; }
				if(streamInfo.commentaryType == null || pre_audio_commentary_type == null || streamInfo.commentaryType.equals(pre_audio_commentary_type)){ score++; }
				if (score > preferredScore) {
					preferredScore = score;
                    outputInfo = streamInfo;
					if (preferredScore == 15) break;
				}
            }
		}
		
		// The 13 threshold needs language, type and region all to match, since missing any one
		// caps the score at 9, 11 or 12. Example: a region mismatch with everything else matching
		// scores 12 and gives null.
		if (preferredScore >= 13) {
			return outputInfo;
		} else {
			return null;
		}
	}
	
	/**
	 * Check current Menu Language
	 */
	private boolean isSpecialMenuLanguage(){
		// Compares the constants by reference.
		if(Languages.JAPANESE == MenuUtility2.CURRENT_MENU_LANGUAGE){
			return true;
		}
		return false;
	}
	
	/**
	 * True under a Japanese menu when commentary subtitles are active and the audio is neither
	 * commentary nor Japanese. In that case callers leave the subtitle state as it is. subType and
	 * the current audio language must be in the map.
	 */
	private boolean shouldSkipSubtitle(HashMap stateMap) {
		String subType = ((String) stateMap.get("subType"));
		String currentAudioType = DiscManager2.getInstance().getAudioSetting();
		String currentAudioLang = (String) stateMap.get(currentAudioType);
		
		return (isSpecialMenuLanguage()
				&& subType.equals("SCOM")
				&& !currentAudioType.equals("ACOM")
				&& !currentAudioLang.equals("jpn"));
	}
}
