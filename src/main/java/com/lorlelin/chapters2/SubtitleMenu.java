/*
 * Subtitle menu for the subtitle list. Init turns every list button ID into a StreamInfo, picks
 * the subtitle to mark as activated from DiscManager2's settings, and gives that button the
 * activate skin and full indicator. When the subtitle type is "SCOM", the choice goes through
 * several fallbacks. Otherwise the "none" button is used, unless the subtitle flag is set, in
 * which case nothing is marked. subtitle_List_onOK moves the indicator to the chosen button and
 * applies the stream through MenuUtility, using activatedButtonID and nothingIndicated as left by
 * init.
 */
package com.lorlelin.chapters2;

import app.core.stream.AudioStreamInfo;
import app.media.stream.Stream;
import app.media.stream.StreamInfo;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.menu.FeatureKeys;
import com.lorlelin.menu.MenuUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SubtitleMenu extends AbstractMenuController
{
	protected TransitionContainer subtitleList;
		
	/**
	 * The ID of the currently activated button
	 */
	protected String activatedButtonID;
	
	/**
	 * Whether no button currently shows the activated indicator.
	 */
	private boolean nothingIndicated= false;
	
	/**
	 * Opacity of the normal-image indicator while it is shown. The hover and pressed images use
	 * 1.0.
	 */
	protected float normalOpacity = .5f;
	
	private ArrayList streamProperties;
	private HashMap streamPropertiesMap;
	
	protected Hashtable mControlGroupsMap = new Hashtable();
	protected Hashtable mControlInfoMap = new Hashtable();
	
	protected void GenerateControlsInfo()
	{
		
	}
		
	public SubtitleMenu() {
	}

	public void commSubtitlesMenu_onInit( Object widget, Object arg )
	{
		onInit(widget, arg);
	}

	public void onInit( Object widget, Object arg )
	{
		initControls();
		super.onInit(widget, arg);
	}

	public void commSubtitlesMenu_onLoad( Object widget, Object arg )
	{
		onLoad(widget, arg);
	}

	public void commSubtitlesMenu_onKeyPressed( Object widget, Object arg )
	{
		super.onKeyPressed(widget, arg);
	}
	
	public void commSubtitlesMenu_onKeyReleased( Object widget, Object arg )
	{
		super.onKeyReleased(widget, arg);
	}
	
	public void commSubtitlesMenu_onFocus( Object widget, Object arg )
	{
		super.onFocus(widget, arg);
		// send the menu path log back to venue
                VenueClientWrapper.getInstance().sendAppLog(MenuUtility.getMenuPath(bdTrackName));
	}

	private void initStreamProperties() {
		// The lists are built once per instance. Every button, including "none", gets a descriptor
		// whose language is the first underscore token of its ID, lowercased, and the map leads
		// back to that ID.
		if(streamProperties == null) {
			streamProperties = new ArrayList();
			
			Iterator iterator = subtitleList.getItems().iterator();
			streamPropertiesMap = new HashMap();
			while(iterator.hasNext()) {
				Control item = (Control)iterator.next();
				String streamName = item.getId();
				StringTokenizer st = new StringTokenizer(streamName, "_", false );
				StreamInfo si = new StreamInfo(streamName, st.nextToken().toLowerCase());
				streamProperties.add(si);
				
				streamPropertiesMap.put(si, item.getId());
			}
		}
		
	}
		
	protected void initControls()
	{
		nothingIndicated = false;
		subtitleList = (TransitionContainer)presentation.findControl("subtitle_List");
		
		rightArrow = presentation.findControl("right_Arrow_Subtitle");
		leftArrow = presentation.findControl("left_Arrow_Subtitle");
		
		initStreamProperties();
		
		// Streams and subtitle settings are refreshed before "subType", the subtitle flag and the
		// language values are read. "subType" must be non-null, since equals is called on it.
		DiscManager2.getInstance().refreshSubtitleStreams();

		Stream selectedSubtitle = null;
		
		DiscManager2.getInstance().refreshSubtitleSettings();
		
		String subType = (String)DiscManager2.getInstance().getValue("subType");
		boolean forcedSubs = DiscManager2.getInstance().getSubtitleFlag();
		if (subType.equals("SCOM")){
			//first look for a subtitle suitable for the current audio stream;
			selectedSubtitle = this.getAudioStreamSettings();
			
			// If no subtitle matches the audio language, or the match is "none", DiscManager2
			// picks one from the descriptor list.
			if ((selectedSubtitle == null) || selectedSubtitle.name.equals("none")){
				selectedSubtitle = DiscManager2.getInstance().getSelectedSubtitleStream(streamProperties);
			}
			// Last fallback: when the result is still "none" and the stored language is "eng" with
			// subSetting "SDH", the first descriptor with language "eng" is used instead.
			if ( (selectedSubtitle != null) && selectedSubtitle.name.equals("none")){
				String lang = (String)DiscManager2.getInstance().getValue(subType);
				String subSetting = (String)DiscManager2.getInstance().getValue("subSetting");
				if ("eng".equals(lang) && "SDH".equals(subSetting)){
					for (Object t : streamProperties){
						if (t instanceof StreamInfo && "eng".equals(((StreamInfo)t).language)){
							selectedSubtitle = (StreamInfo)t;
							break;
						}
					}
				}
			}
			
		} else {
			// With the subtitle flag set, init returns here. Nothing is selected or skinned,
			// activatedButtonID keeps its previous value, and nothingIndicated makes the next OK
			// show an indicator.
			if (forcedSubs){
				nothingIndicated = true;
				return;
			}
			activatedButtonID = "none";
		}
		
		// In the SCOM branch a null result leaves activatedButtonID as it was. A descriptor that
		// is not in the map makes it null.
		if (selectedSubtitle != null)
			activatedButtonID = (String)streamPropertiesMap.get(selectedSubtitle);
		
		Control currentActivatedButton = getCurrentActivatedButton();
		if (currentActivatedButton != null) {
            //Show the button as activated
            MenuUtility.setButtonSkin(( SkinnedWidget)currentActivatedButton , "activateSkin");
            setIndicator( (SkinnedWidget) currentActivatedButton, true , true );

			subtitleList.selectItem(currentActivatedButton);
		}
	}

	/**
	 * When visible, the normal image's "indicator" is set to normalOpacity and the hover image's
	 * to 1.0; when hidden, both are set to 0. It returns early if either image is not a
	 * ControlOwner or lacks "indicator". indicatorFlag extends the change to the pressed image.
	 */
	protected void setIndicator( SkinnedWidget button, boolean indicatorVisible, boolean indicatorFlag )
	{
		//get normal image sprite of this button widget
		if( !(button.getNormalImage() instanceof ControlOwner) )
		{
			return;
		}
		
		Drawable indicator =
			((ControlOwner)button.getNormalImage()).findDrawable("indicator");
		//get hover image sprite of this button widget
		if( !(button.getHoverImage() instanceof ControlOwner) )
		{
			return;
		}
		Drawable indicator_hover =
			((ControlOwner)button.getHoverImage()).findDrawable("indicator");
		
		if( indicator == null || indicator_hover == null )
		{
			return;
		}		
		if( indicatorVisible )
		{
			indicator_hover.setOpacity( 1.0f );
			indicator.setOpacity( normalOpacity );
		}
		else
		{
			indicator_hover.setOpacity( 0.0f );
			indicator.setOpacity( 0.0f );
		}
		
		if( !indicatorFlag )
		{
			return;
		}
		Drawable activeSprite = button.getPressedImage();
		if( activeSprite == null || !(activeSprite instanceof ControlOwner) )
		{
			return;
		}
		else
		{
			Drawable indicatorActivated = ((ControlOwner)button.getPressedImage()).findDrawable("indicator");
			if( indicatorActivated == null )
			{
				return;
			}
			if( indicatorVisible )
			{
				indicatorActivated.setOpacity(1.0f);
			}
			else
			{
				indicatorActivated.setOpacity(0.0f);
			}
		}
	}
	
	/**
	 * Returns the first subtitle descriptor whose language equals the preferred language, which is
	 * stored under the key named by the "subType" value. It does so only if a primary audio stream
	 * of the main feature's first play item and angle has that language. For example, preferred
	 * "fra" with audio languages eng and fra and buttons "ENG_x" and "FRA_y" returns the "fra"
	 * descriptor. With no matching audio stream or no matching subtitle, it returns null.
	 */
	protected Stream getAudioStreamSettings() {
		String audio1st = (String)DiscManager2.getInstance().getValue("subType");
		String langPrefer = (String)DiscManager2.getInstance().getValue(audio1st);
		
		//only the first play item and angle are considered
		AudioStreamInfo[] audioStreams = ChapterMediaStore.getInstance().getTitle(FeatureKeys.MAIN_FEATURE).getPlayList().PlayItem[0].Angle[0].PrimaryAudioStream;
		
		for (int i = 0; i < audioStreams.length; i++){
			if (langPrefer.equals(audioStreams[i].language)){
				for (Object t : streamProperties){
					if (!(t instanceof StreamInfo)) continue;
					Stream si = (StreamInfo)t;
					if (langPrefer.equals(si.language)){
						return si;
					}
				}
			}			
		}
		return null;
		
	}
	
	protected void setIndicator( SkinnedWidget btn, boolean indicatorVisible )
	{
		setIndicator(btn, indicatorVisible, false);
	}
	
	public void commSubtitlesMenu_onUnload( Object widget, Object arg )
	{
		onUnload(widget, arg);
	}
	
	private Control getCurrentActivatedButton()
	{
		return presentation.findControl( activatedButtonID );
	}

	/**
	 * A missing activated button is handled like nothingIndicated: the selected button gets its
	 * normal and hover indicator. When a different button was active, the new one gets the full
	 * indicator, pressed image included. The old one loses only its normal and hover indicator
	 * before it is marked inactive.
	 */
	public void subtitle_List_onOK( Object widget, Object arg )
	{
		Control selectedButton = subtitleList.getItemAt( subtitleList.getSelectedIndex() );
		Control currentActivatedButton = getCurrentActivatedButton();
		
		if( currentActivatedButton != null && !(selectedButton.getId().equals( currentActivatedButton.getId() ) ) )
		{			
			//set the indicator visible for the selected button
			setIndicator( (SkinnedWidget) selectedButton, true, true );
			//set the indicator invisible for last activated button
			setIndicator( (SkinnedWidget) currentActivatedButton, false );
            MenuUtility.markItemInactive(currentActivatedButton);
		}
		else if( nothingIndicated || currentActivatedButton == null )
		{
			setIndicator( (SkinnedWidget) selectedButton, true );
			nothingIndicated = false;
		}

		activatedButtonID = selectedButton.getId();
		MenuUtility.markItemActive(selectedButton);
		app.ui.widget.Renderer.getInstance().refresh();
		// After a refresh and a 300 pause, the stream is applied with true as the last argument.
		// When no button was active, the selected button is passed as both the new and the
		// previous button.
		MenuUtility.sleep(300);
		MenuUtility.applyStreamSelectionById(selectedButton, currentActivatedButton != null ? currentActivatedButton : selectedButton, true);
	}

	protected ControlContainer getMainContainer() {
		return subtitleList;	}
}
