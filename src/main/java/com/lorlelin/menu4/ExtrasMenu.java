package com.lorlelin.menu4;

import com.lorlelin.menu.Setting;

/**
 * Extras Menu
 * 
 * Here we provide navigation to the needed Menu Option
 * 
 */
		
public class ExtrasMenu extends MenuController {

	/**
	 * @see MenuController#onInit(Object, Object)
	 */
	public void extrasMenu_onInit(Object arg0, Object data) {
		// The track name is set before the base init runs.
		bdTrackName = "special_features";
		super.onInit(arg0, data);
	}
	
	/**
	 * @see MenuController#onLoad(Object, Object)
	 */	
	public void extrasMenu_onLoad(Object arg0, Object data) {
		super.onLoad(arg0, data);
	}  

	/*** hooks to the onKey events, assigned to the Base Menu ***/
	public void extrasMenu_onKeyPressed(Object arg0, Object data) {
		// Key hooks forward to the inherited handlers.
		onKeyPressed(arg0, data);
	}

	public void extrasMenu_onKeyReleased(Object arg0, Object data) {
		onKeyReleased(arg0, data);
	}

	/**
	 * Called from the system when the menu is unloaded.
	 */		
	public void extrasMenu_onUnload(Object arg0, Object data) {
		super.onUnload(arg0, data);
	}
	
	/**
	 *  This method is being called on focus of an item of the list.
	 */
	public void extrasMenu_onFocus(Object arg0, Object data) {
		super.onFocus(arg0, data);
	} 
	
	/**
	 *  Called from the system when the item takes a way the focus.
	 */
	public void extrasMenu_onUnfocus(Object arg0, Object data) {
		
		Setting dataObject = null;
		if (data instanceof Setting) dataObject = (Setting) data;
		
		// The base unfocus is skipped only for a level-4 Setting, the kind passed when the
		// insert-disc menu opens. Any other data, or null, unfocuses normally.
		if (dataObject == null || dataObject.level !=4 ){
			super.onUnfocus(arg0,data);
		}
	} 
}
