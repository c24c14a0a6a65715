/*
 * Base class for the fast-delivery home list rows. It keeps the context, the HomeBlock to render,
 * the event listener and an inflater, and gives subclasses helpers for inflating, loading images,
 * binding text and building dividers. Subclasses supply getType, and getItemType hands that code
 * on, so each subclass reports one Type value. Three colors are read from resources once, in the
 * constructor. The State enum and the ScrollCallback interface are the hooks an auto-scrolling row
 * such as the banner row uses to start and stop its timer.
 */
package com.calmebex.market.home.adapter.fast;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.c.RecyclerItem;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBlock;

abstract public class BaseHomeFastMatchRow extends RecyclerItem {

    /** The row's view type, one of the codes below. */
    public abstract int getType();

    /**
     * Reports the subclass's type code as the item type.
     */
    @Override
    public int getItemType() {
        return getType();
    }

    // 渲染开关
    public boolean isRenderEnabled = true;

    /**
     * 首页类型
     */
    public enum Type {                              // FastView Type
        UNKNOWN(0),
        HOME_SPLIT(1),                              // 空行背景
        HOME_SPLIT_LINE(2),                         // 分割线
        HOME_HEAD_TITLE(3),                         // 块标题
        HOME_HEAD_FLOOR(4),                         // 楼层
        HOME_BANNER_TOP(5),                         // Banner
        HOME_CATEGORY(6),                           // 分类
        HOME_DEFINE_MISCELLANEOUS(7),               // 自定义混合
        HOME_FOOTER(8);                             // 底部布局

        private final int value;

