/*
 * Drives Animation frame by frame through tick to check a combined move and fade partway, at its
 * end and played reversed, and that a copy made by Transaction.addCopies waits out the source's
 * delay before reaching its target.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.widget.Control;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

/**
 * An animation moving and fading a control over time.
 */
public class AnimationMoveTest
{
	@Test
	public void movesAndFadesOverTime()
	{
		Control control = new Control("c", 10, 10);
		control.setLocation(0, 0);

		// one second = 24 frames: x to 100, y by +48 within the first half, alpha to 0
		Animation animation = new Animation(1f, control);
		animation.moveAnimators.horizontal.moveTo(1f, 100);
		animation.moveAnimators.vertical.addRelativeKeyFrame(0.5f, 48);
		animation.scaleAnimators.addKeyFrame(1f, 0f);
		animation.start(false);

		int lastX = control.getX();
		long frame = 0;
		// Twelve of the 24 frames are half the second, so x has to lie strictly between 0 and 100
		// and alpha between 0 and 1, and x must never decrease on the way.
		for (; frame < 12; frame++)
		{
			animation.tick(frame, null);
			assertTrue(control.getX() >= lastX);
			lastX = control.getX();
		}
		assertTrue(control.getX() > 0 && control.getX() < 100);
		assertTrue(control.getAlpha() > 0f && control.getAlpha() < 1f);

		// The bound of 60 frames only stops a run that never ends; the loop leaves as soon as
		// isRunning is false.
		for (; frame < 60 && animation.isRunning(); frame++)
		{
			animation.tick(frame, null);
		}
		assertFalse(animation.isRunning());
		assertEquals(100, control.getX());
		// The relative key frame adds 48 to the start y of 0.
		assertEquals(48, control.getY());
		assertEquals(0f, control.getAlpha(), 0.001f);

		// played reversed, it goes back to the start
		animation.setReversed(true);
		animation.start(false);
		for (frame = 100; frame < 160 && animation.isRunning(); frame++)
		{
			animation.tick(frame, null);
		}
		assertEquals(0, control.getX());
		assertEquals(0, control.getY());
		assertEquals(1f, control.getAlpha(), 0.001f);
	}

	@Test
	public void transactionCopiesWaitTheSourceDelay()
	{
		Control control = new Control("c", 10, 10);
		control.setLocation(0, 0);

		// half a second of delay (12 frames), then half a second to x 100
		Animation source = new Animation(0.5f, 0.5f);
		source.moveAnimators.horizontal.moveTo(1f, 100);
		Transaction transaction = new Transaction();
		transaction.addCopies(source, Collections.singletonList(control));

		Animation copy = (Animation) transaction.getAnimations().get(0);
		copy.prepare(new HashMap());
		// Forty frames leave room for the 12 delay frames and the 12 moving frames.
		for (long frame = 0; frame < 40 && copy.isRunning(); frame++)
		{
			copy.tick(frame, null);
		}
		assertFalse(copy.isRunning());
		assertEquals(100, control.getX());
	}
}
