package app.ui.widget;

import app.animation.Listener;
import java.awt.Rectangle;
import java.util.HashMap;

/**
 * This class represents a text scroller in the HUD. It is based on a single- or multiline text field of a fixed size.
 * When the text changes the scrolling is restarted.
 * If the text still fits the text field, no scrolling is started at all.
 * When the end of a title is reached, scrolling stops for a number of ticks and then resumes from the beginning of the title, allowing endless reading.
 */
public class ScrollingText extends Control implements Listener, TextHolder {

	int index = -1;
	Renderer drawer = Renderer.getInstance();

	protected static final int STEP = 2;				//scroll only on every STEP-th tick
	public static final int HORIZONTAL = 0;				//Horizontal Scroller
	public static final int VERTICAL = 1;				//Vertical Scroller
	protected int direction = HORIZONTAL;				//movement direction by default
	protected static final int PAUSE_TICKS = 120;		//ticks to pause on a new text; half of it at each wrap
	protected int pauseCounter = PAUSE_TICKS;			//number of ticks left before resuming scrolling after last wrap
	protected boolean wrapping = false;					//is the scroller in the wrapping area?
	protected int gap = 5;								//free space between scrolling runs
	protected boolean overflowing;						//is the text actually too big for the field?
	private boolean allowed = true;						//enabling state set by a parent control

	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Create and initialize the scrolling text. It accepts a position and a drawable representing the scrolled item.
	 * 
	 * @param id
	 * @param x
	 * @param y
	 * @param item
	 */
	public ScrollingText(String id, int x, int y, Drawable item) {
		super(id, x, y);
		dirty = false;
		init();
		this.content = item;
		item.setOwner(this);
		// Scrolling counts as needed only when the content does not fit entirely inside the
		// control's bounds.
		overflowing = !super.getBounds().contains(item.getBounds());
		Renderer.getInstance().addDirtyRect(getDirtyBounds());
	}
	
	/**
	 * Moves the scrolled item by one pixel on every STEP-th tick once the pause has elapsed,
	 * and pauses again when a wrap starts or ends.
	 * @param time
	 * @param drawer
	 */
	public void tick(long time, Renderer drawer) {
		synchronized (this) {
			// Runs only on even times (STEP 2) and only after the pause has run out. pauseCounter
			// keeps falling below 0 while scrolling, so a pause restarts by assignment, not by
			// counting.
			if (time % STEP == 0 && pauseCounter <= 0) {
				if (direction == HORIZONTAL) {
					// The tick after the wrap pause puts the content back at the start and pauses
					// another 60 ticks.
					if (wrapping) {
						//wrapping has ended
						wrapping = false;
						setActive(true);
						content.x = 0;
						pauseCounter = PAUSE_TICKS / 2;
						return;
					} else {
						Rectangle currentSourceRect = content.getBounds();
						//check if the end of the source text has passed the end of the destination field plus gap
						if ((currentSourceRect.x + currentSourceRect.width) > (getX() + getWidth() + this.gap)) {
							setActive(true);
							content.x -= 1;
						} else if (content.x < 0) {
							wrapping = true;
							pauseCounter = PAUSE_TICKS / 2;
						}
					}
				} else if (direction == VERTICAL) {
					if (wrapping) {
						//wrapping has ended
						wrapping = false;
						setActive(true);
						content.y = 0;
						pauseCounter = PAUSE_TICKS / 2;
						return;
					} else {
						Rectangle currentSourceRect = content.getBounds();
						//check if the end of the source text has passed the end of the destination field plus gap
						if ((currentSourceRect.y + currentSourceRect.height) > (getY() + getHeight() + this.gap)) {
							setActive(true);
							content.y -= 1;
						} else if (content.y < 0) {
							wrapping = true;
							pauseCounter = PAUSE_TICKS / 2;
						}
					}
				}
				Renderer.getInstance().addDirtyRect(getDirtyBounds());
			}
			pauseCounter--;
		}
	}

	/**
	 * Not used by scrollers.
	 */
	public void prepare(HashMap hs) {

	}

	/**
	 * Set the text on the internal source component.
	 */
	public void setText(String text) {
		synchronized (this) {
			// The old area is marked dirty before the change and the new one after, so both
			// extents get repainted.
			Renderer.getInstance().addDirtyRect(getDirtyBounds());
			// A new text gets the full 120-tick pause.
			pauseCounter = PAUSE_TICKS;	//pause on new title
			wrapping = false;
			this.content.x = 0;				// reset x/y to defaults
			this.content.y = 0;
			// Only a changed text is passed on, but overflowing is recomputed either way because
			// the content was just moved back to 0,0.
			if (this.content instanceof TextHolder && (!((TextHolder) this.content).getText().equals(text))) {
				setActive(true);
				((TextHolder) this.content).setText(text);
			}
			overflowing = !super.getBounds().contains(this.content.getBounds());
			Scheduler.getInstance().wake();
			Renderer.getInstance().addDirtyRect(getDirtyBounds());
		}
	}

	/**
	 * Show or hide the scroller and wake the scheduler.
	 */
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		Scheduler.getInstance().wake();
	}

	/**
	 * Get the text from the internal source component.
	 * @return returns the current text
	 */
	public String getText() {
		if (this.content instanceof TextHolder) {
			return ((TextHolder) this.content).getText();
		} else {
			return null;
		}
	}
	
	/**
	 * Get the scrolling direction.
	 * @return as int constant
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * Set the scrolling direction.
	 * @param direction HORIZONTAL or VERTICAL
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Get the gap between two scrolls.
	 * @return gap in pixels
	 */
	public int getGap() {
		return gap;
	}

	/**
	 * Sets the gap between two scrolls.
	 * @param gap in pixels
	 */
	public void setGap(int gap) {
		this.gap = gap;
	}
	
	/**
	 * Can be used by a parent control to enable/disable scrolling explicitly
	 * @param allowed
	 */
	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
		Scheduler.getInstance().wake();
	}
	
	/**
	 * Enabled only when visible, overflowing and allowed by the parent all hold.
	 */
	public boolean isEnabled() {
		if (isVisible && overflowing && allowed) {
			return true;
		} else {
			return false;
		}
	}
}
