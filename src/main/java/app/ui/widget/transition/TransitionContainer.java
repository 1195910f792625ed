package app.ui.widget.transition;

import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Renderer;

/**
 * The TransitionContainer manages a list of controls like the
 * regular ControlContainer. However, the TransitionContainer uses two strategies
 * for managing its items: a layout and a transition.
 *
 * The layout controls the position of the items in an abstract 2D space.
 *
 * The transition controls how the change of the selection is shown,
 * by projecting a view port (with the dimensions of the TransitionContainer's
 * bounds) on the abstract space managed by the layout.
 *
 * Note: The IndexedTransition is a special transition which also receives the index of the
 * movement step passed to selectNext and selectPrevious.
 */
public class TransitionContainer extends ControlContainer {

    /**
     * The layout holds its own item list, kept in the same order as items so that insertAfter and
     * focusItem stay consistent with the container's order.
     */
    private Layout layout;
    private Transition transition;
    /**
     * This is the same object as transition when it implements IndexedTransition, and null
     * otherwise. It decides which path selectNext and selectPrevious take.
     */
    private IndexedTransition indexedTransition;
    private boolean immediate = false;
    /**
     * -1 means no step is in progress. It is set only while a plain transition's applyTransition
     * runs from selectNext or selectPrevious.
     */
    private int transitionIndex = -1;


    public TransitionContainer(String name, int x, int y, Layout layout, Transition transition) {
        super(name, x, y);
        this.layout = layout;
        this.transition = transition;
        if (transition instanceof IndexedTransition) {
            indexedTransition = (IndexedTransition) transition;
        }
    }


    public void addItem(Control item) {
        item.setAttached(true);
        super.addItem(item);
        // Any running transition is ended before the layout's item list changes underneath it.
        transition.endTransition();
        layout.addItem(item);
        // The items are laid out again around the selection so positions include the new item.
        // selectedItem may still be null.
        layout.focusItem(getDisplayBounds(), selectedItem);
        Renderer.getInstance().addDirtyRect(getBounds());
    }

    public void insertItem(int index, Control item) {
        item.setAttached(true);
        // After this call items holds the new item at index, so items.get(index - 1) below is its
        // predecessor in the layout too.
        super.insertItem(index, item);
        transition.endTransition();
        // determines the point after which the item needs to be inserted.
        if (index == 0) {
            // a null predecessor places the item at the front:
            layout.insertAfter(null, item);
        } else {
            // pick the previous element
            layout.insertAfter((Control) items.get(index - 1), item);
        }
        layout.focusItem(getDisplayBounds(), selectedItem);
        Renderer.getInstance().addDirtyRect(getBounds());
    }

    /**
     * The item leaves the layout first. It stays in items until the replacement selection has been
     * made, so indexes in items still match the old order.
     */
    public void removeItem(Control item) {
        layout.removeItem(item);
        transition.endTransition();
        // ensure to remove all dependencies: the renderer stops drawing the item.
        item.detach(Renderer.getInstance());
        if (presentation != null) {
            // The item's presentation is cleared only when this container has one.
            item.setPresentation(null);
        }
        if (selectedItem == item) {
            // retrieve the new selected item from the list:
            int index = items.indexOf(selectedItem);
            // The selection moves while the removed item is still in items. The item before it is
            // preferred, then the one after it.
            if (index > 0) {
                // try selecting the item behind:
                index--;
                selectItem((Control) items.get(index));
                // The new selection lies before the removed item, so its index does not shift.
                items.remove(item);

            } else if (index < items.size() - 1) {
                // take the item in front:
                index++;
                selectItem((Control) items.get(index));
                items.remove(item);
                // The new selection sat after the removed item and moves down one place. Example:
                // remove index 0 while index 1 is selected, and selectedIndex becomes 0.
                selectedIndex--;
            } else {
                // just us left:
                selectedItem = null;
                items.remove(item);
                clearSelection();
                // sets the selection to null when removing the last position.
            }
            if (selectedItem != null) {
                layout.focusItem(getDisplayBounds(), selectedItem);
            }
        } else {
            // remove the item from the list.
            int removedIndex = items.indexOf(item);
            items.remove(item);
            if (removedIndex >= 0 && removedIndex < selectedIndex) {
                selectedIndex--;
            }
            if (selectedItem != null) {
                layout.focusItem(getDisplayBounds(), selectedItem);
            }
        }
        Renderer.getInstance().addDirtyRect(getBounds());
    }

