/*
 * Pairs a key with a string value, storing an int as its decimal text, and prints it as key:value.
 * toString throws NullPointerException when either field is null, as after the no-argument
 * constructor.
 */
package com.lorlelin.bdtrack;

public class KeyValuePair
{
    public String key;
    public String value;

    public KeyValuePair() { }
    public KeyValuePair(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public KeyValuePair(String key, int value)
    {
        this.key = key;
        this.value = Integer.toString(value);
    }

    public String toString()
    {
        return key.toString() + ":" + value.toString();
    }
}
