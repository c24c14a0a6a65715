/*
 * Base class for home-screen modules: each one builds a single view into a shared container and
 * binds data and clicks to it. The constructor calls init, then createView, and appends the result
 * to the container, so subclass setup runs before container, position and clickListener are
 * assigned. setParams merges key/value pairs into an accumulating map and then calls render with
 * the whole map. An optional caller-supplied map lets a module keep values through putPersistent
 * and getPersistent, and dispatchBannerClick forwards clicks to the shared listener.
 */
package com.calmebex.market.home.view.module;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.view.listener.ModuleScrollListener;
import com.calmebex.market.track.bean.HomeModuleBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

public abstract class BaseModule implements ModuleScrollListener {
    /**
     * setTypefaceStyle uses each constant's ordinal as an index into the typefaces array, so
     * reordering these constants changes which font each one selects.
     */
    public enum TypefaceIndex {
        ROBOTO_LIGHT,
        ROBOTO_REGULAR,
        ROBOTO_THIN
    }

    /**
     * Keyed by click type; true means bindClick attaches a listener only when the action is
     * non-empty, and a type missing from the map counts as false. For example, type 8 with an
     * empty action gets no listener, while type 10 with an empty action still does.
     */
    public static final Map<Integer, Boolean> CLICKABLE_TYPES = new ArrayMap<>();

    static {
        CLICKABLE_TYPES.put(1, false);
        CLICKABLE_TYPES.put(2, false);
        CLICKABLE_TYPES.put(3, false);
        CLICKABLE_TYPES.put(4, false);
        CLICKABLE_TYPES.put(5, false);
        CLICKABLE_TYPES.put(6, false);
        CLICKABLE_TYPES.put(7, false);
        CLICKABLE_TYPES.put(8, true);
        CLICKABLE_TYPES.put(9, true);
        CLICKABLE_TYPES.put(10, false);
        CLICKABLE_TYPES.put(11, false);
        CLICKABLE_TYPES.put(12, false);
        CLICKABLE_TYPES.put(13, true);
        CLICKABLE_TYPES.put(14, false);
        CLICKABLE_TYPES.put(15, false);
        CLICKABLE_TYPES.put(16, true);
        CLICKABLE_TYPES.put(17, true);
        CLICKABLE_TYPES.put(18, true);
        CLICKABLE_TYPES.put(19, true);
        CLICKABLE_TYPES.put(20, true);
        CLICKABLE_TYPES.put(21, true);
        CLICKABLE_TYPES.put(22, true);
        CLICKABLE_TYPES.put(23, true);
        CLICKABLE_TYPES.put(24, true);
    }

    private View contentView;
    private ViewGroup container;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private android.view.View.OnClickListener clickListener;
    /**
     * Entries accumulate across setParams calls and are never removed, so a later call with fewer
     * pairs still renders the earlier values.
     */
    private final Map<String,Object> params = new ArrayMap<>();
    private boolean shown;
    private boolean containerHadChildren;
    private int position;

    private Map<String,Object> persistentData;
    private final Typeface[] typefaces;

    protected BaseModule(Context context, LayoutInflater layoutInflater, Typeface[] typefaces, ViewGroup container, int position, android.view.View.OnClickListener clickListener) {
        mContext = context;
        this.layoutInflater = layoutInflater;
        this.typefaces = typefaces;
        // During init and createView, getContainer() still returns null and getPosition() returns
        // 0, because those fields are assigned afterwards.
        init();
        contentView = createView(layoutInflater, container);
        this.container = container;
        // Read before this module's view is added, so true means an earlier view already sat in
        // the container.
        containerHadChildren = this.container.getChildCount() > 0;
        // When createView returns null nothing is added, and getContentView() returns null.
        if (contentView != null) {
            this.container.addView(contentView);
        }
        this.position = position;
        this.clickListener = clickListener;
    }

    protected abstract void init();

    protected abstract View createView(LayoutInflater layoutInflater, ViewGroup container);

    /**
     * A null varargs array adds nothing; render still runs, after shown has been updated, with
     * every pair merged so far.
     */
    public void setParams(boolean shown, Pair<String,Object>... params) {
        this.shown = shown;
        if (params != null) {
            for (Pair<String,Object> param : params) {
                this.params.put(param.first, param.second);
            }
        }
        render(this.params);
    }

    protected abstract void render(Map<String,Object> params);

    protected boolean isShown() {
        return shown;
    }

    protected boolean hasContainerChildren() {
        return containerHadChildren;
    }

    public void setPersistent(Map<String,Object> persistentData) {
        this.persistentData = persistentData;
    }
    /**
     * Writes are dropped when no persistent map has been set; getPersistent then returns null, the
     * same as for a missing key.
     */
    protected void putPersistent(String key, Object value) {
        if (persistentData != null) {
            persistentData.put(key, value);
        }
    }
    protected Object getPersistent(String key) {
        return (persistentData != null) ? persistentData.get(key) : null;
    }

