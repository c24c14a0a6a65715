/*
 * Groups stateless Android helpers reached through a lazily created singleton. They read an asset
 * as UTF-8 text, look up resource ids by name and type, switch the app locale and cache child
 * views in a view's tag. They also send broadcasts and size a ListView or GridView to the full
 * height of its items. The per-type lookups (string, anim, drawable, layout and the rest) all pass
 * a fixed type name to getResourceId. The two sizing methods measure the adapter's item views and
 * write the total into the view's layout params.
 */
package com.torsano.lib.core.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

/**
 * APP资源管理
 */
public class ResourceUtils {

    /**
     * Fully qualified class name; nothing in this class reads it.
     */
    public static final String TAG = ResourceUtils.class.getName();

    /**
     * 单例模式
     */
    private static class ResourceUtilsHolder {
        private static final ResourceUtils instance = new ResourceUtils();
    }

    public static ResourceUtils getInstance() {
        return ResourceUtilsHolder.instance;
    }


    /**
     * 只能获取assert文件加下的字符串文件
     *
     * @param context
     * @param fileName
     * @return
     */

    public String readAssetAsString(Context context, String fileName) {
        // Starts empty, so a missing or unreadable asset yields an empty string rather than null,
        // and the error is only printed.
        String outText = "";
        InputStream myInput = null;
        try {
            myInput = context.getResources().getAssets().open(fileName);
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[myInput.available()];
            myInput.read(buffer);
            outText = EncodingUtils.getString(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released whether reading succeeded or threw.
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return outText;
    }


    /**
     * 经验：Resource资源的获取都可以通过统一的调用来实现
     * context.getResources().getIdentifier("资源名称", "资源类型", "此项目包名")
     *
     * @param context : 上下文，也算是相对独立的资源
     * @param name    Resource资源名称
     * @param defType
     * @return
     */
    private int getResourceId(Context context, String name, String defType) {

        // getIdentifier returns 0 for an unknown name, and 0 is also returned when the package
        // context cannot be created, so callers get 0 for any failed lookup.
        int resId = 0;
        final String packageName = context.getPackageName();// 获取当前包名

        try {// 强行根据PackageContext获取资源Id
            // Builds a context for the app's own package with CONTEXT_IGNORE_SECURITY, and its
            // Resources serve the lookup.
            Context pContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            Resources resource = pContext.getResources();
            // For example, name "title" with defType "string" resolves the id of the string
            // resource named title in this package.
            resId = resource.getIdentifier(name, defType, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resId;
    }


    /**
     * 更改app 语言
     *
     * @param context
     * @param lang    "en"为英文，其余为简体中文
     * @return 更改成功返回true
     */
    public boolean setLocale(Context context, String lang) {
        boolean changed = false;
        try {
            Resources resources = context.getResources();
            android.content.res.Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Any value other than exactly "en", including "EN" or "fr", selects simplified
            // Chinese. A null lang throws inside the try, so the method returns false.
            if (lang.equals("en")) {
                config.locale = Locale.ENGLISH;
            } else {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            }
            // The Configuration obtained from getConfiguration was changed in place and is applied
            // here together with the current display metrics.
            resources.updateConfiguration(config, dm);
            changed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return changed;
    }


    /**
     * 将子View缓存在view的tag中，降低findViewById的频繁调用
     *
     * @param view
     * @param id
     * @return
     */
    public<T extends View> T findViewByIdCached(View view, int id) {

        // Assumes the view's tag is either unset or the SparseArray stored here, so the cache
        // takes over the view's tag slot.
        SparseArray<View> childViews = (SparseArray<View>) view.getTag();
        if (childViews == null) {
            childViews = new SparseArray<View>();
            view.setTag(childViews);
        }
        View childView = childViews.get(id);
        // Taken on a cache miss, and also for an id that findViewById did not find, because a
        // stored null reads back as null; such ids are searched again on every call.
        if (childView == null) {
            childView = view.findViewById(id);
            childViews.put(id, childView);
        }
        // Unchecked cast: T is inferred from the caller, so a wrong type fails at the call site
        // with ClassCastException.
        return (T) childView;
    }


    /**
     * send broadcast action
     * @param context
     * @param action
     * @param bundle
     */
    public void sendBroadcastAction(Context context, String action, Bundle bundle) {

        // A null or empty action sends nothing. The broadcast is implicit and carries only the
        // action and the optional extras.
        if (action != null && action.length() > 0) {
            Intent intent = new Intent(action);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.sendBroadcast(intent);
        }
    }


    /**
     * 获取Resources
     */
    public Resources getResources2(Context context) {
        return context.getResources();
    }

    /** The context's Resources, as getResources2. */
    public Resources getResources(Context context) {
        return getResources2(context);
    }

    /** The string of resId, as getString2. */
    public String getString(Context context, int resId) {
        return getString2(context, resId);
    }

    /**
     * Returns the resource id, not the text; pass it to getString to obtain the value.
     */
    public int string(Context context, String mName) {
        return getResourceId(context, mName, "string");
    }

    public String getString2(Context context, int resId) {
        return getResources2(context).getString(resId);
    }

    public int anim(Context context, String mName) {
        return getResourceId(context, mName, "anim");
    }

    public int attr(Context context, String mName) {
        return getResourceId(context, mName, "attr");
    }

    public int dimen(Context context, String mName) {
        return getResourceId(context, mName, "dimen");
    }

    public int drawable(Context context, String mName) {
        return getResourceId(context, mName, "drawable");
    }

    public int id(Context context, String mName) {
        return getResourceId(context, mName, "id");
    }

    public int layout(Context context, String mName) {
        return getResourceId(context, mName, "layout");
    }

    public int getMenuId(Context context, String mName) {
        return getResourceId(context, mName, "menu");
    }

    public int style(Context context, String mName) {
        return getResourceId(context, mName, "style");
    }

    public int xml(Context context, String mName) {
        return getResourceId(context, mName, "xml");
    }

    //////////////////////////////////

    /**
     * 动态设置ListView的高度
     *
     * @param mListView
     */
    public void setListViewHeightBasedOnChildren(ListView mListView) {

        if (mListView == null)
            return;

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = mListView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        // Each item view is built fresh (convertView is null) and measured with UNSPECIFIED specs,
        // i.e. at its natural height; null items add nothing.
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, mListView);
            if (listItem != null) {
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }

        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // With an empty adapter no divider is counted, e.g. 0 + 2 * 0 = 0.
        params.height = totalHeight + (mListView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        mListView.setLayoutParams(params);
        // mListView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        mListView.requestLayout();
    }

    /**
     * getVerticalSpacing needs API level 16 (Jelly Bean), which this annotation declares to lint.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setGridViewHeightBasedOnChildren(GridView mGridView) {
        if (mGridView == null)
            return;
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = mGridView.getAdapter();
        if (listAdapter == null)
            return;

        int rows;
        int columns = 0;
        int horizontalBorderHeight = 0;
        // mRequestedNumColumns is a private GridView field, read through reflection. If reading it
        // throws, columns and spacing keep their initial 0.
        Class<?> clazz = GridView.class;
        try {
            // 获取mRequestedNumColumns
            Field column = clazz.getDeclaredField("mRequestedNumColumns");
            column.setAccessible(true);
            columns = (int) column.get(mGridView);
            // 获取垂直间距
            horizontalBorderHeight = mGridView.getVerticalSpacing();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ceiling division: 7 items in 3 columns give 7 / 3 + 1 = 3 rows, and 6 items give 2.
        if (listAdapter.getCount() % columns > 0) {
            rows = listAdapter.getCount() / columns + 1;
        } else {
            rows = listAdapter.getCount() / columns;
        }

        int totalHeight = 0;
        // One item per row is measured, using the view at the row's index as that row's height.
        // measure(0, 0) passes UNSPECIFIED specs, because an UNSPECIFIED spec of size 0 encodes as
        // 0.
        for (int i = 0; i < rows; i++) {
            View listItem = listAdapter.getView(i, null, mGridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        // Vertical spacing is added between rows, e.g. 3 rows of 50 px with 8 px spacing give
        // 150 + 16 = 166.
        params.height = totalHeight + horizontalBorderHeight * (rows - 1);
        // setLayoutParams itself requests a new layout, so the new height takes effect on the next
        // layout pass.
        mGridView.setLayoutParams(params);
    }

}
