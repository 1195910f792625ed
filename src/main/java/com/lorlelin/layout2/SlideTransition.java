/*
 * Moves a row of Controls from one active item to another, either by building an animated
 * Transaction or by placing the items directly. applyTransition drives every step.
 * prepareTransition caches the item list, spacing and base x on first use and recomputes the
 * indices and direction on each call, and endTransition waits out the previous Transaction. A
 * neighbouring move, including the wrap between last and first item, is then animated by
 * layoutTransaction, while any other move repositions every item at once. The cached list, spacing
 * and base x are kept for the life of this object.
 */
package com.lorlelin.layout2;

import app.animation.Animation;
import app.animation.Transaction;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;

import com.lorlelin.menu.MenuNames;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

public class SlideTransition implements Transition
{
	float transitionSpeed;
	private Transaction transaction;
	private boolean fadeInOutItems;
	/* current internal state */
	private List controls;
	/**
	 * Integer.MIN_VALUE marks spacing and baseX as not yet read, and each is captured on the first
	 * transition only.
	 */
	private int itemSpacing = Integer.MIN_VALUE;
	private int baseX = Integer.MIN_VALUE;
	/**
	 * These are the positions in controls of the previous active control, the next active control
	 * and the last item, refreshed on each call.
	 */
	private int currentIndex;
	private int targetIndex;
	private int lastIndex;
	
	
	/**
	 * Holds RIGHT or LEFT, as set by chooseDirection, for use by layoutTransaction.
	 */
	private int direction;
	private static final int RIGHT = 0;
	private static final int LEFT = 1;
	
	
	public SlideTransition(float animationSpeed, boolean fadeInOutEvolvingItems)
	{
		transitionSpeed = animationSpeed;
		fadeInOutItems = fadeInOutEvolvingItems;
	}
	
	
	/**
	 * Apply transition.
	 * Neighbouring moves are animated, other moves place the items directly.
	 * @param previousActiveControl
	 * 	previously active component
	 * @param nextActiveControl
	 * 	currently active component
	 */
	public void applyTransition(Rectangle area, Control previousActiveControl, Control nextActiveControl, Layout layout)
	{
		//prepare for the transition (updates information in layout)
		prepareTransition(area, previousActiveControl, nextActiveControl, layout);
		//end any transitions prior to creating new ones
		endTransition();
		
		// With five items (lastIndex 4), moves from 4 to 0, 0 to 4 and 2 to 3 are animated, while
		// 1 to 3 jumps.
		if ( (targetIndex == lastIndex && currentIndex == 0) 
			||
			(targetIndex == 0 && currentIndex == lastIndex)
			||
			(Math.abs(targetIndex - currentIndex) == 1)
			)
		{
		
			transaction = new Transaction();
			layoutTransaction(area, previousActiveControl, nextActiveControl);
			transaction.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
			//start the transaction (do not finish immediately)
			transaction.start(true);
		
			return;
		}
		// Direct placement starts at targetIndex and wraps with modulo. For example, four items
		// with target 2 are laid out in the order 2, 3, 0, 1 from baseX, each followed by
		// itemSpacing.
		int listSize = controls.size();
		int prevPos = baseX;
		for(int i = targetIndex; i < listSize + targetIndex; i++)
		{
			int index = i % listSize;
			Control control = (Control)controls.get(index);
			control.setX(prevPos);
			
			prevPos += itemSpacing + control.getWidth();
		}
	}
	
