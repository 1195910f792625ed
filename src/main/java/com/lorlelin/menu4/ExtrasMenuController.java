package com.lorlelin.menu4;

import app.disc.PlaylistRegistry;
import app.episode.EpisodeInfo;
import app.playback.state.DiscManager2;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.GlyphImage;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.TextHolder;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;
import app.ui.widget.transition.TransitionContainer;
import app.core.AppConfig;
import app.core.disc.DiscDataStore;
import com.lorlelin.animation3.TierAnimator;
import com.lorlelin.carousel.layout.ListLayout;
import com.lorlelin.carousel.layout.TransitionController;
import com.lorlelin.menu.MenuNavigation;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.state.vam.FeatureMedia;

/**
 * Episode Selection Menu class.
 * 
 *  Here we extend the basic menu controller class in order to handle specific
 *  stuff for this menu.
 * 
 */
public class ExtrasMenuController extends PlayableEpisodeMenu {

	/** The episodes container. */
	ControlContainer mainContainer;
	
	/** The episodes container id. */
	String episodesSelectionContainerID = "episodesSelectionContainer";

	/**
	 * The thumbnail id.
	 */
	String thumbnailControlID = "episodeThumbnail";
	/**
	 * A reference retained to the visual object that holds the thumbnail. It will be one of:
	 * ArrowControl for single images or a ControlContainer for several images
	 */
	Control thumbnailControl;

	/**
	 * Initializes the current menu
	 */
	public void episodesSelectionMenu_onInit(Object arg0, Object data) {
		// Both controls are looked up before the transition is wired and the base init runs.
		mainContainer = (ControlContainer)presentation.findControl(episodesSelectionContainerID);

		thumbnailControl = (Control)presentation.findControl(thumbnailControlID);
		
		/**
		 * The transition used to switch the main container of this menu will manage the thumbnails update
		 */
		if (mainContainer instanceof TransitionContainer) {
			// Only a TransitionController transition receives the thumbnail control. It then
			// updates thumbnails while the list switches.
			Transition transition = ((TransitionContainer)mainContainer).getTransition();
			if (transition instanceof TransitionController) {
				((TransitionController)transition).setThumbnailControl(thumbnailControl);
			}
		}

		bdTrackName = "episode_select";
		
		super.onInit(arg0, data);
	}
	
	/**
	 * This method select the first episode in the disc
	 */
	private void selectFirstEpisodeInDisc (){
		// The registry returns a 1-based episode position and items are 0-based: first episode 5
		// selects item 4.
		int discNumber = DiscDataStore.objFromBin.getDiscIndex(AppConfig.DISC_ID);
		int pos = PlaylistRegistry.getInstance().getFirstEpisodeOfDisc(discNumber);
		updateThumbnail(pos-1);
		selectControl(mainContainer.getItem(pos-1));
	}

	/**
	 * Selects the episode that was last saved in the current menu 
	 */
	protected void openDraw(Object arg0, Object data) {
		// Null when this menu has no saved button.
		String focusedBtn = (String)MenuUtility.savedMenus.get(presentation.getId());
		
		/* The playlist suffix without its first character, if there is one. */
		String playlistSuffix = MenuUtility.playlistSuffix;
		
		// The suffix is used without its first character: "_b" becomes "b".
		if (!MenuUtility.playlistSuffix.equals("")){
		    playlistSuffix = MenuUtility.playlistSuffix.substring (1, MenuUtility.playlistSuffix.length());
		}
				
		if (focusedBtn != null) {			
			
			if (!MenuUtility.playlistSuffix.equals("")) {
				
				/**
				 * Check for the suffix in the saved menus string and truncate. 
				 */
				if (focusedBtn.lastIndexOf(playlistSuffix) > 0){
					// Cuts the id at the last occurrence of the suffix text and drops the
					// character before it: "ep01_b" with suffix "_b" gives "ep01".
					focusedBtn = focusedBtn.substring(0, focusedBtn.lastIndexOf(playlistSuffix)-1);
				}
			}
						
			/**
			 * To update the thumbnail the item number must be calculated from the ID
			 */
			int pos = 0;
			for (int i = 0; i < mainContainer.getItems().size(); i++) {
				if (focusedBtn.equals(((SkinnedWidget)mainContainer.getItems().get(i)).getId())) {
					pos = i;
					break;
				}
			}
			updateThumbnail(pos);
		}

		/**
		 * Focus the last selected option in the list layout.
		 */
		Layout lista = (getMainContainer() instanceof TransitionContainer) ? ((TransitionContainer)getMainContainer()).getLayout() : null;
		
		// The list layout focuses the saved item before the container selects it.
		if (lista instanceof ListLayout){
			((ListLayout)lista).focusItem(getMainContainer().getLayoutContext(), presentation.findControl(focusedBtn));
		}
		
		/**
		 *  When re-visiting a menu, the same button should be selected as before,
		 *  either TransitionContainer or base Container
		 */
		selectControl((Control)presentation.findControl(focusedBtn));
	
		/**
		 * If a button was saved for this menu, the container gets the focus and the button is selected.
		 */
		if(MenuUtility.savedMenus.containsKey(presentation.getId()) == true){

			String focused = "";
			ControlContainer scrollMenu = getMainContainer();
			presentation.focusControl(scrollMenu);
			
			focusedBtn = (String)MenuUtility.savedMenus.get(presentation.getId());
			focused = focusedBtn;
	
			Control btn = (Control)presentation.findControl(focused);
			
	        if (btn != null) {
	            if (scrollMenu instanceof TransitionContainer) {
	            	((TransitionContainer)scrollMenu).selectItem(btn);
	            } else {
	            	scrollMenu.selectItem(btn);
	            }
	        }
		}

		// Start the menu animation
		TierAnimator.fadeListDefault(presentation.getControls(), true);
	}
	
