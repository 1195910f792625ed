/*
 * Animates menu tiers in and out. animateTierWithFlag picks one of seven effects by
 * MenuUtility2.SUB_TIER_ANIM_TYPE: it either queues Transaction animations on the playback menu
 * screen or draws frames by hand. The hand-drawn effects render the tier once and copy it, along
 * with the background behind it, into spare areas to the right in SceneManager.offscreenImage.
 * They then scale those copies back into place frame by frame and blit the changed area to
 * SceneManager.graphics every 30 ms. While they run, ready stays false and a thread running run()
 * keeps the ScreenManager key listener detached. Most other public methods are small fade, move,
 * slide and alpha helpers.
 */
package com.lorlelin.animation3;

import app.core.AppConfig;
import app.core.DebugStats;
import app.core.Logger;
import app.overlay.screen.capture.ScreenCapture;
import app.display.SceneManager;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.animation.Animation;
import app.animation.Transaction;
import app.ui.widget.SkinnedWidget;
import app.ui.widget.ControlContainer;
import app.ui.widget.Control;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.transition.TransitionContainer;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.gallery.FirstTierMenu;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.LinkedList;
import java.util.List;

public class TierAnimator implements Runnable {

    /**
     * Set from menuTitle on every animateTierWithFlag call, together with the other static tier
     * fields below. The shown methods read their parameters rather than these copies; the one
     * exception is noShift, which the MODE_3 branch reads.
     */
    static Control header;
    static boolean merge;
    static Object lock = new Object();
    /**
     * False while a hand-drawn effect (modes 1, 4, 6 and 7) is drawing. Those branches return at
     * once if it is already false, so an overlapping request is dropped rather than queued. run()
     * polls it to know when to reattach key input, and it is volatile so the polling thread sees
     * the change made by the animating thread.
     */
    static volatile boolean ready = true;

    static LinkedList primaryList, secondaryList, tertiaryList;
    static boolean showing;
    /**
     * Holds shift as passed in, before the MODE_3 branch flips its sign for the direction.
     */
    static int offset;
    static boolean noShift;
    static int direction;

    /**
     * Top of the first tier menu's main container, refreshed by updateMainContainerY at the start
     * of each hand-drawn effect. unionBounds, popTier, popStaggerTier and drawSnapshot cut region
     * heights at this y. 855 is only the value until the first refresh.
     */
    static int mainContainerY = 855;

    /**
     * Shared Runnable for the key-blocking threads. run() touches only static state, so one
     * instance serves every thread started from animateTierWithFlag.
     */
    private static TierAnimator instance = null;

    /**
     * Created by captureTestFrame on its first call and reused afterwards.
     */
    private static ScreenCapture mScreenCapture;
    private static final boolean DEBUG_FLAG = false;

    /**
     * Values compared with MenuUtility2.SUB_TIER_ANIM_TYPE. Judged by the branch each selects in
     * animateTierWithFlag: 1 pop, 2 fade, 3 horizontal shift, 4 zoom, 5 slide, 6 pop-stagger, 7
     * zoom-slide.
     */
    private static final int MODE_1 = 1;
    private static final int MODE_2 = 2;
    private static final int MODE_3 = 3;
    private static final int MODE_4 = 4;
    private static final int MODE_5 = 5;
    private static final int MODE_6 = 6;
    private static final int MODE_7 = 7;

    /**
     * Both durations are 0.15. quickFadeTime is used by the fade, swap and cross-fade helpers;
     * fadeAnimationTime is used by the move, slide and shift helpers.
     */
    private static final float quickFadeTime = 0.15f;
    private static final float fadeAnimationTime = 0.15f;

    /**
     * Shared by popTier, popStaggerTier, zoomTier and zoomSlideTier. At most one simulator warning
     * is logged for the life of the class, by whichever effect runs first on the PC.
     */
    private static boolean warned = false;

    /**
     * Creates the single instance on the first call and returns it afterwards. The callers in
     * animateTierWithFlag invoke it while holding the ScreenManager monitor.
     */
    public static TierAnimator getInstance() {
        if (instance == null) {
            instance = new TierAnimator();
        }
        return instance;
    }

    /**
     * Sets alpha 0 on every control in the list immediately; no Transaction is started.
     */
    public static void firstTierExitAnimation(LinkedList list) {
        resetListAlpha(list);
    }

    /**
     * Sets alpha 0 on the one control immediately; no Transaction is started.
     */
    public static void firstTierExitAnimation(Control menu) {
        resetControlAlpha(menu);
    }

    private static void resetControlAlpha(Control menu) {
        setControlAlpha(menu, false);
    }

    private static void resetListAlpha(LinkedList controls) {
        setListAlpha(controls, false);
    }

    /**
     * Makes every control fully opaque at once. The hand-drawn effects call it just before
     * renderFrame so the tier is present in the frame they copy.
     */
    public static void showListAlpha(LinkedList controls) {
        setListAlpha(controls, true);
    }

    /**
     * Alpha is set to exactly 1 or 0, never an in-between value. Every element must be a Control
     * or the cast fails. size is read once before the loop, so the list must not change while it
     * runs.
     */
    public static void setListAlpha(LinkedList controls, boolean show) {
        int scale = (show ? 1 : 0);
        int size = controls.size();
        for (int i = 0; i < size; i++) {
            ((Control) controls.get(i)).setAlpha(scale);
        }
    }

    /**
     * Same as animateTierWithFlag with flag false, so the MODE_3 branch may apply shiftList before
     * its horizontal move.
     */
    public static void animateTier(LinkedList primary, LinkedList secondary, boolean showTier, int shift, LinkedList tertiary, int direction, boolean merge, Control menuTitle) {
        animateTierWithFlag(primary, secondary, showTier, shift, tertiary, false, direction, merge, menuTitle);
    }

