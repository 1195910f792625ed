/*
 * Static helpers and shared static state for the disc's menus. They remember which screen and
 * button the user last used, switch DiscManager2 between playback states (main feature, VAM
 * pieces, menu trailers, play-alls, PIP, gallery and trivia titles), and pick audio and subtitle
 * streams for commentary, trivia and GiP feature variants. A button press usually passes through
 * the highlight helpers, then through rememberMenuPosition or setActivationHighlight, which fill
 * savedMenus and savedMenuOrder so menus can re-highlight the same button later, and then on to
 * DiscManager2.changeState. Stream choices are written as string settings on DiscManager2 (ADLG,
 * SDLG, SCOM, subType, subFlag and others) and take effect through reapplyStreams or by queueing
 * MAIN_FEATURE. The current feature is FeatureKeys.featurePlaylist, optionally ending in _A, _B or
 * _J plus playlistSuffix; setFeatureId drops the cached feature playlist that the current-stream
 * lookups reuse.
 */
package com.lorlelin.menu;

import app.core.Logger;
import app.core.AppConfig;
import app.core.TransactionListener;
import app.core.DebugStats;
import app.media.stream.StreamInfo;
import app.core.stream.AudioStreamInfo;
import app.core.disc.DiscDataStore;
import app.media.stream.Stream;
import app.core.data.StreamTokenMatcher;
import app.lang.Languages;
import app.input.KeyCodes;
import app.playback.ChapterProvider;
import app.playback.MediaClock;
import app.playback.InputRouter;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.playback.state.Playlist;
import platform.resources.ResourceGroup;
import platform.resources.CompositeResourceEntry;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import util.store.ConfigParser;
import app.display.SceneManager;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.widget.ControlContainer;
import app.ui.widget.Control;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.episode.EpisodeInfo;
import app.state.MainFeatureState;
import com.lorlelin.session.SessionManager;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.gallery.FirstTierMenu;
import com.lorlelin.menu.extras.FeatureBonusMenu;
import com.lorlelin.value.SeekMarker;
import com.lorlelin.value.ZoomMarker;
import com.lorlelin.value.KeyEventHolder;
import com.lorlelin.value.StreamTypeHolder;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.resume.data.ResumeState;
import com.lorlelin.resume.SaveResumeManager;
import com.lorlelin.menu3.PlaybackSubtitleState;
import com.lorlelin.state.vam.FeatureMedia;
import com.lorlelin.state.vam.ForcedTrailer;
import com.lorlelin.state.vam.Gallery;
import com.lorlelin.state.vam.MenuTrailer;
import com.lorlelin.state.vam.VamPlayAll;
import com.lorlelin.state.vam.VamPlaybackState;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

public class MenuUtility {
	public static final float DEFAULT_DIM_LEVEL = 0.3f;
	public static boolean autoCloseEnabled 		= true;
	public static boolean autoCloseDisabled 	= false;
	public static final String DOM_VARIANT_SUFFIX = "_A_DOM";

	/**
	 * Two-character suffixes that mark region and Japanese variants of playlist names;
	 * applyPlaylistSuffix cuts exactly two characters off, so it depends on these three staying
	 * two characters long.
	 */
	public static final String REGION_A_SUFFIX 	= "_A";
	public static final String REGION_B_SUFFIX 	= "_B";
	public static final String JPN_SUFFIX 		= "_J";
	public static final String RATED_SUFFIX 	= "_R";
	/**
	 * "_UR" does not end with "_R", so isRatedSuffix and isUnratedSuffix never both match the same
	 * id.
	 */
	public static final String UNRATED_SUFFIX 	= "_UR";

	/**
	 * Cut types returned by getSuffixType; getFeatureRegionKey turns them into the strings "0" and
	 * "1".
	 */
	public static final byte TYPE_STANDARD 	= 0;
	public static final byte TYPE_UNRATED 	= 1;

	/**
	 * Skin state names applied by swapSkinButtons: the chosen button gets ACTIVATE_SKIN_STATE and
	 * the previously chosen one goes back to DEFAULT_SKIN_STATE.
	 */
	public static final String ACTIVATE_SKIN_STATE 	= "activateSkin";
	public static final String DEFAULT_SKIN_STATE 	= "default";

	/**
	 * Button id prefixes that returnFromGallery2 and returnFromTrivia2 scan for in the "sflist"
	 * container, matching either the bare prefix or prefix plus "_<n>" such as "Gallery_2".
	 */
	public static final String GALLERY_BUTTON_PREFIX = "Gallery";
	public static final String TRIVIA_BUTTON_PREFIX  = "Trivia";

	/**
	 * Picture-In-Picture Feature Playlist Name
	 */
	public static final String PIP_FEATURE_PLAYLIST = "FPL_MainFeature_PIP";
	
	//------------------------------------------------------------------------------
	// Global inits
	//------------------------------------------------------------------------------
	private static String  currentMenuId = "";
	/**
	 * Together with currentMenuId, holds the screen id and button id of the last remembered menu
	 * choice. resetSavedMenus2 sets both back to empty strings, and setActivationHighlight adds
	 * them as an extra savedMenus entry when asked.
	 */
	private static String  lastButtonId  = "";
	private static String  lastFeatureId = "";

	/**
	 * Maps screen id to the id of the button to highlight when that screen opens again.
	 * savedMenuOrder keeps the screen ids in the order they were recorded, so focusFirstCommentary
	 * can find the most recent one.
	 */
	public static HashMap savedMenus 		= new HashMap();
	public static LinkedList savedMenuOrder = new LinkedList();


	private static boolean  menuReady 		= false;
	private static boolean  trailerFlag 	= false;
	private static boolean  commentaryFlag 	= false;
	private static int      resetKeyCode 	= 82; // r key
	private static int      saveKeyCode 	= 83; // s key
	/**
	 * Media time in milliseconds that logPlaybackExit passes to logPlaybackExitAt when no explicit
	 * time is given.
	 */
	private static long    lastPlaybackTime = 0;
	private static boolean allowInput 		= true;
	/**
	 * Audio stream number, subtitle stream number and subtitle flag copied from ResumeState by
	 * readFeatureStreamsForGip; patchGipFeatureStreams reads audioStreamGpr, so the read has to
	 * come first.
	 */
	private static int audioStreamGpr = 0;
	private static int subStreamGpr   = 0;
	private static boolean subFlagGpr = false;
	public static boolean autoPlayEnabled = false;
	public static boolean restoreSubs = false;
	public static boolean inTrailerPlayback = false;
	public static ResourceGroup castResources=null;
	public static ResourceGroup menuResources=null;
	public static ResourceGroup triviaResources=null;

	/**
	 * Suffix appended to feature and playlist names (for example "_A"), used by the availability
	 * checks, by the feature id builders and by applyPlaylistSuffix; an empty string means no
	 * suffix.
	 */
	public static String playlistSuffix = "";

	/**
	 * -1 in savedAudio means nothing is saved; restoreAudioSubsState only writes back to
	 * MediaClock when savedAudio is not -1, and always clears all three afterwards.
	 */
	public static int    savedSubtitle      = -1;
	public static int    savedAudio 		= -1;
	public static boolean savedSubtitleFlag = false;


	public static String lastAudioOverride = null;
	public static String lastSubOverride   = null;
	public static String lastLangOverride  = null;
	public static String featureLangOverride  = null;
	public static String triviaLangOverride   = null;
	public static String vamLangOverride   = null;

	public static boolean showHints = true;
	public static boolean forceSubsOff 	= false;

	/**
	 * Feature playlist found by getCurrentAudioStream or getCurrentSubsStream and reused by later
	 * calls; setFeatureId sets it back to null whenever the feature id changes, so the next lookup
	 * searches again.
	 */
	private static Playlist cachedPlaylist;

	private static boolean restarting = false;
	/**
	 * Label text before the first ':' of a timecode widget, taken by captureTimecodePrefix and put
	 * in front of the time by setTimecodeText when no prefix is passed in.
	 */
	private static String timecodePrefix = "";

	public static boolean resumeAfterTrivia = false;

	/**
	 * Alpha used for menu backgrounds; getMenuAlpha ignores it and returns 1.0 while the Binge UI
	 * is active.
	 */
	private static float menuAlpha = 0.5f;
	private static boolean featureActive;
	private static boolean menuLocked = false;
	private static int menuDepth = 0;

	public static boolean menuInteractionEnabled = true;
	public static boolean highlightOnOpen = false;
	public static int pendingIndex = -1;
	public static LinkedList pendingItems;

	private static boolean initialized;

	public static boolean popupOpen = false;
	public static boolean popupPending = false;
	public static String pendingPlaylistName = "";

	/**
	 * @return Returns the resetKeyCode.
	 */
	public static int getResetKeyCode() {
		return resetKeyCode;
	}

	/**
	 * @param resetKeyCode The resetKeyCode to set.
	 */
	public static void setResetKeyCode(int resetKeyCode) {
		MenuUtility.resetKeyCode = resetKeyCode;
	}

	/**
	 * @return Returns the saveKeyCode.
	 */
	public static int getSaveKeyCode() {
		return saveKeyCode;
	}

	/**
	 * @param saveKeyCode The saveKeyCode to set.
	 */
	public static void setSaveKeyCode(int saveKeyCode) {
		MenuUtility.saveKeyCode = saveKeyCode;
	}

	/**
	 * @return Returns the commentaryFlag.
	 */
	public static boolean getCommentaryFlag() {
		return commentaryFlag;
	}

	/**
	 * @param commentaryFlag The commentaryFlag to set.
	 */
	public static void setCommentaryFlag(boolean commentaryFlag) {
		MenuUtility.commentaryFlag = commentaryFlag;
	}

	/**
	 * @return Returns the trailerFlag.
	 */
	public static boolean getTrailerFlag() {
		return trailerFlag;
	}

	/**
	 * @param trailerFlag The trailerFlag to set.
	 */
	public static void setTrailerFlag(boolean trailerFlag) {
		MenuUtility.trailerFlag = trailerFlag;
	}

	/**
	 * @return Returns the menuAlpha; always opaque in the Binge UI.
	 */
	public static float getMenuAlpha() {
		if (MenuUtility2.isBingeUI()) {
			return 1.0f;
		}
		return menuAlpha;
	}

	/**
	 * @param menuAlpha The menuAlpha to set.
	 */
	public static void setMenuAlpha(float menuAlpha) {
		MenuUtility.menuAlpha = menuAlpha;
	}

	/**
	 *  determine if the menu is ready
	 */
	public static boolean isMenuReady() {
		return menuReady;
	}

	/**
	 * @param menuReady The menuReady to set.
	 */
	public static void setMenuReady(boolean menuReady) {
		MenuUtility.menuReady = menuReady;
	}


	public static String getCurrentMenuId() {
		return currentMenuId;
	}

	public static void setCurrentMenuId(String currentMenuId) {
		MenuUtility.currentMenuId = currentMenuId;
	}

	/**
	 * @return Returns the lastButtonId.
	 */
	public static String getLastButtonId() {
		return lastButtonId;
	}

	/**
	 * @param lastButtonId The lastButtonId to set.
	 */
	public static void setLastButtonId(String lastButtonId) {
		MenuUtility.lastButtonId = lastButtonId;
	}

	/**
	 * @return Returns the lastFeatureId.
	 */
	public static String getLastFeatureId() {
		return lastFeatureId;
	}

	/**
	 * @param lastFeatureId The lastFeatureId to set.
	 */
	public static void setLastFeatureId(String lastFeatureId) {
		MenuUtility.lastFeatureId = lastFeatureId;
	}


	public static long getLastPlaybackTime() {
		return lastPlaybackTime;
	}

	public static void setLastPlaybackTime(long ms) {
		lastPlaybackTime = ms;
	}


	/**
	 * @return allowInput
	 */
	public static boolean getAllowInput() {
		return allowInput;
	}

	/**
	 * @param allowInput
	 */
	public static void setAllowInput(boolean allowInput) {
		MenuUtility.allowInput = allowInput;
	}



	/**
	 * A name with no playlist is treated as playable, so this returns false for unknown names and
	 * true only when a found playlist reports that it is not playable. findPlaylist prefers the
	 * "_J" variant on Japanese features.
	 */
	public static boolean isPlaylistUnplayable(String name) {
		boolean isPlayable = true;
		Playlist playlist = findPlaylist(name);

		if (playlist != null){
			isPlayable = playlist.isPlayable();
		}
		return !isPlayable;
	}

	public static boolean isVamPlayAllName(String name) {
		return matchesVamPlayAll(name, true);
	}

	/**
	 * When checkState is true the name only counts while the current state is "VAM". On Japanese
	 * variants a trailing "_J" is removed first, so "SF_PlayAll_TR_J" becomes "SF_PlayAll_TR",
	 * whose lower case ends in "playall_tr" and matches.
	 */
	public static boolean matchesVamPlayAll(String name, boolean checkState) {
		if (checkState && !"VAM".equals(DiscManager2.getInstance().getCurrentState().getStateName()) )
			return false;
		if (isJpnVariant() && name.endsWith(JPN_SUFFIX))
			name = name.substring(0, name.length() - JPN_SUFFIX.length());
		if (name.toLowerCase().endsWith("playall") || name.toLowerCase().endsWith("playall_tr"))
			return true;
		else
			return false;
	}


	public static boolean isPlayAllNumbered(String name) {
		return matchesPlayAllNumbered(name, true);
	}

	/**
	 * Requires the state to be "VAM_PLAY_ALL" when checkState is true, then a name containing
	 * "playall" in any case whose last character is a digit. For example "SF_PlayAll3" matches
	 * while "SF_PlayAll" does not; "SF_PlayAll3_J" matches on Japanese variants once "_J" is
	 * removed.
	 */
	public static boolean matchesPlayAllNumbered(String name, boolean checkState) {
		if (checkState && !"VAM_PLAY_ALL".equals(DiscManager2.getInstance().getCurrentState().getStateName()) )
			return false;
		if (isJpnVariant() && name.endsWith(JPN_SUFFIX))
			name = name.substring(0, name.length() - JPN_SUFFIX.length());
		if (name.toLowerCase().indexOf("playall") != -1) {
			char ch = name.charAt(name.length() - 1);
			if (ch >= '0' && ch <= '9'){
				return true;
			}
			else{
				return false;
			}
		}
		else
			return false;
	}

	public static boolean isMenuTrailerName(String name) {
		return matchesMenuTrailer(name, true);
	}

	/**
	 * Needs "sf_menutrailers" somewhere in the lower-case name plus a digit either as the last
	 * character or five characters from the end. For example "SF_MenuTrailers_2_ENG" ends in 'G',
	 * but the fifth character from the end is '2', so it matches.
	 */
	public static boolean matchesMenuTrailer(String name, boolean checkState) {
		if (checkState && !"MENU_TRAILER".equals(DiscManager2.getInstance().getCurrentState().getStateName()))
			return false;
		String match = "SF_MenuTrailers";
		if (name.toLowerCase().indexOf(match.toLowerCase()) != -1) {
			char ch = name.charAt(name.length() - 1);
			if (ch >= '0' && ch <= '9')
				return true;
			ch = name.charAt(name.length() - 5);
			if (ch >= '0' && ch <= '9')
				return true;
			return false;
		}
		else
			return false;
	}

	public static int getMenuDepth() {
		return menuDepth;
	}

	public static void setMenuDepth(int menuDepth) {
		MenuUtility.menuDepth = menuDepth;
	}

	public static boolean isMenuLocked() {
		return menuLocked;
	}

	public static void setMenuLocked(boolean menuLocked) {
		MenuUtility.menuLocked = menuLocked;
	}

	public static boolean isFeatureActive() {
		return featureActive;
	}

	public static void setFeatureActive(boolean featureActive) {
		MenuUtility.featureActive = featureActive;
	}


	
	//**************************************************************************/
	/**
	 * Change state to "PIP"
	 *
	 */
	public static void startPipMenu(Object eo, Object co, Screen screen)
	{
		// The button is shown as active and selected, drawn with refresh, and only then cleared,
		// so the press gets a visible highlight before the screen closes. Closing the current
		// screen before changeState leaves no menu open when the PIP state starts.
		markItemActiveSelected((SkinnedWidget) eo);
		Renderer.getInstance().refresh();
		
		markItemInactive((SkinnedWidget) eo );
		ScreenManager.getInstance().closeScreen(ScreenManager.getInstance().getCurrentScreen(), "no", true);
		DiscManager2.getInstance().changeState( "PIP" );
	}
	
	/**
	 * Change state to "PIP"
	 *
	 */
	public static void startPipMenuWithFlags(Object o, Object co, Screen screen, boolean setPosition, boolean isPipMenu)
	{
		// Unlike startPipMenu, this first records the menu position and previous state through
		// enterMainFeatureState, which pauses for 350 ms, before highlighting and switching to
		// "PIP".
		enterMainFeatureState( o, co, setPosition, isPipMenu );
		markItemActiveSelected((SkinnedWidget) o);
		Renderer.getInstance().refresh();
		
		markItemInactive((SkinnedWidget) o );
		ScreenManager.getInstance().closeScreen(ScreenManager.getInstance().getCurrentScreen(), "no", true);
		DiscManager2.getInstance().changeState( "PIP" );
	}

	/**
	 * Open a presentation on screen using ScreenManager
	 * @param name presentation name
	 * @param caller presentation reference
	 * @param eo SkinnedWidget 
	 * @param co currentChoice
	 *
	 */
	public static void openMenuItem(String name, Screen caller, Object eo, Object co)
	{
		// eo may be null; the Setting then carries an empty button id. The method does nothing at
		// all when ScreenManager has no screen registered under name, so no highlight is shown for
		// a missing screen.
		Control b = null; 
		if (eo != null)
			b = (SkinnedWidget) eo;

		if ( ScreenManager.getInstance().getScreen(name) == null )
			return;
		activateHighlight(b, co, highlightOnOpen);
		
		Setting current = new Setting( name, 1, b != null ? b.getId() : "", co);

		ScreenManager.getInstance().openScreen( name, caller, current );
	}

	/**
	 * Open a presentation on screen using ScreenManager
	 * @param name presentation name
	 * @param screen presentation reference
	 * @param o SkinnedWidget 
	 * @param o2 currentChoice
	 *
	 */
	public static void openMenuItemDirect(String name, Screen screen, Object o, Object o2)
	{
		// Unlike openMenuItem, this does not check that the screen exists and does not highlight;
		// o must be a non-null SkinnedWidget because its id is read directly.
		Control b = (SkinnedWidget) o;				
	
		Setting current = new Setting( name, 1, b.getId(), o2);

		ScreenManager.getInstance().openScreen( name, screen, current );
	}

	public static void selectMenuItem(Control control)
	{
		rememberMenuSelection(control, true);
	}
	
	/****************************************************************************/
	/**
	 * Remember the menu presentation & button
	 *
	 */
	public static void rememberMenuSelection(Control control, boolean highlightFlag)
	{
		// Records the current screen and, when a control is given, its id, then rebuilds
		// savedMenus from the screen stack; with highlightFlag true this remembered pair is also
		// added as the last entry.
		currentMenuId = ScreenManager.getInstance().getCurrentScreen().getId();
		if (control != null) {
			lastButtonId = control.getId();
		}
		
		setActivationHighlight(highlightFlag);
	}
	
	/**
	 * Standard skin highlight
	 */
	public static void applyMenuHighlight( Control currentChoice, Object previousSelectionNode, Object currentSelectionNode , boolean highlight)
	{
		// The two selection-node arguments are not used; only currentChoice changes, becoming
		// active and selected when highlight is true or selected only when it is false.
		if (highlight)
			markItemActiveSelected(currentChoice);
		else
			markItemSelected(currentChoice);

		Renderer.getInstance().refresh();
	}	
	
	/**
	 * Exit current screen<br>
	 *         then<br>
	 * Change to new state
	 *
	 * @param featureName - new feature name (as stated in XML) 
	 */
	public static void openMenuByName( String featureName, Object lastButton, Object currentChoice)
	{
		openStateMenu( featureName, lastButton, currentChoice, true );
	}


	/**
	 * Exit current screen<br>
	 *         then<br>
	 * Change to new state
	 *
	 * @param featureName
	 * @param lastButton - calling button
	 * @param currentChoice - currentChoice node
	 * @param flag
	 */
	public static void openStateMenu( String featureName, Object lastButton, Object currentChoice , boolean flag)
	{
		// Menu position is recorded and the highlight shown before the state changes, because
		// changeState may close or replace the screens whose ids are being read.
		openMenuPosition( lastButton, currentChoice, flag );
		changeState( featureName );
	}

