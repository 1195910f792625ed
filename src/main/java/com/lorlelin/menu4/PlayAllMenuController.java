package com.lorlelin.menu4;

import app.ui.widget.ControlContainer;

/**
 * This class controls the play all menu presentation.
 *
 */
public class PlayAllMenuController extends MenuController
{

    /**
     * Set in playAllMenu_onInit before super.onInit, so getMainContainer returns it during base
     * init.
     */
    ControlContainer mainContainer;

    String playAllContainerID = "playAllContainer";

    public void playAllMenu_onInit(Object arg0, Object arg1)
    {
        mainContainer = (ControlContainer)this.presentation.findControl(playAllContainerID);
        super.onInit(arg0, arg1);
    }

    public void playAllMenu_onLoad(Object arg0, Object arg1)
    {
      super.onLoad(arg0, arg1);
    }

    protected ControlContainer getMainContainer()
    {
        return mainContainer;
    }
    
    /**
     * Forwards the key press to the base class handler.
     *
     * @param arg0 the event that was performed.
     * @param arg1 the event data.
     */
    public void playAllMenu_onKeyPressed(Object arg0, Object arg1)
    {
        // Key events are handed to the inherited handlers unchanged.
        onKeyPressed(arg0, arg1);
    }

    public void playAllMenu_onKeyReleased(Object arg0, Object arg1)
    {
        onKeyReleased(arg0, arg1);
    }

    public void playAllMenu_onUnload(Object arg0, Object arg1)
    {
      super.onUnload(arg0, arg1);
    }
}
