/*
 * Collects AnimationSpec items and builds a result list from them lazily. Adding items marks the
 * effect dirty, and the next getResult or flush passes every collected spec to the subclass's
 * applyTo. Items are never removed, so each flush replays all specs added so far.
 */
package app.ui.effect;

import app.ui.widget.Control;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class Effect
{
	protected ArrayList items = new ArrayList();
	protected LinkedList result = null;
	protected Control target;
	protected float strength;
	protected float opacity = 0;
	protected boolean dirty = false;
	
	protected Effect(float strength, Control target)
	{
		this.strength = strength;
		this.target = target;
		result  = new LinkedList();
	}

	public LinkedList getResult()
	{
		if (dirty)
			flush();

		return result;
	}
	
	/**
	 * Does nothing while clean, so repeated getResult calls don't re-apply specs.
	 */
	public void flush()
	{
		// flush only when dirty
		if (dirty)
		{
			Iterator it = items.iterator();
			while (it.hasNext())
			{
				AnimationSpec spec = (AnimationSpec)it.next();
				applyTo(spec);
			}
			dirty = false;
		}
	}
	
	protected abstract void applyTo(AnimationSpec spec);

	public void add(AnimationSpec spec)
	{
		addItem(spec);
	}

	protected void addItem(AnimationSpec spec)
	{
		dirty = true;
		items.add(spec);
	}
	
	public ArrayList getItems()
	{
		return items;
	}

	public void setTarget(Control target)
	{
		this.target = target;
	}

	public void add(List items)
	{
		// An empty list still sets dirty and forces a full replay on the next getResult.
		dirty = true;
		this.items.addAll(items);
	}
}
