/*
 * Simulates falling sprites for an effect. Each particle shows one of the mask's bitmaps and
 * starts at the top edge with random sideways speed, downward speed and size. Constant gravity
 * pulls it down, and it fades in near the top and out near the bottom. onDraw draws every particle
 * and then steps it by one frame of 1/fps seconds. A particle that leaves the view is removed and,
 * unless emission has stopped, replaced, so the count stays at maskConfig.num until stopEmitting;
 * after that the set drains, and once it is empty onFinish(null) is sent on every frame.
 */
package com.calmebex.market.home.view.effect;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.calmebex.market.home.view.HomeEffectMaskView;
import com.calmebex.market.home.view.effect.download.HomeEffectDownloader;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class Particles {
    private final Random random = new Random();
    private final Camera camera;
    private Context context;
    private int fps;
    private float width, height;
    /**
     * time advances by 1/fps per frame; fadeInEnd and fadeOutStart are the y values that bound the
     * full-opacity band.
     */
    private float time, fadeInEnd, fadeOutStart;
    private List<Particle> particles = new LinkedList<Particle>();
    /**
     * Particles leaving the view and their replacements are collected here during a frame and
     * applied after it.
     */
    private List<Particle> dead = new LinkedList<Particle>();
    private List<Particle> newborn = new LinkedList<Particle>();
    private List<Drawable> drawables = new LinkedList<Drawable>();
    private IEffect callback;
    /**
     * Volatile, so a stop set from another thread is seen by the drawing thread.
     */
    private volatile boolean stopped;

    private HomeEffectMaskView.EffectParams maskConfig;

    public Particles(Context context, int fps, int w, int h,
                     HomeEffectMaskView.EffectParams maskConfig, Camera camera, IEffect callback) {
        this.context = context;
        this.fps = fps;
        this.width = w;
        this.height = h;
        this.maskConfig = maskConfig;
        this.camera = camera;
        this.callback = callback;

        // One dp in whole pixels: at density 3.0 that is 3 pixels, which makes each fade band 15
        // pixels.
        float u = dpToPx(1.0f);
        this.fadeInEnd = 5.0f * u;
        this.fadeOutStart = h - 5.0f * u;

        // maskConfig.bitmaps must hold at least one bitmap, because createParticle picks one with
        // nextInt of the list size, which throws on zero.
        for (HomeEffectDownloader.TaggedBitmap b : maskConfig.bitmaps) {
            this.drawables.add(new BitmapDrawable(context.getResources(), b.bitmap));
        }

        for (int i = 0; i < maskConfig.num; i++) {
            particles.add(createParticle());
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating.
     */
    private int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    private Particle createParticle() {
        Particle o = new Particle();
        // Reseeds from the clock on each call.
        random.setSeed(System.nanoTime());
        Drawable drawable = drawables.get(random.nextInt(drawables.size()));
        o.setDrawable(drawable);
        o.setRandomSeed(random.nextFloat());
        // Height is the image height scaled by 1 to 1.5; width is that height multiplied by
        // maskConfig.speed.
        o.setHeight(drawable.getIntrinsicHeight() * lerp(1.0f, 1.5f, random.nextFloat()));
        o.setWidth(maskConfig.speed * o.getHeight());
        // Spawns at a random x on the top edge, moving -300 to 400 px/s sideways and 0 to 2000
        // px/s downward.
        o.setX(lerp(0.0f, width, random.nextFloat()));
        o.setY(0.0f);
        o.setVelocityX(lerp(-300.0f, 400.0f, random.nextFloat()));
        o.setVelocityY(lerp(0.0f, 2000, random.nextFloat()));
        o.setAccelX(computeAccelerationX(time, o.getX(), o.getVelocityX()));
        o.setDriftX(computeDrift(time, o.getX(), o.getVelocityX()));
        o.setAccelY(computeGravity(time, o.getY(), o.getVelocityY()));
        o.setWobbleAmplitude(lerp(10.0f, 20.0f, random.nextFloat()));
        o.setWobbleFrequency(lerp((float) (Math.PI * 2.0f), (float) (Math.PI * 10.0f), random.nextFloat()));
        o.setWobblePhase(lerp((float) (-Math.PI / 6.0f), (float) (Math.PI / 6.0f), random.nextFloat()));
        // At y 0 the fade-in formula gives alpha 0.
        o.setAlpha(computeAlpha(o.getY(), fadeInEnd, fadeOutStart));
        o.setSway(computeSway(time,
                o.getWobbleAmplitude(), o.getWobbleFrequency(), o.getWobblePhase()));
        return o;
    }

    public void stopEmitting() {
        stopped = true;
    }

    /**
     * Synchronized with onDraw so a frame in progress finishes first. It also recycles the mask's
     * bitmaps and empties that list, so those bitmaps are released here.
     */
    public synchronized void destroy() {
        particles.clear();
        dead.clear();
        newborn.clear();
        drawables.clear();
        if (null != maskConfig && null != maskConfig.bitmaps) {
            for (HomeEffectDownloader.TaggedBitmap b : maskConfig.bitmaps) {
                if (null != b.bitmap && !b.bitmap.isRecycled()) {
                    b.bitmap.recycle();
                }
            }
            maskConfig.bitmaps.clear();
        }
    }

    /**
     * v comes from nextFloat and lies in [0, 1); for example, lerp(a, b, 0.5) is the midpoint.
     */
    private float lerp(float a, float b, float v) {
        return a + v * (b - a);
    }

    public synchronized void onDraw(Canvas canvas) {
        for (Particle o : particles) {
            o.onDraw(canvas);
        }

        // Removals and additions wait until after the loop, because changing particles while
        // iterating it would throw ConcurrentModificationException.
        particles.removeAll(dead);
        particles.addAll(newborn);

        dead.clear();
        newborn.clear();

        // At 60 fps, time grows by about 0.0167 each frame.
        time += 1.0f / fps;

        // Repeats on every frame drawn while the list is empty.
        if (particles.isEmpty() && null != callback) {
            callback.onFinish(null);
        }
    }

    private float computeAccelerationX(float t, float x, float vx) {
        // sign is -1, 0 or 1 for negative, zero or positive vx. The product is -200 for any
        // nonzero vx and zero when vx is 0.
        float sign = vx / (vx == 0.0f ? 1.0f : Math.abs(vx));
        return sign * (-200.0f * sign);
    }

    private float computeDrift(float t, float x, float vx) {
        float sign = vx / (vx == 0.0f ? 1.0f : Math.abs(vx));
        // Gives 100 in the direction of motion, -100 when moving left, and 0 when not moving
        // sideways.
        return sign * 100.0f;
    }

    /**
     * Constant 1000 px/s² downward, whatever the inputs.
     */
    private float computeGravity(float t, float y, float vy) {
        return 1000.0f;  //计算加速度
    }

    private float computeSway(float t, float wobbleAmplitude, float wobbleFrequency, float wobblePhase) {
        // A cosine wobble within plus or minus the amplitude, driven by the shared time.
        return (float) (wobbleAmplitude * Math.cos(wobbleFrequency * t + wobblePhase));
    }

    private float computeAlpha(float y, float fadeInEnd, float fadeOutStart) {
        final float maxAlpha = 0.9f;
        float a;
        // With fadeInEnd 15: y 0 gives 0.9*(1-1) = 0, y 7.5 gives 0.9*0.75 = 0.675, and y 15
        // reaches 0.9. Between the bands alpha holds at 0.9, and it falls back to 0 when y equals
        // height.
        if (y < fadeInEnd) {
            a = (float) (0.9 * (1.0 - Math.pow((y - fadeInEnd) / fadeInEnd, 2.0)));
        } else if (y < fadeOutStart) {
            a = maxAlpha;
        } else {
            a = (float) (maxAlpha * (1.0 - Math.pow((y - fadeOutStart) / (height - fadeOutStart), 2.0)));
        }
        return a;
    }

    public final class Particle {
        private float x, y, velocityX, velocityY, accelX, driftX, accelY;
        private float width, height, wobbleAmplitude, wobbleFrequency, wobblePhase;
        private float alpha;
        private float randomSeed;
        private Drawable drawable;

        public void onDraw(Canvas canvas) {
            // Bounds are centred on x and y and rounded; alpha 0.9 becomes 230 out of 255.
            drawable.setBounds((int) (x - width / 2.0f + 0.5f), (int) (y - height / 2.0f + 0.5f),
                    (int) (x + width / 2.0f + 0.5f), (int) (y + height / 2.0f + 0.5f));
            drawable.setAlpha((int) (alpha * 255 + 0.5f));
            drawable.draw(canvas);
            // The particle is drawn at its current position before stepping, so each frame shows
            // the state computed on the previous one.
            move(1.0f / fps);
        }

        private void move(float interval) {
            // Position moves first using the old velocity, then velocity takes the old
            // acceleration. At 60 fps a particle at 2000 px/s moves about 33 px per frame, and
            // gravity adds about 16.7 px/s each frame.
            x += velocityX * interval;
            y += velocityY * interval;
            if (isInside()) {
                velocityX += (accelX + driftX) * interval;
                velocityY += accelY * interval;
                accelX = computeAccelerationX(time, x, velocityX);
                driftX = computeDrift(time, x, velocityX);
                accelY = computeGravity(time, y, velocityY);
                alpha = computeAlpha(y, fadeInEnd, fadeOutStart);
                sway = computeSway(time, wobbleAmplitude, wobbleFrequency, wobblePhase);
            } else {
                // Once out of bounds, the particle is replaced while emission is on, and it is
                // queued for removal either way.
                if (!stopped) {
                    newborn.add(createParticle());
                }
                dead.add(this);
            }
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        private float sway;

        public float getAlpha() {
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public float getSway() {
            return sway;
        }

        public void setSway(float sway) {
            this.sway = sway;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getVelocityX() {
            return velocityX;
        }

        public void setVelocityX(float velocityX) {
            this.velocityX = velocityX;
        }

        public float getVelocityY() {
            return velocityY;
        }

        public void setVelocityY(float velocityY) {
            this.velocityY = velocityY;
        }

        public float getAccelX() {
            return accelX;
        }

        public void setAccelX(float accelX) {
            this.accelX = accelX;
        }

        public float getDriftX() {
            return driftX;
        }

        public void setDriftX(float driftX) {
            this.driftX = driftX;
        }

        public float getAccelY() {
            return accelY;
        }

        public void setAccelY(float accelY) {
            this.accelY = accelY;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getWobbleAmplitude() {
            return wobbleAmplitude;
        }

        public void setWobbleAmplitude(float wobbleAmplitude) {
            this.wobbleAmplitude = wobbleAmplitude;
        }

        public float getWobbleFrequency() {
            return wobbleFrequency;
        }

        public void setWobbleFrequency(float wobbleFrequency) {
            this.wobbleFrequency = wobbleFrequency;
        }

        public float getWobblePhase() {
            return wobblePhase;
        }

        public void setWobblePhase(float wobblePhase) {
            this.wobblePhase = wobblePhase;
        }

        public float getRandomSeed() {
            return randomSeed;
        }

        public void setRandomSeed(float randomSeed) {
            this.randomSeed = randomSeed;
        }

        /**
         * Edges count as inside, so the spawn point on the top edge is inside.
         */
        private boolean isInside() {
            return x >= 0 && x <= Particles.this.width
                    && y >= 0 && y <= Particles.this.height;
        }
    }
}
