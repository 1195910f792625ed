/*
 * Lets a title-bound xlet reach the menu application over inter-xlet communication.
 * ensureAppStarted finds that application's proxy from the hex org and app IDs in XletConfig and
 * starts it unless it is started or paused. lookupMessenger fetches the bound messenger once and
 * caches it statically. logMessage writes to the DVB test log and drops any IOException.
 */
package com.lorlelin.radius;

import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import javax.tv.xlet.XletContext;

import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppsDatabase;
import org.dvb.io.ixc.IxcRegistry;
import org.dvb.test.DVBTest;

public class MessengerClient
{
    private static IXletMessenger messenger = null;


    public static IXletMessenger lookupMessenger(XletContext context) throws RemoteException, NotBoundException
    {
        if(messenger == null)
        {
            // The path is built from XletConfig.orgId, so that field must already hold the
            // caller's org ID; with the defaults it is /7fff3630/4050/Messenger.
            messenger  = (IXletMessenger) IxcRegistry.lookup(context,XletConfig.buildLookupPath(XletConfig.APP_ID));
        }
        if(messenger ==null)
        {
            logMessage("smxMessenger is NULL!!!");
        }
        else
        {
            logMessage("smxMessenger is NOT NULL!");
        }
            
        return messenger;
    }

    public static boolean ensureAppStarted()
    {
        int smx_app_id=0,smx_org_id=0,smx_State =0;
     
        
        // Both IDs are parsed as base 16, so APP_ID "4050" becomes 16464; an org ID string above
        // 7fffffff makes parseInt throw.
        smx_org_id = Integer.parseInt(XletConfig.orgId, 16);
        smx_app_id = Integer.parseInt(XletConfig.APP_ID,16);
        AppID smx_a_id = new AppID(smx_org_id,smx_app_id);
        AppProxy smx_proxy = AppsDatabase.getAppsDatabase().getAppProxy(smx_a_id);
        smx_State = smx_proxy.getState();
        if (smx_State != AppProxy.STARTED && smx_State != AppProxy.PAUSED)
        {
            logMessage("SMX_State != AppProxy.STARTED  " + smx_State);
            smx_proxy.start();
            logMessage("Called start application");
            return false;
        }
        else
        {
            return true;
        }
    }
    
    public static void logMessage(String msg)
    {
        try
        {
            DVBTest.log(msg, 0);
        } catch (IOException ioex)
        {
            // do nothing
        }
    }

    
    
    
}