    /**
     * Stores its arguments in the static tier fields, then dispatches on
     * MenuUtility2.SUB_TIER_ANIM_TYPE. A value matching no branch does nothing beyond the storing.
     * showTier true plays the tier in and false plays it out. Several branches append controls
     * from secondary to the caller's primary list, so primary grows on each such call. tertiary
     * and a non-null menuTitle are faded or scaled alongside the tier.
     */
    public static void animateTierWithFlag(LinkedList primary, LinkedList secondary, boolean showTier, int shift, LinkedList tertiary, boolean flag, int direction, boolean merge, Control menuTitle) {
        primaryList = primary;
        secondaryList = secondary;
        showing = showTier;
        offset = shift;
        tertiaryList = tertiary;
        noShift = flag;
        TierAnimator.direction = direction;
        TierAnimator.merge = merge;
        header = menuTitle;

        // Used only by the MODE_3 branch: showing gives alpha 1 and altAlpha 0, hiding gives the
        // reverse.
        int alpha = (showTier ? 1 : 0);
        int altAlpha = (showTier ? 0 : 1);

        // Pop: when showing, the title and tertiary fade in first and then each tier control grows
        // from its own centre. Hiding pops the tier out first and fades the title and tertiary
        // afterwards.
        if (MenuUtility2.SUB_TIER_ANIM_TYPE == MODE_1) {
            // A hand-drawn effect is still running, so this request is dropped instead of drawing
            // over it.
            if (!ready) {
                return;
            }

            if (showTier == true) {
                // Only visible secondary controls are appended to primary, so they pop with the
                // tier. Appending changes the caller's list.
                if (secondary != null) {
                    for (int i = 0; i < secondary.size(); i++) {
                        Drawable cS = (Control) secondary.get(i);

                        if (cS.isVisible()) {
                            primary.add(cS);
                        }
                    }
                }

                // Hide the tier first so it stays invisible while the title and tertiary fade in,
                // until popTier takes over.
                resetListAlpha(primary);
            }

            // Holding the ScreenManager monitor for the whole effect makes any code synchronizing
            // on it wait until the frames are done. ready is cleared inside the try, so the
            // finally restores it even if drawing throws.
            synchronized (ScreenManager.getInstance()) {
                ready = false;
                try {

                // Started after ready is cleared, so run() detaches key input and then waits in
                // its poll loop until the finally block sets ready back to true.
                Thread t = new Thread(TierAnimator.getInstance());
                t.setPriority(Thread.MAX_PRIORITY);
                t.start();
                LinkedList temp = new LinkedList();

                if (showTier == true) {
                    if (menuTitle != null) {
                        temp.add(menuTitle);
                    }

                    temp.addAll(tertiary);

                    // Fade in the title and tertiary controls first, then sleep 100 ms before the
                    // pop starts.
                    fadeList(temp, showTier, 0.2f);

                    DebugStats.sleep(100L);

                    temp.clear();
                    LinkedList cs = new LinkedList(primary);
                    // popTier receives tertiary as the controls that widen the tier area and
                    // secondary as the controls whose pixels are kept as background.
                    popTier(cs, showTier, tertiary, secondary);
                } else {
                    // When hiding, visible secondary controls are appended without touching their
                    // alpha, so they shrink away with the tier from their current look.
                    if (secondary != null) {
                        for (int i = 0; i < secondary.size(); i++) {
                            Drawable cS = (Control) secondary.get(i);

                            if (cS.isVisible()) {
                                primary.add(cS);
                            }
                        }
                    }

                    LinkedList cs = new LinkedList(primary);

                    // Pop the tier out first, then reuse cs to fade the title and tertiary
                    // controls out.
                    popTier(cs, showTier, tertiary, secondary);
                    cs.clear();

                    if (menuTitle != null) {
                        cs.add(menuTitle);
                    }

                    cs.addAll(tertiary);

                    fadeList(cs, showTier, 0.2f);
                }

                } finally {
                    ready = true;
                }
            }
        } else if (MenuUtility2.SUB_TIER_ANIM_TYPE == MODE_2) {
            // Fade: the tier, title, secondary and tertiary all fade together in one Transaction
            // of 0.3. When showing, only primary is set to alpha 0 first, so it fades up from
            // invisible.
            if (showTier == true) {
                resetListAlpha(primary);
            }

            LinkedList cs = new LinkedList(primary);

            if (menuTitle != null) {
                cs.add(menuTitle);
            }

            if (secondary != null) {
                cs.addAll(secondary);
            }
            cs.addAll(tertiary);

            fadeList(cs, showTier, 0.3f);
        } else if (MenuUtility2.SUB_TIER_ANIM_TYPE == MODE_5) {
            // Slide: both branches pass a copy of primary to animateSlideTier, and only the
            // showing branch hides primary first. Nothing here waits on ready or blocks key input.
            if (showTier == true) {
                resetListAlpha(primary);
                LinkedList cs = new LinkedList(primary);
                animateSlideTier(cs, showTier, menuTitle, secondary, tertiary);
            } else {
                LinkedList cs = new LinkedList(primary);
                animateSlideTier(cs, showTier, menuTitle, secondary, tertiary);
            }
        } else if (MenuUtility2.SUB_TIER_ANIM_TYPE == MODE_4) {
            // Zoom: same sequence as the pop branch, but drawn by zoomTier. zoomTier scales the
            // tier's whole bounding area as one image instead of scaling each control separately.
            if (!ready) {
                return;
            }

            if (showTier == true) {
                if (secondary != null) {
                    for (int i = 0; i < secondary.size(); i++) {
                        Drawable cS = (Control) secondary.get(i);

                        if (cS.isVisible()) {
                            primary.add(cS);
                        }
                    }
                }

                resetListAlpha(primary);
            }

            synchronized (ScreenManager.getInstance()) {
                ready = false;
                try {

                Thread t = new Thread(TierAnimator.getInstance());
                t.setPriority(Thread.MAX_PRIORITY);
                t.start();
                LinkedList temp = new LinkedList();

                if (showTier == true) {
                    if (menuTitle != null) {
                        temp.add(menuTitle);
                    }

                    temp.addAll(tertiary);

                    fadeList(temp, showTier, 0.2f);

                    DebugStats.sleep(100L);

                    temp.clear();
                    LinkedList cs = new LinkedList(primary);
                    // zoomTier gets tertiary to widen the zoomed area and secondary as the
                    // background controls to snapshot.
                    zoomTier(cs, showTier, tertiary, secondary);
                } else {
                    if (secondary != null) {
                        for (int i = 0; i < secondary.size(); i++) {
                            Drawable cS = (Control) secondary.get(i);

                            if (cS.isVisible()) {
                                primary.add(cS);
                            }
                        }
                    }

                    LinkedList cs = new LinkedList(primary);

                    zoomTier(cs, showTier, tertiary, secondary);
                    cs.clear();

                    if (menuTitle != null) {
                        cs.add(menuTitle);
                    }

                    cs.addAll(tertiary);

                    fadeList(cs, showTier, 0.2f);
                }

                } finally {
                    ready = true;
                }
            }
        } else if (MenuUtility2.SUB_TIER_ANIM_TYPE == MODE_6) {
            // Pop-stagger: the same guard and key-blocking thread as the pop branch, with a
            // different way of merging secondary.
            if (!ready) {
                return;
            }

            if (showTier == true) {

                // This runs only when secondary holds exactly two controls. The first, if visible,
                // is put before the tier and the second after it, so the stagger runs from the
                // first secondary control through the tier to the second.
                if (secondary != null && secondary.size() == 2) {
                    if (((Control) secondary.get(0)).isVisible()) {
                        primary.addFirst(secondary.get(0));
                    }
                    if (((Control) secondary.get(1)).isVisible()) {
                        primary.addLast(secondary.get(1));
                    }
                }

                resetListAlpha(primary);
            }

            synchronized (ScreenManager.getInstance()) {
                ready = false;
                try {

                Thread t = new Thread(TierAnimator.getInstance());
                t.setPriority(Thread.MAX_PRIORITY);
                t.start();
                LinkedList temp = new LinkedList();

                if (showTier == true) {
                    if (menuTitle != null) {
                        temp.add(menuTitle);
                    }

                    temp.addAll(tertiary);

                    fadeList(temp, showTier, 0.2f);

                    DebugStats.sleep(100L);

                    temp.clear();
                    LinkedList cs = new LinkedList(primary);
                    // popStaggerTier copes with a first control whose parent is not the tier
                    // container, which is the case when a secondary control was put first above.
                    popStaggerTier(cs, showTier, tertiary, secondary);
                } else {
                    if (secondary != null && secondary.size() == 2) {
                        if (((Control) secondary.get(0)).isVisible()) {
                            primary.addFirst(secondary.get(0));
                        }
                        if (((Control) secondary.get(1)).isVisible()) {
                            primary.addLast(secondary.get(1));
                        }
                    }

                    LinkedList cs = new LinkedList(primary);

                    popStaggerTier(cs, showTier, tertiary, secondary);
                    cs.clear();

                    if (menuTitle != null) {
                        cs.add(menuTitle);
                    }

                    cs.addAll(tertiary);

                    fadeList(cs, showTier, 0.2f);
                }

                } finally {
                    ready = true;
                }
            }
        } else if (MenuUtility2.SUB_TIER_ANIM_TYPE == MODE_7) {
            // Zoom-slide: same as the zoom branch, but zoomSlideTier also receives direction. A
            // direction of 2 offsets the tier to the left while it scales; any other value offsets
            // it to the right.
            if (!ready) {
                return;
            }

            if (showTier == true) {
                if (secondary != null) {
                    for (int i = 0; i < secondary.size(); i++) {
                        Drawable cS = (Control) secondary.get(i);

                        if (cS.isVisible()) {
                            primary.add(cS);
                        }
                    }
                }

                resetListAlpha(primary);
            }

            synchronized (ScreenManager.getInstance()) {
                ready = false;
                try {

                Thread t = new Thread(TierAnimator.getInstance());
                t.setPriority(Thread.MAX_PRIORITY);
                t.start();
                LinkedList temp = new LinkedList();

                if (showTier == true) {
                    if (menuTitle != null) {
                        temp.add(menuTitle);
                    }

                    temp.addAll(tertiary);

                    fadeList(temp, showTier, 0.2f);

                    DebugStats.sleep(100L);

                    temp.clear();
                    LinkedList cs = new LinkedList(primary);
                    zoomSlideTier(cs, showTier, tertiary, direction, secondary);
                } else {
                    if (secondary != null) {
                        for (int i = 0; i < secondary.size(); i++) {
                            Drawable cS = (Control) secondary.get(i);

                            if (cS.isVisible()) {
                                primary.add(cS);
                            }
                        }
                    }

                    LinkedList cs = new LinkedList(primary);
                    zoomSlideTier(cs, showTier, tertiary, direction, secondary);
                    cs.clear();

                    if (menuTitle != null) {
                        cs.add(menuTitle);
                    }

                    cs.addAll(tertiary);

                    fadeList(cs, showTier, 0.2f);
                }

                } finally {
                    ready = true;
                }
            }
        } else if (MenuUtility2.SUB_TIER_ANIM_TYPE == MODE_3) {
            // Shift: the sign of shift is flipped when hiding in direction 1 or showing in
            // direction 2, so the horizontal move below goes the other way. For example, shift 40
            // when hiding in direction 1 becomes -40 and the tier moves by +40.
            if (!showTier && direction == 1) {
                shift = -shift;
            }
            if (showTier && direction == 2) {
                shift = -shift;
            }

            float alphaTime = 0.3f;

            Animation primaryFadeIn = new Animation(alphaTime);
            Animation primaryMoveIn = new Animation(alphaTime);
            Animation tertiaryMoveOut = new Animation(alphaTime);
            Animation secondaryFadeOut = new Animation(alphaTime);

            Drawable primaryControl = null;

            if (primary != null) {
                primaryControl = (ControlContainer) ((Control) primary.get(0)).getParent();
            }

            // Each secondary control is stretched to the x and width of the tier's parent
            // container, keeping its own y and height, so it lines up with the tier before being
            // appended to primary.
            for (int i = 0; i < secondary.size(); i++) {
                Drawable secondaryCc = (Control) secondary.get(i);
                secondaryCc.setBounds(new Rectangle(primaryControl.getX(),
                        secondaryCc.getY(),
                        primaryControl.getWidth(),
                        secondaryCc.getHeight()));
            }

            primary.addAll(secondary);

            // With merge, the tier and title are added to tertiary, so they get only tertiary's
            // scale animation plus the tier's horizontal move. Without merge, they get their own
            // primaryFadeIn and tertiaryMoveOut scale animations.
            if (merge) {
                tertiary.addAll(primary);
                if (menuTitle != null) {
                    tertiary.add(menuTitle);
                }
            } else {
                if (showTier) {
                    primaryFadeIn.scaleAnimators.addKeyFrame(0f, alpha);
                    if (menuTitle != null) {
                        tertiaryMoveOut.scaleAnimators.addKeyFrame(0f, alpha);
                    }
                } else {
                    primaryFadeIn.scaleAnimators.addKeyFrame(1f, altAlpha);
                    primaryFadeIn.scaleAnimators.addKeyFrame(0f, alpha);
                    if (menuTitle != null) {
                        tertiaryMoveOut.scaleAnimators.addKeyFrame(1f, altAlpha);
                        tertiaryMoveOut.scaleAnimators.addKeyFrame(0f, alpha);
                    }
                }
            }

            // Applied to tertiary: it scales from altAlpha at the start to alpha at the end, so 0
            // to 1 when showing and 1 to 0 when hiding.
            secondaryFadeOut.scaleAnimators.addKeyFrame(0f, altAlpha);
            secondaryFadeOut.scaleAnimators.addKeyFrame(1f, alpha);

            // Only when showing in direction 1 with noShift false. The copied list still holds the
            // same controls, so their layout y values really change by shift before the move.
            if (alpha == 1 && !noShift && direction == 1) {
                LinkedList tempList = new LinkedList(primary);
                TierAnimator.shiftList(tempList, shift);
            }

            // The whole tier, now including the secondary controls, moves horizontally by -shift
            // relative to where it starts.
            primaryMoveIn.moveAnimators.horizontal.addRelativeKeyFrame(1f, -shift);

            Transaction t = new Transaction();
            t.addCopies(primaryMoveIn, primary);
            t.addCopies(secondaryFadeOut, tertiary);
            if (!merge) {
                t.addCopies(primaryFadeIn, primary);
                if (menuTitle != null) {
                    LinkedList list = new LinkedList();
                    list.add(menuTitle);
                    t.addCopies(tertiaryMoveOut, list);
                }
            }

            // All of this branch's animations run as one Transaction against the playback menu
            // screen.
            t.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
            t.start(true);
        }
    }

    /**
     * Body of the key-blocking thread. It detaches ScreenManager as a key listener, polls ready
     * every 100 ms while it is false, and then removes and re-adds the listener. The extra removal
     * just before adding stops a listener attached again meanwhile from being registered twice.
     */
    public void run() {
        SceneManager.getContainer().removeKeyListener(ScreenManager.getInstance());

        while (ready == false) {
            DebugStats.sleep(100L);
        }

        SceneManager.getContainer().removeKeyListener(ScreenManager.getInstance());
        SceneManager.getContainer().addKeyListener(ScreenManager.getInstance());
    }

    /**
     * Copies the source rectangle sx1,sy1 to sx2,sy2 of SceneManager.offscreenImage onto the
     * destination rectangle dx1,dy1 to dx2,dy2 of graphics, stretching when the sizes differ.
     * Blending follows whatever composite the caller has set on graphics. On the PC with
     * USE_NEW_DRAWER, draws onto SceneManager.graphics have their destination scaled to the
     * window. For example, a 960x540 window gives factors of 0.5, so dx1 200 becomes 100.
     */
    private static void drawScaledImage(int dx1, int dy1, int dx2, int dy2, float alpha, int sx1, int sy1, int sx2, int sy2, Graphics2D graphics) {
        if (AppConfig.USE_NEW_DRAWER && AppConfig.isOnPC && graphics.equals(SceneManager.graphics)) {
            float scaleWidth = 1;
            float scaleHeight = 1;

            Rectangle container = SceneManager.getContainer().getBounds();

            // Scale from the 1920x1080 layout to the simulator window
            scaleWidth = (float) container.width / (float) 1920;
            scaleHeight = (float) container.height / (float) 1080;

            // A window with zero width or height gives a zero factor, and the draw is skipped.
            if ((scaleWidth > 0) && (scaleHeight > 0)) {
                graphics.drawImage(SceneManager.offscreenImage,
                        (int) ((dx1) * scaleWidth),
                        (int) ((dy1) * scaleHeight),
                        (int) ((dx2) * scaleWidth),
                        (int) ((dy2) * scaleHeight),
                        sx1,
                        sy1,
                        sx2,
                        sy2,
                        null);
            }
        } else {
            // On players, and for draws into the offscreen graphics, coordinates are used as
            // given.
            graphics.drawImage(SceneManager.offscreenImage,
                    dx1,
                    dy1,
                    dx2,
                    dy2,
                    sx1,
                    sy1,
                    sx2,
                    sy2,
                    null);
        }

        // Flushes pending drawing to the display, so each frame is shown before the caller sleeps.
        Toolkit.getDefaultToolkit().sync();
    }

