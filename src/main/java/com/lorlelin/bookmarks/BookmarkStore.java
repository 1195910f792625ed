package com.lorlelin.bookmarks;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * User bookmarks per feature version: for each version id a list of Long playlist media times (ns),
 * kept in ascending order. getBookmarks returns the stored list itself, so a caller deleting a
 * bookmark removes it from that list.
 */
public class BookmarkStore {

	/** addBookmark result: the bookmark was added. */
	public static final int BOOKMARK_ADDED = 0;
	/** addBookmark result: a bookmark already exists in the same second (no message). */
	public static final int BOOKMARK_EXISTS = 1;
	/** addBookmark result: the list is full (message shown). */
	public static final int BOOKMARK_LIST_FULL = 2;

	/** The chapter screens draw at most 100 markers. */
	public static final int MAX_BOOKMARKS = 100;

	private static final long MEDIA_SECOND = 1000000000L;

	private static BookmarkStore instance;

	private final HashMap bookmarks = new HashMap();

	public static synchronized BookmarkStore getInstance() {
		if (instance == null) {
			instance = new BookmarkStore();
		}
		return instance;
	}

	/**
	 * @return the live list of bookmark times of this version, or null when it has none.
	 */
	public synchronized ArrayList getBookmarks(Byte versionId) {
		return (ArrayList) bookmarks.get(versionId);
	}

	/**
	 * Adds a bookmark at the given media time for a feature version, keeping the list sorted.
	 * @return BOOKMARK_ADDED, BOOKMARK_EXISTS or BOOKMARK_LIST_FULL
	 */
	public synchronized int addBookmark(Long time, Byte versionId) {
		ArrayList list = (ArrayList) bookmarks.get(versionId);
		if (list == null) {
			list = new ArrayList();
			bookmarks.put(versionId, list);
		}
		long second = time.longValue() / MEDIA_SECOND;
		int index = 0;
		for (; index < list.size(); index++) {
			long other = ((Long) list.get(index)).longValue();
			if (other / MEDIA_SECOND == second) {
				return BOOKMARK_EXISTS;
			}
			if (other > time.longValue()) {
				break;
			}
		}
		if (list.size() >= MAX_BOOKMARKS) {
			return BOOKMARK_LIST_FULL;
		}
		list.add(index, time);
		return BOOKMARK_ADDED;
	}
}
