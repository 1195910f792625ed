package com.lorlelin.menu.extras;

import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.widget.ControlContainer;
import app.ui.widget.SkinnedWidget;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;

import java.awt.event.KeyEvent;

/**
 * Extras list of the binge/common templates: a paged "sflist" of special-feature buttons (some of
 * them commentary on/off containers). MenuUtility2 always counts it as an extras menu. The left key
 * hands focus back to the first-tier extras panel.
 */
public class CommentaryMenu extends BaseExtrasMenu {

	protected String extrasListID = "sflist";

	private FeatureBonusMenu firstTierController;

	/**
	 * The first-tier controller is looked up here; the left key uses it.
	 */
	protected void onInit(Object source, Object data) {
		initControls();
		// the run time of the focused piece, as in the first-tier extras panel
		timeBox = presentation.getControl("tcButton");

		Screen firstTier = ScreenManager.getInstance().getScreen(MenuNames.FIRST_TIER_MENU);
		firstTierController = (FeatureBonusMenu) firstTier.getController();
		bdTrackName = "special_features";
		super.onInit(source, data);

		prepControlsForFade();

		showHideArrowsBasedonVisibleButtons();
	}

	protected void onKeyPressed(Object source, Object data) {
		// An unfocused menu ignores keys completely, including the base handling.
		if (!presentation.isFocused()) {
			return;
		}
		if (((KeyEvent) data).getKeyCode() == KeyEvent.VK_LEFT && firstTierController != null) {
			firstTierController.prepareAndShowExtrasPanel();
		}

		super.onKeyPressed(source, data);
	}

	protected void onFocus(Object source, Object data) {
		ControlContainer container = getMainContainer();
		if (container != null && container.getSelectedIndex() >= 0) {
			MenuUtility.resetCurrentChoice((SkinnedWidget) container.getChildAt(container.getSelectedIndex()), source, data, presentation);
		}
	}

	protected ControlContainer getMainContainer() {
		return (ControlContainer) presentation.getControl(extrasListID);
	}
}
