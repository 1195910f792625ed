/*
 * Holds one JSON member and writes it as "key":value text. The typed constructors and the Object
 * one all just store the value, and toString chooses the output form from its runtime type,
 * quoting and escaping strings.
 */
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

    /**
     * The key is written without escaping. Only null, String, Integer, Boolean and JsonObject
     * values are written, and any other type leaves the text ending at the colon; key n with
     * Integer 5 gives "n":5.
     */
    public String toString()
    {
        String format = "\"" + key + "\"" + ":";

        if (value == null)
        {
            format += "null";
        }
        else if (value instanceof String)
        {
            format += ("\"" + escape((String) value) + "\"");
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

    private static String escape(String s)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.toString();
    }
}
