package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An icon with two faces (e.g. collect / collected) that turns over around its vertical axis on a
 * click. The flipped face is the selected state of the view's drawable.
 */
public class FlipImageView extends ImageView implements View.OnClickListener {

    public interface OnFlipListener {
        void onClick(FlipImageView view);

        void onFlipStart(FlipImageView view);

        void onFlipEnd(FlipImageView view);
    }

    private static final long HALF_FLIP_MS = 150;

    private boolean flipped;
    private OnFlipListener listener;

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.listener = listener;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /** Shows the given face at once. */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        setSelected(flipped);
    }

    /** Turns to the other face: a quarter turn, the face changes, and back. */
    public void toggleFlip() {
        flipped = !flipped;
        if (listener != null) {
            listener.onFlipStart(this);
        }
        animate().cancel();
        animate().rotationY(90).setDuration(HALF_FLIP_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                setSelected(flipped);
                setRotationY(-90);
                animate().rotationY(0).setDuration(HALF_FLIP_MS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlipEnd(FlipImageView.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        toggleFlip();
        if (listener != null) {
            listener.onClick(this);
        }
    }
}
