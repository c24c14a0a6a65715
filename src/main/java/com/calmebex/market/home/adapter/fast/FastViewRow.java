/*
 * Base for rows that build their own view instead of going through view holders. getView inflates
 * the layout from getLayoutRes, can force its height, then hands it to onViewInflated for the
 * subclass to bind. Each getView call inflates a fresh view. The text, line color and image
 * helpers work like those in BaseHomeFastMatchRow, except that loadImage lets animated images
 * play. Height forcing needs setFixedHeightEnabled and setFixedHeightDp to be called before
 * getView.
 */
package com.calmebex.market.home.adapter.fast;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBlock;

abstract public class FastViewRow {

    // 上下文
    public Context mContext;
    // 首页数据信息
    public HomeBlock block;

    // 监听反馈
    public FastMatchListener listener;

    // inflater
    public LayoutInflater inflater;

    // 强制设定Row高度
    private boolean fixedHeightEnabled;

    // 高度
    private float fixedHeightDp;

    /**
     * Returning 0 or less makes getView return null without inflating anything.
     */
    public abstract int getLayoutRes();

    /**
     * Runs after any fixed height has been applied.
     */
    public abstract void onViewInflated(View view);

    /**
     * 初始化
     *
     * @param context  context
     * @param block    Block
     * @param listener 监听
     */
    public FastViewRow(Context context, HomeBlock block, FastMatchListener listener) {
        mContext = context;
        this.listener = listener;
        this.block = block;
        inflater = LayoutInflater.from(mContext);
    }

    // 获取本Row对应的view
    public View getView() {
        View view = null;
        int layoutRes = getLayoutRes();
        if (layoutRes > 0) {
            // Inflated with no parent, so the root gets no layout params from one and the branch
            // below makes full-width params.
            view = inflater.inflate(layoutRes, null);
            // 强制设定高度
            if (fixedHeightEnabled) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Rounded to the nearest pixel: 45 dp at density 1.5 is 67.5 px, and adding 0.5
                // before truncating gives 68. If fixedHeightDp was never set, the height is 0.
                int height = (int) (dpToPx(fixedHeightDp) + 0.5f);
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                }
                params.height = height;
                view.setLayoutParams(params);
            }
            onViewInflated(view);
        }
        return view;
    }

    /**
     * 判断是否富文本
     *
     * @param text text
     * @return true/false
     */
    protected boolean isFontColorText(String text) {
        // Same whitespace-stripping check as the home row base class; only the emptiness test goes
        // through StringUtils2.
        return !StringUtils2.getInstance().isEmpty(text) && text.replaceAll("\\s", "").matches("^.*<fontcolor=.*$");
    }

    /**
     * 绑定TextView
     *
     * @param textView           绑定的控件
     * @param text               绑定的内容
     * @param defaultTextColor   默认字体颜色
     * @param visibilities       visibility
     */
    protected void bindText(TextView textView, String text, int defaultTextColor, int... visibilities) {
        if (!StringUtils2.getInstance().isEmpty(text)) {                           // 有内容则绑定
            textView.setVisibility(View.VISIBLE);
            if (isFontColorText(text)) {                        // 判断是否富文本
                textView.setText(Html.fromHtml(text));
            } else {
                // 0 is treated as no color given, and the view keeps its current text color.
                if (defaultTextColor != 0) {                    // 防止未设置默认字体颜色
                    try {
                        textView.setTextColor(defaultTextColor);
                    } catch (Exception e) {
                        textView.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    }
                }
                textView.setText(text);
            }
        } else {                                                // 无内容
            if (visibilities.length == 0) {                     // 默认gone
                textView.setVisibility(View.GONE);
            } else {                                            // 自定义
                textView.setVisibility(visibilities[0]);
            }
        }
    }

    /**
     * 绑定line色值
     *
     * @param lineColor 绑定的内容
     * @param views     对应views
     */
    protected void bindLineColor(String lineColor, View... views) {
        int visibility = View.VISIBLE;
        // Hidden only when the block exists and its isUseLine flag is 0.
        if (!StringUtils2.getInstance().isEmptyObject(block) && block.getIsUseLine() == 0) {
            visibility = View.GONE;
        }
        // null marks no color; a parse failure keeps the existing backgrounds.
        Integer lColor = null;
        if (!StringUtils2.getInstance().isEmpty(lineColor)) {
            try {
                lColor = Color.parseColor(lineColor);
            } catch (Exception e) {
                // 色值解析失败时不设置背景色
            }
        }
        if (!StringUtils2.getInstance().isEmptyObject(views)) {
            for (View view : views) {
                if (lColor != null) {
                    view.setBackgroundColor(lColor);
                }
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * 算法工具：dp2px
     *
     * @param dp dp
     * @return px
     */
    protected float dpToPx(float dp) {
        // Uses the context's display metrics, so the result follows the device density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * 加载图片
     *
     * @param simpleDraweeView 对应控件
     * @param url              图片链接
     */
    protected void loadImage(SimpleDraweeView simpleDraweeView, final String url) {
        if (!StringUtils2.getInstance().isEmpty(url)) {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            // Animated images start playing once loaded.
            builder.setAutoPlayAnimations(true)
                    .setUri(url);
            simpleDraweeView.setController(builder.build());
        }
    }

    /**
     * 设置Row高度
     *
     * @param fixedHeightEnabled 高度开关
     */
    public void setFixedHeightEnabled(boolean fixedHeightEnabled) {
        this.fixedHeightEnabled = fixedHeightEnabled;
    }

    /**
     * 设置fixedHeight
     *
     * @param fixedHeight fixedHeight
     */
    public void setFixedHeightDp(float fixedHeight) {
        fixedHeightDp = fixedHeight;
    }
}
