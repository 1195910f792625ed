/*
 * Abstract base for a screen. It keeps an ordered list of controls with one focused control, turns
 * key input into control events and focus moves, and rebroadcasts events to its own listeners
 * through sendEvent. ScreenManager drives the lifecycle: enter, resume or activate attach the
 * controls to the shared Renderer and mark the screen active. Exit or deactivate detach the
 * controls and mark it inactive. gainFocus and loseFocus toggle the focused flag, which gates
 * ENTER and arrow handling. Events sent while the screen is inactive are dropped, so the lifecycle
 * order decides which listener events get through.
 */
package app.ui;

import app.core.AppConfig;
import app.core.Logger;
import app.core.SubtitleUpdater;
import app.display.SceneManager;
import app.graphics.DisplayHelper;
import app.input.KeyCodes;
import app.ui.controller.PresentationController;
import app.ui.tracking.Tracker;
import app.ui.event.ListenerRegistry;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Drawable;
import app.ui.widget.GlyphImage;
import app.ui.widget.Renderer;
import app.ui.widget.Scheduler;
import app.ui.widget.Timed;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class Screen extends EventBus implements Timed, KeyListener{

    /**
     * prepareView calls this on every enter and resume, so it must be set (ScreenManager.register
     * does this) before the screen is shown.
     */
    public ListenerRegistry view;
    /**
     * Insertion order is the focus order that focusNext and focusPrevious step through, and
     * focusIndex indexes into this list.
     */
    public LinkedList controls;
    /**
     * Position of focusedControl in controls, or -1 when nothing is focused. removeControl
     * recomputes it because removal shifts later positions.
     */
    private int focusIndex = -1;
    protected Control focusedControl;
    // 1 navigates with up/down, 0 with left/right
    protected int navigationMode = 1;
    /**
     * When true, stepping past either end continues at the other end; when false, focus stops at
     * the first or last control.
     */
    protected boolean wrapAround = true;
    protected Renderer drawer = Renderer.getInstance();
    /**
     * Remembers the last initialFocus given to focusFirstControl. addControl and removeControl
     * reuse it, so automatic refocusing keeps the same focused/unfocused choice.
     */
    protected boolean autoFocus = false;
    /**
     * Read by ScreenManager.run. If the top screen consumes keys, stacked screens never see them.
     * If a stacked screen consumes them, propagation stops after that screen.
     */
    protected boolean keyConsuming = false;
    protected boolean isVisible = true;
    /**
     * Gates both sendEvent overloads. Set true by enter, resume and activate, and false by exit
     * and deactivate.
     */
    protected boolean active;
    /**
     * The ID of the screen. Must be globablly unique.
     */
    protected String screenId;
    /**
     * Flag for determining if the screen has focus.
     */
    protected boolean focused;
    /**
     * A mapping of control IDs to controls
     */
    protected HashMap controlsById = new HashMap();

    protected Scheduler style = Scheduler.getInstance();
    private Image pcBackgroundImage;
    private ArrowControl pcBackgroundControl;

    public Control getControl(String id){
        return (Control) controlsById.get(id);
    }
    /**
     * Replaces any earlier background with a control as large as the image, on the lowest possible
     * layer value. Because it goes through addControl, it joins the controls list and is attached
     * and detached with the others. If it is the first control added since reset, it also becomes
     * rootComponent.
     */
    public void setPcBackground(String imgName){
        if(!AppConfig.isOnPC || AppConfig.disablePCBackgrounds) return;
        if(this.pcBackgroundImage != null){
            clearPcBackground();
        }
        this.pcBackgroundImage = DisplayHelper.loadImage(imgName, true);
        // A missing image is only logged; no control is added and pcBackgroundImage stays null.
        if(this.pcBackgroundImage == null){
            Logger.log(this.getId() + " - PC Background image doesn't exist: " + imgName, 100);
            return;
        }
        Drawable d = new GlyphImage("_pcBG_99102_img",
                                    this.pcBackgroundImage,
                                    0,
                                    0,
                                    this.pcBackgroundImage.getWidth(null),
                                    this.pcBackgroundImage.getHeight(null),
                                    false);
        this.pcBackgroundControl = new ArrowControl("_pcBG_99102", d.getWidth(), d.getHeight(), d);
        pcBackgroundControl.setLayer(Integer.MIN_VALUE);
        this.addControl(pcBackgroundControl);
    }
    /**
     * Removing the control re-runs the focus bookkeeping in removeControl before the image is
     * flushed. exit calls this first on every close.
     */
    public void clearPcBackground(){
        if(!AppConfig.isOnPC) return;
        if(this.pcBackgroundControl != null){
            removeControl(pcBackgroundControl);
            pcBackgroundControl = null;
        }
        if(this.pcBackgroundImage!=null){
            pcBackgroundImage.flush();
            pcBackgroundImage = null;
        }
    }

    /**
     * The registry of listeners for this screen.
     */
    public void setView(ListenerRegistry view) {
        this.view = view;
    }

    // ////////////////////////////////////////////////////////// Constructor

    /**
     * Create a new screen object whose ID is taken from getId().
     */
    public Screen() {
        // getId is invoked here, before any subclass constructor body has run.
        this.initialize(this.getId());
    }

    /**
     * Create a new screen object with the argument as its ID.
     *
     * @param id
     *            The globally-unique ID of the screen.
     */
    public Screen(String id) {
        this.initialize(id);
    }

    /**
     * controlsById is created by its field initializer, so only the list and the id are set here.
     */
    private void initialize(String id) {
        // -- Initialize attributes
        this.controls = new LinkedList();
        this.screenId = id;
    }

    // ////////////////////////////////////////////////////////// Initiation and dispatching events

    public void prepareView(){
        this.view.prepare();
    }

    /**
     * Initialize the screen.
     */
    public abstract void init();

    /**
     * Retrieve the Id of the current screen
     */
    public abstract String getId();

    // ///////////////////////////////////////////////////////// Managing controls
    /**
     * Add a control to this screen. This will set the presentation, add the
     * control to this screen's list of controls, and focus on the first
     * one if nothing is focused yet.
     */
    public void addControl(Control control) {
        // The control is only appended and attached to this screen; registerControl must be called
        // separately for id lookup. Focus is taken only when nothing is focused yet.
        // focusFirstControl then scans from index 0, so an earlier focusable control can win over
        // the one just added.
        control.setPresentation(this);
        this.controls.add(control);
        if (rootComponent == null) {
            rootComponent = control;
        }
        if (control.isFocusable() && control.isVisible()) {
            if (focusIndex == -1) {
                focusFirstControl(autoFocus);
            }
        }
    }

    /**
     * This method also registers the control - i.e. creates a reference so that
     * it can be looked up in this screen by the id. Note: this doesn't need to
     * be done - registration is totally decoupled from control management. Only
     * done if you need a useful lookup of controls.
     * @param control
     */
    public void registerControl(Control control){
        this.controlsById.put(control.getId(), control);
    }

    /**
     * Focus on the first registered control that is un-locked.
     */
    public void focusFirstControl(boolean initialFocus) {
        autoFocus = initialFocus;
        if (this.controls.size() > 0) {
            int i = focusIndex != -1 ? focusIndex : 0;
            Control control;
            do {
                control = (Control) this.controls.get(i);
                if (control.isFocusable() && control.isVisible()) {
                    this.focusedControl = control;
                    control.setSelected(true);
                    control.setFocused(initialFocus);
                    break;
                }
                i++;
            } while (i < controls.size());
            // i is still below the size only when the loop left through break on a match.
            if (i < controls.size()) {
                focusIndex = i;
            }
        }
    }

    /**
     * Clear the focus on this screen - there is no focused index, and the focused control is null.
     */
    public void clearFocus(){
        // The old control's indicator is repainted before its focus flag is cleared.
        this.focusIndex = -1;
        if (this.focusedControl != null) {
            unfocusControl(focusedControl);
            this.focusedControl.setFocused(false);
        }
        this.focusedControl = null;
    }

    /**
     * Forgets every control and all focus state but detaches nothing, so controls should already
     * be detached (exit does this). ScreenManager calls this before init when opening and after
     * exit when closing.
     */
    public void reset() {
        this.controls.clear();
        this.controlsById.clear();
        this.rootComponent = null;
        this.focusIndex = -1;
        this.focusedControl = null;
        this.autoFocus = false;
        try {
            System.gc();
        } catch (Exception e) {
            // ignore this exception
        }
    }

    /**
     * Set the new focused control to the argument. If the new control has
     * focus, then return the last control that had focus.
     */
    public Control focusControl(Control control) {
        // Switches only when the control differs from the current one, is in this screen's list,
        // and is focusable, visible and enabled. Otherwise the current focused control is returned
        // unchanged. On a switch the old control releases focus and the previous control is
        // returned, which may be null. Example: focused A at index 0, focusControl(B at 2) returns
        // A and sets focusIndex to 2.
        Control lastFocus;
        int index = this.controls.indexOf(control);
        if (control != this.focusedControl
                && control.isFocusable()
                && control.isVisible()
                && control.isEnabled()
                && index > -1) {
            if (this.focusedControl != null) {
                unfocusControl(focusedControl);
                this.focusedControl.releaseFocus(false, false);
            }
            // Repaints the incoming control's indicator before it is marked focused.
            unfocusControl(control);
            lastFocus = focusedControl;
            this.focusedControl = control;
            control.setFocused(true);
            this.focusIndex = index;
            return lastFocus;
        }
        return focusedControl;
    }

    /**
     * Jumps to the previous control in the focus.
     */
    public void focusPrevious() {
        // Needs at least two controls and a current focus. With wrapping, (index + size - 1) %
        // size steps back without going negative: size 4, index 0 gives 3. Without wrapping, it
        // returns at index 0 and focus stays put.
        int currentIndex = this.focusIndex;
        if (this.controls.size() > 1 && focusedControl != null) {
            Control c = this.focusedControl;
            do {
                if (wrapAround) {
                    currentIndex = (currentIndex + this.controls.size() - 1) % this.controls.size();
                } else {
                    if (currentIndex > 0) {
                        currentIndex--;
                    } else {
                        return;
                    }
                }
                c = (Control) this.controls.get(currentIndex);
                // Meeting the focused control again ends the loop after a full lap when no other
                // control qualifies, so the loop cannot spin forever.
                if ((c.isFocusable() && c.isVisible() && c.isEnabled())
                        || c == this.focusedControl) {
                    break;
                }
            } while (true);
            if (c != this.focusedControl) {
                unfocusControl(this.focusedControl);
                this.focusedControl.setFocused(false);
                unfocusControl(c);
                this.focusedControl = c;
                c.setFocused(true);
                this.focusIndex = currentIndex;
                // Tracking fires only when focus actually moved.
                Tracker.trackSelect();
            }
        }
    }

    /**
     * Jumps to the next control in the focus.
     */
    public void focusNext() {
        // Mirror of focusPrevious. With wrapping, (index + 1) % size turns size 3, index 2 into 0.
        // Without wrapping, it returns at the last index.
        int currentIndex = this.focusIndex;
        if (this.controls.size() > 1 && focusedControl != null) {
            Control c = this.focusedControl;
            do {
                if (wrapAround) {
                    currentIndex = (currentIndex + 1) % this.controls.size();
                } else {
                    if (currentIndex < this.controls.size() - 1) {
                        currentIndex++;
                    } else {
                        return;
                    }
                }
                c = (Control) this.controls.get(currentIndex);
                if ((c.isFocusable() && c.isVisible() && c.isEnabled())
                        || c == this.focusedControl) {
                    break;
                }
            } while (true);
            if (c != this.focusedControl) {
                unfocusControl(focusedControl);
                this.focusedControl.setFocused(false);
                unfocusControl(c);
                this.focusedControl = c;
                c.setFocused(true);
                this.focusIndex = currentIndex;
                Tracker.trackSelect();
            }
        }
    }

    /**
     * Repaints the control's focus indicator whenever it reports that it needs one: a container's
     * own focus indicator, otherwise the control itself. The second repaint argument is true only
     * for non-containers. It is used for both the outgoing and the incoming control of a focus
     * change.
     */
    private void unfocusControl(Control currentFocus) {

        Control indicator;
        if (currentFocus instanceof ControlContainer) {
            indicator = ((ControlContainer) currentFocus).getFocusIndicator();
        } else {
            indicator = currentFocus;
        }
        if (indicator != null && indicator.needsRepaint()) {
            indicator.repaint(true, !(indicator instanceof ControlContainer));
        }
    }

    // ///////////////////////////////////////////////////////// Events
    /**
     * Respond to a key press.
     */
    public void onKey(int keyCode, Object source) {
        if(keyCode == KeyCodes.POPUP){
            ScreenManager.getInstance().forwardEvent(this, source, "onPopUpPressed");
            sendEvent(this, source, "onPopUpPressed");
        }
        if (this.focusedControl != null && this.focusedControl.isVisible()) {
            if (this.focused && keyCode == KeyEvent.VK_ENTER) {
                // okSoundEnabled takes precedence; backSoundEnabled is consulted only when it is
                // off, and with both off nothing is tracked.
                if (this.okSoundEnabled) {
                    Tracker.trackActivate();
                } else if (this.backSoundEnabled) {
                    Tracker.trackSelect();
                }
                SubtitleUpdater.onSelect(this);
                this.focusedControl.fireEvent(source, "onOK");

                this.drawer.refresh();
            } else {
                this.focusedControl.fireEvent(source, "onKeyPressed");
            }
            if (this.focused
                    && (keyCode == KeyEvent.VK_DOWN
                        || keyCode == KeyEvent.VK_UP
                        || keyCode == KeyEvent.VK_RIGHT
                        || keyCode == KeyEvent.VK_LEFT)) {
                navigate(keyCode);
                this.drawer.refresh();
                SubtitleUpdater.onNavigate(this);
            }
        }
        sendEvent(this, source, "onKeyPressed");

    }

    /**
     * The controller's navigateToControl is asked first. If it names a child of the focused
     * container, focus moves inside that container; any other result goes through focusControl.
     * Without an answer, a focused container gets the first chance to move within itself. Only if
     * it declines does the screen step focus, and only along the axis that navigationMode selects.
     * Example: mode 1 and RIGHT on a plain control leaves focus unchanged.
     */
    private void navigate(int keyCode) {
        Control nextControl = null;
        if (this.controller instanceof PresentationController) {
            nextControl = ((PresentationController) this.controller).navigateToControl(focusedControl, keyCode);
        }
        if (nextControl != null) {
            if (this.focusedControl instanceof ControlContainer
                    && ((ControlContainer) focusedControl).indexOf(nextControl) != -1) {
                ((ControlContainer) focusedControl).focusChild(nextControl);
            } else {
                focusControl(nextControl);
            }
        }
        else if (keyCode == KeyEvent.VK_DOWN) {
            if (focusedControl instanceof ControlContainer
                    && ((ControlContainer) focusedControl).moveForward(keyCode)) {
                return;
            } else if (this.navigationMode == 1) {
                focusNext();
            }
        } else if (keyCode == KeyEvent.VK_UP) {
            if (focusedControl instanceof ControlContainer
                    && ((ControlContainer) focusedControl).moveBackward(keyCode)) {
                return;
            } else if (this.navigationMode == 1) {
                focusPrevious();
            }
        } else if (keyCode == KeyEvent.VK_RIGHT) {
            if (focusedControl instanceof ControlContainer
                    && ((ControlContainer) focusedControl).moveForward(keyCode)) {
                return;
            } else if (this.navigationMode == 0) {
                focusNext();
            }
        } else if (keyCode == KeyEvent.VK_LEFT) {
            if (focusedControl instanceof ControlContainer
                    && ((ControlContainer) focusedControl).moveBackward(keyCode)) {
                return;
            } else if (this.navigationMode == 0) {
                focusPrevious();
            }
        }
    }

    /**
     * Send an event to this screen if it is active.
     */
    public void sendEvent(Timed source, Object data, String evt) {
        if (this.active) {
            super.sendEvent(source, data, evt);
        }
    }

    public void sendEvent(Timed source, Object target, Object data, String evt) {
        if (this.active) {
            super.sendEvent(source, target, data, evt);
        }
    }

    // //////////////////////////// Lifecycle

    protected void enter(Screen caller, Object data) {
        prepareView();
        this.active = true;
        this.parentScreen = caller;
        sendEvent(this, caller, data, "onInit");
        initControls();
        sendEvent(this, caller, data, "onLoad");
        focusFirstControl(true);
        SubtitleUpdater.onScreenShown(this);
    }

    /**
     * Same sequence as enter, but parentScreen is left as it was and serves as the caller in
     * onInit and onLoad.
     */
    protected void resume(Object data) {
        prepareView();
        this.active = true;
        sendEvent(this, this.parentScreen, data, "onInit");
        initControls();
        sendEvent(this, this.parentScreen, data, "onLoad");
        focusFirstControl(true);
        SubtitleUpdater.onScreenShown(this);
    }

    /**
     * onUnload is sent while the screen is still active so listeners receive it. The controls are
     * detached but stay in the list until reset.
     */
    protected void exit(Screen callee, Object data) {
        clearPcBackground();
        sendEvent(this, callee, data, "onUnload");
        this.active = false;
        disposeControls();
        SubtitleUpdater.onScreenHidden(this);
    }

    /**
     * Controls are attached before the screen turns active and onActivate is sent. There is no
     * prepareView, init or reset, so the screen comes back with whatever controls it already held.
     */
    protected void activate(Object data) {
        initControls();
        this.active = true;
        sendEvent(this, this.parentScreen, data, "onActivate");
        focusFirstControl(true);
        SubtitleUpdater.onScreenShown(this);
    }

    /**
     * Counterpart of activate: detaches the controls but keeps them and the focus state, so a
     * later activate can restore them.
     */
    protected void deactivate(Screen callee, Object data) {
        sendEvent(this, callee, data, "onDeactivate");
        this.active = false;
        disposeControls();
        SubtitleUpdater.onScreenHidden(this);
    }

    /**
     * The focused flag set here is what lets onKey handle ENTER as onOK and arrows as navigation.
     */
    public void gainFocus(Screen changeScreen, Object data) {
        this.focused = true;
        sendEvent(this, changeScreen, data, "onFocus");
    }

    public void loseFocus(Screen changeScreen, Object data) {
        this.focused = false;
        sendEvent(this, changeScreen, data, "onUnfocus");
    }

    /**
     * Attaches every control in list order to the shared Renderer; disposeControls detaches them
     * the same way.
     */
    public void initControls() {
        Iterator i = controls.iterator();
        while (i.hasNext()) {
            Control ctrl = (Control) i.next();
            ctrl.attach(drawer);
        }
    }

    public void disposeControls() {
        Iterator i = this.controls.iterator();
        while (i.hasNext()) {
            ((Control) i.next()).detach(drawer);
        }
    }

    public int getNavigationMode() {
        return navigationMode;
    }

    public void setNavigationMode(int navigationMode) {
        this.navigationMode = navigationMode;
    }

    /**
     * When the focused control is removed, focus falls to the first eligible control using the
     * remembered autoFocus. Otherwise focusIndex is recomputed because positions shift. Example:
     * focus at index 3 and removing index 1 gives focusIndex 2. The id mapping is dropped as well.
     */
    public void removeControl(Control target) {
        this.controls.remove(target);
        target.detach(drawer);

        if(target == focusedControl){
            focusIndex = -1;
            focusedControl = null;
            focusFirstControl(autoFocus);
        } else {
            focusIndex = this.controls.indexOf(focusedControl);
        }
        unregisterControl(target);
    }

    public void unregisterControl(Control control){
        this.controlsById.remove(control.getId());
    }

    public boolean isWrapAround() {
        return wrapAround;
    }

    public void setWrapAround(boolean wrapAround) {
        this.wrapAround = wrapAround;
    }

    public LinkedList getControls() {
        return controls;
    }

    public boolean isKeyConsuming() {
        return keyConsuming;
    }

    public void setKeyConsuming(boolean keyConsuming) {
        this.keyConsuming = keyConsuming;
    }

    public Control getFocusedControl() {
        return focusedControl;
    }

    /**
     * The flag is copied onto every control, so controls made visible or hidden individually are
     * overridden.
     */
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        Iterator controlIterator = controls.iterator();
        Control ctrl;
        while(controlIterator.hasNext()){
            ctrl = (Control)controlIterator.next();
            ctrl.setVisible(isVisible);
        }
    }
    public boolean isVisible(){
        return this.isVisible;
    }

    /**
     * Set to the caller by enter. resume and activate use it as the event caller, and
     * ScreenManager follows it when closing or deactivating with backtrack.
     */
    protected Screen parentScreen;

    /**
     * When the scene cannot report key releases, a release is simulated with the same event right
     * after the press, so onKeyReleased handlers still run.
     */
    public void keyPressed(KeyEvent evt) {
        onKey(evt.getKeyCode(), evt);
        if (!SceneManager.releaseCapable) {
            keyReleased(evt);
        }
    }
    public void keyReleased(KeyEvent evt) {
        if (focusedControl != null && focusedControl.isVisible()) {
            focusedControl.fireEvent(evt, "onKeyReleased");
        }
        sendEvent(this, evt, "onKeyReleased");
    }
    public void keyTyped(KeyEvent evt) {
        if (focusedControl != null && focusedControl.isVisible()) {
            focusedControl.fireEvent(evt, "onKeyTyped");
        }
        sendEvent(this, evt, "onKeyTyped");
    }
    public String getScreenId() {
        return this.screenId;
    }
    public Screen getParentScreen() {
        return this.parentScreen;
    }

    public boolean isFocused() {
        return this.focused;
    }
    public boolean isActive() {
        return this.active;
    }

    public void setParentScreen(Screen parentScreen) {
        this.parentScreen = parentScreen;
    }

    /**
     * Walks only controls added with registerControl, in HashMap order rather than focus order.
     */
    public Iterator getControlIterator(){
        return this.controlsById.values().iterator();
    }

    public void setActive(boolean active){
        this.active = active;
    }

    protected boolean okSoundEnabled = true;
    public boolean isOkSoundEnabled(){
        return this.okSoundEnabled;
    }
    public void setOkSoundEnabled(boolean enabled){
        this.okSoundEnabled = enabled;
    }

    protected boolean backSoundEnabled = false;
    public boolean isBackSoundEnabled(){
        return this.backSoundEnabled;
    }
    public void setBackSoundEnabled(boolean enabled){
        this.backSoundEnabled = enabled;
    }

    /**
     * The first control added since the last reset(), or null.
     */
    public Control rootComponent;

    /**
     * Both lookups only find controls registered by id.
     */
    public Control findControl(String id){
        return getControl(id);
    }
    public Control findComponent(String id){
        return getControl(id);
    }
    public void setBackgroundImage(String imgName){
        setPcBackground(imgName);
    }
    /**
     * These three methods all delegate to focusControl, so the same focusable, visible, enabled
     * and membership checks apply.
     */
    public void setActiveContainer(ControlContainer container){
        focusControl(container);
    }
    public void setFocus(ControlContainer container){
        focusControl(container);
    }
    public void focusContainer(ControlContainer container){
        focusControl(container);
    }
    public Screen getOwner(){
        return this.parentScreen;
    }
    public Screen getParent(){
        return this.parentScreen;
    }

    /**
     * While false, the controllers ignore keys.
     */
    protected boolean interactive = true;
    public boolean isInteractive(){
        return this.interactive;
    }
    public void setInteractive(boolean interactive){
        this.interactive = interactive;
    }

    /**
     * Queues a key for the target control. On the event thread it reaches the controller as
     * <targetId>_onOK for ENTER, otherwise as <targetId>_onKeyPressed.
     */
    public void postEvent(int keyCode, Control target){
        // The key code only selects the event name; it is not delivered, and the data is null.
        ScreenManager.getInstance().postEventTo(target, null, keyCode == KeyEvent.VK_ENTER ? "onOK" : "onKeyPressed");
    }

    /**
     * Only requests a renderer refresh; no positions are computed here.
     */
    public void layoutControls(){
        this.drawer.refresh();
    }
}
