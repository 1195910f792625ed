/*
 * Shared IXC settings for both xlets; buildLookupPath joins orgId, an app ID and the messenger
 * name, e.g. /7fff3630/4050/Messenger with the defaults.
 */
package com.lorlelin.radius;

public class XletConfig
{
    public static String orgId = "7fff3630"; 
    private static final String MESSENGER_NAME = "Messenger";
    
	public static final String APP_ID = "4050";
    
	public static final String JAR_FOLDER = "03001";
	
    public static String getMessengerName()
    {
        return MESSENGER_NAME;
    }
    
    public static String buildLookupPath(String appId)
    {
        String lookup = "/" + orgId+ "/" + appId +"/" + MESSENGER_NAME;
     
        MessengerClient.logMessage("lookup value is: " + lookup);
        return lookup;
    }
}
