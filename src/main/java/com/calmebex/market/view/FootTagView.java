/*
 * Rebuilds a vertical list with one line per service tag on each call. Each line holds a 13dp
 * icon, downloaded when the tag has an icon URL, and the tag text at 12sp. The text takes the
 * tag's colour when that colour parses. Icons load asynchronously after the line is already added,
 * so a line's text shows before its icon.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.order.bean.Commodity;
import com.fresco.util.BitmapFetcher;

import java.util.List;

/**
 * The service tags under an ordered product (e.g. returns within seven days): one line per tag,
 * its icon and its text in the tag's colour.
 */
public class FootTagView extends LinearLayout {

    public FootTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFootTags(List<Commodity.FootTag> tags) {
        // Clears the lines of the previous call so that repeated calls don't stack them.
        removeAllViews();
        // With null tags the view stays empty.
        if (tags == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // 13dp square icon, e.g. 26px at density 2.
        int iconSize = (int) (13 * density);
        for (Commodity.FootTag tag : tags) {
            LinearLayout line = new LinearLayout(getContext());
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setPadding(0, (int) (2 * density), 0, (int) (2 * density));

            final ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
            iconParams.rightMargin = (int) (5 * density);
            line.addView(icon, iconParams);
            // With no URL the icon is GONE, so neither it nor its right margin takes room and the
            // text starts at the left edge.
            if (tag.getIcon_url() != null && tag.getIcon_url().length() > 0) {
                // A handler on the main looper is passed along with the callback; on failure the
                // icon keeps its size but stays blank.
                BitmapFetcher.getInstance().fetchFromNet(tag.getIcon_url(), new BitmapFetcher.IFetcher() {
                    @Override
                    public void onSuccess(Bitmap bitmap, boolean calledFromUI) {
                        icon.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail(boolean calledFromUI) {
                    }
                }, new Handler(Looper.getMainLooper()));
            } else {
                icon.setVisibility(GONE);
            }

            TextView text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setText(tag.getDesc());
            if (tag.getColor() != null && tag.getColor().length() > 0) {
                // Color.parseColor throws on a string it does not recognise; the exception is
                // swallowed and the text keeps its default colour.
                try {
                    text.setTextColor(Color.parseColor(tag.getColor()));
                } catch (Exception ignore) {
                }
            }
            line.addView(text);
            addView(line);
        }
    }
}
