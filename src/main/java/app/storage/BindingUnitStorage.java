/*
 * Lazily created singleton for the binding unit data area, rooted at a fixed local folder on a PC
 * or at the player's binding unit root property. Unlike the app storage, it reports itself
 * unavailable unless the player declares a local storage level, so every file lookup through the
 * base class depends on that level.
 */
package app.storage;

import app.core.AppConfig;
import app.core.Logger;

import org.bluray.storage.DataAreaInfo;

public class BindingUnitStorage extends BaseStorage {
    
    protected static BindingUnitStorage instance = null;
    
    protected BindingUnitStorage() {
        if (AppConfig.isOnPC) {
            this.rootPath = "c:\\bluraydisc\\buda";
        } else {
            // Unlike AppStorage, this constructor does not create the root directory.
            this.rootPath = System.getProperty("bluray.bindingunit.root");
        }
    }
    
    public static BindingUnitStorage getInstance() {
        if (instance==null) {
            instance = new BindingUnitStorage();
            instance.orgId = AppConfig.ORG_ID;
        }
        return instance;
    }
    
    public org.bluray.storage.DataAreaInfo getDataAreaInfo() {
        if (AppConfig.isOnPC)
            return new PcDataAreaInfo();
        else
            return storageManager.getBindingunitDataAreaInfo();
    }
    
	/**
	 * Indicates whether a storage has been defined for Binding Unit Data Area
	 */
    public boolean isAvailable() {
        if (AppConfig.isOnPC) {
            return true;
        
        } else {
            String level = System.getProperty("bluray.localstorage.level");
            
            // This runs on every getFile call through ensureAvailable, so each lookup logs the
            // level.
            Logger.log("Binding unit level is:"+level, 40);
            
            // A null, "-1" or "0" level means no binding unit storage. Any other string, such as
            // "1" or "2", counts as available.
            if (level == null) return false;
            else if ("-1".equals(level)) return false;
            else if ("0".equals(level)) return false;
            else return true;
        }
    }
    
}// end BindingUnitStorage
