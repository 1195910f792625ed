/*
 * A scene selection screen: a thumbnail list in which the selected index is the chapter to play.
 * Loading looks up the controls, selects the chapter from getCurrentChapter and runs the inherited
 * opening fade. Confirming a thumbnail either seeks within the main feature or stores a start mark
 * and switches to the main feature state. Either way, Venue reporting is turned off during the
 * change and then restored.
 */
package com.lorlelin.menu.extras;

import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.ui.ScreenManager;
import app.ui.widget.ControlContainer;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.value.SeekMarker;
import com.lorlelin.m.paging.PageTransition;
import com.lorlelin.resume.AnalyticsReporter;

public class ScenesTimelineMenu extends BaseExtrasMenu {

    /**
     * The same container that getMainContainer returns, so updateList and the page arrows act on
     * it.
     */
    protected TransitionContainer thumbList;
    protected String sceneThumbnailID      = "scene_thumbnail";

    protected int    currentChapter        = 0;

    /**
     * bdTrackName is set before the inherited init, and the controls are reset for the fade
     * afterwards.
     */
    public void scenesTimeline_onInit(Object screen, Object parentScreen) {
        bdTrackName = "chapters";
        super.onInit(screen, parentScreen);
        prepControlsForFade();
    }

    @Override
    protected void initControls() {
        // thumbList must be assigned before the getMainContainer call below, which would otherwise
        // return null.
        rightArrow = presentation.getControl(rightArrowID);
        leftArrow = presentation.getControl(leftArrowID);
        thumbList = (TransitionContainer) presentation.getControl(sceneThumbnailID);
        
        ((PageTransition) ((TransitionContainer) getMainContainer()).getTransition()).alwaysShowArrows(true);
    }

    public void scenesTimeline_onLoad(Object screen, Object parentScreen) {
        initControls();
        // getCurrentChapter returns 0 here, so the first thumbnail is selected unless a subclass
        // overrides it.
        currentChapter = getCurrentChapter(parentScreen);
        thumbList.selectItem(thumbList.getChildAt(currentChapter));

        openFromParent(screen, parentScreen);
    }

    protected int getCurrentChapter(Object parentScreen) {
        return 0;
    }

    protected void openFromParent(Object screen, Object parentScreen) {
        // The list is prepared before the inherited code runs updateList and the fades.
        prepareKlist(getMainContainer());
        super.openFromParent(screen, parentScreen);
    }

    public void scene_thumbnail_onOK(Object screenObj, Object feedbackEvt) {
        if (MenuUtility.isVamFeature() || MenuUtility.isTriviaFeature()) {
            MenuUtility.getFeatureIdForMenu();
        }
        jumpToChapter();
    }

    public void scenesTimeline_onKeyPressed(Object screenObj, Object feedbackEvt) {
        onKeyPressed(screenObj, feedbackEvt);
    }

    public void scenesTimeline_onKeyReleased(Object screenObj, Object feedbackEvt) {
        super.onKeyReleased(screenObj, feedbackEvt);
    }

    public void scenesTimeline_onUnload(Object screen, Object args) {
        onUnload(screen, args);
    }

    protected void jumpToChapter() {

        // The state name decides whether to seek within playback or to start the main feature at
        // the chosen mark.
        if (DiscManager2.getInstance().getCurrentState().getStateName().equals("MAIN_FEATURE")) {
            // Skip to the chapter without reporting the seek to Venue,
            // then send a play item start with the new position.
            boolean venueEnabled = VenueClientWrapper.getInstance().isEnabled();
            VenueClientWrapper.getInstance().setEnabled(false);
            SeekMarker seekMarker = new SeekMarker();
            ScreenManager.getInstance().dispatchUserEvent(presentation, seekMarker);
            // The selected thumbnail index is used directly as the mark number, for example the
            // third thumbnail gives mark 2.
            playbackController.skipToMark(thumbList.getSelectedIndex());
            VenueClientWrapper.getInstance().setEnabled(venueEnabled);
            VenueClientWrapper.getInstance().sendPlayItemStart(
                    ChapterMediaStore.getInstance().getMedia(MenuUtility.getFeatureId()),
                    thumbList.getSelectedIndex());
        } else {
            // Outside the main feature the index is stored as a string value, read once the state
            // changes.
            DiscManager2.getInstance().setValue("startMark", new Integer(thumbList.getSelectedIndex()).toString());
            // Choosing the first chapter also resets the analytics start position to 0.
            if (thumbList.getSelectedIndex() == 0) 
                AnalyticsReporter.setStartPosition(0L);
            
            // Outside the main feature, disable Venue while changing state and restore it afterwards.
            boolean venueEnabled = VenueClientWrapper.getInstance().isEnabled();
            VenueClientWrapper.getInstance().setEnabled(false);
            DiscManager2.getInstance().changeState("MAIN_FEATURE");
            VenueClientWrapper.getInstance().setEnabled(venueEnabled);
        }
    }

    @Override
    protected ControlContainer getMainContainer() {
        // Makes the thumbnail list the container that every inherited list method works on.
        return thumbList;
    }

}
