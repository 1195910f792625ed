/*
 * Resumes a saved position when the resume menu loads: if MenuNavigation holds a pending menu and
 * id, the menu hides itself, copies the saved settings into DiscManager2 and reapplies the subFlag
 * stream override. It then sends playback to the main feature, a VAM state or the main menu,
 * depending on how the pending menu name matches. Each route posts a VolumeMarker event to the
 * presentation, and a target that cannot be found falls back to goToTopMenu. After the route runs,
 * the resume flags are set and the pending entry is cleared; with no pending entry, the base
 * resume menu load runs instead.
 */
package com.lorlelin.menu4;

import app.ui.ScreenManager;
import app.ui.widget.ControlContainer;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.disc.EpisodeNames;
import app.disc.PlaylistRegistry;
import app.episode.EpisodeInfo;
import com.lorlelin.gallery.ResumeMenu;
import com.lorlelin.menu.MenuNavigation;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.value.VolumeMarker;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.resume.SaveResumeManager;
import com.lorlelin.state.vam.MenuTrailer;
import com.lorlelin.state.vam.VamPlayAll;

import java.util.Hashtable;

public class ResumeMenuController extends ResumeMenu {

  public void resumeMenu_onLoad(Object arg0, Object arg1)
  {
      // Takes the resume path only when pendingMenu is non-null and non-empty and pendingId is not
      // -1.
      if ( MenuNavigation.pendingMenu != null && !MenuNavigation.pendingMenu.equals("")&& MenuNavigation.pendingId != -1 )
      {
          // hide the resume menu while the pending item is resumed
          presentation.setVisible( false );

          Hashtable settingProperties = SaveResumeManager.getSettingsProperties();
          // Every saved setting is copied into DiscManager2, so the DELETED_SCENES_COMMENTARY and
          // subFlag reads below see the restored values.
          Object[] keys = settingProperties.keySet().toArray();
          for( int i = 0; i < keys.length; ++i )
          {
              DiscManager2.getInstance().setValue( (String)keys[i], settingProperties.get( keys[i] ) );
          }
          // restore commentary for deleted scenes
          if ( "YES".equals( DiscManager2.getInstance().getValue( "DELETED_SCENES_COMMENTARY" ) ) )
            MenuUtility.setVAMCommentary( true );

          PlaybackState vamPlayBackState = DiscManager2.getInstance().getState("VAM");

          // Both the VAM and the VAM_PLAY_ALL states get the restored subFlag, and a state that is
          // not registered is skipped.
          if ( vamPlayBackState != null )
          {
              vamPlayBackState.addStateSpecificStreamOverride ("subFlag", (String)DiscManager2.getInstance().getValue( "subFlag" ) );
          }

          vamPlayBackState = DiscManager2.getInstance().getState("VAM_PLAY_ALL");
          
          if ( vamPlayBackState != null )
          {
              vamPlayBackState.addStateSpecificStreamOverride ("subFlag", (String)DiscManager2.getInstance().getValue( "subFlag" ) );
          }

          // The checks run in this order and the first match wins, so a name matching both the
          // strict and the loose pattern goes to MENU_TRAILER.
          if ( EpisodeNames.startsWithEpl(MenuNavigation.pendingMenu) )
          {
              goToEpisode();
          }
          else if ( EpisodeNames.matchesPatternStrict(MenuNavigation.pendingMenu) )
          {
        	  final PlaybackState trailerState = DiscManager2.getInstance().getState("MENU_TRAILER");

                if (trailerState != null && trailerState instanceof MenuTrailer) {
                    final String groupId = MenuUtility.getGroupPrefix(MenuNavigation.pendingMenu);
                    // With no group prefix, the trailer state is left as it is, but goToVAM still
                    // runs.
                    if (groupId != null) {
                        ((MenuTrailer)trailerState).setPlayAllGroup(groupId);
                        ((MenuTrailer)trailerState).resetTrailerIndex();
                        ((MenuTrailer)trailerState).updatePlaylistMap();
                        ((MenuTrailer)trailerState).setTrailerIndexFromGPR(true);
                    }
                }
              goToVAM( "MENU_TRAILER" );
          }
          else if( EpisodeNames.matchesPattern(MenuNavigation.pendingMenu) )
          {
              final PlaybackState vamPlayAllState = DiscManager2.getInstance().getState("VAM_PLAY_ALL");
              if( vamPlayAllState != null && vamPlayAllState instanceof VamPlayAll)
              {
                  final String groupId = MenuUtility.getGroupPrefix(MenuNavigation.pendingMenu);
                  // setPlayAllFromButton(true) is applied even when no group prefix is found.
                  if( groupId != null)
                  {
                      ( (VamPlayAll) vamPlayAllState).setPlayAllGroup( groupId );
                      ( (VamPlayAll) vamPlayAllState).resetVAMIndex();
                      ((VamPlayAll)vamPlayAllState).updatePlaylistMap();
                      ((VamPlayAll) vamPlayAllState).setVAMIndexFromGPR(true);
                  }
                  ((VamPlayAll) vamPlayAllState).setPlayAllFromButton(true);
              }
              goToVAM( "VAM_PLAY_ALL" );
          }
          else if ( EpisodeNames.startsWithSf(MenuNavigation.pendingMenu) )
          {
              goToVAM( "VAM" );
          }
          else
          {
              // Any name that matches no pattern returns to the main menu.
              goToTopMenu();
          }
          
          // indicate we are completing save resume operation
          AnalyticsReporter.setResumeCompleted( true );
          // These flags are set on every route, including the fallbacks to the main menu.
          AnalyticsReporter.setResumeHandled( true );
          
          // Clearing the pending entry makes the next load take the base resume path.
          MenuNavigation.clearPending();
      }
      else {
    	  super.resumeMenu_onLoad(arg0, arg1);
      }
  }