	public static void openStateMenuFlags( String featureName, Object lastButton, Object currentChoice, boolean flag0, boolean flag1 )
	{
		// flag0 decides whether the menu position is remembered at all and flag1 chooses how
		// (current screen or top of stack); the state change always happens.
		enterMainFeatureState( lastButton, currentChoice, flag0, flag1);
		changeState( featureName );
	}

	public static void enterMainFeatureState(  Object lastButton, Object currentChoice , boolean flag0, boolean flag1)
	{
		// Always clears the active look on the button (selected only), blocks the calling thread
		// for 350 ms, and stores "previousState" only when leaving MAIN_FEATURE or MAIN_MENU, so
		// returns from other states keep the earlier value.
		if (flag0)
		{
			rememberMenuPosition(lastButton, flag1);
		}
		activateHighlight((Control) lastButton, currentChoice, false);
		sleep(350);
		String stateName = DiscManager2.getInstance().getCurrentState().getStateName();
		if ("MAIN_FEATURE".equals(stateName) || "MAIN_MENU".equals(stateName) ) 
		{
			DiscManager2.getInstance().setValue(  "previousState", stateName);
		}
	}

	
	/**
	 * Remember the menu presentation & button
	 *
	 * @param lastButton - calling button
	 * @param flag - take the current screen and button when true, else the top of the screen stack
	 */	
	public static void rememberMenuPosition( Object lastButton, boolean flag)
	{

		// With flag true lastButton must be a non-null Control. With flag false the button
		// argument is ignored and the last entry of the screen stack supplies the ids; if its
		// focused control is a container, the container's selected child is used.
		Control b = (Control) lastButton;
		
		if (flag) {
			currentMenuId = ScreenManager.getInstance().getCurrentScreen().getId();
			lastButtonId = b.getId();
			
		} else {
			Screen screen = (Screen) ScreenManager.getInstance().getScreenStack().get(ScreenManager.getInstance().getScreenStack().size() - 1);
			Control ctrl = screen.getFocusedControl();
			
			if (ctrl instanceof ControlContainer) {
				ControlContainer cc = (ControlContainer) ctrl;
				ctrl = cc.getChild( cc.getSelectedIndex() );
			} 
			
			currentMenuId = screen.getId();
			lastButtonId = ctrl.getId();
		}

		// The flag also decides whether the remembered pair is added to savedMenus again by
		// setActivationHighlight.
		setActivationHighlight(flag);
	}

	
	public static void openMenuPosition( Object lastButton, Object currentChoice , boolean flag)
	{
		// Always uses the current screen and button (flag1 true) when flag asks for the position
		// to be remembered.
		enterMainFeatureState(lastButton, currentChoice, flag, true);
	}
	
	/**
	 * Change to new state
	 *
	 * @param featureName - new feature name (as stated in XML) 
	 */
	public static void changeState( String featureName)
	{
		DiscManager2.getInstance().changeState(featureName); 
	}
	

	
	/**
	 * Remember all open presentations and selected indexes (ie:choice)<br>
	 * This is for the next time this presentation is opened<br>
	 * (eg: so we can highlight the last option)
	 */
	public static void setActivationHighlight(boolean v)
	{

		// Works on a copy of the screen stack so removing entries leaves ScreenManager's stack
		// untouched. Both saved collections are cleared first, so their contents always describe
		// just this walk.
		LinkedList navStack = new LinkedList(ScreenManager.getInstance().getScreenStack());
		savedMenus.clear();
		savedMenuOrder.clear();
		
		boolean mainMenuReached = false;
		while (navStack.size() > 0)
		{
			Screen ps = (Screen) navStack.removeFirst();

			// Screens listed before the first-tier menu are skipped; once it is seen, it and every
			// later screen are recorded, so a stack without it records nothing.
			if (ps.getId().equals(MenuNames.FIRST_TIER_MENU))
				mainMenuReached = true;
			
			if (!mainMenuReached)
				continue;
			
			Control sw = ps.getFocusedControl();

			
			if (sw instanceof ControlContainer) {
				ControlContainer cc = (ControlContainer) sw;
				TransactionListener ac = ps.getController();
				
				// First-tier menu controllers expose their own main container instead of the
				// focused one. In the Binge UI a FeatureBonusMenu's featureBonusContainer is used
				// when it is set, otherwise the main container.
				if (ac instanceof FirstTierMenu) {
					if (MenuUtility2.isBingeUI()) {
						ControlContainer binge_cc = null;
						if (ac instanceof FeatureBonusMenu) {
							binge_cc = ((FeatureBonusMenu) ac).featureBonusContainer;
						}
						
						cc = (binge_cc != null ? 
								binge_cc : ((FirstTierMenu) ac).getMainContainer());
					} else {
						cc = ((FirstTierMenu) ac).getMainContainer();
					}
				}
				sw = cc.getChild( cc.getSelectedIndex() );
			} 

			savedMenus.put(ps.getId(), sw.getId());
			savedMenuOrder.add(ps.getId());
		}

		// The map keeps one entry per screen id, but savedMenuOrder can list currentMenuId twice
		// if the walk already recorded that screen.
		if (v)
		{
			savedMenus.put(currentMenuId, lastButtonId);
			savedMenuOrder.add(currentMenuId);
		}
	}
	
	public static void resetSavedMenus()
	{
    	resetSavedMenus2(false);
	}	
    
	public static void resetSavedMenus2(boolean keepSavedEp)
	{
		Logger.debug("resetSavedMenus()");
		
		Object obj = null;
		
		// With keepSavedEp true, the entry for the alternate episode selection menu survives the
		// reset, so that menu can still re-highlight its last episode; every other remembered
		// choice is lost.
		if (keepSavedEp && savedMenus.containsKey(MoreMenuNames.EPISODES_SELECTION_MENU_ALT))
		{
			obj = savedMenus.get(MoreMenuNames.EPISODES_SELECTION_MENU_ALT);
		}
		
		currentMenuId = "";
		lastButtonId = "";
		savedMenus.clear();
		savedMenuOrder.clear();
		
		if (obj != null)
		{
			savedMenus.put( MoreMenuNames.EPISODES_SELECTION_MENU_ALT, obj);
		}
	}
	
    
    private static boolean endsWithAngleSuffix(String name) {
		// Checks "_ANG1" to "_ANG9" only; "_ANG0" or two-digit angles such as "_ANG10" return
		// false.
		for (int i = 1; i < 10; i++) {
			if (name.endsWith(new StringBuffer("_ANG").append(i).toString())) {
				return true;
			}
		}
		return false;
    }

    
    private static boolean isPlayAllPlaylist(Playlist playlist) {
        return containsPlayAll(playlist.getName());
    }

    /**
     * Matches "playall" or "play_all" anywhere in the lower-case name, for example
     * "SF_Play_All_A".
     */
    private static boolean containsPlayAll(String name) {
        return (name.toLowerCase().indexOf("playall") != -1||
		name.toLowerCase().indexOf("play_all") != -1);
    }    
    
    
    
	/**
	 * Make either next or first button selected as default
	 * @param sflist
	 */
	public static void selectNextVamButton(ControlContainer sflist){

		// Moves the remembered button for currentMenuId to the button after the last one used, so
		// returning to a VAM list highlights the next item. Several early returns leave savedMenus
		// untouched: a preview button outside the extras menu (or outside featureBonusContainer in
		// the Binge UI), an unknown name that is an angle play-all or that is neither trivia nor
		// an angle button, and any play-all playlist.
		Playlist vp = findPlaylist(lastButtonId);
		
		if (getLastButtonId() != null && isPreviewButtonActive(sflist)) {
        	Logger.debug("selectNextVAMButton(): lastVAMButtonID = "+getLastButtonId());
        	
        	boolean extrasBUI = currentMenuId.equalsIgnoreCase(MenuNames.EXTRAS_MENU);
        	if (MenuUtility2.isBingeUI()) {
        		if (!extrasBUI && !sflist.getId().equals("featureBonusContainer")) {
        			return;
        		}
        	} else if (!extrasBUI){
        		return;
        	}
        	
		} else if(vp == null){
			if (endsWithAngleSuffix(lastButtonId) && containsPlayAll(lastButtonId))
			{
				return;
			}
			if (!isTriviaFeature() && !endsWithAngleSuffix(lastButtonId)){
				return;
			}
		}
		
		if(vp != null && isPlayAllPlaylist(vp)){
			return;
		}

		// Find the last control and select the one after it
		Drawable oCtrl = ScreenManager.getInstance().getScreen(currentMenuId).getControl(lastButtonId);
		if(oCtrl==null) return;
		Drawable lastCtrl  = oCtrl.getParent();
		
		
		if (lastCtrl == null)
			return;
		
		if (lastCtrl instanceof ControlContainer) 
		{
			LinkedList btnList = ((ControlContainer) lastCtrl).getChildren();
			
			// The next index wraps to the start: with four buttons, the last one at index 3 gives
			// (3 + 1) % 4 = 0, the first button.
			int nextIdx = btnList.indexOf(oCtrl);
			
			if (nextIdx == -1)
				return;
			
			nextIdx = ++nextIdx % btnList.size();
			
			Control sw = (Control) btnList.get(nextIdx);
			// The "playwithcomm" button is not preselected when the piece has commentary audio;
			// the remembered button is then left unchanged.
			if (sw.getId().equalsIgnoreCase("playwithcomm") && vp != null){
				if (hasAcomAudioStream(vp)) {
					return;
				}
			}
			
			// In the Binge UI the feature bonus container lives on the first-tier menu, so the
			// choice is stored under that screen id rather than the extras menu id.
			if (MenuUtility2.isBingeUI() && sflist.getId().equals("featureBonusContainer") && currentMenuId.equals(MenuNames.EXTRAS_MENU)) {
				currentMenuId = MenuNames.FIRST_TIER_MENU;
			}
			
			savedMenus.put(currentMenuId, sw.getId());
		} 
	}

	
	
	private static boolean isPreviewButtonActive(ControlContainer sflist) {
		// True only for button ids containing "preview" in any case. In the Binge UI the current
		// menu must also be the first-tier or extras menu with the featureBonusContainer list;
		// otherwise any menu except the first-tier menu counts.
		boolean vpb_btn_active = (MenuUtility.getLastButtonId().toLowerCase().indexOf("preview") > -1);
		if (!vpb_btn_active) {
			return false;
		} 
		
		if (MenuUtility2.isBingeUI()) {
			boolean extrasBUI = (MenuNames.FIRST_TIER_MENU.equals(currentMenuId) ||
						 MenuNames.EXTRAS_MENU.equals(currentMenuId));
			
			if (extrasBUI && sflist.getId().equals("featureBonusContainer")) {
				return true;
			} 
			return false;
		} 
		return !MenuNames.FIRST_TIER_MENU.equals(currentMenuId);
	}


	/**
	 * Move to next screen<br>
	 * and start a (play) playlist
	 * @param lastButton
	 * @param currentChoice
	 * @param screen 
	 */
	public static void playFromMenuButton(Object lastButton, Object currentChoice, Screen screen)
	{
		// The button id itself is the playlist name; the piece is played as the current feature
		// without trailer mode.
		playPlaylistDirect(((Control) lastButton).getId(), lastButton, currentChoice, screen);
	}	
	
	public static void applyDefaultCommentaryState()
	{
		applyCommentaryState(false, false);
	}
	
	public static void applyCommentaryOnly(boolean on) {
		applyCommentaryState(false, on);
	}	
	

    /**
     * isCurrentFeature chooses between re-applying streams in a running MAIN_FEATURE and queueing
     * a new MAIN_FEATURE with "audioSet" cleared. Afterwards the audio setting is saved as the
     * original value on overridable states and the subtitle track of a playing VAM, play-all or
     * menu trailer is captured.
     */
    public static void applyCommentaryState(boolean isCurrentFeature, boolean isCommentaryOn) {
    	
		/**
		 *  Certain JPN features don't default back to Standard Subs ON when Com = OFF
		 */
        if (isCommentaryOn && MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE && !isCommentaryOn()) {
        	DiscManager2.getInstance().setValue("DISABLE_COM_BYPASS_JPN_LOGIC", "YES");
        }
    	
		// DISABLE_COM_SUB_ONLY is "YES" only while commentary is off and the menu language is not
		// Japanese; in every other case it is "NO".
		int DISABLE_COM_SUB_ONLY = ((isCommentaryOn() || (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE)) ? 0:1);
    	DiscManager2.getInstance().setValue( "DISABLE_COM_SUB_ONLY", DISABLE_COM_SUB_ONLY != 0? "YES" : "NO");
    	DiscManager2.getInstance().resetStreamSettings();
		
		if ( DiscManager2.getInstance().getCurrentState().getStateName().equals( "MAIN_FEATURE" ) && !isCurrentFeature) {
	       	DiscManager2.getInstance().reapplyStreams();
		}		
		else{
			DiscManager2.getInstance().queueState("MAIN_FEATURE");	
		   	DiscManager2.getInstance().setValue( "audioSet", null );
		}

		saveAudioSettingOverride();

		captureCurrentSubs();
		
		DiscManager2.getInstance().getValue("COMMENTARY_RESTORE");
    }
	
	
    /**
     * Start a commentary playback
     * 
     * @param name
     * @param isCurrentFeature
     * @param regionId 			- commentary audio stream name
     * @param optionButton 		- the originating button
     * @param cButton			- the control button
     */
    public static void startCommentaryPlayback(String name, boolean isCurrentFeature, 
    		String regionId, Control optionButton, Control cButton)  {
    	startCommentaryFull(name, isCurrentFeature, regionId, optionButton, cButton, false);
    }
    
	public static void startCommentaryPlaybackSimple(String name, boolean isCurrentFeature) {
		startCommentaryPlayback(name, isCurrentFeature, null, null, null);
	}
    public static void startCommentaryWithSub(String name, boolean isCurrentFeature, String regionId, boolean cancelOnEOS) {
    	startCommentaryFull(name, isCurrentFeature, regionId, null, null, cancelOnEOS);
    }
    public static void startCommentaryFlags(String name, boolean isCurrentFeature, boolean cancelOnEOS) {
    	startCommentaryFull(name, isCurrentFeature, null, null, null, cancelOnEOS);
    }
	public static void startCommentaryFull(String name, boolean isCurrentFeature, String regionId, 
										   Control optionButton, Control cButton, boolean cancelOnEOS) {
		
		// When the commentary is not the current feature, the commentary audio stream (by default
		// "eng_ACOM") is selected first without the main-feature re-apply, and then the commentary
		// subtitles are set up for name.
		if (!isCurrentFeature) {
			if (regionId == null) {
				regionId = "eng_ACOM";
			}
			applyStreamSelection(regionId, optionButton, cButton, false, false);
		}

		applyCommentaryPlayback(name);
		
		// cancelOnEOS forces the queue path even inside a running MAIN_FEATURE, so the feature is
		// started again instead of just re-patched.
		if ( DiscManager2.getInstance().getCurrentState().getStateName().equals( "MAIN_FEATURE" ) && !cancelOnEOS) {
			DiscManager2.getInstance().reapplyStreams();
		}
		else {
			DiscManager2.getInstance().queueState("MAIN_FEATURE");
		}

		saveAudioSettingOverride();

	    captureCurrentSubs();				
	}
	
	/**
	 * Builds the commentary audio stream name from the suffix of the button id.
	 */
	public static String getCommentarySubtitle(Object object) {
		// Builds a commentary stream name from the text after the last '_' of the button id:
		// "Commentary_Director" gives "eng_ACOM_Director". The result is kept only if
		// getCommentarySubKey finds a commentary type in it; non-Control objects and ids without
		// '_' give null.
		String subtitleLang = null;

		if( object instanceof Control ) {
			String id = ((Control) object).getId();
			int pos = id.lastIndexOf("_");
			if( pos >= 0 ) {
				subtitleLang = "eng_ACOM" + id.substring( pos );
				if( getCommentarySubKey(subtitleLang)==null ) {  
					subtitleLang = null;
				}
			}			
		}		
		return subtitleLang;
	}
	
	/**
	 * Returns null for null or empty names, otherwise prefixes "eng_ACOM_", so "Director" becomes
	 * "eng_ACOM_Director".
	 */
	public static String buildCommentaryKey(String commentaryName) {
		if(commentaryName!=null&&!commentaryName.equals(""))  {
			return "eng_ACOM_" + commentaryName;
		}
		return null;
	}
		
	/**
	 * Save the audio setting and its language as original state values,
	 * so the original audio can be restored when commentary is turned off.
	 */
	private static void saveAudioSettingOverride() {		
		// Saves two values as originals: the audioSetting value (for example "ADLG") and the value
		// stored under that setting's own key, so commentary can later be switched back to the
		// same audio language.
		PlaybackState state = DiscManager2.getInstance().getCurrentState();		
		if( state instanceof PlaybackSubtitleState ) {
			PlaybackSubtitleState sst = (PlaybackSubtitleState) state;
			if( sst.allowsStateOverride() ) {
				String previousAudioSetting = (String) DiscManager2.getInstance().getValue("audioSetting");
				sst.setOriginalStateValue("audioSetting", previousAudioSetting);
				sst.setOriginalStateValue(previousAudioSetting, (String) DiscManager2.getInstance().getValue(previousAudioSetting));
			}
		}
	}
	
	/**
	 * Save the current subtitle track of the playing VAM, play-all or menu trailer state.
	 */
	private static void captureCurrentSubs() {
		// Only the state currently playing is asked to capture its subtitle track; other states
		// are left alone.
		if( DiscManager2.getInstance().getCurrentState().getStateName().equals( "VAM" ) ) {  
			PlaybackState state = DiscManager2.getInstance().getState("VAM");
			if (state instanceof VamPlaybackState) {
				((VamPlaybackState)state).captureOldSubs();
			}
		} else if( DiscManager2.getInstance().getCurrentState().getStateName().equals( "VAM_PLAY_ALL" ) ) { 
			PlaybackState state = DiscManager2.getInstance().getState("VAM_PLAY_ALL");
			if (state instanceof VamPlayAll) {
				((VamPlayAll)state).captureOldSubs();
			}
		} else if( DiscManager2.getInstance().getCurrentState().getStateName().equals( "MENU_TRAILER" ) ) { 
			PlaybackState state = DiscManager2.getInstance().getState("MENU_TRAILER");
			if (state instanceof MenuTrailer) {
				((MenuTrailer)state).captureOldSubs();
			}
		}
	}

	/**
	 * Begin a main feature, unless warnings have to be shown first
	 */
	public static void ensureMainFeatureState()
	{
		// When a warning, rating insert or logo state has started instead, the feature is not
		// started here.
		if (isFeatureBlockedByWarnings())
			return;
		
		DiscManager2.getInstance().changeState( "MAIN_FEATURE" );
	}
	
	public static void playFeatureWithOptions( String pieceName, Object lastButton, Object currentChoice, Screen screen, 
			boolean forceSubsOn, boolean isCurrentFeature ) {
		playFeatureWithCommentary(pieceName, lastButton, currentChoice, screen, forceSubsOn, isCurrentFeature, false);
	}	
	public static void playFeatureWithCommentary( 
			String pieceName, Object lastButton, Object currentChoice, Screen screen, 
			boolean forceSubsOn, 
			boolean isCurrentFeature, boolean doPreventDiscJump ) {
		
		// Compares with the stored episode name before overwriting it, so a different piece counts
		// as a new feature and is restarted rather than re-patched.
		boolean equals = pieceName.equals(DiscManager2.getInstance().getValue(EpisodeInfo.EPISODE_NAME_KEY));
		
		DiscManager2.getInstance().setValue(EpisodeInfo.EPISODE_NAME_KEY, pieceName);
		
		// In template mode 2 the button id selects the commentary stream and commentaryType; the
		// piece is treated as current only if that commentary type is already on. Other modes just
		// apply the commentary state.
		if (AnalyticsReporter.getTemplateMode() == 2) {
			String newCommentaryPlaylist = getCommentarySubtitle(lastButton);
			
			String newCommentarySub = null;
			if (newCommentaryPlaylist!=null )  {
				 newCommentarySub = getCommentarySubKey(newCommentaryPlaylist);
			}
			
			startCommentaryWithSub(pieceName, isCommentaryOn(newCommentarySub), newCommentaryPlaylist, !equals);
		}
		else {
			applyCommentaryState(!equals, true);
		}
		
		if (isFeatureBlockedByWarnings())
			return;
		
		openStateMenuFlags("MAIN_FEATURE", lastButton, currentChoice, forceSubsOn, isCurrentFeature);
	}   
	
