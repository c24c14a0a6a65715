/*
 * Produces frames with two loops on a cached thread pool. One loop draws into one of three
 * preallocated bitmaps through ICallback.drawFrame and hands the bitmap over a SynchronousQueue;
 * the other takes each handed-over bitmap and passes it to ICallback.onFrameReady. Because the
 * queue has no capacity, the drawing loop blocks until the delivery loop takes the frame, then
 * moves to the next buffer. As a result, the bitmap just handed over isn't drawn into again for
 * two more frames. The buffers are recycled once both loops have ended, or at stop if the loops
 * never started.
 */
package com.calmebex.market.home.view.effect;

import android.graphics.Bitmap;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;

public class Engine implements Runnable {

    // 当前线程池
    private ExecutorService executor = Executors.newCachedThreadPool();
    // 为bitmap加工帧率 毫秒
    private volatile long frameIntervalMs = 10;
    // 是否运行
    private volatile boolean running = true;
    // 是否暂停
    private volatile boolean paused;
    // 是否在初始化
    private volatile boolean firstStart = true;
    // bitmap blocking queue不满足条件下会阻塞
    private final BlockingQueue<Bitmap> frameQueue = new SynchronousQueue<Bitmap>();
    // 回调接口
    private ICallback callback;
    // bitmap 在内存中份数
    private int bitmapCount;
    // 当前bitmap
    private Bitmap currentBitmap;
    // 3 块bitmap 轮流使用
    private Bitmap[] bitmaps = new Bitmap[3];
    // 当前操作的bitmap index
    private int mIndex;
    // 尚未结束的循环数
    private int runningLoops;

    // bitmap process action 在当前线程pool中执行
    private final Runnable consumer = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                Bitmap bitmap;

                synchronized (Engine.this) {
                    if (paused) {
                        Thread.yield();
                        Engine.this.wait();
                    }
                }
                for (; ; ) {
                    // Blocks until the drawing loop puts a frame; the interrupt from stop ends
                    // this loop through the catch below.
                    bitmap = frameQueue.take();
                    if (null != bitmap && null != callback) {
                        callback.onFrameReady(bitmap);
                    }
                    Thread.yield();
                }

            } catch (InterruptedException ignored) {
                // Counts this loop out; whichever loop finishes second recycles the buffers.
                loopEnded();
            }
        }
    };

    public Engine(int bitmapWidth, int bitmapHeight, ICallback callback) {
        this.callback = callback;
        allocateBitmaps(bitmapWidth, bitmapHeight);
    }

    private void allocateBitmaps(int width, int height) {
        bitmapCount = bitmaps.length;
        for (int i = 0; i < bitmapCount; i++) {
            // ARGB_4444 uses two bytes per pixel. Density 0 marks the bitmap as having no density,
            // so it isn't scaled when drawn.
            bitmaps[i] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmaps[i].setDensity(0);
        }
        currentBitmap = bitmaps[0];
    }

    @Override
    public void run() {
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            for (; ; ) {
                synchronized (Engine.this) {
                    // While paused, the loop waits on the Engine monitor until start calls
                    // notifyAll.
                    if (paused) {
                        Thread.yield();
                        wait();
                    }
                }

                if (null != callback && null != currentBitmap) {
                    callback.drawFrame(currentBitmap);
                    // put blocks until the delivery loop takes this bitmap.
                    frameQueue.put(currentBitmap);
                    /** 每次操作bitmap会切换 保证当前线程操作渲染和 onFrameReady中bitmap process 不一致 */
                    advanceBuffer();
                    Thread.yield();
                    Thread.sleep(frameIntervalMs);
                }
            }
        } catch (InterruptedException ignored) {
            // Marks the engine stopped before counting this loop out; stop does nothing if it has
            // already run.
            stop();
            loopEnded();
        }
    }


    /**
     * Starting from mIndex 0, successive frames use buffers 0, 1, 2, 0, 1, 2 and so on.
     */
    private void advanceBuffer() {
        mIndex = ++mIndex % bitmapCount;
        currentBitmap = bitmaps[mIndex];
    }


    public synchronized void start() {
        if (running) {
            if (firstStart) {
                // Both loops are counted so that recycling waits for the last one to end. shutdown
                // lets them keep running but accepts no new tasks, so later calls to start can
                // only resume from a pause.
                runningLoops = 2;
                executor.execute(this);
                executor.execute(consumer);
                executor.shutdown();
                firstStart = false;
            } else {
                if (paused) {
                    paused = false;
                    notifyAll();
                }
            }
        }
    }

    public synchronized void pause() {
        // Only sets the flag; the drawing loop notices it at its next pass.
        if (running && !paused) {
            paused = true;
        }
    }

    public synchronized void setFrameInterval(final long intervalMs) {
        // Intervals under 10 ms are ignored, as are all calls after stop.
        if (running && intervalMs >= 10) {
            frameIntervalMs = intervalMs;
        }
    }

    /**
     * Interrupts both loops; all three buffers are recycled once both loops have ended. After
     * this, start, pause and setFrameInterval do nothing.
     */
    public synchronized void stop() {
        if (running) {
            executor.shutdownNow();

            // If no loop is running, as when stop comes before start, the buffers are recycled
            // now; otherwise the last call to loopEnded does it.
            if (runningLoops == 0) {
                recycleBitmaps();
            }
            running = false;
        }
    }

    private synchronized void loopEnded() {
        // Synchronized with stop, so the two loops and stop update the count one at a time.
        if (--runningLoops == 0) {
            recycleBitmaps();
        }
    }

    private void recycleBitmaps() {
        for (Bitmap b : bitmaps) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }

    public interface ICallback {
        void onFrameReady(Bitmap bitmap);

        void drawFrame(Bitmap bitmap);
    }
}
