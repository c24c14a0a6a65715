/*
 * Drawing and lifecycle contract that effects implement and the factory constructs.
 */
package com.calmebex.market.home.view.effect;

import android.graphics.Canvas;

public interface IEffect {
    void draw(Canvas canvas);

    void stopEmitting();

    void start();

    void pause();

    void stop();

    void destroy();

    void setFPS(int fps);

    void onFinish(Object data);
}
