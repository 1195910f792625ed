package com.lorlelin.shared.menus;

import app.playback.state.DiscManager2;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Renderer;
import com.lorlelin.bdtrack.VenueClient;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.menu.MenuUtility;

/**
 * BD-Track consumer choice card (screen "bdTrackMenu"). It shows one of two button groups: accept/disable
 * when the card was entered from the menu ("Data Options") or a preference is already stored,
 * otherwise accept/skip. Each choice is passed to VenueClient and the card closes.
 */
public class BdTrackBaseMenu extends BaseMenuController {

	protected String disableGroupID = "bdt_disableMenu";
	protected String skipGroupID = "bdt_skipMenu";

	protected ControlContainer currentGroup;

	public void bdTrackMenu_onLoad(Object source, Object data) {
		onLoad(source, data);

		ControlContainer disableGroup = (ControlContainer) presentation.getControl(disableGroupID);
		ControlContainer skipGroup = (ControlContainer) presentation.getControl(skipGroupID);
		boolean showDisable = isFromMenu() || VenueClient.getInstance().hasGprPreference();
		if (disableGroup != null) {
			disableGroup.setVisible(showDisable);
		}
		if (skipGroup != null) {
			skipGroup.setVisible(!showDisable);
		}
		currentGroup = showDisable ? disableGroup : skipGroup;

		if (currentGroup != null) {
			Control ctrl = currentGroup.getChildAt(0);
			if (ctrl != null) {
				ctrl.setSelected(true);
				currentGroup.setCurrentChild(ctrl);
			}
		}
		Renderer.getInstance().refresh();
		VenueClientWrapper.getInstance().sendAppLog(showDisable ? "menu/bdtrack_disable" : "menu/bdtrack_skip");
	}

	public void accept_onOK(Object source, Object data) {
		VenueClient.getInstance().setOptInChange(true, false);
		VenueClient.getInstance().savePreference(true);
		okAndExit(source, data);
	}

	public void disable_onOK(Object source, Object data) {
		VenueClient.getInstance().setOptInChange(false, true);
		VenueClient.getInstance().savePreference(false);
		okAndExit(source, data);
	}

	public void skip_onOK(Object source, Object data) {
		VenueClient.getInstance().setOptInChange(false, false);
		VenueClient.getInstance().savePreference(false);
		okAndExit(source, data);
	}

	protected ControlContainer getMainContainer() {
		return currentGroup;
	}

	protected boolean isFromMenu() {
		return "YES".equals(DiscManager2.getInstance().getValue("BDTRACK_CARD_FROM_MENU"));
	}

	/**
	 * The card closes before the disc state moves on: back to MAIN_MENU when it was entered from the
	 * menu, else to the next state.
	 */
	protected void okAndExit(Object source, Object data) {
		MenuUtility.applyMenuHighlight((Control) source, source, data, false);

		boolean fromMenu = isFromMenu();
		ScreenManager.getInstance().closeScreenFrom(presentation, presentation, null, false);
		if (fromMenu) {
			DiscManager2.getInstance().clearValue("BDTRACK_CARD_FROM_MENU");
			DiscManager2.getInstance().gotoState("MAIN_MENU");
		} else {
			DiscManager2.getInstance().moveToNextState();
		}
	}
}
