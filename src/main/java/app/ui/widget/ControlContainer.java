package app.ui.widget;

import app.ui.Screen;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

/**
 * An ordered list of child controls with one selected child. The arrow keys of the navigation
 * axis move the selection (mode 1: UP/DOWN, 0: LEFT/RIGHT); the selected child carries the
 * highlight and, while the container is focused, the focus.
 */
public class ControlContainer extends Control
{
	protected LinkedList items = new LinkedList();
	protected Control selectedItem;
	protected int selectedIndex = -1;

	private Control previousItem;
	private int navigationMode = 1;
	private boolean wrapAround;
	private boolean focusEnabled = true;

	public ControlContainer(String id, int width, int height)
	{
		super(id, width, height);
	}

	// ------------------------------------------------------------------ children

	/**
	 * Appends the child. The selection does not change.
	 */
	public void addItem(Control item)
	{
		appendItem(item);
	}

	/*
	 * The other add forms append directly, without an overriding addItem: a TransitionContainer
	 * lays out only the items given to addItem (GalleryScreen adds its slides with addControl to
	 * a container that has nothing selected yet).
	 */
	public void add(Control item)
	{
		appendItem(item);
	}

	public void addButton(Control item)
	{
		appendItem(item);
	}

	public void addChild(Control item)
	{
		appendItem(item);
	}

	public void addControl(Control item)
	{
		appendItem(item);
	}

	/**
	 * The first selectable item appended to a container with nothing selected becomes its
	 * selection (the layouts and the menus' list updates lay out around it).
	 */
	private void appendItem(Control item)
	{
		items.add(item);
		adopt(item);
		if (selectedItem == null && focusEnabled && selectable(item))
		{
			changeSelection(item, items.size() - 1);
		}
	}

	public void insertItem(int index, Control item)
	{
		items.add(index, item);
		if (selectedIndex >= index && selectedItem != null)
		{
			selectedIndex++;
		}
		adopt(item);
	}

	private void adopt(Control item)
	{
		item.setParent(this);
		if (item.layer < layer)
		{
			item.setLayer(layer);
		}
		if (presentation != null)
		{
			item.setPresentation(presentation);
		}
		if (isAttached())
		{
			item.attach(drawer);
		}
		item.setDirty(true);
	}

	/**
	 * Removes the child; a removed selection moves to the previous item, else to the next.
	 */
	public void removeItem(Control item)
	{
		int index = items.indexOf(item);
		if (index < 0)
		{
			return;
		}
		if (item == selectedItem)
		{
			Control next = null;
			if (index > 0)
			{
				next = (Control) items.get(index - 1);
			}
			else if (index < items.size() - 1)
			{
				next = (Control) items.get(index + 1);
			}
			if (next != null)
			{
				changeSelection(next, items.indexOf(next));
			}
			else
			{
				clearSelection();
			}
		}
		items.remove(index);
		if (selectedItem != null)
		{
			selectedIndex = items.indexOf(selectedItem);
		}
		if (isAttached())
		{
			item.detach(drawer);
		}
		item.setPresentation(null);
		item.setParent(null);
		markDirty();
	}

	public void removeChild(Control item)
	{
		removeItem(item);
	}

	public void removeControl(Control item)
	{
		removeItem(item);
	}

	public int indexOf(Control item)
	{
		return items.indexOf(item);
	}

	public Control getChild(int i)
	{
		return (i >= 0 && i < items.size()) ? (Control) items.get(i) : null;
	}

	public Control getChildAt(int i)
	{
		return getChild(i);
	}

	public Control getControl(int i)
	{
		return getChild(i);
	}

	public Control getControlAt(int i)
	{
		return getChild(i);
	}

	public Control getItem(int i)
	{
		return getChild(i);
	}

	public Control getItemAt(int i)
	{
		return getChild(i);
	}

	public LinkedList getChildren()
	{
		return items;
	}

	public LinkedList getControls()
	{
		return items;
	}

	public LinkedList getItems()
	{
		return items;
	}

	// ------------------------------------------------------------------ selection

	/**
	 * Selects a member that is not the current selection; fires onSelectionChange.
	 */
	public boolean selectItem(Control item)
	{
		int index = items.indexOf(item);
		if (index < 0 || item == selectedItem)
		{
			return false;
		}
		changeSelection(item, index);
		return true;
	}

	/**
	 * The one place the selection changes. selectNext/selectPrevious use it directly, so that an
	 * overridden selectItem does not run.
	 */
	private void changeSelection(Control item, int index)
	{
		Control old = selectedItem;
		if (old != null)
		{
			if (focused)
			{
				old.setFocused(false);
			}
			old.setSelected(false);
		}
		previousItem = old;
		selectedItem = item;
		selectedIndex = index;
		if (focusEnabled)
		{
			item.setSelected(true);
			if (focused)
			{
				item.setFocused(true);
			}
		}
		markDirty();
		sendOwnEvent(item, "onSelectionChange");
	}

