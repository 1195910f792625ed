/*
 * Draws a text panel of playback details onto a shared AWT Graphics and keeps it current. start()
 * launches a low-priority thread whose run loop calls drawAll every 500 ms, and registers the
 * singleton on the EventBus so mark events update currentMark, which the title row then shows.
 * Every row goes through drawLine: it blanks the row in black, draws the text inside a temporary
 * clip, restores the previous clip and records the text in lines, whose size sets the clip height
 * for later draws. Playlist names are looked up in DiscDataStore and cached by id.
 */
package overlay;

import app.core.disc.PlaylistEntry;
import app.core.stream.AudioStreamInfo;
import app.core.disc.DiscDataStore;
import app.playback.MediaClock;
import app.playback.ChapterProvider;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.media.stream.StreamInfo;
import app.graphics.DisplayHelper;
import app.display.SceneManager;
import app.events.EventBus;
import app.events.EventListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.bluray.media.PlaybackMarkEvent;

public class OverlayLogger implements EventListener, Runnable {
    static final int LINE_0 = 0;
    static final int LINE_1 = 1;
    static final int LINE_2 = 2;
    static final int LINE_3 = 3;
    static final int LINE_4 = 4;
    static final int LINE_5 = 5;
    static final int LINE_6 = 6;
    static final int LINE_7 = 7;
    /**
     * Rows are 20 + 10 = 30 pixels high; all geometry below is derived from these fields once, at
     * construction.
     */
    int fontSize = 20;
    int lineCount = 8;
    int linePadding = 10;
    /**
     * Panel position and width are static, so changing them affects the single instance's next
     * draw.
     */
    public static int panelX = 1400; //offset from left
    public static int panelY = 0; //offset from top
    public static int panelWidth = 632;
    int lineHeight = fontSize + linePadding;
    /**
     * clipWidth is panelX + panelWidth (1400 + 632 = 2032), and it is passed as the clip width
     * starting at panelX; clipHeight starts at 0 + 8 * 30 + 50 = 290 and is recomputed on each
     * draw.
     */
    int clipWidth = panelX + panelWidth;
    int clipHeight = panelY + (lineCount * lineHeight) + 50;
    /**
     * Shared drawing target; the constructor takes SceneManager.graphics only when nothing has
     * been assigned here first.
     */
    public static Graphics graphics;
    Thread thread;
    /**
     * Row index to the text last drawn on that row; its size drives the clip height and
     * clearPanel's height.
     */
    ArrayList lines = new ArrayList();

    /**
     * Set from mark events in receive or playbackListener_onMarkReached and read by drawTitleInfo
     * on the drawing thread.
     */
    private int currentMark = 0;

    private OverlayLogger() {
        if (graphics == null) {
            graphics = SceneManager.graphics;
        }
        // The thread is only created here; nothing is drawn until start() is called.
        thread = new Thread(this);
        thread.setName("PlayerLogger");
        thread.setPriority(Thread.MIN_PRIORITY);
    }

    private static OverlayLogger instance;

    public static OverlayLogger getInstance() {
        if (instance == null) {
            instance = new OverlayLogger();
        }
        return instance;
    }

    /**
     * Thread.start throws IllegalThreadStateException on a second call, so start must be called
     * once.
     */
    public void start() {
        thread.start();
        EventBus.getInstance().addListener(this);
    }

    public void drawLine(String text, int lineNum) {
        // The font is rebuilt on every row: the current font's name, bold, at fontSize.
        graphics.setFont(new Font(graphics.getFont().getName(), Font.BOLD, fontSize));
        clearLine(lineNum);
        graphics.setColor(textColor);
        Shape currentClip = graphics.getClip();
        // The clip grows with the recorded rows; with 12 rows it is 0 + 12 * 30 + 50 = 410 high.
        clipHeight = panelY + (lines.size() * lineHeight) + 50;
        graphics.setClip(panelX, panelY, clipWidth, clipHeight);
        // The baseline is at the bottom of the row band, so row 0 sits on y 30, inside the 0 to 30
        // band that clearLine blanks.
        graphics.drawString(" " + text, panelX, panelY + ((lineNum + 1) * lineHeight));
        java.awt.Toolkit.getDefaultToolkit().sync();
        graphics.setClip(currentClip);
        // On drawAll's first pass, rows are drawn in ascending order (0 to 10, then the image
        // rows), so each new index equals the list size when it is added.
        if (lines.size() > lineNum) {
            lines.set(lineNum, text);
        } else {
            lines.add(lineNum, text);
        }
    }

    private void clearLine(int lineNum) {
        graphics.setColor(Color.black);
        // The last of the eight standard rows (index 7) is filled 40 pixels high so the bottom
        // padding is blanked too.
        if (lineNum == lineCount - 1) {
            graphics.fillRect(panelX, panelY + (lineNum * lineHeight), panelWidth, lineHeight + linePadding);
        } else {
            graphics.fillRect(panelX, panelY + (lineNum * lineHeight), panelWidth, lineHeight);
        }
    }

