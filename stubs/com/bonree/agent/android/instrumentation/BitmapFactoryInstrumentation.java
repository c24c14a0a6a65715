// Stand-in for the Bonree monitoring agent's BitmapFactory wrapper: decodes as BitmapFactory does, records nothing.
package com.bonree.agent.android.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapFactoryInstrumentation {

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(pathName, opts);
    }
}