	/**
	 * Focuses and highlights the control for the current episode, as remembered in DiscManager2
	 */
	private void selectCurrentEpisode() {
		// The stored episode name has its suffix stripped the same way as in openDraw.
		String currentEpisodeIdALTA = (String) DiscManager2.getInstance().getValue(
				EpisodeInfo.EPISODE_NAME_KEY);
		
		/* The playlist suffix without its first character, if there is one. */
		String playlistSuffix = MenuUtility.playlistSuffix;
		
		if (!MenuUtility.playlistSuffix.equals("")){
		    playlistSuffix = MenuUtility.playlistSuffix.substring (1, MenuUtility.playlistSuffix.length());
		}		

		/**
		 * This if loop does the following:
		 * 		Checks if there is a playlist suffix (playlistSuffix is not empty)
		 * 		Checks if the suffix exists within the episode ID
		 * 		Removes the suffix to match the ID
		 * 
		 */
		if (!MenuUtility.playlistSuffix.equals("")){
			if (currentEpisodeIdALTA.lastIndexOf (playlistSuffix) > 0){
				currentEpisodeIdALTA = currentEpisodeIdALTA.substring(0, currentEpisodeIdALTA.lastIndexOf(playlistSuffix) - 1 );
			}		
		}
		
		selectControl((Control) presentation.findControl(currentEpisodeIdALTA));
		// The thumbnail follows the index the container reports after the selection.
		updateThumbnail(mainContainer.getSelectedIndex());
	}

	/**
	 * Selects a control in the current menu, taking into account that there may be a transition
	 * container with a list layout.
	 * 
	 * @param btn
	 */
	private void selectControl(Control btn) {
		// The list layout focuses the item first, then the container selects it.
		if (mainContainer instanceof TransitionContainer) {
			Layout layout = ((TransitionContainer)mainContainer).getLayout();
			if (layout instanceof ListLayout) {
				((ListLayout)layout).focusItem(mainContainer.getLayoutContext(),btn);
			}
		}
		mainContainer.selectItem(btn);
	}
	
	
	
	public void episodeMenu_onOpened(Object arg0, Object data){
	}
	
	/**
	 * If opened while a feature is playing, the current episode is selected, otherwise the first
	 * episode of the current disc
	 */
	protected void openFromParent(Object arg0, Object data) {
		// While a feature plays, the current episode is selected; otherwise the first episode of
		// the inserted disc.
		if(DiscManager2.getInstance().getCurrentState() instanceof FeatureMedia) {
			selectCurrentEpisode();
		} else {
			selectFirstEpisodeInDisc();
		}
		
		// Always hide thumbnail initially
		if (thumbnailControl != null) {
			// Hidden before the base open runs.
			thumbnailControl.setOpacity(0f);
		}
		
		super.openFromParent(arg0, data);
	}
	

	/*** hooks to the onKey events, assigned to the Base Menu ***/
	public void episodesSelectionMenu_onKeyPressed(Object arg0, Object data){
		onKeyPressed(arg0, data);
	}		
	public void episodesSelectionMenu_onKeyReleased(Object arg0, Object data){
		onKeyReleased(arg0, data);
	}
	
	/**
	 * Returns the episodes selection container.
	 * 
	 * @return The episodes selection container.
	 */
	protected ControlContainer getMainContainer() {
		return mainContainer;
	}
	
