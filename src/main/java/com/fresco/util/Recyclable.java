package com.fresco.util;

/**
 * Something that holds images or other resources and lets them go when its screen or view ends.
 */
public interface Recyclable {

    void recycle();
}
