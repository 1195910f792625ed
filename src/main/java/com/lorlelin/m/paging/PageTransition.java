/*
 * Pages a vertical list of menu controls: when focus moves from one item to another, it works out
 * which group of items belongs on screen and which items, arrows and extras must fade or move,
 * then runs that as animation transactions. Every public applyTransition overload ends in
 * applyTransition_Absolute, which fades whole ListLayout groups in and out. applyTransition_Legacy
 * instead measures pages from item heights and slides items to new y positions. Both paths share
 * the controls list (taken from the layout on first use), the visibleElements result, the current
 * transaction, and the arrow, time box and extra-item fields set beforehand through the setters.
 */
package com.lorlelin.m.paging;

import app.core.TransactionListener;
import app.playback.state.DiscManager2;
import app.ui.EventBus;
import app.ui.ScreenManager;
import app.animation.Animation;
import app.animation.Transaction;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Drawable;
import app.ui.widget.Renderer;
import app.ui.widget.transition.Layout;
import app.ui.widget.transition.Transition;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.animation2.PageAnimations;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PageTransition extends EventBus implements TransactionListener, Transition {
   private boolean fadeInOutItems;
   /**
    * Items being paged, in list order; filled from the layout the first time a transition runs.
    * Every index used here (direction, first or last page checks, target page search) is a
    * position in this list.
    */
   private List controls;
   /**
    * Speed for the coming transition only: applyTransition_Absolute resets it to globalFlipSpeed
    * when it finishes, so setTransitionSpeed lasts for one flip.
    */
   float flipSpeed;
   private Control nextArrow;
   private Control prevArrow;
   private Control timeBox;
   private int currentVamIndex;
   private Transaction transaction;
   private ArrayList visibleElements;
   private static final int UP = 1;
   private static final int DOWN = 0;
   /**
    * -1000000 marks the spacing as not yet read; applyTransition_Legacy fetches it once from the
    * layout, and a layout other than ListLayout gets 100.
    */
   private int itemSpacing = -1000000;
   private float globalFlipSpeed = 0.3F;
   /**
    * While false, constructAnimations ignores the centred offset and stacks the page from the top
    * of the bounds.
    */
   private boolean Center = false;
   private boolean isVamPlayed = false;
   /**
    * Chooses page-by-page flipping (true) or the scrolling behaviour of the legacy path, and
    * changes how the arrows and the extra item are decided.
    */
   private boolean isPaging = true;
   private boolean alwaysShowArrow = false;
   /**
    * When true, the extra item shows only on the first page; when false, it shows on every page
    * but the first (see shouldExtraContentShow).
    */
   private boolean bShowOnFirstPage = false;
   private Control extra_control = null;
   /**
    * Controls added through addFadeItem; they are appended to both the hide and show lists of
    * every flip, so they fade out and back in with the page.
    */
   private LinkedList fadeObjects;
   private boolean enableButtonSoundOnChangePage = false;
   /**
    * Read only by constructAnimations: while false, the legacy slide moves run at speed 0 and
    * items jump to their places.
    */
   private boolean isAnimationEnabled = false;

   public List getControls() {
      return this.controls;
   }

   public void setControls(List controls) {
      this.controls = controls;
   }

   public void setGlobalSpeed(float globalFlipSpeed) {
      this.globalFlipSpeed = globalFlipSpeed;
   }

   public void alwaysShowArrows(boolean alwaysShowArrow) {
      this.alwaysShowArrow = alwaysShowArrow;
   }

   public void setPrevArrow(Control prevArrow) {
      this.prevArrow = prevArrow;
   }

   public Control getPrevArrow() {
      return this.prevArrow;
   }

   public void setNextArrow(Control nextArrow) {
      this.nextArrow = nextArrow;
   }

   public Control getNextArrow() {
      return this.nextArrow;
   }

   public void setTimeBox(Control timeBox) {
      this.timeBox = timeBox;
   }

   public Control getTimeBox() {
      return this.timeBox;
   }

   public void setExtraItemToFade(Control extra_control) {
      this.extra_control = extra_control;
   }

   public Control getExtraItemToFade() {
      return this.extra_control;
   }

   public void setShowExtraItemOnFirstPage(boolean bShowOnFirstPage) {
      this.bShowOnFirstPage = bShowOnFirstPage;
   }

   public boolean isPaging() {
      return this.isPaging;
   }

   public void setPaging(boolean isPaging) {
      this.isPaging = isPaging;
   }

   /**
    * Starts with flipSpeed equal to the default global speed of 0.3, fading of items on and slide
    * animation off.
    */
   public PageTransition(float speed, boolean fade) {
      this.fadeObjects = new LinkedList();
      this.flipSpeed = this.globalFlipSpeed;
      this.fadeInOutItems = true;
      this.isAnimationEnabled = false;
   }

   public boolean isAnimationEnabled() {
      return this.isAnimationEnabled;
   }

   public void setAnimationEnabled(boolean isAnimationEnabled) {
      this.isAnimationEnabled = isAnimationEnabled;
   }

   /**
    * Flips from the page holding current to the page holding target by hiding one set of items and
    * showing another. The work happens in up to three transaction runs, each waited on before the
    * next step reads item state.
    */
   public void applyTransition_Absolute(Rectangle bounds, Control current, Control target, boolean directJump, Layout layout) {
      if (this.controls == null) {
         this.controls = layout.getItems();
      }

      // A null current means no flip at all: nothing is computed, hidden or shown.
      if (current != null) {
         int currentIndex = this.controls.indexOf(current);
         int targetIndex = this.controls.indexOf(target);
         int direction = this.setTransactionDirection(currentIndex, targetIndex, this.controls.size() - 1);
         // Waits for any running transaction before the opacity checks below, since those
         // animations change the opacities being read.
         this.cleanupPreviousTransactions();
         ArrayList pages = ((ListLayout)layout).groupByRow();
         ArrayList currentPage = ((ListLayout)layout).findGroup(pages, current);
         // The target's group becomes the page to show; it is stored so getVisibleElements and the
         // layout can report it afterwards.
         this.visibleElements = this.calculateVisibleElements(pages, current, target, this.itemSpacing, bounds, this.isPaging, layout);
         LinkedList hideList = new LinkedList();
         LinkedList showList = new LinkedList();
         LinkedList pageItems = new LinkedList();
         // A target on the current page (matched by id) needs only arrows, the extra item and the
         // time code refreshed; any other target triggers a full flip.
         if (!this.targetControlInVisibleElemetents(currentPage, target)) {
            this.assignControlsToAnimations(hideList, showList, pageItems, this.visibleElements);
            Control hideFocus = null;
            Control showFocus = null;
            // The focus items choose the time code shown before and after the flip. A direct jump
            // shows the current item's code, then none. Moving DOWN goes from the last hidden item
            // to the first shown one, and moving UP from the first hidden item to the last shown
            // one.
            if (directJump) {
               if (hideList.size() > 0) {
                  hideFocus = current;
               }

               showFocus = null;
            } else if (direction == 0) {
               if (hideList.size() > 0) {
                  hideFocus = (Control)hideList.get(hideList.size() - 1);
               }

               if (showList.size() > 0) {
                  showFocus = (Control)showList.get(0);
               }
            } else if (direction == 1) {
               if (hideList.size() > 0) {
                  hideFocus = (Control)hideList.get(0);
               }

               if (showList.size() > 0) {
                  showFocus = (Control)showList.get(showList.size() - 1);
               }
            }

            // The time box is put in both lists so it fades out and back in with the page.
            if (this.timeBox != null) {
               hideList.add(this.timeBox);
               showList.add(this.timeBox);
            }

            // The arrow animation step is skipped for a list whose parent has the id "scene_list",
            // and while arrows stay on permanently. The parent is cast to Control, so it must be
            // one.
            boolean isSceneList = ((Control)current.getParent()).getId().equals("scene_list");
            if (!this.alwaysShowArrow && !isSceneList) {
               this.handleArrowsAppearance(this.isPaging, pages, target, bounds, this.controls, this.visibleElements, hideList, showList);
            }

            this.holdSelectionDuringTransition(current, direction, showList, hideList, !isSceneList);
            // With fading off, the hide and show steps run at speed 0.
            float fadeSpeed = this.fadeInOutItems ? this.flipSpeed : 0.0F;
            if (this.fadeObjects.size() > 0) {
               hideList.addAll(this.fadeObjects);
            }

            // Creates a fresh transaction holding only the hide step; later steps are added to
            // this same transaction.
            this.constructHideAnimation(hideList, fadeSpeed);
            boolean showExtra = this.shouldExtraContentShow(this.isPaging, pages, target, bounds, this.controls, this.visibleElements, this.bShowOnFirstPage);
            MenuUtility.updateTimecode(this.timeBox, hideFocus, false);
            // Without the extra item, the hide step runs and is waited on first. All items except
            // the target are then marked inactive, and the show step is queued, so the new page
            // appears only after the old one is gone.
            if (!showExtra) {
               this.transaction.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
               MenuUtility.autoCloseEnabled = false;
               this.transaction.start(true);
               this.cleanupPreviousTransactions();
               MenuUtility.updateTimecode(this.timeBox, showFocus, false);

               for(int index = 0; index < this.controls.size(); ++index) {
                  if (targetIndex != index) {
                     MenuUtility.markItemInactive((Control)this.controls.get(index));
                  }
               }

               Renderer.getInstance().refresh();
               if (this.fadeObjects.size() > 0) {
                  showList.addAll(this.fadeObjects);
               }

               this.constructShowAnimation(showList, fadeSpeed);
            }

            // The extra item starts at opacity 0 when it is to appear and at full opacity when it
            // is to go, then gets a fade toward that state in the transaction.
            if (this.extra_control != null) {
               if (showExtra) {
                  this.extra_control.setOpacity(0.0F);
               } else {
                  this.extra_control.setOpacity(1.0F);
               }

               this.extra_control.setVisible(true);
               ArrayList extraItems = new ArrayList();
               extraItems.add(this.extra_control);
               // Both branches build the same kind of fade; a flipSpeed of 0 forces speed 0 even
               // when fadeSpeed is set.
               if (this.flipSpeed > 0.0F) {
                  Animation fade = PageAnimations.createFadeAnimation(fadeSpeed, showExtra);
                  this.transaction.add(fade, extraItems);
               } else {
                  Animation fade = PageAnimations.createFadeAnimation(0.0F, showExtra);
                  this.transaction.add(fade, extraItems);
               }
            }

            // Before every start the playback menu screen is removed from the transaction and auto
            // close is turned off; only the last start, further down, turns auto close back on.
            this.transaction.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
            MenuUtility.autoCloseEnabled = false;
            this.transaction.start(true);
            PageAnimations.noSelection = -1;
            this.cleanupPreviousTransactions();
            // Visibility of the extra item is set to its final state once its fade has run.
            if (this.extra_control != null) {
               this.extra_control.setVisible(showExtra);
            }

            // With the extra item shown, the show step is added only now, after the hide step and
            // the extra item's fade have been waited on.
            if (showExtra) {
               if (this.fadeObjects.size() > 0) {
                  showList.addAll(this.fadeObjects);
               }

               this.constructShowAnimation(showList, fadeSpeed);
            }

            this.transaction.remove(ScreenManager.getInstance().getScreen(MenuNames.PLAYBACK_MENU));
            MenuUtility.autoCloseEnabled = true;
            this.transaction.start(true);
            PageAnimations.noSelection = -1;
            // Resets the one-off speed from setTransitionSpeed.
            this.flipSpeed = this.globalFlipSpeed;

            // Everything that was hidden is deactivated once the animations end. That includes the
            // time box and the fade objects. Arrows placed in hideList by the arrow step become
            // invisible, and containers lose the active title skin that
            // holdSelectionDuringTransition may have set.
            for(Object element : hideList) {
               if (element instanceof Control) {
                  Control item = (Control)element;
                  item.setActive(false);
                  if (item.equals(this.prevArrow)) {
                     this.prevArrow.setVisible(false);
                  }

                  if (item.equals(this.nextArrow)) {
                     this.nextArrow.setVisible(false);
                  }
               }

               if (element instanceof ControlContainer) {
                  this.setCommTitleSkin((ControlContainer)element, false);
               }
            }

            // Tells the layout which group is now on screen.
            if (layout instanceof ListLayout) {
               ((ListLayout)layout).setVisibleGroups(this.visibleElements);
            }
         } else {
            // Same-page move: the six-argument arrow update uses the current page as the visible
            // set, and no animation is built.
            this.handleArrowsAppearance(this.isPaging, pages, target, bounds, this.controls, currentPage);
            boolean showExtra = this.shouldExtraContentShow(this.isPaging, pages, target, bounds, this.controls, this.visibleElements, this.bShowOnFirstPage);
            if (this.extra_control != null) {
               this.extra_control.setVisible(showExtra);
            }

            // The time code follows the target only if it is already selected.
            if (target.isSelected()) {
               MenuUtility.updateTimecode(this.timeBox, target, false);
            }

         }
      }
   }

   /**
    * Keeps the item being left highlighted while the flip runs. This happens only when both lists
    * have items and the arrow on the side of travel is visible: nextArrow for DOWN, prevArrow for
    * UP. Any other direction value returns at once. With highlight false, the screen is still
    * refreshed but nothing is marked.
    */
   private void holdSelectionDuringTransition(Control current, int direction, LinkedList showList, LinkedList hideList, boolean highlight) {
      Object pending = null;
      Drawable arrow;
      if (direction == 0) {
         arrow = this.nextArrow;
      } else {
         if (direction != 1) {
            return;
         }

         arrow = this.prevArrow;
      }

      if (showList.size() != 0 && hideList.size() != 0 && arrow != null && arrow.isVisible()) {
         if (highlight) {
            if (current instanceof ControlContainer) {
               this.setCommTitleSkin((ControlContainer)current, true);
            }

            MenuUtility.markItemActive(current);
         }

         Renderer.getInstance().refresh();
      }
   }

   /**
    * Treats the container's first child as its title and puts its skin in the active or normal
    * state, passing the same flag twice; a null first child is skipped.
    */
   private void setCommTitleSkin(ControlContainer container, boolean active) {
      Control title = container.getChild(0);
      if (title != null) {
         title.setSkin(active, active);
      }

   }

   /**
    * Slide-based paging: pages are measured from item heights within bounds. The target page is
    * moved into place with y key frames, while items leaving are moved off the top or bottom edge.
    */
   public void applyTransition_Legacy(Rectangle bounds, Control current, Control target, Layout layout) {
      if (this.controls == null) {
         this.controls = layout.getItems();
      }

      int currentIndex = this.controls.indexOf(current);
      int targetIndex = this.controls.indexOf(target);
      int direction = this.setTransactionDirection(currentIndex, targetIndex, this.controls.size() - 1);
      this.cleanupPreviousTransactions();
      // The spacing is read once per instance and reused on later calls.
      if (this.itemSpacing == -1000000) {
         this.getItemSpacing(layout);
      }

      // The on-screen items are measured from their bounds before the target page is known.
      this.visibleElements = this.getVisibleElements(bounds);
      ArrayList pages = this.preparePages(bounds, this.itemSpacing);
      // A target already fully inside the area only refreshes the arrows and the extra item. With
      // a single page nothing more happens; with several pages the slide still runs.
      if (bounds.contains(target.getBounds())) {
         this.handleArrowsAppearance(this.isPaging, pages, target, bounds, this.controls, this.visibleElements);
         boolean showExtra = this.shouldExtraContentShow(this.isPaging, pages, target, bounds, this.controls, this.visibleElements, this.bShowOnFirstPage);
         if (this.extra_control != null) {
            this.extra_control.setVisible(showExtra);
         }

         if (pages.size() == 1) {
            return;
         }
      }

      this.visibleElements = this.calculateVisibleElements(pages, current, target, direction, this.itemSpacing, bounds, this.isPaging);
      this.handleArrowsAppearance(this.isPaging, pages, target, bounds, this.controls, this.visibleElements);
      boolean showExtra = this.shouldExtraContentShow(this.isPaging, pages, target, bounds, this.controls, this.visibleElements, this.bShowOnFirstPage);
      if (this.extra_control != null) {
         this.extra_control.setVisible(showExtra);
      }

      // Example: bounds height 300 with two items of 100 and spacing 10 gives a visible height of
      // 210 and an offset of 45. That centred offset is kept only when Center is true.
      int visibleHeight = this.calculateVisibleHeight(this.visibleElements, this.itemSpacing);
      int offset = (bounds.height - visibleHeight) / 2;
      LinkedList hideList = new LinkedList();
      LinkedList showList = new LinkedList();
      LinkedList pageItems = new LinkedList();
      this.assignControlsToAnimations(hideList, showList, pageItems, this.visibleElements);
      // When fading is on, fades use globalFlipSpeed, while the slide moves in constructAnimations
      // use flipSpeed.
      float fadeSpeed = this.fadeInOutItems ? this.flipSpeed : 0.0F;
      if (this.fadeInOutItems) {
         fadeSpeed = this.globalFlipSpeed;
      }

      // The fade-out gets its own transaction and is started before the slide transaction is
      // built.
      if (hideList.size() > 0) {
         Transaction fadeOut = new Transaction();
         Animation fade = PageAnimations.createFadeAnimation(fadeSpeed, false);
         fadeOut.add(fade, hideList);
         fadeOut.start(true);
      }

      this.constructAnimations(showList, hideList, this.visibleElements, offset, direction, bounds, visibleHeight);
      if (this.extra_control != null) {
         ArrayList extraItems = new ArrayList();
         extraItems.add(this.extra_control);
         // The extra item fades toward the visibility it was just given above.
         Animation fade = PageAnimations.createFadeAnimation(fadeSpeed, this.extra_control.isVisible());
         this.transaction.add(fade, extraItems);
      }

      this.transaction.start(true);
      if (layout instanceof ListLayout) {
         ((ListLayout)layout).setVisibleGroups(this.visibleElements);
      }

   }

   /**
    * Routes to applyTransition_Absolute; the legacy path is reached only by calling
    * applyTransition_Legacy directly.
    */
   public void applyTransition(Rectangle bounds, Control current, Control target, boolean directJump, Layout layout) {
      this.applyTransition_Absolute(bounds, current, target, directJump, layout);
   }

   /**
    * Same as the five-argument form, with directJump false.
    */
   public void applyTransition(Rectangle bounds, Control current, Control target, Layout layout) {
      this.applyTransition_Absolute(bounds, current, target, false, layout);
   }

   /**
    * Control-first form, the menus' initializing call when a list opens: the area is the display
    * bounds of the container holding the items. previous is not used. When current is the target,
    * the pages are set up as a flip leaves them: the target's page shown, the other pages' items
    * at opacity 0.
    */
   public void applyTransition(Control previous, Control current, Control target, boolean directJump, Layout layout) {
      Control item = target != null ? target : current;
      // With no item, or with a parent that is not a Control, the bounds fall back to an empty
      // rectangle.
      Rectangle bounds = item != null && item.getParent() instanceof Control
            ? ((Control) item.getParent()).getDisplayBounds() : new Rectangle();
      // Presetting opacities matters because assignControlsToAnimations only treats items at
      // exactly 1.0 or 0.0. With current equal to target, applyTransition_Absolute takes its
      // same-page branch and changes no opacities itself.
      if (item != null && current == target && this.isPaging && layout instanceof ListLayout) {
         ArrayList page = ((ListLayout) layout).findGroup(((ListLayout) layout).groupByRow(), item);
         for(Object each : layout.getItems()) {
            ((Control) each).setOpacity(page.contains(each) ? 1.0F : 0.0F);
         }
      }

      this.applyTransition_Absolute(bounds, current, target, directJump, layout);
   }

   /**
    * Same as the five-argument control form, with directJump false.
    */
   public void applyTransition(Control previous, Control current, Control target, Layout layout) {
      this.applyTransition(previous, current, target, false, layout);
   }

   /**
    * Replaces the transaction field with a new object, so it must come before any other step is
    * added for this flip.
    */
   private void constructHideAnimation(LinkedList items, float speed) {
      this.transaction = new Transaction();
      Animation animation = new Animation(speed);
      animation.scaleAnimators.addKeyFrame(1.0F, 0.0F);
      this.transaction.add(animation, items);
   }

   /**
    * Adds to the existing transaction instead of creating one, so constructHideAnimation must have
    * run first in the same flip.
    */
   private void constructShowAnimation(LinkedList items, float speed) {
      Animation animation = new Animation(speed);
      animation.scaleAnimators.addKeyFrame(1.0F, 1.0F);
      this.transaction.add(animation, items);
   }

   /**
    * Matches by id, not by identity, so a different control with the same id also counts as
    * present.
    */
   private boolean targetControlInVisibleElemetents(ArrayList visible, Control target) {
      for(int index = 0; index < visible.size(); ++index) {
         Control item = (Control)visible.get(index);
         if (target.getId().equals(item.getId())) {
            return true;
         }
      }

      return false;
   }

   private void getItemSpacing(Layout layout) {
      if (layout instanceof ListLayout) {
         this.itemSpacing = ((ListLayout)layout).getItemSpacing();
      } else {
         this.itemSpacing = 100;
      }

   }

   /**
    * Decides the extra item's visibility. With no extra item the result is false. When not paging,
    * or with a single page, it is true. On the first page it equals showOnFirstPage, and on any
    * other page it is the opposite. Example: with showOnFirstPage false, a target on page 2 of 3
    * gives true.
    */
   private boolean shouldExtraContentShow(boolean paging, ArrayList pages, Control target, Rectangle bounds, List items, ArrayList visible, boolean showOnFirstPage) {
      if (this.extra_control == null) {
         return false;
      } else {
         if (paging && pages.size() != 1) {
            if (this.isInFirstPage(pages, items.indexOf(target))) {
               if (showOnFirstPage) {
                  return true;
               }

               return false;
            }

            if (!showOnFirstPage) {
               return true;
            }
         } else {
            return true;
         }

         return false;
      }
   }

   /**
    * Sets the arrows directly, with no animation, and only when both arrows exist. A hidden parent
    * of the target hides both arrows.
    */
   private void handleArrowsAppearance(boolean paging, ArrayList pages, Control target, Rectangle bounds, List items, ArrayList visible) {
      if (this.prevArrow != null && this.nextArrow != null) {
         if (target.getParent() != null && !target.getParent().isVisible()) {
            this.prevArrow.setVisible(false);
            this.nextArrow.setVisible(false);
            return;
         }

         int index = items.indexOf(target);
         if (!paging) {
            // Example when not paging: with 5 visible items, a target at index 5 gives 6 > 5, so
            // the previous arrow shows because the target lies past the first screenful.
            if (this.prevArrow != null && index + 1 > visible.size()) {
               this.prevArrow.setVisible(true);
            } else {
               this.prevArrow.setVisible(false);
            }
         }

         if (paging) {
            if (!this.alwaysShowArrow && this.isInFirstPage(pages, index)) {
               this.prevArrow.setVisible(false);
            } else {
               this.prevArrow.setVisible(true);
            }

            // All items on screen means there is no next page. Otherwise the next arrow shows only
            // before the last page and while no disc value is stored under "AO_RETURN_FROM_VAM".
            // When that value is present, the arrow stays hidden and the value is cleared, so the
            // check applies once.
            if (visible.size() == items.size()) {
               this.nextArrow.setVisible(false);
            } else if (!this.isInLastPage(pages, index) && DiscManager2.getInstance().getValue("AO_RETURN_FROM_VAM") == null) {
               this.nextArrow.setVisible(true);
            } else {
               this.nextArrow.setVisible(false);
               if (DiscManager2.getInstance().getValue("AO_RETURN_FROM_VAM") != null) {
                  DiscManager2.getInstance().setValue("AO_RETURN_FROM_VAM", null);
               }
            }

            // Permanent arrows override every case above.
            if (this.alwaysShowArrow) {
               this.prevArrow.setVisible(true);
               this.nextArrow.setVisible(true);
            }
         } else if (this.nextArrow != null && index + 1 - visible.size() <= visible.size() && visible.size() != items.size()) {
            this.nextArrow.setVisible(true);
         } else {
            this.nextArrow.setVisible(false);
         }
      }
   }

   /**
    * Animated variant used during a flip, acting only in paging mode. Instead of toggling
    * visibility, it places each arrow in showList or hideList so the arrow fades with the page.
    */
   private void handleArrowsAppearance(boolean paging, ArrayList pages, Control target, Rectangle bounds, List items, ArrayList visible, List hideList, List showList) {
      if (this.prevArrow != null && this.nextArrow != null) {
         if (target.getParent() != null && !target.getParent().isVisible()) {
            this.prevArrow.setVisible(false);
            this.nextArrow.setVisible(false);
         } else {
            int index = items.indexOf(target);
            if (paging) {
               // A hidden arrow is made visible at opacity 0 so the show animation can fade it in;
               // arrows that end up in hideList are set invisible again after the transaction.
               if (!this.prevArrow.isVisible()) {
                  this.prevArrow.setOpacity(0.0F);
                  this.prevArrow.setVisible(true);
               }

               if (!this.nextArrow.isVisible()) {
                  this.nextArrow.setOpacity(0.0F);
                  this.nextArrow.setVisible(true);
               }

               if (this.alwaysShowArrow || !this.isInFirstPage(pages, index)) {
                  showList.add(this.prevArrow);
               } else {
                  hideList.add(this.prevArrow);
               }

               if (!this.alwaysShowArrow && this.isInLastPage(pages, index)) {
                  hideList.add(this.nextArrow);
               } else {
                  showList.add(this.nextArrow);
               }
            }

         }
      }
   }

   /**
    * Both page checks compare positions in controls, so an item absent from controls (index -1)
    * never matches a valid index.
    */
   private boolean isInLastPage(ArrayList pages, int controlIndex) {
      ArrayList page = (ArrayList)pages.get(pages.size() - 1);

      for(int index = 0; index < page.size(); ++index) {
         Control item = (Control)page.get(index);
         if (this.controls.indexOf(item) == controlIndex) {
            return true;
         }
      }

      return false;
   }

   private boolean isInFirstPage(ArrayList pages, int controlIndex) {
      ArrayList page = (ArrayList)pages.get(0);

      for(int index = 0; index < page.size(); ++index) {
         Control item = (Control)page.get(index);
         if (this.controls.indexOf(item) == controlIndex) {
            return true;
         }
      }

      return false;
   }

   /**
    * Keeps items whose vertical extent lies wholly inside bounds; x positions are ignored.
    */
   private ArrayList getVisibleElements(Rectangle bounds) {
      ArrayList visible = new ArrayList();

      for(int index = 0; index < this.controls.size(); ++index) {
         Rectangle itemBounds = ((Control)this.controls.get(index)).getBounds();
         if (bounds.y <= itemBounds.y && bounds.y + bounds.height >= itemBounds.y + itemBounds.height) {
            visible.add(this.controls.get(index));
         }
      }

      return visible;
   }

   // Splits the controls into pages whose items fit into the height of the given bounds.
   private ArrayList preparePages(Rectangle bounds, int spacing) {
      ArrayList pages = new ArrayList();
      ArrayList page = new ArrayList();
      int usedHeight = 0;

      for(int index = 0; index <= this.controls.size(); ++index) {
         // The page being filled is always added at the end, so even an empty controls list yields
         // one empty page. Pages are clones, so clearing page does not affect pages already added.
         if (index == this.controls.size()) {
            pages.add(page.clone());
            break;
         }

         Control item = (Control)this.controls.get(index);
         // Trailing spacing may overflow: with height 295, spacing 5 and items of 95, the third
         // item gives 300 > 295, but 300 - 5 = 295 is not greater, so it stays on the page.
         int nextHeight = usedHeight + item.getHeight() + spacing;
         if (nextHeight > bounds.height && nextHeight - spacing > bounds.height) {
            pages.add(page.clone());
            page.clear();
            page.add(item);
            usedHeight = item.getHeight() + spacing;
         } else {
            usedHeight = nextHeight;
            page.add(item);
         }
      }

      return pages;
   }

   /**
    * Picks the items to show for the legacy slide, ordered so that index 0 is the item laid at the
    * edge the page enters from (see constructAnimations).
    */
   private ArrayList calculateVisibleElements(ArrayList pages, Control current, Control target, int direction, int spacing, Rectangle bounds, boolean paging) {
      ArrayList result = new ArrayList();
      ArrayList onScreen = new ArrayList();
      int usedHeight = 0;
      int index = this.controls.indexOf(target);
      int step = 1;
      if (direction == 1) {
         step = -1;
      }

      // When not paging, the loop below runs once and adds only the target after the items already
      // on screen.
      int remaining = 1;
      if (!paging) {
         for(int i = 0; i < this.controls.size(); ++i) {
            if (bounds.contains(((Control)this.controls.get(i)).getBounds())) {
               onScreen.add(this.controls.get(i));
            }
         }

         // Moves the on-screen items into result sorted by y: top first for DOWN, bottom first for
         // UP. Dropping the first entry then removes the item that scrolls out.
         while(onScreen.size() != 0) {
            this.getVisibleElements(result, onScreen, step);
         }

         if (result.size() != 0) {
            result.remove(0);
         }
      } else {
         remaining = this.controls.size();
      }

      if (!paging) {
         while(remaining != 0) {
            if (index == this.controls.size()) {
               int wrapped = index % this.controls.size();
               break;
            }

            // An index of -1, which indexOf returns for a target not in the list, wraps to the
            // last item.
            if (index == -1) {
               index = this.controls.size() - 1;
            }

            Object pending = null;
            Control item = (Control)this.controls.get(index);
            int nextHeight = usedHeight + item.getHeight() + spacing;
            if (nextHeight <= bounds.height) {
               usedHeight = nextHeight;
               result.add(item);
            } else {
               // An item that does not fit even without its spacing ends the list; one that fits
               // only without spacing is still taken.
               if (nextHeight - spacing > bounds.height) {
                  break;
               }

               usedHeight = nextHeight;
               result.add(item);
            }

            --remaining;
            index += step;
         }
      } else {
         result = this.getTargetPage(index, pages);
      }

      // Trace when not paging and moving DOWN: on screen [A, B, C] top to bottom, minus A, plus
      // target T, gives [B, C, T], reversed to [T, C, B]. T is then laid at the bottom first. A
      // paging DOWN page is reversed in place, inside pages, for the same bottom-up layout.
      if (paging) {
         if (direction != 1) {
            Collections.reverse(result);
         }
      } else {
         Collections.reverse(result);
      }

      return result;
   }

   /**
    * Returns the first page holding the item at that position, or null when no page does.
    */
   private ArrayList getTargetPage(int controlIndex, ArrayList pages) {
      for(int pageIndex = 0; pageIndex < pages.size(); ++pageIndex) {
         for(int index = 0; index < ((ArrayList)pages.get(pageIndex)).size(); ++index) {
            Control item = (Control)((ArrayList)pages.get(pageIndex)).get(index);
            if (this.controls.indexOf(item) == controlIndex) {
               return (ArrayList)pages.get(pageIndex);
            }
         }
      }

      return null;
   }

   /**
    * Moves the topmost (step 1) or bottommost item from source to result. Both index calls see the
    * same unchanged list, so they pick the same item.
    */
   private void getVisibleElements(ArrayList result, ArrayList source, int step) {
      if (step == 1) {
         result.add(source.get(this.getIndexOfMinY(source)));
         source.remove(this.getIndexOfMinY(source));
      } else {
         result.add(source.get(this.getIndexOfMaxY(source)));
         source.remove(this.getIndexOfMaxY(source));
      }

   }

   /**
    * On equal y values the earlier index is kept, because the comparison is strict; the same holds
    * in getIndexOfMinY.
    */
   private int getIndexOfMaxY(ArrayList items) {
      int found = 0;
      int y = ((Control)items.get(0)).getY();

      for(int index = 0; index < items.size(); ++index) {
         if (y < ((Control)items.get(index)).getY()) {
            y = ((Control)items.get(index)).getY();
            found = index;
         }
      }

      return found;
   }

   private int getIndexOfMinY(ArrayList items) {
      int found = 0;
      int y = ((Control)items.get(0)).getY();

      for(int index = 0; index < items.size(); ++index) {
         if (y > ((Control)items.get(index)).getY()) {
            y = ((Control)items.get(index)).getY();
            found = index;
         }
      }

      return found;
   }

   /**
    * Example: heights 100 and 80 with spacing 10 give 190. An empty list gives -spacing.
    */
   private int calculateVisibleHeight(ArrayList items, int spacing) {
      int height = 0;
      int count = items.size();

      for(int index = 0; index < count; ++index) {
         height += ((Control)items.get(index)).getHeight();
      }

      height += (count - 1) * spacing;
      return height;
   }

   /**
    * The absolute path shows exactly the ListLayout group holding the target; the other parameters
    * are not read.
    */
   private ArrayList calculateVisibleElements(ArrayList pages, Control current, Control target, int spacing, Rectangle bounds, boolean paging, Layout layout) {
      ArrayList targetPage = ((ListLayout)layout).findGroup(pages, target);
      return targetPage;
   }

   /**
    * Only fully opaque items off the target page are hidden, and only fully transparent items on
    * it are shown. Anything already in the right state, or partly faded, is left out of both
    * lists.
    */
   private void assignControlsToAnimations(List hideList, List showList, List pageItems, ArrayList visible) {
      for(int index = 0; index < this.controls.size(); ++index) {
         Control item = (Control)this.controls.get(index);
         if (item.getOpacity() == 1.0F && !visible.contains(item)) {
            hideList.add(item);
         } else if (item.getOpacity() == 0.0F && visible.contains(item)) {
            showList.add(item);
         }

         // pageItems collects the items on the target page plus those being hidden.
         if (visible.contains(item) || hideList.contains(item)) {
            pageItems.add(item);
         }
      }

   }

   /**
    * Builds a new transaction of per-item y moves: the target page is stacked into place, and
    * hidden items are pushed past the top edge (DOWN) or the bottom edge (UP).
    */
   private void constructAnimations(LinkedList showList, LinkedList hideList, ArrayList items, int offset, int direction, Rectangle bounds, int visibleHeight) {
      this.transaction = new Transaction();
      float speed = this.flipSpeed;
      if (!this.isAnimationEnabled) {
         speed = 0.0F;
      }

      // Trace for DOWN with height 300 and items of 100 and spacing 10 (visible height 210):
      // offset becomes 90 and bottom 210. The first item goes to 110 and the next to 0, so the
      // page sits at the top.
      if (direction == 0) {
         if (!this.Center) {
            offset = bounds.height - visibleHeight;
         }

         int bottom = bounds.height - offset;

         int index;
         for(index = 0; index < items.size(); ++index) {
            Control item = (Control)items.get(index);
            bottom -= item.getHeight();
            if (index != 0) {
               bottom -= this.itemSpacing;
            }

            Animation animation = new Animation(speed);
            animation.moveAnimators.moveAnimator.addKeyFrame(1.0F, bottom);
            ArrayList animated = new ArrayList();
            animated.add(item);
            this.transaction.add(animation, animated);
         }

         for(index = 0; index < hideList.size(); ++index) {
            Control item = (Control)hideList.get(index);
            // Hidden items are staggered 280 apart above the top. With two hidden items of height
            // 100, the first goes to -660 and the second to -380.
            int y = -item.getHeight() - 280 * (hideList.size() - index);
            Animation animation = new Animation(speed);
            animation.moveAnimators.moveAnimator.addKeyFrame(1.0F, y);
            ArrayList animated = new ArrayList();
            animated.add(item);
            this.transaction.add(animation, animated);
         }
      } else if (direction == 1) {
         if (!this.Center) {
            offset = 0;
         }

         int top = offset;

         // Moving UP, items are stacked downward from top: heights of 100 with spacing 10 give y
         // values 0, 110, 220.
         for(int index = 0; index < items.size(); ++index) {
            Control item = (Control)items.get(index);
            int y = top;
            if (index != 0) {
               y += this.itemSpacing;
            }

            top = y + item.getHeight();
            Animation animation = new Animation(speed);
            animation.moveAnimators.moveAnimator.addKeyFrame(1.0F, y);
            ArrayList animated = new ArrayList();
            animated.add(item);
            this.transaction.add(animation, animated);
         }

         for(int index = 0; index < hideList.size(); ++index) {
            Control item = (Control)hideList.get(index);
            // Every item hidden while moving UP goes to the same y, just below the bottom edge.
            int y = bounds.height + item.getHeight();
            Animation animation = new Animation(speed);
            animation.moveAnimators.moveAnimator.addKeyFrame(1.0F, y);
            ArrayList animated = new ArrayList();
            animated.add(item);
            this.transaction.add(animation, animated);
         }
      }

      // Only showList gets a fade here; the hide fade is built by applyTransition_Legacy itself.
      float fadeSpeed = this.fadeInOutItems ? this.flipSpeed : 0.0F;
      if (this.fadeInOutItems) {
         fadeSpeed = this.globalFlipSpeed;
      }

      if (showList.size() > 0) {
         Animation fade = PageAnimations.createFadeAnimation(fadeSpeed, true);
         this.transaction.add(fade, showList);
      }

   }

   /**
    * Delegates to endTransition, which calls waitForFinish on the last transaction; it does
    * nothing before the first transaction exists.
    */
   private void cleanupPreviousTransactions() {
      this.endTransition();
   }

   // Returns UP (1) or DOWN (0), treating a jump between the first and last item as a wrap-around.
   private int setTransactionDirection(int currentIndex, int targetIndex, int lastIndex) {
      // Examples with last index 9: current 9 to target 0 gives DOWN, and current 3 to target 0
      // gives UP. Current 0 to target 9 gives UP. Current 5 to target 2 gives UP, and current 2 to
      // target 5 gives DOWN.
      if (targetIndex == 0) {
         if (currentIndex == lastIndex) {
            return 0;
         } else {
            return 1;
         }
      } else if (targetIndex == lastIndex && currentIndex == 0) {
         return currentIndex == 0 ? 1 : 0;
      } else {
         return currentIndex > targetIndex ? 1 : 0;
      }
   }

   public void endTransition() {
      if (this.transaction != null) {
         this.transaction.waitForFinish();
      }

   }

   /**
    * Affects only the next applyTransition_Absolute run, which resets the speed to globalFlipSpeed
    * afterwards.
    */
   public void setTransitionSpeed(float flipSpeed) {
      this.flipSpeed = flipSpeed;
   }

   public ArrayList getVisibleElements() {
      return this.visibleElements;
   }

   public void setVisibleElements(ArrayList visibleElements) {
      this.visibleElements = visibleElements;
   }

   public float getTransitionSpeed() {
      return this.flipSpeed;
   }

   public boolean isVamPlayed() {
      return this.isVamPlayed;
   }

   public void setVamPlayed(boolean isVamPlayed) {
      this.isVamPlayed = isVamPlayed;
   }

   public int getCurrentVamIndex() {
      return this.currentVamIndex;
   }

   public void setCurrentVamIndex(int currentVamIndex) {
      this.currentVamIndex = currentVamIndex;
   }

   /**
    * The item joins every later flip, fading out with the old page and in with the new one.
    */
   public void addFadeItem(Control item) {
      this.fadeObjects.add(item);
   }

   public void setButtonSoundOnChangePage(boolean enableButtonSoundOnChangePage) {
      this.enableButtonSoundOnChangePage = enableButtonSoundOnChangePage;
   }
}
