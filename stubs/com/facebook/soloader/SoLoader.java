// Stand-in for Facebook's SoLoader: this host loads no native libraries, so Fresco runs its Java paths.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {

    public static void init(Context context, int flags) {
    }

    public static boolean loadLibrary(String shortName) {
        throw new UnsatisfiedLinkError("no native library " + shortName + " on this host");
    }
}
