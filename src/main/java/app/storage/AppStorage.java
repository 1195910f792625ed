/*
 * Lazily created singleton storage rooted at the player's persistent storage directory, or at a
 * fixed local folder when running on a PC. The root directory is created when the object is built.
 */
package app.storage;

import app.core.AppConfig;
import app.core.Logger;

import org.bluray.storage.DataAreaInfo;

public class AppStorage extends BaseStorage {
    
    protected static AppStorage instance = null;
    
    protected AppStorage() {
        // On a PC, a null os.name or any name without "mac" selects c:\bluraydisc. A name such as
        // "Mac OS X" selects /tmp/bluraydisc.
        if (AppConfig.isOnPC) {
            String os = System.getProperty("os.name");
            if (os == null || os.toLowerCase().indexOf("mac")<=-1)
                this.rootPath = "c:\\bluraydisc";
            else
                this.rootPath = "/tmp/bluraydisc";
        } else {
            this.rootPath = System.getProperty("dvb.persistent.root");
        }
        Logger.ensureDirectory(this.rootPath);
    }
    
    public static AppStorage getInstance() {
        if (instance==null) {
            instance = new AppStorage();
            // orgId is assigned after construction, so the constructor cannot use it.
            instance.orgId = AppConfig.ORG_ID;
        }
        return instance;
    }
    
    public org.bluray.storage.DataAreaInfo getDataAreaInfo() {
        if (AppConfig.isOnPC)
            return new PcDataAreaInfo();
        else
            return storageManager.getPersistentDataAreaInfo();
    }
    
}// end AppStorage
