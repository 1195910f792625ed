/*
 * Mutable record for one listing entry: its name, path, type, hidden flag and size.
 */
package app.metadata;

public class FileEntry {
    
    /**
     * type is expected to hold TYPE_FILE or TYPE_DIRECTORY, but neither the constructor nor
     * setType checks it.
     */
    public final static int TYPE_FILE = 0;
    public final static int TYPE_DIRECTORY = 1;
    private String name;
    /**
     * The constructor does not take a size, so it stays 0 until setSize is called.
     */
    private long size;
    private String path;
    private int type;
    private boolean hidden;
    
    public FileEntry(String name, String path, int type , boolean hidden) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.hidden = hidden;
    }
    
    public boolean isHidden() {
        return hidden;
    }
    
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public String getName() {
        return name;
    }
	
    public void setName(String name) {
        this.name = name;
    }
	
    public long getSize() {
        return size;
    }
	
    public void setSize(long size) {
        this.size = size;
    }
	
    public String getPath() {
        return path;
    }
	
    public void setPath(String path) {
        this.path = path;
    }

}// end FileEntry
