/*
 * Shows resource-loading progress on the "progress" control. The loader_* callbacks forward to the
 * protected handlers: onLoad looks up the control and resets it to 0, update events set the
 * reported fraction, and the completion event sets it to 1, with a renderer refresh after each
 * change.
 */
package com.lorlelin.l.menu;

import app.ui.controller.PresentationController;
import app.ui.widget.Renderer;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.control.ProgressControl;

public class ProgressLoadingController extends PresentationController
{
	private ProgressControl textControl;
	private Renderer drawer;

    public ProgressLoadingController()
    {
        super();
    }
    
    public void loader_onLoad(Object sender, Object data)
    {
    	// onLoad must run first, since the handlers below use the control and renderer it stores.
    	onLoad(sender, data);
    }
    
    public void loader_onResourceProgressCompleted(Object sender, Object data)
    {
    	onResourceProgressCompleted(sender, data);
    }
    
    public void loader_onResourceProgressUpdated(Object sender, Object data)
    {
    	onResourceProgressUpdated(sender, data);
    }
    

    protected TransitionContainer getMainContainer()
    {
        return (TransitionContainer) presentation.getControl("progress");
    }
    
    protected void onLoad(Object sender, Object data)
    {
    	textControl = (ProgressControl) presentation.getControl("progress");
    	textControl.setProgress(0);
    	drawer = Renderer.getInstance();
    }
    
    protected void onResourceProgressUpdated(Object sender, Object data)
    {
    	// Values other than a Float are ignored.
    	if (data instanceof Float)
        {
    		float progress = ((Float) data).floatValue();
			
    		// A reported value of exactly 1 is shown as 0.8, so the bar fills only when
    		// onResourceProgressCompleted runs.
    		if(progress == 1){
    			progress = 0.8f;
    		}
    		
            textControl.setProgress(progress);
            drawer.refresh();
        }
    }
    
    protected void onResourceProgressCompleted(Object sender, Object data)
    {
        textControl.setProgress(1);
        drawer.refresh();
    }

}
