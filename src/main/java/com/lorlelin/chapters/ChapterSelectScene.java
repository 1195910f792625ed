/*
 * Runs a chapter-selection screen with three rows: a horizontal list of chapter thumbnails, a row
 * of bookmark markers placed along a progress bar, and an optional pair of feature-version
 * buttons. Key and selection handlers move focus between the rows and pass the chosen chapter
 * start or bookmark time to updateUI, which sets the bar, the marker and the time label as a
 * fraction of MenuUtility2.TOTAL_PROGRESS. The handlers share currentChapter, versionID,
 * lastFeature and bookmarksList, which is loaded from BookmarkStore for the current version id. OK
 * handlers seek in place during the main feature, or record a start mark or resume time and change
 * the disc state to MAIN_FEATURE. The handlers use controls that initControls looks up, so
 * scenesTimeline_onLoad is expected to run before them.
 */
package com.lorlelin.chapters;

import app.core.AppConfig;
import app.core.DebugStats;
import app.input.KeyCodes;
import app.playback.ChapterProvider;
import app.playback.PlaybackListener2;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.ui.Screen;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.animation.Animation;
import app.ui.tracking.ResourceLoader;
import app.ui.tracking.Tracker;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.GlyphImage;
import app.ui.widget.ProgressBar;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.TextHolder;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.bookmarks.BookmarkStore;
import com.lorlelin.value.LongValueCopyHolder;
import com.lorlelin.value.SeekMarker;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.gallery.SelectorMenu;
import com.lorlelin.menu.FeatureKeys;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.Setting;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.layout.TransitionHandler;
import com.lorlelin.transition.Transitions;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Selector menu whose handlers are bound by name to the scenesTimeline, scene_thumbnail,
 * bookmark_queue and moviesContainer controls.
 */
public class ChapterSelectScene extends SelectorMenu{
	private Control progressMark;
	private Drawable currentTimeText;
	private TextHolder currentTimeControl;
	private ProgressBar bar;
	/**
	 * Index into both thumbList's children and MenuUtility2.chaptersMediaTime, so it must stay
	 * within the chapter count.
	 */
	protected int currentChapter = 0;
	/**
	 * Updated only on single-step thumbnail moves and on returning from the bookmark row; a
	 * version toggle restores currentChapter from it when the previous version had bookmarks.
	 */
	private int currentChapterTemp=0;
	protected static final long MEDIA_SECOND = 1000000000L;
	protected PlaybackListener2 listener;
	protected TransitionContainer thumbList;
	private ControlContainer bookmarks_queue;
	/**
	 * The value -1 means no template bookmark icon was found, so addBk centres each marker on its
	 * bar position instead.
	 */
	private int bookmarkIconInitialX = -1;
	private int progressMarkInitialRelativeX = 0;
	private int mSelectorStart = 142;  // initial selector's x location
	private int mSelectorStep = 102;  // selector's movement pitch
	/**
	 * Holds 0 or 1; it picks which bookmark list BookmarkStore returns and which version button
	 * shows its indicator.
	 */
	protected byte versionID = AnalyticsReporter.getVersionId();
	protected byte version_UR = 1;
	/**
	 * Long media times whose indices match the children of bookmarks_queue, so one selected index
	 * reads both.
	 */
	private ArrayList bookmarksList;
	protected Control TheatricalButton;
	protected Control ExtendedButton;
	protected String TheatricalButtonID = "FPL_MainFeature_R";
	protected String ExtendedButtonID = "FPL_MainFeature_UR";
	protected boolean hasVersions = false;
	protected ControlContainer moviesContainer;
	protected String moviesContainerID = "moviesContainer";
	/**
	 * Feature chosen on this screen but not yet played; the OK handlers compare it with
	 * FeatureKeys.currentFeature to decide whether to switch features.
	 */
	protected String lastFeature = null;
	protected boolean hideFeatureVersionButtons = false;

	private Animation hControlAnimation;
	
	public void scenesTimeline_onInit(Object source, Object arg) {
		versionID = AnalyticsReporter.getVersionId();
		MenuUtility.autoResume = false;
		bdTrackName = "chapters";
		super.onInit(source,arg); 
		Transitions.prepare(presentation.controls);
		initSelectorLocation(0);
		
		// A hidden version row is dropped by nulling the reference, so hasVersions stays false and
		// the rest of the screen acts as single-version.
		moviesContainer = (ControlContainer)presentation.getControl(moviesContainerID);
		if(hideFeatureVersionButtons && moviesContainer !=null){
			moviesContainer.setVisible(false); 
			moviesContainer = null;
		}
		if(moviesContainer!=null){
			initializeVersionsButtons();
			// Loads the chapter set that matches the stored version; any id other than 0 or 1
			// leaves the current set in place.
			switch(versionID){
				case 0: MenuUtility2.switchToRated(); break;
				case 1: MenuUtility2.switchToUnrated(); break;
			}
		}

		if(MenuUtility.isVamFeature()){
			MenuUtility2.TOTAL_PROGRESS = MenuUtility2.TOTAL_PROGRESS_MAIN;
		}
		
	}
	
	
	/**
	 * Reads the version from MenuUtility.isUnratedFeature, so call it only after
	 * FeatureKeys.currentFeature has been updated.
	 */
	private void setFeatureID(){
		if(MenuUtility.isUnratedFeature())
			versionID = 1;
		else
			versionID = 0;
	}
	
	/**
	 * Maps 0 to 1 and any other value to 0.
	 */
	private byte getOtherVersionID(){
		return versionID == 0 ? (byte)1 : 0;
	}
	
