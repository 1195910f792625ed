/*
 * Positions the feature-selection list. The presentation gets its background and navigation mode,
 * and two list entries get fixed offsets before the list container is activated, set to layer 5
 * and placed at (736, 474). If the container is missing, the entries are left untouched.
 */
package com.lorlelin.menu2;

import app.ui.event.ListenerRegistry;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.transition.TransitionContainer;

public class FeatureSelectMenu extends ListenerRegistry {
    public void setUpLayout() {
        presentation.setBackgroundImage("W:\\BD\\SPE\\Caught_Stealing_BD\\Menus\\Video\\CS_HD_BG_v2.png");

        presentation.setNavigationMode(2);

        TransitionContainer featureList = (TransitionContainer) presentation.findComponent("sflist");
        if (featureList != null) {
            final Drawable selectFeatureR = (SkinnedWidget) presentation.findComponent("tm_SelectFeature_R");
            if (selectFeatureR != null) {
                selectFeatureR.setLocation(16, 0);
            }

            // This entry goes 77 further in y than the first entry's (16, 0), at the same x.
            final Drawable selectFeatureUr = (SkinnedWidget) presentation.findComponent("tm_SelectFeature_UR");
            if (selectFeatureUr != null) {
                selectFeatureUr.setLocation(16, 77);
            }

            featureList.setActive(true);
            featureList.setLayer(5);
            featureList.setLocation(736, 474);
        }
    }
}