	public static boolean isFeatureBlockedByWarnings() {
		// Only checked when there is no resume time and the menu is not Japanese. Each changeState
		// call is tried only if the ones before it returned false: German rating insert (region
		// 2), then pre-feature warnings, then the 3D logo when 3D can play.
		if (AnalyticsReporter.getResumeTime() == 0L && MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
			if (ChapterProvider.getInstance().getRegion() == 2 &&
				DiscManager2.getInstance().changeState( "GERMAN_RATING_INSERT" )) {
				return true;
			} 
	    	
			if (DiscManager2.getInstance().changeState( "PRE_FEATURE_WARNINGS" ))
	    	{
	    		return true;
	    	}
			
	       	if (MenuUtility2.CAN_PLAY_3D && DiscManager2.getInstance().changeState( "SONY_3D_WORLD_LOGO" ))
	    	{
			    return true;
	    	}
		}
       	return false;
	}
	
	public static boolean isPlaylistAvailable(String pieceName) {
		return isPlaylistAvailableIn(pieceName, true);
	}
	
	public static boolean isPlaylistAvailableIn(String pieceName, boolean include_js) {
		return hasPlaylistForName(pieceName, playlistSuffix, include_js);
	}

	/**
	 * @param pieceName
	 * @param suffix
	 * @param include_js - retry without the suffix
	 * @return
	 */
	public static boolean hasPlaylistForName(String pieceName, String suffix, boolean include_js) {
		// Looks up name plus suffix first; include_js allows a second try with the bare name. For
		// example with suffix "_A", "SF_Doc_A" is tried, then "SF_Doc".
		Playlist playlist = ChapterMediaStore.getInstance().getPlaylist(pieceName + suffix);
		
		if ((playlist == null) && include_js) {
			playlist = ChapterMediaStore.getInstance().getPlaylist(pieceName);
		}
		
		if(playlist != null) { 
			return true;
		}
		return false;
	}
	
    public static int findDiscIndex( String name )
    {
        // Returns the first disc index whose store has the playlist, or -1 when no disc has it;
        // the -1 is passed on unchanged by ensurePlaylistAvailable.
        int count = DiscDataStore.objFromBin.Disc.length;
       
        for( int i =0; i < count; i++ )
        {           
            if( ChapterMediaStore.getInstance().getPlaylistOnDisc( name, i ) != null )
                return i;
        }
        return -1;
	}    
	
	private static String applyPlaylistSuffix(String pieceName) {

		// Swaps the last two characters for playlistSuffix when the name ends in _A, _B or _J:
		// with playlistSuffix "_B", "SF_MomentPL_1_A" becomes "SF_MomentPL_1_B". Names are
		// unchanged while playlistSuffix is empty.
		if ((pieceName.endsWith(MenuUtility.REGION_A_SUFFIX)  ||
				pieceName.endsWith(MenuUtility.REGION_B_SUFFIX)  ||
				pieceName.endsWith(MenuUtility.JPN_SUFFIX)) &&
				!MenuUtility.playlistSuffix.equals("")) {
				pieceName = pieceName.substring(0, pieceName.length() - 2) + MenuUtility.playlistSuffix;
		}
		return pieceName;
	}	
	
	private static String getLocalizedVariant(String pieceName) {
		// Prefers the menu-language variant, then "_ENG", then the bare name; for example with
		// language code "fra" it tries "SF_Gallery_FRA", then "SF_Gallery_ENG".
		String localPlaylist = pieceName +"_"+ Languages.toCode(MenuUtility2.CURRENT_MENU_LANGUAGE).toUpperCase();
		
		if (ChapterMediaStore.getInstance().getPlaylist(localPlaylist) != null){
			return localPlaylist;
		}
		
		String englishPlaylist = pieceName +"_ENG";
		if (ChapterMediaStore.getInstance().getPlaylist(englishPlaylist) != null){
			return englishPlaylist;
		}
		
		return pieceName;
	}	
	
	/**
	 * returns a Playlist instance of pieceName, preferring the JPN variant where applicable
	 * 
	 * @param pieceName
	 * @return
	 */
	public static Playlist findPlaylist(String pieceName) {
		Playlist playlist = null;
		// On Japanese features the "_J" variant wins when it exists; names already ending in "_J"
		// are looked up as they are.
		if (MenuUtility.isJpnVariant() && !pieceName.endsWith(MenuUtility.JPN_SUFFIX)) {
			playlist = ChapterMediaStore.getInstance().getPlaylist(pieceName + MenuUtility.JPN_SUFFIX);
		} 
		if (playlist == null) {
			playlist = ChapterMediaStore.getInstance().getPlaylist(pieceName);
		} 
		return playlist;
	}

	public static boolean isJpnVariant() {
		return (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE) && isJpnFeature();
	}

	/**
	 * Opens the insert-disc menu when the playlist is not on this disc.
	 */
	public static boolean ensurePlaylistAvailable(String pieceName, Object lastButton, Object currentChoice, Screen screen) {
		// When the playlist is missing here, the piece and disc index are stored as pending and
		// the insert-disc screen opens (if one is configured) with the disc index; callers must
		// stop when false is returned.
		if ( ! isPlaylistAvailable(pieceName) ) {
			int discIndex = findDiscIndex(pieceName);
			
			MenuNavigation.setPending(pieceName, discIndex);
			
			if ((MoreMenuNames.INSERT_DISC_MENU != null) && !MoreMenuNames.INSERT_DISC_MENU.equals("")) {
				ScreenManager.getInstance().openScreen(MoreMenuNames.INSERT_DISC_MENU, screen, 
						new Setting(4,"", new Integer( discIndex ) ));
			}
			
			return false;
		}
		return true; 
	}
	
	public static void playFeatureAsTrailer(String pieceName, Object lastButton, Object currentChoice, Screen screen)
	{
		// playPlaylistDirect clears inTrailerPlayback at its end, so the flag is set only after
		// that call returns.
		playPlaylistDirect(pieceName, lastButton, currentChoice, screen);
		inTrailerPlayback = true;
	}
	
	public static void playPlaylistDirect(String pieceName, Object lastButton, Object currentChoice, Screen screen)
	{
		playPlaylistWithAngle(pieceName, lastButton, currentChoice, screen, true);
		inTrailerPlayback = false;
	}
	
	public static void playPlaylistWithAngle(String pieceName, Object lastButton, Object currentChoice, Screen screen, boolean isCurrentFeature) {
		
		// Moments playlists take the region suffix of this disc, and gallery or jukebox pieces
		// take their language variant, before the angle suffix is examined.
		if( isMomentsPlaylist(pieceName) ) {
			pieceName = applyPlaylistSuffix(pieceName);
		}
		
		if (isGalleryPrefixed(pieceName)) {
			pieceName = getLocalizedVariant(pieceName);
		}
		
		int buttonAngle = -1;
		int currentAngle = MediaClock.getInstance().getCurrentAngle();
		
		boolean found = endsWithAngleSuffix(pieceName);
		
		// Buttons ending in _ANG<n> select angle n
		if (found) {
			
			// "_ANG<n>" is five characters, so "SF_Scene_ANG2" yields angle "2", stored as the
			// "angle" setting, and the playlist name "SF_Scene".
			String angleValue = pieceName.substring(pieceName.length()-1, pieceName.length());
			pieceName = pieceName.substring(0, pieceName.length()-5);
			
			boolean isAngleError = false;
			try {
				buttonAngle = Integer.parseInt(angleValue);
				if( buttonAngle >= 1 && buttonAngle <= 9 ) {
					DiscManager2.getInstance().setValue( "angle", angleValue );
				} else {
					isAngleError = true;
				}	
			}	catch( NumberFormatException nfe ) {
				isAngleError = true;
			}
			
			if( isAngleError ) {
				Logger.log(new StringBuffer("Invalid angle value ").append(angleValue).append(" specified in button for ").append(pieceName).toString(), 100);
			}
		}		
		
		/**
		 *  confirm this playlist is even available on this disc
		 */
        if(!ensurePlaylistAvailable(pieceName, lastButton, currentChoice, screen)) {
        	return;
        }
        
        PlaybackState currentFeature = DiscManager2.getInstance().getCurrentState();

		/**
		 * Check if the VAM is already playing
		 */
		if( "VAM".equals(currentFeature.getStateName()) &&
			pieceName.equals( DiscManager2.getInstance().getValue( "vamPieceName" )) ) {
			
			// restart only when a different angle is selected
       	 	if ( found && buttonAngle > 0 && currentAngle > 0 && 
       			(buttonAngle != currentAngle) ) {
	
       	 		Logger.debug("Switching angles on same VAM");

       	 		DiscManager2.getInstance().reapplyStreams();
       	 		SeekMarker seekMarker = new SeekMarker();
       	 		ScreenManager.getInstance().postUserEvent(screen, seekMarker);
       	 	}	
       	 	return;
		}
		
		if (isVamPlayAllState( currentFeature, false )) {
			((PlaybackSubtitleState) currentFeature).vamExitPatching();
		}

		// The tracking client is disabled while the state changes and put back to its earlier
		// enabled state afterwards.
		boolean restoreVamPlaylist = VenueClientWrapper.getInstance().isEnabled();
		VenueClientWrapper.getInstance().setEnabled(false);		
		
		DiscManager2.getInstance().setValue( "vamPieceName", pieceName );
		
		if( "MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName()) ) { 
			AnalyticsReporter.setFromMainFeature(true);
		} else {
			AnalyticsReporter.setFromMainFeature(false);
		}  
		
		// The special warning plays first only when a prefix and a warning playlist are
		// configured, the piece name contains the prefix, the warning playlist exists and
		// "playedDSDisclaimer" is not "true".
		if ( MenuUtility2.PRE_VAM_SPECIAL_WARNING_PREFIX != null &&
			!MenuUtility2.PRE_VAM_SPECIAL_WARNING_PREFIX.equals("") &&
			pieceName.indexOf(MenuUtility2.PRE_VAM_SPECIAL_WARNING_PREFIX) >= 0 &&
			MenuUtility2.PRE_VAM_SPECIAL_WARNING != null &&
			ChapterMediaStore.getInstance().getPlaylist(MenuUtility2.PRE_VAM_SPECIAL_WARNING) != null &&
			!"true".equals((String)DiscManager2.getInstance().getValue("playedDSDisclaimer"))) {
			
			openStateMenu( "PRE_VAM_SPECIAL_WARNING", lastButton, currentChoice, isCurrentFeature ); 
		} else {
			openStateMenu( "VAM", lastButton, currentChoice, isCurrentFeature );
		}
		
		VenueClientWrapper.getInstance().setEnabled(restoreVamPlaylist);
		MenuUtility.inTrailerPlayback = false;
	}

	public static void playMenuTrailerFromMenu(Object lastButton, Object currentChoice, Screen screen)
	{
		// The internal call clears inTrailerPlayback at its end, so setting it afterwards is what
		// leaves the flag true.
		playMenuTrailerInternal(lastButton, currentChoice, screen, false);
		inTrailerPlayback = true;
	}

	public static void playMenuTrailerAfter(Object lastButton, Object currentChoice, Screen screen) {
		playMenuTrailerInternal(lastButton, currentChoice, screen, false);
		inTrailerPlayback = false;
	}

	public static void playMenuTrailerInternal(Object lastButton, Object currentChoice, Screen screen, boolean playAll)
	{
		// previewsName is the first trailer of the group (for example "SF_MenuTrailers_B_0"); if
		// that is not on this disc the insert-disc menu opens instead.
		String previewsName = MenuUtility.getPreviewsIdName(currentChoice, true);
		if (previewsName != null && !ensurePlaylistAvailable( previewsName, lastButton, currentChoice, screen))
			return;
		
		final PlaybackState ps = DiscManager2.getInstance().getState( "MENU_TRAILER" );
		
		// A trailer group already playing in MENU_TRAILER is not restarted when its button is
		// pressed again.
		if ( "MENU_TRAILER".equals(DiscManager2.getInstance().getCurrentState().getStateName()) && 
				ps instanceof MenuTrailer &&
				getPlayAllGroupFor( currentChoice ).equals(((MenuTrailer) ps).getPlayAllGroup())
		   )
		{
			return;
		}
		
		
		boolean vamPlayallPlaylist = VenueClientWrapper.getInstance().isEnabled();
		VenueClientWrapper.getInstance().setEnabled(false);		

		if( "MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName()) ) { 
			AnalyticsReporter.setFromMainFeature(true);
		} else {
			AnalyticsReporter.setFromMainFeature(false);
		}  
		
		// The state is reset and its exit increment blocked while the group is applied and the
		// state changes, then unblocked; resetting after applyPlayAllGroup would lose the group.
		ps.resetState();
		if (ps instanceof MenuTrailer) {
			((MenuTrailer) ps).setBlockExitIncrement(true);
		}
		
		applyPlayAllGroup(currentChoice, ps);
		
		// playAll is the flag that decides whether the menu position is remembered before the
		// change.
		openStateMenu( "MENU_TRAILER", lastButton, currentChoice, playAll );

		if (ps instanceof MenuTrailer) {
			((MenuTrailer) ps).setBlockExitIncrement(false);
		}
		
		VenueClientWrapper.getInstance().setEnabled(vamPlayallPlaylist);
		MenuUtility.inTrailerPlayback = false;		
	}	

	
	
	public static void playVamPlayAll(Object lastButton, Object currentChoice, Screen screen)
	{
		playVamPlayAllInternal(lastButton, currentChoice, screen, false);
		inTrailerPlayback = true;
	}
	
	
	public static void playVamPlayAllInternal(Object lastButton, Object currentChoice, Screen screen, boolean autostartPlaylist)
	{
		// Uses the plain "Previews..._0" name without the trailer rewrite, so the first item of
		// the group decides disc availability.
		String previewsName = MenuUtility.getPreviewsIdName(currentChoice, false);
		if (previewsName != null && !ensurePlaylistAvailable( previewsName, lastButton, currentChoice, screen))
			return;
		
		final PlaybackState ps = DiscManager2.getInstance().getState( "VAM_PLAY_ALL" );
		
		if ( "VAM_PLAY_ALL".equals(DiscManager2.getInstance().getCurrentState().getStateName()) && 
				ps instanceof VamPlayAll &&
				getPlayAllGroupFor( currentChoice ).equals(((VamPlayAll) ps).getPlayAllGroup())
		   )
		{
			return;
		}
		
		
		boolean vamPlayallPlaylist = VenueClientWrapper.getInstance().isEnabled();
		VenueClientWrapper.getInstance().setEnabled(false);		

		if( "MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName()) ) { 
			AnalyticsReporter.setFromMainFeature(true);
		} else {
			AnalyticsReporter.setFromMainFeature(false);
		}  
		
		ps.resetState();
		// autostartPlaylist is passed to the state and also decides whether the menu position is
		// remembered by openStateMenu.
		if (ps instanceof VamPlayAll) {
			((VamPlayAll) ps).setPlayAllFromButton(autostartPlaylist);
			((VamPlayAll) ps).setBlockExitIncrement(true);	
		}
		
		applyPlayAllGroup(currentChoice, ps);
		
		openStateMenu( "VAM_PLAY_ALL", lastButton, currentChoice, autostartPlaylist );
		if (ps instanceof VamPlayAll) {
			((VamPlayAll) ps).setBlockExitIncrement(false);
		}
		
		VenueClientWrapper.getInstance().setEnabled(vamPlayallPlaylist);
		MenuUtility.inTrailerPlayback = false;
	}	
	
	
	public static void applyPlayAllGroup(Object currentChoice, PlaybackState ps){
		// Both state types take the group prefix and rebuild their playlist map from it; other
		// states are left untouched.
		String suffix = MenuUtility.getPlayAllGroupFor( currentChoice );
		
		if (ps instanceof VamPlayAll) {
			((VamPlayAll) ps).setPlayAllGroup(suffix);
			((VamPlayAll) ps).updatePlaylistMap();
		} else if (ps instanceof MenuTrailer) {
			((MenuTrailer) ps).setPlayAllGroup(suffix);
			((MenuTrailer) ps).updatePlaylistMap();
		}
	}
	
	/**
	 * Prepare string to append to PlaylistReference
	 * @param currentChoice
	 * @return
	 */
	private static String getPlayAllGroupFor(Object currentChoice){
		String suffix = "";
		// Non-Control choices give the empty group, which selects the ungrouped playlists.
		if (currentChoice instanceof Control) {							
			return getGroupPrefix(((Control) currentChoice).getId());
		}
		return suffix;
	}

	public static String getGroupPrefix(String suffix) {
		// Checks in order "_A", "_B", "_C", "_D" anywhere in the id, so the first match wins:
		// "Previews_B" gives "B_" and "tm_Previews_C" gives "C_"; ids with none give "".
		if      (suffix.indexOf("_A") >= 0)
			suffix = "A_";
		else if (suffix.indexOf("_B") >= 0)
			suffix = "B_";
		else if (suffix.indexOf("_C") >= 0)
			suffix = "C_";
		else if (suffix.indexOf("_D") >= 0)
			suffix = "D_";
		else 
			suffix = "";
		
		return suffix;
	}
	
	
	private static boolean isPreviewPlaylist(String name) {
		// Only these exact ids have their duration summed over all trailers in
		// sumPreviewDurations; other ids use a single playlist duration.
		String[] groupPrefixes = {
			"Previews",
			"previews",
			"Previews_A",
			"Previews_B",
			"Previews_C",
			"Previews_D",
			"SF_PlayAll",
			"SF_PlayAll_A",
			"SF_PlayAll_B",
			"SF_PlayAll_C",
			"SF_PlayAll_D",
			};
		
		for (int j = 0; j < groupPrefixes.length; j++) {
			if (name.equals(groupPrefixes[j])) {
				return true;
			}
		}
		return false;
	}
	
	
	private static String getPreviewsIdName(Object currentChoice, boolean menutrailer) {
		if (currentChoice instanceof Control) {
			
			String pname = "previews";
			String suffix = ((Control) currentChoice).getId();
			
			// For menu trailers a "tm_", "fpu_" or "vpu_" prefix is removed and a leading
			// "previews" is replaced: "tm_Previews_B" gives "SF_MenuTrailers_B_0". Without
			// menutrailer it gives "tm_Previews_B_0".
			if (menutrailer == true) {
				if (suffix.toLowerCase().startsWith("tm_")) 
					suffix = suffix.substring(3);
				else if (suffix.toLowerCase().startsWith("fpu_") ||
						 suffix.toLowerCase().startsWith("vpu_")) 
					suffix = suffix.substring(4);
				
				if (suffix.toLowerCase().startsWith(pname))
					suffix = "SF_MenuTrailers"+suffix.substring(pname.length());
			}
			suffix = suffix + "_0";
			return suffix;
			
		}
		return null;
	}

	public static void resetCurrentChoice(SkinnedWidget currentChoice, Object lastButton, Object currentChoice2, Screen screen)
	{
		// The last three arguments are not used; the widget becomes active but not selected.
		markItemActive(currentChoice);
		
		Renderer.getInstance().refresh();
	} 


	/**
	 * Toggles the currentChoice highlight
	 * 
	 * @param currentChoice 
	 * @param position - true or false
	 */
	public static void activateHighlight( Control currentChoice, Object lastButton, boolean position)
	{		
		// Does nothing unless ACTIVATION_STATE is set and a control is given; lastButton is not
		// used.
		if (MenuUtility2.ACTIVATION_STATE && currentChoice != null)
		{
			if (position) {
				markItemActiveSelected(currentChoice);
			} else {
				markItemSelected(currentChoice);
			}
			
			Renderer.getInstance().refresh();
		}
	}

	
	public static void activateHighlightDefault( Control currentChoice, Object lastButton)
	{		
		activateHighlight( currentChoice, lastButton, true );
	}
	
	
	/**
	 * Set the button to use the activate skin, and the previous one to the default skin
	 */
	public static void swapSkinButtons( SkinnedWidget currentChoice, SkinnedWidget lastButton)
	{
		setButtonSkin( currentChoice, ACTIVATE_SKIN_STATE);
		markItemActiveSelected(currentChoice);
		// The earlier button is reset only when it is a different control, so choosing the same
		// button twice keeps its activate skin.
		if (lastButton != null && !currentChoice.getId().equals( lastButton.getId() ) ) {
			setButtonSkin( lastButton, DEFAULT_SKIN_STATE );
		}

		Renderer.getInstance().refresh();
	}

	
	public static void setButtonSkin( SkinnedWidget button, String type )
	{
		button.setSkin( type );
	}

	
	
