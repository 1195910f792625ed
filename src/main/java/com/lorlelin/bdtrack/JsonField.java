package com.lorlelin.bdtrack;

public class JsonField
{
    public String key;
    public Object value;

    public JsonField() { }
    public JsonField(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public JsonField(String key, Integer value)
    {
        this.key = key;
        this.value = value;
    }

    public JsonField(String key, Boolean value)
    {
        this.key = key;
        this.value = value;
    }

    public JsonField(String key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    public String toString()
    {
        String format = "\"" + key + "\"" + ":";

        if (value == null)
        {
            format += "null";
        }
        else if (value instanceof String)
        {
            format += ("\"" + value + "\"");
        }
        else if (value instanceof Integer)
        {
            format += value.toString();
        }
        else if (value instanceof Boolean)
        {
            format += value.toString();
        }
        else if (value instanceof JsonObject)
        {
            format += value.toString();
        }

        return format;
    }
}
