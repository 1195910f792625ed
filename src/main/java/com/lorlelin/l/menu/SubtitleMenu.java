/*
 * Child menu of subtitle language buttons held in "subtitle_List". The language of each button is
 * the first underscore-separated part of its id, lower-cased. initControls asks DiscManager2 for
 * the current subtitle state, picks the matching button as the activated one, and gives it the
 * activate skin and, in most cases, an indicator. Pressing OK moves the indicator to the chosen
 * button and applies that stream. subtitleMenu_onInit runs initControls before the shared onInit,
 * so the stream tables and activatedButtonID are ready before the base class uses the container.
 */
package com.lorlelin.l.menu;

import app.av.stream.StreamAttributes;
import app.media.stream.StreamInfo;
import app.playback.state.DiscManager2;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Renderer;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.menu.MenuUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SubtitleMenu extends ChildMenuBase {
    
    protected TransitionContainer subtitleList;
    /**
     * Id of the button for the stream in use. It is "none" when subtitles are off or no commentary
     * language matched, and it keeps its earlier value when no stream matches.
     */
    protected String activatedButtonID;
    
    private ArrayList streamProperties;
	private HashMap streamPropertiesMap;
	/**
	 * True when entry found commentary (SCOM) subtitles on, so the activated button was shown
	 * without an indicator.
	 */
	private boolean nothingIndicated = false;
    
	protected Hashtable mControlGroupsMap = new Hashtable();
	protected Hashtable mControlInfoMap = new Hashtable();
	
    public SubtitleMenu() {
    }
    public void subtitleMenu_onInit(Object obj, Object evt) {
    	initControls();
    	bdTrackName = "languages/subtitles";
        onInit(obj, evt);           
    }
    public void subtitleMenu_onLoad(Object obj, Object evt) {
        onLoad(obj, evt);
    }

   
    public void subtitleMenu_onFocus(Object obj, Object evt) {
        onFocus(obj, evt);
    }

    public void subtitleMenu_onKeyPressed(Object obj, Object evt) {
        super.onKeyPressed(obj, evt);
    }

    public void subtitleMenu_onKeyReleased(Object obj, Object evt) {
        super.onKeyReleased(obj, evt);    
    }
    
    private void initStreamProperties() {
    	// Built only on the first call. The list keeps button order, and the map leads from each
    	// StreamInfo back to its button id.
    	if(streamProperties==null) {
    		/*---------- This code should only be called once ---------*/
    		this.streamProperties = new ArrayList();
            Iterator itr = this.subtitleList.getChildren().iterator();
            this.streamPropertiesMap = new HashMap();
            while(itr.hasNext())    
            {
                Control ctrl = (Control)itr.next();
                String id = ctrl.getId();
                StringTokenizer tokenizer = new StringTokenizer(id, "_", false);
                // the language is the first part of the button id
                StreamInfo sd = new StreamInfo(id, tokenizer.nextToken().toLowerCase());
                streamProperties.add(sd);
                streamPropertiesMap.put(sd, ctrl.getId());
            }
    	}
    }
    protected void initControls() {
        this.nothingIndicated = false;
    	subtitleList = (TransitionContainer)this.presentation.findControl("subtitle_List");
    	rightArrow = presentation.findControl("right_Arrow_Subtitle");
        leftArrow = presentation.findControl("left_Arrow_Subtitle"); 
        this.initStreamProperties();        
        DiscManager2.getInstance().initProperties();
        DiscManager2.getInstance().initSubtitleProperties();
        String currActiveStreamType = (String) DiscManager2.getInstance().getValue("subType");
        boolean subtitleFlag = DiscManager2.getInstance().getSubtitleFlag();
    	if(subtitleFlag) {
    		// Commentary subtitles are matched by language through getCommSubMatchLangBtnID
    		// instead of findMatchingStream.
    		if(currActiveStreamType.equals("SCOM")) {
        		this.activatedButtonID = getCommSubMatchLangBtnID(DiscManager2.getInstance().getCommentarySubtitleLanguage());
        		//Dont show the indicator when entering the menu if the subtitle type is SCOM and subtitles are turned ON.
        		this.nothingIndicated = true;
        	} else {
    	    	StreamInfo sd = DiscManager2.getInstance().findMatchingStream(this.streamProperties);
    	    	if(sd != null)
    	    	{
                    activatedButtonID = (String)this.streamPropertiesMap.get(sd);     
    	    	}
        	}
    	} else {
    		activatedButtonID = "none";
    	}
    	final Control activatedButton = this.getCurrentActivatedButton();
    	if(activatedButton != null) {
            MenuUtility.setButtonSkin((SkinnedWidget)activatedButton,"activateSkin");
            // no indicator while subtitles are on and the subtitle type is SCOM
        	if(subtitleFlag==false || !currActiveStreamType.equals("SCOM")) {
        		setIndicator((app.ui.widget.SkinnedWidget)activatedButton, true);
        	}
            subtitleList.selectControl((activatedButton));
    	}
    }
    
    /* - Only affects the buttons that have components defined for the Indicator - */
    protected void setIndicator(app.ui.widget.SkinnedWidget button, boolean op) {
		// Both the normal and hover images must be control owners holding an "indicator" child, or
		// nothing changes. Showing sets the indicator to full alpha on hover and half alpha
		// normally. Hiding sets both to zero.
		if(!(button.getNormalImage() instanceof app.ui.widget.ControlOwner)) {
			return;
		}
		app.ui.widget.Drawable d1 = ((app.ui.widget.ControlOwner)button.getNormalImage()).findChild("indicator");
		if(!(button.getHoverImage() instanceof app.ui.widget.ControlOwner)) {
			return;
		}
		app.ui.widget.Drawable d2 = ((app.ui.widget.ControlOwner)button.getHoverImage()).findChild("indicator");
		if(d1 != null && d2 != null) {
			if(op) {
				d2.setAlpha(1.0F);
				d1.setAlpha(0.5F);
			} else {
				d2.setAlpha(0.0F);
				d1.setAlpha(0.0F);
			}
		}
	}
    
    /**
     * Linear search in button order that returns the first button whose language equals the
     * argument exactly. Stored languages are lower-cased, so the argument must be lower-case to
     * match. It falls back to "none".
     */
    private String getCommSubMatchLangBtnID(String commSubLang){		
		for(int i = 0; i < this.streamProperties.size(); i++) {
			StreamAttributes sd = (StreamInfo) this.streamProperties.get(i);
			if(commSubLang.equals(sd.language)) {
				return (String)streamPropertiesMap.get(sd);
			}
		}
        return "none";
	}
    
    public void subtitleMenu_onUnload(Object obj, Object evt) {
        onUnload(obj, evt);
    }  
    
    private Control getCurrentActivatedButton() {
        return presentation.findControl(activatedButtonID);
    }

    public void subtitle_List_onOK(Object obj, Object evt) {
    	app.ui.widget.Control temp = subtitleList.getControl((subtitleList.getCurrentIndex()));
    	// The activated button may be missing when no stream matched on entry.
    	if(getCurrentActivatedButton() == null || !temp.getId().equals(getCurrentActivatedButton().getId()))
    	{
    	    setIndicator((app.ui.widget.SkinnedWidget)temp, true);
    	    if(getCurrentActivatedButton() != null) {
    	        setIndicator((app.ui.widget.SkinnedWidget)getCurrentActivatedButton(), false); 
    	        MenuUtility.markItemInactive(getCurrentActivatedButton());
    	    }
    	}
    	else
    	if(this.nothingIndicated)
    	{    		
    	    setIndicator((app.ui.widget.SkinnedWidget)temp, true);
    	    this.nothingIndicated = false;
    	}
    	app.ui.widget.Control previousBtn = getCurrentActivatedButton();
    	activatedButtonID = temp.getId();
		MenuUtility.markItemActive((app.ui.widget.Control)temp);
		Renderer.getInstance().refresh();
		// Pauses for 300 ms after the refresh before the stream switch. The previous button, or
		// the chosen one when none was activated, goes to applyStreamSelectionById.
		MenuUtility.sleep(300L);		
	    MenuUtility.applyStreamSelectionById(temp,previousBtn != null ? previousBtn : temp,true);
    }
    protected void GenerateControlsInfo(){};
    protected ControlContainer getMainContainer() {
        return subtitleList;
    }
}