	private void layoutTransaction(Rectangle area, Control previousActiveControl, Control nextActiveControl)
	{
		/* single-item lists for the previous and the next active control */
		LinkedList previousActiveItemList = new LinkedList();
		previousActiveItemList.add(previousActiveControl);
		LinkedList nextActiveItemList = new LinkedList();
		nextActiveItemList.add(nextActiveControl);
		
		// RIGHT: every item except the previous control slides left by the distance from baseX to
		// the next control's layout x, while the previous control is carried to the far end.
		if(direction == RIGHT)
		{
			/* first move all other items by the offset */
			int moveOffset = nextActiveControl.getLayoutX() - baseX;
			int stopScreenPos = area.width;
			// The item left of the current one wraps to the last index when current is 0. The
			// previous control ends one spacing past that item's right edge, shifted by the same
			// offset.
			int leftItemIndex = currentIndex - 1;
			if(leftItemIndex < 0)
				leftItemIndex = controls.size() - 1;
			Control leftSourceItem = (Control)controls.get(leftItemIndex);
			int endOfLeftSourceItem = leftSourceItem.getLayoutX() + leftSourceItem.getWidth();
			int startTargetMoving = endOfLeftSourceItem - moveOffset + itemSpacing;
			
			LinkedList allOtherControlsList = new LinkedList(controls);
			allOtherControlsList.remove(previousActiveControl);
			Animation allFadeIn = new Animation(transitionSpeed);
			allFadeIn.moveAnimators.horizontal.moveBy(1f, -1 * moveOffset);
			transaction.addCopies(allFadeIn, allOtherControlsList);

			/* then move the wrapping item through the area edge into its final destination */
			Animation target = new Animation(transitionSpeed);
			// The previous control moves with the others for the first half, is set to the area's
			// right edge at the same 0.5 mark, and finishes at startTargetMoving.
			target.moveAnimators.horizontal.moveBy(0.5f, -1 * moveOffset);
			target.moveAnimators.horizontal.moveTo(0.5f, stopScreenPos);
			target.moveAnimators.horizontal.moveTo(1f, startTargetMoving);
			
			Animation fadeOutAnimation = new Animation(transitionSpeed);
			// When fadeInOutItems is set, an Animation with no move steps is added for the next
			// control.
			if(fadeInOutItems) transaction.addCopies(fadeOutAnimation, nextActiveItemList);
			transaction.addCopies(target, previousActiveItemList);

		}
		else if(direction == LEFT)
		{
			/* first add transaction items moving one Control destination to the right */
			int moveOffset = nextActiveControl.getWidth() + itemSpacing;
			// LEFT: all items except the next control move right by its width plus spacing. The
			// next control is set to area.width and then to minus its width at 0.5, and ends at
			// baseX, the layout x captured from the first active control.
			int startScreenPos = baseX;
			int stopScreenPos = -1*nextActiveControl.getWidth();
			
			
			/* create the animations */
			//create copy of controls list and remove nextActiveControl from it
			LinkedList allOtherControlsList = new LinkedList(controls);
			allOtherControlsList.remove(nextActiveControl);
			
			Animation allMoveLeft = new Animation(transitionSpeed);
			allMoveLeft.moveAnimators.horizontal.moveBy(1f, moveOffset);
			transaction.addCopies(allMoveLeft, allOtherControlsList);

			/* then move the wrapping item through the area edge into its final destination */
			Animation target = new Animation(transitionSpeed);
			target.moveAnimators.horizontal.moveTo(0.5f, area.width);
			target.moveAnimators.horizontal.moveTo(0.5f, stopScreenPos);
			target.moveAnimators.horizontal.moveTo(1f, startScreenPos);
			
			Animation fadeOutAnimation = new Animation(transitionSpeed);
			if(fadeInOutItems) transaction.addCopies(fadeOutAnimation, previousActiveItemList);
			transaction.addCopies(target, nextActiveItemList);
		}
	}
	
	private void prepareTransition(Rectangle area, Control previousActiveControl, Control nextActiveControl, Layout layout)
	{
		// These fields are filled only while unset, so a later call with another layout still uses
		// the first layout's list and spacing.
		if(null == controls) controls = layout.getItems();
		if(itemSpacing == Integer.MIN_VALUE) readItemSpacing(layout);
		if(baseX == Integer.MIN_VALUE) captureBaseX(previousActiveControl);
		updateIndices(previousActiveControl,nextActiveControl);
		chooseDirection(currentIndex,targetIndex,lastIndex);
	}
	
	private void updateIndices(Control previousActiveControl, Control nextActiveControl)
	{
		currentIndex = controls.indexOf(previousActiveControl);
    	targetIndex = controls.indexOf(nextActiveControl);
        lastIndex = controls.size()-1;
	}
	
	private void captureBaseX(Control currentControl)
	{
		baseX = currentControl.getLayoutX();
	}
	
	private void readItemSpacing(Layout layout)
	{
		// Layouts other than RowLayout get 100, and a negative value is made positive to match the
		// absolute gap that RowLayout uses.
		if(layout instanceof RowLayout) itemSpacing = ((RowLayout)layout).getItemSpacing();
		else itemSpacing = 100;
		if(itemSpacing < 0)	itemSpacing = -itemSpacing;
	}
	
	
	/**
	 * Wrapping moves are checked before plain order. With five items, 4 to 0 is RIGHT, 0 to 4 is
	 * LEFT, 3 to 2 is LEFT and 2 to 3 is RIGHT, and any other move to 0 is LEFT.
	 */
	private void chooseDirection(int startIndex, int finishIndex, int finishBoundary)
	{
		if(finishIndex == 0)
		{
			if(startIndex == finishBoundary)
			{
				direction = RIGHT;
			}
			else
			{
				direction = LEFT;
			}
		}
		else if(finishIndex == finishBoundary && startIndex == 0)
		{
			if(startIndex == 0)
			{
				direction = LEFT;
			}
			else
			{
				direction = RIGHT;
			}
		}
		else if(startIndex > finishIndex)
		{
			direction = LEFT;
		}	
		else
		{
			direction = RIGHT;
		}
	}

	/**
	 * Waits for the running transition to finish.
	 */
	public void endTransition()
	{
		// Before the first animated move there is no Transaction, so nothing is waited for.
		if (transaction != null)
		{
			transaction.waitForFinish();
		}
	}

	/**
	 * Only animations built after this call use the new speed.
	 */
	public void setTransitionSpeed(float speed)
	{
		transitionSpeed = speed;
	}

	public float getTransitionSpeed()
	{
		return transitionSpeed;
	}
}
