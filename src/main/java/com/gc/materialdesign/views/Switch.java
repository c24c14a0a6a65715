/*
 * A Material-style on/off switch: a custom view group that draws a track line and hosts a small
 * ThumbView child, which the user can drag or tap. Touch moves the thumb between its minX and maxX
 * bounds and sets pendingChecked as the thumb crosses checkThreshold. Releasing commits that value
 * to checked and notifies the listener. onDraw lays the thumb out once the view has a size, paints
 * the track into a cached bitmap with a hole where the thumb sits, and requests another draw, so
 * the track colour follows pendingChecked while dragging.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calmebex.resources.ResourceIds;
import com.gc.materialdesign.utils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class Switch extends CustomView {

    /**
     * Accent colour for the track, the checked thumb and the pressed halo; it stays green until a
     * background attribute or setBackgroundColor replaces it.
     */
    private int backgroundColor;
    /**
     * Committed state, returned by isCheck and reported to the listener.
     */
    private boolean checked;
    /**
     * State the thumb currently shows; during a drag it runs ahead of checked and drives both the
     * track colour and the thumb drawable.
     */
    private boolean pendingChecked;
    /**
     * Set on ACTION_DOWN and cleared by a move inside the view's width or by release; while it is
     * set, onDraw adds a halo around the thumb.
     */
    private boolean pressed;
    private ThumbView thumb;
    /**
     * Off-screen buffer for the track, created on the first draw at the canvas size and reused on
     * every later frame.
     */
    private Bitmap bitmap;
    /**
     * The thumb bounds depend on the view's measured size, so layoutThumb runs on the first draw
     * rather than in the constructor, and this flag stops it from running again.
     */
    boolean layoutDone;
    private OnCheckChangeListener listener;

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundColor = Color.parseColor("#4CAF50");
        checked = false;
        pendingChecked = false;
        pressed = false;
        layoutDone = false;

        setAttributes(attrs);

        // A click flips the committed state through setChecked, which also resets pendingChecked
        // and animates the thumb, and tells the listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked) {
                    setChecked(false);
                } else {
                    setChecked(true);
                }
                if (listener != null) {
                    listener.onCheckChanged(Switch.this, checked);
                }
            }
        });
    }

    /**
     * The android background attribute becomes the accent colour rather than the view background:
     * it is read first as a colour resource, then as a raw int. The res-auto "check" flag sets
     * both states, and a 20dp thumb is then created and added as a child.
     */
    protected void setAttributes(AttributeSet attrs)
    {
        setBackgroundResource(ResourceIds.Drawable.rtfn_background_transparent);
        setMinimumHeight(Utils.dpToPx(48, getResources()));
        setMinimumWidth(Utils.dpToPx(80, getResources()));
        int bg = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "background",
                -1);
        // -1 means the attribute is absent or is not a resource reference, so the fallback tries
        // to read it as a literal int.
        if (bg != -1)
        {
            setBackgroundColor(getResources().getColor(bg));
        } else
        {
            bg = attrs.getAttributeIntValue(
                    "http://schemas.android.com/apk/res/android", "background",
                    -1);
            if (bg != -1)
            {
                setBackgroundColor(bg);
            }
        }

        checked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "check", false);
        // Starting with pendingChecked equal to checked means the first release is not treated as
        // a drag that changed the state.
        pendingChecked = checked;

        this.thumb = new ThumbView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dpToPx(20, getResources()),
                Utils.dpToPx(20, getResources()));

        //Aling center_vertical in parent
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        thumb.setLayoutParams(params);

        addView(thumb);
    }

    /**
     * The event is consumed even when the view is disabled, so a disabled switch swallows touches
     * without reacting.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (isEnabled())
        {
            isLastTouch = true;
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                pressed = true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
                // The touch x becomes the thumb's left edge, clamped to the drag range. With minX
                // 14, maxX 126 and checkThreshold 70, a touch at 200 puts the thumb at 126, which
                // is past the threshold, so pendingChecked becomes true.
                float x = event.getX();
                if (x < thumb.minX){
                    x = thumb.minX;
                }
                if (x > thumb.maxX){
                    x = thumb.maxX;
                }
                if (x > thumb.checkThreshold)
                {
                    pendingChecked = true;
                } else
                {
                    pendingChecked = false;
                }
                ViewHelper.setX(thumb, x);
                thumb.updateBackground();
                // Only the horizontal position is checked; a move within the width clears the halo
                // once a drag starts.
                if (event.getX() <= getWidth() && event.getX() >= 0)
                {
                    isLastTouch = false;
                    pressed = false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                pressed = false;
                isLastTouch = false;
                // A drag that ends on a different state commits it and fires the listener; a tap
                // released on the switch that left the state as it was is a click, which toggles.
                // setChecked never notifies it.
                if (pendingChecked != checked)
                {
                    checked = pendingChecked;
                    if (listener != null)
                    {
                        listener.onCheckChanged(Switch.this, checked);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && event.getX() <= getWidth() && event.getX() >= 0)
                {
                    performClick();
                }
                // Only a release inside the width snaps the thumb to its end; otherwise the thumb
                // stays where the drag left it.
                if (event.getX() <= getWidth() && event.getX() >= 0)
                {
                    thumb.animateToPosition();
                }
            }
        }
        return true;
    }

    /**
     * Ends with invalidate(), so the view redraws on every frame and the track and halo keep up
     * with the thumb while it is dragged or animated.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (!layoutDone)
        {
            layoutThumb();
        }

        if (bitmap == null)
        {
            bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        }

        // The bitmap is not cleared between frames: the line is redrawn over the old contents,
        // then the CLEAR circle punches a transparent hole where the thumb sits.
        Canvas c2 = new Canvas(bitmap);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(pendingChecked ? backgroundColor : Color.parseColor("#B0B0B0"));
        p.setStrokeWidth(Utils.dpToPx(2f, getResources()));

        // The line runs from height/2 to width - height/2 at mid-height, so its ends match the
        // thumb centres at minX and maxX; for height 48 and width 160 it spans 24 to 136.
        c2.drawLine(getHeight() / 2, getHeight() / 2, getWidth() - getHeight() / 2, getHeight() / 2, p);

        Paint clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        c2.drawCircle(ViewHelper.getX(thumb) + thumb.getWidth() / 2, ViewHelper.getY(thumb) + thumb.getHeight() / 2, thumb.getWidth() / 2, clearPaint);

        canvas.drawBitmap(bitmap, 0, 0, new Paint());

        // The halo is a circle of radius height/2 centred on the thumb, tinted with the darkened
        // accent when checked and a translucent grey otherwise.
        if (pressed)
        {
            p.setColor(checked ? getPressedColor() : Color.parseColor("#446D6D6D"));
            canvas.drawCircle(ViewHelper.getX(thumb) + thumb.getWidth() / 2, getHeight() / 2, getHeight() / 2, p);
        }

        invalidate();
    }

    /**
     * Each channel of the accent is lowered by 30, clamped at 0, and the result gets alpha 70; the
     * default #4CAF50 (76, 175, 80) gives argb(70, 46, 145, 50).
     */
    protected int getPressedColor() {
        int red = (backgroundColor >> 16) & 0xFF;
        int green = (backgroundColor >> 8) & 0xFF;
        int blue = (backgroundColor >> 0) & 0xFF;

        red = (red - 30) < 0 ? 0 : red - 30;
        green = (green - 30) < 0 ? 0 : green - 30;
        blue = (blue - 30) < 0 ? 0 : blue - 30;

        return Color.argb(70, red, green, blue);
    }

    /**
     * The thumb is placed so its centre sits height/2 from the left, then the drag range is
     * derived from the current size: height 48, width 160 and thumb 20 give minX 14, maxX 126 and
     * checkThreshold 70. The final animation moves the thumb to the end that matches an XML check
     * value.
     */
    private void layoutThumb(){
        ViewHelper.setX(thumb, getHeight() / 2 - thumb.getWidth() / 2);
        thumb.minX = ViewHelper.getX(thumb);
        thumb.maxX = getWidth() - getHeight() / 2 - thumb.getWidth() / 2;
        thumb.checkThreshold = getWidth() / 2 - thumb.getWidth() / 2;
        layoutDone=true;
        thumb.animateToPosition();
    }

    /**
     * Overrides the View method, so the colour becomes the accent instead of the view background;
     * beforeBackground, from the parent class, is updated only while the view is enabled.
     */
    @Override
    public void setBackgroundColor(int color)
    {
        backgroundColor = color;
        if (isEnabled())
        {
            beforeBackground = backgroundColor;
        }
    }

    /**
     * Sets both states so no pending drag value survives. Before the first draw the thumb bounds
     * are still 0, so the thumb animates to 0 until layoutThumb animates it again.
     */
    public void setChecked(boolean check)
    {
        invalidate();
        checked = check;
        pendingChecked = check;
        thumb.animateToPosition();
    }

    public boolean isCheck() {
        return checked;
    }

    /**
     * The draggable knob. layoutThumb writes its minX, maxX and checkThreshold, and the touch
     * handler reads them.
     */
    class ThumbView extends View{

        float minX;
        float maxX;
        float checkThreshold;

        public ThumbView(Context context) {
            super(context);
            setBackgroundResource(ResourceIds.Drawable.rtfn_background_switch_ball_uncheck);
        }

        /**
         * On every call the drawable is swapped to match pendingChecked. The checked drawable is
         * cast to a layer list, and its shape layer is recoloured with the accent each time.
         */
        public void updateBackground() {
            if (pendingChecked)
            {
                setBackgroundResource(ResourceIds.Drawable.rtfn_background_checkbox);
                LayerDrawable drawable = (LayerDrawable) getBackground();
                GradientDrawable gradientDrawable = (GradientDrawable) drawable.findDrawableByLayerId(ResourceIds.Id.shape_bacground);
                gradientDrawable.setColor(backgroundColor);
                
            } else
            {
                setBackgroundResource(ResourceIds.Drawable.rtfn_background_switch_ball_uncheck);
            }
        }

        /**
         * Animates the "x" property to maxX or minX over 300 ms; the bounds are read through the
         * outer thumb field, which refers to this same view.
         */
        public void animateToPosition() {
            updateBackground();
            final ObjectAnimator animator;
            if (pendingChecked) {
                animator = ObjectAnimator.ofFloat(this, "x", thumb.maxX);
            } else{
                animator = ObjectAnimator.ofFloat(this, "x", thumb.minX);
            }
            animator.setDuration(300);
            animator.start();
        }
    }

    public interface OnCheckChangeListener{
        public void onCheckChanged(Switch v, boolean isChecked);
    }

    /**
     * One listener is kept; a new call replaces it, and null stops notifications.
     */
    public void setOncheckListener(OnCheckChangeListener l){
        this.listener = l;
    }

}