	/**
	 * Looks the buttons up by configured id first. If that fails, it takes the first child of
	 * moviesContainer whose id ends with the suffix. An id such as "FPL_MainFeature_UR" does not
	 * end with "_R", so the two searches cannot pick the same button.
	 */
	private void initializeVersionsButtons(){
		TheatricalButton = presentation.getControl(TheatricalButtonID);
		if(TheatricalButton==null){
			Iterator it = moviesContainer.getChildren().iterator();
			while(it.hasNext()){
				Control c = (Control)it.next();
				if(c.getId().endsWith("_R")){
					TheatricalButton = c;
					break;
				}
			}
		}
		ExtendedButton = presentation.getControl(ExtendedButtonID);
		if(ExtendedButton==null){
			Iterator it = moviesContainer.getChildren().iterator();
			while(it.hasNext()){
				Control c = (Control)it.next();
				if(c.getId().endsWith("_UR")){
					ExtendedButton = c;
					break;
				}
			}
		}
		
		// If either button is missing, hasVersions stays false and every version path in the
		// handlers stays inactive.
		if(TheatricalButton==null || ExtendedButton==null){
			return;
		}

		hasVersions = true;
		lastFeature = FeatureKeys.currentFeature;
		
		switch(versionID){
			case 0: 
				setIndicator((SkinnedWidget)TheatricalButton, true);
				setIndicator((SkinnedWidget)ExtendedButton, false);
				break;
			case 1: 
				setIndicator((SkinnedWidget)TheatricalButton, false);
				setIndicator((SkinnedWidget)ExtendedButton, true);
				break; 
		}
		
	}
	

	private void initSelectorLocation(int targetIndex) {
		if ( selector != null ) {
			int x = getSelectorLocationForTargetControl( targetIndex );
			selector.setX( x );
		}
	}

	/**
	 * Left and right start the inherited hold timer. Up and down toggle the selector only when
	 * there are no version buttons. The toggle key switches to the version not named in
	 * lastFeature and then moves focus to the nearest bookmark, or back to the thumbnails if the
	 * new version has none.
	 */
	public void scenesTimeline_onKeyPressed( Object source, Object arg ) {
		switch(((KeyEvent)arg).getKeyCode()) {
		case KeyEvent.VK_RIGHT : 
		case KeyEvent.VK_LEFT: 
			startHoldTimer(source, arg);
			break;
		case KeyEvent.VK_UP:
			if(!hasVersions){
				showSelector();
				Renderer.getInstance().refresh();
			}
			break;
		case KeyEvent.VK_DOWN: 
			if(!hasVersions){
				hideSelector();
				Renderer.getInstance().refresh();
			}
			break; 
		}
		
		if(hasVersions && ((KeyEvent)arg).getKeyCode()==KeyCodes.TOGGLE_KEY ){
			String featureID;
			// Any lastFeature containing "_UR" counts as the extended version, so the toggle goes
			// to the theatrical id; anything else goes to the extended id.
			if(lastFeature.indexOf("_UR")>=0)
				featureID = TheatricalButtonID;
			else
				featureID = ExtendedButtonID;
			// Given the playlist suffix so that it has the same form as FeatureKeys.currentFeature
			// when the OK handlers compare the two.
			lastFeature = featureID + MenuUtility.playlistSuffix;
			switchToFeature(featureID);
			if(hasBookmarks(versionID)){
				selectNearestBK(currentChapter);
				reloadScenes();
				reselectBkmk();
			}
			else{
				// When the version being left had bookmarks, focus was on that row, so the chapter
				// from the last thumbnail move is restored.
				if(hasBookmarks(getOtherVersionID()))
					currentChapter = currentChapterTemp;
				selectThumbs();
				updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
				Renderer.getInstance().refresh();
			}	
		}
	} 

	protected void onPressDown() {
		// does nothing by default
	}
	Screen mTopMenuPresentation;
	
	public void scenesTimeline_onKeyReleased( Object source, Object arg ) {
		super.onKeyReleased(source, arg);
	}

	/**
	 * Moves the selector only while it is visible and the focused control is the thumbnail list.
	 * The target x and animation flags are passed to the list's TransitionHandler, which does the
	 * actual movement.
	 */
	private void updateSelectorLocation() {
		if ( selector == null ) return;
		if ( selector.isVisible() ) {
			Control selectedControl = getSelectorTarget();
			if ( !(selectedControl instanceof TransitionContainer) ) return;
			boolean skipAnimation = false;
			int newChapter = ((TransitionContainer)selectedControl).getSelectedIndex();
			// A move of exactly one step, such as 3 to 4, animates and is recorded in
			// currentChapterTemp; a jump such as 3 to 7 skips the animation.
			if ( Math.abs( newChapter - currentChapter ) != 1 ) { // moved while hold right/left key down
				skipAnimation = true;
			}else{
				currentChapterTemp = newChapter;
			}

			currentChapter = newChapter;
			int x = getSelectorLocationForTargetControl( currentChapter );
			((TransitionHandler)thumbList.getTransition()).setTargetX(x);
			((TransitionHandler)thumbList.getTransition()).setReverse(enableHoldAnimation);
			((TransitionHandler)thumbList.getTransition()).setSkipAnimation( skipAnimation );
		}
	}

