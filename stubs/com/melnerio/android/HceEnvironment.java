// Stand-in for the wallet SDK's HCE environment: it names the directory its native libraries would be in; none are had here.
package com.melnerio.android;

public class HceEnvironment {

    private static final HceEnvironment INSTANCE = new HceEnvironment();

    public static HceEnvironment getInstance() {
        return INSTANCE;
    }

    public String getLibraryDir() {
        return "";
    }
}
