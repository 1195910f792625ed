/*
 * Walks a string with a single cursor for hand-written parsing: read and peek look at the
 * character under the cursor and throw past the end, and the helper methods advance it over
 * whitespace, up to delimiters or through a quoted string. The cursor starts at 0 and moves back
 * only through rewind.
 */
package com.lorlelin.bdtrack;

public class StringScanner
{
    final String input;
    private int position;

    public StringScanner(String input)
    {
        this.input = input;
    }

    public int getPosition() { return position; }
    public int size() { return input.length(); }
    public boolean isEnd() { return getPosition() >= size(); }

    /**
     * Clamps at 0 but not at the end; at position 2, rewind(5) leaves the cursor at 0.
     */
    public void rewind(int length)
    {
        position -= length;
        if (position < 0)
        {
            position = 0;
        }
    }

    public char read() throws Exception
    {
        if (position > (input.length() - 1))
        {
            throw new Exception("Out Of Bounds");
        }

        char c = input.charAt(position);
        position++;
        return c;
    }

    public char peek() throws Exception
    {
        if (position > (input.length() - 1))
        {
            throw new Exception("Out Of Bounds");
        }

        return input.charAt(position);
    }

    /**
     * Consumes the first delimiter found but leaves it out of the result, and with no delimiter
     * returns the rest; on "ab,c" from 0 with {','} it returns "ab" and leaves the cursor at 3.
     */
    public String readUntil(char[] chars) throws Exception
    {
        StringBuffer temp = new StringBuffer();
        while (!this.isEnd())
        {
            char b = this.read();
            if (contains(chars, b))
            {
                break;
            }
            temp.append(b);
        }
        return temp.toString();
    }

    /**
     * Stops before the first character not in chars, leaving it unread.
     */
    public void skipWhile(char[] chars) throws Exception
    {
        while (!this.isEnd())
        {
            char b = this.peek();
            if (!contains(chars, b))
            {
                break;
            }
            this.read();
        }
    }

    public void skipWhitespace() throws Exception
    {
        this.skipWhile( new char[] { ' ', '\t', '\n', '\r' } );
    }

    /**
     * Expects the opening quote already consumed; reads to the next unescaped quote and consumes
     * it. A backslash-quote pair is kept as both characters, other escapes are not translated, and
     * a backslash as the last character makes peek throw.
     */
    public String readQuotedString() throws Exception
    {
        StringBuffer value = new StringBuffer();
        while (!this.isEnd())
        {
            char b = this.read();
            if (b == '"')
            {
                break;
            }
            else if ((b == '\\') && this.peek() == '"')
            {
                value.append('\\');
                value.append('"');
                this.read();
            }
            else
            {
                value.append(b);
            }
        }
        return value.toString();
    }

    public static boolean contains(char[] chars, char b)
    {
        for (int i = 0; i < chars.length; i++)
        {
            if (chars[i] == b)
            {
                return true;
            }
        }
        return false;
    }
}