	/**
	 * With step 102 and start 142, index 2 and a selector 80 wide give 142 + 204 + (102 - 80) / 2
	 * = 357.
	 */
	private int getSelectorLocationForTargetControl( int targetIndex ) {
		int xRes = mSelectorStart + ( targetIndex * mSelectorStep ) + getSelectorShift();
		return xRes;
	}

	private Control getSelectorTarget() {
		Control controlResult = presentation.getFocusedControl();
		return controlResult;
	}

	/**
	 * Computed on first use and cached; -5000 marks it as not yet computed. It centres the
	 * selector within one step width and requires selector to be non-null.
	 */
	private int getSelectorShift() {
		if ( selectorShift == -5000 ) {
			selectorShift = ( mSelectorStep - selector.getWidth() ) / 2;
		}
		return selectorShift;
	}
	
	/**
	 * The selector is hidden first when visible, so showSelector always starts from a hidden
	 * state.
	 */
	protected void selectThumbs(){
		initSelectorLocation(currentChapter);
		presentation.focusControl(thumbList);
		thumbList.setFocused(true);
		thumbList.selectItem(thumbList.getChildAt(currentChapter));
		thumbList.getChildAt(currentChapter).setFocused(true);
		if(selector.isVisible())
			hideSelector();
		showSelector();
		updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
	}
	
	/**
	 * Clears every marker, then rebuilds the row from BookmarkStore for the current versionID.
	 */
	protected void reloadScenes(){
		unregisterBks();
		addAllSavedMarks();
	}
	/**
	 * initControls must run before progressMark is read. The listener is created only when absent,
	 * because onClose nulls it.
	 */
	public void scenesTimeline_onLoad(Object source, Object arg) {
		initialize();
		initControls();
		progressMarkInitialRelativeX = progressMark.getRelativeX();
		if(listener == null){
			listener = new PlaybackListener2("playbackListener");
		}
		listener.attach(presentation);
		addAllSavedMarks();
		currentChapter = getCurrentChapter(arg);
		boolean transition = true;
		boolean selectorTransition = true;
		initSelectorLocation(currentChapter);
		presentation.focusControl(thumbList);
		thumbList.setFocused(true);
		thumbList.selectItem(thumbList.getChildAt(currentChapter));
		thumbList.getChildAt(currentChapter).setFocused(true);
		updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);

		hideSelector();

		// A "Yellow" Setting with saved bookmarks opens on the first bookmark instead of a chapter
		// and turns off both slide transitions.
		if ( arg instanceof Setting ) {
			Setting s = (Setting) arg;
			if ( s.data instanceof String ) {
				String color = (String)s.data;
				if ( color.equalsIgnoreCase("Yellow") ) {
					if(bookmarksList!=null && bookmarksList.size()>0){
						transition = false;
						selectorTransition = false;
						presentation.focusControl(bookmarks_queue);
						bookmarks_queue.setFocused(true);
						int i = 0;
						bookmarks_queue.selectItem(bookmarks_queue.getChildAt(i));
						bookmarks_queue.getChildAt(i).setFocused(true);
						currentChapter =  getChapterFromBookmark( (Long)(bookmarksList.get(i)) );
						thumbList.selectItem(thumbList.getChildAt(currentChapter));
						updateUI( (Long)(bookmarksList.get(i)) );
					}
				}
			}
		}