    public void clearPanel(Object object, Object force) {
        // Clears from the panel top down through whichever is larger, eight rows or the recorded
        // rows, plus padding: with 12 rows, 12 * 30 + 10 = 370 pixels.
        graphics.clearRect(panelX, panelY, panelWidth, Math.max(lineCount, lines.size()) * lineHeight + linePadding);
    }

    protected void drawPlaylistInfo() {
        MediaClock tc = MediaClock.getInstance();
        int pid = tc.getPlaylist();
        String plname = getPlaylistName(pid);

        String line = "Playlist ID: " + pid + " Name: " + plname;

        drawLine(line, LINE_0);
    }

    protected void drawFirmwareInfo() {
        drawLine("Firmware -  Menu: " + ChapterProvider.getInstance().getMenuLanguage(true) + "  Aud: " + ChapterProvider.getInstance().getAudioLanguage(true) + "  Sub: " + ChapterProvider.getInstance().getSubtitleLanguage(true) +
                "  Region: " + ChapterProvider.getInstance().getRegion(), LINE_6);
    }

    protected void drawTitleInfo() {
        String line;
        line = DiscManager2.getInstance().getPlaybackState().getStateName() + ": ";
        line += "Title " + ChapterProvider.getInstance().getTitle();
        // The float rate is appended as written by string concatenation, so a rate of 2 shows as
        // "2.0x".
        line += " Time: " + ((int) (MediaClock.getInstance().getMediaTime() / 1000000000L)); // nanoseconds to seconds
        line += " Mark: " + currentMark;
        line += " Rate: " + MediaClock.getInstance().getRate() + "x";
        drawLine(line, LINE_1);
    }

    protected void drawAudioName() {
        String line = "";
        String audioName = "";
        if (DiscManager2.getInstance().getPlaybackState() != null) {
            // With no playback state or no current audio stream, the row shows an empty name.
            if (PlaybackState.getCurrentAudioStream(DiscManager2.getInstance().getPlaybackState()) != null) {
                audioName = PlaybackState.getCurrentAudioStream(DiscManager2.getInstance().getPlaybackState()).name;
            }
        }
        line += "Audio Name: " + audioName;

        drawLine(line, LINE_2);
    }

    protected void drawAudioInfo() {
        AudioStreamInfo info = PlaybackState.getCurrentAudioStream(DiscManager2.getInstance().getPlaybackState());
        String line = "";
        if (info != null) {
            line = "ID: " + info.number + ", Type: " + info.streamType + " , Lang: " + info.language + " , Codec: " + info.audioCodecType + " , Reg: " + info.streamLanguageRegion;
            if (info.commentaryType != null) {
                line += ", Comm: " + info.commentaryType;
            }
        } else {
            // Without stream details, only the clock's audio number is shown.
            line = "ID: " + MediaClock.getInstance().getAudio();
        }
        drawLine(line, LINE_3);
    }

    protected void drawSubtitleName() {
        String line = "";
        String subtitleName = "";
        if (DiscManager2.getInstance().getPlaybackState() != null) {
            if (PlaybackState.getCurrentSubtitleStream(DiscManager2.getInstance().getPlaybackState()) != null) {
                subtitleName = PlaybackState.getCurrentSubtitleStream(DiscManager2.getInstance().getPlaybackState()).name;
            }
        }
        String subtitleSetting = ChapterProvider.getInstance().isSubtitleEnabled() ? "ON" : "OFF";
        line += "Subtitle Name: " + subtitleName + " and " + subtitleSetting;
        drawLine(line, LINE_4);
    }

    protected void drawSubtitleInfo() {
        StreamInfo info = null;
        PlaybackState s = DiscManager2.getInstance().getPlaybackState();
        if (s != null) {
            // The null check on the playback state decides whether full subtitle details or the
            // fallback row is drawn.
            info = PlaybackState.getCurrentSubtitleStream(DiscManager2.getInstance().getPlaybackState());
        }
        String line = "";
        if (info != null) {
            line = "ID: " + info.number + " lang: " + info.language + ", Region: " + info.streamLanguageRegion + ", Type: " + info.streamType + ", Set: " + info.subtitleStreamSetting;
            if (info.commentaryType != null) {
                line += " Comm: " + info.commentaryType;
            }
            drawLine(line, LINE_5);
        } else {
            // Fallback row built from the chapter provider's subtitle stream number and the disc
            // manager's subtitle language.
            line = "ID: " + ChapterProvider.getInstance().getSubtitleStream() + ", Lang: " + DiscManager2.getInstance().getSubtitleLanguage();
            drawLine(line, LINE_5);
        }
    }


