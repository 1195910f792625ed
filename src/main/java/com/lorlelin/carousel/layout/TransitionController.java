/*
 * Animates a vertical carousel from one selected item to another. applyTransition first finds the
 * items that lie wholly inside the rectangle. If the target is already shown, it only fills in
 * earlier items through show4Items, updates the arrows and returns. Otherwise it chooses visible
 * items to slide out on the side the list moves away from, starts the target off-screen on the
 * other side, and builds one Transaction that moves, shows and hides them. A new Transaction waits
 * for the previous one to finish, and the carousel passed in must be a ListLayout.
 */
package com.lorlelin.carousel.layout;

import app.animation.Animation;
import app.animation.Transaction;
import app.core.TransactionListener;
import app.ui.EventBus;
import app.ui.ScreenManager;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ArrowControl;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.GlyphImage;
import app.ui.widget.Renderer;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;

import com.lorlelin.menu.MenuNames;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

    public class TransitionController extends EventBus implements TransactionListener, Transition {

    /**
     * Duration value given to every Animation; zero takes the other start path at the end of
     * applyTransition.
     */
    float flipSpeed;

    private Transaction transaction;

    /**
     * Controls to scale to zero in the current transition; cleared at the start of each
     * applyTransition and later joined by any arrow that must disappear.
     */
    private LinkedList hideItems;

    private boolean fadeoutItems;

    private Control targetItem;

    /**
     * Optional; while null, the arrow updates are skipped.
     */
    private Control prevArrow;

    private Control nextArrow;

    /**
     * Optional; when set, it follows the target index on every transition, and only an
     * ArrowControl or a ControlContainer is acted on.
     */
    private Control thumbnailControl;

    /**
     * Rebuilt by each applyTransition from the items wholly inside the rectangle, plus any added
     * above them.
     */
    LinkedList visibleButtons;

    /**
     * When true, applyTransition tries to reveal items above the first visible one on jumps of
     * more than one index.
     */
    boolean gettingButtonsBeforeFirstVisible = false;

	private boolean outItemsOpacityUpdate = true;

    public TransitionController(float flipSpeed, boolean fadeoutItems) {
        hideItems = new LinkedList();
        this.flipSpeed = flipSpeed;
        this.fadeoutItems = fadeoutItems;
        // Sets the controller field inherited from EventBus to this instance.
        controller = this;
    }

	
	public LinkedList getVisibleButtons() {
		return visibleButtons;
	}


	public void enableGettingButtonsBeforeFirstVisible(boolean gettingButtonsBeforeFirstVisible) {
		this.gettingButtonsBeforeFirstVisible = gettingButtonsBeforeFirstVisible;
	}

    public void applyTransition(Rectangle rect, Control sourceItem, Control targetItem, Layout carousel) {

        this.targetItem = targetItem;
        List items = carousel.getItems();

        // The cast is unchecked, so any other Layout throws ClassCastException here.
        int spacing = ((ListLayout) carousel).getItemSpacing();

        //----get indexes of the items
        int targetIndex = items.indexOf(targetItem);
        int sourceIndex = items.indexOf(sourceItem);
		
		int step = 1;
		int buttonCnt = 1;
		
        // The thumbnail is updated to the target index before any animation starts.
        if(thumbnailControl != null) {
            updateThumbnail(targetIndex);
        }

        //---get the target Item height
        int targetItemHeight = targetItem.getHeight();


        //calculate empty height
        hideItems.clear();

        int screenheight = rect.height;
        int visibleCount = 0;
        // Stays items.size() when no item lies wholly in rect; the items.get(firstIndex) reads
        // below are then skipped.
        int firstIndex = items.size();
        Control testvisible;
        visibleButtons = new LinkedList();

        // figure out how many are visible
        for (int i = 0; i < items.size(); i++) {
            testvisible = (Control) items.get(i);

            if (rect.contains(testvisible.getBounds())) {
                visibleButtons.add(testvisible);
                if (i < firstIndex) {
                    firstIndex = i;
                }
                screenheight -= testvisible.getHeight();
                visibleCount++;
            }
        }

		// This is done here in order to if the visible title has three visible, 
		// Getting one above the first visible.
		if (gettingButtonsBeforeFirstVisible) {
			// Applies only to jumps of more than one item, when some item is visible and that item
			// is not the first.
			if (Math.abs(targetIndex - sourceIndex) > 1) {
				if( (firstIndex >= 1) && (firstIndex < items.size()) ) {
					// Walks upward and keeps each item if placing it one spacing above its
					// successor still starts at or below rect.y; an item that fails the test does
					// not stop the walk.
					for (int i = (firstIndex - 1); i >= 0; i--) {
						testvisible = (Control) items.get((i + 1));
						Control visibleControl = (Control) items.get(i);
						if ((testvisible.getY() - spacing - visibleControl.getHeight()) >= rect.y) {
							visibleButtons.addFirst(visibleControl);
							firstIndex--;
							screenheight -= visibleControl.getHeight();
							visibleCount++;
							visibleControl.setOpacity(1);
							visibleControl.setTop(testvisible.getTop() - spacing - visibleControl.getHeight());
						}
					}
					// Lays the carousel out again with the topmost visible button as the selected
					// item.
					carousel.layoutItem(rect, (Control) visibleButtons.get(0));
				}
			}
		}
        // screenheight becomes the free height left after the visible items and one spacing for
        // each of them.
        screenheight -= (visibleCount * spacing);


        // A target that is already wholly on screen and not transparent needs no sliding: earlier
        // items may be filled in, the arrows are updated and the method returns.
        if (rect.contains(targetItem.getBounds())  && (targetItem.getAlpha() != 0)) {
			show4Items(rect, items, spacing, targetIndex, visibleCount, (ListLayout) carousel, screenheight, visibleButtons);
            if (prevArrow != null) {
                // The previous arrow shows whenever the first item is not wholly inside rect, and
                // the next arrow does the same for the last item.
                if (!rect.contains(((Control) items.get(0)).getBounds())) {
                    prevArrow.setVisible(true);
                } else {
                    prevArrow.setVisible(false);
                }
            }
            if (nextArrow != null) {
                if (!rect.contains(((Control) items.get(items.size() - 1)).getBounds())) {
                    nextArrow.setVisible(true);
                } else {
                    nextArrow.setVisible(false);
                }
            }
            return;
        }

        //display which items seem to be falling off screen
        int height = rect.height;

        // Counts again after the optional relayout above to get the free height.
        visibleCount = 0;
        for (int i = 0; i < items.size(); i++) {
            Control test = (Control) items.get(i);
            if (rect.contains(test.getBounds())) {
                height -= test.getHeight();
                visibleCount++;
            }
        }
        // Example: with rect.height 400, three visible items of height 100 and spacing 10,
        // appearingHeight is 400 - 300 - 30 = 70.
        int appearingHeight = height - (visibleCount * spacing);

        int negpos = 0;
        int newTarget = 0;

        // Moving forward, visible items are hidden from the top until the target plus one spacing
        // fits. With the 70 above and a target of height 100, one hidden item raises it to 180,
        // which reaches 110. Moving back, items are hidden from the bottom instead.
        if (sourceIndex < targetIndex) {
            negpos = -1;
            if (appearingHeight < targetItemHeight + spacing) {
                for (int i = 0; i < items.size(); i++) {
                    Control test = (Control) items.get(i);
                    if (test != targetItem) {

                        if (rect.contains(test.getBounds())) {
                            appearingHeight += test.getHeight() + spacing;
                            hideItems.add(test);
                            if (appearingHeight >= targetItemHeight + spacing) {
                                break;
                            }
                        }
                    }
                }
            }
            newTarget = 1;

            // Moving forward, at least the first visible item slides out, even when the target
            // already fits.
            if (hideItems.size() == 0 && firstIndex < items.size()) {
                appearingHeight = appearingHeight + ((Control) items.get(firstIndex)).getHeight() + spacing;
                hideItems.add(items.get(firstIndex));
            }
        } else {
            negpos = 1;
            if (appearingHeight < targetItemHeight + spacing) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    Control test = (Control) items.get(i);
                    if (test != targetItem) {

                        if (rect.contains(test.getBounds())) {
                            hideItems.add(test);
                            appearingHeight = appearingHeight + spacing + test.getHeight();
                            if (appearingHeight >= targetItemHeight + spacing) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // longwait for the transaction
        if (transaction != null) {
            // Blocks until the previous transaction finishes, so the transaction field is replaced
            // only after that run ends.
            transaction.waitForFinish();
        }

        // suspend renderer.
        Renderer.getInstance().suspend();

        //set up the animation items for disapearing Items
        ArrayList visibleItems = new ArrayList();
        transaction = new Transaction();
        Control test;
        for (int i = 0; i < items.size(); i++) {
            test = (Control) items.get(i);
            if (rect.contains(test.getBounds()) && !hideItems.contains(test)) {
                visibleItems.add(test);

            } else if (hideItems.contains(test)) {

                int y = 0;

                Animation animation = new Animation(flipSpeed, test);

                //define the animation type for moving animated items
                if (newTarget != 0) {
                    y = -test.getHeight();
                } else {
                    y = rect.height + test.getHeight();
                }
                animation.moveAnimators.mover.moveTo(1, y);
                transaction.add(animation);

            }
        }



        // Moving forward, the target starts just below the rectangle and is appended; moving back,
        // it starts one target height above and is inserted first.
        if (newTarget != 0) {
            targetItem.setTop(rect.height);
            if (!visibleItems.contains(targetItem)) {
                visibleItems.add(targetItem);
            }
        } else {
            targetItem.setTop(-negpos * targetItemHeight);
            if (!visibleItems.contains(targetItem)) {
                visibleItems.add(0, targetItem);
            }
        }

        // add the remaining panels

        int y = spacing;

        // Restacks the kept items and the target downward from y = spacing in list order; with
        // spacing 10 and heights 100 and 80, the destinations are 10 and 120.
        for (int i = 0; i < visibleItems.size(); i++) {
            test = (Control) visibleItems.get(i);

            Animation animation = new Animation(flipSpeed, test);

            animation.moveAnimators.mover.moveTo(1, y);

            y += test.getHeight() + spacing;

            transaction.add(animation);
        }


        //just adding the arrows
        int firstShown = items.indexOf(visibleItems.get(0));
        int lastShown = items.indexOf(visibleItems.get(visibleItems.size() - 1));
        // adding scroller transition
        if (firstShown > 0 && prevArrow != null) {
            visibleItems.add(prevArrow);
            prevArrow.setVisible(true);
        } else if (prevArrow != null) {
            hideItems.add(prevArrow);
            prevArrow.setVisible(false);
        }
        if (lastShown < items.size() - 1 && nextArrow != null) {
            visibleItems.add(nextArrow);
            nextArrow.setVisible(true);
        } else if (nextArrow != null) {
            hideItems.add(nextArrow);
            nextArrow.setVisible(false);
        }


        // disappearing items fading
        Animation animation = new Animation(flipSpeed);
        animation.scaleAnimators.scaleTo(1, 0);
        transaction.addCopies(animation, hideItems);

        // remaining items fading.
        animation = new Animation(flipSpeed);
        animation.scaleAnimators.scaleTo(1, 1);
        transaction.addCopies(animation, visibleItems);

        Renderer.getInstance().resume();

        // Removes the screen named PLAYBACK_MENU from this transaction before it starts.
        transaction.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));

        // With zero speed the start runs while rendering is suspended, followed by
        // resumeAndRender; any other speed starts with rendering running.
        if (flipSpeed == 0.0f) {

            Renderer.getInstance().suspend();
            transaction.start(true);
            Renderer.getInstance().resumeAndRender();
        } else {
            transaction.start(true);
        }
    }

    /**
     * Acts only when at most three items are visible. Starting from the item before the target, it
     * walks upward, adding each item and making it opaque while its height plus spacing fits in
     * availHeight. It stops at the first item that is already opaque and wholly inside rect.
     * Example: with availHeight 150, spacing 10 and two heights of 100, the first item uses 110
     * and leaves 40, and the second ends the walk.
     */
    private void show4Items(Rectangle rect, List buttons, int spacing, int targetIndex, int visibleCount, ListLayout carousel, int availHeight, LinkedList visibleButtons) {


        List
        visibleItems = new LinkedList();


        if (visibleCount <= 3) {

            // Collected bottom-up, so the later reversal yields the new items first, followed by
            // visibleButtons in their own order.
            for (int i = visibleButtons.size() - 1; i >= 0; i--) {
                visibleItems.add(visibleButtons.get(i));
            }

            int testIndex = (targetIndex - 1);

            // A target at index 0 has nothing above it.
            if (testIndex < 0) {
                return;
            }

            Control testvisible;
            for (int i = testIndex; i >= 0; i--) {
                testvisible = (Control) buttons.get(i);

                if (testvisible.getHeight() + spacing > availHeight) {
                    break;
                }
                if (rect.contains(testvisible.getBounds())) {

                    if ((testvisible.getOpacity() == 1)) {
                        break;
                    }
                }
                visibleItems.add(testvisible);
                testvisible.setOpacity(1);

                availHeight -= (testvisible.getHeight() + spacing);
            }


            LinkedList finalVisible = new LinkedList();
            for (int i = visibleItems.size() - 1; i >= 0; i--) {
                finalVisible.add(visibleItems.get(i));

            }

            // Centres again only when the walk added at least one item.
            if (finalVisible.size() > visibleButtons.size()) {
                carousel.centerVertically(rect, finalVisible);
            }
        }


    }


    /**
     * thumbNailIndex must fall within the resource array or within the container's controls. For
     * an ArrowControl, the glyph at that index is cloned and set, and a failed clone prints the
     * trace and leaves the image as it was. For a ControlContainer, the selection moves from the
     * current control to the one at that index.
     */
    private void updateThumbnail(int thumbNailIndex) {
        if(thumbnailControl instanceof ArrowControl) {
            GlyphImage[] thumbNails = ResourceLoader.loadResources("episodesSelectionThumbnails");

            if(thumbNails != null) {
                GlyphImage thumbImage=null;
                try {
                    thumbImage = (GlyphImage)thumbNails[thumbNailIndex].clone();
                }
                catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if(thumbImage  != null) {
                    ((ArrowControl)thumbnailControl).setImage(thumbImage);
                }
            }
        } else if(thumbnailControl instanceof ControlContainer) {
            ((ControlContainer)thumbnailControl).getSelectedControl().setSelected(false);
            ((ControlContainer)thumbnailControl).setActiveControl(((ControlContainer)thumbnailControl).getControl(thumbNailIndex));
            ((ControlContainer)thumbnailControl).getControl(thumbNailIndex).setSelected(true);
        }
    }


    /**
     * Blocks until the running transaction, if any, finishes.
     */
    public void endTransition() {
        if (transaction != null) {
            transaction.waitForFinish();
        }
    }

    /**
     * Marks the latest target as selected while holding this instance's lock.
     */
    public void transaction_onTransactionEnd(Object src, Object event) {
        synchronized (this) {

            targetItem.setSelected(true);

        }
    }

    public void setTransitionSpeed(float speed) {
        flipSpeed = speed;
    }

    public float getTransitionSpeed() {
        return flipSpeed;
    }

    public void setPrevArrow(Control prevArrow) {
        this.prevArrow = prevArrow;
    }

    public void setNextArrow(Control nextArrow) {
        this.nextArrow = nextArrow;
    }

	public void setOutItemsOpacityUpdate(boolean outOfItemsOpacityUpdate) {
		this.outItemsOpacityUpdate = outOfItemsOpacityUpdate;
	}

    public Control getThumbnailControl() {
        return thumbnailControl;
    }

    public void setThumbnailControl(Control thumbnailControl) {
        this.thumbnailControl = thumbnailControl;
    }


}