		animateIntro( transition, selectorTransition );
	}

	/**
	 * Caches the parent screen on first use; it stays null when there is no parent, and the
	 * animations then skip the menu part.
	 */
	private Screen getTopMenuPresentation() {
		if ( mTopMenuPresentation == null ) {
			mTopMenuPresentation = presentation.getParentScreen();
		}
		return mTopMenuPresentation;
	}
	
	/**
	 * The parent menu's main controls slide out normally, or fade out when the screen opens on a
	 * bookmark; this screen's intro plays in either case.
	 */
	private void animateIntro( boolean transition, boolean selectorTransition ) {
		Screen mainPresentation = getTopMenuPresentation();
		if ( mainPresentation != null ) {
			BaseMenuController ctrl = (BaseMenuController)mainPresentation.getController();
			LinkedList ll = new LinkedList( ctrl.getMainContainerControls() );
			if ( mainPresentation != null ) {
				if ( transition ) {
					Transitions.slideOut( ll, 300 );
				} else {
					Transitions.fadeOut( ll, 300 );
				}
			}
		}
		Transitions.playIntro( presentation.controls, true, selectorTransition, selector );
	}
	
	/**
	 * A null list and an empty list both count as having no bookmarks.
	 */
	private boolean hasBookmarks(byte id){
		Byte ID = new Byte(id);
		if (BookmarkStore.getInstance().getBookmarks(ID) == null || BookmarkStore.getInstance().getBookmarks(ID).size() <= 0)
			return false;
		else 
			return true;
	}
	
	/**
	 * Adds at most 100 markers (indices 0 to 99), but bookmarksList keeps every entry. A null list
	 * leaves the row empty and skips the selector refresh.
	 */
	private void addAllSavedMarks(byte id){
		bookmarksList = BookmarkStore.getInstance().getBookmarks(new Byte(id));
		if (bookmarksList == null) {
			return;
		}
		for (int i = 0; i < bookmarksList.size(); i++) {
			if (i > 99)
				break;
			addBk((Long)bookmarksList.get(i));
		}
		if(LastSelected!=null){ 
			LastSelected.refreshState(5);// force selector to re-check
		}	
	}
	private void addAllSavedMarks(){
		addAllSavedMarks(versionID);
	}

	/**
	 * Resets both chapter indices and loads the bookmark list for the current version before any
	 * markers exist.
	 */
	protected void initialize() {
		currentChapter = 0;
		currentChapterTemp=0;
		bookmarksList = BookmarkStore.getInstance().getBookmarks(new Byte(versionID));
	}

	/**
	 * Detaches and nulls the listener so the next load attaches a new one. The hold timers are
	 * stopped under the object's lock, and lastKeyPressed is reset.
	 */
	private void onClose(Object source, Object arg) {
		// lets unregister this listener
		if (listener != null) {
			listener.detach();
			listener = null;
		}		

		synchronized ( this ) {
			holdTimerThread.stop();
			if ( startHoldTimer != null ) {
				startHoldTimer.stop();
				startHoldTimer = null;
			}
			lastKeyPressed = -1;
		}
	}

	/**
	 * Unload and deactivate both go through onClose.
	 */
	public void scenesTimeline_onUnload(Object source, Object arg) {
		onClose( source, arg );
	}

	public void scenesTimeline_onDeactivate(Object source, Object arg){
		onClose( source, arg );
	}

	/**
	 * Only a Setting whose data equals "yellow", ignoring case, starts at the current position;
	 * every other argument gives chapter 0. In MAIN_FEATURE the position comes from the media time
	 * on PC or from ChapterProvider otherwise; outside it comes from the resume time.
	 */
	protected int getCurrentChapter(Object arg){
		Setting setting = null;
		if ( arg instanceof Setting ) {
			setting = (Setting) arg;
		}
		String color = null; 
		if ( setting != null &&  setting.data instanceof String ) {
			color = (String) setting.data;
		} 

		if ( color != null && color.equalsIgnoreCase("yellow") ) {
			if ("MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName())){
				if(AppConfig.isOnPC)
					return MenuUtility.getChapterIndex(playbackController.getMediaTime());
				else
					return ChapterProvider.getInstance().getCurrentChapter(true);
			}else
				return MenuUtility.getChapterIndex(AnalyticsReporter.getResumeTime());
		} else {
			return 0;
		}
	}

	/**
	 * Looks up every control the handlers use. The "markTime" control is fetched twice, once as a
	 * Drawable for positioning and once as a TextHolder for its text.
	 */
	protected void initControls(){
		thumbList = (TransitionContainer) presentation.getControl("scene_thumbnail");
		bar = (ProgressBar)presentation.getControl("progressbar");

		SkinnedWidget bk = (SkinnedWidget)presentation.getControl("bookmark_icon_st");
		// Only the template icon's x is kept. The icon itself is unregistered and removed, so only
		// the markers that addBk creates remain.
		if(bk!=null){
			bookmarkIconInitialX = bk.getX();
			bk.unregister(Renderer.getInstance());
			Control sc = presentation.getControl("scenesContainer");
			if(sc!=null && sc instanceof ControlContainer)
				((ControlContainer)sc).removeChild(bk);
		}

		progressMark = presentation.getControl("scenes_marker");
		currentTimeText = presentation.getControl("markTime");

		bookmarks_queue = (ControlContainer) presentation.getControl("bookmark_queue");

		currentTimeControl = (TextHolder) presentation.getControl("markTime");
		currentTimeControl.setText(DebugStats.formatTime(new Long(0), false));

		// Looked up only if the superclass has not set it yet, and then handed to the thumbnail
		// transition so that list can move it.
		if ( selector == null ) {
			selector = presentation.getControl("selector");
		}
		((TransitionHandler)thumbList.getTransition()).setSelector( selector );
	}

	/**
	 * The progress display follows the chapter only when the bookmark row is not focused, so a
	 * bookmark's time shown there is not overwritten.
	 */
	public void scene_thumbnail_onSelectionChange ( Object source, Object arg ) {
		long t = MenuUtility2.chaptersMediaTime[thumbList.getSelectedIndex()];
		Control focusControl = presentation.getFocusedControl(); 
		if(!focusControl.equals(bookmarks_queue)){
			updateUI(t);
		}
		updateSelectorLocation();
	}

	/**
	 * In version mode, changes are ignored while the version row or the thumbnails are selected.
	 * Otherwise the chapter and display follow the selected bookmark through the shared index.
	 */
	public void bookmark_queue_onSelectionChange ( Object source, Object arg ){
		if(moviesContainer!=null){
			if(hasVersions){
				if(moviesContainer.isSelected() || thumbList.isSelected())
					return;
			}
		}
		
		Long t = (Long)bookmarksList.get(bookmarks_queue.getSelectedIndex());
		currentChapter = getChapterFromBookmark(t.longValue());
		thumbList.selectItem(thumbList.getChildAt(currentChapter));
		updateUI((Long)bookmarksList.get(bookmarks_queue.getSelectedIndex()));
	}


	private Control LastSelected = null;
	/**
	 * With the bar at x 100 and 600 wide, t at a quarter of TOTAL_PROGRESS and a marker 20 wide,
	 * the centred path gives 100 + (int)(150 - 10) = 240. The template path gives
	 * bookmarkIconInitialX + 150. The marker is placed just above the bar.
	 */
	private void addBk( long t ) {
		GlyphImage normal = ResourceLoader.loadImage("ss_bookmark_arrow_n");
		Drawable focus = ResourceLoader.loadImage("ss_bookmark_arrow_s");

		// the id ends with the formatted bookmark time
		SkinnedWidget bkMark = new SkinnedWidget(
				"bookmark_marker_"+DebugStats.formatTime(new Long(t), false), 
				focus.getWidth(),focus.getHeight(), normal, focus );

		int x;
		if ( bookmarkIconInitialX == -1 || MenuUtility2.AUTO_CALC_BOOKMARK_ICON_X ) {
			x = bar.getX();
			x += (int)((double)t / MenuUtility2.TOTAL_PROGRESS * bar.getWidth() - bkMark.getWidth()/2);
		} else {
			x = bookmarkIconInitialX;
			x += (int)((double)t / MenuUtility2.TOTAL_PROGRESS * bar.getWidth());
		}

		bkMark.setLocation( x, bar.getY() - bkMark.getHeight() );
		
		bookmarks_queue.addChild( bkMark );
		bkMark.register( Renderer.getInstance() );
	}


	/**
	 * If the selected feature differs from lastFeature, autoResume is turned off. If lastFeature
	 * is not yet current, it is committed: the selected index is stored as the start mark, chapter
	 * 0 also clears the resume time, and the state changes to MAIN_FEATURE without calling
	 * jumpToChapter.
	 */
	public void scene_thumbnail_onOK( Object source, Object arg ) {
		if(hasVersions){
			String featureID = MenuUtility.getFeatureId();
			if(!featureID.equals(lastFeature))
				MenuUtility.autoResume = false;		
			if(!lastFeature.equals(FeatureKeys.currentFeature)){
				FeatureKeys.currentFeature = lastFeature;
				setFeatureID(); 
				AnalyticsReporter.setVersionId(versionID);
				
				DiscManager2.getInstance().setValue("startMark",new Integer(thumbList.getSelectedIndex()).toString());
				if (thumbList.getSelectedIndex()==0 ) 
					AnalyticsReporter.setResumeTime(0);
				// True only when the switch is requested while the main feature is already
				// playing.
				MenuUtility2.JUMP_TO_OTHER_FEATURE = DiscManager2.getInstance().getCurrentState().getStateName().equals("MAIN_FEATURE");
				DiscManager2.getInstance().changeState("MAIN_FEATURE");
				return;
			}
		}else if (MenuUtility.isVamFeature() || MenuUtility.isTriviaFeature()) {
			MenuUtility.getFeatureIdForMenu();
		}

		jumpToChapter();
	}

	/**
	 * Like the chapter OK handler, except that a feature switch carries the bookmark time as the
	 * resume time. Without a switch, the feature is still committed before seeking to the
	 * bookmark.
	 */
	public void bookmark_queue_onOK(Object source, Object arg) {
		Long t = (Long)bookmarksList.get( bookmarks_queue.getSelectedIndex() );
		if(hasVersions){
			if(!lastFeature.equals(FeatureKeys.currentFeature)){
				FeatureKeys.currentFeature = lastFeature;
				setFeatureID();
				AnalyticsReporter.setVersionId(versionID);
				AnalyticsReporter.setResumeTime(t.longValue());
				MenuUtility2.JUMP_TO_OTHER_FEATURE = DiscManager2.getInstance().getCurrentState().getStateName().equals("MAIN_FEATURE");
				DiscManager2.getInstance().changeState("MAIN_FEATURE");
				return;
			}
			FeatureKeys.currentFeature = lastFeature;
			setFeatureID();
			AnalyticsReporter.setVersionId(versionID);
		}else if (MenuUtility.isVamFeature() || MenuUtility.isTriviaFeature()) {
			MenuUtility.getFeatureIdForMenu();
		}
		
		jumpToCursor(t.longValue());
	}

	/**
	 * The selected button's id decides the version, and lastFeature records it. The OK handlers
	 * later commit that choice.
	 */
	public void moviesContainer_onOK(Object source, Object arg){
		String targetControl = moviesContainer.getSelectedItem().getId();
		switchToFeature(targetControl);
		lastFeature = targetControl + MenuUtility.playlistSuffix;
		if(hasBookmarks(versionID)){
			selectNearestBK(currentChapter);
			reloadScenes();
			reselectBkmk();
		}
		else{
			selectThumbs();
			updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
			Renderer.getInstance().refresh();
		}


	}

	/**
	 * An id ending in "_R" selects the rated set and version 0; any other id selects the unrated
	 * set and version 1. Both buttons are marked inactive first, and the markers are rebuilt for
	 * the new version.
	 */
	private void switchToFeature(String targetControl){
		MenuUtility.markItemInactive((SkinnedWidget)ExtendedButton);
		MenuUtility.markItemInactive((SkinnedWidget)TheatricalButton);
		if(targetControl.endsWith("_R")){
			setIndicator((SkinnedWidget)TheatricalButton, true);
			setIndicator((SkinnedWidget)ExtendedButton, false);
			MenuUtility2.switchToRated();
			versionID = 0;
		}
		else{
			setIndicator((SkinnedWidget)TheatricalButton, false);
			setIndicator((SkinnedWidget)ExtendedButton, true);
			MenuUtility2.switchToUnrated();
			versionID = 1;
		}
		reloadScenes();
		Renderer.getInstance().refresh();
	}
	
	/**
	 * Each marker is unregistered from the renderer before the children are cleared, then the
	 * container is invalidated.
	 */
	private void unregisterBks(){
		Iterator it = bookmarks_queue.getChildren().iterator();
		Renderer renderer = Renderer.getInstance();
		
		while( it.hasNext() ){
			((Control) it.next()).unregister( renderer );
		}
		bookmarks_queue.getChildren().clear();
		bookmarks_queue.invalidate();
	}
	
	/**
	 * Down from the version row returns focus to the thumbnails and the current chapter.
	 */
	public void moviesContainer_onKeyPressed ( Object source, Object arg ){
		if(arg!=null && (arg instanceof KeyEvent) ){
			if(((KeyEvent)arg).getKeyCode()==KeyEvent.VK_DOWN){ 
				Tracker.trackSelect();
				presentation.focusControl(thumbList);
				thumbList.setFocused(true);
				showSelector();
				
				updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
			}
		}
	}
	
	/**
	 * Down goes to the bookmark nearest the selected chapter, or closes the screen when there are
	 * none. Up goes to the version row when it exists. The toggle key is ignored in version mode;
	 * otherwise it jumps to the nearest bookmark, or with no bookmarks back to the chapter now
	 * playing or resuming.
	 */
	public void scene_thumbnail_onKeyPressed ( Object source, Object arg ) {
		if  (arg != null && (arg instanceof KeyEvent) ) {
			if ( ((KeyEvent)arg).getKeyCode() == KeyEvent.VK_DOWN ) {
				Tracker.trackSelect();
				if(bookmarksList!=null && bookmarksList.size()>0){
					currentChapter = thumbList.getSelectedIndex();
					presentation.focusControl(bookmarks_queue);
					bookmarks_queue.setFocused(true);

					int l = selectNearestBK(currentChapter);
					bookmarks_queue.selectItem(bookmarks_queue.getChildAt(l));
					bookmarks_queue.getChildAt(l).setFocused(true);

					Long t = (Long)bookmarksList.get(l);
					currentChapter =  getChapterFromBookmark(t.longValue());
					thumbList.selectItem(thumbList.getChildAt(currentChapter));
					updateUI(t);
					
					if(hasVersions){
						MenuUtility.markItemActive(bookmarks_queue.getChildAt(l));
						hideSelector();
						Renderer.getInstance().refresh();
					}
					
				}else{
					close();
				}
			} else if(((KeyEvent)arg).getKeyCode() == KeyEvent.VK_UP) {
				if(hasVersions){
					presentation.focusControl(moviesContainer);
					moviesContainer.setFocused(true);
					hideSelector();
					Renderer.getInstance().refresh();
				}
			} else if(((KeyEvent)arg).getKeyCode() == KeyCodes.TOGGLE_KEY) {
				if(hasVersions)
					return;

				if(bookmarksList!=null && bookmarksList.size()>0){
					currentChapter = thumbList.getSelectedIndex();
					presentation.focusControl(bookmarks_queue);
					bookmarks_queue.setFocused(true);
					int l = selectNearestBK(currentChapter);

					bookmarks_queue.selectItem(bookmarks_queue.getChildAt(l));
					bookmarks_queue.getChildAt(l).setFocused(true);
					updateUI((Long)bookmarksList.get(l));
					
					hideSelector();
					if(hasVersions){
						MenuUtility.markItemActive(bookmarks_queue.getChildAt(l));
					}
					Renderer.getInstance().refresh();
				}
				else{
					// Finds the chapter the same way getCurrentChapter does for a "yellow"
					// argument.
					if ("MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName())){
						if(AppConfig.isOnPC)
							currentChapter = MenuUtility.getChapterIndex(playbackController.getMediaTime());
						else
							currentChapter = ChapterProvider.getInstance().getCurrentChapter(true);
					}else
						currentChapter = MenuUtility.getChapterIndex(AnalyticsReporter.getResumeTime());
					updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
					initSelectorLocation(currentChapter);
					presentation.focusControl(thumbList);
					thumbList.setFocused(true);
					thumbList.selectItem(thumbList.getChildAt(currentChapter));
					thumbList.getChildAt(currentChapter).setFocused(true);
					updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
					
					Renderer.getInstance().refresh();
					
				}
			}
		}
	}

	/**
	 * After a version switch, focuses the bookmark nearest the thumbnail selection and syncs the
	 * chapter and display to it. An empty or null list leaves focus unchanged.
	 */
	protected void reselectBkmk(){
		if(bookmarksList!=null && bookmarksList.size()>0){
			currentChapter = thumbList.getSelectedIndex();
			presentation.focusControl(bookmarks_queue);
			bookmarks_queue.setFocused(true);
			int l = selectNearestBK(currentChapter);
			bookmarks_queue.selectItem(bookmarks_queue.getChildAt(l));
			bookmarks_queue.getChildAt(l).setFocused(true);
			Long t = (Long)bookmarksList.get(l);
			currentChapter =  getChapterFromBookmark(t.longValue());
			thumbList.selectItem(thumbList.getChildAt(currentChapter));
			updateUI(t);
			
			
			
			if(hasVersions){
				MenuUtility.markItemActive(bookmarks_queue.getChildAt(l));
				hideSelector();
				Renderer.getInstance().refresh();
			}
				
		}
	}
	/**
	 * Assumes bookmarksList is in ascending time order, because it stops at the first time past
	 * the chapter start. For a start of 500 and bookmarks [100, 400, 900], it reaches 900 with
	 * preIndex 1; 400 is not less than 100, so it returns 1. A null or empty list gives -1, a
	 * single entry gives 0, and a tie goes to the earlier bookmark.
	 */
	private int selectNearestBK(int startChapter){
		long currentCT = (long)MenuUtility2.chaptersMediaTime[startChapter];
		if(bookmarksList==null)
			return -1;
		if(bookmarksList.size()==1)
			return 0;
		int preIndex = -1;
		for(int i = 0; i<bookmarksList.size(); i++){
			Long T = (Long) bookmarksList.get(i);
			if(T.longValue()>currentCT){
				if(preIndex==-1)
					return 0;
				if(T.longValue()-currentCT < currentCT-((Long)bookmarksList.get(preIndex)).longValue())
					preIndex = i;
				return preIndex;
			}
			else
				preIndex = i;
		}
		return bookmarksList.size()-1;
	}
	
	/**
	 * During the main feature, it seeks to the chapter mark with the venue client disabled,
	 * restores the client's previous state, then reports the play-item start. Otherwise it stores
	 * the start mark and changes state, again with the client disabled.
	 */
	protected void jumpToChapter(){
		if ("MAIN_FEATURE".equals(DiscManager2.getInstance().getCurrentState().getStateName()))
		{
			boolean enable = VenueClientWrapper.getInstance().isEnabled();
			VenueClientWrapper.getInstance().setEnabled(false);
			SeekMarker seekmarker = new SeekMarker();
			ScreenManager.getInstance().dispatchUserEvent(presentation, seekmarker);
			playbackController.skipToMark(thumbList.getSelectedIndex());
			VenueClientWrapper.getInstance().setEnabled(enable);			
			VenueClientWrapper.getInstance().sendPlayItemStart(
					ChapterMediaStore.getInstance().getPlaylist(MenuUtility.getFeatureId()), 
					thumbList.getSelectedIndex());				
		} else {
			DiscManager2.getInstance().setValue("startMark",new Integer(thumbList.getSelectedIndex()).toString());
			if (thumbList.getSelectedIndex()==0 ) 
				AnalyticsReporter.setResumeTime(0);
			boolean enable = VenueClientWrapper.getInstance().isEnabled();
			VenueClientWrapper.getInstance().setEnabled(false);
			DiscManager2.getInstance().changeState("MAIN_FEATURE");
			VenueClientWrapper.getInstance().setEnabled(enable);			
		}
	}
	
	/**
	 * Only the MAIN_MENU state goes through the resume time and a state change; any other state
	 * seeks the playback directly.
	 */
	private void jumpToCursor(long t){
		if ("MAIN_MENU".equals(DiscManager2.getInstance().getCurrentState().getStateName())){
			AnalyticsReporter.setResumeTime(t);
			DiscManager2.getInstance().changeState("MAIN_FEATURE");
		} else {
			playbackController.setMediaTime(t);
			SeekMarker seekmarker = new SeekMarker();
			ScreenManager.getInstance().dispatchUserEvent(presentation, seekmarker);
		}
	}

	/**
	 * Down closes the screen. Up returns to the thumbnails at the bookmark's chapter. In version
	 * mode, left and right clear the active look before the selection moves. Delete removes the
	 * bookmark from both the list and the row.
	 */
	public void bookmark_queue_onKeyPressed ( Object source, Object arg ) {
		if(arg!=null && (arg instanceof KeyEvent) ){
			if(((KeyEvent)arg).getKeyCode()==KeyEvent.VK_DOWN) {
				Tracker.trackSelect();
				close();
			}else if(((KeyEvent)arg).getKeyCode()==KeyEvent.VK_UP) {
				Tracker.trackSelect();
					currentChapter =  getChapterFromBookmark((Long)bookmarksList.get(bookmarks_queue.getSelectedIndex()));
					thumbList.selectItem(thumbList.getChildAt(currentChapter));
					initSelectorLocation(currentChapter);
					presentation.focusControl(thumbList);
					thumbList.setFocused(true);
					currentChapterTemp = currentChapter;
					updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
					if(hasVersions){
						MenuUtility.markItemInactive(bookmarks_queue.getChildAt(bookmarks_queue.getSelectedIndex()));
						showSelector();
					}
			} else if(((KeyEvent)arg).getKeyCode()==KeyEvent.VK_RIGHT || ((KeyEvent)arg).getKeyCode()==KeyEvent.VK_LEFT) {
				if(hasVersions && bookmarks_queue.getChildren().size()>1) {
					MenuUtility.markItemInactive(bookmarks_queue.getChildAt(bookmarks_queue.getSelectedIndex()));
				}
			} else if (((KeyEvent)arg).getKeyCode() == KeyCodes.DELETE_KEY) {
				Tracker.trackActivate();
					int oldIndex = bookmarks_queue.getSelectedIndex();
					Long t = (Long)bookmarksList.remove(oldIndex);
					LongValueCopyHolder holder = new LongValueCopyHolder();
					holder.setLongValue(t);
					// Read after the list removal but before removeChild, so the selected index
					// still points at the deleted marker.
					Control marker = bookmarks_queue.getChildAt(bookmarks_queue.getSelectedIndex());
					marker.setVisible(false); 
					// Rendering is suspended while children and selection change and resumed at
					// the end, so the intermediate states are not drawn.
					Renderer.getInstance().suspend();
					bookmarks_queue.removeChild(marker);
					
					
					if(bookmarksList!=null && bookmarksList.size()>0){
						

						// With three bookmarks, deleting index 2 leaves size 2, which equals
						// oldIndex, so index 1 is selected; otherwise the next bookmark moves into
						// the old index.
						if(oldIndex == bookmarksList.size()){
							bookmarks_queue.selectItem(bookmarks_queue.getChildAt(oldIndex-1));
						}else{
							bookmarks_queue.selectItem(bookmarks_queue.getChildAt(oldIndex));
						}
						bookmarks_queue.getChildAt(bookmarks_queue.getSelectedIndex()).setHighlighted(true);

					}else{
						// When the last bookmark is deleted, focus returns to the thumbnails at
						// chapter 0.
						currentChapter = 0;
						presentation.focusControl(thumbList);
						thumbList.selectItem(thumbList.getChildAt(currentChapter));
						thumbList.setFocused(true);
						initSelectorLocation(currentChapter);
						showSelector();
						updateUI(MenuUtility2.chaptersMediaTime[currentChapter]);
					}
					marker.setVisible(false);
					marker.unregister(Renderer.getInstance());
					
					Renderer.getInstance().resumeAndRender();
					Renderer.getInstance().refresh();
					// The removed time is sent as a LongValueCopyHolder user event, for any
					// listener on the screen.
					ScreenManager.getInstance().dispatchUserEvent(presentation, holder);
			}

			if (((KeyEvent)arg).getKeyCode() == KeyCodes.TOGGLE_KEY){
			}
		}
	}

	private int  getChapterFromBookmark(long t) {
		return MenuUtility.getChapterIndex(t);
	}
	
	/**
	 * Starts the exit animations first, then closes whichever screen is current.
	 */
	private void close() {
	    animateExit();
	    ScreenManager.getInstance().closeScreen( ScreenManager.getInstance().getCurrentScreen(), null, false );
	}
	
	/**
	 * Plays this screen's outro and restores the parent menu. The first control whose id contains
	 * "sourceSelector" is offset by -100 instead of restored. The item to reselect, "tm_scenes" or
	 * "fpu_Scenes", depends on the main container's id.
	 */
	private void animateExit() {
		Transitions.playOutro( presentation.controls, false );

		Screen menuPresentation = getTopMenuPresentation();
		if ( menuPresentation != null ) {
			ControlContainer mainContainer = ((MainMenuSelectorBase)menuPresentation.getController()).getMainContainer();
			LinkedList menuControls = new LinkedList( mainContainer.getChildren() );
			LinkedList animControls = new LinkedList();
			for ( int i = 0, size = menuControls.size(); i < size; i++ ) {
				Control c = (Control)menuControls.get(i);
				if ( c.getId().indexOf("sourceSelector") != -1 ) {
					menuControls.remove( i );
					animControls.add(c);
					break;
				}
			}

			Control lastControl = null;
			if ( mainContainer.getId().equals( "MainMenuContainer" ) ) {
				lastControl = menuPresentation.getControl("tm_scenes");
			} else if ( mainContainer.getId().equals("PopupContainer") ) {
				lastControl = menuPresentation.getControl("fpu_Scenes");
			}
			// Rendering is paused while visibility, focus and selection change, so the restore
			// animation starts from a consistent frame.
			Renderer.getInstance().suspend();
			mainContainer.setVisible( true );
			menuPresentation.focusControl(mainContainer);
			Control focusedControl = mainContainer.getSelectedItem();
			((MainMenuSelectorBase)menuPresentation.getController()).updateSelectorLocation( true, lastControl );
			if ( lastControl != null ) {
				mainContainer.selectItem( lastControl );
			}
			Renderer.getInstance().resumeAndRender();
			Transitions.restoreMenu( menuControls, focusedControl, lastControl, 300, MenuUtility.getMenuAlpha() );
			
			if ( animControls.size() > 0 ) {
				Transitions.offset( animControls, -100 );
			}
		}
	}
	
	/**
	 * Returns the focused control only when it is a container, and null otherwise.
	 */
	protected ControlContainer getMainContainer() {
		Control selected = presentation.getFocusedControl();
		if ( selected instanceof ControlContainer ) {
			return (ControlContainer)selected;
		}
		return null;
	}
	
	/**
	 * With time 300, TOTAL_PROGRESS 1200 and a bar 400 wide, the fraction is 0.25, so the marker
	 * moves to its initial x + 100. A label 60 wide over a marker 20 wide is placed at the
	 * marker's x - 20, centred over it.
	 */
	private void updateUI(long time){
		bar.setProgress((float)((double)time/MenuUtility2.TOTAL_PROGRESS));
		currentTimeControl.setText(DebugStats.formatTime(new Long(time), false));

		progressMark.setX( progressMarkInitialRelativeX +
				 (int)((float)((double)time/MenuUtility2.TOTAL_PROGRESS) * bar.getWidth()) );
		currentTimeText.setX( progressMark.getRelativeX() + 
				 (progressMark.getWidth() - currentTimeText.getWidth()) / 2 );
	}
	
	/**
	 * Needs both the normal and hover images to be ControlOwners that contain an "indicator"
	 * drawable; otherwise nothing changes. Both indicators are set fully visible or fully
	 * transparent together.
	 */
	protected void setIndicator(SkinnedWidget btn, boolean focused){
		SkinnedWidget overd = btn;
		if (!(overd.getNormalImage() instanceof ControlOwner)) {
			return;
		}
		Drawable indocator1 = ((ControlOwner)overd.getNormalImage()).findDrawable("indicator");
		if (!(overd.getHoverImage() instanceof ControlOwner)) {
			return;
		}
		Drawable indocator2 = ((ControlOwner)overd.getHoverImage()).findDrawable("indicator");
		if (indocator1 == null || indocator2 == null) {
			return;
		}
		if ( focused ) {
			((Drawable)indocator2).setAlpha(1.0f);
			((Drawable)indocator1).setAlpha(1.0f);
		} else {
			((Drawable)indocator2).setAlpha(0.0f);
			((Drawable)indocator1).setAlpha(0.0f);
		}
	}
}