	public void selectControl(Control item)
	{
		selectOrClear(item);
	}

	public void setSelectedControl(Control item)
	{
		selectOrClear(item);
	}

	public void setCurrentChild(Control item)
	{
		selectOrClear(item);
	}

	public void setActiveItem(Control item)
	{
		selectOrClear(item);
	}

	public void setActiveControl(Control item)
	{
		selectOrClear(item);
	}

	private void selectOrClear(Control item)
	{
		if (item == null)
		{
			clearSelection();
		}
		else
		{
			selectItem(item);
		}
	}

	/**
	 * Selects the child and gives it the focus.
	 */
	public void focusChild(Control item)
	{
		selectItem(item);
		if (item == selectedItem)
		{
			item.setFocused(true);
		}
	}

	/**
	 * Places the focus indicator over the item. A plain container has no indicator of its own,
	 * so nothing moves.
	 */
	public void moveIndicator(Control item)
	{
	}

	private boolean selectable(Control c)
	{
		return c.isFocusable() && c.isVisible() && c.isEnabled();
	}

	/**
	 * Index of the next (or previous) selectable item, or -1.
	 */
	private int findStep(boolean forward)
	{
		int n = items.size();
		int i = selectedIndex;
		for (int step = 0; step < n; step++)
		{
			if (forward)
			{
				if (i < n - 1)
				{
					i++;
				}
				else if (wrapAround || i < 0)
				{
					i = 0;
				}
				else
				{
					return -1;
				}
			}
			else
			{
				if (i > 0)
				{
					i--;
				}
				else if (wrapAround || i < 0)
				{
					i = n - 1;
				}
				else
				{
					return -1;
				}
			}
			Control c = (Control) items.get(i);
			if (c == selectedItem)
			{
				return -1;
			}
			if (selectable(c))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Moves to the next focusable, visible and enabled item. key is passed on as the step.
	 */
	public boolean selectNext(int key)
	{
		int i = findStep(true);
		if (i < 0)
		{
			return false;
		}
		changeSelection((Control) items.get(i), i);
		return true;
	}

	public boolean selectPrevious(int key)
	{
		int i = findStep(false);
		if (i < 0)
		{
			return false;
		}
		changeSelection((Control) items.get(i), i);
		return true;
	}

	public boolean moveNext(int key)
	{
		return selectNext(key);
	}

	public boolean movePrevious(int key)
	{
		return selectPrevious(key);
	}

	public boolean focusNext(int key)
	{
		return selectNext(key);
	}

	public boolean focusPrevious(int key)
	{
		return selectPrevious(key);
	}

	private boolean onAxis(int keyCode)
	{
		if (navigationMode == 1)
		{
			return keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN;
		}
		if (navigationMode == 0)
		{
			return keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT;
		}
		return false;
	}

	/**
	 * DOWN/RIGHT on the navigation axis: select the next item. false when the key is off the axis
	 * or nothing moved (the screen then moves the focus).
	 */
	public boolean moveForward(int keyCode)
	{
		return onAxis(keyCode) && selectNext(keyCode);
	}

	public boolean moveBackward(int keyCode)
	{
		return onAxis(keyCode) && selectPrevious(keyCode);
	}

	/**
	 * Whether moveForward/moveBackward would consume the key now.
	 */
	public boolean handlesArrowKey(int keyCode)
	{
		if (!onAxis(keyCode))
		{
			return false;
		}
		boolean forward = keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_RIGHT;
		return findStep(forward) >= 0;
	}

	public void clearSelection()
	{
		Control old = selectedItem;
		if (old != null)
		{
			if (focused)
			{
				old.setFocused(false);
			}
			old.setSelected(false);
			previousItem = old;
			markDirty();
		}
		selectedItem = null;
		selectedIndex = -1;
	}

	/**
	 * Back to the first selectable item.
	 */
	public void resetSelection()
	{
		clearSelection();
		int i = findStep(true);
		if (i >= 0)
		{
			changeSelection((Control) items.get(i), i);
		}
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public int getFocusedIndex()
	{
		return selectedIndex;
	}

	public int getCurrentIndex()
	{
		return selectedIndex;
	}

	public int getFocusIndex()
	{
		return selectedIndex;
	}

	public Control getSelectedItem()
	{
		return selectedItem;
	}

	public Control getSelectedControl()
	{
		return selectedItem;
	}

	public Control getSelectedChild()
	{
		return selectedItem;
	}

	public Control getFocusedControl()
	{
		return selectedItem;
	}

	public Control getFocusControl()
	{
		return selectedItem;
	}

	public Control getFocusedItem()
	{
		return selectedItem;
	}

	/**
	 * On a container this is the current child.
	 */
	public Control getContainer()
	{
		return selectedItem;
	}

	public Control getPreviousFocus()
	{
		return previousItem;
	}

	public Control getPreviousSelection()
	{
		return previousItem;
	}

	public Control getPreviousSelectedControl()
	{
		return previousItem;
	}

	/**
	 * The first focusable item.
	 */
	public Control getDefaultControl()
	{
		for (int i = 0; i < items.size(); i++)
		{
			Control c = (Control) items.get(i);
			if (c.isFocusable())
			{
				return c;
			}
		}
		return null;
	}

	/**
	 * The control that shows the focus: the selected child (a plain container has no indicator).
	 */
	public Control getFocusIndicator()
	{
		return selectedItem;
	}

	/**
	 * The area that layouts and transitions use: the absolute bounds of this container.
	 */
	public Rectangle getDisplayBounds()
	{
		Rectangle r = super.getDisplayBounds();
		r.setBounds(getX(), getY(), width, height);
		return r;
	}

	public Rectangle getViewport()
	{
		return getDisplayBounds();
	}

	public Rectangle getLayoutContext()
	{
		return getDisplayBounds();
	}

	public Rectangle getLayoutData()
	{
		return getDisplayBounds();
	}

	public Rectangle getLayoutItems()
	{
		return getDisplayBounds();
	}

	public Rectangle getCurrentPosition()
	{
		return getDisplayBounds();
	}

	public void setNavigationMode(int mode)
	{
		navigationMode = mode;
	}

	public void setWrapAround(boolean wrap)
	{
		wrapAround = wrap;
	}

	public boolean isWrapping()
	{
		return wrapAround;
	}

	/**
	 * When false the children do not show the focus highlight.
	 */
	public void setFocusEnabled(boolean enabled)
	{
		focusEnabled = enabled;
		if (selectedItem != null)
		{
			selectedItem.setSelected(enabled);
			if (!enabled)
			{
				selectedItem.setFocused(false);
			}
			else if (focused)
			{
				selectedItem.setFocused(true);
			}
		}
	}

	/**
	 * Switches the skinned children to the named skin.
	 */
	public void setSkinName(String name)
	{
		for (int i = 0; i < items.size(); i++)
		{
			Object c = items.get(i);
			if (c instanceof SkinnedWidget)
			{
				((SkinnedWidget) c).setSkin(name);
			}
		}
	}

	public void invalidate()
	{
		invalidateLayout();
		markDirty();
		for (int i = 0; i < items.size(); i++)
		{
			Control c = (Control) items.get(i);
			c.invalidateLayout();
			c.markDirty();
		}
	}

	// ------------------------------------------------------------------ propagation

	/**
	 * The children are drawn at least at the container's layer (the renderer keeps one flat list).
	 */
	public void setLayer(int layer)
	{
		super.setLayer(layer);
		for (int i = 0; i < items.size(); i++)
		{
			Control c = (Control) items.get(i);
			if (c.layer < layer)
			{
				c.setLayer(layer);
			}
		}
	}

	/**
	 * The focus also goes to (or leaves) the selected child.
	 */
	public void setFocused(boolean focus)
	{
		boolean changed = focused != focus;
		super.setFocused(focus);
		if (focus && selectedItem == null && focusEnabled)
		{
			resetSelection();
		}
		else if (changed && selectedItem != null && focusEnabled)
		{
			selectedItem.setFocused(focus);
		}
	}

	/**
	 * A container selected or focused (e.g. as the screen's first control) with nothing selected
	 * yet selects its first selectable child: the menus read the container's selection on load.
	 */
	public void setSelected(boolean select)
	{
		super.setSelected(select);
		if (select && selectedItem == null && focusEnabled)
		{
			resetSelection();
		}
	}

	public void setPresentation(Screen screen)
	{
		super.setPresentation(screen);
		for (int i = 0; i < items.size(); i++)
		{
			((Control) items.get(i)).setPresentation(screen);
		}
	}

	public void setActive(boolean active)
	{
		setActive(active, true);
	}

	public void setActive(boolean active, boolean propagate)
	{
		super.setActive(active);
		if (propagate)
		{
			for (int i = 0; i < items.size(); i++)
			{
				((Control) items.get(i)).setActive(active);
			}
		}
	}

	/**
	 * The own event, then the selected child's.
	 */
	public void fireEvent(Object data, String evt)
	{
		super.fireEvent(data, evt);
		if (selectedItem != null)
		{
			selectedItem.fireEvent(data, evt);
		}
	}

	/**
	 * Itself, then every child (the renderer keeps one flat list).
	 */
	public void attach(Renderer r)
	{
		super.attach(r);
		for (int i = 0; i < items.size(); i++)
		{
			((Control) items.get(i)).attach(r);
		}
	}

	public void detach(Renderer r)
	{
		super.detach(r);
		for (int i = 0; i < items.size(); i++)
		{
			((Control) items.get(i)).detach(r);
		}
	}

	protected void sync()
	{
		super.sync();
		for (int i = 0; i < items.size(); i++)
		{
			((Control) items.get(i)).sync();
		}
	}
}
