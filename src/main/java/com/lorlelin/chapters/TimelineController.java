/*
 * Drives a playback timeline overlay: a progress bar, a moving position mark with the current
 * time, fast-forward and rewind indicators with a speed number, and arrows for saved bookmarks.
 * Loading finds the controls, places saved bookmark arrows and attaches a playback listener. A
 * rate change to 2 or more in either direction shows the overlay, and a rate back inside that
 * range hides it. While the overlay is visible, each timer tick redraws the bar, mark and time
 * from the tick's media time. User events add or remove single bookmark arrows, and unloading
 * detaches the listener and stops the timer.
 */
package com.lorlelin.chapters;

import app.playback.state.DiscManager2;
import app.ui.ScreenManager;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Drawable;
import app.ui.widget.ImageControl;
import app.ui.widget.ProgressBar;
import app.ui.widget.Renderer;
import app.ui.widget.TextHolder;
import app.ui.widget.TickTimer;
import app.core.DebugStats;
import app.core.Logger;
import app.playback.PlaybackListener2;
import com.lorlelin.bookmarks.BookmarkStore;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.value.BooleanFlags;
import com.lorlelin.value.FloatHolder;
import com.lorlelin.value.LongValueCopyHolder;
import com.lorlelin.value.LongValueHolder;
import com.lorlelin.resume.AnalyticsReporter;

import java.util.ArrayList;

public class TimelineController extends BaseMenuController {
    /**
     * One second in the player's media-time units; it is passed to the tick timer's constructor
     * and used for the 4-second jump test in timer1_onTimerTick.
     */
    protected static final long MEDIA_SECOND = 1000000000;
    private Control progressMark;
    private Renderer drawer = Renderer.getInstance();
    /**
     * Image resource that addbk loads for every bookmark arrow.
     */
    protected String bookmarksIndicatorImageName = "ss_bookmark_arrow_n";
    private TextHolder currentTimeControl;
    private Control currentTimeText;

    private Control ffwd, rwd;
    private Control speedValueRwd;
    private Control speedValueFwd;
    /**
     * Last rate seen, reset to 1 by initialize; only a value different from this makes the
     * rate-change handler act.
     */
    private float currentRate;
    /**
     * Wall-clock milliseconds of the previous rate change, or -1 before the first one; used only
     * to log how long the previous rate lasted.
     */
    private long startTime = -1;
    /**
     * Wall-clock milliseconds when a resume-triggered display began, or -1 outside resume mode;
     * while it is set, each tick may auto-hide the overlay.
     */
    private long resumeStartTime;
    /**
     * Media time at the previous tick in resume mode, compared with the current one to detect a
     * jump.
     */
    private long previousMediaTime;
    private ControlContainer timeline;
    private ProgressBar bar;
    private TickTimer timer;
    /**
     * X of the bookmark_icon_tc template, or -1 if the presentation has none, in which case addbk
     * positions arrows relative to the bar instead.
     */
    private int bookmarkIconInitialX = -1;
    /**
     * Relative X of the mark at zero progress; 0 means not yet captured, so onLoad records it once
     * and onUnload clears it.
     */
    private int progressMarkInitialRelativeX = 0;
    /**
     * Key for BookmarkStore lookups, re-read on every load.
     */
    private Byte versionID = new Byte(AnalyticsReporter.getVersionId());

    protected ControlContainer getMainContainer() {
        return null;
    }