    protected void drawRate() {
        drawLine("Rate: " + MediaClock.getInstance().getRate() + "x", LINE_7);
    }

    protected void drawHelp() {
        String line1 = "Nav: \u25bc\u25b2\u25c4\u25ba   " +
                "  Play/Pause: P" +
                "     Chapter Forward: N" +
                "     Skip Playlist: ,";

        String line2 = "FFW: PgUp" +
                "     RW: PgDown" +
                "        Top Menu: T" +
                "            Popup Menu: O";
        String line3 = "Toggle Audio: A" +
                "     Toggle Subtitles: S" +
                "        Toggle Sub Flag: X";
        String line4 = "Red: L" +
                "     Green: I" +
                "        Yellow: K" +
                "     Blue: J";
        // Help occupies rows 7 to 10 (LINE_3 + 6 is 9 and LINE_3 + 7 is 10), so row 7 carries help
        // text after each pass.
        drawLine(line1, LINE_7);
        drawLine(line2, 8);
        drawLine(line3, LINE_3 + 6);
        drawLine(line4, LINE_3 + 7);
    }

    private void drawImageCache() {
        try {
            // Entries are copied into a list, and rows follow the cache map's iteration order.
            java.util.List sortedImages = new LinkedList(DisplayHelper.getImageCache().entrySet());
            Iterator iter = sortedImages.iterator();
            // The summary goes on row 11, and each cached image takes the next row, numbered from
            // 1.
            int line = LINE_5 + 6;
            drawLine("" + DisplayHelper.getImageCache().size() +
                    " images " + (double) DisplayHelper.getCacheSize() / (1024 * 1024) + " MB", line);
            int i = 1;
            while (iter.hasNext()) {
                line++;
                Map.Entry entry = (Map.Entry) iter.next();
                Image bimg = (Image) entry.getKey();
                String lbl = (String) entry.getValue();
                drawLine(i++ + " " + bimg.getWidth(null) + "x" + bimg.getHeight(null) + ":" + lbl, line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    protected void drawAll() {
        // Nothing is drawn while there is no playback state, so the panel keeps its last contents.
        if (DiscManager2.getInstance().getPlaybackState() != null) {
            drawPlaylistInfo();
            drawTitleInfo();
            drawAudioName();
            drawAudioInfo();
            drawSubtitleName();
            drawSubtitleInfo();
            drawFirmwareInfo();
            drawHelp();
            drawImageCache();
        }
    }

    /**
     * Does the same mark update as receive's 2007 case, taking the event as an untyped object.
     */
    public void playbackListener_onMarkReached(Object pl, Object me) {
        PlaybackMarkEvent event = (PlaybackMarkEvent) me;
        currentMark = event.getMark();
    }


    /**
     * Twelve ids are subscribed, but receive acts only on 2007.
     */
    private int[] eventIds = new int[]{
            2000,
            2001,
            2007,
            2008,
            2009,
            2015,
            2016,
            2017,
            2019,
            2018,
            9989,
            9988
    };

    @Override
    public int[] listeningOn() {
        return eventIds;
    }

    @Override
    public boolean receive(int eventID, Object data) {
        // Only 2007 is handled; its data must be a PlaybackMarkEvent or the cast throws. Every id
        // returns true.
        switch (eventID) {
            case 2007:
                PlaybackMarkEvent event = (PlaybackMarkEvent) data;
                currentMark = event.getMark();
                return true;
        }
        return true;
    }

    public void run() {
        try {
            // Redraws until the thread is interrupted; an interrupt during the sleep prints a
            // trace and ends the thread, and an unchecked exception from drawAll also ends it.
            while (1 == 1) {
                drawAll();
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Color textColor = Color.white;
    private int currentPlaylistID = 0;
    private String cachedPlaylistName;
    /**
     * Fetched from DiscDataStore.objFromBin on the first cache miss and reused afterwards.
     */
    private HashMap plMap;

    /**
     * A request for the cached id returns the cached name without scanning; since the cache starts
     * at id 0, asking for 0 before any lookup returns null.
     */
    public String getPlaylistName(int id) {
        if (currentPlaylistID == id) {
            return cachedPlaylistName;
        } else {
            if (plMap == null) {
                plMap = DiscDataStore.objFromBin.plMap;
            }
            PlaylistEntry pl = null;
            String key = null;
            // Linear scan comparing each entry's id; the first match becomes the cached id and
            // name.
            for (Iterator it = plMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                key = (String) entry.getKey();
                pl = (PlaylistEntry) entry.getValue();
                if (pl.id == id) {
                    currentPlaylistID = id;
                    cachedPlaylistName = pl.name;
                    return cachedPlaylistName;
                }
            }
        }
        // On no match, the cache resets to id 0 with an empty name, so the next request for any
        // other id scans again.
        currentPlaylistID = 0;
        cachedPlaylistName = "";
        return cachedPlaylistName;
    }
}
