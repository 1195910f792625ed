/*
 * Keeps named skins, each a SkinStates of up to four drawables (normal, hover, pressed, disabled),
 * and shows one of them as currentImage according to the selected and pressed flags. Constructors
 * register the given drawables as the "default" skin and select it. setSkin switches skins, flags
 * this widget and its parent for redraw, and fires "skinChanged". The state setters call
 * refreshSkin after the superclass has updated the flags. Text and image replacement apply to the
 * drawables of the current skin only.
 */
package app.ui.widget;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.HashMap;

public class SkinnedWidget extends Control implements TextHolder
{

    // the target skin
    protected SkinStates currentSkin;

    // collection of skins
    protected HashMap skins = new HashMap();
    
	protected Renderer drawer = Renderer.getInstance();
	
    protected int[]   fontSizes = { 10 };

    
    /**
     * Null pressed or disabled drawables are simply left out of the default skin, and refreshSkin
     * then falls back as its rules allow.
     */
    private void initDefaultSkin(Drawable normal, Drawable hover, Drawable pressed, Drawable disabled)
    {
    	// add 'normal' skin by default
    	addSkin("default", normal, hover, pressed, disabled);
    	
    	// select 'default' skin
    	currentSkin = (SkinStates)skins.get("default");
    	
        // refresh current skin
        refreshSkin();        
    }
    
    public SkinnedWidget(String p_id, int p_width, int p_height, Drawable normal, Drawable hover)
    {
    	super(p_id, p_width, p_height);
    	init();
    	initDefaultSkin(normal, hover, null, null);
    }

    public SkinnedWidget(String p_id, int p_width, int p_height, Drawable normal, Drawable hover, Drawable pressed)
    {
    	super(p_id, p_width, p_height);
    	init();
    	initDefaultSkin(normal, hover, pressed, null);
    }
    
    public SkinnedWidget(String p_id, int p_width, int p_height, Drawable normal, Drawable hover, Drawable pressed, Drawable disabled)
    {
    	super(p_id, p_width, p_height);
    	init();
    	initDefaultSkin(normal, hover, pressed, disabled); 	
    }

    /**
     * @param p_skinID skin id to match an addSkin() id parameter.
     * @see #addSkin(String, Drawable, Drawable, Drawable,
     *      Drawable)
     */
    public void setSkin(String p_skinID)
    {
        // An unknown id leaves currentSkin and the display untouched and fires no event.
        SkinStates skin = (SkinStates)skins.get(p_skinID);

        // ignore when skin not found
        if (skin != null)
        {
            currentSkin = skin;
            needsRedraw = true;
            setDirty(true);

            if (parent != null)
            {
                parent.needsRedraw = true;
            }

            // current skin has changed, reset current visual to match current
            // skin
            refreshSkin();
            // Fires after refreshSkin, so listeners already see the new currentImage.
            fire(p_skinID, "skinChanged");
        }
    }

    public SkinStates getSkin(String p_skinID)
    {
        return (SkinStates)skins.get(p_skinID);
    }

    /**
     * @param p_skinID -
     *            skin id
     * @param p_normal -
     *            image to use when widget is not rolled over nor pressed
     * @param p_hover -
     *            image to use when widget is rolled over but not pressed
     * @param p_pressed -
     *            image to use when widget is pressed
     * @param p_disabled -
     *            image to use when widget is disabled
     */
    public void addSkin(String p_skinID, Drawable p_normal, Drawable p_hover,
            Drawable p_pressed, Drawable p_disabled)
    {
        // Builds a new SkinStates on each call. Reusing an id replaces the map entry, but
        // currentSkin keeps the old object until setSkin is called again.
        SkinStates skin = new SkinStates(this);

        if (p_normal != null)
        {
            // Each non-null drawable is attached to this widget; a null argument leaves that state
            // as SkinStates sets it.
            p_normal.attach(this);
            skin.normal = p_normal;
        }

        if (p_hover != null)
        {
            p_hover.attach(this);
            skin.hover = p_hover;
        }

        if (p_pressed != null)
        {
            p_pressed.attach(this);
            skin.pressed = p_pressed;
        }

        if (p_disabled != null)
        {
            p_disabled.attach(this);
            skin.disabled = p_disabled;
        }

        skins.put(p_skinID, skin);
    }

