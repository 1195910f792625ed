/*
 * Mutable holder for one content item's timing, rate, scale, text fields, counters and two flags.
 * It offers a getter and a setter for each field and no further logic.
 */
package app.metadata;

public class ContentInfo {
    
    /**
     * None of the TYPE_ constants is read in this class, and no field stores a type.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SHORT = 1;
    public static final int TYPE_LONG = 2;
    
    private long elapsedTime;
    private int trackCount;
    private float rate;
    /**
     * -1 is the scale for objects made with the no-argument constructor; the full constructor
     * overwrites it with whatever is passed.
     */
    private float scale = -1f;
    private String title;
    private String description;
    private String note;
    private String username;
    private String email;
    /**
     * enabled and flagged both start as true, while count and index start at 0.
     */
    private boolean enabled = true;
    private int count;
    private int index;
    private boolean flagged = true;
    
    public ContentInfo() {
    }
    
    /**
     * The parameter order differs from the field order: username, email and note come before
     * description. count, index and flagged are not set here, so they keep 0, 0 and true.
     */
    public ContentInfo(long elapsedTime, int trackCount, float rate, float scale, 
                                String title, String username, String email, 
                                String note, String description, boolean enabled) {
        this.elapsedTime = elapsedTime;
        this.trackCount = trackCount;
        this.rate = rate;
        this.scale = scale;
        this.title = title;
        this.username = username;
        this.email = email;
        this.note = note;
        this.description = description;
        this.enabled = enabled;
    }
    
    public long getElapsedTime() {
        return elapsedTime;
    }
    
    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }
    
    public int getTrackCount() {
        return trackCount;
    }
    
    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }
    
    public float getRate() {
        return rate;
    }
    
    public void setRate(float rate) {
        this.rate = rate;
    }
    
    public float getScale() {
        return scale;
    }
    
    public void setScale(float scale) {
        this.scale = scale;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getUsername() {
        return username;
    }
    
    public void setUsername(String username) {
        this.username = username;
    }
    
    public String getEmail() {
        return email;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public String getNote() {
        return note;
    }
    
    public void setNote(String note) {
        this.note = note;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public int getCount() {
        return count;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public int getIndex() {
        return index;
    }
    
    public boolean isFlagged() {
        return flagged;
    }
    
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}// end ContentInfo