    /**
     * Prepares the overlay hidden. A BooleanFlags event marks a resume: the overlay is then shown
     * at once, and the tick handler hides it again after 10 s or a media-time jump.
     */
    public void timeline_onLoad(Object source, Object event) {
        versionID = new Byte(AnalyticsReporter.getVersionId());
        initialize();
        presentation.setVisible(false);
        // initControls must run before addAllSavedMarkers, because addbk needs timeline and bar,
        // and before the mark position is captured below.
        initControls();
        // show saved bookmarks
        if (!MenuUtility.isVamFeature() && !MenuUtility.isGipFeature()
            && !MenuUtility.isTriviaFeature()) addAllSavedMarkers();

        // Captured only while zero, so a second load without an unload keeps the zero-progress
        // origin rather than a position that updateUI has already moved.
        if (progressMarkInitialRelativeX == 0) {
            progressMarkInitialRelativeX = progressMark.getRelativeX();
        }

        listener = new PlaybackListener2("playbackListener");
        // first you have to tell the listener the presentation he is contained
        // within
        listener.attach(presentation);
        presentation.setInteractive(false);

        // Built only when absent; onUnload stops it and sets it to null, so the next load builds a
        // fresh one. Only showTimeline starts it.
        if (timer == null) {
            timer = new TickTimer("timer1", MEDIA_SECOND, -1, true);
        }

        // Hides every child control of the presentation.
        for (int i = 0; i < presentation.controls.size(); i++) {
            ((Control) presentation.controls.get(i)).setVisible(false);
        }

        resumeStartTime = -1;
        // Records wall-clock and media time as the baseline for the auto-hide checks in
        // timer1_onTimerTick.
        if (event instanceof BooleanFlags) {
            resumeStartTime = System.currentTimeMillis();
            previousMediaTime = DiscManager2.getInstance().getPlayer().getPlaylistMediaTime();
            // show timeline
            showTimeline();
            Logger.debug("Showing timeline on resume");
        }

    }

    private void initialize() {
        currentRate = 1;
        startTime = -1;
    }

    /**
     * Looks up controls by name. The casts assume each named control exists with that type; only
     * speedValueFwd and speedValueRwd are null-checked where they are used.
     */
    protected void initControls() {
        bar = (ProgressBar) presentation.findControl("progress");
        ImageControl bookmarkIcon = null;
        bookmarkIcon = (ImageControl) presentation.findControl("bookmark_icon_tc");
        // bookmark_icon_tc serves only as a position template: its X is kept for addbk, and the
        // control itself is taken out of timelineContainer.
        if (bookmarkIcon != null) {
            bookmarkIconInitialX = bookmarkIcon.getX();
            bookmarkIcon.setDrawer(Renderer.getInstance());
            Control container = presentation.findControl("timelineContainer");
            if (container != null && container instanceof ControlContainer) {
                ((ControlContainer) container).removeControl(bookmarkIcon);
            }
        }
        progressMark = (Control) presentation.findControl("timeline_marker");
        currentTimeText = (Control) presentation.findControl("currentTime");
        currentTimeControl = (TextHolder) presentation.findControl("currentTime");
        // Seeds the time text from the player's current media time.
        currentTimeControl.setText(DebugStats
            .formatTime(new Long(
                DiscManager2.getInstance().getPlayer().getPlaylistMediaTime()),
                false));

        ffwd = (Control) presentation.findControl("ffwd");
        rwd = (Control) presentation.findControl("rwd");
        speedValueFwd = (Control) presentation.findControl("speedValueFwd");
        speedValueRwd = (Control) presentation.findControl("speedValueRwd");
        timeline = (ControlContainer) presentation.findControl("timelineContainer");

        presentation.layoutControls();
    }

    public void timeline_onKeyPressed(Object source, Object event) {

    }

    PlaybackListener2 listener;