	public static void sleep(long millis)
	{
		try
		{
			// An interrupt ends the wait early and is swallowed, so callers may wait less than
			// millis.
			Thread.sleep( millis );
		}
		catch( Exception e )
		{ }
	}
	
	
	public static void sendMenuEvent( Screen screen, String event)
	{
		StreamTypeHolder evt = new StreamTypeHolder( event );
		ScreenManager.getInstance().postUserEvent(screen, evt);
	}

	public static void sendZoomMarker( Screen screen ) {
		ZoomMarker marker = new ZoomMarker();
		ScreenManager.getInstance().postUserEvent(screen, marker);
	}	
	
	public static void sendKeyEvent( Screen screen, Object keyEvent ) {
		// Key events are forwarded only in the playback states accepted by isMenuStateActive; in
		// other states they are dropped.
		if( isMenuStateActive() ) {
			KeyEventHolder key = new KeyEventHolder( (KeyEvent)keyEvent );
			ScreenManager.getInstance().postUserEvent(screen, key);
		}
	}

	/**
	 * The four mark helpers set the (active, selected) pair: active only, neither, selected only,
	 * and both.
	 */
	public static void markItemActive( Control b ){
		b.setActive( true );
		b.setSelected( false );
	}
	
	
	public static void markItemInactive( Control b ){
		b.setActive( false );
		b.setSelected( false );
	}	
	

	public static void markItemSelected(Control b) {
		b.setActive( false );
		b.setSelected( true );		
	}	
	public static void markItemActiveSelected(Control b) {
		b.setActive( true );
		b.setSelected( true );
	}
	
	
	public static boolean isMenuStateActive()
	{
		// Playback states count as menu states because their pop-up menus are handled here;
		// FORCED_TRAILER counts only in the Binge UI.
		if(DiscManager2.getInstance().getCurrentState() == null)
			return false;
		
		String stateName = DiscManager2.getInstance().getCurrentState().getStateName();

		if ("MAIN_FEATURE".equals(stateName) ||
			"VAM".equals(stateName)          ||
			"MENU_TRAILER".equals(stateName) ||
			"VAM_PLAY_ALL".equals(stateName) ||
			"PIP".equals(stateName))
		{
			return true;
		}
		
		if (MenuUtility2.isBingeUI() && "FORCED_TRAILER".equals(stateName)) {
			return true;
		}
		
		return false;
	}
	
	
	public static boolean isVamOrTrailerActive(){
		// Requires a playback state plus the first-tier menu (or in the Binge UI the forced
		// trailers menu) either somewhere in the screen stack or as the current screen.
		if (isMenuStateActive()) {
			
		    if (ScreenManager.getInstance().getScreenStack().contains( ScreenManager.getInstance().getScreen(MenuNames.FIRST_TIER_MENU) ) || MenuNames.FIRST_TIER_MENU.equals(ScreenManager.getInstance().getCurrentScreen().getId()) )
			{
				return true;
			}
			
		    if (MenuUtility2.isBingeUI() && ScreenManager.getInstance().getScreenStack().contains( ScreenManager.getInstance().getScreen(MenuNames.FORCED_TRAILERS_MENU) ) || MenuNames.FORCED_TRAILERS_MENU.equals(ScreenManager.getInstance().getCurrentScreen().getId()) )
			{
				return true;
			}			  
		}		
		return false;
	}
	
	public static boolean isCreditsPopupVisible() {
		// Only in the Binge UI during playback: the credits pop-up container on the first-tier
		// menu must be visible and selected, and that menu must be in the stack or current.
		if (MenuUtility2.isBingeUI() && isMenuStateActive()) {
			Screen bview = ScreenManager.getInstance().getScreen(MenuNames.FIRST_TIER_MENU);
			if (ScreenManager.getInstance().getScreenStack().contains( bview ) || MenuNames.FIRST_TIER_MENU.equals(ScreenManager.getInstance().getCurrentScreen().getId()) ) {
				Control container = bview.getControl("PopupContainerCredits");
				if (container != null && container.isVisible() && container.isSelected()) {
					return true;
				}
			}
		}
		return false;
	}	
	
	
	public static boolean isSpecialFeatureState(){
		// Counts VAM, VAM_PLAY_ALL and MENU_TRAILER but not FORCED_TRAILER.
		return isVamStateName(DiscManager2.getInstance().getCurrentState().getStateName(), false);
	}

	public static boolean isVamStateActive(PlaybackState state, boolean includeForcedTrailer) {
		// States that are not PlaybackSubtitleState are logged and give false whatever their name.
		if (!(state instanceof PlaybackSubtitleState)) {
			Logger.log(new StringBuffer("MenuUtility.isVAMState(): ERROR - state is not of type SPEPlaybackState: ").append(state.getStateName()).toString(), 100);
			return false;
		}
		
		return isVamStateName(state.getStateName(), includeForcedTrailer);
	}
	
	public static boolean isVamStateName(String stateName, boolean includeForcedTrailer) {
		return isVamStateOrPlayAll(stateName, true, includeForcedTrailer);
	}
	public static boolean isVamStateOrPlayAll(String stateName, boolean includeTrailer, boolean includeForcedTrailer) {
		return isAnyVamState(stateName, true, includeTrailer, includeForcedTrailer);
	}
	/**
	 * The boolean flags widen the match step by step; "VAM" always matches.
	 */
	public static boolean isAnyVamState(String stateName, boolean includePlayAll, boolean includeTrailer, boolean includeForcedTrailer) {
		if ("VAM".equals( stateName ))			 return true;
		if (includePlayAll && "VAM_PLAY_ALL".equals( stateName )) 	 return true;
		if (includeTrailer && "MENU_TRAILER".equals( stateName)) 	 return true;
		if (includeForcedTrailer && "FORCED_TRAILER".equals( stateName )) return true;
		
		return false;
	}	
	
	
	public static boolean isVamPlayAllState(PlaybackState state, boolean includeForcedTrailer) {
		// Same type guard as isVamStateActive; with includeForcedTrailer false this means
		// VAM_PLAY_ALL or MENU_TRAILER.
		if (!(state instanceof PlaybackSubtitleState))  {
			Logger.log(new StringBuffer("MenuUtility.isVAMPlayAllState(): ERROR - state is not of type SPEPlaybackState: ").append(state.getStateName()).toString(), 100);
			return false;
		}
		
		return isVamPlayAllStateName(state.getStateName(), includeForcedTrailer);
	}
	
	public static boolean isVamPlayAllStateName(String stateName, boolean includeForcedTrailer) {
		return isPlayAllStateName(stateName, true, includeForcedTrailer);
	}
	public static boolean isPlayAllStateName(String stateName, boolean includeTrailer, boolean includeForcedTrailer) {

		if ("VAM_PLAY_ALL".equals( stateName )) return true;
		if (includeTrailer && "MENU_TRAILER".equals( stateName)) return true;
		if (includeForcedTrailer && "FORCED_TRAILER".equals( stateName )) return true;

		return false;
	}		
	
	public static boolean isFeatureTriviaState(PlaybackState state) {

		if (!(state instanceof PlaybackSubtitleState)) {
			Logger.log(new StringBuffer("MenuUtility.isFeatureTriviaState(): ERROR - state is not of type SPEPlaybackState: ").append(state.getStateName()).toString(), 100);
			return false;
		}
		
		if ( state.getStateName().equals("MAIN_FEATURE") && MenuUtility.isTriviaFeature() )
		{
			return true;
		}
		return false;
	}

	public static boolean isCurrentPlaylistAvailable() {
		// Uses the resumed state and playlist number from ResumeState, not the live state; the
		// result is whatever isPlaylistUnplayable reports for that playlist.
		if (!isVamStateName(ResumeState.getInstance().getStateName(), true))
			return false;
		
		String currentPlaylist = CutTimes.getPlaylistByNumber(ResumeState.getInstance().getPlaylistNumber()).getName();

		if (currentPlaylist == null) {
			return false;
		}
		
		return isPlaylistUnplayable(currentPlaylist);
	}
	
	
	public static boolean isCurrentStatePlayAll() {
		String stateName = DiscManager2.getInstance().getCurrentState().getStateName();
		
		if(!isVamStateName(stateName, true))
			return false;
		
		String currentPlaylist = null;
		
		// Each state keeps its playlist differently: VAM by the "vamPieceName" setting, the
		// trailer and play-all states by their current playlist object.
		if( stateName.equals( "VAM" ) )
		{
			Object obj = DiscManager2.getInstance().getValue( "vamPieceName" );
			
			if( obj != null) {
				currentPlaylist = (String) obj;
			}
		} else if( stateName.equals( "FORCED_TRAILER" ) ) {
			currentPlaylist = ((ForcedTrailer) DiscManager2.getInstance().getCurrentState()).getCurrentPlaylist().getName();
		} else if( stateName.equals( "MENU_TRAILER" ) ) {
			currentPlaylist = ((MenuTrailer) DiscManager2.getInstance().getCurrentState()).getCurrentPlaylist().getName();
		} else if( stateName.equals( "VAM_PLAY_ALL" ) ) {
			currentPlaylist = ((VamPlayAll) DiscManager2.getInstance().getCurrentState()).getCurrentPlaylist().getName();
		}
        
		if (currentPlaylist == null) {
        	return false;
        }
		
		return isPlaylistUnplayable(currentPlaylist);
	}

	
	public static boolean isVamMomentPlaylist(){
		
		Object obj = DiscManager2.getInstance().getValue( "vamPieceName" );		
		if (obj == null)
			return false;
		
		return isMomentsPlaylist((String) obj);
	}
	
	/**
	 * Moments and musical selection playlists are not VAM patched.
	 */
	public static boolean isMomentsPlaylist(String playListName){
		// Logs a warning every time it returns true; isPlayItemTaggedPlaylist makes the same test
		// silently.
		if (!playListName.startsWith("SF_MomentPL_") && !playListName.startsWith("SF_MusicalSelectionPL_")) {
			return false;
		}
		Logger.warn(playListName+" IS A MOMENTS PLAYLIST.  VAM PATCHING IS IGNORED", 100);
		return true;
	}
	
	
	
	public static boolean isVamEePiece(){
		
		Object obj = DiscManager2.getInstance().getValue( "vamPieceName" );		
		if (obj == null)
			return false;
		
		return isEePlaylistName((String) obj);
	}

