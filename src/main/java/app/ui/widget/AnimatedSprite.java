/*
 * Cycles a fixed array of frames as a Listener driven by tick calls. Every animationRate-th tick
 * it moves currentImage to the next frame, counts finished loops against repeatCount, and fires
 * onAnimationEnd when the count is reached. isEnabled tells the caller whether ticking is still
 * needed. reset, setAnimating and setVisible wake the Scheduler so that it re-checks this sprite.
 */
package app.ui.widget;

import app.animation.Listener;
import app.ui.ScreenManager;
import java.util.HashMap;

public  class AnimatedSprite extends Control implements Listener
{
	/**
	 * Starts at -1 so the first advance lands on frame 0.
	 */
	int frameIndex = -1;

	protected Drawable[] frames;
	protected int        frameCount;
	/**
	 * -1 repeats forever; 0 makes isEnabled false at once, and only positive values are counted in
	 * update.
	 */
	protected int        repeatCount = -1;
	protected int        playCount = 0;
	Renderer         drawer = Renderer.getInstance();

	protected int animationRate = 4;  // the quantum interval between two frames

	private boolean holdLast;

	private boolean finishNow = false;

	/** false stops the frames from advancing (see setAnimating) */
	private boolean animating = true;


	public Object clone() throws java.lang.CloneNotSupportedException 
	{
		AnimatedSprite as;
		as = (AnimatedSprite)super.clone();
		// Clones each frame so the copy doesn't share Drawable instances with this sprite.
		as.frames = new Drawable[frames.length];
		for(int i=0;i<frames.length;i++)
		{
			as.frames[i] = (Drawable)frames[i].clone();
		}
		return as;
	}

	public AnimatedSprite(String p_id, int p_width, int p_height, Drawable[] p_frames)
	{
		super(p_id, p_width, p_height);

		autoSize = false;
		init();

		frames     = p_frames;
		frameCount = frames.length;

		for (int i=0; i<frameCount; i++)
		{
			Drawable frame = frames[i];

			frame.attach(this);

			// Shows frame 0 until the first advance; with an empty array currentImage stays unset.
			if (currentImage == null)
				currentImage = frame;
		}
	}

	public void setAnimationRate(int rate)
	{
		this.animationRate = rate;
	}

	public int getAnimationRate()
	{
		return animationRate;
	}

	public void setHoldLast(boolean holdLast)
	{
		this.holdLast = holdLast;
	}

	public void update(long tick, Renderer renderer)
	{
		// holdLast wins over rate and repeat count and pins the last frame on every tick.
		if (holdLast)
		{
			setDirty(true);
			currentImage = frames[frames.length - 1];
	    	needsRedraw = true;
		}
		else
		{
			if ((frameCount > 1) && (tick % animationRate == 0))
			{
				setDirty(true);
				// Example: with 3 frames and frameIndex 2, nextIndex wraps to 0, which is below
				// frameIndex and so counts one finished loop.
				int nextIndex = (frameIndex + 1) % frameCount;
				if ((repeatCount > 0) && ((nextIndex < frameIndex) || finishNow))
				{
					playCount++;
					
					// finish the animation immediately when requested
					if (finishNow)
					{
						playCount = repeatCount;
						finishNow = false;
					}
					
					// Returns before moving frameIndex, so the last frame stays shown, and
					// isEnabled turns false from then on.
					if (playCount == repeatCount)
					{						
						ScreenManager.getInstance().forwardEvent(this, null, "onAnimationEnd");
						return;
					}
				}
				frameIndex = nextIndex;
				currentImage = frames[frameIndex];
		    	needsRedraw = true;
			}
		}
	}

	public void tick(long tick, Renderer renderer)
	{
		update(tick, renderer);
	}

    public void applyParams(HashMap params)
    {

    }

	public void setVisible(boolean val)
	{
		super.setVisible(val);
		// wake the scheduler
		Scheduler.getInstance().wake();
	}

	public boolean isEnabled()
	{
		// Ticks are needed only while animating, visible, more than one frame and repeats not used
		// up.
		if (!animating || !isVisible || (frameCount <= 1) || ((repeatCount != -1) && (playCount >= repeatCount)))
			return false;
		else
			return true;
	}

    public void reset(boolean resetFrame)
    {
    	if (resetFrame)
    		frameIndex = -1;
    	playCount = 0;

    	// awake scheduler as update might be skipped if isEnabled() == false
    	Scheduler.getInstance().wake();

    }

    /**
     * true restarts the frames from the first one and lets them play; false keeps the current
     * frame and stops advancing.
     */
    public void setAnimating(boolean on)
    {
    	animating = on;
    	if (on)
    		reset(true);
    	else
    		Scheduler.getInstance().wake();
    }

    public void restart() {
    	reset(true);
    }
    

	public int getRepeatCount()
	{
		return repeatCount;
	}
	
	public void setFinishNow(boolean finishNow)
	{
		this.finishNow = finishNow;
	}

    public void setRepeatCount(int rc, boolean resetFrame)
    {
    	if (repeatCount != rc)
    	{
    		repeatCount = rc;
    		// Only a real change resets the play count, so setting the same count again doesn't
    		// restart the sprite.
    		reset(resetFrame);
    	}
    }

    public void setRepeatCount(int rc)
    {
    	setRepeatCount(rc, true);
    }

}
