/*
 * Holds project-wide static settings and per-disc playback state for the disc menus, together with
 * the start-up routines that fill that state in. setRegionPostfix, reached through
 * initFeaturesParameters or initEpisodeParameters, fixes FeatureKeys.featurePlaylist and
 * MenuUtility.playlistSuffix. initPlayback and the rated and unrated loaders then read those
 * values to pick playlists and to derive chapter start times and total durations. switchToRated
 * and switchToUnrated copy one loaded set into the active fields that getChapterNumber searches.
 * On multi-feature discs, populateMETArrays splits the configured groups before
 * getFeatureFromAudioOrSubtitle maps the current menu language, audio and subtitle choices to a
 * feature playlist. Other routines pick the menu language from resource files, collect playlists
 * that carry commentary audio, and register the loading screen chosen by LoaderType.
 */
package com.lorlelin.menu;

import app.core.AppConfig;
import app.core.DebugStats;
import app.core.Logger;
import app.core.TransactionListener;
import app.core.stream.AudioStreamInfo;
import app.core.disc.DiscDataStore;
import app.common.data.MarkInfo;
import app.core.disc.PlaylistEntry;
import app.core.data.StreamTokenMatcher;
import app.lang.Languages;
import app.playback.ChapterProvider;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.tracking.Tracker;
import app.disc.EpisodeNames;
import com.lorlelin.base.ui.AnimatedLoader;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.base.ui.CenteredAnimatedLoader;
import com.lorlelin.base.ui.FillLoader;
import com.lorlelin.base.ui.ProgressLoader;
import com.lorlelin.menu.extras.BaseExtrasMenu;
import com.lorlelin.menu.extras.CommentaryMenu;
import com.lorlelin.menu.extras.ScenesTimelineMenu;
import com.lorlelin.menu4.ExtrasMenuController;
import com.lorlelin.menu4.MenuController;
import com.lorlelin.menu4.SetupMenu;
import com.lorlelin.menu4.SubmenuController;
import com.lorlelin.state.vam.FeatureMedia;
import com.lorlelin.presentation.LoadFillPresentation;
import com.lorlelin.presentation.LoadProgressPresentation;
import com.lorlelin.presentation.LoaderPresentation;
import com.lorlelin.presentation.LoaderReversePresentation;
import com.lorlelin.scene.AnimatedDrawableScene;
import com.lorlelin.scene.CenteredAnimatedDrawableScene;
import com.lorlelin.scene.FillScene;
import com.lorlelin.scene.ProgressScene;
import com.lorlelin.chapters.AudioMenu;
import com.lorlelin.chapters.SpecialFeaturesMenu;
import com.lorlelin.chapters.SubtitleMenu;
import com.lorlelin.chapters.SubtitleMenuController;
import com.lorlelin.chapters.TieredMenuController;
import com.lorlelin.chapters2.AbstractMenuController;
import com.lorlelin.chapters2.SetupMenuController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class MenuUtility2 extends AppConfig
{
    public static boolean CATALAN_AUD_TRIGGER_COMM_SP_SUB = false;

    public static int TM_MM_BTN_IDEAL_SPACING = 200;
    public static int PU_MM_BTN_IDEAL_SPACING = 154;
    public static int PU_MM_CONTAINER_L_H_MARGIN = 141;
    public static int PU_MM_CONTAINER_R_H_MARGIN = 230;
    public static int MM_SELECTOR_Y_OFFSET = 8;
    public static boolean VAM_BTN_HAS_INLINE_RUNTIME = false;
    public static boolean DISABLE_END_CREDIT_POPUP = false;
    public static boolean TEST_CRED_POP_CHAP2 = false;

    /** Values set the loading indicator's position on screen. */
    public static int LOADER_X_POS = -1;
    /**
     * Both coordinates are passed unchanged to whichever loader registerLoader builds.
     */
    public static int LOADER_Y_POS = -1;

    public static int SELECTOR_DISPLACEMENT;

    /** Values control the speed of selector animations. */
    public static int SELECTOR_ANIM_FRAMES_PER_IMAGE = 2;
    public static boolean SELECTOR_ANIM_HOLD_LAST = false;

    public static boolean AUTO_CALC_BOOKMARK_ICON_X = false; 

    public static int EXIT_TITLE = 20;

    public static boolean isQcMode = true;
    
    // loader settings
    public static  int LoaderType=1; // 1=Progress; 2=Fill; 3=Animated
    /**
     * Read only by the progress loader, through setLoaderDirection; the fill and animated loaders
     * ignore both direction flags.
     */
    public static  boolean Loader_isVertical=false;
    public static  boolean Loader_isLeftOrDown=false;
    /**
     * Applied only to the animated loader types, 3 and 4, in registerLoader.
     */
    public static  int LoaderAnimationRate=4;


    public static boolean REGION_CHECK_REQUIRED;
    public static int REGION_TO_CHECK_FOR;

    public static boolean PARENTAL_CHECK_REQUIRED;
    public static int PARENTAL_TO_CHECK_FOR;

    public static boolean PARENTAL_CHECK_REQUIRED_CANADA;
    public static int PARENTAL_TO_CHECK_FOR_CANADA;

    public static boolean PROGRESSIVE_RESOUCE_LOADING;

    public static boolean HAS_4K_CARDS;

    //EpisodeDisc
    public static String BENELUX_AGE_LEVEL;
    public static String FRENCH_AGE_LEVEL;
    /**
     * The multi-disc and episodic fields below are filled by initEpisodeParameters, which only
     * proceeds when both EPISODIC_SEASON and EPISODIC_SKU are non-null.
     */
    public static boolean HAS_MULTIPLE_DISCS;
    public static String EPISODIC_SEASON = null; // MUST BE SET IN PROJECTSETTINGS.XML
    public static String EPISODIC_SKU = null; // MUST BE SET IN PROJECTSETTINGS.XML
    /**
     * Built by initEpisodeParameters as "s" + season + sku, so season "2" and sku "X" give "s2X".
     */
    public static String MULTI_DISCS_SHARED_FILES_PREFIX = null;  //DO NOT SET THIS HERE
    public static int[] EPISODES_PER_DISC;  // THESE VALUES WILL BE SET
    public static int EPISODIC_DISC_OFFSET = 0;
    public static int DISC_NUM_SIMULATOR = 1;

    public static boolean HIDE_TIER_2_BG_TOPMENU = false;
    // determines the animation style for the tiered menus
    public static int SUB_TIER_ANIM_TYPE = 1;

    //PlayAllSpecialFeatures
    public static String LAST_PLAYED_PART_IN_PLAY_ALL;
    public static boolean PLAY_ALL_STARTED_ONCE = false;

    /**
     * Copied from FeatureKeys.featurePlaylist when the class loads, before any region suffix is
     * chosen; setRegionPostfix later appends the chosen suffix to it and to a non-empty FEATURE_2.
     */
    public static String FEATURE_1 = FeatureKeys.featurePlaylist;
    public static String FEATURE_2 = "";

    //BDLIVE
    public static String BD_LIVE_BUTTON_ID             = "tm_live";
    public static String BD_LIVE_PU_BUTTON_ID          = "pu_live";

    /**
     * Set by initLoadedMenuLanguage or initMenuLanguageVAMNoMenuDisc, and read by setRegionPostfix
     * (Japanese suffix choice) and getFeatureFromMenus.
     */
    public static int CURRENT_MENU_LANGUAGE;

    //SPLASH
    public static boolean HAS_SPLASH = false;
    public static long SPLASH_DELAY = 0;

    public static boolean tempMenuSound = Tracker.isEnabled();
    public static long PROFILE_2_DELAY = 500;
    public static long PROFILE_1_DELAY = 700;
    public static int GALLERY_BDJO_TITLE = 13;
    public static int TRIVIA_BDJO_TITLE = 14;

    public static int GALLERY_SPEED_ICON_SPACING = 26;
    /**
     * Read by isBingeUI, isTemplate1UI, isTemplate2UI and isExtrasMenuController; values outside
     * 1, 2, 3, 8 and 9 make isExtrasMenuController reject every controller.
     */
    public static int TEMPLATE_TYPE = 1;

    /**
     * This field and the three below it form the active chapter set that getChapterNumber and
     * progress displays read; initTimes fills them, and switchToRated or switchToUnrated replace
     * them.
     */
    public static int NUMBER_OF_CHAPTERS;
    public static int NUMBER_OF_MARKS;
    /**
     * Chapter start offsets from the playlist in-time, scaled by 1e9 and sorted in mark order;
     * getChapterNumber assumes ascending values.
     */
    public static long [] chaptersMediaTime;
    public static long TOTAL_PROGRESS;
    public static long TOTAL_PROGRESS_MAIN;
    /**
     * Duration of the VAM variant of the main feature; init_VAMFeatureProgess also copies it into
     * TOTAL_PROGRESS when the VAM feature is active.
     */
    public static long TOTAL_PROGRESS_VAM;
    // array with ids of VAMs, which has Commentary as Audio stream
    public static ArrayList VamsWithComm;

    /**
     * Array with ids of post feature VAMs, which has Commentary as Audio stream.
     */
    public static ArrayList postFeatVamsWithComm;
    public static String[] footageMarkTimes;

    public static String [] cuts_MainFeature;
    public static String [] cuts_ExtendedFeature;
    public static int [] cuts_Matching;

    //Picture-In-Picture
    public static boolean HAS_PIP = true;
    public static boolean PIP_RESUME_ON_FEATURE = false;

    public static boolean PIP_ON = false;

    /**
     * The _R and _UR groups below hold the chapter data loaded by initPlayback_Rated and
     * initPlayback_Unrated; they stay at their defaults until those loaders find a playlist.
     */
    private static int NUMBER_OF_CHAPTERS_R;
    public static int NUMBER_OF_MARKS_R;

    private static long  [] chaptersMediaTime_R;
    private static long TOTAL_PROGRESS_R;
    private static long  [] chaptersMediaTime_UR;
    private static long TOTAL_PROGRESS_UR;
    private static int NUMBER_OF_CHAPTERS_UR;
    public static int NUMBER_OF_MARKS_UR;

    public static int FEATURE_POPUP_CLOSE_BTN_X_POS = 0;
    public static int VAM_POPUP_CLOSE_BTN_X_POS = 0;
    public static int FEATURE_VAM_POPUP_BTN_X_OFFSET = 0;

    public static boolean HAS_LANG_SELECT_MENU = false;
    
    public static HashMap slideShowSlidesText;
    public static LinkedList categoryStartMark;

    //GIP
    public static int GIP_NUMBER_OF_COLUMNS = 3;
    public static int GIP_FIRST_EVENT_ROW = 1;
    public static boolean GIP_TEXT_UPPER = false;
    public static String GIP_EVENTS_FILENAME_PREFIX = "";


    //a project-wide "Button" ID that identifies an episode selection
    public static Object tm_EpisodeSelectionBtnID = "tm_EpisodesSelectionButton";
    //a project-wide value that tells the menu controllers that the menu is a "Popup-style" menu
    public static boolean isPopupMode = false;
    public static String tm_ExtrasButtonID = "tm_ExtrasButton";

    public static String tm_PreviewsID = "tm_Previews";

    //a project-wide name for a button ID string that can highlight a data Options menu in tiered menu popups
    public static String dataOptionsButtonID = "Data_Options";
    public static String dataOptionsSelectorID = "Data_Options_Selector";

    public static String previewsButtonID = null;

    // BD Live support
    public static boolean HAS_BDLIVE = false;
    
    public static boolean HAS_MMP = false;

    public static String FEATURE_NAME_DEFAULT = "FPL_MainFeature";
    public static String TOPMENU_NAME_DEFAULT = "TMPL Main Menu";

    public static boolean WARNING_PRE_EPISODE_PLAYED = false;
    public static boolean WARNING_PRE_FEAT_PLAYED = false;
    public static boolean WARNING_POST_FEAT_PLAYED = false;
    public static boolean MPAA_PLAYED = false;
    public static boolean MPPA_PLAYS_IN_UR = false;

    public static boolean JUMP_TO_OTHER_FEATURE = false;
    public static long PIP_MEDIA_TIME = 0;
    public static boolean ACTIVATION_STATE = true;

    public static boolean IS_VAM_DISCLAIMER_PLAYED = false;

    public static boolean PLAY_VAM_DISCLAIMER_AFTER_VAM = false;
    public static boolean DISABLE_VAM_DISCLAIMER = false;

    public static boolean INTERPOL_PLAYED = false;
    public static boolean PREVIOUS_STATE_IS_FEATURE = false;

    public static boolean PLAYBACK_IN_TRANSITION = false;

    public static boolean DISC_HAS_MANY_PARTS = false;

    // This array contains the list of all currently available menu languages.
    public static ArrayList ALL_AVAILABLE_MENU_LANGUAGES = null;

    /**
     * initProjectFlags checks this before IS_VAM_DISC, so a disc with both flags set gets the
     * mod-disc settings only.
     */
    public static boolean IS_MOD_DISC = false;

    public static boolean IS_VAM_DISC = false;
    /**
     * Only ever set to true, by isBonusDiscWithMultipleAudios; nothing in this class resets it.
     */
    public static boolean VAM_DISC_WITH_DUBS = false;
    public static boolean IS_VAM_NO_MENU_DISC = false;
    public static String PRE_VAM_SPECIAL_WARNING = null;
    public static String PRE_VAM_SPECIAL_WARNING_PREFIX = null;
    public static String VAM_NO_MENU_DISC_PL_NAME = "";
    /**
     * Comma-separated three-letter codes compared case-insensitively with the player language in
     * initMenuLanguageVAMNoMenuDisc.
     */
    public static String VIRTUAL_MENU_LANGS = "eng";
    public static boolean VAM_PLAY_ALL_POST_FEATURE = false;

    /**
     * These three flags are rewritten on every initProjectFlags call: set true first, then cleared
     * for the binge UI, mod discs or VAM discs.
     */
    public static boolean BLU_METER_EXIST = false;
    public static boolean SS_MENU_EXIST = false;
    public static boolean BOOKMARKS_EXIST = false;
    /**
     * Turned off by initProjectFlags for mod discs; no code here turns it back on.
     */
    public static boolean ENABLE_BDTRACK = true;
    public static boolean BDTRACK_LEGACY_MODE = false;
    public static boolean DEBUG_BDTRACK_ONLINE = false;
    /** Venue server endpoint in place of the built-in one (e.g. a local stand-in); null keeps the built-in. */
    public static String BDTRACK_ENDPOINT = null;
    public static boolean JPN_DISC_ONLY = false;

    public static boolean JPN_CHILD_DISC = false;
    public static boolean JPN_DISABLE_FORCED_TRAILERS = false;

    public static boolean ENABLE_PERSISTENT_RESUME = true;

    public static boolean VAM_POP_MENU_EXISTS = true;

    public static boolean FEATURE_PLAY_AUTOMATICALLY = false;

    public static boolean IS_FRANCE_RELEASING = false;
    public static boolean IS_GERMANY_RELEASING = false;
    public static boolean IS_INDIA_RELEASING = false;
    public static boolean IS_INDIA_ONLY_DISC = false;
    public static boolean IS_US_RELEASING_NOT_LAM = false;

    public static boolean HAS_JPN_DISCLAIMER_VAM = true;
    public static boolean HAS_JPN_DISCLAIMER_UNPLEASANT = false;
    public static boolean HAS_JPN_DISCLAIMER_VIOLENCE = false;
    public static boolean HAS_JPN_DISCLAIMER_SEX = false;
    public static boolean HAS_JPN_DISCLAIMER_DISCRIMINATION = false;
    public static boolean HAS_JPN_DISCLAIMER_LIGHTING = false;

    /**
     * Both flags come from hasLangInFeature during initProjectFlags, which needs the MAIN_FEATURE
     * state to be available.
     */
    public static boolean HAS_DUTCH_IN_FEATURE = false;
    public static boolean HAS_FRENCH_IN_FEATURE = false;

    /**
     * Gates populateMETArrays; when false the MET_*_ARR arrays stay null and feature selection
     * falls back to the default playlist.
     */
    public static boolean HAS_MET_PLAYLISTS = false;
    /**
     * Index into MET_FEATURE_PL that is returned whenever no menu, audio or subtitle match decides
     * the feature.
     */
    public static int MET_DEF_PLAYLIST_IDX = 0;

    public static boolean MET_PLAYLIST_DIF_LEN = false;

    /**
     * Position i pairs with group i of MET_AUD_STREAMS_ARR, MET_SUB_STREAMS_ARR and MET_MENUS_ARR;
     * with 16 names, more than 16 audio or subtitle groups make getFeatureFromAudioOrSubtitle
     * return the default at once.
     */
    public static String[] MET_FEATURE_PL = new String[]{"FPL_MainFeature","FPL_MainFeature_2","FPL_MainFeature_3",
        "FPL_MainFeature_4","FPL_MainFeature_5","FPL_MainFeature_6","FPL_MainFeature_7","FPL_MainFeature_8","FPL_MainFeature_9",
        "FPL_MainFeature_10","FPL_MainFeature_11","FPL_MainFeature_12","FPL_MainFeature_13","FPL_MainFeature_14","FPL_MainFeature_15",
        "FPL_MainFeature_16"};

    // Groups of comma separated audio stream names, one group per feature playlist.
    public static String MET_AUD_STREAMS = "";
    /**
     * Filled by populateMETArrays through DebugStats.split with the "[]" separator; stays null, or
     * keeps a previous value, when the source string is empty.
     */
    public static String [] MET_AUD_STREAMS_ARR = null;

    // Groups of comma separated subtitle stream names, one group per feature playlist.
    public static String MET_SUB_STREAMS = "";
    public static String [] MET_SUB_STREAMS_ARR = null;

    // Groups of comma separated menu languages, one group per feature playlist.
    public static String MET_MENUS = "";
    public static String [] MET_MENUS_ARR = null;

    public static String MET_CUT_1_AUD_LANG = "eng";
    public static String MET_CUT_2_AUD_LANG = "";
    public static String MET_CUT_1_SUB_LANG = "";
    public static String MET_CUT_2_SUB_LANG = "";

    public static boolean IS_BRANCHING_DISC = false;
    public static boolean FEAT_SELECT_CARD_AFTER_FORCED = false;

    public static boolean IS_DOUBLE_FEATURE = false;

    public static boolean COPY_RESUME_BUDA = false;

    // Simulates a return sequence when the java is being developed on a PC.
    public static boolean DEBUG_SIMULATE_APP_RETURN_ON_PC = false;

    //Venue Debug
    public static boolean VENUE_DEBUG = false;
    public static boolean VENUE_DEBUG_SYSTEM_OUT = true;
    public static boolean VENUE_DEBUG_BUDA = false;
    public static String VENUE_DEBUG_BUDA_FILE = "venue-debug.log";
    public static boolean VENUE_DEBUG_BUDA_OVERWRITE = true;
    public static boolean VENUE_DEBUG_UDP = false;
    public static String VENUE_DEBUG_UDP_HOST = "127.0.0.1";
    public static int VENUE_DEBUG_UDP_PORT = 21777;

    // 3D support
    public static boolean CAN_PLAY_3D = false;
    public static boolean IS_PROFILE_5 = false;
    public static boolean IS_CONNECTED_TO3D_DISPLAY = false;
    public static boolean IS_3D_DISC = false;
    public static int OFFSET_SEQUENCEID_3D_TOPMENU = 0;
    public static int OFFSET_SEQUENCEID_3D_FEATURE = 0;
    public static int OFFSET_3D_PU = 6;
    
    // Check if rightBar exists in AO menu screens
    public static boolean SHOW_RIGHT_BAR_IN_AO = false;
    // Check if rightBar only exists in SF screen
    public static boolean SHOW_RIGHT_BAR_IN_AO_SF = false;
    
    public static boolean HAS_VAM_PIECE_AS_TRIVIA = false;
    
    public static boolean HAS_SINGALONG_PIECE_AS_TRIVIA = false;
    public static boolean HAS_CUSTOM_DUB = false;
    public static String NONE_RESUMABLE_PLAYLIST_PREFIX = "";
    public static String VAM_COMMENTARY_AUDIO_LANGUAGE = "";
    /**
     * Enables both the stripping of an "_A_DOM" ending and the choice of the "_A_DOM" suffix in
     * setRegionPostfix.
     */
    public static boolean USE_COUNTRY_CODE_FOR_FEATUTR_SELECTION = false;
    public static boolean ALL_VAM_3D = false;

            

    /**
     * Utility function for determining if the current UI is the new binge UI
     * @return true/false depending on the current template setting
     */
    public static boolean isBingeUI(){
        // Template types 8 and 9 also share one branch list in isExtrasMenuController.
        if (TEMPLATE_TYPE == 8 ||
            TEMPLATE_TYPE == 9){
            return true;
        }
        return false;
    }

    /**
     * @return true if the current template type is 1
     */
    public static boolean isTemplate1UI(){
        // initProjectFlags and the switch in isExtrasMenuController test TEMPLATE_TYPE directly
        // rather than through these helpers.
        if (TEMPLATE_TYPE == 1){
            return true;
        }
        return false;
    }
    
    /**
     * True for template types 2 and 3, although isExtrasMenuController uses different controller
     * families for those two values.
     */
    public static boolean isTemplate2UI(){
        if (TEMPLATE_TYPE == 2||
            TEMPLATE_TYPE == 3){
           return true;
            }
        return false;
    }
    
    public static  void initPlayback(){
        
        // The configured feature playlist is used as is unless the VAM or trivia feature is
        // active.
        String playlist = FeatureKeys.featurePlaylist;
        
        // VAM and trivia features take chapter marks from the plain main feature playlist, which
        // gets the current region suffix only when isPlaylistAvailableIn(name, false) reports it.
        if (MenuUtility.isVamFeature() || MenuUtility.isTriviaFeature()){
            playlist = "FPL_MainFeature";
            if (MenuUtility.isPlaylistAvailableIn(playlist, false))
               playlist += MenuUtility.playlistSuffix;
        }
        
        // Order matters: initTimes sets TOTAL_PROGRESS from the chosen playlist, then
        // init_VAMFeatureProgess may overwrite it with the VAM duration, and initProjectFlags runs
        // last.
        initTimes (playlist);
        init_VAMFeatureProgess();
        initProjectFlags();
    }
    
    /** Reads the chapter marks and the duration of the given playlist.
     * @param playlist
     */
    private static void initTimes(String playlist){

        // When the playlist is not found, every chapter field keeps its previous value.
        Playlist pL = ChapterMediaStore.getInstance().getPlaylist(playlist);
        
        int total = 0;

        if (pL != null) {
        
        MarkInfo[]  mI = pL.getMarkInfo();
        
        LinkedList chapterMarks = new LinkedList(); 
        
        // Entry marks and link points both count toward NUMBER_OF_MARKS, but only entry marks
        // become chapters; marks of any other type are ignored.
        for (int i=0; i<mI.length; i++){
            if ("entry-mark".equals(mI[i].type)){
                total ++;
                chapterMarks.add ( mI[i]);
            }
            else if ("link point".equals(mI[i].type)){
                total ++;
            }
        }
        
        NUMBER_OF_MARKS = total;
        NUMBER_OF_CHAPTERS = chapterMarks.size();
        chaptersMediaTime = new long[NUMBER_OF_CHAPTERS];
        for (int i=0; i<NUMBER_OF_CHAPTERS; i++){
           
            MarkInfo b = (MarkInfo)chapterMarks.get(i);
            // The offset is taken from the playlist in-time and scaled by 1e9; a mark at 125.5 in
            // a playlist starting at 10.0 gives 115.5e9.
            chaptersMediaTime[i] = (long)((b.time_seconds - pL.getInTime()) * 1E09F);
        }
        
        // TOTAL_PROGRESS_MAIN keeps the main feature length even after init_VAMFeatureProgess
        // replaces TOTAL_PROGRESS.
        TOTAL_PROGRESS = (long)(pL.getDuration() * 1E09F);
        TOTAL_PROGRESS_MAIN = TOTAL_PROGRESS;
        }
    }
    
    public static void initVAMsWithComm()
    {
    	// Each call discards the previous list, so the menus must add their entries again through
    	// setVAMWithCommArray.
    	VamsWithComm = new ArrayList();
        // Walks every registered screen; non-Screen entries and controllers outside
        // BaseMenuController are skipped.
        Iterator it = ScreenManager.getInstance().getScreensByName().values().iterator();
        while (it.hasNext())
        {
            Object object= it.next();

            if (object != null && object instanceof Screen)
            {
            	Screen screen = (Screen)object;

            	TransactionListener controllerClass = screen.getController();
                if (controllerClass instanceof BaseMenuController)
                {
                	BaseMenuController menu = (BaseMenuController)controllerClass;
                    if (MenuUtility2.isExtrasMenuController(menu))
                    {
                        // The screen is initialised before its controller is asked to add entries,
                        // and this happens for every extras screen whether or not it has been
                        // shown.
                        screen.init();
                        menu.setVAMWithCommArray();
                    }
                }
            }
        }
    }
    
    
    /**
     * Initializing the postFeatureVamsWithComm array
     */
    public static void initPostFeatVAMsWithComm(HashMap postFeatureSS)
    {

    	// initialized only once
    	if(postFeatVamsWithComm != null)
    		return;
    	
    	// Runs only on the first call, while the list is still null; later calls return at once
    	// even if they pass a different map.
    	postFeatVamsWithComm = new ArrayList();
        Iterator it = postFeatureSS.values().iterator();
        while (it.hasNext())
        {
            Object value= it.next();

            // Only String values are used, and a playlist name that is already present is not
            // checked again.
            if (value != null && value instanceof String && !postFeatVamsWithComm.contains((String)value))
            {
                String strVal = (String)value;
                Playlist pL = MenuUtility.findPlaylist(strVal);
                if (pL != null)
                {
                    AudioStreamInfo[] streams = pL.getAudioStreams();
                    if (streams != null)
                    {
                        for (int i=0; i<streams.length; i++)
                        {
                            // A playlist qualifies as soon as one of its audio streams has stream
                            // type "ACOM"; playlists that findPlaylist cannot resolve are skipped.
                            if ("ACOM".equals(streams[i].streamType))
                            {
                                postFeatVamsWithComm.add(strVal);
                                Logger.debug("Adding VAM with commentary to postFeatVamsWithComm array: "+strVal);
                            }
                        }
                    }
                }
            }
        }
    }
    
    private static boolean isExtrasMenuController(BaseMenuController menu)
    {
    	// screen controller should be extras menu, therefore return false otherwise
        switch(TEMPLATE_TYPE)
        {
            case 1:
            {
                if (menu instanceof SpecialFeaturesMenu)
                {
                    return true;
                }
                else if (menu instanceof TieredMenuController)
                {
                	// Inside the tiered family, the language and commentary menus are excluded so
                	// that only extras-style menus count.
                	if (menu instanceof AudioMenu || menu instanceof com.lorlelin.chapters.CommentaryMenu ||
                		menu instanceof SubtitleMenu || menu instanceof SubtitleMenuController) {
                		return false;
                	}
                	
                    return true;
                }
            }
            break;
            case 2:
            {
                if (menu instanceof AbstractMenuController)
                {
                	if (menu instanceof com.lorlelin.chapters2.AudioMenu || menu instanceof com.lorlelin.chapters2.CommentaryMenu || menu instanceof com.lorlelin.chapters2.SubtitleMenu ||
                		menu instanceof SetupMenuController || menu instanceof com.lorlelin.chapters2.SubtitleMenuController) {
                		return false;
                	}
                	
                    return true;
                }
            }
            break;

            case 3:
            {
                if (menu instanceof MenuController)
                {
                	// For template 3 the submenu, extras, setup and subtitle controllers are all
                	// rejected, leaving other MenuController subclasses.
                	if (menu instanceof SubmenuController || menu instanceof ExtrasMenuController ||
                		menu instanceof SetupMenu || menu instanceof com.lorlelin.menu4.SubtitleMenu) {
                		return false;
                	}
                	
                    return true;
                }
            }
            break;

            case 8:
            {
                // CommentaryMenu (the binge extras list) counts as extras whatever the exclusion list below says.
                if (menu instanceof CommentaryMenu)
                {
                    return true;
                }
                else if (menu instanceof BaseExtrasMenu)
                {
                	if (menu instanceof com.lorlelin.menu.extras.AudioMenu || menu instanceof com.lorlelin.menu.extras.SubtitleMenu || menu instanceof ScenesTimelineMenu) {
                		return false;
                	}
                	
                    return true;
                }
            }
            break;
            case 9:
            {
                // Same test as template 8.
                if (menu instanceof CommentaryMenu)
                {
                    return true;
                }
                else if (menu instanceof BaseExtrasMenu)
                {
                	if (menu instanceof com.lorlelin.menu.extras.AudioMenu || menu instanceof com.lorlelin.menu.extras.SubtitleMenu || menu instanceof ScenesTimelineMenu) {
                		return false;
                	}
                	
                    return true;
                }
            }
        }

        return false;
    }
    
    private static void init_VAMFeatureProgess(){
        
        // Uses a fixed VAM playlist name and adds the current suffix only when
        // isPlaylistAvailableIn(name, false) is true.
        String playlist = "FPL_MainFeature_VAM";
        
        if (MenuUtility.isPlaylistAvailableIn(playlist, false))
            playlist += MenuUtility.playlistSuffix;

        Playlist pL = ChapterMediaStore.getInstance().getPlaylist(playlist);
        
        // If the playlist is absent, TOTAL_PROGRESS_VAM keeps its previous value, which is still
        // copied into TOTAL_PROGRESS while the VAM feature is active.
        if (pL != null) {
        TOTAL_PROGRESS_VAM = (long)(pL.getDuration() * 1E09F);
        }
        if (MenuUtility.isVamFeature())
            TOTAL_PROGRESS = TOTAL_PROGRESS_VAM;
    }

    private static void init_VAMFeatureProgess(String playlist){
		// Same as the no-argument form but for a caller-chosen playlist, used when
		// selectFeatureFromAudioOrSubtitle switches to another feature.
		if (MenuUtility.isPlaylistAvailableIn(playlist, false))
			playlist += MenuUtility.playlistSuffix;

        Playlist pL = ChapterMediaStore.getInstance().getPlaylist(playlist);

        if (pL != null) {
        	TOTAL_PROGRESS_VAM = (long)(pL.getDuration() * 1E09F);
        }

        if (MenuUtility.isVamFeature())
            TOTAL_PROGRESS = TOTAL_PROGRESS_VAM;
    }
    
    
    public static int getChapterNumber(long playbackTime){
        
         // Linear scan over consecutive chapter starts: with starts {0, 60e9, 120e9}, a time of
         // 90e9 returns 1, and 150e9 matches no pair, so the last index 2 is returned.
         int size = NUMBER_OF_CHAPTERS - 1;
         for (int i=0; i<size; i++){
             if (playbackTime >= chaptersMediaTime[i]&& playbackTime < chaptersMediaTime[i+1] ){
                  return i;
             }
         }
        
        // Times before the first start also reach this line and return the last index; with no
        // chapters loaded the result is -1.
        return size;
    }
    
    public static void initPlayback_Rated()
    {
        String playlist = FeatureKeys.featurePlaylist;

        // Chapter data for the rated cut comes from the unrated feature id with its trailing "_UR"
        // replaced, e.g. "X_UR" becomes "X_R" before the suffix is added; any other id uses the
        // configured feature playlist.
        String base = MenuUtility.getFeatureIdBase(true);

        if (base.endsWith("_UR"))
        {
            StringBuffer buf = new StringBuffer(base);
            buf.replace(base.length()-"_UR".length(), base.length(), "_R");
            playlist = MenuUtility.appendPlaylistSuffix(buf.toString());
        }

        // Results go only into the _R fields; switchToRated must be called to make them active.
        Playlist pL = ChapterMediaStore.getInstance().getPlaylist(playlist);

        int total = 0;

        if (pL != null) {
            MarkInfo[]  mI = pL.getMarkInfo();
            LinkedList chapterMarks = new LinkedList();

            for (int i=0; i<mI.length; i++){
                if ("entry-mark".equals(mI[i].type)){
                    total ++;
                    chapterMarks.add ( mI[i]);
                }
                else if ("link point".equals(mI[i].type)){
                    total ++;
                }
            }

            NUMBER_OF_MARKS_R = total;
            NUMBER_OF_CHAPTERS_R = chapterMarks.size();
            chaptersMediaTime_R = new long[NUMBER_OF_CHAPTERS_R];
            for (int i=0; i<NUMBER_OF_CHAPTERS_R; i++){

                MarkInfo b = (MarkInfo)chapterMarks.get(i);
                chaptersMediaTime_R [i] = (long)((b.time_seconds - pL.getInTime()) * 1E09F);
            }

            TOTAL_PROGRESS_R = (long)(pL.getDuration() * 1E09F);
        }
    }


    public static void initPlayback_Unrated()
    {
        String playlist = FeatureKeys.featurePlaylist;

        // Mirror of initPlayback_Rated: a trailing "_R" becomes "_UR" (for example "X_R" to
        // "X_UR"), and results go only into the _UR fields for switchToUnrated.
        String base = MenuUtility.getFeatureIdBase(true);

        if (base.endsWith("_R"))
        {
            StringBuffer buf = new StringBuffer(base);
            buf.replace(base.length()-"_R".length(), base.length(), "_UR");
            playlist = MenuUtility.appendPlaylistSuffix(buf.toString());
        }

        Playlist pL = ChapterMediaStore.getInstance().getPlaylist(playlist);

        int total = 0;

        if (pL != null) {
            MarkInfo[]  mI = pL.getMarkInfo();
            LinkedList chapterMarks = new LinkedList();

            for (int i=0; i<mI.length; i++){
                if ("entry-mark".equals(mI[i].type)){
                    total ++;
                    chapterMarks.add ( mI[i]);
                }
                else if ("link point".equals(mI[i].type)){
                    total ++;
                }
            }

            NUMBER_OF_MARKS_UR = total;
            NUMBER_OF_CHAPTERS_UR = chapterMarks.size();
            chaptersMediaTime_UR = new long[NUMBER_OF_CHAPTERS_UR];
            for (int i=0; i<NUMBER_OF_CHAPTERS_UR; i++){

                MarkInfo b = (MarkInfo)chapterMarks.get(i);
                chaptersMediaTime_UR [i] = (long)((b.time_seconds - pL.getInTime()) * 1E09F);
            }

            TOTAL_PROGRESS_UR = (long)(pL.getDuration() * 1E09F);
        }
    }
    
    public static void initFeaturesParameters() 
    {
        // Non-episodic discs only need the region suffix; episodic discs use
        // initEpisodeParameters, which also ends by calling setRegionPostfix.
        setRegionPostfix();
    }
    
    public static void initEpisodeParameters()
    {
    	//Assert EPISODIC_SEASON and EPISODIC_SKU SET
    	if(EPISODIC_SEASON == null || EPISODIC_SKU == null)
    	{
    		// On this path the feature playlist and region suffix are left unchanged.
    		Logger.log( "ERROR: EPISODIC_SEASON and EPISODIC_SKU must be set in projectsettings.xml", 100 );
    	}
    	else
    	{
    		MULTI_DISCS_SHARED_FILES_PREFIX ="s" + EPISODIC_SEASON + EPISODIC_SKU;
    		EPISODES_PER_DISC = EpisodeNames.countEpisodesPerDisc();
    		// The first episode name of this disc comes from the disc index of AppConfig.DISC_ID
    		// and the per-disc episode counts.
    		String episodeStart = EpisodeNames.formatEpisodeStart(DiscDataStore.objFromBin.getDiscIndex(AppConfig.DISC_ID),EPISODES_PER_DISC);
    		// Replaces the configured feature playlist; FEATURE_1 is not updated here and keeps
    		// its class-load value.
    		FeatureKeys.featurePlaylist = "EPL_" + episodeStart;
    		setRegionPostfix();
    	}
    }
    
    private static void setRegionPostfix()
    {
        // strip any region postfix from the feature playlist name
        if ( FeatureKeys.featurePlaylist.endsWith( "_B" ) )
        {
            // At most one known ending is stripped, tested in the order _B, _A, _J, then _A_DOM,
            // and _A_DOM only when country-code selection is on.
            int len = FeatureKeys.featurePlaylist.length()-"_B".length();
            FeatureKeys.featurePlaylist = FeatureKeys.featurePlaylist.substring( 0, len );
        }
        else if ( FeatureKeys.featurePlaylist.endsWith( "_A" ) )
        {
            int len = FeatureKeys.featurePlaylist.length()-"_A".length();
            FeatureKeys.featurePlaylist = FeatureKeys.featurePlaylist.substring( 0, len );
        }
        else if ( FeatureKeys.featurePlaylist.endsWith( "_J" ) )
        {
            int len = FeatureKeys.featurePlaylist.length()-"_J".length();
            FeatureKeys.featurePlaylist = FeatureKeys.featurePlaylist.substring( 0, len );
        }
        else if ( FeatureKeys.featurePlaylist.endsWith("_A_DOM") && USE_COUNTRY_CODE_FOR_FEATUTR_SELECTION )
        {
            int len = FeatureKeys.featurePlaylist.length()-"_A_DOM".length();
            FeatureKeys.featurePlaylist = FeatureKeys.featurePlaylist.substring( 0, len );
        }

        boolean isJapaneseMenuLang = false;

        // Japanese wins only when the menu language is Japanese and a "_J" variant of the stripped
        // name exists.
        if ( CURRENT_MENU_LANGUAGE == Languages.JPN && 
             MenuUtility.hasPlaylistForName(FeatureKeys.featurePlaylist, "_J", false) )
            isJapaneseMenuLang = true;
        

        // first check for _J
        if(isJapaneseMenuLang)
        {
            // Suffix priority: _J, then _A_DOM (region A, country-code selection on, country US or
            // CA), then _A for any other region A player, else _B.
            MenuUtility.playlistSuffix = "_J";
        }
        //then for _A_DOM 
        else if ((ChapterProvider.getInstance().getRegion() == REGION_A && 
                USE_COUNTRY_CODE_FOR_FEATUTR_SELECTION && getCountryCodePostfix().equals("DOM")))
        {
            MenuUtility.playlistSuffix = "_A_DOM";
        }
        //then for _A
        else if ((ChapterProvider.getInstance().getRegion() == REGION_A))
        {
            MenuUtility.playlistSuffix = "_A";
        }
        else
        {
            //then for _B
            MenuUtility.playlistSuffix = "_B";
        }

        // append the suffix only if such a playlist is available
        if(MenuUtility.isPlaylistAvailableIn(FeatureKeys.featurePlaylist, false))
        {
            // For example, with "FPL_MainFeature_B" on a region A player: "_B" is stripped, "_A"
            // is chosen, and the name becomes "FPL_MainFeature_A" if that variant is available.
            FeatureKeys.featurePlaylist += MenuUtility.playlistSuffix;
            FEATURE_1 += MenuUtility.playlistSuffix;
            if(!FEATURE_2.equals(""))
                FEATURE_2 += MenuUtility.playlistSuffix;
        }
        else
            MenuUtility.playlistSuffix = ""; // reset playlist suffix if no similar type of playlist is available

        
    
    }
    
    
    /**
     * @return -> DOM value based on country code 
     */
    private static String getCountryCodePostfix()
    {
        // Any letter case of "US" or "CA" gives "DOM"; any other code, including an unknown one,
        // gives an empty postfix.
        String countryCode = ChapterProvider.getInstance().getCountryCode();
        Logger.debug("Country Code : " + countryCode);

        if("US".equalsIgnoreCase(ChapterProvider.getInstance().getCountryCode()) || "CA".equalsIgnoreCase(ChapterProvider.getInstance().getCountryCode()))
        {
            return "DOM";
        }
        else 
            return "";
    }
  
    /**
     * Sets the menu language from the resources file present on disc,
     * falling back to Japanese on Japanese-only discs and to English otherwise.
     */
    public static void initLoadedMenuLanguage()
    {
        String resource;
        
        try {
           // The region suffix is expected to look like "_xyz", because characters 1 to 3 are
           // taken as the language code, e.g. "_fra" gives "fra".
           String region = MenuUtility.getBaseSuffix();
           File file = new File(AppConfig.RESOURCES_PATH+"resources"+region+".xml");
           // A region-specific resources file wins over the Japanese-only and English defaults.
           if(file.exists())
           {
               resource = region; // if there is a region specific resource, use it.
           }
           else if(JPN_DISC_ONLY)
           {
               resource = "_jpn";
           }else {
               resource = "_eng"; // default resource should be english
           }
           // A suffix shorter than four characters makes substring throw; the catch below then
           // sets English.
           CURRENT_MENU_LANGUAGE = Languages.fromCode(resource.substring(1,4));
       } catch (Exception e) {
           e.printStackTrace();
           CURRENT_MENU_LANGUAGE = Languages.ENG;
       }
        Logger.log("initLoadedMenuLanguage(): CURRENT_MENU_LANGUAGE = "+CURRENT_MENU_LANGUAGE, 50);
        
        // Runs whatever language was chosen, so the language list is refreshed on every call.
        setAllAvailableMenuLanguages(); //Find and store all the menu languages present on disc
        
     }
  
   /**
   * Find and store all the menu languages present on disc  
    */
    
    public static void setAllAvailableMenuLanguages()
    {
        try
        {
            // If the resources directory is missing, the method returns before the list is
            // created, so it stays null or keeps its previous contents.
            File resourcesDirectory =  new File(AppConfig.RESOURCES_PATH);
            if(!resourcesDirectory.exists())
                return;
            String startsWith = "resources_";
            String endsWith = ".xml";
            ALL_AVAILABLE_MENU_LANGUAGES = new ArrayList();

            File [] files = resourcesDirectory.listFiles();
            // A null listing leaves a new empty list in place.
            if(files == null)
                return;
            for(int i=0;i<files.length;i++)
            {  
                File file = files[i];
                if (file.isFile())
                {
                    // Names are lowercased first, so "Resources_FRA.xml" yields "fra"; the three
                    // letters after the prefix are taken whatever follows them, and duplicates are
                    // not removed.
                    String fileName = file.getName().toLowerCase();
                    if ((fileName.startsWith(startsWith)) &&
                        (fileName.endsWith(endsWith) && fileName.length() >= startsWith.length() + 3))
                    {
                        String language = fileName.substring(startsWith.length(), startsWith.length() + 3);
                        ALL_AVAILABLE_MENU_LANGUAGES.add(language);
                    }
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    public static void initMenuLanguageVAMNoMenuDisc()
    {
        // give it a default language so we can fall back on english if nothing else works
        CURRENT_MENU_LANGUAGE = Languages.ENG; // eng
        
        // English is kept when nothing matches, including when the provider returns no language.
        String resource = ChapterProvider.getInstance().getLanguage(false);
        // catalan falls back to the spanish menu language
        if("cat".equals(resource)) resource = "spa";
        // split virtual menu list into components
        String virtualModeLangs[] = DebugStats.split(VIRTUAL_MENU_LANGS, ",");
        // loop through and see if any of the provider's langs are available
        for(int i=0;i<virtualModeLangs.length;i++)
        {
            String vLang = virtualModeLangs[i];
            // Compared case-insensitively; since every entry is tested against the same value, the
            // chosen language is the same whichever matching entry comes last.
            if(vLang.equalsIgnoreCase(resource))
            {
                CURRENT_MENU_LANGUAGE = Languages.fromCode(vLang);
            }
        }
    }
    
    public static void initProjectFlags(){
        
        // Both checks read the MAIN_FEATURE state, so it must be available before initProjectFlags
        // runs.
        HAS_DUTCH_IN_FEATURE = hasLangInFeature("nld");
        HAS_FRENCH_IN_FEATURE = hasLangInFeature("fra");
        
        BLU_METER_EXIST = true;
        SS_MENU_EXIST = true;
        BOOKMARKS_EXIST = true;
        
        // The binge UI only turns off the meter; a mod or VAM disc below can turn off more.
        if(isBingeUI()){
        	BLU_METER_EXIST = false;
        }
        
		if(IS_MOD_DISC)
		{
    		BLU_METER_EXIST = false;
    		SS_MENU_EXIST = false;
    		BOOKMARKS_EXIST = false;
    		// The mod-disc branch changes flags that this method never sets back to true, so a
    		// later call on a different disc type leaves them off.
    		ENABLE_BDTRACK = false;
    		ENABLE_PERSISTENT_RESUME = false;
    		VAM_POP_MENU_EXISTS = false;
    		FEATURE_PLAY_AUTOMATICALLY = true;
    	}
		else if(IS_VAM_DISC)
		{	
    		BLU_METER_EXIST = false;
    		SS_MENU_EXIST = false;
    		BOOKMARKS_EXIST = false;
    		
    		// A VAM disc without menus additionally loses persistent resume and the VAM pop-up
    		// menu.
    		if(IS_VAM_NO_MENU_DISC)
            {
    			ENABLE_PERSISTENT_RESUME = false;
    			VAM_POP_MENU_EXISTS = false;
            }
		}

    }
    
    public static void switchToUnrated(){
        
        // Requires a prior initPlayback_Unrated; the active array becomes the same array object as
        // the _UR one, not a copy.
        NUMBER_OF_CHAPTERS = NUMBER_OF_CHAPTERS_UR;
        NUMBER_OF_MARKS = NUMBER_OF_MARKS_UR;
        chaptersMediaTime = chaptersMediaTime_UR;
        TOTAL_PROGRESS = TOTAL_PROGRESS_UR;
    
    }
    
    public static void switchToRated(){
        
        // Requires a prior initPlayback_Rated; the active array becomes the same array object as
        // the _R one.
        NUMBER_OF_CHAPTERS = NUMBER_OF_CHAPTERS_R;
        NUMBER_OF_MARKS = NUMBER_OF_MARKS_R;
        chaptersMediaTime = chaptersMediaTime_R;
        TOTAL_PROGRESS = TOTAL_PROGRESS_R;

    }    
    
    public static void populateMETArrays(){

    	// Must run before getFeatureFromMenus and getFeatureFromAudioOrSubtitle, which read the
    	// arrays built here.
    	if(!HAS_MET_PLAYLISTS)
    		return;
    	
    	if( !MET_AUD_STREAMS.equals("")) 
    	{
    		// Each group from the "[]" split still holds comma-separated entries; the consumers
    		// split those on ",".
    		MET_AUD_STREAMS_ARR =  DebugStats.split(MET_AUD_STREAMS, "[]");
    		for(int i=0;i<MET_AUD_STREAMS_ARR.length;i++)
    		{
    			Logger.debug(MET_AUD_STREAMS_ARR[i]);
    		}
    	}
    	
    	if( !MET_SUB_STREAMS.equals("")) {
    		MET_SUB_STREAMS_ARR =  DebugStats.split(MET_SUB_STREAMS, "[]");
    		for(int i=0;i<MET_SUB_STREAMS_ARR.length;i++)
    		{
    			Logger.debug(MET_SUB_STREAMS_ARR[i]);
    		}
    	}
    	if( !MET_MENUS.equals("")) {
    		MET_MENUS_ARR =  DebugStats.split(MET_MENUS, "[]");
    		for(int i=0;i<MET_MENUS_ARR.length;i++)
    		{
    			Logger.debug(MET_MENUS_ARR[i]);
    		}
    	}
    }
    
    public static String getFeatureFromAudioOrSubtitle(){

    	// GET CURRENT AUDIO AND SUBTITLE STREAM INFO

    	String providedLang = DiscManager2.getInstance().getAudioLanguage();
    	// All player settings are read up front; the subtitle region, type and setting come from
    	// the settings map under "SREG", "subType" and "subSetting".
    	String providedAudioRegion = DiscManager2.getInstance().getAudioRegion();
    	String providedAudioType = DiscManager2.getInstance().getAudioType();
    	String providedAudioFormat = DiscManager2.getInstance().getAudioFormat();


    	String providedSubLang = DiscManager2.getInstance().getSubtitleLanguage();
    	String providedSubRegion = (String)DiscManager2.getInstance().getSettings().get("SREG");
    	String providedSubType = (String)DiscManager2.getInstance().getSettings().get("subType");
    	String providedSubFormat = (String)DiscManager2.getInstance().getSettings().get("subSetting");

    	boolean subPositionVoiceover = DiscManager2.getInstance().getSubtitleFlag();

    	// Match the provided audio and sub settings to all available playlists.
    	// If no match is found then go with the default playlist.

    	String fbp = MenuUtility2.getFeatureFromMenus();
    	if(fbp != null)
    		return fbp;

    	String playlistCandidateFromAud = null;
    	if( MET_AUD_STREAMS_ARR != null &&  MET_AUD_STREAMS_ARR.length > 0) // else use default playlist
    	{
    		// More groups than feature playlist names would index past MET_FEATURE_PL, so the
    		// default is returned instead.
    		if(MET_AUD_STREAMS_ARR.length > MET_FEATURE_PL.length )
    		{
    			Logger.logError("getFeatureFromAudioOrSubtitle():MET_AUD_STREAMS_ARR length > MET_FEATURE_PL length.Returning default feature!", 100);
    			return MET_FEATURE_PL[MET_DEF_PLAYLIST_IDX];
    		}

    		for(int i=0;i<MET_AUD_STREAMS_ARR.length;i++)
    		{
    			String streamList [] = DebugStats.split(MET_AUD_STREAMS_ARR[i], ",");
    			for(int j=0;j<streamList.length;j++)
    			{
    				String fullStream = streamList[j];
    				// Blank or shorter entries are skipped, so an entry needs at least three
    				// characters to be matched.
    				if( fullStream.equals(" ") || fullStream.length() < 3)
    					continue;

    				StringTokenizer st = new StringTokenizer(fullStream, "_", false);
    				String cSLng = null;
    				String cSTyp = null;
    				String cSReg = null;
    				String cS3d = null;
    				// The first "_" token is the language, lowercased; StreamTokenMatcher
    				// classifies each later token as a region, a stream type or a format, checked
    				// in that order, and unrecognised tokens are ignored.
    				cSLng = st.nextToken(); //language is always first in a sequence
    				cSLng = cSLng.toLowerCase();
    				while(st.hasMoreTokens()) // remaining tokens hold region, type or format info
    				{
    					String cSPart = st.nextToken();
    					if( StreamTokenMatcher.getInstance().isLanguageRegion(cSPart)){
    						cSReg = cSPart;
    					}else if( StreamTokenMatcher.getInstance().isStreamType(cSPart)) {
    						cSTyp = cSPart;
    					}else if( StreamTokenMatcher.getInstance().isEncodingType(cSPart)) {
    						cS3d = cSPart;
    					}
    				}

    				// components that are not set in the stream name are not compared

    				boolean isMatchFound = false;
    				// A match needs the language to be equal and every component present in the
    				// entry to be equal; components absent from the entry are not compared.
    				if( providedLang.equals(cSLng))
    					isMatchFound = true;
    				if(cSReg != null && !providedAudioRegion.equals(cSReg))
    					isMatchFound = false;
    				if(cSTyp != null && !providedAudioType.equals(cSTyp))
    					isMatchFound = false;
    				if(cS3d != null && !providedAudioFormat.equals(cS3d))
    					isMatchFound = false;

    				if(isMatchFound)
    				{
    					// Later groups overwrite earlier ones, so the last matching group wins:
    					// with groups "fra,deu" and "eng" and English audio, index 1 is chosen.
    					playlistCandidateFromAud = MET_FEATURE_PL[i];
    				}
    			}
    		}
    	}

    	String playlistCandidateFromSub = null;
    	String playlistCandidateFromSubAlt = null;

    	// Subtitle matching runs only when the player's subtitle flag is set.
    	if(subPositionVoiceover && MET_SUB_STREAMS_ARR != null && MET_SUB_STREAMS_ARR.length > 0) // else use default playlist
    	{
    		if(MET_SUB_STREAMS_ARR.length > MET_FEATURE_PL.length )
    		{
    			Logger.logError("getFeatureFromAudioOrSubtitle():MET_SUB_STREAMS_ARR length > MET_FEATURE_PL length.Returning default feature!", 100);
    			return MET_FEATURE_PL[MET_DEF_PLAYLIST_IDX];
    		}

    		for(int i=0;i<MET_SUB_STREAMS_ARR.length;i++)
    		{

    			String streamList [] = DebugStats.split(MET_SUB_STREAMS_ARR[i], ",");
    			for(int j=0;j<streamList.length;j++)
    			{
    				String fullStream = streamList[j];
    				if( fullStream.equals(" ") || fullStream.length() < 3)
    					continue;

    				StringTokenizer st = new StringTokenizer(fullStream, "_", false);
    				String cSLng = null;
    				String cSTyp = null;
    				String cSReg = null;
    				String cSPos = null;
    				cSLng = st.nextToken(); //language is always first in a sequence
    				cSLng = cSLng.toLowerCase();
    				while(st.hasMoreTokens()) // remaining tokens hold region, type or format info
    				{
    					String cSPart = st.nextToken();
    					if( StreamTokenMatcher.getInstance().isLanguageRegion(cSPart)){
    						cSReg = cSPart;
    					}else if( StreamTokenMatcher.getInstance().isStreamType(cSPart)) {
    						cSTyp = cSPart;
    					}else if( StreamTokenMatcher.getInstance().isSubtitleSetting(cSPart)) {
    						cSPos = cSPart;
    					}
    				}

    				// components that are not set in the stream name are not compared

    				boolean isMatchFound = false;
    				if( providedSubLang.equals(cSLng))
    					isMatchFound = true;
    				if(cSReg != null && !providedSubRegion.equals(cSReg))
    					isMatchFound = false;
    				if(cSTyp != null && !providedSubType.equals(cSTyp))
    					isMatchFound = false;
    				if(cSPos != null && !providedSubFormat.equals(cSPos))
    					isMatchFound = false;

    				if(isMatchFound)
    				{
    					// The first subtitle match is kept in playlistCandidateFromSub, and any
    					// later match overwrites playlistCandidateFromSubAlt, so Alt holds the
    					// last one.
    					if(playlistCandidateFromSub  == null)
    						playlistCandidateFromSub  = MET_FEATURE_PL[i];
    					else
    						playlistCandidateFromSubAlt  = MET_FEATURE_PL[i];
    				}
    			}
    		}
    	}

    	// When audio and subtitles disagree, audio wins unless the audio is English and of neither
    	// type "ADES" nor "ACOM"; in that case the subtitle choice wins, with the last match
    	// preferred over the first.
    	if( playlistCandidateFromAud != null && playlistCandidateFromSub != null)
    	{
    		if( playlistCandidateFromAud.equals(playlistCandidateFromSub))
    		{
    			return playlistCandidateFromAud;
    		}
    		else if( playlistCandidateFromAud.equals(playlistCandidateFromSubAlt))
    		{
    			return playlistCandidateFromAud;
    		}
    		else if( providedLang.equals("eng") && !providedAudioType.equals("ADES") && !providedAudioType.equals("ACOM"))// default english audio gives priority to sub
    		{
    			if(playlistCandidateFromSubAlt != null)
    				return playlistCandidateFromSubAlt;
    			else
    				return playlistCandidateFromSub;
    		}
    		else
    		{
    			return playlistCandidateFromAud;// the audio selection gets preference.
    		}
    	}
    	else if( playlistCandidateFromAud != null)
    	{
    		return playlistCandidateFromAud;
    	}
    	else if(  playlistCandidateFromSubAlt != null)
    	{
    		// Alt is only set after the first subtitle match, so this branch and the next both
    		// return the first subtitle match.
    		return playlistCandidateFromSub;
    	}
    	else if( playlistCandidateFromSub != null)
    	{
    		return playlistCandidateFromSub;
    	}

    	// ELSE DEFAULT
    	return MET_FEATURE_PL[MET_DEF_PLAYLIST_IDX];
    }
    
    // Check if we have VAM with multiple audios from bonus disc
	public static boolean isBonusDiscWithMultipleAudios() {
		// Only playlists of the first disc entry whose names start with "SF_" are inspected.
		PlaylistEntry[] playlists = DiscDataStore.objFromBin.Disc[0].PlayList;

		for (int i = 0; i < playlists.length; i++) {

			String id = playlists[i].name;

			if (id.startsWith("SF_")) {
				Playlist pL = ChapterMediaStore.getInstance().lookupPlaylist(id);
				AudioStreamInfo[] aInfo = pL.getAudioStreams();
				// One SF_ playlist with more than one audio stream sets the flag; since it is
				// never reset, a true result from an earlier call persists.
				if (aInfo.length > 1)
					VAM_DISC_WITH_DUBS = true;
			}
		}

		return VAM_DISC_WITH_DUBS;
	}
    // Select main feature playlist from audio or sub language selection
	public static void selectFeatureFromAudioOrSubtitle() {
		
		// The chosen base name gets "_VAM" or "_TRIVIA" when that feature is active, and the
		// region suffix when isPlaylistAvailableIn reports it.
		String playlistCandidateName = getFeatureFromAudioOrSubtitle();

		if(MenuUtility.isVamFeature())
			playlistCandidateName += "_VAM";
		else if(MenuUtility.isTriviaFeature())
			playlistCandidateName += "_TRIVIA";

		if (MenuUtility.isPlaylistAvailableIn(playlistCandidateName, false)) {
			playlistCandidateName += MenuUtility.playlistSuffix;

			// Chapter times, cut times and VAM progress are reloaded only when MET playlists may
			// differ in length and the choice differs from the current feature playlist; otherwise
			// the existing timing is kept.
			if (MET_PLAYLIST_DIF_LEN && !FeatureKeys.featurePlaylist.equals(playlistCandidateName)) {
				// Selected Playlist is different than default
				initTimes(MenuUtility.stripFeatureSuffix(playlistCandidateName));
				CutTimes.setFeatureTime(playlistCandidateName);
				if(MenuUtility.isVamFeature())
                	init_VAMFeatureProgess(playlistCandidateName);
			}
			// The feature id is set last, after any timing reload.
			MenuUtility.setFeatureId(playlistCandidateName);
		} else {
			// When the candidate is not available, the current feature is left unchanged.
			Logger.log("MenuUtility.selectFeatureFromAudioOrSubtitle(): Playlist "+playlistCandidateName+" not found", 100);
		}
	}
    
   private static boolean hasLangInFeature(String lang) 
   {
	   boolean hasLang = false;
	   // The MAIN_FEATURE state is cast to FeatureMedia, so it must be present and of that type.
	   FeatureMedia feat = (FeatureMedia)DiscManager2.getInstance().getState("MAIN_FEATURE");
	   
	   // The language counts as present if either an audio stream or a subtitle stream carries it
	   // with region "DM".
	   if(feat.hasAudioStreamWithRegion(lang, "DM"))
		   return true;
	 
	   if(feat.hasSubtitleStreamWithRegion(lang, "DM"))
		   return true;

	   
	   return hasLang;
   }
   
   public static void registerLoader()
	{
		// Each case registers one presentation, scene and loader; type 4 builds a centred animated
		// loader, and any other value registers nothing.
		switch ( LoaderType )
		{
			case 1:
			{
				ProgressLoader pLoadScreen = new ProgressLoader( LOADER_X_POS, LOADER_Y_POS );
				pLoadScreen.setLoaderDirection( Loader_isVertical, Loader_isLeftOrDown );
				ScreenManager.getInstance().register( new LoadProgressPresentation(), new ProgressScene(), pLoadScreen);
			}
			break;
				
			case 2:
			{
				FillLoader pLoadScreen = new FillLoader( LOADER_X_POS, LOADER_Y_POS );
				ScreenManager.getInstance().register( new LoadFillPresentation(), new FillScene(), pLoadScreen);
			}
			break;
			
			case 3:
			{
				AnimatedLoader pLoadScreen = new AnimatedLoader( LOADER_X_POS, LOADER_Y_POS );
				pLoadScreen.setAnimationRate(LoaderAnimationRate);
				// Type 3 pairs the animated loader with the reverse presentation, while type 4
				// below uses the plain one.
				ScreenManager.getInstance().register( new LoaderReversePresentation(), new AnimatedDrawableScene(), pLoadScreen);
			}
			break;
			
			case 4:
			{
				CenteredAnimatedLoader pLoadScreen = new CenteredAnimatedLoader( LOADER_X_POS, LOADER_Y_POS );
				pLoadScreen.setAnimationRate(LoaderAnimationRate);
				ScreenManager.getInstance().register( new LoaderPresentation(), new CenteredAnimatedDrawableScene(), pLoadScreen);
			}
			break;
			
		}
	}
   
/** if the discID length is 32 and there are leading zeros, they are trimmed */
   public static String trimDiscID(String id)
   {
	   	// Ids of any other length are returned untouched.
	   	if(id.length() != 32)
	   		return id;
	   
	   int i = 0;
	   	// i ends as the count of leading '0' characters, so four leading zeros in a 32-character
	   	// id leave 28 characters.
	   	for(int j = 0; j < id.length() && id.charAt(j) == '0'; j++)
	   	{
	   		i = j + 1;
	   	}
	   	try
	   	{
	   		id = id.substring(i, id.length());
	   	}catch(Exception e){}
	   return id;
   }
   
   public static String getFeatureFromMenus(){
	    // The current menu language is turned into its code and looked up in each comma-separated
	    // menu group.
	    String powerMouseLang = Languages.toCode(CURRENT_MENU_LANGUAGE);
	    
	    if( MET_MENUS_ARR != null &&  MET_MENUS_ARR.length > 0) // else use default playlist
	    {
		    // Groups are scanned in order and the first group that contains the code decides, so a
		    // code listed in two groups picks the earlier one.
		    for(int i=0;i<MET_MENUS_ARR.length;i++)
		    {
		    	String streamList [] = DebugStats.split(MET_MENUS_ARR[i], ",");
		    	for(int j=0;j<streamList.length;j++)
		    	{
		    		if( streamList[j].equals(powerMouseLang))
		    			return MET_FEATURE_PL[i];
		    	}
		    }
		    
		    // When groups exist but none contains the current language, the default playlist is
		    // returned rather than null.
		    return MET_FEATURE_PL[MET_DEF_PLAYLIST_IDX];
	    }
	    
	    // Null tells getFeatureFromAudioOrSubtitle to fall through to audio and subtitle matching.
	    return null;
   }
}
