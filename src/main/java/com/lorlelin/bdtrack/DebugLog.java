/*
 * Static debug logger whose switches are copied from MenuUtility2 settings by init. print then
 * stamps each message with the wall-clock time and sends it to each enabled output: a UDP sender,
 * a file under the disc binding directory, and standard output. Until init runs with the debug
 * setting on, enabled stays false and every call does nothing. error, info and log only add a
 * prefix before print, and logException feeds a stack trace through DebugWriter, which calls print
 * once per line; close flushes and closes the file stream.
 */
package com.lorlelin.bdtrack;

import app.core.Logger;

import com.lorlelin.menu.MenuUtility2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.tv.xlet.XletContext;

public class DebugLog {

    private static boolean enabled = false;
    private static boolean systemOutEnabled = false;
    private static boolean budaEnabled = false;
    private static boolean budaOverwrite = false;
    private static boolean udpEnabled = false;
    private static String logFileName = "bd-debug.log";
    /**
     * Bounded history of lines kept by addRecentLine; a maxRecentLines of 0 or less, the default,
     * keeps nothing.
     */
    private static final ArrayList recentLines = new ArrayList();
    private static final String ERROR_PREFIX = "[ERROR] ";
    private static final String LOG_PREFIX = "[LOG] ";
    private static final String INFO_PREFIX = "[INFO] ";
    private static int maxRecentLines = 0;
    private static String logFilePath;
    private static int udpPort;
    private static String udpHost;
    private static FileOutputStream logStream = null;
    private static UdpSender udpSender = null;
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * Set by write after the first file error; from then on, file output is skipped for the rest
     * of the run.
     */
    private static boolean writeFailed = false;

    public static void init(XletContext xletContext) {
        try {
            enabled = MenuUtility2.VENUE_DEBUG;
            // Returning here leaves every other switch at its default, so print, logException and
            // close all return at once.
            if (!enabled) return;
            
            systemOutEnabled = MenuUtility2.VENUE_DEBUG_SYSTEM_OUT;
            budaEnabled = MenuUtility2.VENUE_DEBUG_BUDA;
            logFileName = MenuUtility2.VENUE_DEBUG_BUDA_FILE;
            budaOverwrite = MenuUtility2.VENUE_DEBUG_BUDA_OVERWRITE;
            udpEnabled = MenuUtility2.VENUE_DEBUG_UDP;
            

            
            if (budaEnabled) {
                openLogFile(xletContext);
            }
            
            if (udpEnabled) {
                udpHost = MenuUtility2.VENUE_DEBUG_UDP_HOST;
                udpPort = MenuUtility2.VENUE_DEBUG_UDP_PORT;
                try {
                    // If construction fails, udpSender stays null and sendUdp silently skips
                    // sending, while the other outputs still work.
                    udpSender = new UdpSender(udpHost);
                } catch (Throwable e) {
                    Logger.log(new StringBuffer().append("Debug.init: ").append(e.getMessage()).toString());
                }
            }
        } catch (Throwable e) {
            logException(e);
        }
    }

    public static void close() {
        try {
            if (!enabled) return;
            
            recentLines.clear();
            
            if (budaEnabled) {
                logStream.flush();
                logStream.close();
            }
        } catch (Throwable e) {
        }
    }

    private static void openLogFile(XletContext xletContext) {
        try {
            String discPath = BluRayPaths.buildDiscPath(xletContext);
            ensureDirectory(discPath);
            logFilePath = new StringBuffer(String.valueOf(discPath))
                    .append(java.io.File.separator)
                    .append(logFileName)
                    .toString();
            
            File logFile = new File(logFilePath);
            // An existing file is kept and appended to unless budaOverwrite is set, in which case
            // it is deleted and recreated empty; either way the stream opens in append mode.
            if (!logFile.exists()) {
                logFile.createNewFile();
            } else {
                if (logFile.exists() && budaOverwrite) {
                    logFile.delete();
                    logFile.createNewFile();
                }
            }
            logStream = new FileOutputStream(logFilePath, true);
        } catch (Throwable e) {
            logException(e);
        }
    }

    public static File getLogFile() {
        if (logFilePath != null) {
            return new File(logFilePath);
        }
        return null;
    }

    /**
     * An instance method, but it changes the static cap shared by every caller.
     */
    public void setMaxRecentLines(int maxLines) {
        maxRecentLines = maxLines;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static void addRecentLine(String line) {
        if (maxRecentLines <= 0) return;
        
        // Drops the oldest line first: with a cap of 3 and 3 stored lines, index 0 is removed
        // before the new line is added.
        if (recentLines.size() >= maxRecentLines) {
            recentLines.remove(0); 
        }
        recentLines.add(line); 
    }

    public static void error(String errorMsg) {
        print(new StringBuffer().append(ERROR_PREFIX).append(errorMsg).toString());
    }

    public static void logException(Throwable throwable) {
        if (!enabled) return;
        
        print("#################### EXCEPTION ####################");
        DebugWriter writer = new DebugWriter();
        // The auto-flushing PrintWriter flushes DebugWriter on each println of the trace, so each
        // trace line reaches print as its own timestamped message between the two banners.
        throwable.printStackTrace(new PrintWriter(writer, true));
        try {
            writer.close();
        } catch (Throwable e) {
        }
        print("###################################################");
    }

    public static void info(String infoMsg) {
        print(new StringBuffer().append(INFO_PREFIX).append(infoMsg).toString());
    }

    public static void log(String logMsg) {
        print(new StringBuffer().append(LOG_PREFIX).append(logMsg).toString());
    }

    public static void print(String message) {
        if (!enabled) return;
        
        if (message == null || message.length() == 0) return;
        
        long timestamp = System.currentTimeMillis();
        
        String timeStr = timeFormat.format(new Date(timestamp));
        // For example, message "x" at 09:05:03.120 becomes "09:05:03.120 x"; UDP receives it
        // without a line ending, and the file and standard output receive it with "\r\n".
        String formattedMessage = new StringBuffer().append(timeStr).append(" ").append(message).toString();

        if (udpEnabled) {
            sendUdp(formattedMessage);
        }
        
        String finalMessage = new StringBuffer().append(formattedMessage).append("\r\n").toString();
        
        if (budaEnabled) {
            // getBytes uses the platform default charset.
            write(finalMessage.getBytes());
        }
        
        if (systemOutEnabled) {
            System.out.print(finalMessage);
        }
    }

    private static void sendUdp(String message) {
        try {
            if (udpSender != null) {
                udpSender.send(message, udpPort);
            }
        } catch (IOException e) {
			   Logger.log(new StringBuffer().append("Debug.sendUdp: ").append(e.getMessage()).toString());
        } 
    }

    /**
     * mkdirs returns false when the directory already exists, and openLogFile ignores the result,
     * so an existing directory does not stop the log file from opening.
     */
    private static boolean ensureDirectory(String path) {
        try {
            File file = new File(path);
            return file.mkdirs();
        } catch (Throwable t) {
            return false;
        }
    }

    private static void write(byte[] data) {
        if (writeFailed) return;
        
        try {
            if (logStream != null) {
                logStream.write(data);
            }
        } catch (Throwable t) {
            writeFailed = true;
			Logger.log(new StringBuffer().append("buda failed: ").append(t.getMessage()).toString());
        }
    }
}
