/*
 * Draws a horizontally centred group: an optional icon, a small left-pointing arrow, and a white
 * rounded bubble holding one line of tip text. readAttributes reads sizes, colours and text from
 * XML attributes and measures the text once at construction. onDraw lays the group out from those
 * cached measurements on every draw.
 */
package com.calmebex.market.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.utils.Utils;

public class FeedBackView extends View {

    private Drawable icon;
    private float iconMarginLeft = 6;
    private float iconSize = 60;
    private float arrowWidth = 10;

    private int textColor;
    private float textSize;
    private String tip;
    private float textPadding = 24;

    private float textWidth;
    private float textHeight;
    private float textDescent;

    private Paint paint;
    private TextPaint textPaint;
    private Path bubblePath;
    /**
     * Static, so each constructed view overwrites it with 10 dp and the last value applies to
     * every instance.
     */
    private static int cornerRadius = 20;//the radius of corner;
    private RectF bubbleRect;

    public FeedBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        readAttributes(attrs, 0);
    }

    public FeedBackView(Context context) {
        this(context, null);
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);

        bubblePath = new Path();

        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        textColor = getResources().getColor(R.color.rtfn_color_black);
        textSize = getResources().getDimension(R.dimen.rtfn_font_size_12);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.rtfn_FeedBackView, defStyle, 0);
        // Icon margin and size are read only when an icon is given. Otherwise the defaults stay
        // and still take space in the layout.
        if (a.hasValue(R.styleable.rtfn_FeedBackView_rtfn_fb_icon)) {
            icon = a.getDrawable(R.styleable.rtfn_FeedBackView_rtfn_fb_icon);
            iconMarginLeft = a.getDimension(R.styleable.rtfn_FeedBackView_rtfn_fb_iconMarginLeft, iconMarginLeft);
            iconSize = a.getDimension(R.styleable.rtfn_FeedBackView_rtfn_fb_iconSize, iconSize);
        }
        arrowWidth = a.getDimension(R.styleable.rtfn_FeedBackView_rtfn_fb_arrowWidth, arrowWidth);

        tip = a.getString(R.styleable.rtfn_FeedBackView_rtfn_fb_tip);
        // An absent tip becomes empty so measureText and drawText never get null.
        if (tip == null) {
            tip = "";
        }

        textColor = a.getColor(R.styleable.rtfn_FeedBackView_rtfn_fb_textColor, textColor);
        textSize = a.getDimension(R.styleable.rtfn_FeedBackView_rtfn_fb_textSize, textSize);
        textPadding = a.getDimension(R.styleable.rtfn_FeedBackView_rtfn_fb_textPadding, textPadding);
        a.recycle();

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // Measured once here. textWidth sets the bubble width, and the top-to-bottom line height
        // with the descent centres the text vertically.
        textWidth = textPaint.measureText(tip);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = fontMetrics.bottom - fontMetrics.top;
        textDescent = fontMetrics.bottom;

        bubbleRect = new RectF();

        cornerRadius = Utils.dip2px(getContext(), 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(Color.WHITE);
        int width = getWidth();
        int height = getHeight();

        float bubbleWidth = textWidth + textPadding * 2;

        float iconTop = (height - iconSize) / 2;
        // Centres the whole group. With width 400, icon 60, margin 6, arrow 10, text 200 and
        // padding 24, the bubble is 248 wide and the group 324, so iconLeft is 38 and the bubble
        // spans 114 to 362.
        float iconLeft = (width - iconSize - iconMarginLeft - arrowWidth - bubbleWidth) / 2;

        if (icon != null) {
            icon.setBounds((int) iconLeft, (int) iconTop, (int) (iconLeft + iconSize), (int) (iconTop + iconSize));
            icon.draw(canvas);
        }

        bubblePath.reset();
        // The arrow's tip sits one margin past the icon at half the corner radius. Its base lies
        // on the bubble's left edge from 0.9 to 1.6 radii, and the fill style closes the triangle.
        bubblePath.moveTo(iconLeft + iconSize + iconMarginLeft + arrowWidth, cornerRadius * 0.9f);
        bubblePath.lineTo(iconLeft + iconSize + iconMarginLeft, cornerRadius / 2);
        bubblePath.lineTo(iconLeft + iconSize + iconMarginLeft + arrowWidth, 1.6f * cornerRadius);
        canvas.drawPath(bubblePath, paint);//draw the triangular

        bubbleRect.left = iconLeft + iconSize + iconMarginLeft + arrowWidth;
        bubbleRect.top = 0;
        bubbleRect.right = bubbleWidth + iconLeft + iconSize + iconMarginLeft + arrowWidth;
        bubbleRect.bottom = height;

        bubblePath.moveTo(iconLeft + iconSize + iconMarginLeft + arrowWidth, 0);
        bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(bubblePath, paint);

        // Baseline (height + textHeight) / 2 - descent centres the line. With height 100, line
        // height 40 and descent 9 the baseline is 61, so the text runs from 30 to 70.
        canvas.drawText(tip, iconLeft + iconSize + iconMarginLeft + arrowWidth + textPadding, (height + textHeight) / 2 - textDescent, textPaint);
    }
}
