/*
 * Draws a Particles system into each frame. The system is created on the first draw, so it takes
 * the frame rate set before starting. The effect forwards stopping emission and teardown to it.
 */
package com.calmebex.market.home.view.effect;

import android.content.Context;
import android.graphics.Canvas;

import com.calmebex.market.home.view.HomeEffectMaskView;

public class GoldIngotEffect extends BaseEffect {

    private Particles particles;

    public GoldIngotEffect(Context context, int w, int h, BaseEffect.ICallback callback, HomeEffectMaskView.EffectParams maskConfig) {
        super(context, w, h, callback, maskConfig);
    }

    @Override
    public void draw(Canvas canvas) {
        if (particles == null) {
            particles = new Particles(getContext(), getFps(), getWidth(), getHeight(), getMaskConfig(), getCamera(), this);
        }
        particles.onDraw(canvas);
    }

    @Override
    public void stopEmitting() {
        if (null != particles) particles.stopEmitting();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Stops the engine first, then particle teardown releases the mask bitmaps.
        if (null != particles) particles.destroy();
    }
}
