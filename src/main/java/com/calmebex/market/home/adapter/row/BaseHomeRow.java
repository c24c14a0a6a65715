/*
 * Abstract base for the home list rows, built on RecyclerItem. It holds the context, block,
 * listener and inflater, and reads three colours once when constructed. The item type comes from
 * getViewType, which by default falls back to getType. Subclasses get shared helpers: inflating
 * into rootView, loading images through Fresco with animation autoplay off, binding text with
 * visibility and font-colour markup, styling divider lines, and building spacer views. It also
 * defines the shared Type codes, the State and RowScrollListener used by the banner rotation, and
 * the auto-scroll delay.
 */
package com.calmebex.market.home.adapter.row;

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
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBlock;

public abstract class BaseHomeRow extends RecyclerItem {

    /**
     * The row's view type. Rows give it as getViewType or as getType.
     */
    public int getViewType() {
        // Unless a subclass overrides one of the two methods, the result is 0, which is the value
        // of Type.UNKNOWN.
        return getType();
    }

    public int getType() {
        return 0;
    }

    @Override
    public int getItemType() {
        // An override of either getViewType or getType decides the value returned here.
        return getViewType();
    }
    /**
     * Resolved once in the constructor and final, so these colours do not follow later resource
     * changes.
     */
    public final int blackColor;
    public final int textColor;
    public final int greyColor;
    /**
     * 上下文环境变量
     */
    public Context mContext;
    /**
     * 布局类视图
     */
    public View rootView;
    /**
     * 事件监听器
     */
    public HomeRowListener clickListener;
    /**
     * 首页数据源对象
     */
    public HomeBlock block;
    /**
     * 创建视图的时候使用的对象
     */
    public LayoutInflater inflater;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    /**
     * 占位留白视图的两种类型
     */
    public static final int BLANK_TYPE_SPACE = 1;
    public static final int BLANK_TYPE_LINE = 2;

    /**
     * The same code 2 that BannerRow.onItemClick passes to onItemAction.
     */
    public static final int ACTION_ITEM_CLICK = 2;


    /**
     * 首页的icon一行显示的数量
     */
    public static final int ICON_ROW_COUNT = 5;

    /**
     * 区域之间分割线的高度 / dp
     */
    public static final int SPLIT_HEIGHT = 10;

    /**
     * 区域之间线的高度 / dp
     */
    public static final float SPLIT_LINE_HEIGHT = 0.5F;

    /**
     * Home Area row type
     */
    public enum Type {

        UNKNOWN(0),
        HOME_HEAD_TITLE(1),
        HOME_HEAD_FLOOR(2),
        HOME_BANNER_TOP(3),
        HOME_BANNER_MIDDLE(4),
        HOME_BLOCK_SHOP_REC(5),
        HOME_BLOCK_ICON(6),
        HOME_DEFINE_OLD(7),
        HOME_DEFINE_MISCELLANEOUS(8),
        HOME_BROADCAST(9),
        HOME_BROADCAST_NEW(10),
        HOME_SEC_KILL(11),
        HOME_CATEGORY(12),
        HOME_CATEGORY_NEW(13),
        HOME_SPLIT(14),
        HOME_SPLIT_LINE(15),
        HOME_BOTTOM_REC(16),
        HOME_4_IN_1(17),
        HOME_AD(18),
        HOME_HOME_RECOMMEND_ITEM(19),
        HOME_HOME_RECOMMEND_FOOTER(20),
        HOME_HOME_PARITY_PRICE(21),
        HOME_COUNT_DOWN(22),
        HOME_HOME_EXPENSIVE_COMPENSTATE(23),
        HOME_HOME_NEW_PEOPLE_GIFT(24);

        /**
         * fromValue matches on this number, so codes must stay unique; with a duplicate, the
         * constant declared first would always win.
         */
        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * A linear scan over all constants. fromValue(4) returns HOME_BANNER_MIDDLE, and any
         * unmatched value such as 99 returns UNKNOWN rather than null or an exception.
         */
        public static Type fromValue(int value) {
            for (Type type : Type.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * 中部Banner的自动轮播与滚动回调
     */
    public interface RowScrollListener {
        void onAutoScroll();

        void onScrolled2(RecyclerView recyclerView, int dx, int dy);
    }

    /**
     * ACTIVE lets the banner auto-scroll runnable repost itself; FREEZE makes it stop after its
     * next run.
     */
    public enum State {
        ACTIVE, FREEZE
    }

    /**
     * 自动轮播时间
     */
    public static final long AUTO_SCROLL_DELAY_MS = 4500;
    /**
     * The same 4500 as AUTO_SCROLL_DELAY_MS, as an int.
     */
    public static final int AUTO_SCROLL_DELAY_INT = 4500;
    /**
     * 为 false 时不绑定数据
     */
    public boolean bindEnabled = true;

    public BaseHomeRow(Context context, HomeBlock homeBlock, HomeRowListener rowListener) {
        mContext = context;
        block = homeBlock;
        clickListener = rowListener;
        // The inflater comes from the given context, so layouts inflate with that context's theme.
        inflater = LayoutInflater.from(mContext);
        blackColor = ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black_000000);
        textColor = ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black);
        greyColor = ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_light_grey);
    }


