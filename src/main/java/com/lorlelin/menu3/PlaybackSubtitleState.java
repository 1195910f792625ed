/*
 * Chooses and applies the subtitle stream for a playback state, and helps choose its audio stream,
 * with extra rules for VAM playlists, commentary audio and Japanese menus. Preferences come from a
 * string-keyed state map and from DiscManager2 values. The playlist's streams are narrowed by
 * type, language, forced-only status, region and setting, with fallbacks to SDLG streams and to a
 * default stream. The result lands in the inherited 1-based subtitleSet and in subtitleFlagSet,
 * which setSubtitle pushes to MediaClock. setVAMSubtitles snapshots subtitle values into static
 * fields through captureOldSubs before changing them, and vamExitPatching or resetVamOldSubs
 * writes them back and clears them, so these calls pair up around a VAM.
 */
package com.lorlelin.menu3;

import app.core.AppConfig;
import app.core.Logger;
import app.core.stream.AudioStreamInfo;
import app.media.stream.Stream;
import app.media.stream.StreamInfo;
import app.lang.Languages;
import app.playback.ChapterProvider;
import app.playback.MediaClock;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.playback.state.Playlist;

import com.lorlelin.menu.FeatureKeys;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.state.vam.FeatureMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PlaybackSubtitleState extends PlaybackState
{
    /**
     * State map key that setSubtitle removes whenever its best-fit pass turns subtitles on, so no
     * entry under this key survives that change.
     */
    public final static String SP_COM_RESTORE = "COMMENTARY_RESTORE";
    public final static String DISABLE_COM_SUB_ONLY = "DISABLE_COM_SUB_ONLY";
    /**
     * DiscManager2 key that setVAMSubtitles sets to YES before applyDefaultCommentaryState, for a
     * VAM moment playlist with commentary audio; nothing in this class reads it back.
     */
    public final static String DISABLE_COM_BYPASS_JPN_LOGIC = "DISABLE_COM_BYPASS_JPN_LOGIC";
    public final static String BDTRACK_CARD_FROM_MENU = "BDTRACK_CARD_FROM_MENU";
    /**
     * When true, the boolean overload of getSubtitleStreamObject falls back from SCOM to SDLG
     * streams if the playlist has no SCOM stream and subtitles are on. It is static, so changing
     * it affects every instance.
     */
    protected static boolean ADD_SUBLIST_BY_LANG = false;
    /**
     * Used only in the subtitles-on branch of getSubtitleStreamObject when no stream has the
     * needed language. When true, a test on the live subFlag runs ahead of the subFlag_back test.
     * Both tests lead to the same actions, and if neither passes, subtitles turn off.
     */
    protected static boolean REMOVE_BACK_FLAG_CHECK = true;
	
    /**
     * Snapshot of DiscManager2 subtitle values taken by captureOldSubs and shared by all instances
     * because the fields are static. The restore methods write back only the non-null values and
     * then set the fields to null, so a second restore without a new capture writes nothing.
     */
    static protected String oldSubs = null;
    static protected String oldSCOM = null;
    /**
     * Captured subFlag, set only on Japanese menus outside VAM moment playlists. resetVamOldSubs
     * writes it back on every call and then resets it to false, so a reset without a capture turns
     * subtitles off.
     */
    static protected boolean oldFlag = false;
    static protected String oldSubsSettings = null;
    static protected String oldSubsType = null;

    /**
     * True when the current audio type was ACOM when setVAMSubtitles ran. vamExitPatching reads it
     * to restart main feature commentary and then clears it.
     */
    protected boolean featureCommentaryEnabled = false;
    /**
     * True when subType was SCOM when setVAMSubtitles ran; only setVAMSubtitles uses it, to decide
     * whether commentary subtitles must be disabled.
     */
    protected boolean featureCommentarySubtitleEnabled = false;
    
    public PlaybackSubtitleState(String name)
    {
        super(name);
    }
    
    public boolean isValid()
    {
        return true;
    }

    protected boolean onEntry()
    {
        //Reset the position so we start from the beginning
        MenuUtility.setLastPlaybackTime(0);
        return true;
    }
    
    /**
     * Returns null here, and subclasses provide the real playlist. With null, the methods that
     * test for it return their defaults: stream 1, a null stream, or false. The counting helpers
     * and checkIfCatalanSubsExist dereference the playlist directly and need a non-null one.
     */
    protected Playlist getPlaylist()
    {
        return null;
    }
    
    /**
     * Looks up a playlist named by plain concatenation, e.g. "PA" and "x" give "PAx".
     * buildPlayAllMap calls this only while searching for the first suffix, so overriding it does
     * not change the later probes for consecutive indices.
     */
    protected Playlist getPlaylistWithSuffix(String prefix, String suffix)
    {
        return MenuUtility.findPlaylist(prefix + suffix);
    }
    
    //Given a prefix and suffix, build the callbackmap key and store the table in the given map object.  The map is cleared before adding any new keys
    protected void buildPlayAllMap(HashMap map, String prefix, List suffix, int baseIndex)
    {
        map.clear();
        // Example: prefix "P", baseIndex 1, suffix list ["", "x"]. The first name that exists
        // among "P1" and "P1x" fixes the suffix, say "P1x". Keys 1, 2 and so on then map to "P1x",
        // "P2x" and so on, until findPlaylist returns null for the next index.
        int index = baseIndex;
        //loop through all possible combinations of the suffixList.
        //If the combination list matches a playlist, store the key.
        Playlist lastList = null;
        String lastSuffixString = "";

        // Suffixes are tried in the order getAllOrderedStringCombos gives: the empty suffix first,
        // then combinations of growing size, so the one joined from the fewest members wins. If
        // none matches at baseIndex, lastList stays null and the map stays empty.
        List sortedSuffix = getAllOrderedStringCombos(suffix);        
        Iterator it = sortedSuffix.iterator();
        while(it.hasNext())
        {
            lastSuffixString = (String) it.next();
            lastList = getPlaylistWithSuffix(prefix + index, lastSuffixString);
            if(lastList != null)
                break;
        }
                
        // Indices must be consecutive: the first missing playlist ends the run. A gap at index 3
        // leaves index 4 and later out even if those playlists exist.
        while(lastList !=null)
        {
            map.put(new Integer(index), prefix+index+lastSuffixString);
            Logger.log("Playlist found: "+map.get(new Integer(index)), 50);
            // The pre-increment happens before concatenation, so this probes the next index with
            // the suffix found at baseIndex.
            lastList = MenuUtility.findPlaylist(prefix+ ++index +lastSuffixString);
        }
    }
    
    //Generate all possible combination strings for the given set
    private List getAllOrderedStringCombos(List set)
    {
        // Example for ["", "a", "b"]: the empty entry goes first, then the size-1 combos "a" and
        // "b", then the size-2 combo "ab", giving ["", "a", "b", "ab"]. Members keep their list
        // order inside each string, so "ba" is never produced.
        List returnList = new LinkedList();
        List combinations = new LinkedList();
        
        //if an empty entry exists, add it to the front of the list
        if(set.contains(""))
        {
            // The removal acts on the caller's own list, which holds one fewer "" afterwards.
            set.remove("");
            returnList.add("");
        }
        
        // Sizes run from 1 up to the member count, so results are grouped by size in ascending
        // order; n members give 2^n - 1 strings after the optional empty one.
        for (int k = 1; k <= set.size(); k++)
        {
            combinations.addAll(getCombos(set, k));
        }
        for(int i=0; i<combinations.size(); i++)
        {
            List combo = (List) combinations.get(i);
            StringBuffer buf = new StringBuffer();
            for(int j=0; j<combo.size(); j++)
            {
                buf.append(combo.get(j));
            }
            returnList.add(buf.toString());
        }
        return returnList;
    }
    
    //Generate all combinations in the set of length size
    private List getCombos(List set, int size)
    {
        //end of the recursion
        if (size == 0)
        {
            // Size 0 yields one empty combination, which the caller extends with its head; this is
            // what lets a size-1 request produce single-member lists.
            List emptyList = new LinkedList();
            emptyList.add(new LinkedList());
            return emptyList;
        }
        
        // An empty set cannot fill a non-zero size, so it contributes no combinations.
        if (set.isEmpty())
        {
            return new LinkedList();
        }

        List returnList = new LinkedList();
        // Each call splits off the first member. Combinations containing it come from the size-1
        // combos of the rest with head prepended, and those without it from the full-size combos
        // of the rest. Example: getCombos([a,b],1) gives [a] from head a, then [b] from
        // getCombos([b],1), so the result is [[a],[b]].
        String head = (String)set.iterator().next();
        
        // Make a "deep copy" (Actually a new LinkedList with the same members)
        List tail = new LinkedList(set);
        // Remove head from the deep copy;  this effectively shrinks the set
        tail.remove(head);
        List newLis = getCombos(tail, size-1);  // Here is the recursive call
        for (int i = 0; i < newLis.size(); i++)
        {
            List oldList = (List)newLis.get(i);
            // Add head as the 0th element to the new list
            List newList = new LinkedList(oldList); 
            newList.add(0, head);
            returnList.add(newList);
        }
        returnList.addAll(getCombos(tail, size));
        return returnList;
    }
    
    /**
     * Reports the inherited isAllowingStateOverride. setVAMCommentary sets it to true for VAMs in
     * its commentary list and to false otherwise.
     */
    public boolean allowsStateOverride()
    {
    	return isAllowingStateOverride;
    }
     
    /**
     * Prepares subtitle state at the start of a VAM playlist, and the order matters. Commentary
     * flags are read first and the VAM moment commentary defaults are applied. captureOldSubs then
     * snapshots the values so exit code can restore them. Only after that may the Japanese,
     * commentary and dub rules change subType, SDLG and subFlag.
     */
    protected void setVAMSubtitles(int i)
    {
        // Both reads call equals on the returned value, so DiscManager2 must already hold an audio
        // type and a subType string here.
        featureCommentaryEnabled = DiscManager2.getInstance().getCurrentAudioType().equals("ACOM");
        featureCommentarySubtitleEnabled = ((String)DiscManager2.getInstance().getValue("subType")).equals("SCOM");
        
        // Bypass the Japanese exception logic for Vam Moment playlists with commentary
        if(MenuUtility.isVamMomentPlaylist() && featureCommentaryEnabled) {
            DiscManager2.getInstance().setValue(DISABLE_COM_BYPASS_JPN_LOGIC, "YES");
            MenuUtility.applyDefaultCommentaryState();          
        }
        
        captureOldSubs();
        
        // Japanese menus outside VAM moments take their own path. Otherwise, a VAM moment with
        // non-commentary audio but SCOM subtitles goes back to the stored feature overrides
        // through disableCommentarySubtitles.
        if (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE && !MenuUtility.isVamMomentPlaylist()) {
            setJapaneseVAMSubs();
        }
        // if vam moment plays and the audio is set to noncommentary, then disable SCOM subtitles
        else if (MenuUtility.isVamMomentPlaylist() && !featureCommentaryEnabled && featureCommentarySubtitleEnabled) {
            disableCommentarySubtitles();
        }
        
        // On VAM discs, a bonus disc with several audio tracks whose last change was a subtitle
        // change clears vamSubsMatchAudio, which setSubtitle checks. Otherwise, a dub disc whose
        // ADLG is not eng and whose last change was an audio change turns subFlag off. The ADLG
        // read assumes a non-null value.
        HashMap statemap =DiscManager2.getInstance().getStateMap();
        if (MenuUtility2.IS_VAM_DISC) {
            if (MenuUtility2.isBonusDiscWithMultipleAudios() && statemap.get("lastStream") != null
                    && ((String)statemap.get("lastStream")).equals("subtitle"))
            {
                statemap.put("vamSubsMatchAudio", null);
            }
            else if (MenuUtility2.VAM_DISC_WITH_DUBS && !((String)statemap.get("ADLG")).equals("eng") && "audio".equals(statemap.get("lastStream")))
            {
                statemap.put("subFlag", "false");
            }
        }
        
        //  if the audio is English and the subtitle language is not,
        //  turn on subtitles at the start of the featurette
        if (MenuUtility2.IS_VAM_DISC && !getCurrentSubtitleLangauge().equals("eng") &&
            (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) && getCurrentAudioLangauge().equals("eng")) {
            // Both DiscManager2 and MediaClock get the flag, so the stored state and the running
            // player agree. The language getters fall back to eng when no value is stored, so a
            // missing subtitle language counts as eng and leaves subtitles as they are.
            DiscManager2.getInstance().setValue("subFlag", "true");
            MediaClock.getInstance().setSubtitleFlag(true);
        }
    }
    
    /**
     * Used on Japanese menus outside VAM moments. The first jpn subtitle stream of any type turns
     * subtitles on as SDLG jpn with that stream's setting, and sets vamSubsMatchAudio to NO.
     * Without a jpn stream, subtitles go off and the first listed subtitle stream is selected in
     * both DiscManager2 and MediaClock, so the player still holds a stream number.
     */
    private void setJapaneseVAMSubs()
    {
        boolean foundSCOMs = false;
        String forcedSetting = "NOR";
        Playlist pl = getPlaylist();
        if (pl != null) {
            StreamInfo [] subStreams = pl.getSubtitleStreams();
            if (subStreams != null) {
                for (int i = 0; i < subStreams.length; i++) {
                    if ("jpn".equals(subStreams[i].language)) {
                        foundSCOMs = true;
                        forcedSetting = subStreams[i].subtitleStreamSetting;
                        break;
                    } 
                }
            }
        }
        if (foundSCOMs)
        {   
            DiscManager2.getInstance().setValue("SDLG", "jpn");
            DiscManager2.getInstance().setValue("subType", "SDLG");
            DiscManager2.getInstance().setValue("subSetting", forcedSetting);
            DiscManager2.getInstance().setValue("subFlag", "true");
            DiscManager2.getInstance().setValue("vamSubsMatchAudio", "NO");
        }
        else
        {
        	DiscManager2.getInstance().setValue("subFlag", "false");
        	// pl may be null here, because the jpn search above runs only when it is not.
        	StreamInfo [] subStreams = pl != null ? pl.getSubtitleStreams() : null;
     	   if (subStreams != null && subStreams.length > 0){
     	    	String firstSetting = subStreams[0].subtitleStreamSetting;
	        	DiscManager2.getInstance().setValue("subType", "SDLG");
	        	DiscManager2.getInstance().setValue("SDLG", subStreams[0].language);
	        	DiscManager2.getInstance().setValue("subSetting", firstSetting);
	        	// The stream's own number field is used, not an assumed 1; stream numbers in this
	        	// class are 1-based.
	        	subtitleSet = subStreams[0].number;
	             subtitleFlagSet = false;
	             Logger.log("Set subtitle to: "+subtitleSet, 50);
        	 	MediaClock.getInstance().setSubtitle(subtitleSet);
        	 	MediaClock.getInstance().setSubtitleFlag(subtitleFlagSet);
        	 	
        	 }
        }
    }
    
    /**
     * Picks the post-feature or the regular list of VAM names with commentary and looks for the
     * current vamPieceName in it. A match allows state overrides. Commentary overrides are
     * disabled for post-feature VAMs, or when DELETED_SCENES_COMMENTARY is not YES, and enabled
     * otherwise. A Japanese menu outside a VAM moment that finds a jpn SCOM stream returns early,
     * skipping both enableCommentaryOverrides and the re-apply below.
     */
    protected void setVAMCommentary(boolean isPostFeature)
    {
    	ArrayList vamList = (isPostFeature) ? MenuUtility2.postFeatVamsWithComm : MenuUtility2.VamsWithComm;
        String vamEntry = (String) DiscManager2.getInstance().getValue("vamPieceName");
    
        //Enable the listeners and force-set for the Featurette Vams with ACOM/SCOM 
        if (vamEntry != null && vamList != null && vamList.contains(vamEntry))
        {
        	isAllowingStateOverride = true;
	      	   
        	if (isPostFeature || !"YES".equals(DiscManager2.getInstance().getValue("DELETED_SCENES_COMMENTARY")))
	       	{ 
        		//  disable commentary overrides and proceed accordingly	   
	       		MenuUtility.disableCommentaryOverrides(this);
        	}
	       	else
	       	{
	       		// if we are turning on commentary, update Japanese exception logic if necessary then enable commentary overrides
	       			
	       		if (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE && !MenuUtility.isVamMomentPlaylist()) {
	       			if (setVAMCommentaryOnJapaneseMenus())
	       				return;
	       		}
	       		MenuUtility.enableCommentaryOverrides(this);
        	}
	       	
           	// With a playlist, audio and then subtitles are re-applied from the current state map,
           	// so the changed overrides take effect immediately.
           	HashMap statemap =DiscManager2.getInstance().getStateMap();                             		
            Playlist pl = getPlaylist();		
           	if(pl != null) {
           		setAudio(statemap);
           		setSubtitle(statemap);    		
           	}
        }
        
        //Disable the Listener for all other VAMs
        else
        {
        	// A VAM missing from the list, a missing vamPieceName or a missing list all turn
        	// overrides off.
        	isAllowingStateOverride = false;
        }
    }
    
    // Adds Japanese commentary subtitle overrides when a Japanese commentary subtitle stream exists
    private boolean setVAMCommentaryOnJapaneseMenus() {
        // Unlike setJapaneseVAMSubs, this requires the jpn stream to be of type SCOM. When one is
        // found, the overrides pin ACOM eng audio with SCOM jpn subtitles turned on, using that
        // stream's setting. Returning true tells setVAMCommentary to skip
        // enableCommentaryOverrides. Without such a stream or a playlist, nothing is added and the
        // result is false.
        boolean foundSCOMs = false;
        String forcedSetting = "NOR";
        Playlist pl = getPlaylist();
        if (pl != null) {
            StreamInfo [] subStreams = pl.getSubtitleStreams();
            if (subStreams != null) {
                for (int i = 0; i < subStreams.length; i++) {
                    if ("jpn".equals(subStreams[i].language) && subStreams[i].streamType.equals("SCOM")) {
                        foundSCOMs = true;
                        forcedSetting = subStreams[i].subtitleStreamSetting;
                        break;
                    } 
                }
            }
        }
        if (!foundSCOMs)
        	return false;
        addStateSpecificStreamOverride("audioSetting", "ACOM");
        addStateSpecificStreamOverride("ACOM", "eng");
        addStateSpecificStreamOverride("subType", "SCOM");
        addStateSpecificStreamOverride("SCOM", "jpn");
        addStateSpecificStreamOverride("subSetting", forcedSetting); 
        addStateSpecificStreamOverride("subFlag", "true");
        return true;
    }
    
    //Capture the subtitle language, setting, type and commentary subtitle language
    public void captureOldSubs()
    {   
    	//Japanese exception is handled before disabling commentary overrides
    	if(MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE && !MenuUtility.isVamMomentPlaylist())
    		oldFlag = "true".equals(DiscManager2.getInstance().getValue("subFlag"));
    			
        // These four are captured on every call, null values included, so a later restore skips
        // keys that had no value.
        oldSubs = (String)DiscManager2.getInstance().getValue("SDLG");
        oldSubsSettings = (String)DiscManager2.getInstance().getValue("subSetting");
        oldSubsType = (String)DiscManager2.getInstance().getValue("subType");
        oldSCOM = (String)DiscManager2.getInstance().getValue("SCOM");
    }
    /**
     * Restores the stored feature overrides from MenuUtility. lastAudioOverride goes into subType
     * and also names the key that receives featureLangOverride. lastSubOverride goes into
     * subSetting, and lastLangOverride goes into subFlag. All four must be non-null, or nothing
     * changes.
     */
    protected void disableCommentarySubtitles() {
    	if(MenuUtility.lastAudioOverride != null && 
  			MenuUtility.lastSubOverride != null && 
  			MenuUtility.lastLangOverride != null && 
  			MenuUtility.featureLangOverride != null) {
    		DiscManager2.getInstance().setValue("subType", MenuUtility.lastAudioOverride);
    		DiscManager2.getInstance().setValue("subSetting", MenuUtility.lastSubOverride);
    		DiscManager2.getInstance().setValue("subFlag", MenuUtility.lastLangOverride);
    		DiscManager2.getInstance().setValue(MenuUtility.lastAudioOverride, MenuUtility.featureLangOverride);
    	}
    }
    

    /**
     * Returns a 1-based audio stream number, defaulting to 1. Candidates are narrowed step by
     * step: stream type from audioSetting, then the language stored under that type, then the
     * current region, then the commentary type for ACOM, then the codec through checkCodec. A step
     * that leaves nothing gives 1, and a step that leaves exactly one gives that stream. Playlists
     * with one audio stream or none skip the matching and return 1.
     */
    protected int getAudioStreamIndex(HashMap statemap)
    {
        // Current BD Player preferences that takes into account whether the desired 
        // audio language is for commentary or dubbed audio, and which region
        String currAudioStreamRegion = DiscManager2.getInstance().getCurrentRegion(); // USA, JPN, etc
        String currAudioStreamType = (String)statemap.get("audioSetting"); // SDLG, SDES, etc
        String currAudioStreamLanguage = (String)statemap.get(currAudioStreamType); // eng, jpn, etc
        String currAudioCodecType = DiscManager2.getInstance().getCurrentCodecType(); // AC3, DTS, etc
        String currAudioCommentaryType = DiscManager2.getInstance().getCurrentCommentaryType();

        Logger.log("currAudioStreamType: " + currAudioStreamType + 
                       " currAudioStreamLanguage: " + currAudioStreamLanguage + 
                       " currAudioCodecType: " + currAudioCodecType +
                       " currStreamLanguageRegion: " + currAudioStreamRegion, 50);

        int result = 1;
        Playlist pl = getPlaylist();
        if(pl != null && pl.getAudioStreams().length > 1)
        {
            List typeMatch = checkStreamType(currAudioStreamType);
            List languageMatch = checkLanguage(currAudioStreamLanguage, typeMatch);
            // Fall back to ADLG streams when no ADES stream matches the language
            if (languageMatch.size() == 0 && !persistPlayerChanges && currAudioStreamType.equals("ADES"))
            {                   	 
            	// This fallback runs only when player changes are not persisted. typeMatch is
            	// switched to ADLG as well, so the single-match shortcut below counts ADLG
            	// streams. With no ADLG streams, both lists keep their ADES results.
            	List ADLGList = checkStreamType("ADLG");
            	if (ADLGList.size() > 0 ){
            		languageMatch =checkLanguage(currAudioStreamLanguage,ADLGList );
            		typeMatch=checkStreamType("ADLG");
            		Logger.logDebug("getAudioStreamIndex(): Substituting SP_ADLG for SP_ADES");
            	}
            }
            
            // A single stream of this type with a language match is used directly
            if (typeMatch.size() == 1 && languageMatch.size() > 0)
            	return ((AudioStreamInfo)typeMatch.get(0)).number;
            
            // Example: audioSetting ADLG, language eng, two eng ADLG streams tagged US and UK, and
            // current region US. typeMatch and languageMatch each hold two entries, regionMatch
            // holds one, so the US stream's number is returned.
            if (typeMatch.size() == 0)
            {
                // Nothing matches on what was previously selected, return default...
                result = 1;
            }
            else  if (languageMatch.size() == 0)
            {
                // Nothing matches on what was previously selected, return default...
                result = 1;
            }
            else
            {
                // Try to find a stream starting from the former preferences               
                List regionMatch = checkRegionLanguage(currAudioStreamRegion, languageMatch);
                if(regionMatch.size() == 1) 
                {
                    result = ((AudioStreamInfo)regionMatch.get(0)).number;
                }
                else if(regionMatch.size() == 0)
                {
                    result = 1;
                }
                else // Go for codec match
                {
                    // Only commentary audio compares commentary types; for any other type, several
                    // region matches go straight to checkCodec.
                    if("ACOM".equals(currAudioStreamType))
                    {
                        List commentaryTypeMatch = checkAudioCommentaryType(currAudioCommentaryType, regionMatch);

                        if(commentaryTypeMatch.size() == 1)   
                        {
                        	result = ((AudioStreamInfo)commentaryTypeMatch.get(0)).number;
                        }
                        else if(commentaryTypeMatch.size() == 0)
                        {
                        	result = 1;	
                         }
                        else // Code match
                        {
                        	result = checkCodec(currAudioCodecType, commentaryTypeMatch);
                        }
                    }
                    else // match codec type
                    {
                    	result = checkCodec(currAudioCodecType, regionMatch);
                    }
                }
            }
        }
        return result;
    }
           

    /**
     * Applies the subtitle choice under the inherited lock, in three stages. First comes an early
     * switch to subtitles that match a changed audio language. Next, a best-fit pass may turn
     * subFlag on when nothing has been chosen yet. Last, updateSubtitlesSelection decides the
     * stream. Every path that does not return early ends by sending subtitleFlagSet to MediaClock.
     */
    public void setSubtitle(HashMap statemap)
    {
        synchronized (lock)
        {
            // Keeps subtitles across an audio change: the current subtitle is left alone when the
            // state map asks for this, the last change was not a subtitle change and subtitles are
            // on. updateSubtitlesSelection makes the same test.
            if (("YES".equals(statemap.get("keepSubsWithAudioChange")) && !"subtitle".equals(statemap.get("lastStream")) && "true".equals(statemap.get("subFlag"))))
            {
                return;
            }

            // Read before any change, so onSubtitleChanged receives the stream number that was in
            // effect before this call.
            int oldSubType = MediaClock.getInstance().getSubtitle();
            // If we are not persisting player changes AND ((this menu changed subs or is setting subs), return )
            // OR Synch subs to rest of disc if the subs have been turned OFF in DEMs.
            Playlist pl = getPlaylist();
            // audioSet is 1-based, so audioSet - 1 indexes the playlist's current audio stream;
            // this stage is skipped when that index is past the end.
            if(pl != null && pl.getAudioStreams() != null && pl.getAudioStreams().length > audioSet - 1)
            {
                String mdmPlaylistAudioLang = pl.getAudioStreams()[audioSet - 1].language;
                // Runs only when player changes are not persisted, subtitles are off or
                // vamSubsMatchAudio is YES, and the disc's current audio language differs from the
                // playlist audio at audioSet. It then looks for a subtitle stream in the current
                // audio language.
                if ((!persistPlayerChanges &&  (!getSubtitleFlag(statemap) || "YES".equals(DiscManager2.getInstance().getValue("vamSubsMatchAudio")))) && !DiscManager2.getInstance().getCurrentAudioLanguage().equals(mdmPlaylistAudioLang))
                {
                    StreamInfo streamSettings;
                    streamSettings = getSubtitleStreamObject(statemap,DiscManager2.getInstance().getCurrentAudioLanguage()); 
                    String subLang = (String) DiscManager2.getInstance().getValue("ADLG");
                    // The stream must be of the wanted subType and must pass
                    // checkIfSubsMatchesAudio. The case of ADLG cat with playlist audio spa is
                    // excluded from this switch.
                    if(streamSettings !=null && streamSettings.streamType.equals(statemap.get("subType"))
                        && checkIfSubsMatchesAudio(streamSettings) && ("cat".equals(DiscManager2.getInstance().getValue("ADLG")) && mdmPlaylistAudioLang.equals("spa")) != true)
                    {
                        // When ADLG is set and is not eng, and the stream language differs from
                        // the playlist audio, non-Japanese menus turn subtitles on with that
                        // stream. Japanese menus change nothing here, yet both return, so the
                        // later stages are skipped.
                        if (DiscManager2.getInstance().getValue("ADLG") != null && !((String) DiscManager2.getInstance().getValue("ADLG")).equals("eng") 
                        		&& !mdmPlaylistAudioLang.equals(streamSettings.language))
                        {
                        	// for Japanese the only logic should be to set commentary subs to automatically on given > 0 state items
   	                        if (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
                            	updateSubtitleFlag(true);
                            	subtitleSet = streamSettings.number;
	                            Logger.log("Set subtitle to: " + subtitleSet, 50);
	                            MediaClock.getInstance().setSubtitle(subtitleSet);
	                            MediaClock.getInstance().setSubtitleFlag(subtitleFlagSet);
                        	}
                            return;
                        }
                    }
                }
            }
            
            // If we have not selected any subtitle or audio track,
            // retune to best fit, using DLG and user prefs.
            if (!("YES".equals(statemap.get("subsSet"))) && !("YES".equals(statemap.get("audioSet"))))
            {
                String newStreamLanguage = ChapterProvider.getInstance().getLanguageCode(true);

                String currAudioLanguage = DiscManager2.getInstance().getCurrentAudioLanguage();

                String currAudioStreamRegion = DiscManager2.getInstance().getCurrentRegion(); // USA, JPN
                String currentSubRegion = (String) DiscManager2.getInstance().getValue("SREG"); 

                boolean overrideAudioCheck = "YES".equals(DiscManager2.getInstance().getValue("forceMatchPlayerSubs")); 

                if((keepSubtitlesSettings(currAudioLanguage) || !DiscManager2.getInstance().matchesLanguageRegion(currAudioLanguage,currAudioStreamRegion)) || overrideAudioCheck)
                {
                    if(!keepSubtitlesSettings(newStreamLanguage) || overrideAudioCheck)
                    {
                        if(DiscManager2.getInstance().matchesRegionSetting(newStreamLanguage, currentSubRegion))
                        {
                            if(!("YES".equals(DiscManager2.getInstance().getValue("defaultingSubsOff"))))
                            {
                                statemap.put("subFlag","true");
                            }
                            
                            statemap.put("lastStream", "subtitle");
                            statemap.remove(SP_COM_RESTORE);
                        }
                    }
                }
            }
            
            // The stream is pushed only when updateSubtitlesSelection reports a change and the
            // playlist has subtitles. During the setSubtitle call, subtitleFlagSet holds
            // MediaClock's current flag and gets its computed value back afterwards. The computed
            // flag itself is sent at the end.
            if (updateSubtitlesSelection(statemap) && getNumberOfSubtitles() > 0)
            {
            	Logger.log("Set subtitle to: "+subtitleSet, 50);
            	boolean flag = subtitleFlagSet;
            	subtitleFlagSet = MediaClock.getInstance().getSubtitleFlag(); 
            	// we call the set subs here to restart the subs if the language changes (US, CAN MAS)
            	MediaClock.getInstance().setSubtitle(subtitleSet);
            	subtitleFlagSet = flag;
            	onSubtitleChanged(oldSubType);
            }
            else if(!("YES".equals(statemap.get("subsSet"))))
            {
                // Without a selection and without a user subtitle choice (subsSet not YES),
                // subtitles are turned off.
                subtitleFlagSet = false;
            }
            // Set the subtitle flag before return
            MediaClock.getInstance().setSubtitleFlag(subtitleFlagSet);
        } //END SYNCH
    }

    /**
     * Copies a chosen stream into the state map. Its language goes under SDLG, SCOM and STRI
     * alike, its region goes into SREG, and its type, setting and commentary type are stored too.
     * A region of DM is replaced by the region DiscManager2 maps to the stream's language.
     */
    protected void persistSubtitleSettingsToStatemap(HashMap statemap, StreamInfo streamInfo)
    {
        statemap.put("SDLG", streamInfo.language);
        statemap.put("SCOM", streamInfo.language);
        statemap.put("STRI", streamInfo.language);
        String streamLanguageRegion = streamInfo.streamLanguageRegion;
        // If the Region of this stream is unknown (DM), provide the default region mapped to current lang
        if(streamInfo.streamLanguageRegion.equals("DM"))
            streamLanguageRegion = DiscManager2.getInstance().getRegionForLanguage(streamInfo.language);
        statemap.put("SREG", streamLanguageRegion);
        statemap.put("subType", streamInfo.streamType);
        statemap.put("subSetting", streamInfo.subtitleStreamSetting);
        statemap.put("SCOM_TYPE", streamInfo.commentaryType);
    }

    /**
     * Sets subtitleSet and subtitleFlagSet from the state map and returns whether setSubtitle
     * should push them; only the keep-subtitles-with-audio case returns false. The stream comes
     * from getSubtitleStreamObject with the current flag. With no stream, subtitleSet falls back
     * to defaultSubtitles. It also writes subFlag back and stores the chosen stream's language
     * under that stream's type.
     */
    public boolean updateSubtitlesSelection(HashMap statemap) {
        if (("YES".equals(statemap.get("keepSubsWithAudioChange")) && !"subtitle"
                .equals(statemap.get("lastStream"))) && "true".equals(statemap.get("subFlag"))) {
            return false;
        }

        boolean updateSubtitles = true;
        updateSubtitleFlag(getSubtitleFlag(statemap));
        StreamInfo subStream = getSubtitleStreamObject(statemap, subtitleFlagSet);
        
        if (subStream != null) {
            // A forced-only stream that does not match the audio, with no user subtitle choice,
            // turns subtitles off and uses the default stream number at once, skipping the rules
            // below.
            if (!"YES".equals(statemap.get("subsSet")) && subStream.isForcedOnly
                    && !checkIfSubsMatchesAudio(subStream))
            {
                statemap.put("subFlag", "false");
                updateSubtitleFlag(getSubtitleFlag(statemap));
                subtitleSet = defaultSubtitles;
                return true;
            }
            else if (persistPlayerChanges
                    && (("TXT".equals(subStream.subtitleStreamSetting) && !statemap.get(
                            "audioSetting").equals("ACOM")) || 
                       (checkIfSubsMatchesAudio(subStream) && !subtitleFlagSet)))
            {
                // This runs when player changes are persisted and either a TXT stream is used with
                // non-ACOM audio, or the stream matches the audio while subtitles are off. The
                // stream's settings are saved only if its type equals subType and
                // areStreamsCompatible accepts the stored setting. subFlag is forced to false
                // whenever the flag is off.
                if (subStream.streamType.equals(statemap.get("subType"))
                        && (areStreamsCompatible(subStream.subtitleStreamSetting, (String
                                ) statemap.get("subSetting")))){
                    persistSubtitleSettingsToStatemap(statemap, subStream);
                }
                if (!subtitleFlagSet) {
                	statemap.put("subFlag", "false");
                }
            }
            subtitleSet = subStream.number;
            updateSubtitles = true;
            statemap.put(subStream.streamType, subStream.language); 
            
            // A subtitleSet of -1 skips the two flag adjustments below.
            if (subtitleSet != -1)
            {               
                // The preferred audio language is found in two steps: audioSetting names a key,
                // and that key holds the language.
                String currAudioLangPrefLanguage = (String) statemap.get((String)statemap.get("audioSetting"));
                // A TXT stream in the same language as the preferred audio is turned off
                // automatically. This is skipped when the last change was a subtitle change or
                // resetSubsOff is YES.
                if (subtitleFlagSet && "TXT".equals(subStream.subtitleStreamSetting)
                        && !"subtitle".equals(statemap.get("lastStream"))
                        && subStream.language.equals(currAudioLangPrefLanguage)
                        && !"YES".equals(DiscManager2.getInstance().getValue("resetSubsOff")))
                {
                    statemap.put("subFlag", "false");
                    updateSubtitleFlag(false);
                }
                // force sub flag set with japanese forced subtitles
                if("jpn".equals(subStream.language) && subStream.isForcedOnly)
                {
                    subtitleFlagSet = true;
                    statemap.put("subFlag", "true");
                }
            }
        } 
        else
        {
            // With no playlist or no stream of the wanted type, the default stream number is used,
            // and the method still returns true.
            subtitleSet = defaultSubtitles;
        }

        return updateSubtitles;
    }
    
    /**
     * Finds the subtitle stream to use from three state map values: subType, the language stored
     * under it, and the audio language stored under audioSetting. Candidates start as the streams
     * of type subType. They are narrowed by language, forced-only status, region and setting, with
     * fallbacks to SDLG and to the default stream. Besides returning a stream, it may set
     * subtitleFlagSet, subtitleSet and state map entries, so callers read subtitleFlagSet
     * afterwards. It returns null when there is no playlist, no subtitle stream or no candidate of
     * the wanted type.
     */
    public StreamInfo getSubtitleStreamObject(HashMap statemap, boolean subFlag)
    {

        String subsTypeNeeded = (String)statemap.get("subType");
        String subLangNeeded = (String)statemap.get(subsTypeNeeded);
        String audioStreamSetting = (String) statemap.get("audioSetting");
        String subLang = (String) statemap.get(audioStreamSetting);

        Playlist pl = getPlaylist();
        if(pl != null && pl.getSubtitleStreams().length > 0) // Match first (by put the StreamType).
        {
        	boolean regionCheck = false;
        	List subTypes = checkSubsType(subsTypeNeeded);
            // Fall back to dubbed subtitles when no commentary subtitles are available
        	if(ADD_SUBLIST_BY_LANG && subTypes.size() == 0 && subsTypeNeeded.equals("SCOM") &&
        			subFlag)
        	{	
        		subTypes = checkSubsType("SDLG");
        	}
                            
            // disableDubSubs can turn the local subFlag off, which changes every branch below;
            // updateSubtitleFlag records that for the caller too.
            if (disableDubSubs(statemap, pl, subLang, subLangNeeded, subFlag)) {
                subFlag = false;
                updateSubtitleFlag(subFlag);
            }

            // Commentary audio with subtitles off: only the language filter applies here, and the
            // setting step later keeps all results.
            if (isCommSubsOffCase(statemap, subFlag)) {
            	subTypes = checkSubsLanguage(subLangNeeded, subTypes);
            } 
            else if (subFlag && (!"audio".equals(statemap.get("lastStream"))
                    || keepSubtitlesSettings(subLang) && !"ACOM".equals(statemap.get("audioSetting"))
                    && (!keepSubtitlesSettings(subLang) || "ACOM".equals(statemap.get("audioSetting"))
                    || !pl.getSubtitleStreams()[subtitleSet -1].isForcedOnly)))
            {   
                // This branch runs with subtitles on when the last change was not an audio change.
                // It also runs when the audio language keeps subtitle settings under non-ACOM
                // audio and the current stream is not forced-only; the nested test reduces to that
                // because the outer clause already fixes the keep and ACOM checks. That test
                // indexes the current stream, so subtitleSet must be a valid 1-based number.
                subTypes = checkSubsLanguage(subLangNeeded, subTypes);
                // If there are no Sub streams of this language, then reach for Dubbed
                if(subTypes.size() == 0)
                {
                	boolean persistPlayerOverride = this.persistPlayerChanges;
                	String subFlagBack = (String)statemap.get("subFlag_back");
                	String lastSubFlagBack = (String)statemap.get("subFlag_back");
                	DiscManager2.getInstance().getCurrentAudioLanguage();
                	DiscManager2.getInstance().getCurrentSubLanguage();
                	
	                // With no stream in the needed language, and player changes not persisted: if
	                // subFlag is not false, or the audio and subtitle languages differ, commentary
	                // subtitles under an allowed override turn off. In the same case, anything
	                // else tries SDLG streams in the needed language instead.
	                if (REMOVE_BACK_FLAG_CHECK && !this.persistPlayerChanges && (!"false".equals(statemap.get("subFlag")) 
	                	|| !DiscManager2.getInstance().getCurrentAudioLanguage().equals(DiscManager2.getInstance().getCurrentSubLanguage())))
	                { 
	                	if(isAllowingStateOverride && "SCOM".equals(subsTypeNeeded) && "ACOM".equals(audioStreamSetting))
	                	{
	                		subtitleFlagSet = false;
	                	}
	                	else
	                	{
	                	subTypes = checkSubsLanguage(subLangNeeded, checkSubsType("SDLG"));
	                	}
	                }
                	else if(!this.persistPlayerChanges && (!"false".equals(statemap.get("subFlag_back")) || !DiscManager2.getInstance().getCurrentAudioLanguage().equals(DiscManager2.getInstance().getCurrentSubLanguage())))
                	{
	                	if(isAllowingStateOverride && "SCOM".equals(subsTypeNeeded) && "ACOM".equals(audioStreamSetting))
	                	{
	                		subtitleFlagSet = false;
	                	}
	                	else
	                	{
	                		subTypes = checkSubsLanguage(subLangNeeded, checkSubsType("SDLG"));
	                	} 
                	}
                	//do nothing, must use default state of subFlag.  
                	else 
                	{
                		subtitleFlagSet = false;
                    }
                }
            }
            else
            {
                // Reached with subtitles off, or with subtitles on after an audio change that the
                // branch above did not take. languageReset records that the restore step below
                // already re-selected SDLG streams in the audio language.
                boolean languageReset = false;
                //RESTORE SUBS (INCLUDE STREAM SETTINGS) TO LAST SETTINGS.
                if("YES".equals(DiscManager2.getInstance().getValue("resetSubsOff")) && !subFlag)
                    if("YES".equals(statemap.get("subsSet")) || "YES".equals(statemap.get("audioSet")))
                    {
                        // Restore step: runs after subtitles were turned off with resetSubsOff YES
                        // and a user subtitle or audio choice. If the audio language differs from
                        // the needed language, or the current stream's type or language disagrees,
                        // SDLG streams in the audio language are chosen instead; spa stands in for
                        // cat when no cat subtitle exists. With none, the default stream is
                        // returned, its language written under SDLG, SCOM and STRI with setting
                        // NOR.
                        StreamInfo streamInfo = pl.getSubtitleStreams()[subtitleSet -1];
                        if (!subLang.equals(subLangNeeded)||(streamInfo != null && (!streamInfo.streamType.equals(subsTypeNeeded) ||
                        		!streamInfo.language.equals(subLang)))){

                        	if (subLang.equals("cat") && !checkIfCatalanSubsExist())
                        		subLang = "spa";
                            subTypes = checkSubsLanguage(subLang, checkSubsType("SDLG"));

                            if(subTypes.size() == 0)
                            {
                                // If still none available, then revert to default
                                StreamInfo dfsi = pl.getSubtitleStreams()[defaultSubtitles - 1];
                                statemap.put("SDLG", dfsi.language);
                                statemap.put("SCOM", dfsi.language);
                                statemap.put("STRI", dfsi.language);
                                String setting = "NOR";
                                statemap.put("subSetting", setting);
                                statemap.put("subFlag", new Boolean(subFlag).toString());
                                return dfsi;
                            }
                            languageReset = true;
                        }else{
                        	// Otherwise the current stream is kept when no TXT or DUB stream
                        	// exists for the audio language and SREG, or when the current stream's
                        	// setting is TXT. Dual-subtitle fra, spa or por audio, dual-region eng
                        	// and zho skip this check.
                        	if(!isFraSpaPorAudWithDualSub(subLang) && !hasBothRegionsEngAudAndSub(subLang) && !subLang.equals("zho")){
                        		boolean hasText = hasSubtitleStreamWithSetting("TXT", subLang,
                        				(String)DiscManager2.getInstance().getValue("SREG"));
	                        	if (!hasText)
	                        		hasText = hasSubtitleStreamWithSetting("DUB", subLang,
	                        				(String)DiscManager2.getInstance().getValue("SREG"));
                        		
	                        	if(!hasText) {return pl.getSubtitleStreams()[subtitleSet -1] ;}
	                             
	                        	boolean compFlag = (streamInfo != null && !streamInfo.subtitleStreamSetting.equals("TXT")) ? false : true;
		                             
		                        if(compFlag){ return pl.getSubtitleStreams()[subtitleSet -1] ;}
                        	} 
                        }
                    }          

                // Forced-stream search. With no typed candidates, the audio language is checked
                // among SDLG streams. With candidates and non-ACOM audio, an initializing jpn
                // audio with a DUB stream in SREG turns DUB subtitles on. Otherwise the audio
                // language's streams are filtered by the current region, unless that audio has a
                // single track with dual subtitles.
                if(!languageReset)
                {
                    List forcedSubs = null;
                    if(subTypes.size() == 0){
                    	forcedSubs = checkForcedSubsLanguage(subLang, checkSubsType("SDLG"));
                    }else if (!"ACOM".equals(statemap.get("audioSetting")))
                    {
                    	if(isInitialize() && subLang.equals("jpn")
                    			&& this.hasSubtitleStreamWithSetting("DUB", subLang,
                    			(String)DiscManager2.getInstance().getValue("SREG")))
                    	{
                    		forcedSubs = checkSubsLanguage(subLang, checkSubsStreamSetting("DUB", subTypes));
                    		statemap.put("subFlag", "true");
                    		statemap.put("subSetting", "DUB");
                    		subtitleFlagSet = true;
                    	}
                    	else
                    	{
                    		forcedSubs = checkForcedSubsLanguage(subLang, subTypes);
                    		// Only pass in the region when the audio language does not have a single audio with dual subs
                    		if (!isFraSpaPorSingleAudWithDualSub(subLang))
                    			forcedSubs = checkSubsRegionLanguage(DiscManager2.getInstance().getCurrentRegion(), forcedSubs);
                    	}
                    }
                    
                    // Streams found here become the candidates, and regionCheck makes the region
                    // step below use the current region rather than SREG.
                    if(forcedSubs !=null && forcedSubs.size() != 0)
                    {
                    	regionCheck = true;
                    	subTypes = forcedSubs;
                    }
                    else
                    {
                    	// The test reads as: subtitles off, or the current stream forced-only
                    	// under non-ACOM audio. The flag goes off, then back on for a persisted
                    	// DUB setting that has a DUB stream in the needed language. Unless
                    	// resetSubsOff is YES, the default stream is returned. The exception is a
                    	// non-persisted TXT setting with a matching stream available, which turns
                    	// the flag on and continues.
                    	if(!subFlag || pl.getSubtitleStreams()[subtitleSet -1].isForcedOnly && !"ACOM".equals(statemap.get("audioSetting")))
                    	{
                    		subtitleFlagSet = false;
                    		if((MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE || "audio".equals(statemap.get("lastStream")))
                    				&& this.persistPlayerChanges && statemap.get("subSetting").equals("DUB")
                    				&& hasSubtitleStreamWithSetting("DUB", subLangNeeded, (String)DiscManager2.getInstance().getValue("SREG")))
                    		{
                    			subtitleFlagSet = true;
                    		}
                    		if(!"YES".equals(DiscManager2.getInstance().getValue("resetSubsOff")))
                    		{
                    			if(this.persistPlayerChanges || !"TXT".equals(statemap.get("subSetting"))
                    					|| !hasSubtitleStream(subsTypeNeeded, subLangNeeded, (String)statemap.get("SREG")))
                    			{
                    				StreamInfo dfsi = pl.getSubtitleStreams()[defaultSubtitles - 1];
                    				statemap.put("SDLG", dfsi.language);
                    				statemap.put("SCOM", dfsi.language);
                    				statemap.put("STRI", dfsi.language);
                    				statemap.put("subSetting", "NOR");
                    				return dfsi;
                    			}
                    			subtitleFlagSet = true;
                    		}
                    	}
                    	// Language filter, then the same SDLG fallback as the subtitles-on branch,
                    	// with only the subFlag_back test.
                    	subTypes = checkSubsLanguage(subLangNeeded, subTypes);
                        
                    	if (subTypes.size() == 0){
                    		if(!this.persistPlayerChanges && (!"false".equals(statemap.get("subFlag_back")) || !DiscManager2.getInstance().getCurrentAudioLanguage().equals(DiscManager2.getInstance().getCurrentSubLanguage())))
                    		{
                        		if(isAllowingStateOverride && "SCOM".equals(subsTypeNeeded) && "ACOM".equals(audioStreamSetting))
                        		{
                            		subtitleFlagSet = false;
                        		}
                        		else
                        		{	           
                    				subTypes = checkSubsLanguage(subLangNeeded, checkSubsType("SDLG"));            		
                    			}
                    		}
                    		else
                    		{
                    			subtitleFlagSet = false;
                    		}
                    	}
                    }
                }
            }

            // Region step. Candidates are narrowed by region when the last change was an audio
            // change under non-ACOM audio and the audio language does not keep subtitle settings.
            // The same narrowing happens when subtitles are off, or the fra CF forced-only case
            // holds, outside the commentary-with-subtitles-off case.
            if (subTypes.size() > 0)
            {
                // We need to set sub region only in audio surfing or when the keepSub flag is not set.
                if (("audio".equals(statemap.get("lastStream")) && !"ACOM".equals(statemap.get("audioSetting")))&&
                	  (!keepSubtitlesSettings(subLang) || "ACOM".equals(statemap.get("audioSetting")))
                	|| (!subFlag || isFraCFForcedOnlySubsSurfedOn(statemap, subFlag, subLangNeeded, pl))
                	&& !isCommSubsOffCase(statemap, subFlag))
                {
                    String subLangRegion;
                    // SREG gives the region, except when forced streams were found, or the audio
                    // language is fra, spa or por with dual subtitles, or eng with both regions
                    // while eng is needed, or zho. Those cases use the current region.
                    if(!regionCheck && !isFraSpaPorAudWithDualSub(subLang) && (!hasBothRegionsEngAudAndSub(subLang) || !subLangNeeded.equals("eng")) && !subLang.equals("zho")){
                       	subLangRegion = (String)DiscManager2.getInstance().getValue("SREG");
                    }
                    else{
                    	subLangRegion = DiscManager2.getInstance().getCurrentRegion();
                    }
                    
                	// Force the subtitle region to US or UK for English subtitles when subtitles are off
                	 if(!this.persistPlayerChanges && subLangNeeded.equals("eng") && "false".equals(statemap.get("subFlag")))
                	 {
                		 // Region code 1 maps to US and every other code to UK. The value is
                		 // written to SREG as well as used for this filter.
                		 switch(ChapterProvider.getInstance().getRegionCode())
                		 {
                		 	case 1:
                		 	{
                		 		statemap.put("SREG","US");
                		 		subLangRegion = "US";
                		 		break;
                		 	}
                		 	default:
                		 	{
                		 		statemap.put("SREG","UK");
                		 		subLangRegion = "UK";
                		 		break;
                		 	}
        				}
        			}
                    
                    List subTypeRegions = checkSubsRegionLanguage(subLangRegion, subTypes);
                    // With no stream in that region, adjustmentsBeforeRetuningSubs takes the first
                    // candidate, with a spa-specific region preference. A single match is returned
                    // directly, with the flag turned off in the fra CF forced-only case on a TXT
                    // stream. Several matches continue to the setting step.
                    if( subTypeRegions.size() == 0)
                    {
                        return adjustmentsBeforeRetuningSubs(subTypes, subLang, subLangRegion);
                    }
                    if(subTypeRegions.size() == 1)
                    {
                        if(isFraCFForcedOnlySubsSurfedOn(statemap, subFlag, subLangNeeded, pl) && "TXT".equals(((StreamInfo)subTypeRegions.get(0)).subtitleStreamSetting)) {
                        	subtitleFlagSet = false;
                        } 
                    	return (StreamInfo)subTypeRegions.get(0);
                    }
                    subTypes = subTypeRegions;
                }
                else
                {
                    // The region step for the remaining cases uses SREG. Languages with several
                    // dialects are filtered by region; with no match,
                    // adjustmentsBeforeRetuningVAMSubsFromSubs decides and may return null.
                    String subLangRegion = (String)statemap.get("SREG");
                    if(hasMultipleDialects(subLangNeeded))
                    {
                        List subTypeRegions = checkSubsRegionLanguage(subLangRegion, subTypes);
                        if( subTypeRegions.size() == 0)
                        {
                            return adjustmentsBeforeRetuningVAMSubsFromSubs(subTypes, subLangNeeded, subLangRegion);
                        }
                        if(subTypeRegions.size() == 1)
                        {
                            return (StreamInfo)subTypeRegions.get(0);
                        }
                        subTypes = subTypeRegions;
                    }
                    else if(!this.persistPlayerChanges && subLangNeeded.equals("por"))
                    {
                        // This runs when player changes are not persisted, por is needed, and the
                        // main feature has both PP and BP por subtitles. The first candidate's
                        // region is checked: with REGION_A a PP stream turns subtitles off and
                        // returns the default stream, and with any other region a BP stream does
                        // the same.
                        PlaybackState mainFeature = (FeatureMedia) DiscManager2.getInstance().getState("MAIN_FEATURE");
                        if(mainFeature.hasSubtitleStreamWithRegion("por", "PP") && mainFeature.hasSubtitleStreamWithRegion("por", "BP"))
                        {
                            String streamLanguageRegion = ((StreamInfo)subTypes.get(0)).streamLanguageRegion;
                            if(ChapterProvider.getInstance().getRegionCode() == AppConfig.REGION_A)
                            {
                                if(streamLanguageRegion.equals("PP"))
                                {
                                    subtitleFlagSet = false;
                                    return pl.getSubtitleStreams()[defaultSubtitles - 1];
                                }
                            }
                            else if(streamLanguageRegion.equals("BP"))
                            {
                                subtitleFlagSet = false;
                                return pl.getSubtitleStreams()[defaultSubtitles - 1];
                            }
                        }
                    }
                    else
                    {
                        subTypes = checkSubsRegionLanguage(subLangRegion, subTypes);
                    }
                    // An empty result after region filtering turns subtitles off and returns the
                    // default stream.
                    if(subTypes.size() == 0)
                    {
                        subtitleFlagSet = false;
                        return pl.getSubtitleStreams()[defaultSubtitles - 1];
                    }
                }
                
                List sublang = null;
                	
    			// Setting step. With subtitles on and persisted changes, the stored subSetting is
    			// kept if present; otherwise TXT or SDH try NOR, NOR tries TXT, and any other
    			// setting leaves the list empty. With subtitles on and no persistence, all
    			// candidates stay. During initialization with subtitles off, eng takes the first
    			// candidate, and other languages take NOR streams, then SDH streams.
    			if(subFlag)
    			{  
    				if (this.persistPlayerChanges)
    				{
	    				String subSetting = (String) statemap.get("subSetting");
	    				// Here we add a fix such that we see if the previously set sub setting appears in the new list of subs
	    				// If it does, we keep that setting, otherwise we check if the current sub setting is similar
	    				// to any other types, and if so we select the new sub stream with that bin
	    				sublang = checkSubsStreamSetting(subSetting, subTypes);
	    				if (sublang.size() == 0)
	    				{
	    					if ("TXT".equals(subSetting) || "SDH".equals(subSetting)){
	    						sublang = checkSubsStreamSetting("NOR", subTypes);
	    					} else if ("NOR".equals(subSetting)){
	    						sublang = checkSubsStreamSetting("TXT", subTypes);
	    					}
	    				}
    				}
    				else
    					sublang = subTypes;
    			}
    			else if (isInitialize())
    			{
	    			if ("eng".equals(subLangNeeded)){
	    				sublang = new ArrayList<StreamInfo>();
	    				sublang.add(subTypes.get(0));
	    			}
	    			else
	    			{
		     			sublang = checkSubsStreamSetting("NOR", subTypes);
		    			if (sublang.size() == 0)
		    				sublang = checkSubsStreamSetting("SDH", subTypes);
	    			}
	    			if(sublang.size() != 0)
	    				Logger.log("Updating initialization from SPEStreamSetterState and setting subtitles to "+subLangNeeded+"_"+((StreamInfo)sublang.get(0)).subtitleStreamSetting, 30);
    			}
    			else
    			{
    				// Subtitles off in other cases: the commentary-with-subtitles-off case keeps
    				// all candidates. Otherwise TXT streams are preferred, then DUB streams if DUB
    				// was the stored setting, then, for dual-region eng, streams with the current
    				// stream's setting.
    				if(isCommSubsOffCase(statemap, subFlag))
    				{
    					sublang = subTypes;
    				}
    				else
    				{
	    				// If subs OFF then PREFER TXT over all other subs.
		    			sublang = checkSubsStreamSetting("TXT", subTypes);	
		    			//If there are none TXT then honour previously used setting
		    			if(sublang.size() == 0 && statemap.get("subSetting").equals(
		    			        "DUB")){
		    				sublang = checkSubsStreamSetting("DUB", subTypes);
		    			}
		    			else if (sublang.size() == 0 && hasBothRegionsEngAudAndSub(subLang)){
		    				sublang = checkSubsStreamSetting(pl.getSubtitleStreams()[subtitleSet -1].subtitleStreamSetting, subTypes);
		    			}
    				}
    			}
                                                    
                if(sublang.size() > 0)
                {   
                  	// For SCOM, a stored SCOM_TYPE picks the first stream of that commentary type
                  	// when any matches.
                  	String sComType = (String)statemap.get("SCOM_TYPE");
                  	if("SCOM".equals(subsTypeNeeded) && sComType!= null)
                  	{
                  		List commTypes = checkSubsCommentaryType(sComType, sublang);
                  		if(commTypes.size() > 0)
                  		{
                  			return (StreamInfo) commTypes.get(0);
                  		}
                  	}
                        
                  	// With two or more streams, only the first two are compared. Identical eng
                  	// SDLG entries are resolved by player region: the first for region code 1, the
                  	// second otherwise. Failing that, the second wins when its setting equals that
                  	// of the current stream from MenuUtility; in every other case the first is
                  	// returned.
                  	if (sublang.size() > 1){
                 	
                        StreamInfo si = (StreamInfo)sublang.get(1);
                        StreamInfo availableSubsStream = MenuUtility.getCurrentSubsStream();
                        StreamInfo osi = (StreamInfo)sublang.get(0);
                        
                        // If both the elements are the same English SDLG stream setting, choose by player region
                        if( osi != null && si != null
                        		&&	osi.language.equals(si.language)
                        		&&	osi.language.equals("eng") 
                        		&&  osi.streamType.equals(si.streamType)
                        		&&  osi.streamType.equals("SDLG") 
                        		&&  osi.subtitleStreamSetting.equals(si.subtitleStreamSetting))
                        {	                        	
                        	switch(ChapterProvider.getInstance().getRegionCode())
                        	{
                        		case 1:
                        		{
                        			return (StreamInfo) sublang.get(0);
                        		}
                        		default:
                        		{
                        			return (StreamInfo) sublang.get(1);
                                }
                        	}
                        }
                        
                        if(si != null && availableSubsStream != null)
                        {
                        	String setting = MenuUtility.getCurrentSubsStream().subtitleStreamSetting;                        
                        	if (si != null && setting.equals(si.subtitleStreamSetting))
                        	{
                        		return (StreamInfo) sublang.get(1);
                        	}
                        }
                    }
                        
                    return (StreamInfo) sublang.get(0);
                }
                //still no subs found, set subtitles off
                subtitleFlagSet = false;
                // The setting step left nothing, so subtitles turn off with the default stream.
                return pl.getSubtitleStreams()[defaultSubtitles - 1];
            }
            else
            {
                //no subs available... turn them off
                updateSubtitleFlag(false);
                // No stream of the wanted type at all: the flag and stream number are reset, and
                // the method returns null.
                subtitleSet = defaultSubtitles;
            }
        }
        return null;
    }
    
    /**
     * True only when the current stream is forced-only, subtitles are on, the needed language is
     * fra and SREG is CF. The index assumes subtitleSet is a valid 1-based number.
     */
    private boolean isFraCFForcedOnlySubsSurfedOn(HashMap statemap, boolean subFlag, String subLang, Playlist pl)
    {
    	if(!pl.getSubtitleStreams()[subtitleSet -1].isForcedOnly)
    	{
    		return false;
    	}
        String subLangRegion = (String) DiscManager2.getInstance().getValue("SREG");

        if(subFlag && subLang.equals("fra") && subLangRegion.equals("CF"))
        {
        	return true;
        }
        
        return false;
    }
    
    // need to choose forced subs when commentary is on and subtitles are off
    private boolean isCommSubsOffCase(HashMap statemap, boolean subFlag)
    {
    	return (!subFlag && "ACOM".equals(statemap.get("audioSetting")));    	
    }
    
    //FRA, SPA or POR audio with dual subtitle streams
    private boolean isFraSpaPorAudWithDualSub(String subLang)
    {
    	// The single-audio test runs first, so the dual-audio counts are taken only when it fails.
    	// Each test counts SDLG subtitle streams and ADLG audio streams of the language in the
    	// first play item's first angle.
    	if(isFraSpaPorSingleAudWithDualSub(subLang))
    	{
    		return true;
    	}
    	else if(isFraSpaPorDualAudWithDualSub(subLang))
    	{
    		return true;
    	}
    	
    	return false;
    }   
    
    private boolean isFraSpaPorSingleAudWithDualSub(String subLang)
    {
    	if(isFraSingleAudAndDualSub(subLang))
    	{
    		return true;
    	}
    	else if(isPorSingleAudAndDualSub(subLang))
    	{
    		return true;
    	}
    	else if(isSpaSingleAudAndDualSub(subLang))
    	{
    		return true;
    	}
    	
    	return false;
    }   
    
    private boolean isFraSingleAudAndDualSub(String subLang)
    {
    	if(!subLang.equals("fra"))
    	{
    		return false;
    	}
    	
    	return isSingleAudAndDualSub(subLang);
    }
    
    private boolean isPorSingleAudAndDualSub(String subLang)
    {
    	if(!subLang.equals("por"))
    	{
    		return false;
    	}
    	
    	return isSingleAudAndDualSub(subLang);
    }
    
    private boolean isSpaSingleAudAndDualSub(String subLang)
    {
    	if(!subLang.equals("spa"))
    	{
    		return false;
    	}
    	
    	return isSingleAudAndDualSub(subLang);
    }
    
    /**
     * Example: two fra SDLG subtitle streams and one fra ADLG audio stream give true. A second fra
     * ADLG audio stream makes this false and makes isDualAudAndDualSub true.
     */
    private boolean isSingleAudAndDualSub(String subLang)
    {
    	int subCount = getSubCountForSettingAndLang(subLang, "SDLG");
    	int audCount = getAudCountForSettingAndLang(subLang, "ADLG");
    	
    	if(subCount > 1 && 
    			audCount == 1)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    //FRA, SPA or POR dual audio with dual subtitle streams
    private boolean isFraSpaPorDualAudWithDualSub(String subLang)
    {
    	if(isFraDualAudAndDualSub(subLang))
    	{
    		return true;
    	}
    	else if(isPorDualAudAndDualSub(subLang))
    	{
    		return true;
    	}
    	else if(isSpaDualAudAndDualSub(subLang))
    	{
    		return true;
    	}
    	
    	return false;
    }  
    
    /**
     * Only eng qualifies. It then needs more than one eng SDLG subtitle stream and more than one
     * eng ADLG audio stream whose region is not DM.
     */
    private boolean hasBothRegionsEngAudAndSub(String subLang){
    	if(!subLang.equals("eng"))
    		return false;
    	return isDualRegionAudAndDualRegionSub(subLang);
    }
    
    private boolean isFraDualAudAndDualSub(String subLang)
    {
    	if(!subLang.equals("fra"))
    	{
    		return false;
    	}
    	
    	return isDualAudAndDualSub(subLang);
    }
    
    private boolean isPorDualAudAndDualSub(String subLang)
    {
    	if(!subLang.equals("por"))
    	{
    		return false;
    	}
    	
    	return isDualAudAndDualSub(subLang);
    }
    
    private boolean isSpaDualAudAndDualSub(String subLang)
    {
    	if(!subLang.equals("spa"))
    	{
    		return false;
    	}
    	
    	return isDualAudAndDualSub(subLang);
    }

    public boolean isDualAudAndDualSub(String subLang)
    {
    	int subCount = getSubCountForSettingAndLang(subLang, "SDLG");
    	int audCount = getAudCountForSettingAndLang(subLang, "ADLG");
    	
    	if(subCount > 1 && 
    			audCount > 1)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Counts subtitle streams of the language and type in the first play item's first angle only,
     * not across the whole playlist; getPlaylist must return a playlist.
     */
    public int getSubCountForSettingAndLang(String subLang, String streamType)
    {
    	StreamInfo [] streams = getPlaylist().getClipInfo().PlayItem[0].Angle[0].PGtextSTStream;
    	int subCount = 0;
    	  
    	for(int i=0; i < streams.length; i++)
    	{
    		Stream stream = streams[i];
    		if(stream.language.equals(subLang) && stream.streamType.equals(streamType)) subCount++;
    	}
    	
    	return subCount;
    }
    
    public int getAudCountForSettingAndLang(String subLang, String streamType)
    {
    	AudioStreamInfo [] streams = getPlaylist().getClipInfo().PlayItem[0].Angle[0].PrimaryAudioStream;
    	int audCount = 0;
    	  
    	for(int i=0; i < streams.length; i++)
    	{
    		Stream stream = streams[i];
    		if(stream.language.equals(subLang) && stream.streamType.equals(streamType)) audCount++;
    	}
    	
    	return audCount;
    }
    
    public boolean isDualRegionAudAndDualRegionSub(String subLang)
    {
    	int subCount = getRegionSpecificSubCountForSettingAndLang(subLang, "SDLG");
    	int audCount = getRegionSpecificAudCountForSettingAndLang(subLang, "ADLG");
    	
    	if(subCount > 1 && 
    			audCount > 1)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Like getSubCountForSettingAndLang, but streams tagged DM are left out, so only
     * region-specific streams count.
     */
    public int getRegionSpecificSubCountForSettingAndLang(String subLang, String streamType)
    {
    	StreamInfo [] streams = getPlaylist().getClipInfo().PlayItem[0].Angle[0].PGtextSTStream;
    	int subCount = 0;
    	  
    	for(int i=0; i < streams.length; i++)
    	{
    		Stream stream = streams[i];
    		if(stream.language.equals(subLang) && stream.streamType.equals(streamType) && !stream.streamLanguageRegion.equals("DM")) subCount++;
    	}
    	
    	return subCount;
    }
    
    public int getRegionSpecificAudCountForSettingAndLang(String subLang, String streamType)
    {
    	AudioStreamInfo [] streams = getPlaylist().getClipInfo().PlayItem[0].Angle[0].PrimaryAudioStream;
    	int audCount = 0;
    	  
    	for(int i=0; i < streams.length; i++)
    	{
    		Stream stream = streams[i];
    		if(stream.language.equals(subLang) && stream.streamType.equals(streamType) && !stream.streamLanguageRegion.equals("DM")) audCount++;
    	}
    	
    	return audCount;
    }
    
    
    /**
     * Decides whether subtitles are forced off before a stream is chosen. SCOM and STRI types
     * never are, and neither are jpn DUB subtitles on Japanese menus.
     */
    private boolean disableDubSubs(HashMap statemap, Playlist pl, String subLang, String subLangNeeded, boolean subFlag) 
    {
        String subsTypeNeeded = (String)statemap.get("subType");

        if ("SCOM".equals(subsTypeNeeded) || "STRI".equals(subsTypeNeeded)) 
        {
            return false;
        }
        else
        {
            String subSetting = (String)statemap.get("subSetting");
            
            if(MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE && subLangNeeded.equals("jpn") && subSetting.equals("DUB"))
            {
            	return false;
            }
            
            // subLang is the audio language stored under audioSetting, so a DUB setting whose
            // audio language differs from the needed subtitle language disables subtitles.
            if ("DUB".equals(subSetting) && !subLang.equals(subLangNeeded))
            {
                return true;
            }
            else
            {
                // Otherwise subtitles are disabled only under all of these: subtitles on, last
                // change an audio change, current stream forced-only in the needed language,
                // setting TXT, and a different audio language. The index assumes a valid 1-based
                // subtitleSet.
                boolean ff = pl.getSubtitleStreams()[subtitleSet -1].isForcedOnly;
                String subLangTemp = pl.getSubtitleStreams()[subtitleSet -1].language;
                if (subFlag && subLangTemp.equals(subLangNeeded) && "audio".equals(statemap.get("lastStream")) 
                        && ff)
                {
                    if ("TXT".equals(subSetting) &&
                            !subLang.equals(subLangNeeded))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    
    /**
     * True only for mode 4 on an India release with the Indian menu language, when the subtitle or
     * the audio language code is one of the three Indian language constants.
     */
    protected boolean isIndianMode(int mode, int currSubsLang, int currAudioLang) {
        
        if(MenuUtility2.IS_INDIA_RELEASING && mode == 4 &&        
           MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.INDIAN_MENU && (isIndianLanguage(currSubsLang) || isIndianLanguage(currAudioLang))) {
           return true;
        }        
        return false;
    }

    protected boolean isIndianLanguage(int currAudioLang) {
        
        if(currAudioLang == Languages.INDIAN_LANG_1 || currAudioLang == Languages.INDIAN_LANG_2|| currAudioLang ==Languages.INDIAN_LANG_3){
            return true;
        }   
        return false;
    }
    
    //Return the current subtitle language based on the current subtitle type
    protected String getCurrentSubtitleLangauge()
    {
        String subType = (String)DiscManager2.getInstance().getValue("subType");
        String currLang = (String)DiscManager2.getInstance().getValue(subType);
        // Two-step lookup: subType names a key whose value is the language. eng is returned when
        // that value is missing, so callers cannot tell eng from unset.
        String returnString = "eng";
        if(currLang != null)
            returnString = currLang;
        return returnString;
    }

    //Return the current audio language based on the current audio setting
    protected String getCurrentAudioLangauge()
    {
        String audType = (String)DiscManager2.getInstance().getValue("audioSetting");
        String currLang = (String)DiscManager2.getInstance().getValue(audType);
        String returnString = "eng";
        if(currLang != null)
            returnString = currLang;
        return returnString;
    }
    
    /**
     * Determines if this player state has any subtitle streams of the specified language/type
     */
    public boolean hasSubtitleStreamBasic(String language, String type)
    {
    	return hasSubtitleStreamBasic(language, type, null);
    }
    
    /**
     * Determines if this player state has any subtitle streams of the specified language/type and setting
     */
    public boolean hasSubtitleStreamBasic(String language, String type, String setting)
    {
    	// A null setting accepts any subtitle setting; only the first play item's first angle is
    	// searched.
    	Playlist pl = getPlaylist();
    	if(pl != null)
    	{
    		StreamInfo [] streams = pl.getClipInfo().PlayItem[0].Angle[0].PGtextSTStream;
    		for(int i=0; i < streams.length; i++)
    		{
    			StreamInfo stream = streams[i];
    			if(stream.language.equals(language) && stream.streamType.equals(type) && (setting == null || stream.subtitleStreamSetting.equals(setting)))
    				return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Returns the subtitle type for the specific stream index.
     */
    public String getSubtitleTypeFromStreamNum(int streamNum)
    {
    	return getSubtitleTypeFromStreamNum(getPlaylist(), streamNum);
    }
    
    /**
     * Returns the language of the first commentary subtitle stream, or null if there is none.
     */    
    public String getFirstCommentarySubtitleStreamLanguage()
    {
    	Playlist pl = getPlaylist();
    	if (pl == null)
    		return null;
    	StreamInfo[] streams = pl.getSubtitleStreams();
    	if(streams == null || streams.length <= 0)
    		return null;
    	String streamType = null;
    	for(int i = 0; i < streams.length; i++)
    	{
    		// Streams are checked in list order, so the earliest SCOM stream's language is
    		// returned.
    		streamType = (String)streams[i].streamType;
    		if (streamType.equals("SCOM"))
    		{
    			return streams[i].language;
    		}
    	}
    	return null;
    	
    }
    
    /**
     * Given any stream number, returns the type for that stream number
     * (1-based).
     */
    public String getSubtitleTypeFromStreamNum(Playlist pl, int streamNum)
    {
    	
    	// Numbers are 1-based. 0 is left as it is and so reads the first stream, the same as 1. A
    	// number past the end gives null.
    	if(streamNum > 0) 
    		streamNum--;
    	
    	StreamInfo [] streams = pl.getSubtitleStreams();
    	if(streams != null && streams.length > 0 && streamNum < streams.length) 
    	{
    		return (String)streams[streamNum].streamType;
    	}
    	
    	return null;
    	
    }
    


    /**
     * Takes the first candidate when none is in the wanted region, and writes its language under
     * the current subType key. For spa with several spa candidates, region code 1 prefers an LS
     * stream and any other code a CS stream, the last such stream winning. SREG is set to LS or CS
     * even when no stream matches.
     */
    private StreamInfo adjustmentsBeforeRetuningSubs(List subTypes, String subLang, String subLangRegion)
    {
        StreamInfo si = null;
        StreamInfo dfsi = (StreamInfo)subTypes.get(0);
        si = dfsi;
        
        String subsTypeNeeded = (String)DiscManager2.getInstance().getValue("subType");
        if(subsTypeNeeded != null)
        {
        	DiscManager2.getInstance().setValue(subsTypeNeeded,dfsi.language);
        }                                            
        if(subLang.equals("spa") && dfsi.language.equals("spa") && subTypes.size() > 1)
        {
        	switch(ChapterProvider.getInstance().getRegionCode())
        	{
        		case 1:{
        			// prefer the LS region for Spanish subtitles
        			for(int j=0; j<subTypes.size(); j++){
        				if("LS".equals(((StreamInfo)subTypes.get(j)).streamLanguageRegion))
        				{
        					si = (StreamInfo)subTypes.get(j);
        				}
        			}
        			
        			DiscManager2.getInstance().setValue("SREG","LS");
        			break;
        		}
        		default:
        		{
        			// prefer the CS region for Spanish subtitles
        			for(int j=0; j<subTypes.size(); j++){
        				if("CS".equals(((StreamInfo)subTypes.get(j)).streamLanguageRegion))
        				{
        					si = (StreamInfo)subTypes.get(j);
        				}
        			}
        			DiscManager2.getInstance().setValue("SREG","CS");
        			break;
        		}
        	}
        }
        return si;
    }
    
    /**
     * Writes the first candidate's language under subType but returns the playlist's default
     * stream. The exception is zho with several candidates, unpersisted changes and region CAN,
     * where the last TM-region candidate is returned if one exists.
     */
    private StreamInfo adjustmentsBeforeRetuningVAMSubsFromAudio(Playlist pl, List subTypes, String subLang, String subLangRegion)
    {
        StreamInfo dfsi = pl.getSubtitleStreams()[defaultSubtitles - 1];
        StreamInfo si =  (StreamInfo)subTypes.get(0);
       
        String subsTypeNeeded = (String)DiscManager2.getInstance().getValue("subType");
        if(subsTypeNeeded != null)
        {
        	DiscManager2.getInstance().setValue(subsTypeNeeded,si.language);
        }    
                    
		if(subLang.equals("zho") && si.language.equals("zho") && !persistPlayerChanges && subTypes.size() > 1 && subLangRegion.equals("CAN"))
		{
			for(int j=0; j<subTypes.size(); j++){
				if("TM".equals(((StreamInfo)subTypes.get(j)).streamLanguageRegion))
				{
					dfsi = (StreamInfo)subTypes.get(j);
				}
			}
			return dfsi;
		}
		return dfsi;
    }
    
    /**
     * Same zho CAN TM rule as the audio-side version. Without a TM candidate, this one returns
     * null after resetting the flag and setting subtitleSet to defaultSubtitles, so callers must
     * accept null.
     */
    private StreamInfo adjustmentsBeforeRetuningVAMSubsFromSubs(List subTypes, String subLang, String subLangRegion)
    {
    	StreamInfo si =  (StreamInfo)subTypes.get(0);
        StreamInfo dfsi = null;
       
        String subsTypeNeeded = (String)DiscManager2.getInstance().getValue("subType");
        if(subsTypeNeeded != null)
        {
        	DiscManager2.getInstance().setValue(subsTypeNeeded,si.language);
        }    
                    
		if(subLang.equals("zho") && si.language.equals("zho") && !persistPlayerChanges && subTypes.size() > 1 && subLangRegion.equals("CAN"))
		{
			for(int j=0; j<subTypes.size(); j++){
				if("TM".equals(((StreamInfo)subTypes.get(j)).streamLanguageRegion))
				{
					dfsi = (StreamInfo)subTypes.get(j);
				}
			}
		}
		
		if(dfsi == null)
        {
        	updateSubtitleFlag(false);
            subtitleSet = defaultSubtitles;
        }
		
		return dfsi;
    }
    
    /**
     * Picks a subtitle stream for a given language; setSubtitle uses it to follow the audio
     * language. Candidates are streams of subType, falling back to SDLG whenever there is no SCOM
     * stream, without checking ADD_SUBLIST_BY_LANG. The language filter comes next, then the
     * current region, and several region matches are narrowed by the stored subSetting, keeping
     * the first otherwise. No language match returns the default stream; no playlist or no
     * subtitles returns null.
     */
    public StreamInfo getSubtitleStreamObject(HashMap statemap, String currLangCode)
    {
        String subsTypeNeeded = (String)statemap.get("subType");
        Playlist pl = getPlaylist();
        if(pl != null && pl.getSubtitleStreams().length > 0)
        {
            List subTypes = checkSubsType(subsTypeNeeded);
            if(subTypes.size() == 0 && "SCOM".equals(subsTypeNeeded))
            	subTypes = checkSubsType("SDLG");
            List subLang = checkSubsLanguage(currLangCode, subTypes);
            
            // only enter the bottom section if any subtitles exist per the criteria defined above...
            if(subLang.size() > 0)
            {
                //If there is more then one STREAM for this region and setting...
                String currentSubRegion = DiscManager2.getInstance().getCurrentRegion();
                List subTypeRegions = checkSubsRegionLanguage(currentSubRegion, subLang);
                
                if( subTypeRegions.size() == 0)
                {                                       
                    return adjustmentsBeforeRetuningVAMSubsFromAudio(pl, subLang, currLangCode, currentSubRegion);
                }
                else if(subTypeRegions.size() == 1)
                {
                	return (StreamInfo)subTypeRegions.get(0);
                }
                else
                {
                    subLang = subTypeRegions;
                }
                
                String currentSubSetting = (String) statemap.get("subSetting");
                List subSettings = checkSubsStreamSetting(currentSubSetting, subLang);
                if(subSettings.size() > 0)
                {                   
                    return (StreamInfo)subSettings.get(0);
                }
                return (StreamInfo)subLang.get(0);
            }
            else
            {
            	return pl.getSubtitleStreams()[defaultSubtitles -1 ];
            }
        }
        return null;
    }

    /**
     * followFallbackRules adds one retry, trying cat again as spa; no other language has a
     * fallback.
     */
    public boolean hasSubtitleStream(String streamType, String subLang, String subLangRegion, boolean followFallbackRules)
    {
        if(hasSubtitleStreamPrivate(streamType, subLang, subLangRegion))
            return true;
        if(followFallbackRules){
        	boolean langChange = false;
        	if(subLang.equals("cat")){
        		subLang ="spa";
        		langChange =true;
        	}
        	if(langChange && hasSubtitleStreamPrivate(streamType, subLang, subLangRegion)){
        		return true;
        	}
        }
        return false;
    }

    /**
     * A stream tagged DM matches any region, and a requested region of DM matches any stream;
     * otherwise the regions must be equal. The reverse scan does not change the boolean result.
     */
    private boolean hasSubtitleStreamPrivate(String streamType, String subLang, String subLangRegion)
    {
    	Playlist pl = getPlaylist();
    	if (pl != null)
    	{
    		for(int i=pl.getSubtitleStreams().length - 1; i >= 0; i--)
    		{  
    			StreamInfo stream = pl.getSubtitleStreams()[i];
    			if(stream.language.equals(subLang))
        		{
        			if(stream.streamType.equals(streamType))
        			{
        				// important that we have this... the same streams can exist in multiple regions. 
        				if(stream.streamLanguageRegion.equals("DM") || "DM".equals(subLangRegion)){
        					return true;
        				}
        				if(stream.streamLanguageRegion.equals(subLangRegion))
        				{
        					return true;
        				}
        			}
        		}
    		}
    	}
    	
     	return false;
    }
    
    
    /**
     * Undoes setVAMSubtitles when a VAM ends. vamSubsMatchAudio goes back to YES, and the captured
     * SDLG, subSetting, subType and SCOM are restored and cleared. Main feature commentary
     * restarts for a VAM moment that had commentary audio. On Japanese menus outside moments,
     * subFlag returns to the captured oldFlag. featureCommentaryEnabled is cleared after it is
     * read, so a second call does not restart commentary.
     */
    public void vamExitPatching()
    {
    	DiscManager2.getInstance().setValue("vamSubsMatchAudio","YES");
    	restoreAndResetVamOldSubs();
    	if (MenuUtility.isVamMomentPlaylist() && featureCommentaryEnabled) {
    		MenuUtility.startCommentaryPlaybackSimple(FeatureKeys.MAIN_FEATURE, false);
    	}
        
        featureCommentaryEnabled = false;
        
        if (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE && !MenuUtility.isVamMomentPlaylist()) {
            DiscManager2.getInstance().setValue("subFlag", oldFlag ? "true" : "false");
        }
    }

    /**
     * The null checks leave DiscManager2 untouched for keys whose capture was null or has already
     * been restored.
     */
    protected void restoreAndResetVamOldSubs()
    {
    	if(oldSubs != null)DiscManager2.getInstance().setValue("SDLG", oldSubs);
    	if(oldSubsSettings != null)DiscManager2.getInstance().setValue("subSetting", oldSubsSettings);
        if(oldSubsType != null)DiscManager2.getInstance().setValue("subType", oldSubsType);
        if(oldSCOM != null)DiscManager2.getInstance().setValue("SCOM", oldSCOM);
        
    	oldSubs = null;
        oldSubsSettings = null;
        oldSubsType = null;
        oldSCOM = null;
    }  
    
    /**
     * Unlike restoreAndResetVamOldSubs, this also writes subFlag from oldFlag, but it leaves
     * subType, SCOM and their snapshots untouched.
     */
    public void resetVamOldSubs()
    {
    	DiscManager2.getInstance().setValue("subFlag", oldFlag ? "true" : "false");
    	oldFlag = false;
    	if(oldSubs != null)DiscManager2.getInstance().setValue("SDLG", oldSubs);
    	if(oldSubsSettings != null)DiscManager2.getInstance().setValue("subSetting", oldSubsSettings);
    	
    	oldSubs = null;
    	oldSubsSettings = null;
    }
    
    /**
     * Scans the first play item's first angle for a cat subtitle stream and needs getPlaylist to
     * return a playlist.
     */
    protected boolean checkIfCatalanSubsExist(){
    	Playlist pl = getPlaylist();
    	boolean catExist = false;
    	StreamInfo [] subStreams = pl.getClipInfo().PlayItem[0].Angle[0].PGtextSTStream;

    	for(int i=0; i < subStreams.length; i++)
    	{ 
    		if("cat".equals(subStreams[i].language))
    		{
    			catExist = true;
    			break;
    		}
    	}
    	
    	return catExist;
    }
    
    /**
     * Reads the main feature playlist from ChapterMediaStore rather than this state's playlist.
     * Numbers below 1 read the first audio stream, and a missing main feature logs an error and
     * returns null.
     */
    protected String getAudLangFromFeature(int stream_num)
    {
    	Playlist pl = ChapterMediaStore.getInstance().getPlaylistByKey(FeatureKeys.MAIN_FEATURE);
    	if (pl == null){
    		Logger.log("ERROR: Main feature playlist is null '"+FeatureKeys.MAIN_FEATURE+"' [SpePlaybackState.getAudLangFromFeature()]", 100);
            return null;
    	}
        AudioStreamInfo [] AudStreams = pl.getClipInfo().PlayItem[0].Angle[0].PrimaryAudioStream;
        if (stream_num <= 0){
        	stream_num = 1;
        }
        return AudStreams[stream_num - 1].language;
    }

    /**
     * 1-based: numbers of 0 or less read the first stream, while numbers past the end, like an
     * empty list, return null.
     */
    public String getAudLang(Playlist pl, int stream_num)
    {
        AudioStreamInfo [] AudStreams = pl.getClipInfo().PlayItem[0].Angle[0].PrimaryAudioStream;
        if (AudStreams != null && AudStreams.length > 0 && stream_num <= AudStreams.length){
        	if (stream_num <= 0){
        		stream_num = 1;
        	}
        	return AudStreams[stream_num - 1].language;
        }
        return null;
    }

    public String getAudLang(int stream_num)
    {
    	return getAudLang(getPlaylist(), stream_num);
    }

    /**
     * Compares only language and type, so any region or commentary type matches, within the first
     * play item's first angle.
     */
    public boolean hasAudioStream(String audioLang, String audioStreamType)
    {
        Playlist pl = getPlaylist();
        if(pl != null)
        {
            AudioStreamInfo [] AudStreams = pl.getClipInfo().PlayItem[0].Angle[0].PrimaryAudioStream;
            for(int i=0; i < AudStreams.length; i++)
            {
            	Stream stream = AudStreams[i];
                if(stream.language.equals(audioLang) && stream.streamType.equals(audioStreamType))
                    return true;
            }
        }
        
        return false;
    }
    
	/**
	 * As with hasSubtitleStream, followFallbackRules retries cat as spa once.
	 */
	public boolean hasAudioStream(String audioStreamType, String audioLang, String audioStreamLangRegion, boolean followFallbackRules, 	
			String audioStreamCommentaryType)
	{
		if(hasAudioStreamPrivate(audioStreamType, audioLang, audioStreamLangRegion, audioStreamCommentaryType))
			return true;
		if(followFallbackRules){
			boolean langChange = false;
			if(audioLang.equals("cat")){
				audioLang ="spa";
				langChange =true;
			}
			if(langChange && hasAudioStreamPrivate(audioStreamType, audioLang, audioStreamLangRegion, audioStreamCommentaryType)){
				return true;
			}
		}
		return false;
	}

    /**
     * Regions match as in hasSubtitleStreamPrivate. A null requested commentary type accepts any
     * stream, and a stream with no commentary type matches any requested type; otherwise the types
     * must be equal.
     */
    private boolean hasAudioStreamPrivate(String audioStreamType, String audioLang, String audioStreamLangRegion, String audioStreamCommentaryType)
	{
		Playlist pl = getPlaylist();
    	if(pl != null)
    	{
    		for(int i=pl.getAudioStreams().length - 1; i >= 0; i--)
    		{
    			Stream audio = pl.getAudioStreams()[i];
    			if(audio.language.equals(audioLang))
    			{
    				if(audio.streamType.equals(audioStreamType))
    				{
    					// important that we have this... the same streams can exist in multiple regions. 
    					if(audio.streamLanguageRegion.equals("DM") || "DM".equals(audioStreamLangRegion))
    					{
    						if (null != audioStreamCommentaryType)
    						{
    							if ((null == audio.commentaryType) || (audioStreamCommentaryType.equals(audio.commentaryType)))
    							{
    								return true;
    							}
    						}
    						else    						
    							return true;
    					}
    					else if(audio.streamLanguageRegion.equals(audioStreamLangRegion))
    					{
    						if (null != audioStreamCommentaryType)
    						{
    							if ((null == audio.commentaryType) || (audioStreamCommentaryType.equals(audio.commentaryType)))
    							{
    								return true;
    							}
    						}
    						else
    							return true;
    					}
    				}
    			}
    		}
    	}

    	return false;
	}
    
    public String getSubsLang(Playlist pl, int stream_num)
    {
        StreamInfo [] SubStreams = pl.getClipInfo().PlayItem[0].Angle[0].PGtextSTStream;
        if (SubStreams != null && SubStreams.length > 0 && stream_num <= SubStreams.length){
        	if (stream_num <= 0){
        		stream_num = 1;
        	}
        	return SubStreams[stream_num - 1].language;
        }
        return null;
    }

    public String getSubsLang(int stream_num)
    {
    	return getSubsLang(getPlaylist(), stream_num);
    }

    /**
     * False when no VAM_DUB_CARD state is registered; otherwise that state's own isValid decides.
     */
    protected boolean hasValidVAMDubCard()
    {
        PlaybackState vamDubCard = DiscManager2.getInstance().getState("VAM_DUB_CARD");
        
        if (vamDubCard == null){
        	return false;
        }
        return vamDubCard.isValid();
    }

    //Find the stream number of the default subtitle.
    protected void getDefaultSubtitleNumber()
    {
    	// Starts at 1 and takes each eng SDLG TXT stream in turn, so the last one wins unless a
    	// region-specific one applies below. Example: eng SDLG TXT streams 3 tagged US and 5
    	// tagged UK give 5 after the loop, with US_num 3 and UK_num 5. Region code 1 then picks 3,
    	// and any other code keeps 5.
    	defaultSubtitles = 1;
    	short US_num = -1; 
    	short UK_num = -1;
    	Playlist pl = getPlaylist();
    	if (pl != null){
            StreamInfo [] subStreams = pl.getSubtitleStreams();
            if(subStreams != null){    	
	            for(int i = 0; i < subStreams.length; i++)
	            {
	                StreamInfo stream = subStreams[i];
	                if ((stream.language.equals("eng")) && stream.streamType.equals("SDLG") && stream.subtitleStreamSetting.equals("TXT"))
	                {
	                    defaultSubtitles = stream.number;
	                    if (stream.streamLanguageRegion.equals("US")){
	                    	US_num = stream.number;
	                    }
	                    else if (stream.streamLanguageRegion.equals("UK")){
	                    	UK_num = stream.number;
	                    }
	                } 
	            }
            }
    	}
   		// if not region A
        if (UK_num > -1 && ChapterProvider.getInstance().getRegionCode() != 1)
        {
        	// set to the value of the UK region text setting subtitle stream if there is one 
        	defaultSubtitles = UK_num;
        	Logger.logDebug("default_UK_SubNumber**********"+defaultSubtitles);
        }
        // if region A
        else if (US_num > -1 && ChapterProvider.getInstance().getRegionCode() == 1)
		{
        	//set to the value of the US region text setting subtitle stream if there is one 
        	defaultSubtitles = US_num;
        	Logger.logDebug("default_US_SubNumber**********"+defaultSubtitles);
		}
    }
}