	/**
	 * Store the information of the selected episode.
	 * 
	 * @param arg0 		The control of the selected episode.
	 * @param data 		The generic configuration data.
	 */
	protected void episodeOnOK(Object arg0, Object data) {
		// The id plus the full suffix is the name EpisodeMenuController looks up in the playlist
		// registry.
		MenuNavigation.currentMenu = ((Control) (arg0)).getId();
		MenuNavigation.currentMenu += MenuUtility.playlistSuffix;	// Append suffix to be able to localize correct menu
		
		String controlDataInfo = "";
				
		/* Collect the texts of the selected episode to pass them to its subsection. */
		for (Object ctrl : ((ControlOwner)((Control)arg0).getContent()).getChildren()) {
			if( ctrl instanceof TextHolder) {
				controlDataInfo += ((TextHolder)ctrl).getText();
			}
		} // for
		
		MenuNavigation.currentSub = controlDataInfo;
	}
	
	/**
	 * Open Submenu when button pressed
	 * 
	 * @param submenuName 	The name of the submenu we have to go.
	 * @param arg0 			Always holds the object that called the method. 
	 * @param data 			Miscelanius data.
	 */
	protected void openSubmenuFromRightKey(String submenuName, Object arg0, Object data) {

		// Episode data is stored before the base opens the submenu, so the submenu can read it.
		episodeOnOK(arg0, data);
		super.openSubmenuFromRightKey(submenuName, arg0, data);
	}
			
	/**
	 * Called from the system when the first screen appears
	 */	
	public void episodesSelectionMenu_onLoad(Object arg0, Object data) {
		super.onLoad(arg0, data);
	}

	/**
	 *  Called from the system when a new screen is opened upon this one.
	 */
	public void episodesSelectionMenu_onUnload(Object arg0, Object data) {
		super.onUnload(arg0, data);
	}

	/**
	 *  This method is being called on focus of an item of the list
	 */
	public void episodesSelectionMenu_onFocus(Object arg0, Object data) {
		
		/* We have to update the thumbnails also when we go to the  
		 * next menu and we return to this menu.
		 */
		updateThumbnail(mainContainer.getSelectedIndex());	
		
		super.onFocus(arg0, data);
	}

	/**
	 *  Called from the system when the item takes a way the focus.
	 */
	public void episodesSelectionMenu_onUnfocus(Object arg0, Object data) {
		super.onUnfocus(arg0,data);
	}

	/**
	 * Update the image of the selected episode
	 */
	private void updateThumbnail(int position) {
		
		/**
		 * Two implementations are supported, one where a single thumbnail is shared by all the items,
		 * and another one where each item has its own dedicated thumbnail.
		 */
		if (thumbnailControl instanceof ArrowControl) {
		
			// Single-image mode indexes the shared image array by item position.
			GlyphImage[] thumbnails = ResourceLoader.getImages("episodesSelectionThumbnails");
			GlyphImage thumbnail = null;
			
			if (thumbnails != null) {
				try {
					// A clone is handed to the control, not the stored image. A failed clone or a
					// missing array leaves the current image unchanged.
					thumbnail = (GlyphImage)thumbnails[position].clone();
				} catch (CloneNotSupportedException e1) {
					e1.printStackTrace();
				}
				
				if (thumbnail != null) {
					/**
					 * The thumbnail is a clone of the stored image
					 */
					((ArrowControl)thumbnailControl).setImage(thumbnail);
				}
			} // if thumbnails != null
		} else if (thumbnailControl instanceof ControlContainer) {
			// Reset hover on the focused component first, then set selected.
			((ControlContainer)thumbnailControl).getFocusedItem().setHovered(false);
			((ControlContainer)thumbnailControl).selectItem(((ControlContainer)thumbnailControl).getItem(position));
			((ControlContainer)thumbnailControl).getItem(position).setHovered(true);
		}
		
	} // updateThumbnail
	
	/**
	 * Select the appropiate episode to play before calling the method.
	 * 
	 * @param startPlayback 		Play the appropiate episode video.
	 * @param overlayed 			Overlay the selected content.
	 * @param arg0 					Holds the episode to play.
	 * @param data  				Miscelanius data.
	 */
	protected void playEpisode(boolean startPlayback, boolean overlayed, Object arg0, Object data){
		// Select the appropiate episode to play.
		episode = PlaylistRegistry.getInstance().findTrackByName(((Control) (arg0)).getId() + MenuUtility.playlistSuffix);
		// The base playEpisode assigns the mode again before using it. An id with no registry
		// entry leaves episode null, and the base then returns.
		targetPlayMode = 0;
		
		super.playEpisode(startPlayback, overlayed, arg0, data);
	}
} // ExtrasMenuController
