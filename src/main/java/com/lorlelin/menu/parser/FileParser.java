package com.lorlelin.menu.parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a text file line by line and hands each line, split at a separator, to a LineListener.
 */
public class FileParser
{
	/**
	 * Line numbers start at 1. The fields are trimmed. The flag is not used (every caller
	 * passes false).
	 */
	public static void parse(String path, LineListener listener, String separator, boolean flag) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try
		{
			String line;
			int lineNumber = 0;
			while ((line = reader.readLine()) != null)
			{
				lineNumber++;
				listener.parseLine(lineNumber, split(line, separator));
			}
		} finally
		{
			reader.close();
		}
	}

	private static String[] split(String line, String separator)
	{
		ArrayList fields = new ArrayList();
		int start = 0;
		int pos;
		while ((pos = line.indexOf(separator, start)) != -1)
		{
			fields.add(line.substring(start, pos).trim());
			start = pos + separator.length();
		}
		fields.add(line.substring(start).trim());
		return (String[]) fields.toArray(new String[fields.size()]);
	}
}
