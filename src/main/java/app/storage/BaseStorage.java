/*
 * Shared file resolution for the storage singletons. Each path is built as rootPath, then orgId,
 * then optionally the app id for AppStorage or the disc id for BindingUnitStorage. getFile checks
 * availability and, for non-app storage, 8.3 naming before resolving a name. createFile,
 * getFileWriter and getFilePath call getFile to run those checks and then create or open the
 * target. Subclasses supply rootPath, orgId, isAvailable and the data area info.
 */
package app.storage;

import app.core.AppConfig;
import app.core.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import org.bluray.storage.DataAreaInfo;
import org.bluray.storage.StorageManager;

// Directory structure 
// rootPath/orgid, optionally followed by the app id (persistent storage)
// or the disc id (binding unit)
public abstract class BaseStorage {

    protected String rootPath;
    /**
     * Subclasses use this manager to look up the player's data area info.
     */
    protected StorageManager storageManager = StorageManager.getInstance();
    protected String orgId;
    
    public abstract org.bluray.storage.DataAreaInfo getDataAreaInfo();
    
    
    /**
     * With hiddenDir, AppStorage adds APP_ID and creates that directory, while BindingUnitStorage
     * adds DISC_ID without creating it. For example, root /tmp/bluraydisc, org "org", app "app"
     * and name "x.dat" give /tmp/bluraydisc/org/app/x.dat.
     */
    public File getFile(String name, boolean hiddenDir) 
                                throws InvalidFileNameException, StorageUnavailableException {
        // Check name
        File file = new File(name);
        // Availability and the name are checked before any path is built or any directory is made.
        ensureAvailable(file);

        // Get file (root/org/app)
        String path = rootPath + File.separator + orgId;
        if (hiddenDir) {
            if (this instanceof AppStorage) {
                path += File.separator + AppConfig.APP_ID;
                File f = new File(path);
                if (!f.exists()) f.mkdirs();
            } else if (this instanceof BindingUnitStorage) {
                path += File.separator + AppConfig.DISC_ID;
            }
        }
        Logger.log(File.separator + name, 40);
        File ret = new File(path, name);
        return ret;
    }
	/**
	 * Ensure that the storage is available and the file name is valid.
	 * 
	 * @throws StorageUnavailableException	If the file system is not available
	 * @throws InvalidFileNameException 		If the file name is invalid
	 */
    private void ensureAvailable(File file)
        throws InvalidFileNameException, StorageUnavailableException
    {
        // isAvailable is virtual, so BindingUnitStorage can refuse access here based on its player
        // level.
        if ( !this.isAvailable()) {
            throw new StorageUnavailableException("Device not ready or unavailable");
        }
        validateFileName(file);
    }
	/**
	 * Checks 8.3 usage on the binding unit data area. 
	 * 
	 * Application storage is not checked.
	 * 
	 * @param file 
	 * @throws InvalidFileNameException
	 */	
	private void validateFileName(File file) {
		if (this instanceof AppStorage)
			return;

		// validateFileName declares no throws clause, so InvalidFileNameException must be
		// unchecked.
		String name = file.getName();
		int i = 0;
		boolean nameOK = name != null;
		if(nameOK) {
			// The name is split on '.' and empty tokens are dropped. "README.TXT" passes (6 and 3
			// characters), "LONGNAME9.TXT" fails on its 9-character name, and "A.TXT.BAK" fails on
			// its third token.
			for (StringTokenizer st = new StringTokenizer(name, ".", false); st.hasMoreTokens();) {
				String token = st.nextToken();
				if (i == 0) {
					if (token.length() > 8) {
						throw new InvalidFileNameException("Filename length should be less than or equal 8 characters");
					}
				} else if (i == 1) {
					if (token.length() > 3) {
						throw new InvalidFileNameException("Extension length should be less than or equal 3 characters");
					}
				} else {
					throw new InvalidFileNameException("Illegal filename");
				}
				i++;
			}
		}				  
	}
    
    /**
     * The File is returned even when creation fails, because exceptions are only logged, so
     * callers must check exists() themselves.
     */
    public File createFile(String name, boolean hiddenDir) 
                                throws InvalidFileNameException, StorageUnavailableException {
        File ret = getFile(name, hiddenDir);
        if (!ret.exists()) {
            try {
                // Create parent folder
                if (!ret.getParentFile().exists()) {
                    ret.getParentFile().mkdirs();
                }
                // Create the file
                ret.createNewFile();
            } catch (Exception ex) { 
                Logger.log("Create File Exception: "+ex.toString(), 100);
                ex.printStackTrace();
            }
        }
        return ret;
    }
    
    public FileWriter getFileWriter(String name, boolean hiddenDir, boolean append) 
                                throws IOException {    
		// getFile runs only for its checks and its app-directory creation; its result is discarded
		// and the same path rule is rebuilt below.
		getFile(name, hiddenDir);			
        // Get file (root/org/app)
        String path = rootPath + File.separator + orgId;
        if (hiddenDir) {
            if (this instanceof AppStorage) {
                path += File.separator + AppConfig.APP_ID;
            } else if (this instanceof BindingUnitStorage) {
                path += File.separator + AppConfig.DISC_ID;
            }
        }
        Logger.ensureDirectory(path);
        
        // With append true the writer adds to existing content; with false it truncates the file.
        return new FileWriter(path + File.separator + name, append);
        
    }    
    
    public File getDiscFile(String fileName) throws InvalidFileNameException, StorageUnavailableException {
        // Always resolves inside the hidden directory, which is APP_ID or DISC_ID depending on the
        // subclass.
        return getFile(fileName, true);
    }
    
    public String getFilePath(String name, boolean hiddenDir) 
                                throws InvalidFileNameException, StorageUnavailableException {
        // The checks run first, then the directory is ensured before the full path string is
        // returned.
        getFile(name, hiddenDir);

        // Get file (root/org/app)
        String path = rootPath + File.separator + orgId;
        if (hiddenDir) {
            if (this instanceof AppStorage) {
                path += File.separator + AppConfig.APP_ID;
            } else if (this instanceof BindingUnitStorage) {
                path += File.separator + AppConfig.DISC_ID;
            }
        }
        Logger.ensureDirectory(path);
        path = path + File.separator + name;
        return path;
    }  
    
    /**
     * Applies the same path rule, with good in the role of hiddenDir. It does no name check, no
     * availability check and no directory creation.
     */
    public String getBasePath(boolean good) {
        // Get file (root/org/app)
        String path = rootPath + File.separator + orgId;
        if (good) {
            if (this instanceof AppStorage) {
                path += File.separator + AppConfig.APP_ID;
            } else if (this instanceof BindingUnitStorage) {
                path += File.separator + AppConfig.DISC_ID;
            }
        }
        return path;
    }
    
    public boolean isAvailable() {
        // Base storage always reports itself available; BindingUnitStorage overrides this.
        return true;
    }

}// end BaseStorage