    /**
     * rules following: disabledImage, pressedImage, hoverImage, regular
     */
    public void refreshSkin()
    {
        // Selected and pressed shows disabled if present, else pressed, else hover; selected alone
        // shows hover; unselected shows pressed when pressed, else normal. If the chosen drawable
        // is missing, currentImage keeps its previous value. Example: selected and pressed with
        // only hover set falls through to hover.
        if (selected)
        {
            if (pressed)
            {
                if (currentSkin.disabled != null)
                {
                    currentImage = currentSkin.disabled;
                    return;
                }
                if (currentSkin.pressed != null)
                {
                    currentImage = currentSkin.pressed;
                    return;
                }
            }

            if (currentSkin.hover != null)
                currentImage = currentSkin.hover;
        }
        else
        {
            if (pressed && (currentSkin.pressed != null))
            {
                currentImage = currentSkin.pressed;
            }
            else if (currentSkin.normal != null)
            {
                currentImage = currentSkin.normal;
            }
        }
    }

    public void setHovered(boolean val)
    {
        // super must update the flags first, because refreshSkin reads them.
        super.setHovered(val);
        refreshSkin();
    }

    public void setStates(boolean hovered, boolean pressed)
    {
        super.setStates(hovered, pressed);
        refreshSkin();
    }

    public void setPressed(boolean val)
    {
        super.setPressed(val);
        refreshSkin();
    }

    public void setSelectedState(boolean pressed, boolean hover)
    {
        super.setSelectedState(pressed, hover);
        refreshSkin();
    }

    // perform drawing on G and set revalidation rectangle
    public void draw(Graphics2D g, RegionData dm, Rectangle rect)
    {
        super.draw(g, dm, rect);
    }

    public Drawable getNormalImage()
    {
        return currentSkin.normal;
    }

    public Drawable getNormalDrawable()
    {
        return getNormalImage();
    }

    public Drawable getHighlightedDrawable()
    {
        return getHoverImage();
    }

    public Drawable getActivatedDrawable()
    {
        return getPressedImage();
    }

    public void setNormalImage(Drawable img)
    {
        // The setters swap the drawable without attaching it or updating currentImage; call
        // refreshSkin or setSkin to show the change.
        currentSkin.normal = img;
    }

    
    public Drawable getHoverImage()
    {
        return currentSkin.hover;
    }

    public void setHoverImage(Drawable img)
    {
        currentSkin.hover = img;
    }

    
    public Drawable getPressedImage()
    {
        return currentSkin.pressed;
    }

    public void setPressedImage(Drawable img)
    {
        currentSkin.pressed = img;
    }

    
    public Drawable getDisabledImage()
    {
        return currentSkin.disabled;
    }

    public void setDisabledImage(Drawable img)
    {
        currentSkin.disabled = img;
    }
    


