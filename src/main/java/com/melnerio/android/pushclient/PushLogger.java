package com.melnerio.android.pushclient;

/**
 * Logging hook that takes a tag and a message, plus the exception for errors.
 */
public abstract interface PushLogger
{
  public abstract void logError(String paramString1, String paramString2, Exception paramException);
  
  public abstract void logDebug(String paramString1, String paramString2);
  
  public abstract void logInfo(String paramString1, String paramString2);
}