	/**
	 * @param playListName
	 * @return whether the specified Playlist name is for Extended Editions; only considers the name
	 */
	public static boolean isEePlaylistName(String playListName){
		return playListName.startsWith("SF_EE");
	}
	
	
	public static boolean isVamTrailerPiece(){
		// A piece counts as a trailer when its name ends in "_TR" or is exactly
		// "SF_Theatrical_Trailer" or "SF_Previews".
		Object obj = DiscManager2.getInstance().getValue( "vamPieceName" );
		
		if (obj == null)
		{
			return false;
		}
		
		final String streamName = (String) obj;
		
		if (streamName.endsWith("_TR")) {
			return true;
		}

		if (streamName.equals("SF_Theatrical_Trailer")) {
			return true;
		}
		
		if (streamName.equals("SF_Previews")) {
			return true;
		}		
		
		return false;
	}
	
	
	public static boolean isMainFeatureState() {
		
		if ("MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName()))
		{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * @return  <enableUpScaling && fullScreenSD>
	 */
	public static boolean isUpscalingEnabled(){
		if (AppConfig.enableUpscaling && SceneManager.fullScreenSD){		
			return true;
		}
		return false;
	}
	
	public static boolean isPlaylistChapters(Playlist playlist)
	{
		if (playlist == null)
			return false;				
		
		// Null playlists and playlists without chapters give false.
		if( playlist.getChapterCount() != 0) {
			return true;
		}

		return false;		
	}
	
	
	 /** isNavigationKey - detects whether the user pressed a
	  * navigation key
	  */
	  public static boolean isNavigationKey(Screen parent, Object keyEvent ) {
		// Only visible screens and real KeyEvents count. Digits (top row and keypad), Enter, the
		// four arrows and the disc's audio, save, reset and angle keys are navigation keys;
		// everything else is not.
		if (parent.isVisible() && keyEvent != null && keyEvent instanceof KeyEvent) {
			int keyCode = ((KeyEvent) keyEvent).getKeyCode();
			
			if (keyCode >= KeyEvent.VK_NUMPAD0 && keyCode <= KeyEvent.VK_NUMPAD9) return true;
			if (keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9) return true;
			
			if (keyCode == KeyEvent.VK_ENTER) return true;		
			
			if (keyCode == KeyEvent.VK_DOWN) return true;
			if (keyCode == KeyEvent.VK_UP) return true;
			if (keyCode == KeyEvent.VK_RIGHT) return true;
			if (keyCode == KeyEvent.VK_LEFT) return true;
			
			if (keyCode == KeyCodes.AUDIO_KEY) return true;
			if (keyCode == KeyCodes.SAVE_KEY) return true;
			if (keyCode == KeyCodes.RESET_KEY) return true;
			if (keyCode == KeyCodes.ANGLE_KEY) return true;
		}

		return false;
	}
	  
	  public static String buildAudioSettingKey() {
		  String lang = DiscManager2.getInstance().getAudioRegion();
		  String star = (String) DiscManager2.getInstance().getValue("audioSetting");
		  String codec = DiscManager2.getInstance().getAudioCodec();
		  
		  // Joins audio setting, audio region and codec, each after '_': setting "ADLG", region
		  // "DM" and codec "AC3" give "_ADLG_DM_AC3".
		  return "_" + star + "_"+ lang + "_"+ codec;
	  }		
	  
	  
	public static void applyStreamSelectionById(Control eo, Control co, boolean position) {
		applyStreamSelectionFor(eo.getId(), eo, co, position);
	}
	public static void applyStreamSelectionFor(String btnId, Control eo, Control co, boolean position) {
		applyStreamSelection(btnId, eo, co, position, true);
	}
	public static void applyStreamSelection(String btnId, Control eo, Control co, boolean position, boolean defer_callback) {
		   
		String option_set;
		
		// Choosing "none" for subtitles asks setSubsFlagFromLanguage for subFlag true unless the
		// menu is Japanese; a non-commentary audio choice asks for true.
		if (position) { // true = subtitle stream clicked
			
		   DiscManager2.getInstance().selectSubtitleStream(btnId);
		   
		   if (btnId.equals("none"))
			   MenuUtility.setSubsFlagFromLanguage(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE);
		   
		   option_set = "subtitle";
		   
		} else {  // false = audio stream clicked
			
		   boolean isCommStream = (btnId.indexOf("ACOM") != -1);
		   DiscManager2.getInstance().selectAudioStream(btnId);
		   
		   if (!isCommStream) {
			   MenuUtility.setSubsFlagFromLanguage(true);
		   }
		   option_set = "audio";
		}
		
		// defer_callback false keeps a running MAIN_FEATURE from being re-applied here and queues
		// it instead; on VAM discs a playing VAM is re-applied directly.
		if( DiscManager2.getInstance().getCurrentState().getStateName().equals( "MAIN_FEATURE" ) && defer_callback) {
	       	DiscManager2.getInstance().reapplyStreams();
		}
		else if (MenuUtility2.IS_VAM_DISC && DiscManager2.getInstance().getCurrentState().getStateName().equals( "VAM" ) ) {
			DiscManager2.getInstance().reapplyStreams();
		} 
		else{
			DiscManager2.getInstance().queueState("MAIN_FEATURE"); 
		}

		Screen scene = ScreenManager.getInstance().getCurrentScreen();

		if (co != null && eo != null) {
			MenuUtility.swapSkinButtons((SkinnedWidget) eo, (SkinnedWidget) co);
		}
		
		// The menu gets "subtitle" or "audio" as a user event so it can update its display.
		MenuUtility.sendMenuEvent(scene, option_set);		
	}

	private static String getSubsLangForStream(int streamNum) {

		String subLang = null;
		final PlaybackState state = DiscManager2.getInstance().getState( "MAIN_FEATURE" );
		
		if (state != null && state instanceof PlaybackSubtitleState) {
			subLang = ((PlaybackSubtitleState)state).getSubsLang(streamNum);
		}
		
		return subLang;
	}
	
	private static boolean isScomStream(int streamNum) {
		
		final PlaybackState state = DiscManager2.getInstance().getState( "MAIN_FEATURE" );
		
		if ( state != null && 
		   		   state instanceof PlaybackSubtitleState && 
		   		   ((PlaybackSubtitleState) state).getSubtitleTypeFromStreamNum(streamNum).equals("SCOM") ) {
			return true;
		}
		return false;
	}

	
	private static void setSubsFlagFromLanguage(boolean selectionMode) {
		String audioLang = DiscManager2.getInstance().getAudioLanguage();
		PlaybackState state = DiscManager2.getInstance().getState( "MAIN_FEATURE" );			
		
		// Only Japanese audio with a Japanese dubbed-subtitle stream in region "DM", and only when
		// the menu is Japanese or subtitles are off, switches to "DUB" subtitles; then subFlag
		// follows selectionMode. All other cases change nothing.
		if ((audioLang.equals("jpn") && 
				(MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE || 
						!DiscManager2.getInstance().getSubtitleFlag())) && 
			state != null && state.hasSubtitleStreamWithSetting( "DUB", "jpn", "DM" ) ) 
		{
		    DiscManager2.getInstance().setValue( "subSetting", "DUB" );
			DiscManager2.getInstance().setValue( "subFlag", selectionMode ? "true" : "false" );
		    DiscManager2.getInstance().setValue( "SDLG", "jpn" );
		}
	}
	
	/**
	 * @return the position that centers an item of previewSize on an item of size
	 */
	public static int computeCenterOffset(int position, int size, int previewSize)
	{
		// Centres the smaller item on the larger one: position 100, size 200 and previewSize 50
		// give 100 + 100 - 25 = 175.
		return position + size/2 - previewSize/2;
	}
	
	
	public static void setVAMCommentary(boolean status ) {
		// Existing overrides are removed first so switching between commentary on and off never
		// stacks both sets.
		PlaybackState state = DiscManager2.getInstance().getState("VAM");
		if( state != null ) {
			state.removeStateOverrides();
		}
		
		if(status) {
			DiscManager2.getInstance().setValue( "DELETED_SCENES_COMMENTARY", "YES");
			enableCommentaryOverrides(state);
		}
		else {
			DiscManager2.getInstance().setValue( "DELETED_SCENES_COMMENTARY", "NO");
			disableCommentaryOverrides(state);
		}
		
		// Re-apply the overrides when the VAM state is playing
        if (DiscManager2.getInstance().getCurrentState() == state)
        {
        	// When the VAM state is the one playing, the overrides are applied again only for
        	// pieces listed in VamsWithComm, followed by a stream re-apply.
        	String streamName = (String) DiscManager2.getInstance().getValue( "vamPieceName" );
        	
    		if (streamName != null && MenuUtility2.VamsWithComm.contains(streamName)){
    			state.addStateOverrides();
    			DiscManager2.getInstance().reapplyStreams();
    		}
        }
	} 	
	
	
	public static void enableCommentaryOverrides(PlaybackState state) {
		
		if( state == null ) {
			return;
		}
		
		// Commentary audio uses the configured language only when it is "fra", "spa", "por", "ita"
		// or "deu"; anything else gives "eng".
		String comLang = MenuUtility2.VAM_COMMENTARY_AUDIO_LANGUAGE.trim().toLowerCase();
		String subLang = getCommentarySubLang(state);

		state.addStateSpecificStreamOverride( "audioSetting", "ACOM" );
		
		if( !comLang.equals("") && (comLang.equals("fra") || comLang.equals("spa") || comLang.equals("por") || comLang.equals("ita") || comLang.equals("deu")) ) {
			state.addStateSpecificStreamOverride( "ACOM", comLang );
		} else {
			state.addStateSpecificStreamOverride( "ACOM", "eng" );
		}
		state.addStateSpecificStreamOverride( "subType", 		"SCOM" );
		state.addStateSpecificStreamOverride( "SCOM", subLang );
		state.addStateSpecificStreamOverride( "subSetting", 	"NOR" );
		
		// Subtitles stay on when a commentary subtitle exists in the audio language, or in the
		// subtitle language while subFlag is "true"; otherwise they are switched off.
		if( hasAdlgCommentarySub(state) ) {
			state.addStateSpecificStreamOverride( "subFlag", "true" );
		} else if( hasSdlgCommentarySub(state) ) {
			state.addStateSpecificStreamOverride( "subFlag", "true" );
		} else {
			state.addStateSpecificStreamOverride( "subFlag", "false" );
		}		
	}
	
	public static void disableCommentaryOverrides(PlaybackState state) {	
		
		if( state == null ) {
			return;
		}

		// Switches audio and subtitle type back to dialogue and removes the setting and flag
		// overrides, so the user's own subtitle choices apply again.
		state.addStateSpecificStreamOverride( "audioSetting", "ADLG" ); 
		state.addStateSpecificStreamOverride( "subType", 	  "SDLG" );
		state.removeStateSpecificStreamOverride( "subSetting" );
		state.removeStateSpecificStreamOverride( "subFlag" );
	}	
	
	
	private static String getCommentarySubLang( PlaybackState state ) {
		
		// Order of preference: the non-English audio language, then the current subtitle language,
		// then English, then the first commentary subtitle language of the state, finally "eng".
		String subLang = getAdlgCommentaryLang(state);
		if( subLang != null ) {			
			return subLang;
		}
		
		subLang = getSdlgSubtitleLang(state, false);
		if( subLang != null ) {			
			return subLang;
		}
		
		if( state.hasSubtitleStream( "SCOM", "eng", "DM" ) ) {
			return "eng";
		}

		if( state instanceof PlaybackSubtitleState ) {
			subLang = ((PlaybackSubtitleState)state).getFirstCommentarySubtitleStreamLanguage();
			if( subLang != null ) {
				return subLang;
			}
		}
		
		//set default value
		return "eng";
	}
	
	
	private static String getAdlgCommentaryLang( PlaybackState state ) {
		
		//Check if we have a commentary subtitle for the audio language
		String audioLang = (String) DiscManager2.getInstance().getValue("ADLG");
		// English audio is excluded here even if English commentary subtitles exist; English is
		// handled later in getCommentarySubLang.
		if( state.hasSubtitleStream( "SCOM", audioLang, DiscManager2.getInstance().getAudioRegion() ) && !audioLang.equals("eng") ) {
			return audioLang;
		}		
		
		return null;
	}

	private static String getSdlgSubtitleLang( PlaybackState state, boolean bSubFlag ) {

		//Check if we have a commentary subtitle for the subtitle language
		String subLang = (String) DiscManager2.getInstance().getValue("SDLG");
		// With bSubFlag true the language only counts while "subFlag" is "true", so
		// hasSdlgCommentarySub turns subtitles on only when they were on already.
		if( state.hasSubtitleStream( "SCOM", subLang, (String) DiscManager2.getInstance().getValue("SREG") ) ) {
			if( bSubFlag ) {
				if( ((String)DiscManager2.getInstance().getValue("subFlag")).equals("true") ) {
					return subLang;
				}				
				return null;
			}
			return subLang;
		}
		return null;
	}	

	
	private static boolean hasAdlgCommentarySub( PlaybackState state ) {
		
		if( getAdlgCommentaryLang(state) != null ) {
			return true;
		}
		return false;
	}
	

	private static boolean hasSdlgCommentarySub( PlaybackState state ) {
		
		if( getSdlgSubtitleLang(state, true) != null ) {
			return true;
		}
		return false;
	}
	
	
	public static boolean isDeletedScenesCommentary() {
		
		Object value = DiscManager2.getInstance().getValue("DELETED_SCENES_COMMENTARY");		
		if( value != null ) {
			return value.equals("YES");
		}
		return false;
	}	
	
	
	/**
	 * Handle feature-specific menu and subtitle settings
	 */
	public static void applyDefaultSubsSettings() {
		
		// Each flag is set to "YES"; TEMPLATE_TYPE 3 also sets "dontResetSubsOnCommChange".
		DiscManager2.getInstance().setValue( "defaultingSubsOff",		"YES");
		DiscManager2.getInstance().setValue( "resetSubsOff",			"YES");
		DiscManager2.getInstance().setValue( "vamSubsMatchAudio",		"YES");
		DiscManager2.getInstance().setValue( "keepPreComOnchange",		"YES");
		
		if (MenuUtility2.TEMPLATE_TYPE == 3){
			DiscManager2.getInstance().setValue( "dontResetSubsOnCommChange",	"YES");
		}
	}

	
	/**
	 * Set the trivia subtitle overrides on the trivia playlist state
	 */
	public static void setFeatureTriviaSubs(FeatureMedia triviaPlaylist)
	{
		if (triviaPlaylist == null)
			return;
		
		// When HAS_VAM_PIECE_AS_TRIVIA is set, a non-English trivia subtitle in the current audio
		// language replaces the chosen language. Failing that, an English choice can give way to a
		// non-English subtitle language, unless sing-along trivia is configured.
		String currentF = MenuUtility.getFeatureTriviaLanguage(triviaPlaylist);

		if (MenuUtility2.HAS_VAM_PIECE_AS_TRIVIA) {
			
			String vamLang = getCurrentAudioStream().language;
			
			if( triviaPlaylist.hasSubtitleStreamBasic(vamLang, "STRI") &&
					!vamLang.equals("eng") ) {
				
				currentF = vamLang;
			} else if ("eng".equals(currentF) && !MenuUtility2.HAS_SINGALONG_PIECE_AS_TRIVIA) {
				
				String subLang = DiscManager2.getInstance().getSubtitleLanguage();
				if( triviaPlaylist.hasSubtitleStreamBasic(subLang, "STRI") &&
						!subLang.equals("eng") ) {
					
					currentF = subLang;
				}
			} 
		}
	  
		if (null == currentF) { 
			Logger.log("MenuUtility.setFeatureTriviaSubsOn():No suitable trivia subtitle language found", 100);
		}

		// The overrides are added even when no language was found, in which case the "STRI"
		// override is null.
		triviaPlaylist.addStateSpecificStreamOverride( "subType", 		"STRI" );
		triviaPlaylist.addStateSpecificStreamOverride( "subSetting", 	"NOR" );
		triviaPlaylist.addStateSpecificStreamOverride( "STRI", currentF );
		triviaPlaylist.addStateSpecificStreamOverride( "subFlag",		"true" );

        DiscManager2.getInstance().getCurrentState();
	}



	/**
	 * Turn off subtitle overrides and re-patch if the state is playing
	 * 
	 * @param triviaPlaylist
	 */
	public static void clearFeatureTriviaSubs(FeatureMedia triviaPlaylist) {
		
		if ( triviaPlaylist == null )
			return;
		
		// Only a playing trivia state is cleared and re-patched; states that are not playing keep
		// their overrides.
		if( DiscManager2.getInstance().getCurrentState() == triviaPlaylist ) {
			triviaPlaylist.removeStateOverrides();
			DiscManager2.getInstance().reapplyStreams();
		}
	}	
	
	
	public static String getFeatureTriviaLanguage(FeatureMedia triviaPlaylist) {
     
		String currentmenuLanguage = Languages.toCode(MenuUtility2.CURRENT_MENU_LANGUAGE);
		String activeLanguage      = DiscManager2.getInstance().getSubtitleLanguage();
		String primeAudioLang	   = DiscManager2.getInstance().getAudioLanguage();

		// Preference order: sing-along audio language, Dutch when preferred, non-English menu
		// language, a subtitle language outside the menu languages, English; null when none has an
		// "STRI" stream.
		if (MenuUtility2.HAS_SINGALONG_PIECE_AS_TRIVIA && triviaPlaylist.hasSubtitleStreamBasic(primeAudioLang, "STRI")) {
			return primeAudioLang ;
		}

		if( ChapterProvider.getInstance().getPreferredLanguage( true ) == Languages.DUTCH &&
			triviaPlaylist.hasSubtitleStreamBasic("nld", "STRI") ) {
			return "nld";
		}
		
		if (!MenuUtility2.HAS_SINGALONG_PIECE_AS_TRIVIA && !currentmenuLanguage.equals("eng") &&
			triviaPlaylist.hasSubtitleStreamBasic(currentmenuLanguage, "STRI")) 
		{
		    return currentmenuLanguage;
		}
		
		if (MenuUtility2.ALL_AVAILABLE_MENU_LANGUAGES != null &&
			MenuUtility2.ALL_AVAILABLE_MENU_LANGUAGES.size() > 0 &&
			!MenuUtility2.ALL_AVAILABLE_MENU_LANGUAGES.contains(activeLanguage) &&
			triviaPlaylist.hasSubtitleStreamBasic(activeLanguage, "STRI")) {
			return activeLanguage;
		}
		
		if (triviaPlaylist.hasSubtitleStreamBasic("eng", "STRI")){
			return "eng";
		}	
		
        return null;
    }	
	 
	public static boolean isGipFeature() {
		// Substring tests on the current feature id, so "FPL_MainFeature_GIP_A" counts as GiP.
		if (FeatureKeys.featurePlaylist.indexOf("_GIP") != -1) { 
			return true;
		}
		return false;
	}
	
	public static boolean isVamFeature() {
		if (FeatureKeys.featurePlaylist.indexOf("_VAM") != -1) {
			return true;
		}
		return false;
	}	
	
	public static boolean isTriviaFeature() {
		if (FeatureKeys.featurePlaylist.indexOf("_TRIVIA") != -1) {
			return true;
		}
		return false;
	}
	
	public static boolean isJpnFeature() {
		return FeatureKeys.featurePlaylist.endsWith(JPN_SUFFIX);
	}

	/**
	 * Selects the GiP variant of the current feature, if available on the disc.
	 */
	public static String getGipFeatureId() {

		String featureId = "FPL_MainFeature_GIP";
		// Derives the GiP id from the current feature's suffix when it is not the first feature:
		// "FPL_MainFeature_R_A" gives "FPL_MainFeature_R_GIP", "FPL_MainFeature_UR_A" gives
		// "FPL_MainFeature_UR_GIP", and "FPL_MainFeature_2_A" gives "FPL_MainFeature_2_GIP".
		if(!FeatureKeys.featurePlaylist.equals(MenuUtility2.FEATURE_1)){
			String featureKey = FeatureKeys.featurePlaylist;
        	if(featureKey.length() >= "FPL_MainFeature".length() + 2){
        		String commonSuffix = featureKey.substring("FPL_MainFeature".length());
				if(commonSuffix.startsWith(RATED_SUFFIX)){
        			featureId = "FPL_MainFeature_R_GIP";
        		} else if(commonSuffix.startsWith(UNRATED_SUFFIX)){
        			featureId = "FPL_MainFeature_UR_GIP";
        		} else if (Character.isDigit(commonSuffix.charAt(1))){ 
        			featureId = "FPL_MainFeature_" + commonSuffix.charAt(1) + "_" + "GIP";
        		}
        	}
        }
		
		// The id must exist with playlistSuffix appended (no bare-name fallback); the suffixed id
		// then becomes the current feature, otherwise the feature is unchanged and null is
		// returned.
		if (isPlaylistAvailableIn(featureId, false)) {
			String featureKeyName = featureId + playlistSuffix;
			setFeatureId(featureKeyName);
			return featureKeyName;
		}
		Logger.log("MenuUtility.setGiPFeature(): Playlist "+ featureId +" not found", 100);
		return null;
	}

	public static String getVamFeatureId() { 
		String featureId = "FPL_MainFeature_VAM";
		// With HAS_MET_PLAYLISTS the base name comes from the audio or subtitle choice instead of
		// "FPL_MainFeature".
		if (MenuUtility2.HAS_MET_PLAYLISTS) {
			featureId = MenuUtility2.getFeatureFromAudioOrSubtitle() + "_" + "VAM";
		}
	
		if (isPlaylistAvailableIn(featureId, false)) {
			String featureKeyName = featureId + playlistSuffix;
			setFeatureId(featureKeyName);
			return featureKeyName;
		}
		Logger.log("MenuUtility.setVAMFeature(): Playlist "+ featureId +" not found", 100);
		return null;
	}
	
	public static String getTriviaFeatureId() {
		String featureId = "FPL_MainFeature_TRIVIA";
		if (MenuUtility2.HAS_MET_PLAYLISTS) {
			featureId = MenuUtility2.getFeatureFromAudioOrSubtitle() + "_" + "TRIVIA";
		}
	
		if (isPlaylistAvailableIn(featureId, false)) {
			String featureKeyName = featureId + playlistSuffix;
			setFeatureId(featureKeyName);
			return featureKeyName;
		}
		Logger.log("MenuUtility.setTriviaFeature(): Playlist "+ featureId +" not found", 100);
		return null;
	}	
	
	public static String getFeatureIdForMenu() {
		// Always sets the feature, without checking that the playlist exists.
		String featureId = "FPL_MainFeature" + MenuUtility.playlistSuffix;
		if (MenuUtility2.HAS_MET_PLAYLISTS) {
			featureId = MenuUtility2.getFeatureFromAudioOrSubtitle() + MenuUtility.playlistSuffix;
		}
		
		setFeatureId(featureId);
		return featureId;
	}
	
	public static void readFeatureStreamsForGip() { 
		final ResumeState resumeState = ResumeState.getInstance();
		
		audioStreamGpr = resumeState.getAudioStream();
		subStreamGpr = resumeState.getSubtitleStream();
		subFlagGpr = resumeState.getSubtitleFlag();
		
		Logger.debug("MenuUtility.readFeatureStreamsForGiP(): audStreamGPR = "+ audioStreamGpr +", subStreamGPR = "+ subStreamGpr +", subFlagGPR = "+ subFlagGpr);
	} 

	public static void patchGipFeatureStreams() {
		
		// Sets the menu language and then rewrites every audio and subtitle stream setting in
		// DiscManager2 for the GiP feature. It starts from the feature's first primary audio
		// language (English if none); a Japanese menu keeps Japanese audio from the resumed
		// stream, and other menus use their language when it has dialogue audio.
		final PlaybackSubtitleState state = (PlaybackSubtitleState) DiscManager2.getInstance().getState( "MAIN_FEATURE" );
		
		int currentmenuLanguage = AnalyticsReporter.getMenuLanguage();
		
		// On a PC the menu language comes from the resource suffix, whose characters 1 to 3 are
		// the language code: "_deu" gives "deu".
		if (AppConfig.isOnPC) {
			currentmenuLanguage = Languages.fromCode( getBaseSuffix().substring(1, 4) );
		}
		
		if (currentmenuLanguage == 0) {
			Logger.warn("MenuUtility.patchGiPFeatureStreams(): menu language = 0. Using English as default!", 100);
			currentmenuLanguage = Languages.ENGLISH;
		}
	
		MenuUtility2.CURRENT_MENU_LANGUAGE = currentmenuLanguage;
		
		Logger.debug("MenuUtility.patchGiPFeatureStreams(): current menu language = "+ Languages.toCode(MenuUtility2.CURRENT_MENU_LANGUAGE));

		//Default to English
		String audioLang = "eng";
		String subLang   = "eng";
		boolean subFlag  = false;
		boolean foreignAudio = false;

		//check audio default
		final Playlist playlist = ChapterMediaStore.getInstance().getPlaylist(getFeatureId());
		
		if (playlist != null) {	
    		AudioStreamInfo audioStreams[] = playlist.getPlaylistReference().PlayItem[0].Angle[0].PrimaryAudioStream;
    		if (audioStreams != null && audioStreams.length > 0) {
				audioLang = audioStreams[0].language;
    		}
		}
		
		if (currentmenuLanguage == Languages.JAPANESE) { 
			
			final String JPN_ADLG_AUD = state.getAudLang( audioStreamGpr );
			
			if (JPN_ADLG_AUD != null && JPN_ADLG_AUD.equals( "jpn" )) {
			    audioLang = JPN_ADLG_AUD;
				foreignAudio = true;
			}
			
		} else if( currentmenuLanguage != Languages.ENGLISH ) {
 			String currentmenuLanguageAud = Languages.toCode(currentmenuLanguage);
 			if(state.hasAudioStream( currentmenuLanguageAud, "ADLG" ) ) {
 				audioLang = currentmenuLanguageAud;	
 			}
		}
		
		// Subtitles follow the audio language when that has dialogue subtitles, otherwise stay
		// English; subFlag is always written as "false".
		if( state.hasSubtitleStreamBasic(audioLang, "SDLG" )) {
			subLang = audioLang;
		}
		
		Logger.debug("MenuUtility.patchGiPFeatureStreams(): Remapped streams: audioLang = "+ audioLang +", subLang = "+ subLang +", subFlag = "+ subFlag +", setJpnDubSub = "+ foreignAudio);
		
		DiscManager2.getInstance().setValue( "ADLG", audioLang );
		DiscManager2.getInstance().setValue( "ACOM", audioLang );
		DiscManager2.getInstance().setValue( "ATRI", audioLang );
		DiscManager2.getInstance().setValue( "ADES", audioLang );
		
		DiscManager2.getInstance().setValue( "SDLG", subLang );
		DiscManager2.getInstance().setValue( "SCOM", subLang );
		DiscManager2.getInstance().setValue( "STRI", subLang );
		
		String regionAudio = DiscManager2.getInstance().getRegionForLanguage( audioLang );
		DiscManager2.getInstance().setStreamRegion( "ADLG", regionAudio );
		DiscManager2.getInstance().setStreamRegion( "ACOM", regionAudio );
		DiscManager2.getInstance().setStreamRegion( "ATRI", regionAudio );
		DiscManager2.getInstance().setStreamRegion( "ADES", regionAudio );			
		
 		String regionSubs  = DiscManager2.getInstance().getRegionForLanguage( subLang );
		DiscManager2.getInstance().setValue( "SREG", regionSubs );

		DiscManager2.getInstance().setValue("subType", 		"SDLG");
		DiscManager2.getInstance().setValue("audioSetting",	"ADLG");
		DiscManager2.getInstance().setValue("subFlag", 		subFlag+"");
		// Japanese audio from the resume data selects dubbed subtitles; every other case uses
		// normal ones.
		if (foreignAudio) {
			DiscManager2.getInstance().setValue( "subSetting", "DUB");
		} else {
			DiscManager2.getInstance().setValue( "subSetting", "NOR");
		}
		
		DiscManager2.getInstance().setValue("lastStream", "audio");
	}
	
	/**
	 * Rudimentary checksum for a given string argument.
	 * 
	 * @param value		- the value to check
	 * @return 			- the checksum as a hex string
	 */
	public static String computeCrc(String value) {
		// CRC-32 over the string's bytes in the platform default encoding, written as lower-case
		// hex without leading zeros, so a checksum of 0x0000ABCD gives "abcd".
		CRC32 crc = new CRC32();

		crc.reset(); crc.update( value.getBytes() );
			
		return Long.toHexString( crc.getValue() );
	}
	
	/**
	 * @return			TRUE if commentary audio is on (optionally of the given commentary type)
	 */
	public static boolean isCommentaryOn( String old_COMMENTARY_KEY ) {  
		
		// Prefer the value saved before any override
		String COMMENTARY_KEY = DiscManager2.getInstance().getCurrentState().getOriginalStateValue("audioSetting");
		
		if( COMMENTARY_KEY == null ) {
			COMMENTARY_KEY = (String) DiscManager2.getInstance().getValue("audioSetting");
		}

		if("ACOM".equals(COMMENTARY_KEY)) {

			if( old_COMMENTARY_KEY == null ) {
				return true;
			}
			String newKey = (String) DiscManager2.getInstance().getValue("COM_TYPE");
	        if (newKey != null && newKey.equals( old_COMMENTARY_KEY )) {
	            return true;
	        }		
	        return false;
		}
		return false;		
	}
	
	public static boolean isCommentaryOn() {  
		return isCommentaryOn( null );
	}    	

	public static byte getSuffixType(String featureId){
		if (isUnratedSuffix(featureId)){
			return TYPE_UNRATED;
		} else {
			return TYPE_STANDARD;
		}
	}
	
	public static void setFeatureId(String featureId) {
		// The cache is only cleared when the id really changes, so setting the same id again keeps
		// the cached playlist.
		if (!FeatureKeys.featurePlaylist.equals(featureId)) {
			clearCachedPlaylist();
		}
		
		FeatureKeys.featurePlaylist = featureId;
	} 
	 
	public static void 		setFeatureIdAndTitle(String featureId, boolean setFeature) {
		
		// Unlike setFeatureId, this assigns the id without clearing cachedPlaylist, and the
		// playlist must exist because its id is read for analytics.
		FeatureKeys.featurePlaylist = featureId;
		AnalyticsReporter.setFeatureSerial((short) ChapterMediaStore.getInstance().getPlaylist(featureId).getId());
		if (setFeature){
			DiscManager2.getInstance().getState("MAIN_FEATURE").setRequiredTitle(1);
		}
	}
	
	/**
	 * Returns the feature ID that was set by the last call to setFeatureId.
	 * @return
	 */
	public static String getFeatureId(){
		return getFeatureIdBase(false);
	}
	
	/** getter for {@link FeatureKeys#featurePlaylist}
	 * 
	 * @param stripSuffixes strip the region suffix when true
	 * @return
	 */
	public static String getFeatureIdBase(boolean stripSuffixes){
		String featureKey = FeatureKeys.featurePlaylist;
		// With stripSuffixes one trailing "_A", "_B" or "_J" is removed: "FPL_MainFeature_R_A"
		// gives "FPL_MainFeature_R".
		if(!stripSuffixes) {
			return featureKey;
		}
		return stripRegionSuffix(featureKey);
	}
	
	public static boolean isRatedSuffix(String featureId){
		return featureId.endsWith(RATED_SUFFIX);
	}

	public static boolean isUnratedSuffix(String featureId){
		return featureId.endsWith(UNRATED_SUFFIX);
	}

	/**
	 * The region suffix is removed first, so "FPL_MainFeature_R_A" counts as rated even though
	 * isRatedSuffix on the same id is false.
	 */
	public static boolean isRatedFeature(){
		return getFeatureIdBase(true).endsWith(RATED_SUFFIX);
	}

	public static boolean isUnratedFeature(){
		return getFeatureIdBase(true).endsWith(UNRATED_SUFFIX);
	}

	public static boolean isFeatureUnrated() {
		return isUnratedFeature();
	}

	
	public static String stripFeatureSuffix(String featureId) {
		
		// Removes a region suffix and then a trailing "VAM" or "TRIVIA"; playlistSuffix is added
		// back only if a region suffix was present and the stripped name exists with
		// playlistSuffix.
		boolean hadRegionSuffix = hasRegionSuffix(featureId);
		String result = featureId;
		if (hadRegionSuffix){
			result = stripRegionSuffix(featureId);
		}
			
		if(result.endsWith("VAM")){
			result = result.substring(0, result.length() - "VAM".length());
		}else if(result.endsWith("TRIVIA")){
			result = result.substring(0, result.length() - "TRIVIA".length());
		}	
		if( hadRegionSuffix && isPlaylistAvailableIn(result, false)) {
			result +=  MenuUtility.playlistSuffix;
		}
		return result;
	}
	
	public static String stripRegionSuffix(String featureId){
		
		if(featureId.endsWith(REGION_A_SUFFIX)){
			return featureId.substring(0, featureId.length() -REGION_A_SUFFIX.length());
		}
		if(featureId.endsWith(REGION_B_SUFFIX)){
			return featureId.substring(0, featureId.length() -REGION_B_SUFFIX.length());
		}
		if(featureId.endsWith(JPN_SUFFIX)){
			return featureId.substring(0, featureId.length() -JPN_SUFFIX.length());
		}

		return featureId;
	}
	
	public static boolean hasRegionSuffix(String featureId){
		if(featureId.endsWith(REGION_A_SUFFIX)){
			return true;
		}
		if(featureId.endsWith(REGION_B_SUFFIX)){
			return true;
		}
		if(featureId.endsWith(JPN_SUFFIX)){
			return true;
		}
		return false;
	}
	
	public static boolean isRegionVariantAllowed( String featureId ) {
		
		// Ids without a region suffix are always allowed. In region A only "_A" ids are allowed;
		// elsewhere only "_B" ids. "_J" ids are never allowed here.
		if (!hasRegionSuffix( featureId )) {
			return true;
		}
		
		if (ChapterProvider.getInstance().getRegion() == AppConfig.REGION_A) {
			if (featureId.endsWith( REGION_A_SUFFIX)) {
				return true;
			}
			return false;
		}
		
		if (featureId.endsWith(REGION_B_SUFFIX)) {
			return true;
		}

		return false;
	}

	
	public static String appendPlaylistSuffix(String featureKeyName) {
		return featureKeyName + playlistSuffix;
	}	
	
	//===================================
	
	public static AudioStreamInfo getCurrentAudioStream( ) {
		try {
			// The first call searches the disc's playlist map for the current feature id, falling
			// back to the copy on disc 0; later calls reuse the cache until the feature id
			// changes.
			if (cachedPlaylist == null) {
	            Iterator i = DiscDataStore.objFromBin.plMap.keySet().iterator();
	            while (i.hasNext()) {
	                String s = (String)i.next();
	                if(s.equals(FeatureKeys.featurePlaylist)) {
	                	cachedPlaylist = ChapterMediaStore.getInstance().getPlaylist(s);
						if (cachedPlaylist == null) {	
							cachedPlaylist = ChapterMediaStore.getInstance().getPlaylistOnDisc(s, 0);
						} 
						break;
	                }
	            }
	        }
	        if(cachedPlaylist == null) {
				return null;
			}
			
	        // Streams of the first play item and first angle only; DiscManager2 picks the best
	        // match and the first stream is used when it finds none.
	        return pickAudioStream(cachedPlaylist.getPlaylistReference().PlayItem[0].Angle[0].PrimaryAudioStream);
	        	
		} catch ( Exception ex ) {
			ex.printStackTrace();
			return null;
		}
	} 
	
	public static int getCurrentAudioNumber() { 
		Stream stream = getCurrentAudioStream();
		if(stream != null) { 
			return stream.number;
		} 
		// 1 is returned when no stream is found, so callers always get a stream number.
		return 1;
	}
	   
	public static StreamInfo getCurrentSubsStream( ) {
		try {
			// Shares cachedPlaylist with the audio lookup but has no disc-0 fallback; whichever
			// lookup runs first decides what is cached.
			if (cachedPlaylist == null) {
	            Iterator i = DiscDataStore.objFromBin.plMap.keySet().iterator();
	            while (i.hasNext()) {
	                String s = (String)i.next();
	                if(s.equals(FeatureKeys.featurePlaylist)) {
	                	cachedPlaylist = ChapterMediaStore.getInstance().getPlaylist(s);
	                	break;
	                }
	            }
	        }
	        if(cachedPlaylist == null) {
				return null;
			}
			
	        return pickSubsStream(cachedPlaylist.getPlaylistReference().PlayItem[0].Angle[0].PGtextSTStream);
	        
		} catch ( Exception ex ) {
			ex.printStackTrace();
			return null;
		}
	} 
	
	public static int getCurrentSubsNumber() { 
		final Stream stream = getCurrentSubsStream();
		if( stream != null ) { 
			return stream.number;
		} 
		return 1;
	}	
	
	private static void clearCachedPlaylist() {
		cachedPlaylist = null;
	}
	
	public static boolean matchesAudioSetting(String repr, String replacement) {
		String star = "ADLG";
		String codec = "AC3";
		String lang = DiscManager2.getInstance().getRegionForLanguage( replacement );
		String subs = null;
		
		// Tokens after the first '_' override the defaults (setting "ADLG", codec "AC3", region of
		// the replacement language) when the token matcher recognises them. Without '_' the
		// defaults alone must match the current audio language, region, setting and codec.
		if( repr.indexOf("_") >= 0) { 
		   
			StringTokenizer identity = new StringTokenizer(repr, "_", false);
		   
			identity.nextToken(); //consume feature title
		   
			while(identity.hasMoreTokens()) { 
				String part = identity.nextToken();
				
				if( StreamTokenMatcher.getInstance().isStreamType(part) ) {
					star = part;
				} else if( StreamTokenMatcher.getInstance().isEncodingType(part) ) {
					codec = part;
				} else if( StreamTokenMatcher.getInstance().isLanguageRegion(part) ) {
					lang = part;
				} else if( StreamTokenMatcher.getInstance().isCommentaryType(part) ) {
					subs = part;
				}
			}		   
	   }		
	   return DiscManager2.getInstance().getAudioLanguage().equals(replacement) && DiscManager2.getInstance().getAudioRegion().equals(lang)
		&& DiscManager2.getInstance().getAudioSetting().equals(star) && DiscManager2.getInstance().getAudioCodec().equals(codec);
	}

	/**
	 * An empty array gives null; otherwise DiscManager2 chooses, and the first stream is used when
	 * it declines.
	 */
	public static AudioStreamInfo pickAudioStream(AudioStreamInfo audioStreamArray[]) {
	    if(audioStreamArray.length == 0)
	        return null;
	     
		ArrayList list = new ArrayList();
		for( int i = 0; i < audioStreamArray.length; ++i ) {
			list.add(audioStreamArray[i]);
		}		
		AudioStreamInfo bestFit = DiscManager2.getInstance().pickAudioStream( list );
		if(bestFit == null) {
			bestFit = audioStreamArray[0];
		}
		return bestFit;
	}	
	
	public static StreamInfo pickSubsStream(StreamInfo subsStreamsArray[]) {
	    if(subsStreamsArray.length == 0) {
	        return null;
	    }		
	
		ArrayList list = new ArrayList();
		
		for (int i=0; i<subsStreamsArray.length; i++)
		{
			list.add(subsStreamsArray[i]);
		}
	
		StreamInfo bestFit = pickSubsFromList(list, true);
		if(bestFit == null) {
			bestFit = subsStreamsArray[0];
		}
	
		return bestFit;
	}	
	
	private static StreamInfo pickSubsFromList(ArrayList l, boolean select) {
	    // The language to match is read from the setting named by subType: with subType "SDLG" it
	    // is the value of "SDLG".
	    String subSetting = (String) DiscManager2.getInstance().getValue("subSetting");
	    String subType = (String) DiscManager2.getInstance().getValue("subType");
	    String subLang = (String) DiscManager2.getInstance().getValue(subType);
	
	    Iterator i = l.iterator();
	    if (DiscManager2.getInstance().getSubtitleFlag() || select) {
		    // streams matching the current subtitle language, type and setting
		    LinkedList list = new LinkedList(); 
		    while(i.hasNext()) {
			    Object o = i.next();
			    if(!(o instanceof StreamInfo))
			        continue;
			    StreamInfo new_ifv = (StreamInfo)o;
	
				// A stream qualifies when language and type match and its setting matches; a "TXT"
				// stream also qualifies when "NOR" is wanted.
				if( new_ifv.language.equals(subLang) && new_ifv.streamType.equals(subType) &&
					(new_ifv.subtitleStreamSetting.equals(subSetting) || 
					"NOR".equals(subSetting) && "TXT".equals(new_ifv.subtitleStreamSetting)) ) 
				{
					list.add(new_ifv);
				}
		    }
		    
		    // of those, the streams matching the subtitle region
		    LinkedList regionList = new LinkedList();
		    if (list.size() > 0) {
		    	Iterator i2 = list.iterator();
		    	String subRegion = (String) DiscManager2.getInstance().getValue("SREG");
		    	while (i2.hasNext()) {
		    		Stream stream = (StreamInfo) i2.next();
		    		// A stream is dropped only if its region differs from "SREG" and neither side
		    		// is "DM", so "DM" acts as a wildcard on either side.
		    		if (!subRegion.equals(stream.streamLanguageRegion) && !"DM".equals(stream.streamLanguageRegion) && !"DM".equals(subRegion)) {
		    			continue;
		    		}
		    		regionList.add(stream);
		    	}
		    	
			    // With several matches and subtitles off, the first "TXT" stream or a Dutch "DUM"
			    // stream under an "SREG" of "DM" is taken; if neither is found no match is
			    // returned here. Otherwise the first match wins.
			    if(regionList.size() > 1 && !DiscManager2.getInstance().getSubtitleFlag()) {
					Iterator i3 = regionList.iterator();
					while(i3.hasNext()) {
						StreamInfo new_ifv2 = (StreamInfo) i3.next();
						if( "TXT".equals(new_ifv2.subtitleStreamSetting) ) {
							return new_ifv2;
						}
						if ( new_ifv2.language.equals( "nld" ) && 
								"DM".equals(subRegion) && new_ifv2.streamLanguageRegion.equals("DUM")  ){
						    return new_ifv2;  
						}
					}
			    } else if(regionList.size() > 0) {
			    	return (StreamInfo)regionList.getFirst();	
			    }
		    }
	    }
	
		// When nothing matched, a stream named "none" is returned, otherwise null and
		// pickSubsStream uses the first stream.
		for (Object o2 : l)
		{
 	        if(!(o2 instanceof StreamInfo))
		        continue;
	    	StreamInfo new_ifv2 = (StreamInfo)o2;
	    	if (new_ifv2.name.equals("none")){//no subs available, return default 'none'
	    		return new_ifv2;	
	    	}
		}

		return null;
	}	
	
	public static boolean matchesSubtitleSetting(String repr, String replacement) {
		String subType = "SDLG";
		String region = DiscManager2.getInstance().getRegionForLanguage( replacement );
		String subSetting = "NOR";
		
		// Same pattern as matchesAudioSetting, with defaults "SDLG" type, "NOR" setting and the
		// region of the replacement language, compared against the current subtitle settings.
		if( repr.indexOf("_") >= 0) { 
			StringTokenizer identity = new StringTokenizer(repr, "_", false);
			
			identity.nextToken(); //consume feature title
			
			while(identity.hasMoreTokens()) { 
				String part = identity.nextToken();
				
				if( StreamTokenMatcher.getInstance().isStreamType(part) ) {
					subType = part;
				} else if( StreamTokenMatcher.getInstance().isSubtitleSetting(part) ) {
					subSetting = part;
				} else if( StreamTokenMatcher.getInstance().isLanguageRegion(part) ) {
					region = part;
				}
			}
		}
		return DiscManager2.getInstance().getSubtitleLanguage().equals(replacement) && DiscManager2.getInstance().getValue("SREG").equals(region)
			&& DiscManager2.getInstance().getValue("subSetting").equals(subSetting) && DiscManager2.getInstance().getValue("subType").equals(subType);
	}
	
	/**
	 * @return the commentary type of an ACOM stream name, otherwise null
	 */
	public static String getCommentarySubKey(String streamName) {
		// The last recognised stream type and the last commentary type token are kept; the
		// commentary type is returned only when the stream type is "ACOM", so a name without
		// "ACOM" gives null.
		StringTokenizer identity = new StringTokenizer(streamName, "_", false);
		String star = "ADLG";
		String commentaryType = null;
		
		while(identity.hasMoreTokens()) { 
			String part = identity.nextToken();
			
			if( StreamTokenMatcher.getInstance().isStreamType(part) ) {
				star = part;
			} else if( StreamTokenMatcher.getInstance().isCommentaryType(part) ) {
				commentaryType = part;
			}
		}
		if (!star.equals("ACOM")) {
			return null;
		}
		return commentaryType;
	}
	
	/**
	 * Set up the commentary subtitles for the given playlist.
	 */
	public static void applyCommentaryPlayback(String name) {
		// Chooses commentary subtitle settings for the named playlist from the current audio and
		// subtitle choices. Non-English audio with matching commentary subtitles wins, except
		// under a Japanese menu; then the subtitle language; otherwise, when subtitles are off,
		// forced-only text or dubbed, the playlist's own streams pick commentary, English SDH,
		// English normal or any normal subtitles with subFlag off.
		boolean checkEnglishSubs = false;
		String audioLang = (String) DiscManager2.getInstance().getValue("ADLG");
		String audioRegion = (String) DiscManager2.getInstance().getValue("ADLG_AREG");
		String subLang = (String) DiscManager2.getInstance().getValue("SDLG");
		boolean subtitleFlag = DiscManager2.getInstance().getSubtitleFlag();
		StreamInfo currentSubsStream = getCurrentSubsStream();
		boolean forcedOnly = currentSubsStream == null ? false : currentSubsStream.isForcedOnly;
		String subSetting = (String) DiscManager2.getInstance().getValue("subSetting");
		String comType = (String) DiscManager2.getInstance().getValue("COM_TYPE");
		
		// With CATALAN_AUD_TRIGGER_COMM_SP_SUB, Catalan audio without Catalan commentary subtitles
		// looks for Spanish ones instead.
		if (MenuUtility2.CATALAN_AUD_TRIGGER_COMM_SP_SUB && audioLang.equals("cat") && !hasCommentaryFor(name, audioLang, comType)) {
			audioLang = "spa";
		}
		
		// A Japanese menu always looks for Japanese commentary subtitles and turns subtitles off
		// when there are none.
		if (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE) {
			subLang = "jpn";
			if (!hasCommentaryFor(name, subLang, comType)) {
				subtitleFlag = false;
			}
		}
		
		if (!"eng".equals(audioLang) && hasCommentaryFor(name, audioLang, comType) && MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
			DiscManager2.getInstance().setValue("SCOM", audioLang);
			DiscManager2.getInstance().setValue("SREG", audioRegion);
			DiscManager2.getInstance().setValue("subType", "SCOM");
			DiscManager2.getInstance().setValue("subSetting", "NOR");
			if (comType != null) {
				DiscManager2.getInstance().setValue("SCOM_TYPE", comType);
			}
			DiscManager2.getInstance().setValue("subFlag", "true");
		} else if (checkEnglishSubs && "eng".equals(audioLang) && "eng".equals(subLang) && !subtitleFlag && !"TXT".equals(subSetting)
				&& !"DUB".equals(subSetting)) {
			DiscManager2.getInstance().setValue("subFlag", "false");
		} else if (hasCommentaryFor(name, subLang, comType)) {
			if (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE) {
				subtitleFlag = true;
			}
			DiscManager2.getInstance().setValue("SCOM", subLang);
			DiscManager2.getInstance().setValue("subType", "SCOM");
			DiscManager2.getInstance().setValue("subSetting", "NOR");
			if (comType != null) {
				DiscManager2.getInstance().setValue("SCOM_TYPE", comType);
			}
			DiscManager2.getInstance().setValue("subFlag", subtitleFlag ? "true" : "false");
		} else if (!subtitleFlag || "TXT".equals(subSetting) && forcedOnly || "DUB".equals(subSetting)) {
			Playlist playlist = ChapterMediaStore.getInstance().getPlaylist(name);
			if (playlist != null && ("TXT".equals(subSetting) || "DUB".equals(subSetting) || MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE)) {
				StreamInfo[] subStreams = playlist.getSubtitleStreams();
				if (subStreams != null && subStreams.length > 0) {
					Stream commentaryStream = findCommentarySubStream(subStreams, comType);
					if (commentaryStream != null) {
						DiscManager2.getInstance().setValue("subType", "SCOM");
						DiscManager2.getInstance().setValue("SCOM", commentaryStream.language);
						if (comType != null) {
							DiscManager2.getInstance().setValue("SCOM_TYPE", comType);
						}
					} else if ("eng".equals(subStreams[0].language) && "SDH".equals(subStreams[0].subtitleStreamSetting)
							|| subStreams.length > 1 && "eng".equals(subStreams[1].language) && "SDH".equals(subStreams[1].subtitleStreamSetting)) {
						DiscManager2.getInstance().setValue("subSetting", "SDH");
						DiscManager2.getInstance().setValue("subType", "SDLG");
						DiscManager2.getInstance().setValue("SDLG", "eng");
					} else if ("eng".equals(subStreams[0].language) && "NOR".equals(subStreams[0].subtitleStreamSetting)
							|| subStreams.length > 1 && "eng".equals(subStreams[1].language) && "NOR".equals(subStreams[1].subtitleStreamSetting)) {
						DiscManager2.getInstance().setValue("subSetting", "NOR");
						DiscManager2.getInstance().setValue("subType", "SDLG");
						DiscManager2.getInstance().setValue("SDLG", "eng");
					} else {
						Stream normalStream = findNormalSubStream(subStreams);
						if (normalStream != null) {
							DiscManager2.getInstance().setValue("subSetting", "NOR");
							DiscManager2.getInstance().setValue("subType", normalStream.streamType);
							DiscManager2.getInstance().setValue(normalStream.streamType, normalStream.language);
						}
					}
					DiscManager2.getInstance().setValue("subFlag", "false");
				}
			}
		}
	}
	
	private static StreamInfo findCommentarySubStream(StreamInfo[] subStreams, String comType) {
		for (int i = 0; i < subStreams.length; i++) {
			// A null comType accepts the first commentary subtitle stream of any type.
			if ("SCOM".equals(subStreams[i].streamType) && (comType == null || comType.equals(subStreams[i].commentaryType))) {
				return subStreams[i];
			}
		}
		return null;
	}
	
	private static StreamInfo findNormalSubStream(StreamInfo[] subStreams) {
		for (int i = 0; i < subStreams.length; i++) {
			if ("NOR".equals(subStreams[i].subtitleStreamSetting) || "SDH".equals(subStreams[i].subtitleStreamSetting)) {
				return subStreams[i];
			}
		}
		return null;
	}

	public static boolean isCommentaryPlaylist(String name) {		
		return hasCommentaryFor(name, (String) null, (String) null);
	}

	public static boolean hasCommentaryFor(String name, String lang, String type) {
		return hasCommentaryStreamFor(MenuUtility.findPlaylist(name), lang, type);
	}
	
	public static boolean hasCommentaryStream(Playlist playlist) {
		return hasCommentaryStreamFor(playlist, (String) null, (String) null);
	}
	
	public static boolean hasCommentaryStreamFor(Playlist playlist, String lang, String type) {
		// Only the first play item and first angle are checked. lang null accepts any commentary
		// subtitle stream; otherwise the language must match, and also the commentary type when
		// one is given.
		StreamInfo[] subStreams = playlist.getPlaylistReference().PlayItem[0].Angle[0].PGtextSTStream;
		
		for (int i=0; i<subStreams.length; ++i) {
			if ("SCOM".equals( subStreams[i].streamType )) {
				if( lang == null ) {
					return true;
				}
				if( type != null ) {  
					if( type.equals( subStreams[i].commentaryType ) && lang.equals( subStreams[i].language ) ) {
						return true;
					}
				} else if( lang.equals( subStreams[i].language ) ) {
					return true;
				}
			}
		}
		
		return false;
	}

	public static boolean hasAcomAudio(String name){
		return hasAcomAudioStream(MenuUtility.findPlaylist(name));
	}
	
	public static boolean hasAcomAudioStream(Playlist playlist) {
		// True when any primary audio stream of the first play item and angle is commentary audio.
		AudioStreamInfo[] audios = playlist.getPlaylistReference().PlayItem[0].Angle[0].PrimaryAudioStream;
	   
		for( int i = 0; i < audios.length; ++i) {
			if ("ACOM".equals(audios[i].streamType) ) { 
				return true;
	    	}
	 	}
		return false;
	}

	
	/**
	 * @return path of the resources file for the current language
	 */
	public static String getBaseSuffixPath() {
		
		final String suffix = getBaseSuffix();
		// Builds RESOURCES_PATH + "resources" + suffix + ".xml", for example
		// ".../resources_deu.xml".
		return new StringBuffer(String.valueOf(AppConfig.RESOURCES_PATH)).append("resources")
			   .append(suffix).append(".xml").toString();
	}	
	
	
	public static String getGipEventsFilePath() {

		final String resourceSuffix = MenuUtility.getResourceSuffix(true);
        String currentLang = DiscManager2.getInstance().getSubtitleLanguage();
		int region = ChapterProvider.getInstance().getRegion();
		
		String prefix = new StringBuffer(String.valueOf(AppConfig.RESOURCES_PATH)).append(MenuUtility2.GIP_EVENTS_FILENAME_PREFIX).toString();
		
		// Search order: Dutch file when Dutch is preferred, the menu-language file unless it is
		// English, the subtitle-language file when that language is not a menu language, "_eng_uk"
		// outside region A, "_eng_us", "_eng", and finally "_eng_uk" in region A. The first
		// existing file wins; null when none exists.
		if (ChapterProvider.getInstance().getPreferredLanguage( true ) == Languages.DUTCH) {
			String path = prefix +"_nld"+ ".txt";
			
			if(new File(path).exists()) {
				Logger.log("GiP events file found: \""+ path +"\"", 40);
				return path;
			}	
		}
		
		if (!resourceSuffix.equals("_eng")) {
			String path = prefix +resourceSuffix+ ".txt"; 
		
			if(new File(path).exists()) {
				Logger.log("GiP events file found: \""+ path +"\"", 40);
				return path;
			}			
		}
		
		if (MenuUtility2.ALL_AVAILABLE_MENU_LANGUAGES != null &&
			MenuUtility2.ALL_AVAILABLE_MENU_LANGUAGES.size() > 0 &&
			!MenuUtility2.ALL_AVAILABLE_MENU_LANGUAGES.contains(currentLang)) {
		
			String path = prefix +"_"+currentLang+ ".txt";
		
			if(new File(path).exists()) {
				Logger.log("GiP events file found: \""+ path +"\"", 40);
				return path;
			}
		}
		
		if (region != AppConfig.REGION_A) {
			String path = prefix +"_eng_uk.txt";
			
			if(new File(path).exists()) {
				Logger.log("GiP events file found: \""+ path +"\"", 40);
				return path;
			}	
		}

		String usPath = prefix +"_eng_us.txt";
		
		if(new File(usPath).exists()) {
			Logger.log("GiP events file found: \""+ usPath +"\"", 40);
			return usPath;
		}

		//default
		String path = prefix +"_eng.txt";
		
		if(new File(path).exists()) { 
			Logger.log("GiP events file found: \""+ path +"\"", 40);
			return path;
		}
		
		if (region == AppConfig.REGION_A) {
			path = prefix +"_eng_uk.txt";
			
			if(new File(path).exists()) {
				Logger.log("GiP events file found: \""+ path +"\"", 40);
				return path;
			}	
		}
		
		Logger.log("ERROR: GiP events file not found: \""+ path +"\"", 100);

		return null;
	}
	
	
	/**
	 * Returns the suffix ONLY (eg: _deu)
	 * @return
	 */
	public static String getBaseSuffix() {
		return getResourceSuffix(false);
	}
	
	public static String getResourceSuffix(boolean forMenuLanguage){
		
		String result = computeResourceSuffix(forMenuLanguage);

		// Japanese-only discs always use "_jpn", whatever language was computed.
		if (MenuUtility2.JPN_DISC_ONLY) { 
			result = "_jpn";
		}
		
		if (result != null) {
			return result;
		}
		
	    return "_eng";
	}

	private static String computeResourceSuffix(boolean forMenuLanguage){	
		// Catalan uses Spanish resources. The plain language file is preferred; when it is missing
		// a region part is added: a Catalan preference in region A gives locale "spa", no
		// "resources_spa.xml" gives "_spa_sp".
		String localeOrig = ChapterProvider.getInstance().getPreferredLanguageCode(false);
		String locale = localeOrig;
		// The menu language replaces the locale, but the region suffix still looks at the disc's
		// preferred language.
		if (forMenuLanguage) {
			locale = Languages.toCode(MenuUtility2.CURRENT_MENU_LANGUAGE);
		}
		
		if ("cat".equals(locale)) {
			locale = "spa";
		} 
		String result = "_"+locale;
		
		String filename = new StringBuffer(String.valueOf(AppConfig.RESOURCES_PATH)).append("resources").append(result)
				.append(".xml").toString();
		
		//first try language code					
		if ( new File( filename ).exists() ) {
			return result;
		}
		
		String regionSuffix = getRegionSuffix( locale, localeOrig );
		if (!regionSuffix.equals("")) {
			result = result + "_" + regionSuffix;
		} 
		return result;
	}

	
	public static String getRegionSuffix(String currentLang, String actualDiscLang) { 
		
		// Region A maps eng, por, spa and fra to "us", "bra", "la" (or "sp" when the disc language
		// is Catalan) and "cf"; regions B and C map them to "uk", "por", "sp" and "pf"; anything
		// else gives "".
		if (ChapterProvider.getInstance().getRegion() == AppConfig.REGION_A) {
			if ("eng".equalsIgnoreCase(currentLang)) {
				return "us";
			}
			if ("por".equalsIgnoreCase(currentLang)) {
				return "bra";
			}
			if ("spa".equalsIgnoreCase(currentLang)) {
				if ("cat".equalsIgnoreCase(actualDiscLang)) {
					return "sp";
				}
				return "la";
			}
			if ("fra".equalsIgnoreCase(currentLang)) {
				return "cf";
			} 
		} else if (ChapterProvider.getInstance().getRegion() == AppConfig.REGION_B || ChapterProvider.getInstance().getRegion() == AppConfig.REGION_C) {
			if ("eng".equalsIgnoreCase(currentLang)) {
				return "uk";
			}
			if ("por".equalsIgnoreCase(currentLang)) {
				return "por";
			}
			if ("spa".equalsIgnoreCase(currentLang)) {
				return "sp";
			}
			if ("fra".equalsIgnoreCase(currentLang)) {
				return "pf";
			} 
		}
		return "";
	}
	
	//===================================
	
	public static void setRestarting(boolean state) {
		restarting = state;
	}

	public static boolean isRestarting() {
		return restarting;
	}
	
	public static void markInitialized(boolean b) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
	
	public static String getMenuPath(String relativeLocation) {
		String menuPrefix = "menu/main";
		
		// The pop-up path depends on the playing state: "MAIN_FEATURE" with
		// "special_features/gallery" gives
		// "menu/main/play_feature/popup/special_features/gallery"; other non-VAM states use
		// "menu/main".
		if ("MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName())) {
			menuPrefix += "/" + "play_feature/popup";
		} else if (isSpecialFeatureState()) 
		{ 
			menuPrefix += "/" + "play_special_feature/popup";
		} 

		if (!relativeLocation.equals("")) {
			menuPrefix += "/" + relativeLocation;
		}
		return menuPrefix;
	}
	
	
	public static String joinMenuPath(String menuPrefix, String relativeLocation) {
		
		// An empty relative location gives "" even when a prefix is set.
		if (relativeLocation.equals("")) return "";
		
		if (!menuPrefix.equals("")) 
			return menuPrefix + "/" + relativeLocation;
		
		return relativeLocation;
	}	
	
	public static String getGalleryMenuPath(){
		return getMenuPath( "special_features/gallery" );
	}	
	

	//=================
	
	public static void loadCastResources() {
	       
        final String fileName = new StringBuffer(String.valueOf(AppConfig.RESOURCES_PATH)).append("resources_cast.xml").toString();
        final ResourceGroup result = new ResourceGroup();
        // Nothing happens when the file is missing. Otherwise the file is parsed as UTF-8 into a
        // new group, and castResources is set once parsing ends, even after a parse error, which
        // is only printed.
        if(new File(fileName).exists()){
			FileInputStream in = null;
			try {
				in = new FileInputStream(fileName);
				ConfigParser.parse(new InputSource(new InputStreamReader(in, "UTF-8")), result, "");
			} catch ( UnsupportedEncodingException e ) {
				e.printStackTrace();
			} catch ( FileNotFoundException e ) {
				e.printStackTrace();
			} catch ( SAXException e ) {
				e.printStackTrace();
			} catch ( IOException e ) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch ( IOException e ) {
						e.printStackTrace();
					}
				}
			}
           
            new ArrayList().add(result);
            castResources=result;
        }
	}
	
	public static void releaseCastResources(){
		if(castResources != null){
			AppConfig.resourceRepo.unload(castResources);
			castResources=null;
		}
	}

	public static ResourceGroup loadGalleryResource(int array_i) {
		if(castResources != null){
			// Only the composite for one picture is loaded and activated in the repository; the
			// whole cast group is not loaded here.
			ResourceGroup tmpG=pickGalleryComposite(castResources, array_i);
			if(tmpG!=null){
				AppConfig.resourceRepo.load(tmpG);
				AppConfig.resourceRepo.activate(tmpG);
				return tmpG;
			}
		}
		return null;
	}
	

	public static void releaseResource(ResourceGroup photoGroup) {
    	if ( castResources != null && photoGroup != null )
    	{
    		AppConfig.resourceRepo.unload(photoGroup);
    	}
	}

	public static ResourceGroup pickGalleryComposite(
			ResourceGroup resourceGroup, int array_i) {
		if (resourceGroup == null 
				|| resourceGroup.composite == null 
				|| resourceGroup.composite.length == 0) 
		{
			return null;
		}
		ResourceGroup result = new ResourceGroup();
		ArrayList optionsLst = new ArrayList(1);

		// picture numbers are two digits, starting at 01
		String pic_no =  new StringBuffer().append((array_i+1)).toString();
		if (array_i + 1 < 10) {
			pic_no = new StringBuffer("0").append(pic_no).toString();
		}
		
		for (int i=0; i<resourceGroup.composite.length; ++i) {
			if (resourceGroup.composite[i].image[0].name.indexOf( pic_no ) != -1) {
				optionsLst.add(resourceGroup.composite[i]);
				break;
			}
		}
    	if (optionsLst.size() > 0) {
    		result.composite = new CompositeResourceEntry[optionsLst.size()];
    		result.composite = (CompositeResourceEntry[])optionsLst.toArray(result.composite);
    	}
    	return result;
	}		
	
	
	//=================
	
	public static void exitToHdmvTitle() {
		Logger.log("Jumping to HDMV exit title", 0);
		
		// On a PC build the JVM exits; on a player the configured exit title is started.
		if (AppConfig.isOnPC) {
			System.exit(0);
		} else {
			InputRouter.getInstance().jumpToTitle( MenuUtility2.EXIT_TITLE );
		}			
	}	
	
	
	public static void updateKeyListener()
	{
		String stateName = DiscManager2.getInstance().getCurrentState().getStateName();
		if( "MAIN_MENU".equals(stateName) ||
			"MAIN_FEATURE".equals(stateName) ||
			"DUB_CARD".equals(stateName) ||
			"VAM".equals(stateName) ||
			"VAM_PLAY_ALL".equals(stateName) ||
			"FORCED_TRAILER".equals(stateName) ||
			"MENU_TRAILER".equals(stateName) ||
			"GALLERY".equals(stateName) ||
			"LANG_SELECT_MENU".equals(stateName) ||
			"BDTRACK_CARD".equals(stateName) ||
			"JUKEBOX".equals(stateName) || 
			"FEATURE_SELECT_CARD".equals(stateName)
			) {
			// Removing before adding keeps ScreenManager registered once, since AWT delivers
			// events twice to a listener added twice.
			SceneManager.getContainer().removeKeyListener( ScreenManager.getInstance() );
			SceneManager.getContainer().addKeyListener( ScreenManager.getInstance() );
		} else {
			Logger.debug("> Removing key listener and not adding back. This is only correct for certain playlists, such as warnings. Behavior is not accurately represented in simulator.");
			SceneManager.getContainer().removeKeyListener( ScreenManager.getInstance() );
		}
	}
	
	//===================================
	
	public static void logPlaybackExit( ) {
		logPlaybackExitAt( lastPlaybackTime ); 
	}
	
	public static void logPlaybackExitAt( long mediaTimeMs ) {
    	final PlaybackState ds = DiscManager2.getInstance().getCurrentState();
    	final String stateLabel = ds.getStateName();
    	final boolean wasCompleted = ds.isCompleted();
    	final long progress = ds.getPlaylistMediaTime();
    	// Each playback state reports its playlist, progress, exit time and completion to the
    	// tracking client. For the main feature the client is re-enabled per ENABLE_BDTRACK, and a
    	// MainFeatureState reports the previous episode's playlist when one is stored.
    	if( "MAIN_FEATURE".equals( stateLabel ) ) {
    		VenueClientWrapper.getInstance().setEnabled(MenuUtility2.ENABLE_BDTRACK);
    		FeatureMedia main = (FeatureMedia) DiscManager2.getInstance().getCurrentState();
    		Playlist currentPlaylist = main.getCurrentPlaylist();
    		
        	if (main instanceof MainFeatureState) {
        		String lastPlaylist = (String) DiscManager2.getInstance().getValue(EpisodeInfo.PREV_EP_NAME_KEY);
        		if (lastPlaylist != null) {
	        		Playlist lastPlaylistObj = ChapterMediaStore.getInstance().getPlaylist(lastPlaylist);
					if (lastPlaylistObj != null) {
	        			currentPlaylist = lastPlaylistObj;
	        		}
        		}
        	}
        	
    		VenueClientWrapper.getInstance().sendBounded(currentPlaylist, progress, mediaTimeMs, main.getLength(), wasCompleted);
    	} else if( "VAM".equals( stateLabel ) ) {
    		String vamName = (String) DiscManager2.getInstance().getValue( "vamPieceName" );
    		
    		Playlist playlist = findPlaylist(vamName);
    	
    		// When the VAM name no longer resolves, the backup name in "vamPieceName_back" is
    		// tried; if that fails too nothing is sent.
    		if (playlist == null) {
        		vamName = (String) DiscManager2.getInstance().getValue( "vamPieceName_back" );
        		playlist = findPlaylist(vamName);
    		}

    		if (playlist == null) {
				Logger.log("logOnPlaylistsExit(): playlist for name "+ vamName +" is null!", 100);
    			return;
    		}

    		if (isVamGalleryPiece() ) {
	    		VenueClientWrapper.getInstance().sendStartNow(ChapterMediaStore.getInstance().getPlaylist(vamName));
    		} else {
				Logger.log("logOnPlaylistsExit()", 50);
    		
	    		// An unfinished play-all sends a bounded event with -1 as the playlist position;
	    		// other pieces send their duration scaled to nanoseconds.
	    		if( isVamPlayAllName(vamName) && !wasCompleted ) {
	    			VenueClientWrapper.getInstance().sendBounded(playlist, -1, progress, mediaTimeMs, false);
	    		} else {
	    			long playlistDuration = getPlaylistDurationNs(playlist);
		    		VenueClientWrapper.getInstance().sendWithFlag(playlist, progress, mediaTimeMs, playlistDuration, false, wasCompleted);
	    		}
    		}
    	} else if( "FORCED_TRAILER".equals( stateLabel ) ) {
    		ForcedTrailer trailer = (ForcedTrailer) DiscManager2.getInstance().getCurrentState();
    		VenueClientWrapper.getInstance().sendWithFlag(trailer.getCurrentPlaylist(), progress, mediaTimeMs, DiscManager2.getInstance().getCurrentState().getLength(), true, wasCompleted);
    	} else if( "MENU_TRAILER".equals( stateLabel ) ) {
    		MenuTrailer trailer = (MenuTrailer) DiscManager2.getInstance().getCurrentState();
    		VenueClientWrapper.getInstance().sendWithFlag(trailer.getCurrentPlaylist(), progress, mediaTimeMs, DiscManager2.getInstance().getCurrentState().getLength(), false, wasCompleted);
    	} else if( "VAM_PLAY_ALL".equals( stateLabel ) ) {
    		VamPlayAll trailer = (VamPlayAll) DiscManager2.getInstance().getCurrentState();
    		VenueClientWrapper.getInstance().sendWithFlag(trailer.getCurrentPlaylist(), progress, mediaTimeMs, DiscManager2.getInstance().getCurrentState().getLength(), false, wasCompleted);
    	} else if( "GALLERY".equals( stateLabel ) ) {
    		Gallery gallery = (Gallery) DiscManager2.getInstance().getCurrentState();
    		VenueClientWrapper.getInstance().sendStartNow(gallery.getCurrentPlaylist()); 
    	}
    }

	
	//====
	
	public static boolean isVamGalleryPiece()
	{
		final PlaybackState state = DiscManager2.getInstance().getCurrentState();
		String streamName = state.getStateName();
		int playlistType = state.getType();
		
		// True only in VAM for an "SF_" piece whose name contains "_gallery" in any case, and
		// whose state type is 2 or 3 or whose name ends in "_Gallery_DV" or contains "jukebox".
		if ("VAM".equals(streamName) )
		{
			Object obj = DiscManager2.getInstance().getValue( "vamPieceName" );			
			
			if (obj != null && obj instanceof String)
			{
				String currentStreamName = (String) obj;
				
				if (currentStreamName.startsWith("SF_") && 
					(playlistType == 2 ||
						playlistType == 3 ||
						currentStreamName.endsWith("_Gallery_DV") ||
						currentStreamName.toLowerCase().indexOf("jukebox") >= 0
					) 
					&& 
					currentStreamName.toLowerCase().indexOf("_Gallery".toLowerCase()) != -1) {
						
					return true;
				}
			}
		}
		
		return false;
	}

	public static boolean isGalleryPlaylist(String streamName)
	{
		Playlist thisPlaylist = ChapterMediaStore.getInstance().getPlaylist(streamName);

		// Same name test as isVamGalleryPiece, but the type comes from the first play item's
		// primary video stream, so it works without playing the piece; missing playlists give
		// false.
		if (thisPlaylist != null && thisPlaylist.getPlaylistReference() != null 
				&& thisPlaylist.getPlaylistReference().PlayItem[0] != null 
				&& thisPlaylist.getPlaylistReference().PlayItem[0].Angle[0] != null 
				&& thisPlaylist.getPlaylistReference().PlayItem[0].Angle[0].PrimaryVideoStream != null) {

			byte playlistType = thisPlaylist.getPlaylistReference().PlayItem[0].Angle[0].
				PrimaryVideoStream.application_type;
	
			if (streamName != null && streamName instanceof String) {
				String currentStreamName = (String) streamName;
				if (currentStreamName.startsWith("SF_") && 
						(playlistType == 2 ||
						playlistType == 3 ||
						currentStreamName.endsWith("_Gallery_DV") ||
						currentStreamName.toLowerCase().indexOf("jukebox") >= 0
					) 
					&& 
					currentStreamName.toLowerCase().indexOf("_Gallery".toLowerCase()) != -1) {
	
					return true;
				}
			}
		}
		return false;
	}	
	
	public static boolean isGalleryPrefixed(String streamName) {
		
		// Looser than isGalleryPlaylist: any "SF_" name containing "jukebox" or "_gallery" counts,
		// without looking at the playlist.
		if (streamName.startsWith("SF_") && 
				(streamName.toLowerCase().indexOf("jukebox") >= 0 || 
				streamName.toLowerCase().indexOf("_Gallery".toLowerCase()) != -1)) {
			
			return true;
		}	
		return false;
	}
	
	//=========================
	
	/**
	 * @return the playlist duration scaled by 1E9
	 */
	private static long getPlaylistDurationNs(Playlist playlist) {
		if(playlist != null) { 
			return (long) (playlist.getDuration() * 1E09F);
		}
		return 0L;
	}	
	
	//=========================
	
	public static void saveAudioSubsState() {
		// Snapshot of the player's current audio, subtitle and subtitle flag, restored by
		// restoreAudioSubsState.
		savedAudio			= MediaClock.getInstance().getAudio();
		savedSubtitle		= MediaClock.getInstance().getSubtitle();
		savedSubtitleFlag	= MediaClock.getInstance().getSubtitleFlag();	
	}

	public static void restoreAudioSubsState() {
		if( savedAudio != -1) {
			MediaClock.getInstance().setAudio(		savedAudio );
			MediaClock.getInstance().setSubtitle(	savedSubtitle );
			MediaClock.getInstance().setSubtitleFlag(	savedSubtitleFlag );
		}
		clearSavedAudioSubs();
	}	
	
	public static void clearSavedAudioSubs() {
		savedAudio			= -1;
		savedSubtitle		= -1;
		savedSubtitleFlag 	= false;
	}	
	
	
	//=========================


	/**
	 * Activate the button, then open the GALLERY title
	 * @param eo
	 * @param co
	 * @param buttonIndex
	 */
	public static void openGalleryMenu(Object eo, Object co, int buttonIndex){
		// The choice is remembered and all screens except the playback menu hidden before the
		// gallery title starts; the button index and tracking sequence are stored so the return
		// path can find the right button.
		MenuUtility.activateHighlight((Control) eo, co, false);
		MenuUtility.selectMenuItem((Control) eo);
		MenuUtility.hideAllPresentations();
		AnalyticsReporter.setReturning(true);
		AnalyticsReporter.setTrackingState(VenueClientWrapper.getInstance().getSequence());
		AnalyticsReporter.setGalleryIndex(buttonIndex);
		
		SessionManager.getInstance().launchTitle(MenuUtility2.GALLERY_BDJO_TITLE, true);
	}	
	
	public static void returnFromGallery2(String button) {
		
    	// Any saved audio and subtitle snapshot is dropped before the menu is rebuilt.
    	MenuUtility.clearSavedAudioSubs();
		
		int att = AnalyticsReporter.getGalleryIndex();
		
		MenuUtility.setLastButtonId( button );

		String currentId = MenuUtility.getCurrentMenuId();
		
		Screen scene = ScreenManager.getInstance().getScreen(currentId);

		if ( scene == null ) {				
			return;
		}
		
		// The remembered screen is initialised again; if that fails, the method returns with only
		// lastButtonId updated.
		try {
			scene.init();
		}
		catch (Exception ex) {
			Logger.log("Error in returnFromGallery(): "+ ex.getMessage(), 100);
			return;
		}
		
		ArrayList buttonsArray = new ArrayList();
		Control menuB = scene.getControl("sflist");  

		if (menuB != null && menuB instanceof ControlContainer) {
			for (Object obj : ((ControlContainer) menuB).getChildren())
			{
				if (obj instanceof SkinnedWidget)
				{	
					String p = ((SkinnedWidget) obj).getId();

					if( p.startsWith( GALLERY_BUTTON_PREFIX ) ) {
						buttonsArray.add(p);
					}
				}
			}
		}				
		
		// With a single gallery button the given id is kept and savedMenus is left as it is.
		if (buttonsArray.size() == 1) {
			return;
		}
			
		// The stored index picks the button: index 1 gives "Gallery_2", and index 0 falls back to
		// a plain "Gallery" button when "Gallery_1" is missing; otherwise the passed id stays.
		String suffix = "_"+ String.valueOf(att+1);
		if (buttonsArray.contains( GALLERY_BUTTON_PREFIX + suffix)) {
			button = GALLERY_BUTTON_PREFIX + suffix;
		} else if (att == 0 && buttonsArray.contains( GALLERY_BUTTON_PREFIX ) ) {
			button = GALLERY_BUTTON_PREFIX;
		}
		
		Logger.info( "returnFromGallery(): lastVAMButtonID: "+ button );

		MenuUtility.setLastButtonId(button);
		MenuUtility.savedMenus.put( currentId, button );
	}
	
	//====
	
	/**
	 * Activate the button, then open the TRIVIA title
	 */
	public static void openTriviaMenu(Object eo, Object co, int buttonIndex){
		MenuUtility.activateHighlight((Control) eo, co, false);
		MenuUtility.selectMenuItem((Control) eo);
		MenuUtility.hideAllPresentations();
		AnalyticsReporter.setReturning(true);
		AnalyticsReporter.setTrackingState(VenueClientWrapper.getInstance().getSequence());
		AnalyticsReporter.setTriviaIndex(buttonIndex);
		AnalyticsReporter.setMenuLanguage(MenuUtility2.CURRENT_MENU_LANGUAGE);
		
		// Unlike the gallery path, the menu language and the menu and stream state are saved
		// before the trivia title starts.
		SaveResumeManager.saveMenuState();
		SaveResumeManager.saveStreamState();
		
		SessionManager.getInstance().launchTitle(MenuUtility2.TRIVIA_BDJO_TITLE, true);
	}
	
	
	public static void closeFeatureMenu(Screen screen, long featureIndex) {
		// The screen is hidden and input blocked before title 0 is launched with the chosen
		// feature index stored for the next title.
		screen.setVisible( false );
		Renderer.getInstance().refresh();
		
		AnalyticsReporter.setTrackingState(VenueClientWrapper.getInstance().getSequence());
		AnalyticsReporter.setFeatureIndex(featureIndex);
		
		MenuUtility.setAllowInput(false);
		
		SessionManager.getInstance().launchTitle(0, true);
	}		
	
	public static void returnFromTrivia2(String button) {
		
    	MenuUtility.clearSavedAudioSubs();

		int att = AnalyticsReporter.getTriviaIndex();

		MenuUtility.setLastButtonId(button);
		
		String currentId = MenuUtility.getCurrentMenuId();
		
		Screen scene = ScreenManager.getInstance().getScreen(currentId);

		if ( scene == null ) {				
			return;
		}
		
		try {
			scene.init();
		}
		catch (Exception ex) {
			Logger.log("Error in returnFromTrivia(): "+ ex.getMessage(), 100);
			return;
		}	

		ArrayList buttonsArray = new ArrayList();
		Control menuB = scene.getControl("sflist");  

		if (menuB != null && menuB instanceof ControlContainer) {
			for (Object obj : ((ControlContainer) menuB).getChildren())
			{
				if (obj instanceof SkinnedWidget)
				{	
					String p = ((SkinnedWidget) obj).getId();

					if (p.startsWith(TRIVIA_BUTTON_PREFIX)) 
					{
						buttonsArray.add(p);
					}
				}
			}
		}				
		
		if (buttonsArray.size() == 1) {
			return;
		}
			
		// Same selection as returnFromGallery2 with "Trivia" buttons: index 2 gives "Trivia_3".
		String suffix = "_"+ String.valueOf(att+1);
		if (buttonsArray.contains( TRIVIA_BUTTON_PREFIX + suffix)) {
			button = TRIVIA_BUTTON_PREFIX + suffix;
		} else if (att == 0 && buttonsArray.contains( TRIVIA_BUTTON_PREFIX ) ) {
			button = TRIVIA_BUTTON_PREFIX;
		}
		
		Logger.info( "returnFromTrivia(): lastVAMButtonID: "+ button );

		MenuUtility.setLastButtonId(button);
		MenuUtility.savedMenus.put( currentId, button );
	}	
	
	
	public static void hideAllPresentations() {
		
	   	// Every stacked screen and the current screen are hidden except the playback menu, which
	   	// stays visible.
	   	for (Object oS : ScreenManager.getInstance().getScreenStack() ) {
	   		
	   		if (oS != null && oS instanceof Screen && 
	   			   !((Screen) oS).getId().equals( MenuNames.PLAYBACK_MENU )) {
	   			
	   			Logger.info( "hideAllOpenPresentations() - Hiding: "+ ((Screen) oS).getId() );
	   			((Screen) oS).setVisible( false );
	   		}
	   	}
	   	
		Screen curScreen = ScreenManager.getInstance().getCurrentScreen();
   		if (curScreen != null && !curScreen.getId().equals(MenuNames.PLAYBACK_MENU)) {
   			Logger.info( "hideAllOpenPresentations() - Hiding: "+ curScreen.getId() );
   			curScreen.setVisible( false );
   		}
		Renderer.getInstance().refresh();	
	}	
	
	public static void hideMenuItem( Screen screen, String itemName ){ 
		
		// Items are hidden only in MAIN_MENU; in other states the call does nothing.
		if( "MAIN_MENU".equals( DiscManager2.getInstance().getCurrentState().getStateName() ) ) {
			
			Drawable ctrl = screen.getControl(itemName);
	
			if (ctrl != null) {
				ctrl.setVisible(false);
			}
		}
	}
	
	//====
	
	public static int getChapterIndex(long chapterOffset) {
		for(int i=MenuUtility2.chaptersMediaTime.length;i>1; --i) {
			long offset = chapterOffset - MenuUtility2.chaptersMediaTime[i-1];
			if( offset >= 1001000064L || offset >= -1001000064L ) {
				return i-1;
			}
		}
 		return 0;
	}
	
	/**
	 * Format the current timecode within the parent Control; handle prefix and positioning
	 * 
	 * @param timecode			- Control
	 */
	public static void refreshTimecodeText(Control timecode) {
		if( timecode != null && timecode instanceof SkinnedWidget ) {  
			SkinnedWidget item = (SkinnedWidget) timecode;

			String defaultVal = "(00:00:00)";
			String original   = item.getText();
			
			// Only texts ending in the "(00:00:00)" placeholder are updated, keeping the text
			// before it: "Runtime (00:00:00)" becomes "Runtime (" + time + ")". The duration comes
			// from the widget's own id.
			if( item.getText().endsWith( defaultVal ) ) {
				String prefix = original.substring( 0, original.length() - defaultVal.length() );
				
				MenuUtility.setTimecodeText( item, getTimecodeMs(timecode), prefix, false );
			}
		}	
	}
	
	public static void updateTimecode(Control timecode, Control owner, boolean forceUpdate) {
		if (timecode != null && timecode instanceof SkinnedWidget){
			long duration = getTimecodeMs(owner);
			MenuUtility.setTimecodeText( (SkinnedWidget) timecode, duration, null, forceUpdate);
		}		
	}
	
	
	public static void setTimecodeText(SkinnedWidget item, long ms, String parsedPrefix, boolean doRefresh) {
		String display = "";
		// A negative duration (unknown or gallery) shows an empty time; otherwise milliseconds are
		// scaled by 1,000,000 for DebugStats.formatTime and then shortened by formatTimecode.
		if (ms > -1L) {
			display = DebugStats.formatTime( new Long(ms * 1000000L), false );
		}			
		display = formatTimecode( display );

		if (parsedPrefix == null) {

			// Without a parsed prefix: an 8-character text is replaced by the plain time, an empty
			// time clears the text, and otherwise the captured timecodePrefix and a space go
			// before the time.
			if (item.getText().length() == 8) {
				item.setText(display);
			} else if (display.equals("")){
				item.setText(display);
			} else if (!timecodePrefix.equals("")) {
				item.setText(timecodePrefix + " " + display );
			} else {
				item.setText(display);
			}
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(parsedPrefix).append("(").append(display).append(")");
			item.setText(sb.toString() );
		}
		if (doRefresh) {
			Renderer.getInstance().refresh();
		}
	}	

	//====	
	
	public static void captureTimecodePrefix(SkinnedWidget item) {

		String prefix = "";
		String text = item.getText();

		// An 8-character text is taken to be a bare time and gets no prefix; otherwise everything
		// up to and including the first ':' is kept, so "Time: 1:23" gives "Time:".
		if( text.length() == 8 ) {	
			prefix = "";
		} else {
			int index = text.indexOf(':');
			if ( index != -1) {
				prefix = text.substring(0, index+1);
			}
		}

		timecodePrefix = prefix;
	}
	
	public static String formatTimecode(String text) {

		if( text != null && !text.equals("") ) {
			String newTime = "";
			char[] chars   = text.toCharArray();
			boolean append = false;

			// drop leading zeros and separators, keeping at least the last four characters
			for(int i = 0; i < chars.length; ++i) {
				char myChar = chars[i];
				if( myChar != '0' && myChar != ':' ) {
					append = true;
				} else if( i == chars.length - 4 ) {
					append = true;
				}
				if( append ) {
					newTime += myChar;
				}
			}
			return newTime;
		}
		return text;
	}
	
	
	private static long getTimecodeMs(Control owner) {

		long duration=-1L; 

		// Gallery ids give -1, preview ids the sum of their trailers, and other ids the duration
		// of their playlist; ids without a playlist give -1.
		if( owner != null && isGalleryPlaylist(owner.getId()) ) {
			return duration;
		} 
		
		if( owner != null && owner instanceof SkinnedWidget ) {

			String context      = owner.getId()   ;
			
			if (isPreviewPlaylist(context))
			{
				duration = sumPreviewDurations(context);
			} 
			else 
			{
				Playlist playlist = findPlaylist(context);

				if( playlist != null ) {
					duration = DebugStats.toMillis( playlist.getDuration() );
				}
			}
		}
		
		return duration; 
	}	
	
	private static long sumPreviewDurations(final String idName)
	{
		 long cumulativeTime=0;
		 int  i=0;
		 boolean hasNext = false;
		 Playlist p=null;
		 
		 String name = idName;
		 
		 // "Previews_A" is read as "SF_MenuTrailers_A", and "_0", "_1" and so on are added up
		 // until the first missing number, so a gap ends the sum; -1 when even "_0" is missing.
		 if (name.toLowerCase().startsWith("previews"))
		 {
			 name = "SF_MenuTrailers" + name.substring("previews".length());
		 } 
		 
		 do 
		 {
			p = MenuUtility.findPlaylist(  (name + "_"+ i)  );
			
			if (p != null)
			{
				hasNext = true;
				cumulativeTime += DebugStats.toMillis(p.getDuration());
			}
			
			i++;			
		 } 
		 while (p != null);
		 
		 if (hasNext)
		 {
		 	return cumulativeTime;
		 } 
		 else
		 {
			 return -1;
		 }
	}
	
	
	/**
	 * @return whether the subtitle menu screen exists
	 * */
	public static boolean isMenuOpen(){
		// Only checks that the subtitle menu screen is registered with ScreenManager, not that it
		// is shown.
		if (ScreenManager.getInstance().getScreen(MenuNames.SUBTITLE_MENU) == null){
			return false;
		} else {
			return true;
		}
	}

	//=========================
	// Menu state flags
	//=========================

	/** Set when a trailer is started from the menu; PlaybackMenuControllerBase clears it when it ends. */
	public static boolean trailerMode = false;
	/** Resume the feature without asking (saved as "firstTimeResumeBetweenFeature"). */
	public static boolean autoResume = false;
	/** A commentary play-all of the special features is running. */
	public static boolean commentaryPlayAllActive = false;
	/** The main menu title was shown once (its intro animation runs on the first show only). */
	public static boolean mainMenuShown = false;
	/** The VAM version of the feature was chosen. */
	private static boolean vamSelected = false;
	/** A child menu handed focus back to its parent with the down key (one-shot flag). */
	private static boolean closedByDownKey = false;

	public static boolean isVamEnabled() {
		return vamSelected;
	}

	public static void setVamSelected(boolean selected) {
		vamSelected = selected;
	}

	/**
	 * @return the id of the play button to preselect: the VAM one when VAM was chosen
	 */
	public static String getPlayButtonId(boolean preselect) {
		// For example getPlayButtonId(true) gives "play_Movie_VAM" after setVamSelected(true), and
		// "play_Movie" in all other cases.
		return (preselect && isVamEnabled()) ? "play_Movie_VAM" : "play_Movie";
	}

	/**
	 * @return the cut type key (standard or unrated) of a feature id, for analytics
	 */
	public static String getFeatureRegionKey(String featureId) {
		// "FPL_MainFeature_UR" gives "1" and any id not ending in "_UR" gives "0".
		return String.valueOf(getSuffixType(featureId));
	}

	public static String getTopPresentationId() {
		Screen top = ScreenManager.getInstance().getCurrentScreen();
		return top == null ? "" : top.getId();
	}

	public static boolean isClosedByDownKey() {
		return closedByDownKey;
	}

	public static void setClosedByDownKey(boolean closed) {
		closedByDownKey = closed;
	}

	public static void setHighlighted(Control c, boolean highlighted) {
		c.setHighlighted(highlighted);
		Renderer.getInstance().refresh();
	}

	/**
	 * Selects the first commentary container (three children: label, on, off) of the container and
	 * remembers it as the button of the menu last in the history.
	 */
	public static void focusFirstCommentary(ControlContainer container) {
		// The first child container with at least three controls becomes selected; nothing changes
		// when there is none, and savedMenus is only updated when some screen has been recorded.
		for (int i = 0; i < container.getControls().size(); i++) {
			Control c = container.getControlAt(i);
			if (c instanceof ControlContainer && ((ControlContainer) c).getControls().size() >= 3) {
				container.setSelectedControl(c);
				if (!savedMenuOrder.isEmpty()) {
					savedMenus.put(savedMenuOrder.getLast(), c.getId());
				}
				return;
			}
		}
	}

	/** Applies the trivia subtitle overrides to the main feature state. */
	public static void prepareTriviaFeature() {
		// The MAIN_FEATURE state must be a FeatureMedia, because it is cast before the overrides
		// are added.
		setFeatureTriviaSubs((FeatureMedia) DiscManager2.getInstance().getState("MAIN_FEATURE"));
	}

	/** Play items of moments / musical selection playlists carry their own tracking tags. */
	public static boolean isPlayItemTaggedPlaylist(String playListName) {
		return playListName.startsWith("SF_MomentPL_") || playListName.startsWith("SF_MusicalSelectionPL_");
	}

	/** Unloads the menu, trivia and cast resources. */
	public static void releaseResources() {
		// Each group is unloaded only when loaded and then set to null, so calling this twice is
		// harmless.
		releaseCastResources();
		if (menuResources != null) {
			AppConfig.resourceRepo.unload(menuResources);
			menuResources = null;
		}
		if (triviaResources != null) {
			AppConfig.resourceRepo.unload(triviaResources);
			triviaResources = null;
		}
	}

	/** Resets the menu state for a new start of the application. */
	public static void initialize() {
		// Clears the remembered menus and the one-shot menu flags before marking the utility
		// initialised.
		resetSavedMenus();
		trailerMode = false;
		commentaryPlayAllActive = false;
		mainMenuShown = false;
		vamSelected = false;
		closedByDownKey = false;
		markInitialized(true);
	}
}
