// Replacement for the swipe library's adapter interface: names the SwipeLayout id inside a row.
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