  private void goToEpisode()
  {
      EpisodeInfo newEpInfo =  PlaylistRegistry.getInstance().findTrackByName(MenuNavigation.pendingMenu);

      // A track that is unknown or not on this disc sends playback to the main menu instead.
      if(newEpInfo == null || !newEpInfo.isOnDisc()) {
          goToTopMenu();
          return;
      }

      // indicate we are accepting resumption point
      AnalyticsReporter.setDiscardResume( false );
      
      ScreenManager.getInstance().postEventTo(presentation,(Object) new VolumeMarker(), "onUserEvent" );
      Object currentEpisode = DiscManager2.getInstance().getValue(EpisodeInfo.EPISODE_NAME_KEY);
      // The stored name is read before it is overwritten, so sameEpisode tells the commentary
      // calls below whether the episode changed.
      boolean sameEpisode = newEpInfo.getName().equals(currentEpisode);
      DiscManager2.getInstance().setValue( EpisodeInfo.EPISODE_NAME_KEY, newEpInfo.getName() );

      // Bookmark type 2 restores commentary with the saved sub-category; every other type
      // reapplies the stored commentary state.
      if ( AnalyticsReporter.getBookmarkType() == 2 )
      {
          String subCategory = MenuUtility.buildCommentaryKey(MenuNavigation.pendingSub);
        
          // uiKey stays null when no commentary key can be built from pendingSub.
          String uiKey = null;
          if(subCategory != null){
              uiKey = MenuUtility.getCommentarySubKey(subCategory);
          }
          boolean isCommentaryOn = MenuUtility.isCommentaryOn(uiKey);
          
          MenuUtility.startCommentaryWithSub( newEpInfo.getName(), isCommentaryOn, subCategory, !sameEpisode );
      }
      else 
      { 
          MenuUtility.applyCommentaryState( !sameEpisode, true ); 
      }

	     // resume from the start, not from the saved position
	     AnalyticsReporter.setResumeTime(0L);

      DiscManager2.getInstance().setValue( "mediaTime", new Long(0) );

      // When warnings block the feature, no state change happens here.
      if (!MenuUtility.isFeatureBlockedByWarnings()) {
          DiscManager2.getInstance().changeState( "MAIN_FEATURE" );           
      }

  }

  private void goToVAM( String vamType )
  {
      boolean isPlaylistAvailable = MenuUtility.isPlaylistAvailable( MenuNavigation.pendingMenu );

      // If the pending piece has no playlist available, playback goes to the main menu instead of
      // the VAM state.
      if( !isPlaylistAvailable )
      {
          goToTopMenu();
          return;
      }

      ScreenManager.getInstance().postEventTo(presentation,(Object) new VolumeMarker(), "onUserEvent" );

      // The pending menu name becomes the VAM piece to play once the state changes below.
      DiscManager2.getInstance().setValue( "vamPieceName", MenuNavigation.pendingMenu );

      MenuUtility.clearSavedAudioSubs();

      // resume from the start, not from the saved position
      DiscManager2.getInstance().setValue( "mediaTime", new Long(0) );

      DiscManager2.getInstance().changeState( vamType );

  }

  private void goToTopMenu()
  {
      // Posts two VolumeMarker events to this presentation before switching the disc state to
      // MAIN_MENU.
      ScreenManager.getInstance().postEventTo(presentation,(Object) new VolumeMarker(), "onUserEvent" );
      ScreenManager.getInstance().postEventTo(presentation,(Object) new VolumeMarker(), "onUserEvent" );
      DiscManager2.getInstance().changeState( "MAIN_MENU" );
  }

  protected ControlContainer getMainContainer()
  {
      return super.getMainContainer();
  }

  protected void GenerateControlsInfo()
  {

  }
  
}
