/*
 * Audio language menu. On init it builds stream descriptors from the IDs of the buttons in the
 * audio list, asks DiscManager2 which descriptor is selected, and gives the matching button the
 * activate skin and indicator. When nothing matches, the first list item is selected instead, and
 * nothingIndicated records that it has no indicator yet. audiolist_onOK moves the indicator and
 * active marking from the previously activated button to the chosen one, then applies the stream
 * through MenuUtility. activatedButtonID carries the activated button from init to the OK handler.
 */
package com.lorlelin.chapters2;

import app.core.stream.AudioStreamInfo;
import app.playback.state.DiscManager2;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.menu.MenuUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class AudioMenu extends AbstractMenuController
{
	protected TransitionContainer audioList;

	/**
	 * Control IDs looked up in the presentation. When the audio-specific arrow IDs are not found,
	 * initControls falls back to the generic "right_Arrow" and "left_Arrow".
	 */
	protected String audioListID = "audiolist";
	protected String rightArrowID = "right_Arrow_Audio";
	protected String leftArrowID = "left_Arrow_Audio";
	
	/**
	 * The ID of the currently activated button
	 */
	protected String activatedButtonID;
	
	/**
	 * Opacity of the indicator in the normal image while it is shown. The hover and pressed images
	 * use full opacity 1.0, and all of them drop to 0 when the indicator is hidden.
	 */
	protected float normalOpacity = .5f;
	
	/**
	 * Built from the list's button IDs. streamPropertiesMap maps each descriptor back to the ID of
	 * the button it came from.
	 */
	private ArrayList streamProperties;
	private HashMap streamPropertiesMap;
	
	/**
	 * True when init fell back to the first list item without giving it an indicator. The next OK
	 * press then shows the indicator and clears this flag.
	 */
	protected boolean nothingIndicated = false;
	
	public AudioMenu()
	{
		super();
	}
	
	public void audioMenu_onInit( Object widget, Object arg )
	{
		onInit(widget, arg);
	}

	public void onInit( Object widget, Object arg )
	{
		// initControls runs and bdTrackName is set before super.onInit, so both are in place when
		// the inherited init runs.
		initControls();
		bdTrackName = "languages/audio";
		super.onInit(widget, arg);
	}

	public void audioMenu_onLoad( Object widget, Object arg )
	{
		onLoad(widget, arg);
		
	}

	private void initStreamProperties() {
		// The null check builds the lists only once per instance, so later inits reuse the items
		// that were in the list the first time.
		if(streamProperties == null) {
			streamProperties = new ArrayList();
			
			Iterator iterator = audioList.getItems().iterator();
			streamPropertiesMap = new HashMap();
			while(iterator.hasNext()) {
				Control item = (Control)iterator.next();
				String streamName = item.getId();
				// The "none" button gets no descriptor, so it can never be the match for
				// DiscManager2's selected stream.
				if (!streamName.equals("none")){
					StringTokenizer st = new StringTokenizer(streamName, "_", false );
					// The language is the first underscore-separated token of the ID, lowercased.
					// For example, an ID "ENG_dts" gives language "eng".
					AudioStreamInfo si = new AudioStreamInfo(streamName, st.nextToken().toLowerCase());
					streamProperties.add(si);
					
					streamPropertiesMap.put(si, streamName);
				}
			}
		}
		
	}
	
	protected void setIndicator( SkinnedWidget button, boolean indicatorVisible )
	{
		setIndicator( button, indicatorVisible, false );
	}

	/**
	 * Shows or hides the "indicator" drawable inside the normal and hover images. It returns early
	 * when either image is not a ControlOwner or lacks that drawable. With indicatorFlag set,
	 * adjustActivatedState also updates the pressed image.
	 */
	protected void setIndicator( SkinnedWidget btn, boolean indicatorVisible, boolean indicatorFlag)
	{
		//get normal image sprite of this button widget
		if( !(btn.getNormalImage() instanceof ControlOwner) )
		{
			return;
		}
		
		Drawable newIndicatorHoverImage =
			((ControlOwner)btn.getNormalImage()).findDrawable("indicator");
		
		//get hover image sprite of this button widget
		if( !(btn.getHoverImage() instanceof ControlOwner) )
		{
			return;
		}
		Drawable newIndicatorActivatedImage =
			((ControlOwner)btn.getHoverImage()).findDrawable("indicator");
		
		if( newIndicatorHoverImage == null || newIndicatorActivatedImage == null )
		{
			return;
		}		
		if( indicatorVisible )
		{
			newIndicatorActivatedImage.setOpacity( 1.0f );
			newIndicatorHoverImage.setOpacity( normalOpacity );
		}
		else
		{
			newIndicatorActivatedImage.setOpacity( 0.0f );
			newIndicatorHoverImage.setOpacity(0.0f);
		}
		
		if( !indicatorFlag )
		{
			return;
		}
		adjustActivatedState( btn, indicatorVisible );
	}
	
	/**
	 * Sets the pressed image's "indicator" to 1.0 or 0.0. It is skipped when the pressed image is
	 * missing, is not a ControlOwner, or has no indicator.
	 */
	private void adjustActivatedState( SkinnedWidget btn, boolean indicatorVisible )
	{
		Drawable actSprite = btn.getPressedImage();
		if( actSprite == null || !(actSprite instanceof ControlOwner) )
		{
			return;
		}
		
		Drawable indicator = ((ControlOwner)btn.getPressedImage()).findDrawable("indicator");
		if( indicator == null )
		{
			return;
		}
		if( indicatorVisible )
		{
			indicator.setOpacity(1.0f);
		}
		else
		{
			indicator.setOpacity(0.0f);
		}
	}
	
	public void audioMenu_onUnload( Object widget, Object arg )
	{
		onUnload(widget, arg);
	}

	protected void initControls()
	{
		nothingIndicated = false;
		audioList = (TransitionContainer)presentation.findControl(audioListID);
		
		//look up the left and right arrows
		rightArrow = presentation.findControl(rightArrowID);
		leftArrow = presentation.findControl(leftArrowID);
		
		if( null == rightArrow )
		{
			rightArrow = (ArrowControl)presentation.findControl("right_Arrow");
		}
		
		if( null == leftArrow )
		{
			leftArrow = (ArrowControl)presentation.findControl("left_Arrow");
		}		
		initStreamProperties();
		
		DiscManager2.getInstance().refreshAudioStreams();
		
		// Streams are refreshed before the selected one is requested. The map yields a button ID
		// only when the returned descriptor matches a key built from the list; otherwise
		// activatedButtonID is null.
		activatedButtonID = (String)streamPropertiesMap.get(DiscManager2.getInstance().getSelectedAudioStream(streamProperties));
		
		Control currentActivatedButton = getCurrentActivatedButton();
		if (currentActivatedButton != null) {
            //Show the button as activated
            MenuUtility.setButtonSkin(( SkinnedWidget)currentActivatedButton , "activateSkin");
            setIndicator( (SkinnedWidget) currentActivatedButton , true );
			audioList.selectItem(currentActivatedButton);
		} else {
			//none selectable
			currentActivatedButton = audioList.getItemAt(0);
			activatedButtonID = currentActivatedButton.getId();
			currentActivatedButton = getCurrentActivatedButton();

			audioList.selectItem(currentActivatedButton);

			//activate the skin only when an audio type other than ACOM is set
			if ((DiscManager2.getInstance().getAudioStreamType() != null) && !DiscManager2.getInstance().getAudioStreamType().equals("ACOM")) {
			    //Show the button as activated
			    MenuUtility.setButtonSkin((SkinnedWidget)currentActivatedButton, "activateSkin");
			}
			nothingIndicated = true;
		}
	}
	
	protected Control getCurrentActivatedButton()
	{
		return presentation.findControl( activatedButtonID );
	}

	/**
	 * The selected item becomes the activated button. Pressing the already activated button only
	 * sets its pressed-image indicator. Choosing another button moves the indicator, pressed image
	 * included, from the old button to the new one and marks the old one inactive.
	 */
	public void audiolist_onOK( Object widget, Object arg )
	{
		Control selectedButton = audioList.getItemAt( audioList.getSelectedIndex() );
		Control currentActivatedButton = getCurrentActivatedButton();
		
		if(currentActivatedButton != null && selectedButton.getId().equals( currentActivatedButton.getId() ) )
		{
			adjustActivatedState( (SkinnedWidget) selectedButton, true );
		}
		if( currentActivatedButton != null && !selectedButton.getId().equals( currentActivatedButton.getId() ) )
		{			
			setIndicator( (SkinnedWidget)selectedButton, true, true );
			setIndicator( (SkinnedWidget) currentActivatedButton , false, true );
            MenuUtility.markItemInactive(currentActivatedButton);
		}
		else if( nothingIndicated )
		{
			// Reached when the selection equals the activated button or no activated button was
			// found. With nothingIndicated set, the normal and hover indicators are shown once. A
			// re-press while nothingIndicated is set runs both this branch and the pressed-image
			// update above.
			setIndicator( (SkinnedWidget)selectedButton, true );
			nothingIndicated = false;
		}
		activatedButtonID = selectedButton.getId();
		//Show the button as activated
		MenuUtility.markItemActive(selectedButton);
		// The refresh and a 300 pause via MenuUtility.sleep run before applyStreamSelectionById.
		// That call gets the new button, the previous one (null if none was found) and false.
		app.ui.widget.Renderer.getInstance().refresh();
		MenuUtility.sleep(300);
		MenuUtility.applyStreamSelectionById(selectedButton, currentActivatedButton, false);
	}

	public void audioMenu_onKeyPressed( Object widget, Object arg )
	{
		super.onKeyPressed(widget, arg);
	}
	
	public void audioMenu_onKeyReleased( Object widget, Object arg )
	{
		super.onKeyReleased(widget, arg);
	}
	
	public void audioMenu_onFocus( Object widget, Object arg )
	{
		onFocus(widget, arg);
	}

	@Override
    protected ControlContainer getMainContainer() {
        return audioList;
    }
}
