/*
 * Single-method callback taking a result; CallbackList and ImageLoader2 loads use it.
 */
package com.calmebex.moumou.main.chat.view.gif;

public interface ResultListener<Type> {
    void onResult(Type result);
}
