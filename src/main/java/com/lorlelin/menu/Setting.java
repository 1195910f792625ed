package com.lorlelin.menu;

/**
 * A class which holds user settings.<BR>
 * <BR>
 * 
 * <B>Members:</B>
 * 
 * <UL>
 * <LI> <I>level:</I> A level of this setting
 * <LI> <I>data:</I> Data associated with this setting
 * <LI> <I>title:</I> A title of this setting
 * </UL>
 * <BR>
 */
public class Setting
{
	/**
	 * An id of this setting
	 */
	public String id = "";

	/**
	 * A title of this setting
	 */
	public String title = "";

	/**
	 * A group of this setting
	 */
	public String group = "";

	/**
	 * Data associated with this setting
	 */
	public Object data = null;

	/**
	 * A level of this setting
	 */
	public int level = 1;

	/**
	 * Sets id and group; data stays null.
	 */
	protected Setting(String id, int level, String title, String group)
	{
		this(level, title, null);
		this.id = id;
		this.group = group;
	}

	/**
	 * Title defaults to the empty string and data to null.
	 */
	public Setting(int level)
	{
		this(level, "");
	}

	public Setting(int level, String title)
	{
		this(level, title, null);
	}

	public Setting(int level, String title, Object data)
	{
		this.level = level;
		this.title = title;
		this.data = data;
	}

	/**
	 * Group stays the empty string here.
	 */
	public Setting(String id, int level, String title, Object data)
	{
		this(level, title, data);
		this.id = id;
	}
}
