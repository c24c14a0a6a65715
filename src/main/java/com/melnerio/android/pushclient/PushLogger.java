/*
 * Logging contract for the push client, with error, debug and info levels, each tagged by its
 * caller.
 */
package com.melnerio.android.pushclient;

public abstract interface PushLogger
{
  public abstract void logError(String tag, String message, Exception exception);
  
  public abstract void logDebug(String tag, String message);
  
  public abstract void logInfo(String tag, String message);
}
