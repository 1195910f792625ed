/*
 * Drives a subtitle selection menu whose list buttons stand for subtitle streams. initControls
 * reads the current subtitle state from DiscManager2, works out which button is active, then
 * skins, indicates, focuses and selects it in the list. A StreamInfo list and map built from the
 * button ids link disc streams to buttons. subtitle_List_onOK moves the active marker and
 * indicator to the focused button, then applies the stream selection using the previously active
 * button.
 */
package com.lorlelin.menu4;

import app.lang.Languages;
import app.media.stream.StreamInfo;
import app.playback.state.DiscManager2;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.TransitionContainer;

import com.lorlelin.carousel.layout.ListLayout;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SubtitleMenu extends MenuController
{
    protected TransitionContainer subtitleList;
    protected String subtitleListID = "subtitle_List";
    /**
     * Id of the button currently treated as active, or "none" when no subtitle button applies.
     */
    private String activatedButtonID;
    /**
     * Set when the active button was chosen without turning on its indicator, so the next OK sets
     * the indicator even on that same button.
     */
    private boolean nothingIndicated = false;
    /**
     * Holds one StreamInfo per list button, in list order, and streamPropertiesMap maps each
     * StreamInfo back to its button id.
     */
    private ArrayList streamProperties;
    private HashMap streamPropertiesMap;
    
    //hashtables
    protected Hashtable mControlGroupsMap = new Hashtable();
    protected Hashtable mControlInfoMap = new Hashtable();
	
    public void subtitleMenu_onInit(Object source, Object arg)
    {
    	subtitleList = (TransitionContainer)presentation.getControl(subtitleListID);
    	bdTrackName = "languages/subtitles";
    	onInit(source, arg);
    }
    
    public void subtitleMenu_onLoad(Object source, Object arg)
    {
    	onLoad(source,arg);
    }
    
    public void subtitleMenu_onKeyPressed(Object source, Object arg)
    {
        super.onKeyPressed(source, arg);
    }
    
    public void subtitleMenu_onKeyReleased(Object source, Object arg)
    {
        super.onKeyReleased(source, arg);
    }

    private void initStreamProperties()
	{
		// Built only once, so later calls leave the list and map as they are even if the list's
		// controls change.
		if(null == streamProperties)
		{
			streamProperties = new ArrayList();
			
			Iterator it_list = subtitleList.getControls().iterator();
		    streamPropertiesMap = new HashMap();
		    while(it_list.hasNext()) 
		    {
		    	Control aCtrl = (Control)it_list.next();
		        String tempKey = aCtrl.getId(); 
		        // The language key is the id's first underscore-separated token, lower-cased, so
		        // an id like English_Main gives english. An id with no token makes nextToken
		        // throw.
		        StringTokenizer tokenizer = new StringTokenizer(tempKey,"_",false);
		        String tStr = tokenizer.nextToken().toLowerCase();
		        StreamInfo info = new StreamInfo(tempKey,tStr);
		        streamProperties.add(info);
		        streamPropertiesMap.put(info,aCtrl.getId());
		    }
		    return;
		}
    }
	
	protected void initControls()
	{
	    subtitleList = (TransitionContainer)presentation.getControl("subtitle_List");
		initStreamProperties();
		// Both states are refreshed before subType and the subtitle flag are read.
		DiscManager2.getInstance().refreshPlaybackState();
		DiscManager2.getInstance().refreshSubtitleState();
		String subType = (String)DiscManager2.getInstance().getValue("subType");
		boolean hasSubtitles = DiscManager2.getInstance().getSubtitleFlag();
		if(hasSubtitles)
		{
			// For SCOM, the button is matched by the disc's subtitle language only when the menu
			// language is not the default, and is otherwise "none". No indicator is set in this
			// case.
			if(subType.equals("SCOM"))
			{
				if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.DEFAULT)
				{
					activatedButtonID = getCommSubMatchLangBtnID(DiscManager2.getInstance().getSubtitleLanguage());
				}
				else
				{
					activatedButtonID = "none";
				}
				nothingIndicated = true;
			}
			else
			{
				StreamInfo info = DiscManager2.getInstance().getCurrentStream(streamProperties);
				// If no stream matches, activatedButtonID keeps whatever value it had before.
				if(info != null)
    			activatedButtonID = (String)streamPropertiesMap.get(info);
			}
		}	
		else
		{
			activatedButtonID = "none";
		}
		Control activatedBtn = getCurrentActivatedButton();
		if(activatedBtn != null)
		{
			MenuUtility.setButtonSkin((SkinnedWidget)activatedBtn, "activateSkin");
			// The indicator is shown when there are no subtitles or when subType is not SCOM.
			if(!hasSubtitles || !subType.equals("SCOM")) setIndicator((SkinnedWidget)activatedBtn,true);
			if(subtitleList instanceof TransitionContainer)
			{
				Layout subtitleLayout = subtitleList.getLayout();
				// Focusing happens only for a ListLayout, but the button is selected in either
				// case.
				if(subtitleLayout instanceof ListLayout)
				{
					ListLayout subListLayout = (ListLayout)subtitleLayout;
					subListLayout.focusItem(subtitleList.getArea(), activatedBtn);
				}
			}
			subtitleList.selectItem(activatedBtn);
		}
	}
	
	private void setIndicator(SkinnedWidget button,boolean activated)
	{
		// Both images must be ControlOwners with an indicator child, or nothing changes.
		if(!(button.getNormalImage() instanceof ControlOwner)) return;
		Drawable normalIndicator = ((ControlOwner)button.getNormalImage()).getChild("indicator");
		if(!(button.getHoverImage() instanceof ControlOwner)) return;
		Drawable hoverIndicator = ((ControlOwner)button.getHoverImage()).getChild("indicator");
		if(normalIndicator == null || hoverIndicator == null) return;
		// Active shows the hover indicator fully and the normal one at half alpha, while inactive
		// hides both.
		if(activated)
		{
			hoverIndicator.setAlpha(1.0f);
			normalIndicator.setAlpha(0.5f);
		}
		else
		{
			hoverIndicator.setAlpha(0.0f);
			normalIndicator.setAlpha(0.0f);
		}
	}
	
	private String getCommSubMatchLangBtnID(String lang)
	{
		// Returns the id of the first button, in list order, whose language equals lang, or "none"
		// if none match.
		for(int i=0;i<streamProperties.size();i++)
		{
			StreamInfo info = (StreamInfo)streamProperties.get(i);
			if(lang.equals(info.language))
			{
				return (String)streamPropertiesMap.get(info);
			}
		}
		return "none";
	}
	
    public void subtitleMenu_onUnload(Object source, Object arg)
    {
		onUnload(source, arg);
    }
    
    private Control getCurrentActivatedButton()
	{
		return presentation.getControl(this.activatedButtonID);
	}
 
    public void subtitle_List_onOK(Object source, Object arg)
	{
    	Control curCtrl = subtitleList.getControlAt(subtitleList.getFocusIndex());
		// OK on a different button moves the indicator to it and marks the old one inactive. OK on
		// the same button, or with no active button, sets the indicator only if none was set, and
		// clears nothingIndicated.
		if(getCurrentActivatedButton() != null && !curCtrl.getId().equals(getCurrentActivatedButton().getId()))
		{
			setIndicator((SkinnedWidget)curCtrl,true);
			setIndicator((SkinnedWidget)getCurrentActivatedButton(),false);
			MenuUtility.markItemInactive(getCurrentActivatedButton());
		}
		else if(nothingIndicated || getCurrentActivatedButton() == null)
		{
			setIndicator((SkinnedWidget)curCtrl,true);
			nothingIndicated = false;
		}
		
		// The previously active button is kept so it can be passed to the stream selection below.
		Control previousBtn = getCurrentActivatedButton();
		// previousBtn was read before activatedButtonID changes. For example, with a active and OK
		// on b, applyStreamSelectionById gets b and a, and on the first OK with no active button
		// curCtrl is passed for both.
		activatedButtonID = curCtrl.getId();
        MenuUtility.markItemActive(curCtrl);
        // The refresh and a 300 ms pause both happen before the stream switch is applied.
        Renderer.getInstance().refresh();
        MenuUtility.sleep(300L);
        MenuUtility.applyStreamSelectionById(curCtrl,previousBtn != null ? previousBtn : curCtrl,true);
    }
	
    protected ControlContainer getMainContainer()
    {
        return subtitleList;
    }

	protected void GenerateControlsInfo()
	{ 
	}
}
