/*
 * Runs alongside a title and reports that title to the menu application over IXC. initXlet keeps
 * the context and copies the org ID into XletConfig, which buildLookupPath needs. startXlet sends
 * TITLE_START with the current title once the menu application is running, and destroyXlet sends
 * TITLE_STOP. Lookup and remote failures are only logged.
 */
package com.lorlelin.radius;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.system.RegisterAccess;

public class TitleBoundXlet implements Xlet
{

    private static XletContext xletContext;

    public void destroyXlet(boolean unconditional) throws XletStateChangeException
    {
        IXletMessenger smxMessenger;
        try
        {
            MessengerClient.logMessage("destroy TitleBoundXlet called!");
            int title = getCurrentTitle();

            // Unlike startXlet, the stop notice is sent without calling ensureAppStarted first.
            smxMessenger = MessengerClient.lookupMessenger(xletContext);
            smxMessenger.deliverMessage(TitleEvent.TITLE_STOP, title);
        } catch(RemoteException e)
        {
            MessengerClient.logMessage("Remote calling exception for SMX " + e);
        } catch(NotBoundException e)
        {
            MessengerClient.logMessage("No such messenger in IXC" + e);
        }

    }

    public void initXlet(XletContext context) throws XletStateChangeException
    {
        xletContext = context;
        MessengerClient.logMessage("In Init TitleBoundXlet!");
        XletConfig.orgId = xletContext.getXletProperty("dvb.org.id").toString();

    }

    public void pauseXlet()
    {

    }

    public void startXlet() throws XletStateChangeException
    {
        MessengerClient.logMessage("This is TitleBoundXlet starting!");
        try
        {
            int title = getCurrentTitle();
            MessengerClient.logMessage("+++++ XLET STARTED, Current title is: " + title);
            IXletMessenger smxMessenger;
            // When the menu application had to be started here, no TITLE_START is sent on this
            // call.
            if(MessengerClient.ensureAppStarted())
            {
                smxMessenger = MessengerClient.lookupMessenger(xletContext);
                smxMessenger.deliverMessage(TitleEvent.TITLE_START, title);
            }

        } catch(RemoteException e)
        {
            MessengerClient.logMessage("Remote calling exception for SMX " + e);
        } catch(NotBoundException e)
        {
            MessengerClient.logMessage("No such messenger in IXC" + e);
        }

    }

    public int getCurrentTitle()
    {
        // Player status register 4 is returned as the title number sent in both notices.
        return RegisterAccess.getInstance().getPSR(4);
    }

}
