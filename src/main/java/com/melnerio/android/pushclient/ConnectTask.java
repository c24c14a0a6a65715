/*
 * Runnable that reconnects the service's connection, using the service's isConnecting flag to skip
 * the call while another reconnect is running.
 */
package com.melnerio.android.pushclient;

class ConnectTask
  implements Runnable
{
  final HcePushService service;
  
  ConnectTask(HcePushService service)
  {
    this.service = service;
  }
  
  @Override
  public void run()
  {
    if (!this.service.isConnecting)
    {
      this.service.isConnecting = true;
      this.service.getConnection().reconnect();
      this.service.isConnecting = false;
    }
  }
}