    /**
     * Selects the next item and applies the transition when the selection changed.
     * @param i the movement step, also used as transition index
     * @return the result of the superclass selection
     */
    public boolean selectNext(int i) {
        Control prevSel = selectedItem;
        boolean result = super.selectNext(i);
        // A transition runs only when the selection actually changed, compared by identity.
        if (prevSel != selectedItem) {
            if (indexedTransition == null) {
                // The step is readable through getTransitionIndex only while applyTransition runs.
                // Indexed transitions get it as an argument instead.
                setTransitionIndex(i);
                transition.applyTransition(
                        getDisplayBounds(), prevSel, selectedItem, layout);
                setTransitionIndex(-1);
            } else {
                indexedTransition.applyIndexedTransition(getDisplayBounds(), prevSel,
                        selectedItem, layout, i);
            }
        }
        return result;
    }


    public void setTransitionIndex(int transitionIndex) {
        this.transitionIndex = transitionIndex;
    }


    public int getTransitionIndex() {
        return transitionIndex;
    }

    /**
     * Sets the active control.
     * @param item the control to select
     * @return whether the item was selected
     */
    public boolean selectItem(Control item) {
        Control oldItem = selectedItem;
        boolean selected = super.selectItem(item);
        if (selected) {
            // When immediate is set, the transition runs at its configured speed.
            if (immediate) {
                transition.applyTransition(
                        getDisplayBounds(), oldItem, selectedItem, layout);
            } else {
                // set speed to 0 initially
                Renderer.getInstance().suspend();
                // Otherwise the speed is set to 0 for this one call, so the items jump straight to
                // their target with rendering suspended. The caller's speed is restored
                // afterwards.
                float oldSpeed = transition.getTransitionSpeed();
                transition.setTransitionSpeed(0.0f);
                transition.applyTransition(
                        getDisplayBounds(), oldItem, selectedItem, layout);
                transition.setTransitionSpeed(oldSpeed);
                Renderer.getInstance().resumeRendering(false);
            }
        }
        return selected;
    }


    public void clearSelection() {
        // The running transition must finish before the selection is cleared.
        transition.endTransition();
        super.clearSelection();
        if (selectedItem != null) {
            layout.focusItem(getDisplayBounds(), selectedItem);
        }
    }


    /**
     * Lays the items out again around the selected item.
     */
    public void refreshSelection() {
        // With no selection, VerticalLayout lays items out from the first one at the top.
        layout.focusItem(getDisplayBounds(), selectedItem);
    }

    /**
     * Selects the previous item and applies the transition when the selection changed.
     * @param i the movement step, also used as transition index
     * @return the result of the superclass selection
     */
    public boolean selectPrevious(int i) {
        Control prevSel = selectedItem;
        boolean result = super.selectPrevious(i);
        if (prevSel != selectedItem) {
            if (indexedTransition == null) {
                setTransitionIndex(i);
                transition.applyTransition(
                        getDisplayBounds(), prevSel, selectedItem, layout);
                setTransitionIndex(-1);
            } else {
                indexedTransition.applyIndexedTransition(getDisplayBounds(), prevSel,
                        selectedItem, layout, i);
            }
        }
        return result;
    }


    public boolean isImmediate() {
        return immediate;
    }


    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }


    public Layout getLayout() {
        return layout;
    }


    public Transition getTransition() {
        return transition;
    }

    /**
     * The active state of the transition container must not automatically propagate
     * to its childs.
     * @param active
     */
    public void setActive(boolean active) {
        super.setActive(active, false);
    }
}