    /**
     * The event carries the new rate as a Float. Only a real change acts: a magnitude of 2 or more
     * shows or updates the overlay, and anything else hides it if it is visible.
     */
    public void playbackListener_onRateChangeEvent(Object source, Object event) {
        float rate = ((Float) event).floatValue();
        if (startTime != -1) {
            // Logs how long the previous rate lasted; skipped on the first change, while startTime
            // is still -1.
            Logger.log(new StringBuffer(" From Rate ").append(currentRate)
                .append("  to ").append(rate).append("  In ")
                .append(System.currentTimeMillis() - startTime).toString(),
                5);
        }
        startTime = System.currentTimeMillis();
        Logger.log(new StringBuffer("Rate change event to :").append(rate)
            .append(" @").append(startTime).toString(), 0);
        // Locks the same object as the tick handler and showTimeline, so currentRate and
        // visibility change under one monitor.
        synchronized (this) {
            Logger.debug(new StringBuffer("On Rate Change ").append(rate).append(
                "  ").append(currentRate).toString());
            if (rate != currentRate) {

                currentRate = rate;

                // Example: rate 4 shows ffwd with the text "4"; rate -8 shows rwd with "8", the
                // absolute value truncated to int; rate 1 falls through to the hide branch.
                if (rate <= -2 || rate >= 2) {
                    // A trick-play rate ends resume mode, so the tick handler stops auto-hiding.
                    resumeStartTime = -1;
                    // show timeline
                    if (!presentation.isVisible()) {
                        FloatHolder r = new FloatHolder(rate);
                        // Posts the rate, wrapped in a FloatHolder, as a user event before the
                        // overlay appears.
                        ScreenManager.getInstance().postUserEvent(null, r);

                        // showTimeline also sets the indicators from currentRate, which has
                        // already been updated above.
                        showTimeline();
                        if (currentRate >= 2) {
                            ffwd.setVisible(true);
                            rwd.setVisible(false);
                            if (speedValueFwd != null) {
                                speedValueFwd.setVisible(true);
                                ((TextHolder) speedValueFwd)
                                    .setText(new StringBuffer().append(
                                        (int) currentRate).toString());
                            }
                            if (speedValueRwd != null) {
                                speedValueRwd.setVisible(false);
                            }
                        } else if (currentRate <= -2) {
                            rwd.setVisible(true);
                            ffwd.setVisible(false);
                            if (speedValueFwd != null) {
                                speedValueFwd.setVisible(false);
                            }
                            if (speedValueRwd != null) {
                                speedValueRwd.setVisible(true);
                                ((TextHolder) speedValueRwd)
                                    .setText(new StringBuffer().append(
                                        (int) Math.abs(currentRate)).toString());
                            }

                        }
                    } else {
                        // Already visible: only the indicators are swapped and the screen
                        // repainted.
                        if (currentRate >= 2) {
                            ffwd.setVisible(true);
                            rwd.setVisible(false);
                            if (speedValueFwd != null) {
                                speedValueFwd.setVisible(true);
                                ((TextHolder) speedValueFwd)
                                    .setText(new StringBuffer().append(
                                        (int) currentRate).toString());
                            }
                            if (speedValueRwd != null) {
                                speedValueRwd.setVisible(false);
                            }
                        } else if (currentRate <= -2) {
                            rwd.setVisible(true);
                            ffwd.setVisible(false);
                            if (speedValueFwd != null) {
                                speedValueFwd.setVisible(false);
                            }
                            if (speedValueRwd != null) {
                                speedValueRwd.setVisible(true);
                                ((TextHolder) speedValueRwd)
                                    .setText(new StringBuffer().append(
                                        (int) Math.abs(currentRate)).toString());
                            }
                        }
                        Renderer.getInstance().repaint();
                    }
                } else if (presentation.isVisible()) {
                    // Leaving trick play restores 3D before hiding, undoing the disable done in
                    // showTimeline.
                    if (MenuUtility2.CAN_PLAY_3D) {
                        Stereo3DController.getInstance().restore();
                    }
                    presentation.setVisible(false);
                    Renderer.getInstance().repaint();

                }
            }
        }
    }

