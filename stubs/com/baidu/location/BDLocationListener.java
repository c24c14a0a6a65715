// Stand-in for the Baidu location SDK's listener; this host has no location, so it is never called.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
