/*
 * Shows or hides a footage marker overlay during playback of the unrated feature. On load it finds
 * the overlay control and starts a repeating timer. Each tick compares the current playlist media
 * time with the marker ranges, sets the overlay fully opaque or fully transparent, and refreshes
 * the renderer. Unload stops the timer, so load must have run first.
 */
package com.lorlelin.chapters;

import app.playback.state.DiscManager2;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Renderer;
import app.ui.widget.TickTimer;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

public class FootageMarkerMenu extends BaseMenuController {

    private TickTimer extendedMarkTimer;
    protected Control footageDrawable;
    protected String footageDrawableID = "footageDrawable";
    protected Renderer drawer;
    

    /**
     * Returns no main container, because this menu has no selectable list.
     */
    protected ControlContainer getMainContainer() {
        return null;
    }
    
    public void footageMarkerMenu_onLoad(Object source, Object param) {
        drawer = Renderer.getInstance();
        footageDrawable = presentation.findControl(footageDrawableID);
        extendedMarkTimer = new TickTimer("extendedMarkTimer", 1000 * 1000000L, -1, true);
        extendedMarkTimer.start(presentation);
    }
    
    public void footageMarkerMenu_onUnload(Object source, Object param) {
        extendedMarkTimer.stop();
    }
    
    public void extendedMarkTimer_onTimerTick(Object source, Object param) {
        // The overlay shows only when both hold: the time is inside a marker range and the unrated
        // feature is playing.
        if (checkTime() && MenuUtility.isUnratedFeature()) {
            footageDrawable.setOpacity(1.0f);            
        } else {
            footageDrawable.setOpacity(0.0f);
        }
        drawer.refresh();
    }
    
    /**
     * Each footageMarkTimes entry is a "start:end" string of two longs in the same units as the
     * playlist media time; a range includes its start and excludes its end. The scan stops at the
     * first entry that starts after the current time, so entries must be in ascending order. With
     * "100:200" and "300:400", time 150 gives true, 250 gives false at the second entry, and 450
     * falls through to false.
     */
    private boolean checkTime() {
        long curTime = DiscManager2.getInstance().getPlaybackState().getPlaylistMediaTime();
        long value1, value2;
        
        for (int i = 0; i < MenuUtility2.footageMarkTimes.length; i++) {
            value1 = new Long(MenuUtility2.footageMarkTimes[i].substring(0, MenuUtility2.footageMarkTimes[i].indexOf(":"))).longValue();
            value2 = new Long(MenuUtility2.footageMarkTimes[i].substring(
                                MenuUtility2.footageMarkTimes[i].indexOf(":") + 1, 
                                MenuUtility2.footageMarkTimes[i].length())).longValue(); 
            if ( curTime < value1)
                return false;
            if (curTime >= value1 && curTime < value2) 
                return true;
        }
        return false;

    }
}
