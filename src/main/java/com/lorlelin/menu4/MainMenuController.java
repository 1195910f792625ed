/*
 * Runs the top-level menu screen, whose lifecycle callbacks (init, load, focus, opened) prepare
 * the main container and selector, while handlers named after control ids react to OK and key
 * events. Init pairs the fpu episodes button with the tm episodes button in adjacentControls, and
 * load activates the main container, hiding the background for setting levels 4 and 7. While a
 * feature or VAM state is current, a DOWN key closes this screen; when VAM or a trailer is active,
 * DOWN also posts a SeekMarker before normal navigation. The play-all button updates analytics
 * bookmark state and records the previous playback state before starting an episode.
 */
package com.lorlelin.menu4;

import app.ui.ScreenManager;
import app.ui.widget.AnimatedSprite;
import app.ui.widget.Control;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import app.ui.widget.Drawable;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.state.MainFeatureState;
import app.disc.PlaylistRegistry;
import app.episode.EpisodeInfo;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.gallery.FirstTierMenu;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MoreMenuNames;
import com.lorlelin.menu.Setting;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.state.vam.FeatureMedia;
import com.lorlelin.state.vam.VamPlaybackState;
import com.lorlelin.value.SeekMarker;
import app.core.AppConfig;
import app.ui.tracking.Tracker;

import java.awt.event.KeyEvent;

/** This is the class that controls the Main Menu App.
 */
public class MainMenuController extends FirstTierMenu
{

    protected AnimatedSprite MainMenuContainer_selector;

   /**
    * Menu init method
    */
    public void firstTierMenu_onInit(Object object, Object eventArgs)
    {
        super.firstTierMenu_onInit(object, eventArgs);
        
        // register tm_EpisodesSelectionButton as the adjacent control of fpu_EpisodesSelectionButton
        Control tmEpisodesSelectionButton = ( Control ) presentation.findControl( "tm_EpisodesSelectionButton" );
        Control fpuPlayAllButton = ( Control ) presentation.findControl( "fpu_EpisodesSelectionButton" );
        // Keyed by the fpu button, so the tm button is the one registered as its adjacent control.
        adjacentControls.put( fpuPlayAllButton , tmEpisodesSelectionButton);
    }
    
    /** The main menus use this instead of FirstTierMenu.firstTierMenu_onLoad; the onLoad argument may be a 'Setting' or another object
     * @param arg0 the menu
     * @param arg1 the onLoad argument
     */
    public void firstTierMenu_onLoad(Object arg0, Object arg1)
    {

        // Every load resets the menu to fully opaque before anything else is laid out.
        MenuUtility.setMenuAlpha( 1.0F );

        isOnLoadReceived = true;
        // Only a TransitionContainer is re-laid out against its current display bounds, and this
        // happens before onLoad activates it.
        if ( this.getMainContainer() instanceof TransitionContainer) {
            ( ( TransitionContainer ) this.getMainContainer() ).getLayout().layoutItem( this.getMainContainer().getDisplayBounds(), null );
        }

        // Goes to the onLoad override below instead of FirstTierMenu.firstTierMenu_onLoad.
        onLoad( arg0, arg1 );
        
    }

    /** Override onLoad
     * @param object the menu
     * @param arg1 the eventArg - a Setting instance or another object
     */
    
    protected void onLoad( Object object, Object arg1 )
    {
        
        // A null argument returns early, so the main container is not activated and the base
        // onLoad does not run.
        if(arg1 == null)
            return;
        
        if ( arg1 instanceof Setting )
        {
            // hide the bg for levels 4 and 7
        	Setting setting = ( Setting ) arg1;
            Drawable bg = ( Drawable ) this.presentation.findControl( "bg" );
            // For example, a Setting with level 4 or 7 hides bg, while level 5 shows it; if the
            // screen has no bg control, this step is skipped.
            if ( bg != null )
                bg.setVisible( setting.level == 4 || setting.level == 7 ? false : true );
        }
        
        // Runs for any non-null argument, Setting or not, so getMainContainer must return a
        // container here.
        getMainContainer().setActive( true );
        // Sets the global shadow-drawing flag on each load that gets this far.
        AppConfig.drawWithShadows = true;
        super.onLoad( object, arg1 );
    }
    
