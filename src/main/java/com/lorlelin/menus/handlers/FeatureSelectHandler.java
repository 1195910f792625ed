/*
 * Handles the choice between two feature cuts. Each OK method strips the region suffix from a
 * feature constant, records the result through setFeatureCut, and then calls okAndExit.
 */
package com.lorlelin.menus.handlers;

import app.ui.widget.ControlContainer;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.menu.extras.FeatureSelectionCard;
import com.lorlelin.menu.DiscInitializer;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

public class FeatureSelectHandler extends FeatureSelectionCard {
	
	
	protected void GenerateControlsInfo() {
	}
	
	protected ControlContainer getMainContainer() {
		
		return (ControlContainer) presentation.getControl("sflist");
	}
	
	public void tm_SelectFeature_R_onOK(Object theSender, Object theEventArgs) {
		setFeatureCut(MenuUtility.stripRegionSuffix(MenuUtility2.FEATURE_1));
		okAndExit(theSender, theEventArgs);
	}
	
	public void tm_SelectFeature_UR_onOK(Object theSender, Object theEventArgs) {
		setFeatureCut(MenuUtility.stripRegionSuffix(MenuUtility2.FEATURE_2));
		okAndExit(theSender, theEventArgs);
	}
	
	protected void setFeatureCut(String feature){
		
		setFeatureTime(feature);
		
		// Streams are switched only when isSwitchingFeatures returns true. A feature ending in _R
		// takes the rated branch; anything else takes the unrated one, including a feature ending
		// in _UR, since _UR does not end with _R.
		if(isSwitchingFeatures(feature)){
			if(feature.endsWith("_R")){
				MenuUtility2.switchToRated();
				DiscInitializer.patchStreamsForRated(true);
			}else{
				MenuUtility2.switchToUnrated();
				DiscInitializer.patchStreamsForUnrated(true);
			}
		}
		
		// The id set here is the feature plus MenuUtility.playlistSuffix. Afterwards, the region
		// key derived from the same feature string is reported.
		MenuUtility.setFeatureIdAndTitle(feature+MenuUtility.playlistSuffix, false);
		
		String region = MenuUtility.getFeatureRegionKey(feature);
		AnalyticsReporter.reportFeatureSelection(region);
	}
}


///--- END OF FILE ----
