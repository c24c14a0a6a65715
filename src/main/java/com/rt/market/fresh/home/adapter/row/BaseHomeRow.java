/*
 * Defines the shared base for home-page list rows. It holds the module data, the inflated content
 * view, the action listener and an inflater. Subclasses set contentView through inflateContent or
 * setContentView, then may call applyContentHeight, which applies a fixed height only after
 * setAdjustHeight(true) and a dp or px height have been set. The class also provides Fresco image
 * helpers and a gradient background builder. RowActionListener carries click and exposure
 * callbacks to the host, and Type maps the numeric view types that rows return.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;
import lib.core.recycler.RecyclerItem;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.Map;

/**
 * base row.
 */

public abstract class BaseHomeRow extends RecyclerItem {
    public static final long DEFAULT_DELAY_MS = 3000L;  // 默认停留3秒
    public HomeModule module;
    public View contentView;
    public RowActionListener listener;
    public LayoutInflater inflater;
    public Context mContext;

    /**
     * Unless this is true, applyHeight leaves views untouched, whatever height is stored.
     */
    private boolean adjustHeight;
    /**
     * heightDp and heightPx are exclusive: each setter zeroes the other.
     */
    private float heightDp;
    private float heightPx;

    public BaseHomeRow(Context context, HomeModule module, RowActionListener listener) {
        this.mContext = context;
        this.module = module;
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);
    }

    protected void setContentView(View view) {
        contentView = view;
    }

    protected void inflateContent(int layoutId, ViewGroup parent) {
        contentView = inflater.inflate(layoutId, parent, false);
    }

    protected void applyContentHeight() {
        applyHeight(contentView);
    }

    /**
     * Converts dp with rounding. For example, 33dp at density 1.5 gives 49.5, plus 0.5, truncated
     * to 50 px. A px height is truncated. With neither set, the height applied is 0.
     */
    protected void applyHeight(View view) {
        if (!adjustHeight || view == null) {
            return;
        }

        int height = 0;

        if (heightDp > 0) {
            height = (int) (dpToPx(heightDp) + 0.5f);
        }

        if (heightPx > 0) {
            height = (int) heightPx;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // A view not yet added to a parent has no layout params, so full-width params are created
        // with the computed height.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }

        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    protected void loadImage(SimpleDraweeView imgView, String url) {
        // An empty url leaves the view's current controller in place, so rows that need a reset
        // call clearImage.
        if (!StringUtils2.isEmpty(url)) {
            imgView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setAutoPlayAnimations(true)
                    .build());
        }
    }

    protected void clearImage(SimpleDraweeView imgView) {
        imgView.setImageURI("");
    }

    public void setAdjustHeight(boolean adjustHeight) {
        this.adjustHeight = adjustHeight;
    }

    public void setHeightDp(float heightDp) {
        this.heightDp = heightDp;
        this.heightPx = 0;
    }

    public void setHeightPx(float heightPx) {
        this.heightPx = heightPx;
        this.heightDp = 0;
    }

    public float getHeightPx() {
        return heightPx;
    }

    protected float dpToPx(float dp) {
        // Uses the display metrics of this row's context, so the result follows device density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Builds a left-to-right gradient. A color that fails to parse stays 0. A 0 start falls back
     * to the main color, and a 0 end copies the start. For example, "#FF0000" with an unparsable
     * end gives solid red. A parsed "#00000000" is also 0 and is treated the same way.
     */
    public static Drawable createGradientDrawable(Context context, String fromColor, String toColor) {
        int gradientStartColor = 0;
        try {
            gradientStartColor = Color.parseColor(fromColor);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        int gradientEndColor = 0;
        try {
            gradientEndColor = Color.parseColor(toColor);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (gradientStartColor == 0) {
            gradientStartColor = context.getResources().getColor(R.color.color_main);
        }
        if (gradientEndColor == 0) {
            gradientEndColor = gradientStartColor;
        }

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{gradientStartColor, gradientEndColor});

        float radius = ByteStreamSource.getInstance().dpToPx(context, 8f);

        // Pairs run top-left, top-right, bottom-right, bottom-left, so only the right corners are
        // rounded, by 8dp.
        float[] radiusArr = {0, 0, radius, radius, radius, radius, 0, 0};
        gradientDrawable.setCornerRadii(radiusArr);

        return gradientDrawable;
    }

    /**
     * Row action listener.
     */
    public interface RowActionListener {
        public void onLinkClicked(View view, String url, String moduleID);

        public void onTextClicked(View view, String url, String moduleID, String text);

        public void onLinkClickedWithPosition(View view, String url, String moduleID,
                                              int position, String goodsID);

        public void onLinkClickedWithParams(View view, String url, String moduleID,
                                            int position, String goodsID, Map eventParamMap);

        public void onLinkShown(View view, String url, String moduleID, int position, String goodsID);

        public void onGoodsClicked(View view, HomeGoods goods, String moduleId, int position, String eventId, Map map);

        public void onGoodsAction(View view, HomeGoods goods, String type, String value);

        public void onMapClicked(View view, String moduleId, String shopListName, Map shopParamMap);
    }

    /**
     * Row type.
     */
    public enum Type {
        /**
         * Values are the numeric view types that rows return from getViewType. Declaration order
         * does not follow the numbers.
         */
        UNKNOWN(0),

        HOME_TITLE_FLOOR(41),  // 标题楼层
        HOME_FOOTER_FLOOR(42),  // 底部楼层
        HOME_SPLIT_BAR(43),
        HOME_TITLE_HOT_REC_FLOOR(22), //标题热卖楼层

        // base layouts
        HOME_TOP_BANNER(1),
        HOME_ICON_PAGE(2),
        HOME_SELECTIVE_2_2(3),
        HOME_SELECTIVE_1_1(31),
        HOME_HOT_RECOMMEND(32),
        HOME_2_BIG_PIC(4),
        HOME_PIC_TEXT(5),

        // special layouts
        HOME_STAMP_EXPLOSION(6),

        // mixed layouts
        HOME_CATEGORY_FLOOR(7),
        HOME_THEME_PROMOTION(8),
        HOME_RESIZABLE_BANNER(9),

        // time dependent layouts
        HOME_DAY_PARTING(10),
        HOME_BROADCAST_NEWS(11),

        // manager recommend
        HOME_MANAGER_RECOMMEND(12),
        HOME_NEW_RECOMMEND(13);   // new user recommend

        private final int value;

        private Type(int value) {
            this.value = value;
        }

        /**
         * Linear scan over all constants; for example, 12 gives HOME_MANAGER_RECOMMEND and an
         * unlisted value such as 99 gives UNKNOWN.
         */
        public static Type fromValue(int value) {
            for (Type type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }
}
