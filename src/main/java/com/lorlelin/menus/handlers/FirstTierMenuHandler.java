/*
 * Handler for the first tier menu, built on FeatureBonusMenu. On branching discs, its init sets
 * the feature version streams before the inherited init runs. Its four _onOK methods play
 * special-feature playlists named after their widget ids, exactly as in ExtrasMenuHandler.
 */
package com.lorlelin.menus.handlers;

import com.lorlelin.menu.extras.FeatureBonusMenu;
import com.lorlelin.menu.DiscInitializer;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

public class FirstTierMenuHandler extends FeatureBonusMenu {
	
	protected void GenerateControlsInfo() {
	}
	
	public void firstTierMenu_onInit(Object theSender, Object theEventArgs) {
		
		// This runs before super.firstTierMenu_onInit, so the inherited init starts with the
		// streams already set; when the flag is false, the step is skipped.
		if (MenuUtility2.IS_BRANCHING_DISC){
			DiscInitializer.setFeatureVersionStreams();
		}
		
		super.firstTierMenu_onInit(theSender, theEventArgs);
		
	}
	
	public void SF_Aronofsky_The_Real_Deal_onOK(Object theSender, Object theEventArgs) {
		MenuUtility.playPlaylistDirect("SF_Aronofsky_The_Real_Deal", theSender, theEventArgs, presentation);
	}
	
	public void SF_Casting_Criminals_Chaos_and_a_Cat_onOK(Object theSender, Object theEventArgs) {
		MenuUtility.playPlaylistDirect("SF_Casting_Criminals_Chaos_and_a_Cat", theSender, theEventArgs, presentation);
	}
	
	public void SF_Dont_Drive_onOK(Object theSender, Object theEventArgs) {
		MenuUtility.playPlaylistDirect("SF_Dont_Drive", theSender, theEventArgs, presentation);
	}
	
	public void SF_New_York_Story_onOK(Object theSender, Object theEventArgs) {
		MenuUtility.playPlaylistDirect("SF_New_York_Story", theSender, theEventArgs, presentation);
	}
}//end of class FirstTierMenuHandler


///--- END OF FILE ----
