// Replacement for the loop picker's selection listener.
package com.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