    /**
     * Slides each tier control between its own position and the bottom edge of its parent
     * container while scaling it, all in one Transaction, and scales tertiary and the title
     * control alongside. list is changed: secondary is appended to it. Controls whose id contains
     * downarrow, in any case, get a separate longer scale animation instead of the plain one.
     */
    private static void animateSlideTier(LinkedList list, boolean show, Control equalizerControl, LinkedList secondary, LinkedList tertiary) {
        Transaction slideTransaction = new Transaction();

        float animTime = 0.3f;

        if (secondary != null && secondary.size() > 0) {
            list.addAll(secondary);
        }

        // The container is the parent of the first control, so list must not be empty.
        ControlContainer cc = (ControlContainer) ((Control) list.get(0)).getParent();

        // Bottom edge of the tier's container. A container at y 200 that is 600 high gives 800, so
        // a control at y 300 slides 500.
        int controlTopY = cc.getY() + cc.getHeight();

        Screen screen = cc.getScreen();
        // Slide distances kept by index, filled only when hiding, so the controls can be moved
        // back afterwards.
        int[] yShift = new int[list.size()];

        if (screen != null) {
            Drawable bkSprite = screen.getControl("bg");
            if (bkSprite != null && !bkSprite.isVisible()) {
                bkSprite = null;
            }
        }

        for (int i = 0; i < list.size(); i++) {
            Control transitionCon = (Control) list.get(i);
            Animation controlAnim = new Animation(animTime);
            int yShiftNum;

            if (show) {
                // Showing starts the control yShiftNum lower, at alpha 0. The relative key frames
                // add yShiftNum at the start and take it off again at the end, so it finishes
                // where it began.
                yShiftNum = controlTopY - transitionCon.getY();
                ((Control) transitionCon).setAlpha(0f);
                controlAnim.moveAnimators.vertical.addRelativeKeyFrame(0f, yShiftNum);
                controlAnim.moveAnimators.vertical.addRelativeKeyFrame(1f, -yShiftNum);

                // Down-arrow controls stay at scale 0 until 0.4 of a 0.5 animation and then grow
                // to 1, so they appear late in the slide.
                if (((Control) transitionCon).getId().toLowerCase().indexOf("downarrow") > -1) {
                    Animation arrowAnim = new Animation(0.5f);
                    arrowAnim.scaleAnimators.addKeyFrame(0.4f, 0.0f);
                    arrowAnim.scaleAnimators.addKeyFrame(1f, 1.0f);
                    LinkedList dnList = new LinkedList();
                    dnList.add(transitionCon);
                    slideTransaction.addCopies(arrowAnim, dnList);
                } else {
                    controlAnim.scaleAnimators.addKeyFrame(1f, 1f);
                }
            } else {
                // Hiding moves the control down by yShiftNum to the container bottom while it
                // scales to 0.
                yShiftNum = controlTopY - transitionCon.getY();
                controlAnim.moveAnimators.vertical.addRelativeKeyFrame(1f, yShiftNum);

                // Down-arrow controls are held at scale 0 from 0.3 through the end of their
                // animation.
                if (((Control) transitionCon).getId().toLowerCase().indexOf("downarrow") > -1) {
                    Animation arrowAnim = new Animation(0.5f);
                    arrowAnim.scaleAnimators.addKeyFrame(0.3f, 0.0f);
                    arrowAnim.scaleAnimators.addKeyFrame(1f, 0.0f);
                    LinkedList dnList = new LinkedList();
                    dnList.add(transitionCon);
                    slideTransaction.addCopies(arrowAnim, dnList);
                } else {
                    controlAnim.scaleAnimators.addKeyFrame(1f, 0f);
                }

                yShift[i] = yShiftNum;
            }

            // Each control gets its own Animation because its slide distance differs from the
            // others.
            LinkedList singleList = new LinkedList();
            singleList.add(transitionCon);
            slideTransaction.addCopies(controlAnim, singleList);
        }

        // tertiary and the title control only scale, to 1 when showing or 0 when hiding, over the
        // same 0.3.
        if (tertiary != null && tertiary.size() > 0) {
            Animation controlAnim = createScaleAnimation(animTime, show);
            slideTransaction.addCopies(controlAnim, tertiary);
        }

        if (equalizerControl != null) {
            if (show) {
                // The title starts invisible when showing, so its scale animation grows it from 0.
                equalizerControl.setAlpha(0f);
            }
            Animation controlAnim = createScaleAnimation(animTime, show);
            LinkedList singleList = new LinkedList();
            singleList.add(equalizerControl);
            slideTransaction.addCopies(controlAnim, singleList);
        }

        slideTransaction.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        slideTransaction.start(true);

        // Put hidden controls back where they were before sliding
        if (!show) {
            // For example, a control that slid down 500 is moved up 500 again, using the distance
            // stored for its index.
            for (int i = 0; i < list.size(); i++) {
                ((Control) list.get(i)).moveBy(0, -yShift[i]);
            }
        }

        // Removes any clip left on the screen graphics.
        SceneManager.graphics.setClip(null);
    }

