/*
 * Collects the characters written to it and, on each flush, passes the collected text to
 * DebugLog.print as one line with any trailing "\r\n" or "\n" removed. Lines whose trimmed text
 * starts with "at", as stack frames do, are indented by ten spaces. close flushes any leftover
 * text.
 */
package com.lorlelin.bdtrack;

import java.io.IOException;
import java.io.Writer;

class DebugWriter extends Writer {
    
    private StringBuffer buffer;

    DebugWriter() {
        buffer = null;
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        buffer.append(cbuf, off, len);
    }

    public void flush() throws IOException {
        if (buffer != null && buffer.length() > 0) {
            String line = buffer.toString();
            String trimmedLine = line;
            
            if (line.endsWith("\r\n")) {
                trimmedLine = line.substring(0, line.length() - 2);
            } else if (line.endsWith("\n")) {
                trimmedLine = line.substring(0, line.length() - 1);
            }
            
            if (trimmedLine.trim().startsWith("at")) {
				String message = "          " + trimmedLine; 
				DebugLog.print(message);
            } else {
				DebugLog.print(trimmedLine); 
            }
        }
        // Cleared even when empty, so the next write starts a fresh line.
        buffer = null;
    }

    public void close() throws IOException {
        if (buffer != null) {
            flush();
        }
        buffer = null;
    }
}