        private Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants; a code with no match, such as 9, gives UNKNOWN rather
         * than null.
         */
        public static Type fromValue(int value) {
            for (Type type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * 滚动状态
     */
    public enum State {
        /**
         * In the banner row, ACTIVE lets a scheduled auto-scroll run and post itself again, and
         * FREEZE makes the next run stop.
         */
        ACTIVE,
        FREEZE
    }

    /**
     * 滚动事件监听
     */
    public interface ScrollCallback {
        /**
         * Gets the list's scroll deltas; the banner row uses it only to recompute whether its
         * pager is visible.
         */
        void onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy);

        void autoScroll();
    }

    public static final int  SPLIT_HEIGHT = 10;                         // 分组背景分割高度10dp
    public static final float  SPLIT_LINE_HEIGHT = 0.5f;                    // 分割线分割高度0.5dp

    public static final int LINE_STYLE_BACKGROUND = 1;                    // 分组背景
    public static final int LINE_STYLE_DIVIDER = 2;                       // 分割线

    /**
     * Both delays are 4500 ms. The banner row uses the int one for the first run after resume and
     * the long one between later runs.
     */
    public final static long AUTO_SCROLL_DELAY_LONG_MS = 4500;            // 自动滚动间隔时间
    public final static int AUTO_SCROLL_DELAY_MS = 4500;                  // 自动滚动间隔时间

    public Context mContext;
    public LayoutInflater inflater;
    public FastMatchListener listener;
    public HomeBlock block;                      // 填充内容
    public View contentView;                     // 填充的view

    public final int blackTextColor;             // 纯黑色
    public final int blackColor;                 // 默认黑色
    public final int lightGreyColor;             // 淡灰色

    /**
     * 首页行信息抽象类
     *
     * @param context  上下文
     * @param block    Block集合
     * @param listener 点击事件监听
     */
    public BaseHomeFastMatchRow(Context context, HomeBlock block, FastMatchListener listener) {
        this.mContext = context;
        this.block = block;
        this.listener = listener;
        inflater = LayoutInflater.from(this.mContext);

        // Resolved once here, so every later bind reuses these values.
        blackTextColor = ResourceUtils.getInstance().getResources2(this.mContext).getColor(R.color.rtfn_color_black_000000);
        blackColor = ResourceUtils.getInstance().getResources2(this.mContext).getColor(R.color.rtfn_color_black);
        lightGreyColor = ResourceUtils.getInstance().getResources2(this.mContext).getColor(R.color.rtfn_color_light_grey);
    }

    /**
     * 设置要填充的view
     *
     * @param contentView view
     */
    protected void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * 填充view
     *
     * @param contentResId view的布局id
     * @param parent       view的显示组件
     */
    protected void inflateContent(int contentResId, ViewGroup parent) {
        // attachToRoot is false: parent only supplies layout params, and the recycler attaches the
        // view itself.
        contentView = inflater.inflate(contentResId, parent, false);
    }

    /**
     * 加载图片
     *
     * @param simpleDraweeView 对应控件
     * @param url              图片链接
     */
    protected void loadImage(SimpleDraweeView simpleDraweeView, final String url) {
        // An empty URL leaves the view's current controller in place, so a reused view keeps its
        // previous image. Animated images do not start on their own here.
        if (!StringUtils2.getInstance().isEmpty(url)) {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setAutoPlayAnimations(false)
                    .setUri(url);
            simpleDraweeView.setController(builder.build());
        }
    }

    /**
     * 清空图片
     *
     * @param simpleDraweeView 对应控件
     */
    protected void clearImage(SimpleDraweeView simpleDraweeView) {
        simpleDraweeView.setImageURI("");
    }

    /**
     * 判断是否富文本
     *
     * @param text text
     * @return true/false
     */
    protected boolean isFontColorText(String text) {
        // All whitespace, line breaks included, is removed first, so '<font color=#f00>' becomes
        // '<fontcolor=#f00>' and matches; the tag may sit anywhere in the text.
        return !StringUtils.isEmpty(text) && text.replaceAll("\\s", "").matches("^.*<fontcolor=.*$");
    }

    /**
     * 绑定TextView
     *
     * @param textView    绑定的控件
     * @param text        绑定的内容
     * @param defaultTextColor   默认字体颜色
     * @param visibilities visibility
     */
    protected void bindText(TextView textView, String text, int defaultTextColor, int... visibilities) {
        if (!StringUtils.isEmpty(text)) {                       // 有内容则绑定
            textView.setVisibility(View.VISIBLE);
            // Markup is rendered as HTML, and the default color is not applied to it.
            if (isFontColorText(text)) {                        // 判断是否富文本
                textView.setText(Html.fromHtml(text));
            } else {
                // 0 counts as no color given, so the view keeps its current text color.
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
            // Only the first extra value is used; passing View.INVISIBLE, for example, keeps the
            // empty view's space.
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
        // Lines are hidden only when the block exists and its isUseLine flag is 0; a null block
        // keeps them visible.
        if (!StringUtils2.getInstance().isEmptyObject(block) && block.getIsUseLine() == 0) {
            visibility = View.GONE;
        }
        // null marks no color. An empty or unparsable lineColor keeps each view's existing
        // background.
        Integer lColor = null;
        if (!StringUtils2.getInstance().isEmpty(lineColor)) {
            try {
                lColor = Color.parseColor(lineColor);
            } catch (Exception e) {
                // 色值解析失败时不设置背景色
            }
        }
        // Visibility is set on every view even when no color was parsed.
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
     * 生成背景空白
     *
     * @param block 块
     * @return view
     */
    protected View createBlankTopDivider(HomeBlock block) {
        return createBlankDivider(block, LINE_STYLE_BACKGROUND);
    }

    /**
     * 生成Line空白
     *
     * @param block 块
     * @return view
     */
    protected View createBlankBottomDivider(HomeBlock block) {
        return createBlankDivider(block, LINE_STYLE_DIVIDER);
    }

    /**
     * 生成空白
     *
     * @param block 块
     * @param style view
     * @return view
     */
    protected View createBlankDivider(HomeBlock block, int style) {
        // Returns null unless the block's isBlank flag is 1, so callers must check the result
        // before adding it.
        return block.getIsBlank() == 1 ? createDivider(style) : null;
    }

    /**
     * 添加自定义分割背景
     *
     * @param splitTypeStyle 分割类型
     */
    protected View createDivider(int splitTypeStyle) {
        // 设置高度
        float splitHeight = SPLIT_HEIGHT;
        // 设置背景
        int color = ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_moudle_line);

        // The background style gives 10 dp in the background color, and the divider style gives
        // 0.5 dp in the module line color. Any other value keeps the 10 dp height and module line
        // color set above.
        switch (splitTypeStyle) {
            case LINE_STYLE_BACKGROUND:                         // 分组空白背景
                color = ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_background);
                break;
            case LINE_STYLE_DIVIDER:                            // 分割线
                splitHeight = SPLIT_LINE_HEIGHT;
                color = ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_moudle_line);
                break;
            default:
                break;
        }

        View splitView = new View(mContext);
        // Full width; the height is the dp value converted to pixels through JsonConverter.
        LinearLayout.LayoutParams divier = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                JsonConverter.getInstance().dpToPx(mContext, splitHeight));
        splitView.setLayoutParams(divier);
        splitView.setBackgroundColor(color);
        return splitView;
    }
}
