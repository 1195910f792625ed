package app.ui.widget;

import app.display.SceneManager;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * This is the implementation of the timer thread.
 * 
 * At the beginning of each polling cycle the wall clock and the media clock are
 * read, each only if timers of that kind are active. Every active timer is then
 * ticked against the reference time of its own clock. Each timer keeps the
 * internal time of its last tick instead of the expiration time.
 * Afterwards expired timers are removed and newly started timers are activated.
 * 
 */
class TimerLoop implements Runnable {
	public void run() {
		while (TickTimer.isThreadRunning()) {
			synchronized (TickTimer.getLock()) {
				try {
					// Waits only while nothing is active or queued. While SceneManager.initialized
					// is false, the loop keeps polling instead.
					while (SceneManager.initialized && TickTimer.getActiveTimers().size() == 0 && TickTimer.getStarting().size() == 0) {
						TickTimer.getLock().wait();
					}
				} catch (InterruptedException e) {}
				// acquire time reference only if necessary:
				if (TickTimer.getWallCount() > 0) {
					TickTimer.setWallNow(System.currentTimeMillis());
				}
				if (TickTimer.getMediaCount() > 0) {
					long now = TickTimer.getMediaClock().getMediaTime();
					// A media time of 0 or less is ignored and the previous mediaNow is kept.
					if (now > 0) {
						TickTimer.setMediaNow(now);
					}
				}
			}
			// increment timers
			ListIterator iter = TickTimer.getActiveTimers().listIterator();
			while (iter.hasNext()) {
				TickTimer timer = (TickTimer) iter.next();
				if (TickTimer.isMediaTimer(timer)) {
					if (!TickTimer.tickOf(timer, TickTimer.getMediaNow())) {
						if (! TickTimer.getExpired().contains(timer)) {
							TickTimer.setActiveOf(timer, false);
							TickTimer.getExpired().add(timer);
						}
					}
				} else {
					if (! TickTimer.tickOf(timer, TickTimer.getWallNow())) {
						if (! TickTimer.getExpired().contains(timer)) {
							TickTimer.setActiveOf(timer, false);
							TickTimer.getExpired().add(timer);
						}
					}
				}
			}

			synchronized (TickTimer.getLock()) {
				Iterator iter2 = TickTimer.getExpired().iterator();
				while (iter2.hasNext()) {
					TickTimer t = (TickTimer) iter2.next();
					// Counts drop only for timers really in activeTimers, so stopping a timer that
					// is still queued or already removed leaves them unchanged.
					if (TickTimer.getActiveTimers().remove(t)) {
						if (TickTimer.isMediaTimer(t)) {
							TickTimer.setMediaCount(TickTimer.getMediaCount() - 1);
						} else {
							TickTimer.setWallCount(TickTimer.getWallCount() - 1);
						}
					}
					iter2.remove();
				}
				
				// poll the new timers with reference time of the corresponding clock:
				Iterator iter3 = TickTimer.getStarting().iterator();
				while (iter3.hasNext()) {
					TickTimer t = (TickTimer) iter3.next();
					if (TickTimer.isMediaTimer(t)) {
						//fetch media time
						long now = TickTimer.getMediaClock().getMediaTime();
						// If the media clock reports 0 or less, lastTick keeps its previous value.
						if (now > 0) {
							//set last tick to media time
							TickTimer.setLastTick(t, now);
						}
					} else {
						//set last tick to wall clock on all other timers
						TickTimer.setLastTick(t, System.currentTimeMillis());
					}
					// and activate!
					if (TickTimer.isMediaTimer(t)) {
						TickTimer.setMediaCount(TickTimer.getMediaCount() + 1);
					} else {
						TickTimer.setWallCount(TickTimer.getWallCount() + 1);
					}
					TickTimer.getActiveTimers().add(t);
					iter3.remove();
				}
			}
			try {
				// One pass every 200 ms, so each timer ticks at most once per pass even if its
				// interval is shorter.
				Thread.sleep(200L);			
			} catch (InterruptedException e) {}
		}
	}

}