    /**
     * Hand-drawn zoom. The tier's parent container, widened by the visible titleTrn controls, is
     * treated as one image. It grows from its centre in ten steps when animate is true and shrinks
     * to nothing when false. imgObjs are the controls whose pixels are kept as background when
     * showing. The tier ends fully opaque after showing and at alpha 0 after hiding, and both
     * graphics composites are restored on return.
     */
    private static void zoomTier(LinkedList tierObjs, boolean animate, LinkedList titleTrn, LinkedList imgObjs) {
        if (AppConfig.isOnPC) {
            if (!warned) {
                warned = true;
                Logger.log("WARNING: With 'Zoom' animation, button backgrounds may display incorrectly in simulator, but will display correctly on players.", 100);
            }
        }

        // Saved here and restored at the end, because the frame loop changes both composites.
        Composite originalComposite = SceneManager.graphics.getComposite();
        Composite offScreenComposite = SceneManager.offscreenGraphics.getComposite();

        // Refreshed before unionBounds, which cuts the title controls' bounds at mainContainerY.
        updateMainContainerY();

        // The tier area is the parent of the first control, so tierObjs must not be empty.
        Control trn = (Control) ((Control) tierObjs.get(0)).getParent();
        Rectangle trnBounds = unionBounds(trn, titleTrn);

        long timeStep = 30;
        final int previousDisplay = 10; // 10 frames, timeStep ms apart

        // Off-screen copies are kept to the right of the visible area
        int availWidth = 710;
        // The tier copy sits availWidth to the right of its real place and the background copy
        // sits destX to the right. A tier at x 100 is copied to x 810 and its background to x
        // 1310.
        int destX = availWidth + 400 + 100;

        LinkedList rectList = new LinkedList();
        rectList.add(trnBounds);

        // Clear the scratch area for the tier copy before anything is copied into it.
        drawListRegion(rectList, availWidth, SceneManager.offscreenGraphics, destX);

        // Walk up to the screen directly below the first tier menu
        Screen firstTierScreen = trn.getScreen();

        // Stops at the screen whose parent has the first tier menu id; that screen's bg control is
        // the background restored under the zoom. A null screen also stops the loop.
        while (firstTierScreen != null && !firstTierScreen.getParent().getId().equals(MenuNames.FIRST_TIER_MENU) ) {
            firstTierScreen = firstTierScreen.getParent();
        }

        Drawable bkSprite = firstTierScreen.getControl("bg");
        // An invisible background is treated as none, so nothing is restored over it later.
        if (bkSprite != null && !bkSprite.isVisible()) {
            bkSprite = null;
        }

        if (animate) //showing
        {
            if (bkSprite != null) {
                // Copy the current pixels under imgObjs to the destX scratch area before the tier
                // is drawn over them.
                drawSnapshot(imgObjs, destX);
            }

            // Clear the tier's real area and refill it from the destX copy.
            drawListRegion(rectList, 0, SceneManager.offscreenGraphics, destX);

            // Scale factor for both width and height: 0.1 on the first frame, rising by 0.1 to 1
            // on the tenth.
            float currentAlpha = 1f/previousDisplay;

            showListAlpha(tierObjs);

            // Render one frame with the tier opaque and bg transparent. The availWidth copy below
            // then holds the tier without its background. bg alpha is put back before the copy so
            // later renders include it again.
            if (bkSprite != null) {
                bkSprite.setAlpha(0f);
            }

            Renderer.getInstance().renderFrame();

            if (bkSprite != null) {
                bkSprite.setAlpha(1f);
            }

            drawSnapshot(rectList, availWidth);
            // Remove the freshly rendered tier from its real area again, leaving only the
            // background from destX, so frame one starts from an empty tier area.
            drawListRegion(rectList, 0, SceneManager.offscreenGraphics, destX);

            Rectangle previousBoundRect = null;

            // Only its first frame value is replaced in the loop, where j == 0 resets it.
            Rectangle currentBoundRect = new Rectangle((Rectangle) rectList.get(0));

            for (int i = 1; i <= previousDisplay; i++) {
                if (previousBoundRect != null) // Need to overwrite original if there was a previous image
                {
                    Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, previousBoundRect);
                }

                // Repeated float addition of 0.1 can land slightly above 1 or below 0, and the
                // clamp keeps the scale in range.
                if (currentAlpha < 0) {
                    currentAlpha = 0;
                } else if (currentAlpha > 1) {
                    currentAlpha = 1f;
                }

                //------------------------------------------------------
                // Go through each region to be animated

                for (int j = 0; j < rectList.size(); j++) {
                    Rectangle orgCurrentRec = new Rectangle((Rectangle) rectList.get(j));

                    int origCenterX = orgCurrentRec.x + orgCurrentRec.width / 2;
                    int origCenterY = orgCurrentRec.y + orgCurrentRec.height / 2;

                    // The rectangle shrinks around its centre. For a 400x300 rectangle at 100,200
                    // and scale 0.5, the centre is 300,350 and the drawn rectangle runs from
                    // 200,275 to 400,425.
                    int x1 = origCenterX - (int) ((float) orgCurrentRec.width * currentAlpha) / 2;
                    int y1 = origCenterY - (int) ((float) orgCurrentRec.height * currentAlpha) / 2;

                    int x2 = (int) (x1 + orgCurrentRec.width * currentAlpha);
                    int y2 = (int) (y1 + orgCurrentRec.height * currentAlpha);

                    Rectangle currentRec = new Rectangle(x1, y1, (x2 - x1), (y2 - y1));

                    // Restore the background where this region overlaps it
                    if (bkSprite != null && bkSprite.getBounds().intersects(currentRec)) {
                        // Restore only the part of the background the region now covers, widened
                        // by the previous frame's bounds so pixels left from that frame are
                        // replaced too.
                        Rectangle overlap = bkSprite.getBounds().intersection(currentRec);
                        if (previousBoundRect != null) {
                            overlap.setBounds(overlap.union(previousBoundRect));
                        }
                        Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, overlap);
                        SceneManager.offscreenGraphics.setComposite(AlphaComposite.SrcOver);
                        SceneManager.offscreenGraphics.setClip(overlap.x, overlap.y, overlap.width, overlap.height);
                        // A 1:1 copy from the destX background scratch. The clip limits it to the
                        // overlap even though full rows of bg are passed.
                        drawScaledImage(bkSprite.getBounds().x,
                                overlap.y,
                                bkSprite.getBounds().x + bkSprite.getBounds().width,
                                overlap.y + overlap.height,
                                1f,
                                destX + bkSprite.getBounds().x,
                                overlap.y,
                                destX + bkSprite.getBounds().x + bkSprite.getBounds().width,
                                overlap.y + overlap.height,
                                SceneManager.offscreenGraphics);
                        SceneManager.offscreenGraphics.setClip(null);
                    }

                    // Draw the availWidth tier copy stretched into this frame's rectangle.
                    drawScaledImage(x1,
                            y1,
                            x2,
                            y2,
                            currentAlpha,
                            availWidth + ((Rectangle) rectList.get(j)).x,
                            ((Rectangle) rectList.get(j)).y,
                            availWidth + ((Rectangle) rectList.get(j)).x + ((Rectangle) rectList.get(j)).width,
                            ((Rectangle) rectList.get(j)).y + ((Rectangle) rectList.get(j)).height,
                            SceneManager.offscreenGraphics);

                    // currentBoundRect collects the union of every rectangle drawn this frame.
                    if (j == 0) {
                        currentBoundRect.setBounds(new Rectangle(x1, y1, (x2 - x1), (y2 - y1)));
                    } else {
                        currentBoundRect.setBounds(currentBoundRect.union(new Rectangle(x1, y1, (x2 - x1), (y2 - y1))));
                    }
                }

                // -------------------------------------------------
                Rectangle clearRect;
                // The screen update covers both the previous and the current bounds, so parts that
                // moved are repainted along with new ones.
                if (previousBoundRect != null) {
                    clearRect = new Rectangle(previousBoundRect);
                    clearRect.setBounds(clearRect.union(new Rectangle(currentBoundRect)));
                } else {
                    clearRect = new Rectangle(currentBoundRect);
                }

                // Blits that area 1:1 from the offscreen image to SceneManager.graphics; this is
                // the only step that reaches the visible screen each frame.
                drawScaledImage(clearRect.x,
                        clearRect.y,
                        clearRect.x + clearRect.width,
                        clearRect.y + clearRect.height,
                        1f,
                        clearRect.x,
                        clearRect.y,
                        clearRect.x + clearRect.width,
                        clearRect.y + clearRect.height,
                        SceneManager.graphics);

                previousBoundRect = new Rectangle(currentBoundRect);

                // 30 ms between frames, so the ten frames take at least 300 ms plus drawing time.
                DebugStats.sleep(timeStep);

                currentAlpha += 1f/previousDisplay;
            }
        } else {
            // Hiding starts with the full region as the previous bounds and scale 0.9, stepping
            // down by 0.1 to about 0 on the tenth frame.
            Rectangle previousBoundRect = new Rectangle((Rectangle) rectList.get(0));
            float currentAlpha = 1f - 1f/previousDisplay;
            Rectangle currentBoundRect = null;

            //------------------------------------------
            // Keep a copy of the background behind the tier at destX
            if (bkSprite != null) {
                // Render with the tier hidden so the offscreen image shows what lies behind it.
                // Then copy imgObjs and bg to the destX scratch, adding bg when imgObjs does not
                // already hold it. Every imgObjs entry must be a Control.
                resetListAlpha(tierObjs);
                Renderer.getInstance().renderFrame();
                boolean found = false;
                LinkedList snapshotObjs = new LinkedList();
                for ( int j = 0; j < imgObjs.size(); j++) {
                    Control trnObj = (Control) imgObjs.get(j);
                    if (trnObj.equals(bkSprite)) {
                        found = true;
                    }
                    snapshotObjs.add(trnObj);
                }

                if (!found) {
                    snapshotObjs.add(bkSprite);
                }

                drawSnapshot(snapshotObjs, destX);
            }

            // Render again with the tier opaque and bg transparent, and copy the tier to the
            // availWidth scratch, as in the showing branch.
            showListAlpha(tierObjs);

            if (bkSprite != null) {
                bkSprite.setAlpha(0f);
            }

            Renderer.getInstance().renderFrame();

            if (bkSprite != null) {
                bkSprite.setAlpha(1f);
            }

            drawSnapshot(rectList, availWidth);

            for (int i = previousDisplay; i > 0; i--) {
                if (previousBoundRect != null) {
                    Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, previousBoundRect);
                }

                if (currentAlpha < 0) {
                    currentAlpha = 0;
                } else if (currentAlpha > 1) {
                    currentAlpha = 1f;
                }

                // A fresh rectangle each frame; the j == 0 case overwrites it with the first
                // region.
                currentBoundRect = new Rectangle();

                // Go through each region to be animated
                for (int j = 0; j < rectList.size(); j++) {
                    Rectangle orgCurrentRec = new Rectangle((Rectangle) rectList.get(j));

                    int origCenterX = orgCurrentRec.x + orgCurrentRec.width / 2;
                    int origCenterY = orgCurrentRec.y + orgCurrentRec.height / 2;

                    int x1 = origCenterX - (int) ((float) orgCurrentRec.width * currentAlpha) / 2;
                    int y1 = origCenterY - (int) ((float) orgCurrentRec.height * currentAlpha) / 2;

                    int x2 = (int) (x1 + orgCurrentRec.width * currentAlpha);
                    int y2 = (int) (y1 + orgCurrentRec.height * currentAlpha);

                    Rectangle currentRec = new Rectangle(x1, y1, (x2 - x1), (y2 - y1));

                    // Restore the background where this region overlaps it
                    if (bkSprite != null && (bkSprite.getBounds().intersects(currentRec) || bkSprite.getBounds().intersects(previousBoundRect))) {
                        Rectangle overlap = bkSprite.getBounds().intersection(currentRec);
                        if (previousBoundRect != null) {
                            overlap.setBounds(overlap.union(previousBoundRect));
                        }
                        if (currentRec.intersects(overlap)) {
                            overlap.setBounds(overlap.union(currentRec));
                        }
                        Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, overlap);
                        SceneManager.offscreenGraphics.setComposite(AlphaComposite.SrcOver);
                        SceneManager.offscreenGraphics.setClip(overlap.x, overlap.y, overlap.width, overlap.height);
                        drawScaledImage(bkSprite.getBounds().x,
                                overlap.y,
                                bkSprite.getBounds().x + bkSprite.getBounds().width,
                                overlap.y + overlap.height,
                                1f,
                                destX + bkSprite.getBounds().x,
                                overlap.y,
                                destX + bkSprite.getBounds().x + bkSprite.getBounds().width,
                                overlap.y + overlap.height,
                                SceneManager.offscreenGraphics);
                        SceneManager.offscreenGraphics.setClip(null);
                    }

                    drawScaledImage(x1,
                            y1,
                            x2,
                            y2,
                            currentAlpha,
                            availWidth + ((Rectangle) rectList.get(j)).x,
                            ((Rectangle) rectList.get(j)).y,
                            availWidth + ((Rectangle) rectList.get(j)).x + ((Rectangle) rectList.get(j)).width,
                            ((Rectangle) rectList.get(j)).y + ((Rectangle) rectList.get(j)).height,
                            SceneManager.offscreenGraphics);

                    if (j == 0) {
                        currentBoundRect.setBounds(new Rectangle(x1, y1, (x2 - x1), (y2 - y1)));
                    } else {
                        currentBoundRect.setBounds(currentBoundRect.union(new Rectangle(x1, y1, (x2 - x1), (y2 - y1))));
                    }
                }

                Rectangle clearRect = null;
                // previousBoundRect is never null in this branch, so the update always covers both
                // the previous and the current frame.
                clearRect = new Rectangle(previousBoundRect);
                clearRect.setBounds(clearRect.union(new Rectangle(currentBoundRect)));

                drawScaledImage(clearRect.x,
                        clearRect.y,
                        clearRect.x + clearRect.width,
                        clearRect.y + clearRect.height,
                        1f,
                        clearRect.x,
                        clearRect.y,
                        clearRect.x + clearRect.width,
                        clearRect.y + clearRect.height,
                        SceneManager.graphics);

                previousBoundRect = new Rectangle(currentBoundRect);

                DebugStats.sleep(timeStep);

                currentAlpha -= 1f/previousDisplay;
            }

            // Leave the tier hidden once the shrink has reached zero, so the next render does not
            // bring it back.
            resetListAlpha(tierObjs);

        }

        rectList.clear();

        // Restore the composites saved at the start.
        SceneManager.offscreenGraphics.setComposite(offScreenComposite);
        SceneManager.graphics.setComposite(originalComposite);
    }

    /**
     * Same as zoomTier, except the centre is offset horizontally while the tier scales, and each
     * frame's composite uses the scale as opacity, so the tier fades as well as zooms. An offset1
     * of 2 puts the offset on the left; any other value puts it on the right. The offset is half
     * the tier width at scale 0 and none at scale 1.
     */
    private static void zoomSlideTier(LinkedList tierObjs, boolean animate, LinkedList titleTrn, int offset1, LinkedList imgObjs) {
        if (AppConfig.isOnPC) {
            if (!warned) {
                warned = true;
                Logger.log("WARNING: With 'Zoom-Slide' animation, button backgrounds may display incorrectly in simulator, but will display correctly on players.", 100);
            }
        }

        Composite originalComposite = SceneManager.graphics.getComposite();
        Composite offScreenComposite = SceneManager.offscreenGraphics.getComposite();

        updateMainContainerY();

        Control trn = (Control) ((Control) tierObjs.get(0)).getParent();
        Rectangle trnBounds = unionBounds(trn, titleTrn);

        long timeStep = 30;
        final int previousDisplay = 10; // 10 frames, timeStep ms apart

        int availWidth = 710;
        int destX = availWidth + 400 + 100;
        LinkedList rectList = new LinkedList();
        rectList.add(trnBounds);

        drawListRegion(rectList, availWidth, SceneManager.offscreenGraphics, destX);

        // Opaque SrcOver composite used while clearing the previous frame; each frame then
        // switches to a composite whose alpha equals the scale.
        AlphaComposite transitionComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);

        // Walk up to the screen directly below the first tier menu
        Screen firstTierScreen = trn.getScreen();

        while (firstTierScreen != null && !firstTierScreen.getParent().getId().equals(MenuNames.FIRST_TIER_MENU) ) {
            firstTierScreen = firstTierScreen.getParent();
        }

        Drawable bkSprite = firstTierScreen.getControl("bg");
        if (bkSprite != null && !bkSprite.isVisible()) {
            bkSprite = null;
        }

        if (animate) //showing
        {
            // A 400 wide tier gets a startOffset of 200. At scale 0.1 its centre is 180 right of
            // its resting place, at 0.5 it is 100, and at 1 it is 0.
            int startOffset = trnBounds.width / 2;

            if (offset1 == 2) {
                startOffset = -trnBounds.width / 2;
            }

            if (bkSprite != null) {
                drawSnapshot(imgObjs, destX);
            }

            drawListRegion(rectList, 0, SceneManager.offscreenGraphics, destX);

            float currentAlpha = 1f/previousDisplay;

            showListAlpha(tierObjs);

            if (bkSprite != null) {
                bkSprite.setAlpha(0f);
            }

            Renderer.getInstance().renderFrame();

            if (bkSprite != null) {
                bkSprite.setAlpha(1f);
            }

            drawSnapshot(rectList, availWidth);

            drawListRegion(rectList, 0, SceneManager.offscreenGraphics, destX);
            Rectangle previousBoundRect = null;
            Rectangle currentBoundRect = new Rectangle((Rectangle) rectList.get(0));

            for (int i = 1; i <= previousDisplay; i++) {
                SceneManager.offscreenGraphics.setComposite(transitionComposite);
                if (previousBoundRect != null) // Need to overwrite original if there was a previous image
                {
                    Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, previousBoundRect);
                }

                if (currentAlpha < 0) {
                    currentAlpha = 0;
                } else if (currentAlpha > 1) {
                    currentAlpha = 1f;
                }

                // Opacity follows the scale, so the tier fades in while it grows.
                AlphaComposite frameComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, currentAlpha);
                SceneManager.offscreenGraphics.setComposite(frameComposite);

                //------------------------------------------------------
                // Go through each region to be animated
                for (int j = 0; j < rectList.size(); j++) {
                    Rectangle orgCurrentRec = new Rectangle((Rectangle) rectList.get(j));

                    // The center slides in from startOffset while the region grows
                    int origCenterX = (int) (startOffset * (1 - currentAlpha)) + (orgCurrentRec.x + orgCurrentRec.width / 2);
                    int origCenterY = orgCurrentRec.y + orgCurrentRec.height / 2;

                    int x1 = origCenterX - (int) ((float) orgCurrentRec.width * currentAlpha) / 2;
                    int y1 = origCenterY - (int) ((float) orgCurrentRec.height * currentAlpha) / 2;
                    int x2 = (int) (x1 + orgCurrentRec.width * currentAlpha);
                    int y2 = (int) (y1 + orgCurrentRec.height * currentAlpha);

                    Rectangle currentRec = new Rectangle(x1, y1, (x2 - x1), (y2 - y1));

                    if (bkSprite != null && bkSprite.getBounds().intersects(currentRec)) {
                        Rectangle overlap = bkSprite.getBounds().intersection(currentRec);
                        if (previousBoundRect != null) {
                            overlap.setBounds(overlap.union(previousBoundRect));
                        }
                        Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, overlap);
                        SceneManager.offscreenGraphics.setComposite(AlphaComposite.SrcOver);
                        SceneManager.offscreenGraphics.setClip(overlap.x, overlap.y, overlap.width, overlap.height);
                        drawScaledImage(bkSprite.getBounds().x,
                                overlap.y,
                                bkSprite.getBounds().x + bkSprite.getBounds().width,
                                overlap.y + overlap.height,
                                1f,
                                destX + bkSprite.getBounds().x,
                                overlap.y,
                                destX + bkSprite.getBounds().x + bkSprite.getBounds().width,
                                overlap.y + overlap.height,
                                SceneManager.offscreenGraphics);
                        SceneManager.offscreenGraphics.setClip(null);
                        // The background is restored opaque, and then the frame composite is put
                        // back for the tier image.
                        SceneManager.offscreenGraphics.setComposite(frameComposite);
                    }

                    drawScaledImage(x1,
                            y1,
                            x2,
                            y2,
                            currentAlpha,
                            availWidth + ((Rectangle) rectList.get(j)).x,
                            ((Rectangle) rectList.get(j)).y,
                            availWidth + ((Rectangle) rectList.get(j)).x + ((Rectangle) rectList.get(j)).width,
                            ((Rectangle) rectList.get(j)).y + ((Rectangle) rectList.get(j)).height,
                            SceneManager.offscreenGraphics);

                    if (j == 0) {
                        currentBoundRect.setBounds(new Rectangle(x1, y1, (x2 - x1), (y2 - y1)));
                    } else {
                        currentBoundRect.setBounds(currentBoundRect.union(new Rectangle(x1, y1, (x2 - x1), (y2 - y1))));
                    }
                }

                Rectangle clearRect = null;
                if (previousBoundRect != null) {
                    clearRect = new Rectangle(previousBoundRect);
                    clearRect.setBounds(clearRect.union(new Rectangle(currentBoundRect)));
                } else {
                    clearRect = new Rectangle(currentBoundRect);
                }

                drawScaledImage(clearRect.x,
                        clearRect.y,
                        clearRect.x + clearRect.width,
                        clearRect.y + clearRect.height,
                        1f,
                        clearRect.x,
                        clearRect.y,
                        clearRect.x + clearRect.width,
                        clearRect.y + clearRect.height,
                        SceneManager.graphics);

                previousBoundRect = new Rectangle(currentBoundRect);

                DebugStats.sleep(timeStep);

                currentAlpha += 1f/previousDisplay;
            }
        } else {
            // When hiding, the centre drifts to that side as the scale falls. At 0.5 a 400 wide
            // tier is 100 off centre, and near 0 it is 200.
            int destXOffset = trnBounds.width / 2;

            if (offset1 == 2) {
                destXOffset = -trnBounds.width / 2;
            }

            Rectangle previousBoundRect = new Rectangle((Rectangle) rectList.get(0));
            float currentAlpha = 1f - 1f/previousDisplay;
            Rectangle currentBoundRect = null;

            //------------------------------------------
            // Keep a copy of the background behind the tier at destX
            if (bkSprite != null) {
                resetListAlpha(tierObjs);
                Renderer.getInstance().renderFrame();
                boolean found = false;
                LinkedList snapshotObjs = new LinkedList();
                for ( int j = 0; j < imgObjs.size(); j++) {
                    Control trnObj = (Control) imgObjs.get(j);
                    if (trnObj.equals(bkSprite)) {
                        found = true;
                    }
                    snapshotObjs.add(trnObj);
                }

                if (!found) {
                    snapshotObjs.add(bkSprite);
                }

                drawSnapshot(snapshotObjs, destX);
            }

            showListAlpha(tierObjs);

            if (bkSprite != null) {
                bkSprite.setAlpha(0f);
            }

            Renderer.getInstance().renderFrame();

            if (bkSprite != null) {
                bkSprite.setAlpha(1f);
            }

            drawSnapshot(rectList, availWidth);

            for (int i = previousDisplay; i > 0; i--) {
                SceneManager.offscreenGraphics.setComposite(transitionComposite);
                if (previousBoundRect != null) {
                    Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, previousBoundRect);
                }

                if (currentAlpha < 0) {
                    currentAlpha = 0;
                } else if (currentAlpha > 1) {
                    currentAlpha = 1f;
                }

                AlphaComposite frameComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, currentAlpha);
                SceneManager.offscreenGraphics.setComposite(frameComposite);

                currentBoundRect = new Rectangle();

                //------------------------------------------------------
                // Go through each region to be animated
                for (int j = 0; j < rectList.size(); j++) {
                    Rectangle orgCurrentRec = new Rectangle((Rectangle) rectList.get(j));

                    // The same offset formula as the showing branch, so the hide retraces the show
                    // in reverse.
                    int origCenterX = (int) (destXOffset * (1 - currentAlpha)) + (orgCurrentRec.x + orgCurrentRec.width / 2);
                    int origCenterY = orgCurrentRec.y + orgCurrentRec.height / 2;

                    int x1 = origCenterX - (int) ((float) orgCurrentRec.width * currentAlpha) / 2;
                    int y1 = origCenterY - (int) ((float) orgCurrentRec.height * currentAlpha) / 2;

                    int x2 = (int) (x1 + orgCurrentRec.width * currentAlpha);
                    int y2 = (int) (y1 + orgCurrentRec.height * currentAlpha);

                    Rectangle currentRec = new Rectangle(x1, y1, (x2 - x1), (y2 - y1));

                    // Restore the background where this region overlaps it
                    if (bkSprite != null && (bkSprite.getBounds().intersects(currentRec) || bkSprite.getBounds().intersects(previousBoundRect))) {
                        Rectangle overlap = bkSprite.getBounds().intersection(currentRec);
                        if (previousBoundRect != null) {
                            overlap.setBounds(overlap.union(previousBoundRect));
                        }
                        if (currentRec.intersects(overlap)) {
                            overlap.setBounds(overlap.union(currentRec));
                        }

                        Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, overlap);
                        SceneManager.offscreenGraphics.setComposite(AlphaComposite.SrcOver);
                        SceneManager.offscreenGraphics.setClip(overlap.x, overlap.y, overlap.width, overlap.height);
                        drawScaledImage(bkSprite.getBounds().x,
                                overlap.y,
                                bkSprite.getBounds().x + bkSprite.getBounds().width,
                                overlap.y + overlap.height,
                                1f,
                                destX + bkSprite.getBounds().x,
                                overlap.y,
                                destX + bkSprite.getBounds().x + bkSprite.getBounds().width,
                                overlap.y + overlap.height,
                                SceneManager.offscreenGraphics);
                        SceneManager.offscreenGraphics.setClip(null);
                        // Put the per-frame composite back after the opaque background restore.
                        SceneManager.offscreenGraphics.setComposite(frameComposite);
                    }

                    drawScaledImage(x1,
                            y1,
                            x2,
                            y2,
                            currentAlpha,
                            availWidth + ((Rectangle) rectList.get(j)).x,
                            ((Rectangle) rectList.get(j)).y,
                            availWidth + ((Rectangle) rectList.get(j)).x + ((Rectangle) rectList.get(j)).width,
                            ((Rectangle) rectList.get(j)).y + ((Rectangle) rectList.get(j)).height,
                            SceneManager.offscreenGraphics);

                    if (j == 0) {
                        currentBoundRect.setBounds(new Rectangle(x1, y1, (x2 - x1), (y2 - y1)));
                    } else {
                        currentBoundRect.setBounds(currentBoundRect.union(new Rectangle(x1, y1, (x2 - x1), (y2 - y1))));
                    }
                }

                Rectangle clearRect = null;
                clearRect = new Rectangle(previousBoundRect);
                clearRect.setBounds(clearRect.union(new Rectangle(currentBoundRect)));

                drawScaledImage(clearRect.x,
                        clearRect.y,
                        clearRect.x + clearRect.width,
                        clearRect.y + clearRect.height,
                        1f,
                        clearRect.x,
                        clearRect.y,
                        clearRect.x + clearRect.width,
                        clearRect.y + clearRect.height,
                        SceneManager.graphics);

                previousBoundRect = new Rectangle(currentBoundRect);

                DebugStats.sleep(timeStep);

                currentAlpha -= 1f/previousDisplay;
            }

            // Leave the tier hidden once the shrink has finished.
            resetListAlpha(tierObjs);
        }

        //--------------------------------------------------
        SceneManager.graphics.setClip(null);

        rectList.clear();
        SceneManager.offscreenGraphics.setComposite(offScreenComposite);
        SceneManager.graphics.setComposite(originalComposite);
    }

    /**
     * Takes the union of rects shifted right by offsetX and clears it on screen. When offsetX is
     * 0, it refills that area 1:1 from the copy destX to the right, drawing into
     * SceneManager.offscreenGraphics. With offsetX at availWidth it only clears the tier scratch
     * area. Returns the union, which the shown callers ignore.
     */
    private static Rectangle drawListRegion(LinkedList rects, int offsetX, Graphics2D screen, int destX) {
        Rectangle unionRect = new Rectangle();

        for (int j = 0; j < rects.size(); j++) {
            Rectangle orgCurrentRec = new Rectangle((Rectangle) rects.get(j));
            // A rect at x 100 with offsetX 710 clears from x 810 onward.
            orgCurrentRec.x += offsetX;

            if (j == 0) {
                unionRect.setBounds(orgCurrentRec);
            } else {
                unionRect.setBounds(unionRect.union(orgCurrentRec));
            }
        }

        // Drop any clip first so the clear reaches the whole union.
        screen.setClip(null);

        Renderer.getInstance().clearGraphicsRect(screen, unionRect);

        screen.setComposite(AlphaComposite.SrcOver);

        // With no offset, restore the region from the copy kept at destX
        if (offsetX == 0) {
            // The clip keeps the refill inside the union.
            screen.setClip(unionRect.x, unionRect.y, unionRect.width, unionRect.height);
            drawScaledImage(unionRect.x,
                    unionRect.y,
                    unionRect.x + unionRect.width,
                    unionRect.y + unionRect.height,
                    1f,
                    destX + unionRect.x,
                    unionRect.y,
                    destX + unionRect.x + unionRect.width,
                    unionRect.y + unionRect.height,
                    SceneManager.offscreenGraphics);

            screen.setClip(null);
        }

        Toolkit.getDefaultToolkit().sync();

        return unionRect;
    }

    /**
     * Reads the current y of the first tier menu's main container into mainContainerY. The first
     * tier menu screen's controller must be a FirstTierMenu or the cast fails.
     */
    private static void updateMainContainerY() {
        FirstTierMenu m = (FirstTierMenu) ScreenManager.getInstance().getScreen(MenuNames.FIRST_TIER_MENU).getController();
        mainContainerY = m.getMainContainer().getY();
    }

    /**
     * Copies the offscreen pixels under each entry, either a Rectangle or a Control's bounds, to
     * the same area shifted destX to the right within SceneManager.offscreenImage. The Src
     * composite replaces the target pixels, alpha included, instead of blending them with what the
     * scratch area held before. The caller's composite is restored afterwards.
     */
    private static void drawSnapshot(LinkedList objs, int destX) {
        Composite composite = SceneManager.offscreenGraphics.getComposite();
        SceneManager.offscreenGraphics.setComposite(AlphaComposite.Src);
        Rectangle tmp = null;

        for (int j = 0; j < objs.size(); j++) {
            if (objs.get(j) instanceof Rectangle) {
                tmp = (Rectangle) objs.get(j);
            } else if (objs.get(j) instanceof Control) {
                tmp = ((Control) objs.get(j)).getBounds();
            }

            boolean changedHeight = false;

            // Full-height regions are cut off at the first tier menu
            if (tmp.height == 1080) {
                // With mainContainerY 855, a 1080-high rectangle is copied as 855 high. tmp may be
                // the caller's own Rectangle, so its height is set back to 1080 after the copy.
                changedHeight = true;
                tmp.height = mainContainerY;
            }

            // Clear any clip before each copy so the whole region is taken.
            SceneManager.offscreenGraphics.setClip(null);

            SceneManager.offscreenGraphics.drawImage(SceneManager.offscreenImage,
                    destX + tmp.x,
                    tmp.y,
                    destX + tmp.x + tmp.width,
                    tmp.y + tmp.height,
                    tmp.x,
                    tmp.y,
                    tmp.x + tmp.width,
                    tmp.y + tmp.height,
                    null);

            if (changedHeight) {
                tmp.height = 1080;
            }
        }

        SceneManager.offscreenGraphics.setComposite(composite);
        Toolkit.getDefaultToolkit().sync();
    }

    /**
     * Hand-drawn pop. Unlike zoomTier, each control in tierObjs is its own region, cut at
     * mainContainerY, and grows or shrinks around its own centre with opacity equal to its scale,
     * over ten frames 30 ms apart. Background restoring and the scratch copies work as in
     * zoomTier, but with availWidth 610. Every frame clears the whole tier area, trnBounds, before
     * drawing. The tier ends opaque after showing and at alpha 0 after hiding.
     */
    private static void popTier(LinkedList tierObjs, boolean animate, LinkedList titleTrn, LinkedList imgObjs) {
        if (AppConfig.isOnPC) {
            if (!warned) {
                warned = true;
                Logger.log("WARNING: With 'Pop' animation, button backgrounds may display incorrectly in simulator, but will display correctly on players.", 100);
            }
        }

        Composite originalComposite = SceneManager.graphics.getComposite();
        Composite offScreenComposite = SceneManager.offscreenGraphics.getComposite();

        updateMainContainerY();

        Control trn = (Control) ((Control) tierObjs.get(0)).getParent();
        Rectangle trnBounds = unionBounds(trn, titleTrn);

        long timeStep = 30;
        final int previousDisplay = 10; // 10 frames, timeStep ms apart

        // Scratch offsets: the tier copy goes 610 to the right and the background copy 1110 to the
        // right.
        int availWidth = 610;
        int destX = availWidth + 400 + 100;
        LinkedList rectList = new LinkedList();

        for (int i = 0; i < tierObjs.size(); i++) {
            Drawable cControl = (Control) tierObjs.get(i);
            Rectangle bounds = new Rectangle(cControl.getBounds());

            // Cut each region at the first tier menu's top. A control at y 800 that is 100 high
            // becomes 55 high when mainContainerY is 855.
            if (bounds.y + bounds.height >= mainContainerY) {
                bounds.height = mainContainerY - bounds.y;
            }

            rectList.add(bounds);
        }

        drawListRegion(rectList, availWidth, SceneManager.offscreenGraphics, destX);

        AlphaComposite transitionComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);

        // Walk up to the screen directly below the first tier menu
        Screen firstTierScreen = trn.getScreen();

        while (firstTierScreen != null && !firstTierScreen.getParent().getId().equals(MenuNames.FIRST_TIER_MENU) ) {
            firstTierScreen = firstTierScreen.getParent();
        }

        Drawable bkSprite = firstTierScreen.getControl("bg");
        if (bkSprite != null && !bkSprite.isVisible()) {
            bkSprite = null;
        }

        if (animate) //showing
        {
            // Showing snapshots imgObjs only when both bg and imgObjs exist.
            if (bkSprite != null && imgObjs != null) {
                drawSnapshot(imgObjs, destX);
            }

            drawListRegion(rectList, 0, SceneManager.offscreenGraphics, destX);

            float currentAlpha = 1f/previousDisplay;
            showListAlpha(tierObjs);

            if (bkSprite != null) {
                bkSprite.setAlpha(0f);
            }

            Renderer.getInstance().renderFrame();

            if (bkSprite != null) {
                bkSprite.setAlpha(1f);
            }

            drawSnapshot(rectList, availWidth);

            drawListRegion(rectList, 0, SceneManager.offscreenGraphics, destX);

            Rectangle currentTrnBounds = new Rectangle();
            // previousBoundRect stays the full tier area for the whole loop, so every frame clears
            // and restores all of it.
            Rectangle previousBoundRect = new Rectangle(trnBounds);

            for (int i = 1; i <= previousDisplay; i++) {
                SceneManager.offscreenGraphics.setComposite(transitionComposite);
                // Wipe the tier area and paint bg back from the destX copy before drawing the next
                // size. Without bg the area is only cleared.
                if (bkSprite != null) {
                    Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, previousBoundRect);
                    SceneManager.offscreenGraphics.setComposite(AlphaComposite.SrcOver);
                    SceneManager.offscreenGraphics.setClip(previousBoundRect.x, previousBoundRect.y, previousBoundRect.width, previousBoundRect.height);
                    drawScaledImage(bkSprite.getBounds().x,
                            previousBoundRect.y,
                            bkSprite.getBounds().x + bkSprite.getBounds().width,
                            previousBoundRect.y + previousBoundRect.height,
                            1f,
                            destX + bkSprite.getBounds().x,
                            previousBoundRect.y,
                            destX + bkSprite.getBounds().x + bkSprite.getBounds().width,
                            previousBoundRect.y + previousBoundRect.height,
                            SceneManager.offscreenGraphics);
                    SceneManager.offscreenGraphics.setClip(null);
                } else {
                    Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, previousBoundRect);
                }

                if (currentAlpha < 0) {
                    currentAlpha = 0;
                } else if (currentAlpha > 1) {
                    currentAlpha = 1f;
                }

                // Every control shares one opacity per frame, equal to the common scale.
                AlphaComposite frameComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, currentAlpha);
                SceneManager.offscreenGraphics.setComposite(frameComposite);


                //------------------------------------------------------
                for (int j = 0; j < rectList.size(); j++) {
                    Rectangle orgCurrentRec = new Rectangle((Rectangle) rectList.get(j));

                    int origCenterX = orgCurrentRec.x + orgCurrentRec.width / 2;
                    int origCenterY = orgCurrentRec.y + orgCurrentRec.height / 2;

                    int x1 = origCenterX - (int) ((float) orgCurrentRec.width * currentAlpha) / 2;
                    int y1 = origCenterY - (int) ((float) orgCurrentRec.height * currentAlpha) / 2;
                    int x2 = (int) (x1 + orgCurrentRec.width * currentAlpha);
                    int y2 = (int) (y1 + orgCurrentRec.height * currentAlpha);

                    // currentTrnBounds is rebuilt from the first region each frame and then grows
                    // by union.
                    if (j == 0) {
                        currentTrnBounds.setBounds(new Rectangle(x1, y1, (x2 - x1), (y2 - y1)));
                    } else {
                        currentTrnBounds.setBounds(currentTrnBounds.union(new Rectangle(x1, y1, (x2 - x1), (y2 - y1))));
                    }

                    drawScaledImage(x1,
                            y1,
                            x2,
                            y2,
                            currentAlpha,
                            availWidth + ((Rectangle) rectList.get(j)).x,
                            ((Rectangle) rectList.get(j)).y,
                            availWidth + ((Rectangle) rectList.get(j)).x + ((Rectangle) rectList.get(j)).width,
                            ((Rectangle) rectList.get(j)).y + ((Rectangle) rectList.get(j)).height,
                            SceneManager.offscreenGraphics);
                }

                // Only the bounds drawn this frame go to the screen. While growing, each control's
                // rectangle contains its previous one, so nothing stale is left outside.
                drawScaledImage(currentTrnBounds.x,
                        currentTrnBounds.y,
                        currentTrnBounds.x + currentTrnBounds.width,
                        currentTrnBounds.y + currentTrnBounds.height,
                        1f,
                        currentTrnBounds.x,
                        currentTrnBounds.y,
                        currentTrnBounds.x + currentTrnBounds.width,
                        currentTrnBounds.y + currentTrnBounds.height,
                        SceneManager.graphics);

                DebugStats.sleep(timeStep);

                currentAlpha += 1f/previousDisplay;
            }
        } else {
            // Hiding counts down from scale 0.9 by 0.1 per frame.
            float currentAlpha = 1f - 1f/previousDisplay;

            // Keep a copy of the background behind the tier at destX
            if (bkSprite != null) {
                // Hidden-tier render and background snapshot, as in zoomTier's hiding branch.
                resetListAlpha(tierObjs);
                Renderer.getInstance().renderFrame();
                boolean found = false;
                LinkedList snapshotObjs = new LinkedList();
                for ( int j = 0; j < imgObjs.size(); j++) {
                    Control trnObj = (Control) imgObjs.get(j);
                    if (trnObj.equals(bkSprite)) {
                        found = true;
                    }
                    snapshotObjs.add(trnObj);
                }

                if (!found) {
                    snapshotObjs.add(bkSprite);
                }

                drawSnapshot(snapshotObjs, destX);
            }

            showListAlpha(tierObjs);

            if (bkSprite != null) {
                bkSprite.setAlpha(0f);
            }

            Renderer.getInstance().renderFrame();

            if (bkSprite != null) {
                bkSprite.setAlpha(1f);
            }

            drawSnapshot(rectList, availWidth);

            Rectangle previousBoundRect = new Rectangle(trnBounds);

            for (int i = previousDisplay; i > 0; i--) {
                SceneManager.offscreenGraphics.setComposite(transitionComposite);
                if (bkSprite != null) {
                    Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, previousBoundRect);
                    SceneManager.offscreenGraphics.setComposite(AlphaComposite.SrcOver);
                    SceneManager.offscreenGraphics.setClip(previousBoundRect.x, previousBoundRect.y, previousBoundRect.width, previousBoundRect.height);
                    drawScaledImage(bkSprite.getBounds().x,
                            previousBoundRect.y,
                            bkSprite.getBounds().x + bkSprite.getBounds().width,
                            previousBoundRect.y + previousBoundRect.height,
                            1f,
                            destX + bkSprite.getBounds().x,
                            previousBoundRect.y,
                            destX + bkSprite.getBounds().x + bkSprite.getBounds().width,
                            previousBoundRect.y + previousBoundRect.height,
                            SceneManager.offscreenGraphics);
                    SceneManager.offscreenGraphics.setClip(null);
                } else {
                    Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, previousBoundRect);
                }

                if (currentAlpha < 0) {
                    currentAlpha = 0;
                } else if (currentAlpha > 1) {
                    currentAlpha = 1f;
                }

                AlphaComposite frameComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, currentAlpha);
                SceneManager.offscreenGraphics.setComposite(frameComposite);

                //------------------------------------------------------
                for (int j = 0; j < rectList.size(); j++) {
                    Rectangle orgCurrentRec = new Rectangle((Rectangle) rectList.get(j));

                    int origCenterX = orgCurrentRec.x + orgCurrentRec.width / 2;
                    int origCenterY = orgCurrentRec.y + orgCurrentRec.height / 2;

                    int x1 = origCenterX - (int) ((float) orgCurrentRec.width * currentAlpha) / 2;
                    int y1 = origCenterY - (int) ((float) orgCurrentRec.height * currentAlpha) / 2;

                    drawScaledImage(x1,
                            y1,
                            (int) (x1 + orgCurrentRec.width * currentAlpha),
                            (int) (y1 + orgCurrentRec.height * currentAlpha),
                            currentAlpha,
                            availWidth + ((Rectangle) rectList.get(j)).x,
                            ((Rectangle) rectList.get(j)).y,
                            availWidth + ((Rectangle) rectList.get(j)).x + ((Rectangle) rectList.get(j)).width,
                            ((Rectangle) rectList.get(j)).y + ((Rectangle) rectList.get(j)).height,
                            SceneManager.offscreenGraphics);
                }

                // Hiding blits the full tier area each frame so pixels of the larger earlier sizes
                // are replaced.
                drawScaledImage(previousBoundRect.x,
                        previousBoundRect.y,
                        previousBoundRect.x + previousBoundRect.width,
                        previousBoundRect.y + previousBoundRect.height,
                        1f,
                        previousBoundRect.x,
                        previousBoundRect.y,
                        previousBoundRect.x + previousBoundRect.width,
                        previousBoundRect.y + previousBoundRect.height,
                        SceneManager.graphics);

                DebugStats.sleep(timeStep);

                currentAlpha -= 1f/previousDisplay;
            }

            // Leave the tier hidden after the last frame.
            resetListAlpha(tierObjs);
        }

        //--------------------------------------------------
        rectList.clear();
        SceneManager.offscreenGraphics.setComposite(offScreenComposite);
        SceneManager.graphics.setComposite(originalComposite);
    }

    /**
     * Pop in which item j runs 0.1 behind item j-1 in scale, with its opacity equal to its own
     * scale, so items appear or vanish one after another. Showing runs up to 20 frames and stops
     * once the last item reaches full size. Hiding stops when the first item reaches zero, by
     * which time later items, being further behind, are already at zero. Other steps follow
     * popTier.
     */
    private static void popStaggerTier(LinkedList tierObjs, boolean animate, LinkedList titleTrn, LinkedList imgObjs) {
        if (AppConfig.isOnPC) {
            if (!warned) {
                warned = true;
                Logger.log("WARNING: With 'Pop-Stagger' animation, button backgrounds may display incorrectly in simulator, but will display correctly on players.", 100);
            }
        }

        Composite originalComposite = SceneManager.graphics.getComposite();
        Composite offScreenComposite = SceneManager.offscreenGraphics.getComposite();

        updateMainContainerY();

        Control trn = (Control) ((Control) tierObjs.get(0)).getParent();

        // When a secondary control was put first, its parent may not be a TransitionContainer, so
        // the second control's parent is used; tierObjs then needs at least two entries.
        if (!(trn instanceof TransitionContainer)) {
            trn = (Control) ((Control) tierObjs.get(1)).getParent();
        }

        Rectangle trnBounds = unionBounds(trn, titleTrn);
        long timeStep = 30;
        final int previousDisplay = 10; // 10 frames, timeStep ms apart
        int availWidth = 610;
        int destX = availWidth + 400 + 100;
        LinkedList rectList = new LinkedList();

        for (int i = 0; i < tierObjs.size(); i++) {
            Drawable cControl = (Control) tierObjs.get(i);
            Rectangle bounds = new Rectangle(cControl.getBounds());

            if (bounds.y + bounds.height >= mainContainerY) {
                bounds.height = mainContainerY - bounds.y;
            }

            rectList.add(bounds);
        }

        drawListRegion(rectList, availWidth, SceneManager.offscreenGraphics, destX);

        AlphaComposite transitionComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);

        // Walk up to the screen directly below the first tier menu
        Screen firstTierScreen = trn.getScreen();

        while (firstTierScreen != null && !firstTierScreen.getParent().getId().equals(MenuNames.FIRST_TIER_MENU) ) {
            firstTierScreen = firstTierScreen.getParent();
        }

        Drawable bkSprite = firstTierScreen.getControl("bg");

        if (bkSprite != null && !bkSprite.isVisible()) {
            bkSprite = null;
        }

        if (animate) //showing
        {
            // Unlike popTier, the showing snapshot depends only on imgObjs being non-empty, not on
            // bg.
            if (imgObjs != null && imgObjs.size() > 0) {
                drawSnapshot(imgObjs, destX);
            }

            drawListRegion(rectList, 0, SceneManager.offscreenGraphics, destX);

            float currentAlpha = 1f/previousDisplay;

            showListAlpha(tierObjs);

            if (bkSprite != null) {
                bkSprite.setAlpha(0f);
            }

            Renderer.getInstance().renderFrame();

            if (bkSprite != null) {
                bkSprite.setAlpha(1f);
            }

            drawSnapshot(rectList, availWidth);
            drawListRegion(rectList, 0, SceneManager.offscreenGraphics, destX);

            //------------------------------------------------------
            Rectangle currentTrnBounds = new Rectangle();
            // Fixed at the full tier area, so each frame clears and restores all of it.
            Rectangle previousBoundRect = new Rectangle(trnBounds);

            boolean complete = false;
            // Twice the usual ten frames leaves room for the stagger. With five items the last
            // lags 0.4, so it reaches full size when the base scale reaches 1.4, about frame 14.
            // With more than eleven items the last never gets there, and the loop ends after frame
            // 20.
            int loops = previousDisplay * 2;

            for (int i = 1; i <= loops; i++) {
                SceneManager.offscreenGraphics.setComposite(transitionComposite);
                if (bkSprite != null) {
                    Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, previousBoundRect);
                    SceneManager.offscreenGraphics.setComposite(AlphaComposite.SrcOver);
                    SceneManager.offscreenGraphics.setClip(previousBoundRect.x, previousBoundRect.y, previousBoundRect.width, previousBoundRect.height);
                    drawScaledImage(bkSprite.getBounds().x,
                            previousBoundRect.y,
                            bkSprite.getBounds().x + bkSprite.getBounds().width,
                            previousBoundRect.y + previousBoundRect.height,
                            1f,
                            destX + bkSprite.getBounds().x,
                            previousBoundRect.y,
                            destX + bkSprite.getBounds().x + bkSprite.getBounds().width,
                            previousBoundRect.y + previousBoundRect.height,
                            SceneManager.offscreenGraphics);
                    SceneManager.offscreenGraphics.setClip(null);
                } else {
                    Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, previousBoundRect);
                }

                // Each later item lags one step behind the one before it
                float alphaShift = .1f;
                for (int j = 0; j < rectList.size(); j++) {
                    Rectangle orgCurrentRec = new Rectangle((Rectangle) rectList.get(j));

                    int origCenterX = orgCurrentRec.x + orgCurrentRec.width / 2;
                    int origCenterY = orgCurrentRec.y + orgCurrentRec.height / 2;
                    // With a base of 0.5, item 0 is at 0.5, item 2 at 0.3, and item 6 is clamped
                    // to 0.
                    float newAlpha = currentAlpha - (j * alphaShift);

                    if (newAlpha < 0) {
                        newAlpha = 0;
                    } else if (newAlpha > 1) {
                        newAlpha = 1f;
                    }

                    AlphaComposite itemComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, newAlpha);
                    // Each item gets its own composite, so its opacity matches its own staggered
                    // scale.
                    SceneManager.offscreenGraphics.setComposite(itemComposite);

                    int x1 = origCenterX - (int) ((float) orgCurrentRec.width * newAlpha) / 2;
                    int y1 = origCenterY - (int) ((float) orgCurrentRec.height * newAlpha) / 2;
                    int x2 = (int) (x1 + orgCurrentRec.width * newAlpha);
                    int y2 = (int) (y1 + orgCurrentRec.height * newAlpha);

                    if (j == 0) {
                        currentTrnBounds.setBounds(new Rectangle(x1, y1, (x2 - x1), (y2 - y1)));
                    } else {
                        currentTrnBounds.setBounds(currentTrnBounds.union(new Rectangle(x1, y1, (x2 - x1), (y2 - y1))));
                    }

                    drawScaledImage(x1,
                            y1,
                            x2,
                            y2,
                            currentAlpha,
                            availWidth + ((Rectangle) rectList.get(j)).x,
                            ((Rectangle) rectList.get(j)).y,
                            availWidth + ((Rectangle) rectList.get(j)).x + ((Rectangle) rectList.get(j)).width,
                            ((Rectangle) rectList.get(j)).y + ((Rectangle) rectList.get(j)).height,
                            SceneManager.offscreenGraphics);

                    // Break right after the last item is drawn at full size; the blit below still
                    // runs before the outer loop is left.
                    if (newAlpha >= 1 && j == rectList.size() - 1) {
                        complete = true;
                        break;
                    }
                }

                // Blits the union of this frame's item rectangles to the screen.
                drawScaledImage(currentTrnBounds.x,
                        currentTrnBounds.y,
                        currentTrnBounds.x + currentTrnBounds.width,
                        currentTrnBounds.y + currentTrnBounds.height,
                        currentAlpha,
                        currentTrnBounds.x,
                        currentTrnBounds.y,
                        currentTrnBounds.x + currentTrnBounds.width,
                        currentTrnBounds.y + currentTrnBounds.height,
                        SceneManager.graphics);

                if (complete) {
                    break;
                }

                DebugStats.sleep(timeStep);

                currentAlpha += 1f/previousDisplay;
            }
        } else {
            // Hiding starts the base scale at 0.9 and lowers it by 0.1 per frame.
            float currentAlpha = 1f - 1f/previousDisplay;

            // Keep a copy of the background behind the tier at destX
            if (bkSprite != null) {
                resetListAlpha(tierObjs);
                Renderer.getInstance().renderFrame();

                boolean found = false;
                LinkedList snapshotObjs = new LinkedList();

                for ( int j = 0; j < imgObjs.size(); j++) {
                    Control trnObj = (Control) imgObjs.get(j);

                    if (trnObj.equals(bkSprite)) {
                        found = true;
                    }
                    snapshotObjs.add(trnObj);
                }

                if (!found) {
                    snapshotObjs.add(bkSprite);
                }

                drawSnapshot(snapshotObjs, destX);
            }

            showListAlpha(tierObjs);

            if (bkSprite != null) {
                bkSprite.setAlpha(0f);
            }

            Renderer.getInstance().renderFrame();

            if (bkSprite != null) {
                bkSprite.setAlpha(1f);
            }

            drawSnapshot(rectList, availWidth);

            Rectangle previousBoundRect = new Rectangle(trnBounds);
            boolean complete = false;

            // Same 20-frame cap as showing, though the first item reaches zero after about ten
            // frames.
            for (int i = previousDisplay * 2; i > 0; i--) {
                SceneManager.offscreenGraphics.setComposite(transitionComposite);
                if (bkSprite != null) {
                    Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, previousBoundRect);
                    SceneManager.offscreenGraphics.setComposite(AlphaComposite.SrcOver);
                    SceneManager.offscreenGraphics.setClip(previousBoundRect.x, previousBoundRect.y, previousBoundRect.width, previousBoundRect.height);
                    drawScaledImage(bkSprite.getBounds().x,
                            previousBoundRect.y,
                            bkSprite.getBounds().x + bkSprite.getBounds().width,
                            previousBoundRect.y + previousBoundRect.height,
                            1f,
                            destX + bkSprite.getBounds().x,
                            previousBoundRect.y,
                            destX + bkSprite.getBounds().x + bkSprite.getBounds().width,
                            previousBoundRect.y + previousBoundRect.height,
                            SceneManager.offscreenGraphics);
                    SceneManager.offscreenGraphics.setClip(null);
                } else {
                    Renderer.getInstance().clearGraphicsRect(SceneManager.offscreenGraphics, previousBoundRect);
                }

                float alphaShift = .1f;
                for (int j = 0; j < rectList.size(); j++) // later items reach zero first
                {
                    Rectangle orgCurrentRec = new Rectangle((Rectangle) rectList.get(j));
                    int origCenterX = orgCurrentRec.x + orgCurrentRec.width / 2;
                    int origCenterY = orgCurrentRec.y + orgCurrentRec.height / 2;
                    float newAlpha = currentAlpha - (j * alphaShift);
                    if (newAlpha < 0) {
                        newAlpha = 0;
                    } else if (newAlpha > 1) {
                        newAlpha = 1f;
                    }

                    AlphaComposite itemComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, newAlpha);
                    SceneManager.offscreenGraphics.setComposite(itemComposite);

                    int x1 = origCenterX - (int) ((float) orgCurrentRec.width * newAlpha) / 2;
                    int y1 = origCenterY - (int) ((float) orgCurrentRec.height * newAlpha) / 2;

                    drawScaledImage(x1,
                            y1,
                            (int) (x1 + orgCurrentRec.width * newAlpha),
                            (int) (y1 + orgCurrentRec.height * newAlpha),
                            currentAlpha,
                            availWidth + ((Rectangle) rectList.get(j)).x,
                            ((Rectangle) rectList.get(j)).y,
                            availWidth + ((Rectangle) rectList.get(j)).x + ((Rectangle) rectList.get(j)).width,
                            ((Rectangle) rectList.get(j)).y + ((Rectangle) rectList.get(j)).height,
                            SceneManager.offscreenGraphics);

                    // Item 0 is drawn first in each frame, so the loop breaks before drawing later
                    // items. Those are already clamped to zero, and the area was cleared this
                    // frame.
                    if (newAlpha <= 0 && j == 0) {
                        complete = true;
                        break;
                    }
                }

                // The whole tier area is blitted each frame so shrinking items leave no stale
                // pixels.
                drawScaledImage(previousBoundRect.x,
                        previousBoundRect.y,
                        previousBoundRect.x + previousBoundRect.width,
                        previousBoundRect.y + previousBoundRect.height,
                        1f,
                        previousBoundRect.x,
                        previousBoundRect.y,
                        previousBoundRect.x + previousBoundRect.width,
                        previousBoundRect.y + previousBoundRect.height,
                        SceneManager.graphics);

                if (complete) {
                    break;
                }

                DebugStats.sleep(timeStep);
                currentAlpha -= 1f/previousDisplay;
            }

            // Leave the tier hidden once every item has vanished.
            resetListAlpha(tierObjs);
        }

        //--------------------------------------------------
        rectList.clear();
        SceneManager.offscreenGraphics.setComposite(offScreenComposite);
        SceneManager.graphics.setComposite(originalComposite);
    }

    /**
     * Adds offset to each control's layout y at once, with no animation, and the controls stay
     * moved. Every element must be a Control.
     */
    public static void shiftList(LinkedList controlList, int offset) {
        for (int i = 0; i < controlList.size(); i++) {
            Drawable control = (Control) controlList.get(i);
            control.setLayoutY(control.getLayoutY() + offset);
        }
    }

    /**
     * Sets alpha to exactly 1 or 0 immediately.
     */
    public static void setControlAlpha(Control control, boolean visible) {
        control.setAlpha((visible ? 1 : 0));
    }

    /**
     * Fades every control of parentList except cC to 1 when animate is true, or to 0 otherwise. cC
     * is first made visible or hidden by fadeIn and set to alpha 0. It then gets its own
     * animation: with animate, relative key frames of 0 at the midpoint and 1 at the end;
     * otherwise it goes to 0.
     */
    public static void swapWithFade(LinkedList parentList, boolean animate, boolean fadeIn, Control cC) {
        if (cC != null) {
            cC.setVisible(fadeIn);
            cC.setAlpha(0f);
        }

        // cC is taken out so the group animation is not copied onto it. It is appended again at
        // the end, so it ends up last in parentList.
        parentList.remove(cC);

        Transaction t1 = new Transaction();
        Animation fadeOut = new Animation(quickFadeTime);
        if (animate) {
            fadeOut.scaleAnimators.addKeyFrame(1.0f, 1f);
        } else {
            fadeOut.scaleAnimators.addKeyFrame(1.0f, 0.0f);
        }
        t1.addCopies(fadeOut, parentList);

        Animation fadeIn1 = new Animation(quickFadeTime, cC);
        if (animate) {
            fadeIn1.scaleAnimators.addRelativeKeyFrame(0.5f, 0f);
            fadeIn1.scaleAnimators.addRelativeKeyFrame(1f, 1f);
        } else {
            fadeIn1.scaleAnimators.addKeyFrame(1f, 0f);
        }

        t1.add(fadeIn1);

        t1.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t1.start(true);

        parentList.add(cC);
    }

    /**
     * Fades every control in controlList to scale 1 when animate is true, or 0 otherwise, over
     * time in one Transaction on the playback menu screen. Each control starts from its current
     * value.
     */
    public static void fadeList(LinkedList controlList, boolean animate, float time) {
        Transaction t1 = new Transaction();
        Animation fadeOut = new Animation(time);

        if (animate) {
            fadeOut.scaleAnimators.addKeyFrame(1.0f, 1f);
        } else {
            fadeOut.scaleAnimators.addKeyFrame(1.0f, 0.0f);
        }
        t1.addCopies(fadeOut, controlList);

        t1.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t1.start(true);
    }

    /**
     * fadeList with quickFadeTime as the duration.
     */
    public static void fadeListDefault(LinkedList controlList, boolean animate) {
        fadeList(controlList, animate, quickFadeTime);
    }

    /**
     * Despite the two separate animations, list1 and cC move to the same value: 1 when fadeIn is
     * true and 0 otherwise, both over quickFadeTime.
     */
    public static void crossFade(LinkedList list1, Control cC, boolean fadeIn) {
        Transaction t1 = new Transaction();
        Animation fadeOut = new Animation(quickFadeTime);

        if (fadeIn) {
            fadeOut.scaleAnimators.addKeyFrame(1.0f, 1f);
        } else {
            fadeOut.scaleAnimators.addKeyFrame(1.0f, 0.0f);
        }

        Animation fadeIn1 = new Animation(quickFadeTime, cC);

        if (fadeIn) {
            fadeIn1.scaleAnimators.addKeyFrame(1.0f, 1f);
        } else {
            fadeIn1.scaleAnimators.addKeyFrame(1.0f, 0.0f);
        }
        t1.addCopies(fadeOut, list1);
        t1.add(fadeIn1);

        t1.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t1.start(true);
    }

    /**
     * Passes a null header, so no header control is hidden.
     */
    public static void fadeListNoHeader(LinkedList controlList, boolean animate) {
        fadeListWithHeader(controlList, animate, null);
    }

    /**
     * Showing makes the first control's parent visible and fades every control to 1. The exception
     * is header, which is dropped and hidden when MenuUtility.showHints is false, or when the list
     * holds header and a selected SkinnedWidget whose id ends with close in any case. Hiding fades
     * every control, header included, to 0. showHints is reset to true on every call, so setting
     * it false suppresses the header for one call only.
     */
    public static void fadeListWithHeader(LinkedList controlList, boolean animate, Control header) {
        if (animate) {
            List list2Fade = new LinkedList();
            boolean trailerExists = false;
            for (int j = 0, size = controlList.size(); j < size; j++) {
                Drawable control = (Control) controlList.get(j);

                // Only the first control's parent is made visible; controls in other parents keep
                // their parent's visibility.
                if (j == 0) {
                    (control.getParent()).setVisible(true);
                }

                list2Fade.add(control);

                if (control instanceof SkinnedWidget && ((SkinnedWidget) control).getId().toLowerCase().endsWith("close") && ((SkinnedWidget) control).isSelected()) {
                    trailerExists = true;
                }
            }

            // With hints off, the header is hidden even when it is not in the list; remove simply
            // finds nothing to take out.
            if ((trailerExists && list2Fade.contains(header)) || !MenuUtility.showHints) {
                list2Fade.remove(header);
                if (header != null) {
                    header.setVisible(false);
                }
            }

            Transaction t1 = new Transaction();
            Animation controlAnim = new Animation(quickFadeTime);
            controlAnim.scaleAnimators.addKeyFrame(1.0f, 1.0f);
            t1.addCopies(controlAnim, list2Fade);

            t1.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
            t1.start(true);
        } else {
            Transaction t1 = new Transaction();
            Animation controlAnim = new Animation(quickFadeTime);
            controlAnim.scaleAnimators.addKeyFrame(1.0f, 0.0f);
            t1.addCopies(controlAnim, controlList);

            t1.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
            t1.start(true);
        }

        MenuUtility.showHints = true;
    }

    /**
     * Shows the pressed state for about 120 ms, refreshing before and after, and blocks the
     * calling thread for that time. A null control is ignored.
     */
    public static void pulseControl(Control control) {
        if (control == null) {
            return;
        }

        control.setPressed(true);

        Renderer.getInstance().refresh();

        MenuUtility.sleep(120L);

        control.setPressed(false);

        Renderer.getInstance().refresh();
    }

    /**
     * Moves controls vertically by -offset over fadeAnimationTime. This is the opposite sign to
     * moveListDefault, which moves by +offset: offset 30 here gives a relative move of -30.
     */
    public static void moveList(LinkedList controlList, int offset) {
        Transaction t1 = new Transaction();
        Animation controlAnim = new Animation(fadeAnimationTime);
        controlAnim.moveAnimators.vertical.addRelativeKeyFrame(1.0f, -offset);
        t1.addCopies(controlAnim, controlList);
        t1.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t1.start(true);
    }

    /**
     * Moves controls vertically by +offset over fadeAnimationTime.
     */
    public static void moveListDefault(LinkedList controlList, int offset) {
        moveListWithDuration(controlList, offset, fadeAnimationTime);
    }

    /**
     * Same move with duration 0.
     */
    public static void moveListNoDelay(LinkedList controlList, int offset) {
        moveListWithDuration(controlList, offset, 0);
    }

    /**
     * Starts from firstControl's bounds and unions in the bounds of each visible control in
     * iterControls, each cut at mainContainerY first. A null iterControls gives firstControl's
     * bounds alone. On the PC, a warning names each control that crosses mainContainerY.
     */
    private static Rectangle unionBounds(Control firstControl, LinkedList iterControls) {
        // A copy, so firstControl's own bounds are never changed by the unions.
        Rectangle unionRect = new Rectangle(firstControl.getBounds());

        if (iterControls != null) {
            for (int i = 0; i < iterControls.size(); i++) {
                Control rNC = (Control) iterControls.get(i);

                if (rNC.isVisible()) {
                    Rectangle bounds = new Rectangle(rNC.getBounds());

                    if (bounds.y + bounds.height > mainContainerY) {
                        // A control at y 820 that is 100 high becomes 35 high when mainContainerY
                        // is 855. A region ending exactly at mainContainerY is left as is.
                        bounds.height = mainContainerY - bounds.y;
                        
                        if (AppConfig.isOnPC) {
                            Logger.log(new StringBuffer("WARNING: '").append(rNC.getId()).append("' vertically instersects with 'firstTierMenu' container and may appear clipped ").append("during animation. Move '").append(rNC.getId()).append("' up or move 'firstTierMenu' down.").toString(), 100);
                        }
                    }

                    unionRect.setBounds(unionRect.union(bounds));
                }
            }

            return unionRect;
        } else {
            return unionRect;
        }
    }

    /**
     * Vertical relative move of +offset, over time, for every control in one Transaction.
     */
    private static void moveListWithDuration(LinkedList controlList, int offset, float time) {
        Transaction t1 = new Transaction();
        Animation controlAnim = new Animation(time);
        controlAnim.moveAnimators.vertical.addRelativeKeyFrame(1.0f, offset);
        t1.addCopies(controlAnim, controlList);

        t1.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t1.start(true);
    }

    /**
     * Horizontal move by offset over fadeAnimationTime.
     */
    public static void shiftListFade(LinkedList controlList, int offset) {
        shiftListFadeWithDuration(controlList, offset, fadeAnimationTime);
    }

    /**
     * Same horizontal move with duration 0.
     */
    public static void shiftListFadeNoDelay(LinkedList controlList, int offset) {
        shiftListFadeWithDuration(controlList, offset, 0);
    }

    /**
     * Moves every control horizontally by offset over duration; no scale change is animated here.
     */
    private static void shiftListFadeWithDuration(LinkedList list, int offset, float duration) {
        Transaction t1 = new Transaction();
        Animation controlAnim = new Animation(duration);
        controlAnim.moveAnimators.horizontal.addRelativeKeyFrame(1f, offset);
        t1.addCopies(controlAnim, list);

        t1.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t1.start(true);
    }

    /**
     * Moves by xOffset while fading to 0.
     */
    public static void slideListOut(LinkedList list, int xOffset) {
        slideListWithFade(list, false, xOffset);
    }

    /**
     * Moves by -xOffset while fading to 1, so the same offset reverses an earlier slideListOut.
     */
    public static void slideListIn(LinkedList list, int xOffset) {
        slideListWithFade(list, true, xOffset * -1);
    }

    /**
     * The move is vertical, by xOffset, and is paired with a scale to 1 or 0. Both animations are
     * copied onto every control of list in one Transaction.
     */
    public static void slideListWithFade(LinkedList list, boolean fade, int xOffset) {
        Animation controlAnim = new Animation(fadeAnimationTime);
        controlAnim.moveAnimators.vertical.addRelativeKeyFrame(1.0f, xOffset);

        Animation controlFade = new Animation(fadeAnimationTime);

        if (fade) {
            controlFade.scaleAnimators.addKeyFrame(1.0f, 1f);
        } else {
            controlFade.scaleAnimators.addKeyFrame(1.0f, 0.0f);
        }

        Transaction t1 = new Transaction();
        t1.addCopies(controlAnim, list);
        t1.addCopies(controlFade, list);

        t1.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t1.start(true);
    }

    /**
     * Negates xOffset, moves list1 vertically by the result, and also scales a copy of list1 to 1.
     * Both animations therefore target list1's controls.
     */
    public static void slideListSwap(LinkedList list1, Control list2, int xOffset) {
        List newList = new LinkedList();
        xOffset *= -1;

        for (int j = 0; j < list1.size(); j++) {
            Control trnObj = (Control) list1.get(j);
            newList.add(trnObj);
        }

        Animation list1Anim = new Animation(fadeAnimationTime);
        list1Anim.moveAnimators.vertical.addRelativeKeyFrame(1.0f, xOffset);

        Animation list2Anim = new Animation(fadeAnimationTime);
        list2Anim.scaleAnimators.addKeyFrame(1.0f, 1f);

        Transaction t1 = new Transaction();
        t1.addCopies(list1Anim, list1);
        t1.addCopies(list2Anim, newList);

        t1.setScreen(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
        t1.start(true);
    }

    /**
     * Sets alpha 0 on every control immediately, with no animation.
     */
    public static void hideList(LinkedList list) {
        resetListAlpha(list);
    }

    /**
     * Uses fadeAnimationTime as the duration.
     */
    public static void moveHorizontally(Control control, int xOffset) {
        moveHorizontally(control, xOffset, fadeAnimationTime);
    }

    /**
     * Starts an Animation bound to control directly, without a Transaction or screen.
     */
    public static void moveHorizontally(Control control, int xOffset, float time) {
        Animation horizontalAnim = new Animation(time, control);

        horizontalAnim.moveAnimators.horizontal.addRelativeKeyFrame(1.0f, xOffset);
        horizontalAnim.start(true);
    }

    /**
     * Builds a single relative move of offset, horizontal or vertical, ending at time 1. It is not
     * started; callers add it to a Transaction themselves.
     */
    public static Animation createMoveAnimation(int offset, float time, boolean horizontal) {
        Animation moveAnim = new Animation(time);

        if (horizontal) {
            moveAnim.moveAnimators.horizontal.addRelativeKeyFrame(1f, offset);
        } else {
            moveAnim.moveAnimators.vertical.addRelativeKeyFrame(1f, offset);
        }

        return moveAnim;
    }

    /**
     * One key frame at the end: scale 1 for fadeIn, otherwise 0; the start is the control's
     * current value. It is not started, as in animateSlideTier, which adds it to its Transaction.
     */
    public static Animation createScaleAnimation(float time, boolean fadeIn) {
        Animation fadeAnim = new Animation(time);
        fadeAnim.scaleAnimators.addKeyFrame(1f, (fadeIn ? 1f : 0f));

        return fadeAnim;
    }

    /**
     * Fades the list to 0 over quickFadeTime; unlike hideList it animates.
     */
    public static void hideListAlphaDefault(LinkedList list) {
        fadeListDefault(list, false);
    }

    /**
     * Saves one screen capture on the PC only, doing nothing on players. The ScreenCapture is made
     * on the first call using AppConfig.screenCapturePath and reused afterwards.
     */
    private static void captureTestFrame() {
        if (!AppConfig.isOnPC) {
            return;
        }

        if (mScreenCapture == null) {
            mScreenCapture = new ScreenCapture(AppConfig.screenCapturePath, "Acme_TV_Anim_Test");
        }

        mScreenCapture.capture();
    }
}
