package app.ui.widget;

import app.core.AppConfig;
import app.core.Logger;
import app.util.timing.Profiler;
import app.animation.Listener;
import app.display.SceneManager;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class Renderer
{
	protected ArrayList items = new ArrayList(); // In Z order
	protected HashMap regions = new HashMap(); // Associated region data per item
	
	protected LinkedList drawQueue = new LinkedList();
	protected LinkedList clipQueue = new LinkedList();
	
	protected LinkedList renderedRects = new LinkedList(); // The rectangles drawn back to the screen
	protected LinkedList clearedRects = new LinkedList(); // Prevent clearing rectangles multiple times
	protected LinkedList removals = new LinkedList(); // Objects that have been removed from the registry

	protected int itemCount, suspendDepth;
	protected boolean renderPending;
	
	// ******************************************************************

	protected DepthComparator zOrder = new DepthComparator(this);

	/**
	 * Fully transparent, so filling with it leaves no color behind.
	 */
	public static final Color CLEAR_COLOR = new Color(0, 0, 0, 0);
	
	// TODO: Eventually make this non-static (although then there's still some things that need to be)
	protected static Renderer drawer = null;
	
	/**
	 * Returns the shared renderer, creating it on first use.
	 */
	public static Renderer getInstance()
	{
		if (drawer == null)
		{
			drawer = new Renderer();
		}
		return drawer;
	}
	
	// ******************************************************************
	
	// Custom list rendering: draws a given list of controls instead of the registered items
	// ******************************************************************
	
	// an editable list of custom elements
	protected boolean usingCustomList = false;
	protected Rectangle customBounds = null;
	protected ArrayList customItems = null;
	protected int customCount;
	
	public static LinkedList sharedList = null;
	
	// ******************************************************************
	
	public void addItem(Control c)
	{
		synchronized (this)
		{
			if (!items.contains(c))
			{
				c.setDirty(true);
				int i;
				// Insert after every item of equal or lower depth
				for (i = 0; i < itemCount; i++)
				{
					if (((Control) items.get(i)).getDepth() > c.getDepth())
					{
						break;
					}
				}
				
				items.add(i, c);
				itemCount++;
				
				RegionData data = new RegionData();
				regions.put(c, data);
				
				if (c instanceof Listener)
				{
					Scheduler.getInstance().add((Listener) c);
				}
			}
		}
	}
	
	// The item is taken out of the lists at the end of the next render
	public void removeItem(Control c)
	{
		synchronized (this)
		{
			if (c instanceof Listener)
			{
				Scheduler.getInstance().remove((Listener) c);
			}
			
			c.setStale(true);
			removals.add(c);
		}
	}
	
	// Clears the part of the drawable inside the area and records it as a dirty rect of the drawable
	protected void clearArea(Drawable d, Rectangle area)
	{
		// Only the part of the visible bounds that meets the area is cleared. It is recorded only
		// for drawables with region data.
		if (!d.getVisibleBounds().intersects(area))
		{
			return;
		}
		
		RegionData rd = (RegionData) regions.get(d);
		
		if (rd != null)
		{
			Rectangle rect = d.getVisibleBounds().intersection(area);
			
			if (rect.width > 0 && rect.height > 0)
			{
				SceneManager.offscreenGraphics.setComposite(AlphaComposite.Clear);
				SceneManager.offscreenGraphics.fillRect(rect.x, rect.y, rect.width, rect.height);
				
				rd.currentRects.add(rect);
			}
		}
	}
	
	// ******************************************************************
	
	/**
	 * Forces a full render of the screen.
	 */
	
	public void refresh()
	{
		doRender(true);
	}

	public void repaint()
	{
		refresh();
	}
	
	/**
	 * Do a render call for the menu scenes
	 * @param copyToBack Whether to copy the rendered sections back to the base graphics (true), or just render to the backbuffer (false).
	 */
	
	private void doRender(boolean copyToBack)
	{
		Profiler renderTimer = null;
		if(AppConfig.DEBUG_LOG_RENDER)
		{
			renderTimer = new Profiler();
			renderTimer.start();
		}
		
		// The label lets early exits still reach the frame timing below.
		render: synchronized(this)
		{
			if(AppConfig.USE_NEW_DRAWER)
			{
				// While suspended or before the scene is ready, the frame is only flagged and
				// replayed on resume.
				if (suspendDepth != 0 || !SceneManager.initialized)
				{
					renderPending = true;
					break render;
				}
				
				Rectangle toClear = null;
				
				// Take the accumulated dirty bounds and reset them
				
				synchronized (this) 
				{
					if (SceneManager.bounds == null)
					{
						return;
					}
					toClear = SceneManager.bounds.intersection(dirtyBounds);
					if (!dirtyBounds.isEmpty())
					{
						// Resetting to an empty rect makes the next addDirtyRect start a fresh
						// union.
						dirtyBounds.setBounds(0, 0, 0, 0);
					}
				}
				
				if (!toClear.isEmpty())
				{
					// The wipe uses its own context, disposed after use, so drawing below starts
					// from a fresh context and not from the Clear composite.
					SceneManager.offscreenGraphics.dispose();
					SceneManager.offscreenGraphics = (Graphics2D)SceneManager.offscreenImage.getGraphics();
					SceneManager.offscreenGraphics.setComposite(AlphaComposite.Clear);
					SceneManager.offscreenGraphics.setColor(CLEAR_COLOR);
					SceneManager.offscreenGraphics.fillRect(toClear.x, toClear.y, toClear.width, toClear.height);
					SceneManager.offscreenGraphics.dispose();
				
					SceneManager.offscreenGraphics = (Graphics2D)SceneManager.offscreenImage.getGraphics();
					int iSize = items.size();
					Rectangle intersection = null;
					for (int cIndex = 0; cIndex < iSize; cIndex++)
					{
						// The clip is set again before each control so every draw starts limited
						// to the cleared area.
						SceneManager.offscreenGraphics.setClip(toClear.x, toClear.y, toClear.width, toClear.height);
						Control control = (Control) items.get(cIndex);
						intersection = toClear;
						// A child is limited to its parent's bounds unless the parent is a
						// ProgressBar. Other controls are limited to their own bounds.
						if (control.getParent() != null && !(control.getParent() instanceof ProgressBar))
						{
							intersection = toClear.intersection(control.getParent().getBounds());
						}
						else if (control.getBounds() != null)
						{
							intersection = intersection.intersection(control.getBounds());
						}
						if (control.isVisible() && control.isShown() && control.getAlpha() > 0.0f)
						{
							// Items waiting for removal stay in the list until the end of this
							// render but are not drawn.
							if (!removals.contains(control))
							{
								control.draw(SceneManager.offscreenGraphics, null, intersection);
							}
						}
					}
					
					SceneManager.graphics.setComposite(AlphaComposite.Src);

					// extraBounds is wiped on the draw buffer, and on the screen when copying,
					// wherever it overlaps this frame's area.
					if (!extraBounds.isEmpty())
			    	{
						Rectangle clipRect = toClear.intersection(extraBounds);
						if (!clipRect.isEmpty())
						{
							clearDrawBounds(clipRect);
							if (copyToBack)
							{
								clearBackBounds(clipRect);
							}
						}
			    	}
					
					
					if (copyToBack)
					{
						// blitRect takes far corners, so (10,20,30,40) is copied as
						// (10,20)-(40,60).
						blitRect(toClear.x, toClear.y, toClear.x + toClear.width, toClear.y + toClear.height);
						debugOutline(toClear.x, toClear.y, toClear.width, toClear.height, false);
						renderedRects.clear();
					}
				}
				
				Logger.drawOverlay(SceneManager.graphics);
				
				// Removals are applied only after all drawing, so indexes in items stay fixed
				// during the frame.
				Iterator it = removals.iterator();
				boolean needGc = false;
				while (it.hasNext())
				{
					needGc = true;
					
					Object obj = it.next();
					regions.remove(obj);
					if (items.remove(obj))
					{
						itemCount--;
					}
					
					it.remove();
				}
				// A collection is requested only in frames that removed something.
				if (needGc)
				{
					try{
						System.gc();
					} catch (Exception e) {}
				}
				
				Toolkit.getDefaultToolkit().sync();
				
				break render;
			}
			
			// ************************
			// if usingCustomList is on, the custom list is drawn instead of the registered items
			
			if (usingCustomList)
			{
				renderCustomItems(copyToBack);
				return;
			}
			
			// ************************
			
			if (suspendDepth != 0 || !SceneManager.initialized)
			{
				renderPending = true;
				break render;
			}

			// Snapshot of the count used for the queue pass below.
			int itemSize = itemCount;
			boolean drawOrderChanged = false;
			for (int itemIndex = 0; itemIndex < itemCount; itemIndex++)
			{
				// Rerender bounds for active shadowed elements                            
				Control d = (Control) items.get(itemIndex);
    			
				// Check if the Z-order has changed
				if (d.isDepthChanged())
				{                        	
					drawOrderChanged = true;
					d.setDepthChanged(false);
				}

				boolean reRender = d.needsRedraw();
				if (!reRender && !d.shadowSkipped && AppConfig.drawWithShadows && d.hasShadow && d.getDrawRect() != null && d.isOnScreen())
				{
					// A shadowed object is also redrawn when a dynamic object of a lower layer overlaps it
					if (!d.redrawn)
					{
						// Looks for a visible dynamic object in a lower layer that overlaps d,
						// among the items up to the one just after d.
						for (int sloop = 0; sloop <= itemIndex + 1 && sloop < itemCount; sloop++)
						{
							// Active dynamic object
							Control c = (Control) items.get(sloop);
							if (c.isDynamic && c.isVisible && c.getAlpha() > 0.0f && !(c instanceof ControlContainer))
							{        				        		
								if (c.getBounds() != null && c.getBounds().intersects(d.getBounds()))
								{
									if (c.layer < d.layer)
									{
										reRender = true;
										break;
									}
								}
							}
						}
					}
				}
				
				if ((reRender || d.needsRedraw()) && d.isOnScreen())
				{
					// A control already marked redrawn is not cleared again.
					if (!d.redrawn)
					{
						d.setStale(false);

						RegionData rd = (RegionData) regions.get(d);
						
						if (rd != null)
						{
							if (d.isAnimated())
							{
								// Swap out rect lists, as the graphic changes each round
								LinkedList list = rd.currentRects;
								rd.currentRects = rd.previousRects;
								rd.previousRects = list;
							}
							else
							{
								rd.previousRects.clear();
								rd.currentRects.add(new Rectangle(d.getDrawRect()));
							}
							
							Iterator i = rd.currentRects.iterator();

							SceneManager.offscreenGraphics.setComposite(AlphaComposite.Clear);

							while (i.hasNext())
							{
								Rectangle r = (Rectangle) i.next();
								if (r.width > 0  && r.height > 0)
								{
									Iterator j = clearedRects.iterator();
									boolean hasRect = false;
									
									while (j.hasNext())
									{
										Rectangle r2 = (Rectangle) j.next();
										
										// A rect inside one already cleared this frame is skipped,
										// so each area is cleared only once per pass.
										if (r2.contains(r))
										{
											hasRect = true;
											break;
										}
									}
									
									if (!hasRect)
									{
										clearedRects.add(r);
								
										// Clear the background so the previous image doesn't "bleed through"
										SceneManager.offscreenGraphics.fillRect(r.x, r.y, r.width, r.height);
									}
								}
							}
						}
						else
						{
							// Without region data, clear the whole draw rect
							Rectangle r = d.getDrawRect();
							
							if (r != null && r.width > 0  && r.height > 0)
							{
								SceneManager.offscreenGraphics.setComposite(AlphaComposite.Clear);
								
								// Check for a containing clip area first
								boolean hasRect = false;
								
								Iterator i = clearedRects.iterator();
								
								while (i.hasNext())
								{
									Rectangle r2 = (Rectangle) i.next();
									
									if (r2.contains(r))
									{
										hasRect = true;
										break;
									}
								}
								
								if (!hasRect)
								{
									clearedRects.add(r);
									
									// Clear the background so the previous image doesn't "bleed through"
									SceneManager.offscreenGraphics.fillRect(r.x, r.y, r.width, r.height);
								}
								
								// Record the cleared rect on the nearest ancestor that has region data
								Drawable parent = d.getParent();
								
								while (parent != null)
								{
									RegionData parentData = (RegionData) regions.get(parent);
									
									if (parentData != null)
									{
										parentData.currentRects.add(new Rectangle(r));
										break;
									}
									
									parent = parent.getParent();
								}
							}
						}

						d.setDirty(true);
						d.redrawn = true;
					}
				}
			}

			// If we've had an order change, resort the list before we run the item queue
			if (drawOrderChanged)
			{
				Collections.sort(items, zOrder);
			}
			
			// Build the draw queue
			clearedRects.clear();
			
			for (int itemIndex = 0; itemIndex < itemSize; itemIndex++)
			{
				Control d = (Control) items.get(itemIndex);
				
				if (!d.isOnScreen())
				{
					d.clearRedraw();
					continue;
				}
				
				// Dying objects are drawn without a clip rectangle
				if (d.isDying())
				{
					d.clearRedraw();
					drawQueue.add(d);
					clipQueue.add(null);
					continue;
				}
				
				// Controls with ignoreOcclusion set are not queued in this pass.
				if (!d.ignoreOcclusion)
				{
					// Run through each item in the list and add their bounds to the
					// clip rectangles as appropriate
	
					LinkedList regionList = null;
					LinkedList tempList = null;
				
					int sloop = 0;
					// Items before d in the list count as below it. sloop is incremented first, so
					// when c is d itself, sloop equals itemIndex + 1 and isUnder turns false.
					boolean isUnder = true; // Until encountering ourselves
					
					while (sloop < itemSize)
					{
						Control c = (Control) items.get(sloop);
						
						sloop++;
						
						if (sloop >= itemIndex + 1)
						{
							isUnder = false; // Once we reach ourselves, we're not under anymore
						}
						
						if (c.isDynamic && c.isOnScreen())
						{
							regionList = addOccluders(d, regionList, tempList, c);
							
							// Only opaque items below d without a shadow add their whole area as
							// an occluder.
							if (isUnder && !c.isTransparent() && !c.hasShadow)
							{
								regionList = addShadowOccluders(d, regionList, tempList, c);
							}
						}
					}
					
					// Queue the object once per clip rectangle
	
					if (regionList != null && regionList.size() > 0)
					{
						Iterator loop = regionList.iterator();
						
						while (loop.hasNext())
						{
							drawQueue.add(d);
							clipQueue.add(loop.next());
						}
					}
				}
			}
			
			// Render the valid parts of each object within the current clip region
			int dqSize = drawQueue.size();
			// drawQueue and clipQueue are parallel: entry i of one belongs with entry i of the
			// other.
			for (int dqIndex = 0; dqIndex < dqSize; dqIndex++)
			{
				Control control = (Control) drawQueue.get(dqIndex);
				RegionData rd = (RegionData) regions.get(control);
				
				Rectangle bounds = (Rectangle) clipQueue.get(dqIndex);
				// Rect is null for things that are dying, so they can't be clipped to their old bounds
				if (bounds != null)
				{
					if(control.isVisible && control.wasVisible)
					{    						
						control.draw(SceneManager.offscreenGraphics, null, bounds);
					}
					else
					{
						control.setDrawn(false);
						control.setDirty(false);
					}
				}
				else
				{
					// Dying controls get a null clip and draw with their region data instead.
					if (rd != null)
					{
						// Dying object: drop its previous rects before drawing it with its region data
						rd.previousRects.clear();
					}

					
					if (control.isVisible && control.wasVisible)
					{
						control.draw(SceneManager.offscreenGraphics, rd, null);
	
					}
					else
					{
						control.setDrawn(false);
						control.setDirty(false);
					}
				}
			}
			
			drawQueue.clear();
			clipQueue.clear();
			
			// Copy all new and changed rects to the screen, skipping rects already drawn
			int itemLength = itemCount;
			
			Iterator m = null;
			Rectangle r = null;
			
			int rectCount = 0;
			
			// Each rect is copied to the screen at most once per frame. A rect inside one already
			// rendered is skipped.
			for (int itemIndex = 0; itemIndex < itemLength; itemIndex++)
			{
				RegionData rd = (RegionData) regions.get(items.get(itemIndex));
				
				if (rd != null)
				{
					rd.pendingRects.addAll(rd.currentRects);
					
					rd.currentRects.clear();
					
					itr_rectRunner: for (Iterator i = rd.pendingRects.iterator(); i.hasNext();)
					{
						r = (Rectangle) i.next();
						
						// Exclusive far corners for blitRect, e.g. (10,20,30,40) gives 40 and 60.
						int rX = r.x + r.width;
						int rY = r.y + r.height;
						
						m = renderedRects.iterator();
						
						while (m.hasNext())
						{
							Rectangle r2 = (Rectangle) m.next();
							
							if (r.width <= 0 || r.height <= 0 || r2.contains(r))
							{
								continue itr_rectRunner;
							}
						}
							
						rectCount++;
						renderedRects.add(r);
						
						if (copyToBack)
						{
							blitRect(r.x, r.y, rX, rY);
							debugOutline(r.x, r.y, r.width, r.height, false);
						}
					}
					
					rd.pendingRects.clear();
				}
			}
			
			// When only rendering to the buffer, the rendered rects are kept so callers can read
			// them through getRenderedRects.
			if (copyToBack)
			{
				renderedRects.clear();
			}
			
			Iterator it = removals.iterator();
			
			while (it.hasNext())
			{
				Object obj = it.next();
				regions.remove(obj);
				
				if (items.remove(obj))
				{
					itemCount--;
				}
				
				it.remove();
			}
			
			Toolkit.getDefaultToolkit().sync();
		}

		
		if(AppConfig.DEBUG_LOG_RENDER)
		{
			renderTimer.stop();
			Logger.log("Render frame " + renderTimer.getElapsed(), 99);
		}
	}
	
	// ******************************************************************
	
	protected void renderCustom()
	{
		renderCustomItems(true);
	}
	
	// ******************************************************************
	
	// Renders the whole custom list
	protected void renderCustomItems(boolean copyToBack)
	{
		if (suspendDepth != 0 || !SceneManager.initialized)
		{
			renderPending = true;
			return;
		}
		
		// The custom path clears and redraws the whole customBounds area, with no dirty tracking.
		SceneManager.offscreenGraphics.setComposite(AlphaComposite.Clear);
		SceneManager.offscreenGraphics.fillRect(customBounds.x, customBounds.y, customBounds.width, customBounds.height);
		
		// Ensure that, by whatever situation, the Z-order is appropriate
		Collections.sort(customItems, zOrder);
		
		clearedRects.clear();
		
		for (int itemIndex = 0, itemLength = customCount; itemIndex < itemLength; itemIndex++)
		{
			Control control = (Control) customItems.get(itemIndex);
			
			// Every custom item is marked stale and dirty, because it is drawn again each time.
			control.setStale(true);
			control.setDirty(true);
			
			// Don't repaint things that are alpha 0  
			
			if(control.isVisible && control.getAlpha() > 0f && control.wasVisible)
			{    						
				control.draw(SceneManager.offscreenGraphics, null, null);
			}
			else
			{
				control.setDrawn(false);
				control.setDirty(false);
			}
		}
		
		drawQueue.clear();
		clipQueue.clear();
		
		if (copyToBack)
		{
			blitRect(customBounds.x, customBounds.y, customBounds.x + customBounds.width, customBounds.y + customBounds.height);
			renderedRects.clear();
		}
		
		// Removals are taken out of customItems here, not out of items, and the removals list is
		// emptied.
		Iterator it = removals.iterator();
		
		while (it.hasNext())
		{
			Object obj = it.next();
			regions.remove(obj);
			
			if (customItems.remove(obj))
			{
				customCount--;
			}
			
			it.remove();
		}
		
		java.awt.Toolkit.getDefaultToolkit().sync();
	}
	
	// ******************************************************************
	
	public void setCustomList(boolean isCustom, ArrayList items, int count, Rectangle bounds)
	{
		// If switching to a custom list and the list is empty, return
		if (isCustom && (items == null || items.size() == 0))
		{
			return;
		}
		
		usingCustomList = isCustom;
		if(usingCustomList)
		{
			if (customItems != null && customItems != items)
			{
				// The previous custom list is emptied before the new one takes its place.
				customItems.clear();
			}
			customItems = items;
			customCount = count;
			customBounds = bounds;
		}
		
	}
	
	// ******************************************************************
	
	public LinkedList getRenderedRects()
	{
		return renderedRects;
	}
	
	// ******************************************************************
	
	public void clearRenderedRects()
	{
		renderedRects.clear();
	}
	
	// ******************************************************************
	
	// Construct an occlude queue on the fly
	protected LinkedList addOccluders(Control d, LinkedList regionList, LinkedList tempList, Control c)
	{
		Rectangle defPos = c.getDrawRect();
		
		if (defPos == null)
		{
			return regionList;
		}
		
		if (defPos.intersects(d.getBounds()))
		{
			RegionData rdo = null;
			
			if ((rdo = (RegionData) regions.get(c)) != null)
			{
				// Occlude our bounds with the occluding object's current on-screen rects
				Iterator i = rdo.currentRects.iterator();
				
				while (i.hasNext())
				{
					Rectangle rr = (Rectangle) i.next();
					
					if (rr.intersects(d.getBounds()))
					{
						Rectangle intersectRect = rr.intersection(d.getBounds());
						
						if (regionList == null)
						{
							regionList = new LinkedList();
						}
						
						if (tempList == null)
						{
							tempList = new LinkedList();
						}
						
						boolean split = subtractFromList(intersectRect, regionList, tempList);
						
						if (!split)
						{
							regionList.add(intersectRect);
						}
						
						regionList.addAll(tempList);
						tempList.clear();
					}
				}
			}
		}
		
		return regionList;
	}
	
	protected LinkedList addShadowOccluders(Control d, LinkedList regionList, LinkedList tempList, Control c)
	{
		Rectangle defPos = null;
	   	                                
		if (AppConfig.drawWithShadows && AppConfig.isAllImagesTransperant)
		{
			defPos = c.getDrawRect();
		}
		else
		{
			defPos = c.getBounds();
		}
		
		if (defPos == null)
		{
			return regionList;
		}
		
		if (defPos.intersects(d.getBounds()))
		{
			defPos = defPos.intersection(d.getBounds());
			
			// compute portion of the bounds occluded by the rect
			if (regionList == null)
			{
				regionList = new LinkedList();
			}
			
			if (tempList == null)
			{
				tempList = new LinkedList();
			}
			
			boolean split = subtractFromList(defPos, regionList, tempList);
			
			if (!split)
			{
				regionList.add(defPos);
			}
			
			regionList.addAll(tempList);
			tempList.clear();
		}
		
		return regionList;
	}
	
	// ******************************************************************
	
	// TODO: Performance is inversely linear to the number of regions
	protected boolean subtractFromList(Rectangle rect, LinkedList primary, LinkedList temp)
	{
		// Intersect a rect with a list
		// Non-intersecting rects are moved to temp
		ListIterator i = primary.listIterator();
		
		while (i.hasNext())
		{
			Rectangle content = (Rectangle) i.next();
			
			if (rect.intersects(content))
			{
				Rectangle intRect = content;
				
				if (intRect.contains(rect))
				{
					return true;
				}
				else if (rect.contains(intRect))
				{
					// An entry fully inside rect is dropped, since rect will replace it.
					i.remove();
				}
				else
				{
					// Split the rect around the intersecting one and add the pieces
					ArrayList list = splitAround(rect, intRect);
					
					LinkedList temp2 = new LinkedList();
					
					// Each piece is subtracted again against the whole list, because it may
					// overlap entries beyond the current one.
					for (int j = list.size() - 1; j >= 0; j--)
					{
						Rectangle subRect = (Rectangle) list.get(j);
						
						// Check each piece against the master list
						boolean split = subtractFromList(subRect, primary, temp2);
						
						if (!split)
						{
							primary.add(subRect);
						}
						
						primary.addAll(temp2);
						temp2.clear();
					}

					return true;
				}
			}
			else
			{
				temp.add(content);
				i.remove();
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the parts of rect lying outside intersectingRect, as non-overlapping pieces; corners
	 * are exclusive. For rect (0,0,10,10) and intersectingRect (5,5,10,10) it returns (0,0,5,10)
	 * and (5,0,5,5), together 75 of the 100 units, the 25-unit overlap left out.
	 */
	public ArrayList splitAround(Rectangle rect, Rectangle intersectingRect)
	{
		// Returns the parts of rect that lie outside intersectingRect
		ArrayList resultList = new ArrayList();		
		
		int rectX = rect.x;
		int rectNX = rect.x + rect.width;		
		int rectY = rect.y;
		int rectNY = rect.y + rect.height;
		
		int iRectCX = intersectingRect.x;
		int iRectCNX = intersectingRect.x + intersectingRect.width;		
		int iRectCY = intersectingRect.y;
		int iRectCNY = intersectingRect.y + intersectingRect.height;
		
		if (rectY < iRectCNY && rectNY > iRectCNY)
		{
			if (rectX < iRectCX && rectNX > iRectCX)
			{
				Rectangle mergeRect = rectFromCorners(rectX, rectY, iRectCX, rectNY);
				Rectangle mergeRect2 = rectFromCorners(iRectCX, iRectCNY, rectNX, rectNY);

				if (rectY < iRectCY)
				{
					Rectangle subRect = rectFromCorners(iRectCX, rectY, rectNX, iRectCY);
					
					resultList.add(subRect);
				}
				
				if (rectNX > iRectCNX)
				{
					Rectangle subRect = rectFromCorners(iRectCNX, Math.max(rectY, iRectCY), rectNX, iRectCNY);
					
					resultList.add(subRect);
				}			
				
				resultList.add(mergeRect);			
				resultList.add(mergeRect2);				
			}
			else if (rectX < iRectCNX && rectNX > iRectCNX)
			{
				Rectangle mergeRect = rectFromCorners(iRectCNX, rectY, rectNX, rectNY);
				Rectangle mergeRect2 = rectFromCorners(rectX, iRectCNY, iRectCNX, rectNY);
				
				if (rectY < iRectCY)
				{
					Rectangle subRect = rectFromCorners(rectX, rectY, iRectCNX, iRectCY);

					resultList.add(subRect);
				}				
				
				resultList.add(mergeRect);
				resultList.add(mergeRect2);				
			}
			else
			{
				Rectangle mergeRect = rectFromCorners(rectX, iRectCNY, rectNX, rectNY);
				
				resultList.add(mergeRect);			
				
				if (rectY < iRectCY)
				{
					Rectangle subRect = rectFromCorners(rectX, rectY, rectNX, iRectCY);

					resultList.add(subRect);
				}	
			}
		}
		else if (rectY < iRectCY && rectNY > iRectCY)
		{
			if (rectX < iRectCX && rectNX > iRectCX)
			{
				Rectangle mergeRect = rectFromCorners(rectX, rectY, iRectCX, rectNY);
				Rectangle mergeRect2 = rectFromCorners(iRectCX, rectY, rectNX, iRectCY);

				if (rectNX > iRectCNX)
				{
					Rectangle subRect = rectFromCorners(iRectCNX, iRectCY, rectNX, rectNY);
					
					resultList.add(subRect);
				}
				
				resultList.add(mergeRect);			
				resultList.add(mergeRect2);				
			}
			else if (rectX < iRectCNX && rectNX > iRectCNX)
			{
				Rectangle mergeRect = rectFromCorners(iRectCNX, rectY, rectNX, rectNY);
				Rectangle mergeRect2 = rectFromCorners(rectX, rectY, iRectCNX, iRectCY);
				
				resultList.add(mergeRect);			
				resultList.add(mergeRect2);				
			}
			else
			{
				Rectangle mergeRect = rectFromCorners(rectX, rectY, rectNX, iRectCY);
				
				resultList.add(mergeRect);			
			}
		}
		else
		{
			if (rectX < iRectCX && rectNX > iRectCX)
			{
				Rectangle mergeRect = rectFromCorners(rectX, rectY, iRectCX, rectNY);

				resultList.add(mergeRect);

				if (rectNX > iRectCNX)
				{
					Rectangle subRect = rectFromCorners(iRectCNX, rectY, rectNX, rectNY);
					
					resultList.add(subRect);
				}				
			}
			else if (rectX < iRectCNX && rectNX > iRectCNX)
			{
				Rectangle mergeRect = rectFromCorners(iRectCNX, rectY, rectNX, rectNY);
				
				resultList.add(mergeRect);			
			}
		}
		 
		return resultList;
	}
	
	// ******************************************************************
	
	public Rectangle rectFromCorners(int x1, int y1, int x2, int y2)
	{
		// Far corners are exclusive: (2,3,7,9) gives (2,3,5,6).
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);		
	}
	
	// ******************************************************************
	
	Rectangle dirtyBounds = new Rectangle();			// The final bounds to redraw
	
	// Area cleared on both the draw buffer and the screen when it overlaps the redrawn bounds
	protected Rectangle extraBounds = new Rectangle();
	
	/**
	 * Renders to the back buffer without copying to the screen.
	 */
	public void renderFrame()
	{
		doRender(false);
	}

	public Rectangle blitRegion(int x, int y, int x2, int y2, float scaleFactor)
	{
		if (AppConfig.isOnPC)
		{
			// Scale by the available screen space
			float scaleX = 1.0f;
			float scaleY = 1.0f;
			
			Rectangle containerBounds = SceneManager.getContainer().getBounds();

			// Positions are in a 1920x1080 reference space, scaled to the container. A 960x540
			// container gives 0.5, so source (100,200)-(300,400) lands at (50,100)-(150,200).
			scaleX = containerBounds.width / 1920.0f;
			scaleY = containerBounds.height / 1080.0f;
			
			// A container with no size yet gives a scale of zero, so nothing is drawn.
			if (scaleX <= 0.0f || scaleY <= 0.0f)
			{
				// Container has no size yet
				return new Rectangle();
			}
			
			// 									DrawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)

			SceneManager.graphics.drawImage(SceneManager.offscreenImage
					, (int) (x * scaleX)
					, (int) (y  * scaleY)
					, (int) (x2 * scaleX)
					, (int) (y2  * scaleY)
					, x
					, y
					, x2
					, y2, null);
			
			return new Rectangle();
		}
		
		// Width and height hold the far corners here, matching the dx2/dy2 corners drawImage
		// expects. With scaleFactor 2, (10,10)-(50,60) is drawn at (20,20)-(100,120).
		Rectangle ret = new Rectangle(x, y, x2, y2);
		
		if (scaleFactor != 1.0f)
		{
			ret.x = (int) (ret.x * scaleFactor);
			ret.y = (int) (ret.y * scaleFactor);
			ret.width = (int) (ret.width * scaleFactor);
			ret.height = (int) (ret.height * scaleFactor);
		}
		
		// TODO: May need to suspend all other actions from the offscreenImage while doing this
		SceneManager.graphics.drawImage(SceneManager.offscreenImage, ret.x, ret.y, ret.width, ret.height, x, y, x2, y2, null);
		
		return ret;
	}
	
	protected void blitRect(int x, int y, int x2, int y2)
	{	
		blitRegion(x, y, x2, y2, 1.0f);
	}
		
	public void copyRect(int x, int y, int x2, int y2)
	{	
		blitRect(x, y, x2, y2);
	}
	
	/**
	 * Clears the back buffer over the whole bounds area and copies it to the screen.
	 */
	public void flushBounds()
	{
		synchronized (this) 
		{
			Rectangle boundsRect = SceneManager.bounds;
			
			SceneManager.offscreenGraphics.setComposite(AlphaComposite.Clear);
			SceneManager.offscreenGraphics.fillRect(boundsRect.x, boundsRect.y, boundsRect.width, boundsRect.height);
			
			int bX = boundsRect.x;
			int bY = boundsRect.y;
			int bX2 = boundsRect.x + boundsRect.width;
			int bY2 = boundsRect.y + boundsRect.height;
			
			blitRect(bX, bY, bX2, bY2);
	
			Toolkit.getDefaultToolkit().sync();
		}
	}
	
	public void clearDrawBounds(Rectangle bounds) {
		clearGraphicsRect(SceneManager.offscreenGraphics, bounds);
	}
	
	public void clearBackBounds(Rectangle bounds) {
		clearGraphicsRect(SceneManager.graphics, bounds);
	}
	
	public void clearGraphicsRect(Graphics2D graphics, Rectangle bounds)
	{
		synchronized(this)
		{
			graphics.setComposite(AlphaComposite.Clear);
			graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);						
			// The composite is set to Src afterwards, not back to what it was before.
			graphics.setComposite(AlphaComposite.Src);
		}
	}
	
	// Render a colored box around a painted rectangle, cycling through the debug colors
	int debugColorIndex = 0;
	
	public void debugOutline(int x, int y, int x2, int y2, boolean isClip)
	{
		if (!AppConfig.DEBUG_RENDER)
		{
			return;
		}
		
		// Scale by the available screen space
		float scaleFactor = 1.0f;
		float scaleX = 1.0f;
		
		Rectangle containerBounds = SceneManager.getContainer().getBounds();
		
		debugOutlineScaled(x, y, x2, y2, containerBounds.width / 1920.0f, containerBounds.height / 1080.0f, isClip);
	}
	
	public void debugOutlineScaled(int x, int y, int x2, int y2, float scaleFactorX, float scaleFactorY, boolean isClip)
	{
		if (!AppConfig.DEBUG_RENDER)
		{
			return;
		}
		
		Rectangle ret = new Rectangle(x, y, x2, y2);
		
		ret.x = (int) (ret.x * scaleFactorX);
		ret.y = (int) (ret.y * scaleFactorY);
		ret.width = (int) (ret.width * scaleFactorX);
		ret.height = (int) (ret.height * scaleFactorY);
		
		Color color;
		
		// Outline colors cycle every five calls, index 4 being cyan.
		switch (debugColorIndex) 
		{
			case 0:
				color = Color.blue;
				break;
				
			case 1:
				color = Color.pink;
				break;
				
			case 2:
				color = Color.red;
				break;
				
			case 3: 
				color = Color.orange;
				break;	
				
			default:
				color = Color.cyan;
				break;
		}
		
		drawRectOutline(ret, color, false);
	
		debugColorIndex = (debugColorIndex + 1) % 5;
	}
	
	public void drawRectOutline(Rectangle ret, Color color, boolean fill)
	{
		
		SceneManager.graphics.setColor(color);
		
		if (fill)
		{
			SceneManager.graphics.fillRect(ret.x, ret.y, ret.width, ret.height);
		}
		else
		{
			SceneManager.graphics.drawRect(ret.x, ret.y, ret.width, ret.height);
		}
		
		Toolkit.getDefaultToolkit().sync();
	}
	
	// ******************************************************************
	
	public void suspend()
	{
		synchronized (this)
		{
			// Suspensions nest, and each one needs its own resume.
			suspendDepth++;
		}
	}
	
	// ******************************************************************
	
	public void resume()
	{
		resumeRendering(true);
	}
	
	public void resumeRendering(boolean forceRender)
	{
		synchronized(this)
		{
			// The depth never goes below zero.
			if (suspendDepth > 0)
			{
				suspendDepth--;
			}
		}
		
		// If forceRender is false, the pending flag is dropped without rendering. If suspensions
		// remain, the refresh flags the frame as pending again.
		if (renderPending)
		{
			renderPending = false;
			
			if (forceRender)
			{
				refresh();
			}
		}
	}
	
	public void resumeAndRender()
	{
		synchronized(this)
		{
			if (suspendDepth > 0)
			{
				suspendDepth--;
			}
		}
		
		refresh();
	}
	
	// ******************************************************************
	
	public static boolean isCreated()
	{
		if (drawer != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	// Marks a rect to be cleared and redrawn on the next render
	
	public void addDirtyRect(Rectangle rect)
	{
		// Dirty rects are only tracked for the USE_NEW_DRAWER path.
		if (AppConfig.USE_NEW_DRAWER == false || rect == null || rect.isEmpty())
		{
			return;
		}
		
		synchronized (this) 
		{
			if (dirtyBounds.isEmpty())
			{
				// setBounds is used on the first rect because Rectangle.add keeps a zero-size
				// rect's corner. From the empty (0,0,0,0), adding (100,100,10,10) would give
				// (0,0,110,110), not (100,100,10,10).
				dirtyBounds.setBounds(rect);
			}
			else
			{
				dirtyBounds.add(rect);
			}
		}
	}
	
	public void sortItems()
	{
		if (AppConfig.USE_NEW_DRAWER == false)
		{
			return;
		}
		
		synchronized(this)
		{
			Collections.sort(items, zOrder);
		}
	}
	
	public void invalidateScreen()
	{
		if (AppConfig.USE_NEW_DRAWER == false)
		{
			return;
		}
		
		// The full 1920x1080 reference area, the same space blitRegion scales from.
		addDirtyRect(new Rectangle(0, 0, 1920, 1080));
	}
}