    /**
     * Does nothing if the overlay is already visible. Otherwise it disables 3D when supported,
     * refreshes bar and mark from the player's media time, shows the overlay, sets the indicators
     * and starts the timer. Calls from the rate handler already hold the lock, and Java monitors
     * are reentrant.
     */
    private void showTimeline() {
        Logger.log("Show Time Line 1", 0);
        synchronized (this) {
            Logger.log("Show Time Line 2", 0);
            if (presentation.isVisible()) return;
            Logger.log("Show Time Line 3", 0);
            if (MenuUtility2.CAN_PLAY_3D) {
                Stereo3DController.getInstance().setEnabled(false);
            }
            // Refreshed before becoming visible, so the first frame drawn shows the current
            // position.
            updateUI(DiscManager2.getInstance().getPlayer().getPlaylistMediaTime());
            presentation.setVisible(true);
            if (currentRate >= 2) {
                ffwd.setVisible(true);
                rwd.setVisible(false);
                if (speedValueFwd != null) {
                    speedValueFwd.setVisible(true);
                    ((TextHolder) speedValueFwd)
                        .setText(new StringBuffer().append((int) currentRate)
                            .toString());
                }
                if (speedValueRwd != null) {
                    speedValueRwd.setVisible(false);
                }
            } else if (currentRate <= -2) {
                rwd.setVisible(true);
                ffwd.setVisible(false);
                if (speedValueFwd != null) {
                    speedValueFwd.setVisible(false);
                }
                if (speedValueRwd != null) {
                    speedValueRwd.setVisible(true);
                    ((TextHolder) speedValueRwd).setText(new StringBuffer()
                        .append((int) Math.abs(currentRate)).toString());
                }

            } else {
                // Rates between -2 and 2, as in resume mode, show no direction indicator.
                rwd.setVisible(false);
                ffwd.setVisible(false);
                if (speedValueFwd != null) {
                    speedValueFwd.setVisible(false);
                }
                if (speedValueRwd != null) {
                    speedValueRwd.setVisible(false);
                }
            }
            Logger.log("Time Line Visible 4", 0);
            Renderer.getInstance().repaint();
            // Requires the timer created in timeline_onLoad.
            startTimer();
            Logger.log("Show Time Line 5", 0);

        }
        Logger.log("Show Time Line 6", 0);
    }

    private void startTimer() {
        Logger.log("Starting Timer", 0);
        timer.start(presentation);
    }

    /**
     * The event is a Long media time. In resume mode the overlay hides once 10000 ms have passed,
     * or once media time moves more than 4 media seconds between ticks, such as a seek from 60 s
     * to 120 s.
     */
    public void timer1_onTimerTick(Object source, Object event) {
        synchronized (this) {
            if (resumeStartTime != -1) {
                long mt = DiscManager2.getInstance().getPlayer().getPlaylistMediaTime();
                if (System.currentTimeMillis() - resumeStartTime > 10000L
                    || Math.abs(mt - previousMediaTime) > 4 * MEDIA_SECOND) {
                    if (MenuUtility2.CAN_PLAY_3D) {
                        Stereo3DController.getInstance().restore();
                    }
                    presentation.setVisible(false);
                    Renderer.getInstance().repaint();
                    resumeStartTime = -1;
                }
                // Updated on every resume-mode tick, including the one that hides, so each
                // comparison uses the previous tick.
                previousMediaTime = mt;
            }

            // The timer keeps running while hidden, but the UI is only refreshed while visible.
            if (presentation.isVisible()) {
                updateUI(((Long)event).longValue());
                Renderer.getInstance().repaint();
            }
        }
    }

    /**
     * Maps time to a fraction of TOTAL_PROGRESS. Example: fraction 0.25 on a 400-pixel bar moves
     * the mark 100 pixels right of its origin; a 20-pixel mark and 60-pixel text place the text 20
     * pixels left of the mark, centred under it.
     */
    private void updateUI(long time) {
        bar.setProgress((float) ((double) time / MenuUtility2.TOTAL_PROGRESS));

        currentTimeControl
            .setText(DebugStats.formatTime(new Long(time), false));

        // update progress mark
        float newProgress = (float) ((double) time / MenuUtility2.TOTAL_PROGRESS);

        progressMark.setRelativeX(progressMarkInitialRelativeX + (int) (newProgress * bar.getWidth()));
        currentTimeText.setRelativeX(progressMark.getRelativeX()
            + (progressMark.getWidth() - currentTimeText.getWidth()) / 2);
    }

