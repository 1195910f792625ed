/*
 * Prepares the play-movie container. On init it finds the play button whose id MenuUtility
 * supplies, turns on its indicator and selects it in playMovieContainer. The indicator is a
 * drawable named "indicator" inside the button's normal, highlighted and, optionally, activated
 * skins. setIndicator and adjustActivatedState change only that drawable's opacity.
 */
package com.lorlelin.chapters;

import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import com.lorlelin.menu.MenuUtility;

public class PlayMovieContainerMenu extends SecondTierMenu {

	/**
	 * Opacity given to the normal-state indicator when the indicator is shown.
	 */
	private float normalOpacity = 1.0f;
	
	protected ControlContainer getMainContainer() {
		return (ControlContainer)presentation.findControl("playMovieContainer");
	}
    
    protected void onInit(Object source, Object param) {
    	super.onInit(source, param);

        String controlID = MenuUtility.getPlayButtonId(true);
        
        Control playMovieBtn = presentation.findControl(controlID);
        
        // The control found must be a SkinnedWidget, or this cast fails.
        SkinnedWidget sw = (SkinnedWidget) playMovieBtn;
        
        // Turns the indicator on and leaves the activated state untouched.
        this.setIndicator(sw, true, false);
        
        this.getMainContainer().selectControl(playMovieBtn);

    }
    
    protected void setIndicator(SkinnedWidget sw, boolean value, boolean changeState) {
        // Nothing changes unless both the normal and highlighted skins hold an indicator; e.g. a
        // highlighted skin without one leaves the normal indicator unchanged too.
        if (!(sw.getNormalDrawable() instanceof ControlOwner))
            return;
        
        Drawable indd = ((ControlOwner)sw.getNormalDrawable()).findDrawable("indicator");
        
        if (!(sw.getHighlightedDrawable() instanceof ControlOwner))
            return;
 
        Drawable indh = ((ControlOwner)sw.getHighlightedDrawable()).findDrawable("indicator");

        if (indd == null || indh == null) 
            return ;

        if (value) {
            indh.setOpacity(1.0f);
            indd.setOpacity(this.normalOpacity);
        } else {
            indh.setOpacity(0.0f);
            indd.setOpacity(0.0f);
        }
        
        // The activated skin is adjusted only when changeState is true.
        if (!changeState)
            return;
        this.adjustActivatedState(sw, value);
    }
    
    private void adjustActivatedState(SkinnedWidget sw, boolean value) {
        Drawable da = sw.getActivatedDrawable();
        if (da == null || !(da instanceof ControlOwner))
            return;
        
        Drawable inda = ((ControlOwner)sw.getActivatedDrawable()).findDrawable("indicator");

        if (inda == null) 
            return ;

        if (value)
            inda.setOpacity(1.0f);
        else
            inda.setOpacity(0.0f);
    }

}
