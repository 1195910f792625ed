package com.lorlelin.bdtrack;

import java.util.ArrayList;

/**
 * A JSON object: an ordered list of children, each a JsonField or a nested JsonObject.
 */
public class JsonObject
{
	private final ArrayList children = new ArrayList();

	public JsonObject()
	{
	}

	public void add(JsonField field)
	{
		children.add(field);
	}

	public void add(JsonObject object)
	{
		children.add(object);
	}

	public Object get(int i)
	{
		return children.get(i);
	}

	/**
	 * The value of the first field named key, or null.
	 */
	public Object get(String key)
	{
		for (int i = 0; i < children.size(); i++)
		{
			Object child = children.get(i);
			if (child instanceof JsonField && key != null && key.equals(((JsonField) child).key))
			{
				return ((JsonField) child).value;
			}
		}
		return null;
	}

	public Object getField(String key)
	{
		return get(key);
	}

	public int size()
	{
		return children.size();
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("{");
		for (int i = 0; i < children.size(); i++)
		{
			if (i > 0)
			{
				sb.append(',');
			}
			sb.append(children.get(i).toString());
		}
		return sb.append('}').toString();
	}
}