    public void timeline_onUnload(Object source, Object event) {
        // 3D is restored only if the overlay was up, since showTimeline disabled it.
        if (presentation.isVisible() && MenuUtility2.CAN_PLAY_3D) {
            Stereo3DController.getInstance().restore();
        }
        if (listener != null) {
            listener.detach();
            listener = null;
        }

        if (timer != null) {
            timer.stop();
            timer = null;
        }

        // Reset so the next load re-reads the mark origin.
        progressMarkInitialRelativeX = 0;
    }

    /**
     * Adds arrows for at most the first 100 stored bookmarks (indices 0 to 99), each a Long media
     * time; a null list adds none.
     */
    private void addAllSavedMarkers() {
        ArrayList list = BookmarkStore.getInstance().getBookmarks(versionID);
        if (list == null) return;
        for (int i = 0; i < list.size() && i <= 99; i++) {
            addbk(((Long) list.get(i)).longValue());
        }
    }

    /**
     * The marker name is built from the formatted time, so a repeated add, or two times that
     * format alike, yield one arrow; removeMark finds it by the same name.
     */
    private void addbk(long time) {
        String id = DebugStats.formatTime(time, false);
        // see if one exists
        if (presentation.findControl(new StringBuffer("timeline_marker_").append(id)
            .toString()) != null) {
            return;
        }

        Drawable draw = ResourceLoader.loadImage(bookmarksIndicatorImageName);
        ArrowControl arrow = new ArrowControl(new StringBuffer(
            "timeline_marker_").append(id).toString(), draw.getWidth(), draw
            .getHeight(), draw);
        timeline.addControl(arrow);
        int newX = 0;
        // With a template icon and auto calculation off, the arrow's left edge is the template X
        // plus the bar offset. Otherwise the arrow is centred on the bar position: bar x 50, width
        // 400, fraction 0.5 and a 16-pixel arrow give 50 + 200 - 8 = 242.
        if (bookmarkIconInitialX != -1
            && !MenuUtility2.AUTO_CALC_BOOKMARK_ICON_X) {
            newX = bookmarkIconInitialX
                + (int) ((double) time / MenuUtility2.TOTAL_PROGRESS * bar
                    .getWidth());
        } else {
            newX = bar.getX()
                + (int) ((double) time / MenuUtility2.TOTAL_PROGRESS * bar
                    .getWidth() - arrow.getWidth() / 2);
        }
        // Sits directly above the bar.
        arrow.setLocation(newX, bar.getY() - arrow.getHeight());
        arrow.setRenderer(drawer);
        // Arrows added while the overlay is hidden start hidden.
        if (!presentation.isVisible()) arrow.setVisible(false);
    }

    /**
     * A LongValueHolder adds an arrow at its time, and a LongValueCopyHolder removes the arrow for
     * its time; other events are ignored.
     */
    public void timeline_onUserEvent(Object source, Object event) {
        if (event instanceof LongValueHolder) {
            addbk(((LongValueHolder) event).getLongValue());
        } else if (event instanceof LongValueCopyHolder) {
            // remove it
            LongValueCopyHolder value = ((LongValueCopyHolder) event);
            removeMark(value.getLongValue());
        }
    }

    private void removeMark(long time) {

        String id = DebugStats.formatTime(time, false);
        Control arrow = presentation.findControl(new StringBuffer("timeline_marker_")
            .append(id).toString());
        // A time with no marker is ignored.
        if (arrow != null) {
            timeline.removeControl(arrow);
        }
    }
}