    /**
     * 存储布局视图
     *
     * @param view type:View
     */
    protected void setContentView(View view) {
        // createViewHolder code reads rootView afterwards, so this or inflateLayout must run
        // first.
        rootView = view;

    }

    /**
     * RecyclerView比较特殊，需要传递parent 以代替无效的布局参数
     *
     * @param layoutId int
     * @param parent   需要传递进来 null的话，惹布局不生效
     */
    protected void inflateLayout(int layoutId, ViewGroup parent) {
        // attachToRoot is false: parent only supplies layout params, and the RecyclerView attaches
        // the view itself.
        rootView = inflater.inflate(layoutId, parent, false);
    }

    /**
     * 加载图片通用方法
     *
     * @param simpleDraweeView 显示图的控件
     * @param url              地址
     */
    protected void loadImage(SimpleDraweeView simpleDraweeView, String url) {
        // A null or empty URL sets no controller, so the view keeps whatever image it showed
        // before.
        if (!StringUtils2.getInstance().isEmpty(url)) {
            // Animated images are not started automatically, unlike HomeBlockRow.loadImage.
            AbstractDraweeController draweeViewController = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setAutoPlayAnimations(false).build();

            simpleDraweeView.setController(draweeViewController);
        }
    }

    protected void clearImage(SimpleDraweeView simpleDraweeView) {
        simpleDraweeView.setImageURI("");
    }


    /**
     * 是否含有fontcolor标签
     * 如：<fontcolor=red>
     *
     * @param content String
     * @return boolean
     */
    protected boolean hasFontColorTag(String content) {
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        // Whitespace is stripped before matching, so "<font color=red>" is tested as
        // "<fontcolor=red>" and matches. Newlines are stripped as well, so the dot in the pattern
        // never meets one.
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

        // A null or empty string takes the first vararg as its visibility, or GONE when none is
        // given: bindText(tv, "", c, View.INVISIBLE) makes the view INVISIBLE.
        if (!StringUtils.isEmpty(str)) {
            tv.setVisibility(View.VISIBLE);
            if (hasFontColorTag(str)) { //格式情况, color指定默认颜色
                // Marked-up text is rendered as HTML, and the color argument is not applied.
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

        // Lines are hidden only when a block exists and its isUseLine is 0; a null block leaves
        // them visible.
        int visi = !StringUtils2.getInstance().isNull(block) && block.getIsUseLine() == 0 ? View.GONE : View.VISIBLE;

        int lineColorInt = -1;
        boolean hasLineColor = false;
        // Color.parseColor throws on strings it cannot read. The exception is swallowed, so the
        // background stays as it was while visibility is still applied.
        if (!StringUtils2.getInstance().isEmpty(lineColor)) {
            try {
                lineColorInt = Color.parseColor(lineColor);
                hasLineColor = true;
            } catch (Exception ignored) {
            }
        }

        if (!StringUtils2.getInstance().isNull(views)) {
            for (View v : views) {
                if (hasLineColor) {
                    v.setBackgroundColor(lineColorInt);
                }
                v.setVisibility(visi);
            }

        }
    }


    /**
     * 创建间隔占位视图
     *
     * @param block HomeBlock
     * @return View
     */
    protected View createSpaceView(HomeBlock block) {
        return createBlankView(block, BLANK_TYPE_SPACE);
    }

    /**
     * 创建间隔占位视图
     *
     * @param block HomeBlock
     * @return View
     */
    protected View createLineView(HomeBlock block) {
        return createBlankView(block, BLANK_TYPE_LINE);
    }


    /**
     * 创建间隔占位视图方法体
     *
     * @param block HomeBlock
     * @return View
     */
    protected View createBlankView(HomeBlock block, int type) {

        // Only isBlank == 1 yields a view; any other value returns null, so callers must handle
        // null.
        if (block.getIsBlank() == 1) {
            return buildBlankView(type);
        } else {
            return null;
        }
    }

    /**
     * 构造占位视图，间隔类型高度为SPLIT_HEIGHT，线类型高度为1px
     */
    protected View buildBlankView(int type) {
        // A type that is neither BLANK_TYPE_SPACE nor BLANK_TYPE_LINE keeps these defaults: 10 dp
        // in the split-line colour.
        float height = SPLIT_HEIGHT;
        int color = ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_moudle_split_line);

        switch (type) {
            case BLANK_TYPE_SPACE:
                color = ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_background);
                height = SPLIT_HEIGHT;
                break;
            case BLANK_TYPE_LINE:
                color = ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_moudle_split_line);
                height = SPLIT_LINE_HEIGHT;
                break;
        }

        View space = new View(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height == SPLIT_HEIGHT ? JsonConverter.getInstance().dip2px(mContext, height) : 1);
        space.setLayoutParams(layoutParams);
        space.setBackgroundColor(color);
        return space;
    }


}
