package com.lorlelin.gallery;

import app.core.Logger;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;
import app.ui.widget.Renderer;
import app.ui.widget.TextHolder;
import app.ui.widget.TickTimer;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.parser.FileParser;
import com.lorlelin.menu.parser.LineListener;

import java.util.ArrayList;

/**
 * Controller of the GiP (trivia track) screen "gipMenu" of template 7. The events file holds one
 * event a row: the first column is its start time code (hh:mm:ss:ff), the second (when there are
 * more than two columns) its end time code and the last column its text. While the screen is
 * loaded, the text of the event at the current playback time is shown in the main container.
 */
public class TriviaMenu extends BaseMenuController {

	/** Frames per second of the time codes. */
	private static final int FRAME_RATE = 24;
	private static final long NS_PER_SECOND = 1000000000L;
	/** An event without an end time code shows this long. */
	private static final long DEFAULT_DURATION = 10 * NS_PER_SECOND;

	protected String mainContainerID = "gipContainer";

	/** TriviaEvent entries in file order. */
	private final ArrayList triviaEvents = new ArrayList();
	private TriviaEvent shownEvent;
	private TickTimer gipTimer;

	private static class TriviaEvent {
		long start;
		long end;
		String text;
	}

	/**
	 * Reads the events file. Rows before firstEventRow (1 = first row) are skipped, and each row is
	 * split into numberOfColumns fields.
	 */
	public void fillTriviaEvents(String fileName, final int firstEventRow, final int numberOfColumns) {
		synchronized (triviaEvents) {
			triviaEvents.clear();
			shownEvent = null;
		}
		try {
			FileParser.parse(fileName, new LineListener() {
				public void parseLine(int lineNumber, String[] fields) {
					if (lineNumber < firstEventRow || fields.length < 2) {
						return;
					}
					int columns = Math.min(numberOfColumns, fields.length);
					TriviaEvent event = new TriviaEvent();
					try {
						event.start = parseTimecode(fields[0]);
						event.end = columns > 2 ? parseTimecode(fields[1]) : event.start + DEFAULT_DURATION;
					} catch (RuntimeException e) {
						Logger.log("GiP: bad time code in row " + lineNumber, 100);
						return;
					}
					event.text = fields[columns - 1].trim();
					if (MenuUtility2.GIP_TEXT_UPPER) {
						event.text = event.text.toUpperCase();
					}
					synchronized (triviaEvents) {
						triviaEvents.add(event);
					}
				}
			}, "\t", false);
		} catch (Exception e) {
			Logger.log("GiP: cannot read events file \"" + fileName + "\": " + e, 100);
		}
	}

	/** hh:mm:ss:ff to nanoseconds. */
	private static long parseTimecode(String s) {
		String[] parts = s.trim().split(":");
		long seconds = Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
		long frames = parts.length > 3 ? Long.parseLong(parts[3]) : 0;
		return seconds * NS_PER_SECOND + frames * NS_PER_SECOND / FRAME_RATE;
	}

	public void gipMenu_onInit(Object source, Object data) {
		onInit(source, data);
	}

	public void gipMenu_onLoad(Object source, Object data) {
		onLoad(source, data);
		shownEvent = null;
		showText("");
		stopTimer();
		gipTimer = new TickTimer("gipTimer", 500, -1, false);
		gipTimer.start(presentation);
	}

	public void gipMenu_onUnload(Object source, Object data) {
		stopTimer();
		onUnload(source, data);
	}

	public void gipTimer_onTimerTick(Object source, Object data) {
		long now = playbackController.getMediaTime();
		TriviaEvent current = null;
		synchronized (triviaEvents) {
			for (int i = 0; i < triviaEvents.size(); i++) {
				TriviaEvent event = (TriviaEvent) triviaEvents.get(i);
				if (now >= event.start && now < event.end) {
					current = event;
					break;
				}
			}
		}
		if (current != shownEvent) {
			shownEvent = current;
			showText(current == null ? "" : current.text);
		}
	}

	private void stopTimer() {
		if (gipTimer != null) {
			gipTimer.stop();
			gipTimer = null;
		}
	}

	/** Puts the text into the text controls of the main container and shows it only when not empty. */
	protected void showText(String text) {
		ControlContainer container = getMainContainer();
		if (container == null) {
			return;
		}
		for (int i = 0; ; i++) {
			Control child = container.getChildAt(i);
			if (child == null) {
				break;
			}
			if (child instanceof TextHolder) {
				((TextHolder) child).setText(text);
			}
		}
		container.setVisible(text.length() > 0);
		Renderer.getInstance().refresh();
	}

	protected ControlContainer getMainContainer() {
		return (ControlContainer) presentation.getControl(mainContainerID);
	}
}
