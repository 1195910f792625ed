/*
 * Builds filesystem paths for the app's storage by joining a root directory with the organisation
 * id, then either the application id or the current disc id. When AppConfig.isOnPC is set, the ids
 * come from AppConfig constants and the persistent root is a fixed local folder. Otherwise the ids
 * come from Xlet properties or the disc manager, and the roots come from system properties. Each
 * builder returns null as soon as any piece it needs is null.
 */
package com.lorlelin.bdtrack;

import java.io.File;

import javax.tv.xlet.XletContext;

import org.bluray.ti.DiscManager;

import app.core.AppConfig;

public class BluRayPaths {
    public static String getOrgId(XletContext  xletContext) {
		if(AppConfig.isOnPC){
			return AppConfig.ORG_ID;
		}
		else
        return (String) xletContext.getXletProperty("dvb.org.id");
    }

    public static String getAppId(XletContext xletContext) {
		if(AppConfig.isOnPC){
			return AppConfig.APP_ID;
		}
		else
        return (String) xletContext.getXletProperty("dvb.app.id");
    }

    public static String getDiscId() {
		if(AppConfig.isOnPC){
			return AppConfig.DISC_ID;
		}
		else
			return DiscManager.getDiscManager().getCurrentDisc().getId();
    }

    /**
     * With includeAppId false the result is root/orgId, and otherwise root/orgId/appId; on a
     * non-Mac PC run this starts with c:\bluraydisc followed by the separator and the org id.
     */
    public static String buildPersistentPath(XletContext xletContext, boolean includeAppId) throws SecurityException {
        String persistentRoot = getPersistentRoot();
        if (persistentRoot == null) return null;
        
        String orgId = getOrgId(xletContext);
        if (orgId == null) return null;
        
        if (!includeAppId) {
            return new StringBuffer(persistentRoot)
                    .append(File.separator)
                    .append(orgId)
                    .toString();
        } else {
            String appId = getAppId(xletContext);
            if (appId == null) return null;
            
            return new StringBuffer(persistentRoot)
                    .append(File.separator)
                    .append(orgId)
                    .append(File.separator)
                    .append(appId)
                    .toString();
        }
    }

    /**
     * Returns bindingRoot/orgId/discId; unlike the persistent root, this root always comes from a
     * system property, including on PC runs.
     */
    public static String buildDiscPath(XletContext xletContext) throws SecurityException {
        String bindingRoot = getBindingRoot();
        if (bindingRoot == null) return null;
        
        String orgId = getOrgId(xletContext);
        if (orgId == null) return null;
        
        String discId = getDiscId();
        if (discId == null) return null;
        
        return new StringBuffer(bindingRoot)
                .append(File.separator)
                .append(orgId)
                .append(File.separator)
                .append(discId)
                .toString();
    }

    private static String getPersistentRoot() throws SecurityException {
		
		
		if(AppConfig.isOnPC){
			String osName = System.getProperty("os.name");
			String tempdir = "";
			// Matches "mac" anywhere in the lower-cased OS name; every other OS, and a missing
			// name, gets the Windows-style path.
			if (osName != null && osName.toLowerCase().indexOf("mac") > -1) {
				tempdir = "/tmp/bluraydisc";
			} else {
				tempdir = "c:\\bluraydisc";
			}
			return tempdir;
		}
		else
		return getSystemProperty("dvb.persistent.root");
    }

    private static String getBindingRoot() throws SecurityException {
        return getSystemProperty("bluray.bindingunit.root");
    }

    /**
     * Rethrows a SecurityException from the property lookup unchanged, so callers of the builders
     * see the exception rather than a null.
     */
    private static String getSystemProperty(String key) throws SecurityException {
        try {
            return System.getProperty(key);
        } catch (SecurityException e) {
            throw e;
        }
    }
}