    public void setText(String p_text)
    {
        // Each state is updated only if it holds text and that text differs, so setDirty is called
        // only on a real change.
        if (currentSkin.normal != null && currentSkin.normal instanceof TextHolder
                && !((TextHolder)currentSkin.normal).getText().equals(p_text))
        {
            setDirty(true);
            ((TextHolder)currentSkin.normal).setText(p_text);
        }

        if (currentSkin.hover != null && currentSkin.hover instanceof TextHolder
                && !((TextHolder)currentSkin.hover).getText().equals(p_text))
        {
            setDirty(true);
            ((TextHolder)currentSkin.hover).setText(p_text);
        }

        if (currentSkin.pressed != null && currentSkin.pressed instanceof TextHolder
                && !((TextHolder)currentSkin.pressed).getText().equals(p_text))
        {
            setDirty(true);
            ((TextHolder)currentSkin.pressed).setText(p_text);
        }

        if (currentSkin.disabled != null && currentSkin.disabled instanceof TextHolder
                && !((TextHolder)currentSkin.disabled).getText().equals(p_text))
        {
            setDirty(true);
            ((TextHolder)currentSkin.disabled).setText(p_text);
        }
    }
    
    
	public Object clone() throws java.lang.CloneNotSupportedException 
	{
		SkinnedWidget imc;
		
		// super.clone copies references, so skins and currentSkin still point at this widget's
		// objects until they are replaced below.
		imc = (SkinnedWidget)super.clone();
		
		imc.skins = new HashMap(skins.size());
		
		for(Object o : skins.keySet())
		{
			SkinStates ss = (SkinStates) skins.get(o);
			// Each SkinStates is cloned and given the copy as owner, so states aren't shared
			// between the two widgets.
			SkinStates kss = (SkinStates)ss.clone();
			kss.setOwner( imc );
			imc.skins.put(o, kss);
			
			if(ss.equals(currentSkin))
			{
				imc.currentSkin = kss;
				// setSkin on the copy refreshes its image, flags it and its parent for redraw, and
				// fires skinChanged from the copy during cloning.
				imc.setSkin((String)o);
			}
		}

		int k = fontSizes.length;
		imc.fontSizes = new int[k];
		// Copied element by element so the two widgets don't share one array.
		for(int i=0;i<k;i++) imc.fontSizes[i] = fontSizes[i];
		
		return imc;
	}

	// reset image
    public void replaceImage(String n, Drawable p)
    {
    	try
    	{

    		// Only the current skin is changed. Each non-null state gets its own clone of p, so
    		// states never share one instance. ControlOwner states replace the part named n, and
    		// other states are replaced whole and attached.
    		if (currentSkin.normal != null)
    		{
    			setDirty(true);

    			if (currentSkin.normal instanceof ControlOwner)
    			{
    				((ControlOwner)currentSkin.normal).replaceImage(n, (Drawable)p.clone());
    			}
    			else
    			{
    				currentSkin.normal = (Drawable)p.clone();
    				currentSkin.normal.attach(this);
    			}
    		}

    		if (currentSkin.hover != null)
    		{
    			setDirty(true);

    			if (currentSkin.hover instanceof ControlOwner)
    			{
    				((ControlOwner)currentSkin.hover).replaceImage(n, (Drawable)p.clone());
    			}
    			else
    			{
    				currentSkin.hover = (Drawable)p.clone();
    				currentSkin.hover.attach(this);
    			}
    		}

    		if (currentSkin.pressed != null)
    		{
    			setDirty(true);
    			
    			if (currentSkin.pressed instanceof ControlOwner)
    			{
    				((ControlOwner)currentSkin.pressed).replaceImage(n, (Drawable)p.clone());
    			}
    			else
    			{
    				currentSkin.pressed = (Drawable)p.clone();
    				currentSkin.pressed.attach(this);
    			}
    		}

    		if (currentSkin.disabled != null)
    		{
    			setDirty(true);
   
    			if (currentSkin.disabled instanceof ControlOwner)
    			{
    				((ControlOwner)currentSkin.disabled).replaceImage(n, (Drawable)p.clone());
    			}
    			else
    			{
    				currentSkin.disabled = (Drawable)p.clone();
    				currentSkin.disabled.attach(this);
    			}
    		}

    		this.refreshSkin();
    	}
    	catch(CloneNotSupportedException e)
    	{
    		// If a clone fails, states already handled stay replaced and refreshSkin is skipped.
    		e.printStackTrace();
    	}
    }

	public String getText()
	{
		// Text comes only from the normal drawable; the result is null when it is missing or not a
		// TextHolder.
		if (currentSkin.normal != null && currentSkin.normal instanceof TextHolder)
		{
			return ((TextHolder)currentSkin.normal).getText();
		}
		return null;
	}

}
