/*
 * Constructing a holder constructs an HcePushLibraryLoader, which loads the native push library.
 */
package com.melnerio.android.pushclient;

public class HceLoaderHolder
{
  private HcePushLibraryLoader loader = new HcePushLibraryLoader();
  
  public HceLoaderHolder() {}
}
