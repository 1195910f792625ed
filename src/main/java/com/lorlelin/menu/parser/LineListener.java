package com.lorlelin.menu.parser;

/**
 * Receives the lines of a text file read by FileParser, split into fields.
 */
public interface LineListener
{
	void parseLine(int lineNumber, String[] fields);
}