    public void firstTierMenu_onKeyPressed(Object screen, Object arg1) {
    	// The base key handling runs even while unfocused; the checks below only apply once the
    	// presentation has focus.
    	super.firstTierMenu_onKeyPressed(screen, arg1);
        
        if( !presentation.isFocused() ){
            //	if we are not yet focused, just return
            return;
        }
    	
    	// The cast has no instanceof check, so a non-KeyEvent argument throws ClassCastException
    	// here.
    	KeyEvent ke = (KeyEvent)arg1;
        int keyCode = ke.getKeyCode();
        
    	PlaybackState playbackState = DiscManager2.getInstance().getCurrentState();
        
        // Only a FeatureMedia, MainFeatureState or VamPlaybackState current state qualifies; in
        // any other state the key has no extra effect.
        if (( playbackState instanceof FeatureMedia ) || ( playbackState instanceof MainFeatureState ) || ( playbackState instanceof VamPlaybackState )) {
            
            if ( keyCode == KeyEvent.VK_DOWN ) {
                // Closes this screen with the result "no"; other keys leave it open.
                ScreenManager.getInstance().closeScreen(presentation, "no", true);
            }
            
    	}
	}
    
    public Control navigateToControl( Control control, int keyCode ) {

        // Without focus, no SeekMarker is posted and only the base navigation applies.
        if(!presentation.isFocused()){
        	//	if we are not yet focused...
        	return super.navigateToControl( control, keyCode);
        }
    	
        DiscManager2.getInstance().getCurrentState();
        if ( MenuUtility.isVamOrTrailerActive() ) {
            // The SeekMarker goes to this presentation's onUserEvent, and navigation still
            // continues through the base class afterwards.
            if ( keyCode == KeyEvent.VK_DOWN ) {
                SeekMarker sm = new SeekMarker();
            	ScreenManager.getInstance().postEventTo(presentation,(Object) sm, "onUserEvent" );
            }
        }         
            
        return super.navigateToControl( control, keyCode );
    }
    
    
	/**
	 * Empty override, so the yellow key does nothing on this menu.
	 */
	protected void handleYellowKey(Object param) {

	}
	
	protected void initSelector() {
		// setSelectorVisibility tolerates a screen that has no tm_targetSelector control, because
		// it checks this field for null.
		this.MainMenuContainer_selector = (AnimatedSprite) this.presentation.findControl("tm_targetSelector");
	}


    public void firstTierMenu_onFocus(Object arg0, Object arg1) {
        super.firstTierMenu_onFocus(arg0, arg1);

    	
    }
	
    protected void setSelectorVisibility(boolean bVisible) {
        if( MainMenuContainer_selector != null ){
            MainMenuContainer_selector.setVisible(bVisible);
        }
    }
    

    public void tm_PlayAllButton_onOK( Object menu, Object evnt )
    {
    	VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath("play_episode"));
        // The bookmark is cleared when none exists or its type is 3; any other existing bookmark
        // is kept.
        if ( !AnalyticsReporter.hasBookmark() || AnalyticsReporter.getBookmarkType() == 3 )
            AnalyticsReporter.clearBookmark();

