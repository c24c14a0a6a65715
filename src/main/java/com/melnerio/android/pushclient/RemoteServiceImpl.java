/*
 * Service-side implementation of the remote interface, forwarding each Binder call to the owning
 * HcePushService. reconnect and isConnected pass straight through. updateSettings parses the
 * stored push state and, if it is not 2, stores "2", sets the check interval to 10 and schedules a
 * check.
 */
package com.melnerio.android.pushclient;

import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

class RemoteServiceImpl extends IRemoteService.RemoteServiceStub
{
  final HcePushService service;
  
  RemoteServiceImpl(HcePushService service)
  {
    this.service = service;
  }
  
  @Override
  public void reconnect()
    throws RemoteException
  {
    this.service.reconnect();
  }
  
  @Override
  public boolean isConnected()
    throws RemoteException
  {
    return this.service.getConnection().isConnected();
  }
  
  @Override
  public void updateSettings(boolean isAirPlaneMode)
    throws RemoteException
  {
    try
    {
      int oldState = Integer.parseInt(HcePushService.getPushState(this.service.getApplicationContext()));
      // When the state is already 2, nothing is written or scheduled.
      if (oldState != 2)
      {
          this.service.setPushState("2");
          HcePushService.checkInterval = 10;
          this.service.scheduleCheck();
      }            
    }
    catch (IOException ex)
    {
      Log.e("HcePushService", Log.getStackTraceString(ex));
    }
  }
}