    protected int getPosition() {
        return position;
    }

    @Override
    public void onAttachedToRecycler(RecyclerView recyclerView) {
    }

    @Override
    public void onDetachedFromRecycler(RecyclerView recyclerView) {
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
    }

    @Override
    public boolean onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy) {
        return false;
    }

    protected Context getContext() {
        return mContext;
    }

    protected LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public View getContentView() {
        return contentView;
    }

    protected float dpToPx(float dp) {
        // Scales by screen density; for example, 8 dp on a display with density 2.0 gives 16f.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics());
    }

    public ViewGroup getContainer() {
        return container;
    }

    public Map<String,Object> getParams() {
        return params;
    }

    protected TextView decorateText(TextView textView) {
        return textView;
    }

    protected TextView setTypefaceStyle(TextView textView, TypefaceIndex typefaceIndex) {
        // A null typefaces array, or one shorter than the enum, throws here; the exception is
        // caught and the text keeps its current typeface.
        try {
            textView.setTypeface(typefaces[typefaceIndex.ordinal()]);
        } catch (Exception e) {
            // no font not change
        }
        return textView;
    }
    private boolean hasFontColorTag(String v) {
        // Whitespace is stripped before matching, so "<font color=" becomes "<fontcolor=" and
        // matches.
        return !StringUtils.isEmpty(v) && v.replaceAll("\\s", "").matches("^.*<fontcolor=.*$");
    }

    protected void bindText(TextView textView, String text, int textDefColor, int... emptyVisibility) {
        if (!StringUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            // The HTML branch does not apply textDefColor; the color comes from the tag or from
            // whatever the view already had.
            if (hasFontColorTag(text)) {
                textView.setText(Html.fromHtml(text));
            } else {
                try {
                    textView.setTextColor(textDefColor);
                } catch (Exception e) {
                    textView.setTextColor(getContext().getResources().getColor(android.R.color.black));
                }
                textView.setText(text);
            }
        } else {
            // The optional trailing argument picks the empty-text state, e.g. View.INVISIBLE keeps
            // the layout space; without it the view becomes GONE.
            textView.setVisibility(emptyVisibility.length == 0 ? View.GONE : emptyVisibility[0]);
        }
    }

    protected void bindImage(SimpleDraweeView draweeView, String path) {
        // An empty or null path leaves the current image unchanged.
        if (!StringUtils.isEmpty(path)) {
            draweeView.setImageURI(Uri.parse(path));
        }
    }

    protected void bindClick(View view, final int type, final String action, final HomeModuleBean bean, final Object... params) {
        if(view == null) {
            return;
        }

        Boolean clickable = CLICKABLE_TYPES.get(type);

        if (clickable == null) {
            clickable = false;
        }

        // 额外判断可点类型但值为空的情况
        if (((clickable && !StringUtils.isEmpty(action)) || !clickable)) {
            // Reached when the type is not clickable, or when it is clickable and has a non-empty
            // action; otherwise any existing listener stays on the view.
            view.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is checked when the click happens, not when the listener is
                    // bound.
                    if (mContext == null) {
                        return;
                    }

                    handleAction(type, action, params);
                }
            });
        }
    }

    private void handleAction(int type, String action, Object... params) {
        // Only type 10 is routed; a click on any other type does nothing here.
        switch (type) {
            case 10:
                handleBannerAction(action, params);
                break;
            default:
                ;
        }
    }

    private void handleBannerAction(String action, Object... params) {
        // params[0] is cast to Boolean, and the branch is entered only when it is false.
        if (params != null && params.length > 0 && !(Boolean) params[0]) {
            if (params.length > 1) {
            }
        }
    }

    protected void onBindComplete() {
    }

    /**
     * Does nothing unless both the view and the shared listener are non-null; the listener reads
     * the HomeBanner back from the view's tag.
     */
    final void dispatchBannerClick(View clickedView, int homeBannerType, String content) {
        if (clickedView != null && clickListener != null) {
            HomeBanner homeBanner = new HomeBanner();
            homeBanner.setType(homeBannerType);
            homeBanner.setContent(content);
            // Types 6 and 7 set search-from-type values "4" and "7"; every other type leaves that
            // field unset.
            switch (homeBannerType) {
                case 6:
                    homeBanner.setSearchFromType("4");
                    break;
                case 7:
                    homeBanner.setSearchFromType("7");
                    break;
                default:
                    // do nothing
            }
            clickedView.setTag(homeBanner);
            clickListener.onClick(clickedView);
        }
    }
}
