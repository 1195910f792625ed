package com.lorlelin.radius;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The menu xlet's IXC interface: StandardMenuXlet binds it as "Messenger", TitleBoundXlet looks
 * it up and reports title start/stop (TitleEvent codes) through it.
 */
public interface IXletMessenger extends Remote
{
	void deliverMessage(int eventCode, int title) throws RemoteException;
}