        // Passing false makes playAllEpisode set bookmark mode 0.
        playAllEpisode(false, menu, evnt);
        return;
        
    }
    
    public void tm_PlayAllButton_onKeyPressed( Object menu, Object event ) { 
       
      // Only UP is handled, and only while focused; it tracks the activation and opens the
      // play-all menu.
      if( presentation.isFocused() && event != null && event instanceof KeyEvent)
      {
          KeyEvent ke = ( KeyEvent ) event;
          if( ke.getKeyCode() == KeyEvent.VK_UP )
          {
              Tracker.trackActivate();
              MenuUtility.openMenuItem(MoreMenuNames.PLAY_ALL_MENU, presentation, menu, event);
              return;
          }
      }
    }
    
    /**
     * Highlights the button, waits, and sets the resume and bookmark flags, then stores the
     * previous state and episode name in DiscManager2 before starting playback.
     */
    private void playAllEpisode(boolean enable, Object menu, Object event) {

        // set the button to selected and give the new rendering a chance to show
        MenuUtility.applyMenuHighlight((Control)menu, menu, event, false);

        MenuUtility.sleep(350);
        
		AnalyticsReporter.setDiscardResume( true );
    	// true selects bookmark mode 3 and false selects mode 0; the only caller here passes
    	// false.
    	if(enable){
			AnalyticsReporter.setBookmarkMode( (byte) 3 );
    	} else {
			AnalyticsReporter.setBookmarkMode( (byte) 0 );
		}
		// remember the previous state only if it is MAIN_MENU or MAIN_FEATURE
    	  PlaybackState playbackState = DiscManager2.getInstance().getCurrentState();
    	  String previousStateName = playbackState.getStateName();
		// Other state names leave any stored previousState value unchanged.
		if("MAIN_FEATURE".equals(previousStateName) || "MAIN_MENU".equals(previousStateName)){
			DiscManager2.getInstance().setValue("previousState", previousStateName );
		}

		EpisodeInfo currentEpisode = PlaylistRegistry.getInstance().getCurrentTrack();
		// The current track's name is stored under EPISODE_NAME_KEY even when a different episode
		// number is then played.
		DiscManager2.getInstance().setValue( EpisodeInfo.EPISODE_NAME_KEY, currentEpisode.getName() );
        String episodeName = "";
        // Episode number 0 plays the current track, while a number such as 2 plays the track found
        // by findTrackByEpisode(2).
        if( 0 == AnalyticsReporter.getEpisodeNumber() )
        {
            episodeName = PlaylistRegistry.getInstance().getCurrentTrack().getName();
        }
        else
        {
            episodeName = PlaylistRegistry.getInstance().findTrackByEpisode( AnalyticsReporter.getEpisodeNumber() ).getName();
        }

        MenuUtility.playFeatureWithOptions(episodeName, menu, event, presentation, false, false);
    }
    
    /** Handler for the TM version of the Episodes Selection button
     * @param obj the calling object
     * @param evnt the ActionEvent
     */
    public void tm_EpisodesSelectionButton_onOK( Object obj, Object evnt )
    {
        // The tm and fpu episodes buttons open the same EPISODES_SELECTION_MENU_ALT menu, both on
        // OK and on UP.
        MenuUtility.openMenuItem(MoreMenuNames.EPISODES_SELECTION_MENU_ALT, presentation, obj, evnt);
    }
    
    public void tm_EpisodesSelectionButton_onKeyPressed( Object menu, Object event ) { 
       
      if( presentation.isFocused() && event != null && event instanceof KeyEvent)
      {
          KeyEvent ke = ( KeyEvent ) event;
          if( ke.getKeyCode() == KeyEvent.VK_UP )
          {
              Tracker.trackActivate();
              MenuUtility.openMenuItem(MoreMenuNames.EPISODES_SELECTION_MENU_ALT, presentation, menu, event);
              return;
          }
      }
    }

    
    public void setupMenu_onOpened( Object arg0, Object arg1)
    {
        // setupMenu, playAllMenu and episodesSelectionMenu share this sequence: the base onOpened,
        // then focus on the current container, then that container's selected control is marked
        // active.
        onOpened( arg0, arg1 );
        presentation.focusContainer( getCurrentContainer() );
        MenuUtility.markItemActiveSelected(this.getCurrentContainer().getSelectedControl());
    }

    
    /** Handler for the tm_Sound button OK event
     * @param obj the calling object - should be type Button
     * @param evnt the ActionEvent
     */
    public void tm_Sound_onOK( Object obj, Object evnt )
    {
        // Toggles tracking, then shows the "default" skin when tracking ends up enabled and
        // "offSkin" when it is disabled.
        Tracker.setEnabled(!Tracker.isEnabled());
        MenuUtility.setButtonSkin( (SkinnedWidget) obj, Tracker.isEnabled() ? "default" : "offSkin" );
    }
    
    public void tm_Sound_onKeyPressed( Object menu, Object event ) {
    }

    public void fpu_EpisodesSelectionButton_onOK( Object obj, Object evnt )
    {
        MenuUtility.openMenuItem(MoreMenuNames.EPISODES_SELECTION_MENU_ALT, presentation, obj, evnt);
    }

    public void fpu_EpisodesSelectionButton_onKeyPressed( Object menu, Object event ) { 
       
      if( presentation.isFocused() && event != null && event instanceof KeyEvent)
      {
          KeyEvent ke = ( KeyEvent ) event;
          if( ke.getKeyCode() == KeyEvent.VK_UP )
          {
              Tracker.trackActivate();
              MenuUtility.openMenuItem(MoreMenuNames.EPISODES_SELECTION_MENU_ALT, presentation, menu, event);
              return;
          }
      }
    }

	public void playAllMenu_onOpened(Object object, Object transition)
	{
        onOpened( object, transition );
        presentation.focusContainer( getCurrentContainer() );
        MenuUtility.markItemActiveSelected(this.getCurrentContainer().getSelectedControl());
	}

	public void episodesSelectionMenu_onOpened(Object object, Object transition)
	{
        onOpened( object, transition );
        presentation.focusContainer( getCurrentContainer() );
        MenuUtility.markItemActiveSelected(this.getCurrentContainer().getSelectedControl());
	}
       

}
