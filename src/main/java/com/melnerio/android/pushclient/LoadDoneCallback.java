/*
 * Listener given to an HceLoader; when loading finishes, it replays the captured broadcast by
 * calling the receiver's onReceive with the original context and intent.
 */
package com.melnerio.android.pushclient;

import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.hce.HceLoader;

class LoadDoneCallback
  implements HceLoader.OnLoadDoneListener
{
  final BDPushBroadCastReceiver receiver;
  final Context context;
  final Intent intent;
  
  LoadDoneCallback(BDPushBroadCastReceiver receiver, Context context, Intent intent)
  {
    this.receiver = receiver;
    this.context = context;
    this.intent = intent;
  }
  
  @Override
  public void onLoadDone()
  {
    this.receiver.onReceive(this.context, this.intent);
  }
}
