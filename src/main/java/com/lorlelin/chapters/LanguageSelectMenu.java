/*
 * Keeps the language list's selection across reloads: the index is captured on each key press and
 * selected again when the menu loads.
 */
package com.lorlelin.chapters;

import app.core.Logger;
import app.ui.controller.PresentationController;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;

import java.util.LinkedList;

public class LanguageSelectMenu extends PresentationController {

    /**
     * -1 means no selection has been captured yet, so the first load adopts the container's own
     * selection.
     */
    int selectedIndex = -1;
    
    protected ControlContainer getMainContainer() {
        return (ControlContainer)presentation.findControl("langselectcontainer");
    }

    public void langSelectMenu_onLoad(Object source , Object param) {
        if(selectedIndex < 0)
            selectedIndex = getMainContainer().getSelectedIndex();        
        LinkedList controlList = getMainContainer().getControls();
        if(controlList != null){
            // The stored index must be below the control list's size, because get is called with
            // it directly.
            Object selControl = controlList.get(selectedIndex);
            if(selControl != null){
                if(selControl instanceof Control){
                    Control control = (Control)selControl;
                    getMainContainer().selectControl(control);
                }
            }
        }
        Logger.log("langSelectMenu_onLoad() param = "+param.toString());
    }
    
    public void langselectcontainer_onKeyPressed(Object source, Object param) {
        Logger.log("langselectcontainer_onKeyPressed() param = "+param.toString());
        // Records the selection each time a key reaches the container.
        selectedIndex = getMainContainer().getSelectedIndex();
    }
    
}
