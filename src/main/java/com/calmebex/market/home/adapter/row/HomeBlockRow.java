/*
 * Builds a standalone home block View outside the RecyclerView adapter path. getView inflates the
 * subclass's getLayoutId, forces a fixed pixel height when enabled, and then hands the view to the
 * subclass's bindView. setFixedHeightEnabled and setFixedHeight must be called before getView to
 * take effect. Its text, line and image helpers follow BaseHomeRow's, except that loadImage here
 * autoplays animations and the line colour uses a nullable Integer.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBlock;

public abstract class HomeBlockRow {

    public Context mContext;
    public LayoutInflater inflater;

    public HomeRowListener listener;

    public HomeBlock block;

    /**
     * Measured in dp and 0 by default, so enabling the fixed height without setting a value
     * produces a height of 0 px.
     */
    private float fixedHeight;
    private boolean hasFixedHeight;

    public HomeBlockRow(Context mContext, HomeBlock block, HomeRowListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        this.block = block;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    public abstract int getLayoutId();

    public View getView() {
        View view = null;
        int layoutId = this.getLayoutId();
        // A layout id of 0 or below returns null without calling bindView.
        if (layoutId > 0) {
            // With a null parent the root view normally has no layout params, which is why the
            // null case below builds new ones.
            view = this.inflater.inflate(layoutId, null);

            if (hasFixedHeight) {

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Adding 0.5 before truncating rounds to the nearest pixel: 45 dp at density 1.5
                // is 67.5, which becomes 68 px.
                int finalHeight = (int) (dpToPx(fixedHeight) + 0.5f);

                if (layoutParams == null) {
                    // New params use MATCH_PARENT width; existing params keep their width and only
                    // take the new height.
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight);
                }

                layoutParams.height = finalHeight;

                view.setLayoutParams(layoutParams);
            }

            // Called after the height is applied, so bindView sees the final layout params.
            bindView(view);
        }

        return view;
    }

    /**
     * findViewById have action;
     *
     * @param view
     */
    public abstract void bindView(View view);


    /**
     * 是否含有fontcolor标签
     * 如：<fontcolor=red>
     *
     * @param content String
     * @return boolean
     */
    protected boolean hasFontColorTag(String content) {
        if (StringUtils2.getInstance().isEmpty(content)) {
            return false;
        }
        boolean isMatcher = content.replaceAll("\\s", "").matches("^.*<fontcolor=.*$");
        return isMatcher;
    }

    /**
     * TextView 绑定文本字符串，自动切换文本显示隐藏状态
     *
     * @param tv         TextView
     * @param str        需要显示的字符串
     * @param color      默认的视图设计颜色
     * @param visibility 控件不满足显示时的状态
     */
    protected void bindText(TextView tv, String str, int color, int... visibility) {

        if (!StringUtils2.getInstance().isEmpty(str)) {
            tv.setVisibility(View.VISIBLE);
            if (hasFontColorTag(str)) { //格式情况, color指定默认颜色
                tv.setText(Html.fromHtml(str));

            } else {
                try {
                    // A color of 0 keeps the TextView's current text colour.
                    if (color != 0) {
                        tv.setTextColor(color);
                    }
                } catch (Exception e) {
                    tv.setTextColor(mContext.getResources().getColor(android.R.color.black));
                }
                tv.setText(str);
            }
        } else {
            int visi = View.GONE;
            if (visibility.length != 0) {
                visi = visibility[0];
            }
            tv.setVisibility(visi);
        }
    }

    /**
     * 通用block 属性控制方式
     *
     * @param lineColor String
     * @param views     View
     */
    protected void applyLineStyle(String lineColor, View... views) {

        int visi = !StringUtils2.getInstance().isNull(block) && block.getIsUseLine() == 0 ? View.GONE : View.VISIBLE;

        // null stands for no colour, so any value parseColor returns is applied, whatever its
        // number.
        Integer lineColorInt = null;
        if (!StringUtils2.getInstance().isEmpty(lineColor)) {
            try {
                lineColorInt = Color.parseColor(lineColor);
            } catch (Exception ignored) {
            }
        }

        if (!StringUtils2.getInstance().isNull(views)) {
            for (View v : views) {
                if (lineColorInt != null) {
                    v.setBackgroundColor(lineColorInt);
                }
                v.setVisibility(visi);
            }

        }
    }


    protected void loadImage(SimpleDraweeView simpleDraweeView, String url) {

        if (!StringUtils2.getInstance().isEmpty(url)) {
            // Animated images start playing automatically, unlike BaseHomeRow.loadImage.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true)
                    .build();
            simpleDraweeView.setController(controller);
        }
    }

    protected float dpToPx(float dp) {
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Multiplies dp by the display density, so 144 dp at density 2.0 gives 288.0 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Only views built by later getView calls are affected; a view that was already returned keeps
     * its height.
     */
    public void setFixedHeightEnabled(boolean enabled) {
        hasFixedHeight = enabled;
    }

    public void setFixedHeight(float height) {
        this.fixedHeight = height;
    }
}
