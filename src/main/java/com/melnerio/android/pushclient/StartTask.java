/*
 * Runnable that starts push on the service, using the service's isStarting flag to skip the call
 * while another start is running.
 */
package com.melnerio.android.pushclient;

class StartTask
  implements Runnable
{
  final HcePushService service;
  
  StartTask(HcePushService service)
  {
    this.service = service;
  }
  
  @Override
  public void run()
  {
    if (!this.service.isStarting)
    {
      this.service.isStarting = true;
      this.service.startPush();
      this.service.isStarting = false;
    }
  }
}
