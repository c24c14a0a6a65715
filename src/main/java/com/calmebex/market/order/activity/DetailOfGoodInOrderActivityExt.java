/*
 * Shows the goods of one delivery package from an order. A header carries the package number,
 * icon, freight name and an optional overseas logo, and a RecyclerView below it has one row per
 * cart item. Each row is built from the item's non-empty groups (combo, fixed collocation, free
 * collocation, suggested, or a lone main commodity), followed by any cart-suggested, accessory and
 * gift rows. ViewTypeRegistry turns that group set plus a row count into a view type that is
 * shared across the whole process. buildItemHolder inflates the rows and bindItemHolder fills them
 * in the same order through ItemHolder's parallel lists, so each add/bind pair must agree on its
 * row count. Commodity names are assembled with tag spans in one shared builder and split across
 * two TextViews, and tag images fetched in the background are cached before every row is bound
 * again.
 */
package com.calmebex.market.order.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LineHeightSpan;
import android.text.style.TypefaceSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.common.ImageUrlHelper;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.order.bean.ActivityList;
import com.calmebex.market.order.bean.Commodity;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.order.bean.ShopCartInfo;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.calmebex.market.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fresco.util.BitmapFetcher;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds screen-wide state that the adapter reads through the enclosing instance: the package data,
 * a scratch builder for names, the scratch meta type list and the fetched tag bitmaps. Nothing is
 * shown in the list unless loadArguments accepts the intent extras.
 */
public class DetailOfGoodInOrderActivityExt extends CalmebexActivityWithBack {
    private static final String TAG = "com.calmebex.market.ui.DetailOfGoodInOrderActivityExt";
    /**
     * Package number from the intent. It must be positive for the screen to build its views, and
     * it is formatted into the header through R.string.pkg_name.
     */
    private int packageNo;
    /**
     * Image URI for the header logo. It is passed to Uri.parse unchanged.
     */
    private String packageIcon;
    /**
     * Packages handed over by the caller. Only the first entry is displayed, both for the header
     * and for the item list.
     */
    private List<PackageWithTimeInfo> packageList;
    private FrameLayout headerContainer;
    private RecyclerView packageRecycler;

    /**
     * Drawn for a form 2 type tag whose bitmap is not yet in tagBitmaps. It is loaded in onCreate,
     * before any name can be bound.
     */
    private Drawable placeholderDrawable;
    /**
     * A single span instance attached to every text tag, so the metrics it captures on its first
     * chooseHeight call apply to all tags on this screen.
     */
    private PaddedLineHeightSpan lineHeightSpan;

    /**
     * Scratch buffer reused for every commodity name. bindCommodityName clears it before each use,
     * and the TextViews receive subSequence copies, so reusing it does not alter text that has
     * already been set.
     */
    SpannableStringBuilder summaryBuilder = new SpannableStringBuilder();
    /**
     * Scratch list refilled on every resolveViewType call. findOrCreate copies its contents rather
     * than keeping the list itself, which is why one instance can be reused.
     */
    private final List<MetaType> selectedMetaTypes = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_of_good_in_order_activity_ext);
        // Both the shared line height span and the placeholder must exist before initView binds
        // names, since appendTypeTag and appendImage read them.
        lineHeightSpan = new PaddedLineHeightSpan(this);
        placeholderDrawable = getResources().getDrawable(R.drawable.homeview_define_small_define);
        pageId = "72";
        setTitle(R.string.detail_of_good_order_title);
        getRedLine().setBackgroundColor(getResources().getColor(R.color.color_grey_d5d5d5));
        // If the extras are missing or unusable, the screen keeps only its title bar, and no
        // header or list is created.
        if (loadArguments()) {
            initView();
        }
    }

    /**
     * 装载数据
     */
    private boolean loadArguments() {
        // The default of -1 makes a missing extra fail the positive check below.
        packageNo = getIntent().getIntExtra("EXTRA_PACKAGE_NO", -1);
        packageIcon = getIntent().getStringExtra("EXTRA_PACKAGE_ICON");
        // The cast expects the extra to have been stored as an ArrayList of PackageWithTimeInfo.
        packageList = (ArrayList<PackageWithTimeInfo>)
                getIntent().getExtras().getSerializable("EXTRA_PACKAGE_LIST");
        // All three conditions are needed: initView reads packageList.get(0), and the header
        // formats packageNo.
        if (packageNo > 0 && packageList != null && !packageList.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Looks up the header container and the list, gives the list a vertical LinearLayoutManager,
     * and then binds the header and items of the first package only.
     */
    private void initView() {
        headerContainer = (FrameLayout) findViewById(R.id.fl_pkg_header);

        packageRecycler = (RecyclerView) findViewById(R.id.rv_pkg_list);
        packageRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The header must be added before items are bound only in the sense that both use the same
        // package; the two calls are otherwise independent.
        bindPackageHeader(packageList.get(0));
        bindItemList(packageList.get(0));
    }

    /**
     * Appends one coloured text tag to the buffer and returns the same buffer so calls can be
     * chained. A null buffer or tag leaves the buffer unchanged.
     */
    private SpannableStringBuilder appendTypeTag(SpannableStringBuilder buffer, MTag tag) {
        if (buffer != null && tag != null) {
            // Padding the name with one space on each side lets the background colour extend past
            // the glyphs. For a tag named "new", the span covers " new ", which is 5 characters.
            SpannableString span = new SpannableString(" " + tag.getName() + " ");
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, and nothing here catches it, so both tag colours must be in a format that
            // parseColor accepts.
            span.setSpan(new ForegroundColorSpan(Color.parseColor(tag.getColor())), 0, span.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new BackgroundColorSpan(Color.parseColor(tag.getBgColor())), 0, span.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The true flag makes 12 a dip size, so the tag text keeps the same physical size at
            // any screen density.
            span.setSpan(new AbsoluteSizeSpan(12, true), 0, span.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The same span object is attached to every tag; see PaddedLineHeightSpan for why its
            // first measurement fixes the line metrics.
            span.setSpan(lineHeightSpan, 0, span.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new TypefaceSpan("sans-serif"), 0, span.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The two trailing spaces separate this tag from the next tag or from the name that
            // follows it.
            buffer.append(span).append("  ");
        }
        return buffer;
    }

    /**
     * Appends one inline image to the buffer. The fetched bitmap is used when one is supplied, and
     * the shared placeholder otherwise.
     */
    private SpannableStringBuilder appendImage(SpannableStringBuilder buffer, Bitmap bitmap) {
        if (buffer != null) {
            Drawable drawable;
            if (bitmap == null) {
                drawable = placeholderDrawable;
            } else {
                drawable = new BitmapDrawable(getResources(), bitmap);
            }

            // An ImageSpan replaces the text it covers, so a single space is enough to carry it.
            SpannableString span = new SpannableString(" ");
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, span.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            buffer.append(span).append("  ");
        }
        return buffer;
    }

    /**
     * Rebuilds the name shown for one commodity: its type tags in list order, then its name
     * converted from full-width to half-width characters. The result is split across the two views
     * of nameViews, which must hold at least two entries.
     */
    private void bindCommodityName(Commodity commodity, TextView[] nameViews) {
        if (commodity != null && nameViews != null) {
            // Clearing is required because the builder is shared by every name bound on this
            // screen.
            summaryBuilder.clear();

            List<MTag> tags = commodity.getType_tags();
            if (tags != null) {
                for (MTag tag : tags) {
                    // Form 1 draws a coloured text tag inline. Form 2 draws its fetched image inline,
                    // or the placeholder while the image is fetched asynchronously. Any other form
                    // is skipped.
                    switch (tag.getForm()) {
                        case 1: {
                            appendTypeTag(summaryBuilder, tag);
                            break;
                        }
                        case 2: {
                            String rawUrl = tag.getRlink();
                            // The raw rlink string is both the cache key and the fetch URL,
                            // matching the key that TypeTagFetcher uses when it stores the bitmap.
                            Bitmap tagBitmap = tagBitmaps.get(rawUrl);
                            appendImage(summaryBuilder, tagBitmap);
                            if (tagBitmap == null) {
                                fetchImage(rawUrl, new TypeTagFetcher(this, rawUrl));
                            }
                            break;
                        }
                    }
                }
            }

            // Name text follows all tags, so the tags take up the first part of the text measured
            // for the first line.
            summaryBuilder.append(StringUtils.fullWidthToHalfWidth(commodity.getSm_name()));
            // nameViews[0] receives the part that fits and nameViews[1] receives the rest.
            splitTextIntoViews(nameViews[0], nameViews[1]);
        }
    }

    /**
     * Splits the shared builder at the last character that fits in 165dp on the first view, so the
     * first view holds that prefix and the second view holds the remainder, with spans kept on
     * both pieces.
     */
    private void splitTextIntoViews(TextView firstView, TextView secondView) {
        // Measurement runs on the plain string with the first view's paint, so span effects such
        // as the 12dp tag size or image widths do not enter the count. The true argument counts
        // characters from the start of the string.
        int offset = firstView.getPaint().breakText(summaryBuilder.toString(), true,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, getResources().getDisplayMetrics()),
                null);
        // subSequence on a SpannableStringBuilder returns a new builder, so each view keeps its
        // spans after the shared builder is cleared.
        firstView.setText(summaryBuilder.subSequence(0, offset));
        secondView.setText(summaryBuilder.subSequence(offset, summaryBuilder.length()));
    }

    /**
     * Inflates the package header into headerContainer and fills it in. A null package adds
     * nothing.
     */
    private void bindPackageHeader(PackageWithTimeInfo info) {
        if (info != null) {
            // Inflating with a null parent drops any layout params declared in the XML, which is
            // why explicit params are set just below.
            View view = getLayoutInflater().inflate(R.layout.layout_detail_of_good_in_order_pkg_header, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Leaves a 10dp right margin inside the full-width container.
            params.rightMargin = Utils.dip2px(this, 10);
            view.setLayoutParams(params);
            headerContainer.addView(view);

            SimpleDraweeView pkgLogoView = (SimpleDraweeView) view.findViewById(R.id.pkg_logo);
            TextView pkgNoView = (TextView) view.findViewById(R.id.pkg_no);
            TextView pkgStoreNameView = (TextView) view.findViewById(R.id.pkg_store_name);
            SimpleDraweeView overseaLogoView = (SimpleDraweeView) view.findViewById(R.id.overseas_logo);

            pkgNoView.setText(getString(R.string.pkg_name, packageNo));
            pkgLogoView.setImageURI(Uri.parse(packageIcon));
            pkgStoreNameView.setText(info.getFreight_name());
            // The overseas logo is shown only when the oversea flag is exactly 1 and a URL is
            // present; in every other case the logo view is removed from the layout with GONE.
            if (1 == info.getOversea() && !StringUtils.isEmpty(info.getOverseas_url())) {
                loadImage(overseaLogoView, info.getOverseas_url());
                overseaLogoView.setVisibility(View.VISIBLE);
            } else {
                overseaLogoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks for the bitmap alone, with no view attached; the result arrives through the receiver's
     * callbacks.
     */
    private void fetchImage(String url, BitmapFetcher.IFetcher receiver) {
        loadImageInto(null, url, receiver);
    }

    /**
     * Lets the drawee view load the URL itself; no callback is involved.
     */
    private void loadImage(SimpleDraweeView view, String url) {
        loadImageInto(view, url, null);
    }

    /**
     * A non-null fetcher selects the callback path, in which case the view argument is ignored. A
     * null fetcher with a null view does nothing.
     */
    private void loadImageInto(SimpleDraweeView view, String url, BitmapFetcher.IFetcher fetcher) {
        if (fetcher == null) {
            if (view != null) {
                view.setImageURI(Uri.parse(url));
            }
        } else {
            // The handler is bound to the main looper, so BitmapFetcher is given a way to deliver
            // results on the UI thread, where TypeTagFetcher touches the adapter.
            BitmapFetcher.getInstance().fetch(url, fetcher, new Handler(Looper.getMainLooper()));
        }
    }

    /**
     * Installs the adapter only when the package has at least one item; otherwise the list has no
     * adapter.
     */
    private void bindItemList(PackageWithTimeInfo info) {
        if (info != null) {
            List<ShopCartInfo> scInfos = info.getItems();
            if (scInfos != null && !scInfos.isEmpty()) {
                // The value 1 is the vertical orientation constant of DividerItemDecoration, which
                // draws a line between rows.
                packageRecycler.addItemDecoration(new DividerItemDecoration(
                        DetailOfGoodInOrderActivityExt.this, 1));
                // The adapter reads the item list of this package for every view type, holder and
                // bind request.
                PackageItemAdapter adapter = new PackageItemAdapter(
                        DetailOfGoodInOrderActivityExt.this, info);
                packageRecycler.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Recycling before super.onDestroy releases the fetched tag bitmaps once the screen is
        // finished.
        recycle();
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        // The isRecycled check and the cleared list mean that a second call after onDestroy does
        // nothing.
        recycle();
        super.finalize();
    }

    /**
     * Every bitmap handed to TypeTagFetcher.onSuccess is added here, so recycle can free them.
     */
    List<Bitmap> mBitmaps = new LinkedList<Bitmap>();

    /**
     * Fetched form 2 tag bitmaps keyed by their rlink URL. bindCommodityName reads from it and
     * TypeTagFetcher writes to it.
     */
    private final Map<String, Bitmap> tagBitmaps = new HashMap<>();

    /**
     * Recycles each live bitmap in mBitmaps and then empties the list. Null entries and bitmaps
     * that are already recycled are skipped.
     */
    public void recycle() {
        for (Bitmap bitmap : mBitmaps) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Clearing the list prevents a later call from recycling the same objects again.
        mBitmaps.clear();
    }

    /**
     * Holds one row-view set per inflated row. Entry i of pictures, overlays, nameViews,
     * priceViews, specViews, numberViews, headerFillers and footerFillers all belong to the same
     * row, and i is the running offset that the bind methods pass around.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * The registry entry this holder was built for; bindItemHolder walks its meta types in the
         * same order that buildItemHolder used.
         */
        ViewTypeRegistry metaTypeGroup;

        /**
         * Filled in row order by the add methods and read with get(offset) by the matching bind
         * methods.
         */
        List<SimpleDraweeView> pictures = new ArrayList<>();
        List<TextView> overlays = new ArrayList<>();

        /**
         * Filled only by the free collocation header row. Because that group shows a header only
         * when it comes first, its bind call reads index 0 at offset 0.
         */
        List<TextView> headerNames = new ArrayList<>();
        List<TextView> headerPrices = new ArrayList<>();

        /**
         * Each element pairs the top and bottom name views of one row, as splitTextIntoViews
         * expects.
         */
        List<TextView[]> nameViews = new ArrayList<>();
        List<TextView> priceViews = new ArrayList<>();
        List<TextView> specViews = new ArrayList<>();
        List<TextView> numberViews = new ArrayList<>();

        /**
         * Bind methods hide the header filler on rows that should not show a top gap.
         * footerFillers is filled but never read by any method here.
         */
        List<View> headerFillers = new ArrayList<>();
        List<View> footerFillers = new ArrayList<>();

        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 首次计算时将字体度量整体下移 1dp，之后固定使用该结果
     */
    private static final class PaddedLineHeightSpan implements LineHeightSpan {
        /**
         * The four fields below hold the shifted metrics captured on the first call and reused on
         * every later call.
         */
        private float top;
        private float bottom;
        private float ascent;
        private float descent;
        /**
         * Cleared after the first chooseHeight call, so the captured metrics never change
         * afterwards.
         */
        private boolean first = true;
        /**
         * The pixel size of 1dp on this screen, for example 3.0 on a display with a density of 3.
         */
        private final float density;

        public PaddedLineHeightSpan(Context context) {
            // Converts 1dp to pixels once, so chooseHeight can add the shift without looking up
            // resources.
            density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end,
                                 int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
            // Adding the density to all four values moves the whole line box down by 1dp. For
            // example, with top -30 and a density of 3, the stored top becomes -27.
            if (first) {
                this.top = fm.top + density;
                this.bottom = fm.bottom + density;
                this.ascent = fm.ascent + density;
                this.descent = fm.descent + density;
                first = false;
            }
            // Adding 0.5 before the int cast rounds positive values to the nearest integer and
            // moves negative values toward zero. The stored -27 becomes (int)(-26.5), which is
            // -26.
            fm.top = (int) (top + 0.5f);
            fm.bottom = (int) (bottom + 0.5f);
            fm.ascent = (int) (ascent + 0.5f);
            fm.descent = (int) (descent + 0.5f);
        }
    }

    /**
     * Maps a set of meta types plus an item count to a RecyclerView view type. The static maps
     * live for the whole process, so view types stay stable across adapters and across instances
     * of this activity.
     */
    static class ViewTypeRegistry {
        /**
         * Keyed by each group's own metaTypes list, so a group's list must not change after it is
         * put here, or later lookups will miss it.
         */
        private static final Map<ViewTypeRegistry, CacheEntry> registry = new HashMap<>();
        /**
         * Reverse lookup from view type to the group that created it. onCreateViewHolder gets only
         * the int, and it uses this map to learn which row kinds to inflate.
         */
        private static final SparseArray<ViewTypeRegistry> byViewType = new SparseArray<>();
        /**
         * Incremented each time a new (group, item count) pair is seen, so every pair receives its
         * own view type, starting from 0.
         */
        private static int nextViewType;

        /**
         * Refilled on each lookup so that a query does not allocate a new key object. It is never
         * stored in registry, and because it is shared, lookups must not overlap.
         */
        private static final ViewTypeRegistry probeKey = new ViewTypeRegistry();

        /**
         * Meta types in the order in which the rows are built and bound. That order is also the
         * order in which hashCode folds them.
         */
        private final List<MetaType> metaTypes = new LinkedList<>();
        /**
         * Item count mapped to view type, for this group only.
         */
        private final SparseArray<Integer> viewTypeIds = new SparseArray<>();

        /**
         * Returns the view type for this meta type list and item count, creating the group and the
         * view type if needed. Starting from an empty registry, ([NORMAL_OR_SPECIFICATION], 1)
         * gives view type 0, ([NORMAL_OR_SPECIFICATION], 3) gives 1 from the same group, and
         * ([NORMAL_OR_SPECIFICATION], 1) gives 0 again.
         */
        static int findOrCreate(List<MetaType> metaTypes, int itemNumber) {
            // The probe key gets a copy of the caller's list, so the caller may refill its own
            // list afterwards, as resolveViewType does with selectedMetaTypes.
            probeKey.getMetaTypes().clear();
            Collections.addAll(probeKey.getMetaTypes(), metaTypes.toArray(new MetaType[0]));

            // The lookup goes through hashCode and equals, so the probe key finds a group that
            // holds the same types in the same order.
            ViewTypeRegistry.CacheEntry entry = registry.get(probeKey);
            Integer viewTypeId = null;
            if (entry == null) {
                // The new group takes its own copy of the list; that copy becomes the map key and
                // must stay unchanged.
                ViewTypeRegistry group = new ViewTypeRegistry(metaTypes);
                viewTypeId = group.resolveViewType(itemNumber);

                entry = new ViewTypeRegistry.CacheEntry(group, new SparseArray<Integer>());
                entry.viewTypes.put(itemNumber, viewTypeId);
                registry.put(group, entry);
            } else {
                // A hit on the group can still miss on the count, in which case a new view type is
                // taken from the existing group.
                viewTypeId = entry.viewTypes.get(itemNumber);
                if (viewTypeId == null) {
                    viewTypeId = entry.group.resolveViewType(itemNumber);
                    entry.viewTypes.put(itemNumber, viewTypeId);
                }
            }

            // The Integer is unboxed on return; every branch above assigns it a value before this
            // point.
            return viewTypeId;
        }

        /**
         * Returns null for a view type that findOrCreate never produced.
         */
        static ViewTypeRegistry getByViewType(int viewType) {
            return byViewType.get(viewType);
        }

        /**
         * Used only for the probe key.
         */
        private ViewTypeRegistry() {

        }

        /**
         * Copies the elements, so later changes to the caller's list do not reach this group.
         */
        private ViewTypeRegistry(List<MetaType> metaTypes) {
            Collections.addAll(this.metaTypes, metaTypes.toArray(new MetaType[0]));
        }

        /**
         * 如果两个对象包含相同的META_TYPE集合，则是相等的
         */
        @Override
        public boolean equals(Object another) {
            // Equality checks containsAll in both directions, so the order of the lists is ignored
            // here, while hashCode does depend on order.
            return this == another
                    || (another == null || getClass() != ViewTypeRegistry.class
                    ? false
                    : this.metaTypes.containsAll(((DetailOfGoodInOrderActivityExt.ViewTypeRegistry) another).getMetaTypes())
                    && ((DetailOfGoodInOrderActivityExt.ViewTypeRegistry) another).getMetaTypes().containsAll(this.metaTypes));
        }

        @Override
        public int hashCode() {
            // Folds the enum hash codes in list order, 17 then multiplied by 31 plus each element.
            // resolveViewType always adds types in enum declaration order, so equal sets also
            // produce equal hashes. Enum hash codes are stable for the life of the process, which
            // is all these in-memory maps need.
            int hashCode = 17;
            for (MetaType type : metaTypes) {
                hashCode = hashCode * 31 + type.hashCode();
            }
            return hashCode;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{")
                    .append("META_TYPE[")
                    .append(listMetaTypes())
                    .append("], VIEW_TYPE[").append(viewTypeIds)
                    .append("]}");

            return sb.toString();
        }

        /**
         * Joins the types with ", ". For [COMBINED_COMMODITY, NORMAL_OR_SPECIFICATION] it gives
         * "COMBINED_COMMODITY, NORMAL_OR_SPECIFICATION".
         */
        private StringBuilder listMetaTypes() {
            StringBuilder tmp = new StringBuilder();
            for (MetaType type : metaTypes) {
                tmp.append(type).append(", ");
            }
            if (metaTypes.size() > 0) {
                // Removes the trailing ", " left by the loop, and only when at least one type was
                // appended, so an empty list gives "".
                tmp.delete(tmp.length() - 2, tmp.length());
            }

            return tmp;
        }

        List<MetaType> getMetaTypes() {
            return metaTypes;
        }

        /**
         * Returns this group's view type for an item count, taking the next global number the
         * first time the count is seen and registering the group for reverse lookup.
         */
        int resolveViewType(int itemNumber) {
            Integer viewType = viewTypeIds.get(itemNumber);
            if (viewType == null) {
                // Post-increment hands out the current counter value and advances the counter, so
                // view types are 0, 1, 2 and so on in the order they are first requested.
                viewType = nextViewType++;
                viewTypeIds.put(itemNumber, viewType);
                // Without this entry, getByViewType would return null for the new type, and
                // buildItemHolder would fail.
                ViewTypeRegistry.byViewType.put(viewType, this);
            }

            return viewType;
        }

        /**
         * Pairs a registered group with the counts that findOrCreate has already resolved for it.
         */
        static final class CacheEntry {
            ViewTypeRegistry group;
            SparseArray<Integer> viewTypes;

            CacheEntry(ViewTypeRegistry group, SparseArray<Integer> viewTypeIds) {
                this.group = group;
                this.viewTypes = viewTypeIds;
            }
        }
    }

    /**
     * The order of the constants matters: resolveViewType maps count index i to values()[i], so
     * the first four must stay matched to productCombo, fixed collocation, free collocation and
     * suggested, with NORMAL_OR_SPECIFICATION last.
     */
    enum MetaType {
        COMBINED_COMMODITY, PREFERENTIAL_PACKAGES, ARBITRARY_COLLOCATION_FOR_MALL, ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT, NORMAL_OR_SPECIFICATION;

        /**
         * Set on the enum constant itself, so the flag is global and holds whatever the most
         * recent resolveViewType call set, at the moment it is read.
         */
        private boolean showHeader;

        public boolean showsHeader() {
            return showHeader;
        }

        public void setShowsHeader(boolean showsHeader) {
            this.showHeader = showsHeader;
        }
    }

    /**
     * Chooses the meta types for an item from which of its four groups are non-empty, marks the
     * first of them as showing a header, and asks ViewTypeRegistry for the view type. For combo 2,
     * suggested 1, cart-suggested 1 and gift 1: nums=[2,0,0,1], the types are [COMBINED_COMMODITY,
     * ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT], itemNum=2+3=5, and the combo group shows the
     * header.
     */
    private int resolveViewType(ShopCartInfo info) {
        // Slot i counts the group that maps to MetaType.values()[i]; null lists count as 0.
        int[] nums = new int[4];
        nums[0] = info.getProductCombo() == null ? 0 : info.getProductCombo().size();
        nums[1] = info.getFixed_collocation() == null ? 0 : info.getFixed_collocation().size();
        nums[2] = info.getFree_collocation() == null ? 0 : info.getFree_collocation().size();
        nums[3] = info.getSuggested() == null ? 0 : info.getSuggested().size();

        // Cart-suggested, accessory and gift rows are always appended after the group rows, so
        // they count toward the item number regardless of the groups.
        int itemNum = info.getCart_suggested() == null ? 0 : info.getCart_suggested().size();
        itemNum += info.getAccessories() == null ? 0 : info.getAccessories().size();
        itemNum += info.getGift() == null ? 0 : info.getGift().size();

        // The scratch list and every header flag are reset, so nothing from the previous item
        // carries over.
        selectedMetaTypes.clear();
        MetaType[] allTypes = MetaType.values();
        // Clearing the flag on every constant ensures that only the constant chosen below shows a
        // header after this call.
        for (MetaType type : allTypes) {
            type.setShowsHeader(false);
        }

        // Types are added in index order, which keeps lists with the same set in the same order,
        // as hashCode requires.
        for (int i = 0, k = nums.length; i < k; i++) {
            if (nums[i] != 0) {
                selectedMetaTypes.add(MetaType.values()[i]);
                itemNum += nums[i];
            }
        }

        int viewTypeId = -1;

        // No group present means the item is a single main commodity. The +1 counts that main row,
        // so an item with one gift becomes ([NORMAL_OR_SPECIFICATION], 2).
        if (selectedMetaTypes.isEmpty()) {
            selectedMetaTypes.add(MetaType.NORMAL_OR_SPECIFICATION);
            viewTypeId = ViewTypeRegistry.findOrCreate(selectedMetaTypes, itemNum + 1);
        } else {
            // Only the first selected group shows a header, and that is also the group that builds
            // the row at offset 0.
            selectedMetaTypes.get(0).setShowsHeader(true);
            viewTypeId = ViewTypeRegistry.findOrCreate(selectedMetaTypes, itemNum);
        }

        return viewTypeId;
    }

    /**
     * Inflates the row container for one item and adds row views group by group in the order of
     * the registry's meta types. It then always appends cart-suggested rows, and after them
     * accessory and gift rows.
     */
    private ItemHolder buildItemHolder(LayoutInflater inflater, PackageWithTimeInfo packageInfo, int itemPosition, int viewType) {
        // A view type that getByViewType cannot resolve would leave registry null and fail at the
        // loop below.
        ViewTypeRegistry registry = ViewTypeRegistry.getByViewType(viewType);

        // Inflating with a null parent drops the root layout params from the XML, which is why the
        // params are set on the next line.
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.layout_detail_of_good_in_order_item, null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ItemHolder holder = new ItemHolder(layout);

        // itemPosition is the position most recently passed to getItemViewType, which the adapter
        // stores just before RecyclerView creates a holder.
        ShopCartInfo info = (ShopCartInfo) packageInfo.getItems().get(itemPosition);
        // The header flag passed to each group is read from the enum constant at this moment, so
        // build and bind both depend on what resolveViewType set last.
        for (MetaType type : registry.getMetaTypes()) {
            switch (type) {
                case COMBINED_COMMODITY:
                    addProductComboItems(info, layout, holder, inflater, type.showsHeader());
                    break;
                case PREFERENTIAL_PACKAGES:
                    addFixedItems(info, layout, holder, inflater);
                    break;
                case ARBITRARY_COLLOCATION_FOR_MALL:
                    addFreeCollocationItems(info, layout, holder, inflater, type.showsHeader());
                    break;
                case ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT:
                    addSuggestedItems(info, layout, holder, inflater, type.showsHeader());
                    break;
                default:
                    addMainItem(info, layout, holder, inflater);
                    break;
            }
        }

        // These appends come after the groups, so their rows start at the offset where the group
        // rows end, which is the offset that bindItemHolder reaches.
        addCartSuggestedItems(inflater, holder, info, layout);

        addAccessoryGiftItems(inflater, holder, info, layout);

        // Stored so that bindItemHolder can replay the same meta type sequence against the same
        // rows.
        holder.metaTypeGroup = registry;
        return holder;
    }

    /**
     * Fills a holder's rows in the order buildItemHolder created them. Each bind method returns
     * how many rows it consumed, and the running itemOffset tells the next method where its rows
     * start.
     */
    private void bindItemHolder(Resources res, ItemHolder holder, ShopCartInfo info) {
        // Starts at the first row; every group adds the number of rows it used.
        int itemOffset = 0;
        for (MetaType type : holder.metaTypeGroup.getMetaTypes()) {
            switch (type) {
                case COMBINED_COMMODITY:
                    itemOffset += bindProductComboItems(res, holder, itemOffset, info, type.showsHeader());
                    break;
                case PREFERENTIAL_PACKAGES:
                    itemOffset += bindFixedItems(res, holder, itemOffset, info);
                    break;
                case ARBITRARY_COLLOCATION_FOR_MALL:
                    itemOffset += bindFreeCollocationItems(res, holder, itemOffset, info, type.showsHeader());
                    break;
                case ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT:
                    itemOffset += bindSuggestedItems(res, holder, itemOffset, info, type.showsHeader());
                    break;
                default:
                    itemOffset += bindMainItem(res, holder, itemOffset, info);
                    break;
            }
        }

        // The offset after cart-suggested rows is where accessory rows begin.
        itemOffset += bindCartSuggestedItems(res, holder, itemOffset, info);

        // The returned offset is no longer needed after the last rows.
        bindAccessoryGiftItems(res, holder, itemOffset, info);
    }

    /**
     * Adds one common row for the main commodity. Nothing is added when the item or its main
     * commodity is null, and bindMainItem follows the same rule by returning 0.
     */
    private void addMainItem(ShopCartInfo info, LinearLayout layout, ItemHolder holder,
                             LayoutInflater inflater) {
        if (info != null && info.getMain() != null) {
            View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
            holder.pictures.add((SimpleDraweeView) view.findViewById(R.id.mer_pic));
            holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
            holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top),
                    (TextView) view.findViewById(R.id.mer_name_bottom)});
            holder.priceViews.add((TextView) view.findViewById(R.id.mer_price));
            holder.specViews.add((TextView) view.findViewById(R.id.mer_sepc));
            holder.numberViews.add((TextView) view.findViewById(R.id.mer_number));
            holder.headerFillers.add(view.findViewById(R.id.header_filler));
            holder.footerFillers.add(view.findViewById(R.id.footer_filler));

            layout.addView(view);
        }
    }

    /**
     * Binds the main commodity into the row at offset and returns 1, or returns 0 without touching
     * any view when there is no main commodity, so the running offset stays aligned with
     * addMainItem.
     */
    private int bindMainItem(Resources res, ItemHolder holder, int offset, ShopCartInfo info) {
        if (info != null && info.getMain() != null) {
            Commodity commodity = info.getMain();
            // toFullUrl is applied to the stored picture value before it is loaded into the
            // drawee.
            loadImage(holder.pictures.get(offset), ImageUrlHelper.toFullUrl(commodity.getSm_pic()));
            holder.overlays.get(offset).setVisibility(View.GONE);
            // Hides no filler here, so the main row keeps whatever header filler the layout
            // declares.
            bindCommodityName(commodity, holder.nameViews.get(offset));
            holder.priceViews.get(offset).setText(res.getString(R.string.mer_price, commodity.getSm_price()));
            holder.specViews.get(offset).setText(commodity.getSpecificate());
            holder.numberViews.get(offset).setText(res.getString(R.string.mer_number, commodity.getQty()));

            // Exactly one row consumed.
            return 1;
        }
        return 0;
    }

    /**
     * Adds one row for the main commodity and one for each fixed collocation entry. An empty fixed
     * list falls back to a single main row, just as bindFixedItems falls back to bindMainItem.
     */
    private void addFixedItems(ShopCartInfo info, LinearLayout layout, ItemHolder holder,
                               LayoutInflater inflater) {
        if (info != null && info.getMain() != null) {
            if (info.getFixed_collocation() == null || info.getFixed_collocation().isEmpty()) {
                addMainItem(info, layout, holder, inflater);
                return;
            }

            // The +1 is the row for the main commodity, which bindFixedItems places first. With 2
            // fixed items, 3 rows are added.
            int number = info.getFixed_collocation().size() + 1;
            for (int i = 0; i < number; i++) {
                View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                holder.pictures.add((SimpleDraweeView) view.findViewById(R.id.mer_pic));
                holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top),
                        (TextView) view.findViewById(R.id.mer_name_bottom)});
                holder.priceViews.add((TextView) view.findViewById(R.id.mer_price));
                holder.specViews.add((TextView) view.findViewById(R.id.mer_sepc));
                holder.numberViews.add((TextView) view.findViewById(R.id.mer_number));
                holder.headerFillers.add(view.findViewById(R.id.header_filler));
                holder.footerFillers.add(view.findViewById(R.id.footer_filler));

                layout.addView(view);
            }
        }
    }

    /**
     * Binds the main commodity and then each fixed collocation entry into consecutive rows,
     * returning the number of rows used. For a main commodity plus 2 fixed items, it fills offsets
     * o, o+1 and o+2 and returns 3.
     */
    private int bindFixedItems(Resources res, ItemHolder holder, int offset, ShopCartInfo info) {
        if (info != null && info.getMain() != null) {
            if (info.getFixed_collocation() == null || info.getFixed_collocation().isEmpty()) {
                return bindMainItem(res, holder, offset, info);
            }

            // Putting the main commodity first makes i == 0 the main row in the loop below.
            List<Commodity> commodities = new ArrayList<>();
            commodities.add(info.getMain());
            commodities.addAll(info.getFixed_collocation());

            int number = commodities.size();
            for (int i = 0; i < number; i++) {
                loadImage(holder.pictures.get(offset),
                        ImageUrlHelper.toFullUrl(commodities.get(i).getSm_pic()));
                holder.overlays.get(offset).setVisibility(View.GONE);
                bindCommodityName(commodities.get(i), holder.nameViews.get(offset));
                // Only the first row shows its price; later rows keep their space with INVISIBLE,
                // so the columns stay aligned.
                holder.priceViews.get(offset).setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
                holder.priceViews.get(offset).setText(res.getString(R.string.mer_price,
                        commodities.get(i).getSm_price()));
                holder.specViews.get(offset).setText(commodities.get(i).getSpecificate());
                holder.numberViews.get(offset).setText(res.getString(R.string.mer_number,
                        commodities.get(i).getQty()));
                offset++;
            }

            // Equals the row count that addFixedItems created: the fixed size plus 1.
            return commodities.size();
        }

        return 0;
    }

    /**
     * Adds the combo rows, with one extra row for the main commodity when this group shows the
     * header; bindProductComboItems consumes the same count.
     */
    private void addProductComboItems(ShopCartInfo info, LinearLayout layout, ItemHolder holder,
                                      LayoutInflater inflater, boolean showsHeader) {
        if (info != null && info.getMain() != null) {
            if (info.getProductCombo() == null || info.getProductCombo().isEmpty()) {
                addMainItem(info, layout, holder, inflater);
                return;
            }

            // With the header and 2 combo items, 3 rows are added; without the header, 2 rows.
            int number = 0;
            if (showsHeader) {
                number = info.getProductCombo().size() + 1;
            } else {
                number = info.getProductCombo().size();
            }
            for (int i = 0; i < number; i++) {
                View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                holder.pictures.add((SimpleDraweeView) view.findViewById(R.id.mer_pic));
                holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top),
                        (TextView) view.findViewById(R.id.mer_name_bottom)});
                holder.priceViews.add((TextView) view.findViewById(R.id.mer_price));
                holder.specViews.add((TextView) view.findViewById(R.id.mer_sepc));
                holder.numberViews.add((TextView) view.findViewById(R.id.mer_number));
                holder.headerFillers.add(view.findViewById(R.id.header_filler));
                holder.footerFillers.add(view.findViewById(R.id.footer_filler));

                layout.addView(view);
            }
        }
    }

    /**
     * With the header, binds the main commodity at offset and the combo items after it; without
     * the header, binds only the combo items. It returns the number of rows used in either case,
     * with an empty combo list falling back to the main row.
     */
    private int bindProductComboItems(Resources res, ItemHolder holder, int offset,
                                      ShopCartInfo info, boolean showsHeader) {
        if (info != null && info.getMain() != null) {
            if (info.getProductCombo() == null || info.getProductCombo().isEmpty()) {
                return bindMainItem(res, holder, offset, info);
            }

            List<Commodity> commodities;

            // The header flag must match the one used by addProductComboItems, or the offsets
            // drift from the rows that were built.
            if (showsHeader) {
                Commodity main = info.getMain();
                loadImage(holder.pictures.get(offset), ImageUrlHelper.toFullUrl(main.getSm_pic()));
                holder.overlays.get(offset).setVisibility(View.GONE);
                bindCommodityName(main, holder.nameViews.get(offset));
                holder.priceViews.get(offset).setText(res.getString(R.string.mer_price, main.getSm_price()));
                holder.specViews.get(offset).setText(main.getSpecificate());
                holder.numberViews.get(offset).setText(res.getString(R.string.mer_number, main.getQty()));
                commodities = info.getProductCombo();
                int number = commodities.size() + 1;
                // Combo rows start right after the main row; i runs from 1, so commodity i-1 goes
                // into row order.
                int order = offset + 1;
                for (int i = 1; i < number; i++) {
                    loadImage(holder.pictures.get(order),
                            ImageUrlHelper.toFullUrl(commodities.get(i - 1).getSm_pic()));
                    holder.overlays.get(order).setVisibility(View.GONE);
                    // Combo rows below the main row hide their top filler and their price, so only
                    // the main row shows a price.
                    holder.headerFillers.get(order).setVisibility(View.GONE);
                    bindCommodityName(commodities.get(i - 1), holder.nameViews.get(order));
                    holder.priceViews.get(order).setVisibility(View.INVISIBLE);
                    holder.specViews.get(order).setText(commodities.get(i - 1).getSpecificate());
                    holder.numberViews.get(order).setText(res.getString(R.string.mer_number,
                            commodities.get(i - 1).getQty()));
                    order++;
                }
                return commodities.size() + 1;
            } else {
                commodities = info.getProductCombo();
                int number = commodities.size();
                for (int i = 0; i < number; i++) {
                    String pic = commodities.get(i).getSm_pic();
                    loadImage(holder.pictures.get(offset), ImageUrlHelper.toFullUrl(pic));
                    holder.overlays.get(offset).setVisibility(View.GONE);
                    holder.headerFillers.get(offset).setVisibility(View.GONE);
                    bindCommodityName(commodities.get(i), holder.nameViews.get(offset));
                    holder.priceViews.get(offset).setVisibility(View.INVISIBLE);
                    holder.specViews.get(offset).setText(commodities.get(i).getSpecificate());
                    holder.numberViews.get(offset).setText(res.getString(R.string.mer_number,
                            commodities.get(i).getQty()));
                    offset++;
                }
                return commodities.size();
            }
        }

        return 0;
    }

    /**
     * Adds the free collocation rows. With the header, the first row uses the layout that includes
     * a header name and price, and one common row is added for each of the remaining entries.
     */
    private void addFreeCollocationItems(ShopCartInfo info, LinearLayout layout, ItemHolder holder,
                                         LayoutInflater inflater, boolean showsHeader) {
        if (info != null && info.getMain() != null) {
            if (info.getFree_collocation() == null || info.getFree_collocation().isEmpty()) {
                addMainItem(info, layout, holder, inflater);
                return;
            }
            // The header variant also fills headerNames and headerPrices; this is the only place
            // either list grows.
            if (showsHeader) {
                View view = inflater.inflate(
                        R.layout.layout_detail_of_good_in_order_item_common_with_header, null);
                holder.headerNames.add((TextView) view.findViewById(R.id.header_name));
                holder.headerPrices.add((TextView) view.findViewById(R.id.header_price));
                holder.pictures.add((SimpleDraweeView) view.findViewById(R.id.mer_pic));
                holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top),
                        (TextView) view.findViewById(R.id.mer_name_bottom)});
                holder.priceViews.add((TextView) view.findViewById(R.id.mer_price));
                holder.specViews.add((TextView) view.findViewById(R.id.mer_sepc));
                holder.numberViews.add((TextView) view.findViewById(R.id.mer_number));
                holder.headerFillers.add(view.findViewById(R.id.header_filler));
                holder.footerFillers.add(view.findViewById(R.id.footer_filler));
                layout.addView(view);
            }

            // The header row already holds the first entry, so one fewer common row is needed.
            // With 3 entries: 1 header row plus 2 common rows, still 3 rows in total.
            int number = showsHeader
                    ? info.getFree_collocation().size() - 1
                    : info.getFree_collocation().size();

            for (int i = 0; i < number; i++) {
                View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                holder.pictures.add((SimpleDraweeView) view.findViewById(R.id.mer_pic));
                holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top),
                        (TextView) view.findViewById(R.id.mer_name_bottom)});
                holder.priceViews.add((TextView) view.findViewById(R.id.mer_price));
                holder.specViews.add((TextView) view.findViewById(R.id.mer_sepc));
                holder.numberViews.add((TextView) view.findViewById(R.id.mer_number));
                holder.headerFillers.add(view.findViewById(R.id.header_filler));
                holder.footerFillers.add(view.findViewById(R.id.footer_filler));

                layout.addView(view);
            }
        }
    }

    /**
     * Binds every free collocation entry into consecutive rows and returns the entry count. With
     * the header, it first writes the group label and the main commodity's price into the header
     * fields of the first row.
     */
    private int bindFreeCollocationItems(Resources res, ItemHolder holder, int offset,
                                         ShopCartInfo info, boolean showsHeader) {
        if (info != null && info.getMain() != null) {
            if (info.getFree_collocation() == null || info.getFree_collocation().isEmpty()) {
                return bindMainItem(res, holder, offset, info);
            }

            // headerNames is read at offset, which is 0 whenever this group shows the header,
            // since it is then the first group.
            if (showsHeader) {
                Commodity main = info.getMain();
                holder.headerNames.get(offset).setText(
                        res.getString(R.string.mer_arbitrary_collocation));
                holder.headerPrices.get(offset).setText(res.getString(R.string.mer_price,
                        main.getSm_price()));
            }

            List<Commodity> commodities = info.getFree_collocation();
            int number = commodities.size();
            for (int i = 0; i < number; i++) {
                String pic = commodities.get(i).getSm_pic();
                loadImage(holder.pictures.get(offset), ImageUrlHelper.toFullUrl(pic));
                holder.overlays.get(offset).setVisibility(View.GONE);
                // Only the first entry keeps its header filler, which leaves a gap between this
                // group and whatever came before it.
                if (i > 0) {
                    holder.headerFillers.get(offset).setVisibility(View.GONE);
                }
                bindCommodityName(commodities.get(i), holder.nameViews.get(offset));
                // Individual entry prices are hidden; with the header, the price shown is the main
                // commodity's, in the header.
                holder.priceViews.get(offset).setVisibility(View.INVISIBLE);
                holder.specViews.get(offset).setText(commodities.get(i).getSpecificate());
                holder.numberViews.get(offset).setText(res.getString(R.string.mer_number,
                        commodities.get(i).getQty()));
                offset++;
            }
            return commodities.size();
        }

        return 0;
    }

    /**
     * Adds the suggested rows, with one extra row for the main commodity when this group shows the
     * header; an empty suggested list falls back to one main row.
     */
    private void addSuggestedItems(ShopCartInfo info, LinearLayout layout, ItemHolder holder,
                                   LayoutInflater inflater, boolean showsHeader) {
        if (info != null && info.getMain() != null) {
            if (info.getSuggested() == null || info.getSuggested().isEmpty()) {
                addMainItem(info, layout, holder, inflater);
                return;
            }

            // With the header and 2 suggested items, 3 rows are added; without the header, 2 rows.
            int number = showsHeader ? info.getSuggested().size() + 1 : info.getSuggested().size();
            for (int i = 0; i < number; i++) {
                View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                holder.pictures.add((SimpleDraweeView) view.findViewById(R.id.mer_pic));
                holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top),
                        (TextView) view.findViewById(R.id.mer_name_bottom)});
                holder.priceViews.add((TextView) view.findViewById(R.id.mer_price));
                holder.specViews.add((TextView) view.findViewById(R.id.mer_sepc));
                holder.numberViews.add((TextView) view.findViewById(R.id.mer_number));
                holder.headerFillers.add(view.findViewById(R.id.header_filler));
                holder.footerFillers.add(view.findViewById(R.id.footer_filler));

                layout.addView(view);
            }
        }
    }

    /**
     * With the header, binds the main commodity and then the suggested items, each showing its own
     * price. Without the header, each suggested row is marked with the collocation overlay. It
     * returns the number of rows used.
     */
    private int bindSuggestedItems(Resources res, ItemHolder holder, int offset,
                                   ShopCartInfo info, boolean showsHeader) {
        if (info != null && info.getMain() != null) {
            if (info.getSuggested() == null || info.getSuggested().isEmpty()) {
                return bindMainItem(res, holder, offset, info);
            }

            List<Commodity> commodities;

            // The row count depends on the same header flag that addSuggestedItems read, so both
            // must see the same value.
            if (showsHeader) {
                Commodity main = info.getMain();
                loadImage(holder.pictures.get(offset), ImageUrlHelper.toFullUrl(main.getSm_pic()));
                holder.overlays.get(offset).setVisibility(View.GONE);
                bindCommodityName(main, holder.nameViews.get(offset));
                holder.priceViews.get(offset).setText(res.getString(R.string.mer_price, main.getSm_price()));
                holder.specViews.get(offset).setText(main.getSpecificate());
                holder.numberViews.get(offset).setText(res.getString(R.string.mer_number, main.getQty()));
                commodities = info.getSuggested();
                int number = commodities.size() + 1;
                int order = offset + 1;
                for (int i = 1; i < number; i++) {
                    loadImage(holder.pictures.get(order),
                            ImageUrlHelper.toFullUrl(commodities.get(i - 1).getSm_pic()));
                    holder.overlays.get(order).setVisibility(View.GONE);
                    holder.headerFillers.get(order).setVisibility(View.GONE);
                    bindCommodityName(commodities.get(i - 1), holder.nameViews.get(order));
                    holder.priceViews.get(order).setText(res.getString(R.string.mer_price,
                            commodities.get(i - 1).getSm_price()));
                    holder.specViews.get(order).setText(commodities.get(i - 1).getSpecificate());
                    holder.numberViews.get(order).setText(res.getString(R.string.mer_number,
                            commodities.get(i - 1).getQty()));
                    order++;
                }
                return commodities.size() + 1;
            } else {
                commodities = info.getSuggested();
                int number = commodities.size();
                for (int i = 0; i < number; i++) {
                    loadImage(holder.pictures.get(offset),
                            ImageUrlHelper.toFullUrl(commodities.get(i).getSm_pic()));
                    // The overlay carries the same collocation label string that the free
                    // collocation header uses.
                    holder.overlays.get(offset).setText(res.getString(R.string.mer_arbitrary_collocation));
                    holder.overlays.get(offset).setVisibility(View.VISIBLE);
                    holder.priceViews.get(offset).setVisibility(View.VISIBLE);
                    holder.headerFillers.get(offset).setVisibility(View.GONE);
                    bindCommodityName(commodities.get(i), holder.nameViews.get(offset));
                    holder.priceViews.get(offset).setText(res.getString(R.string.mer_price,
                            commodities.get(i).getSm_price()));
                    holder.specViews.get(offset).setText(commodities.get(i).getSpecificate());
                    holder.numberViews.get(offset).setText(res.getString(R.string.mer_number,
                            commodities.get(i).getQty()));
                    offset++;
                }
                return commodities.size();
            }
        }
        return 0;
    }

    /**
     * Appends one common row per cart-suggested commodity to the container; a null or empty list
     * adds nothing.
     */
    private void addCartSuggestedItems(LayoutInflater inflater, ItemHolder holder, ShopCartInfo info,
                                       ViewGroup container) {
        if (info != null && info.getCart_suggested() != null && !info.getCart_suggested().isEmpty()) {
            int number = info.getCart_suggested().size();
            for (int i = 0; i < number; i++) {
                View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                holder.pictures.add((SimpleDraweeView) view.findViewById(R.id.mer_pic));
                holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top),
                        (TextView) view.findViewById(R.id.mer_name_bottom)});
                holder.priceViews.add((TextView) view.findViewById(R.id.mer_price));
                holder.specViews.add((TextView) view.findViewById(R.id.mer_sepc));
                holder.numberViews.add((TextView) view.findViewById(R.id.mer_number));
                holder.headerFillers.add(view.findViewById(R.id.header_filler));
                holder.footerFillers.add(view.findViewById(R.id.footer_filler));

                container.addView(view);
            }
        }
    }

    /**
     * Binds cart-suggested commodities into consecutive rows with their prices shown and header
     * fillers hidden, returning how many rows were used (0 when the list is null or empty).
     */
    private int bindCartSuggestedItems(Resources res, ItemHolder holder, int offset, ShopCartInfo info) {
        if (info != null && info.getCart_suggested() != null && !info.getCart_suggested().isEmpty()) {
            ArrayList<Commodity> cartSuggested = info.getCart_suggested();
            int number = cartSuggested.size();
            for (int i = 0; i < number; i++) {
                String pic = cartSuggested.get(i).getSm_pic();
                loadImage(holder.pictures.get(offset), ImageUrlHelper.toFullUrl(pic));
                holder.overlays.get(offset).setVisibility(View.GONE);
                // The price is set to VISIBLE explicitly because other bind paths set prices to
                // INVISIBLE on recycled rows.
                holder.priceViews.get(offset).setVisibility(View.VISIBLE);
                holder.headerFillers.get(offset).setVisibility(View.GONE);
                bindCommodityName(cartSuggested.get(i), holder.nameViews.get(offset));
                holder.priceViews.get(offset).setText(res.getString(R.string.mer_price, cartSuggested.get(i).getSm_price()));
                holder.specViews.get(offset).setText(cartSuggested.get(i).getSpecificate());
                holder.numberViews.get(offset).setText(res.getString(R.string.mer_number,
                        cartSuggested.get(i).getQty()));
                offset++;
            }
            return cartSuggested.size();
        }

        return 0;
    }

    /**
     * Appends accessory rows and then gift rows. bindAccessoryGiftItems reads them in that same
     * order.
     */
    private void addAccessoryGiftItems(LayoutInflater inflater, ItemHolder holder, ShopCartInfo info,
                                       ViewGroup container) {
        // The outer check only needs one of the lists to be non-null; each inner block also checks
        // for emptiness.
        if (info != null && (info.getAccessories() != null || info.getGift() != null)) {
            if (info.getAccessories() != null && !info.getAccessories().isEmpty()) {
                int number = info.getAccessories().size();
                for (int i = 0; i < number; i++) {
                    View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                    holder.pictures.add((SimpleDraweeView) view.findViewById(R.id.mer_pic));
                    holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                    holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top),
                            (TextView) view.findViewById(R.id.mer_name_bottom)});
                    holder.priceViews.add((TextView) view.findViewById(R.id.mer_price));
                    holder.specViews.add((TextView) view.findViewById(R.id.mer_sepc));
                    holder.numberViews.add((TextView) view.findViewById(R.id.mer_number));
                    holder.headerFillers.add(view.findViewById(R.id.header_filler));
                    holder.footerFillers.add(view.findViewById(R.id.footer_filler));

                    container.addView(view);
                }
            }

            if (info.getGift() != null && !info.getGift().isEmpty()) {
                int number = info.getGift().size();
                for (int i = 0; i < number; i++) {
                    View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                    holder.pictures.add((SimpleDraweeView) view.findViewById(R.id.mer_pic));
                    holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                    holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top),
                            (TextView) view.findViewById(R.id.mer_name_bottom)});
                    holder.priceViews.add((TextView) view.findViewById(R.id.mer_price));
                    holder.specViews.add((TextView) view.findViewById(R.id.mer_sepc));
                    holder.numberViews.add((TextView) view.findViewById(R.id.mer_number));
                    holder.headerFillers.add(view.findViewById(R.id.header_filler));
                    holder.footerFillers.add(view.findViewById(R.id.footer_filler));

                    container.addView(view);
                }
            }
        }
    }

    /**
     * Binds accessories and then gifts into consecutive rows, all with prices hidden. With 2
     * accessories and 1 gift starting at offset 4, the accessories fill rows 4 and 5, and the gift
     * fills row 6.
     */
    private void bindAccessoryGiftItems(Resources res, ItemHolder holder, int offset, ShopCartInfo info) {
        if (info != null && (info.getAccessories() != null || info.getGift() != null)) {
            if (info.getAccessories() != null && !info.getAccessories().isEmpty()) {
                ArrayList<Commodity> accessories = info.getAccessories();
                int order = offset;
                int number = accessories.size();
                for (int i = 0; i < number; i++) {
                    loadImage(holder.pictures.get(order),
                            ImageUrlHelper.toFullUrl(accessories.get(i).getSm_pic()));
                    holder.overlays.get(order).setVisibility(View.GONE);
                    holder.headerFillers.get(order).setVisibility(View.GONE);
                    bindCommodityName(accessories.get(i), holder.nameViews.get(order));
                    holder.priceViews.get(order).setVisibility(View.INVISIBLE);
                    holder.specViews.get(order).setText(accessories.get(i).getSpecificate());
                    holder.numberViews.get(order).setText(res.getString(R.string.mer_number,
                            accessories.get(i).getQty()));
                    order++;
                }
                // Moves the gift start past the accessory rows, since the loop above advanced only
                // its local copy, order.
                offset += accessories.size();
            }

            if (info.getGift() != null && !info.getGift().isEmpty()) {
                ArrayList<Commodity> gifts = info.getGift();
                int number = gifts.size();
                for (int i = 0; i < number; i++) {
                    loadImage(holder.pictures.get(offset),
                            ImageUrlHelper.toFullUrl(gifts.get(i).getSm_pic()));
                    holder.overlays.get(offset).setVisibility(View.GONE);
                    holder.headerFillers.get(offset).setVisibility(View.GONE);
                    bindCommodityName(gifts.get(i), holder.nameViews.get(offset));
                    holder.priceViews.get(offset).setVisibility(View.INVISIBLE);
                    holder.specViews.get(offset).setText(gifts.get(i).getSpecificate());
                    holder.numberViews.get(offset).setText(res.getString(R.string.mer_number,
                            gifts.get(i).getQty()));
                    offset++;
                }
            }
        }
    }

    /**
     * A form 2 type tag's picture: kept for recycle and by URL, and the names are bound again to
     * show it (the placeholder stays when it can't be fetched).
     */
    private static final class TypeTagFetcher implements BitmapFetcher.IFetcher {
        /**
         * Kept so the callback can reach the bitmap list, the tag cache and the list's adapter.
         */
        private final DetailOfGoodInOrderActivityExt activity;
        /**
         * The cache key under which the bitmap is stored; it is the same raw rlink that
         * bindCommodityName looks up.
         */
        private final String url;

        TypeTagFetcher(DetailOfGoodInOrderActivityExt activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void onSuccess(Bitmap bitmap, boolean fromNet) {
            // The bitmap is added before the null check, so recycle also sees null entries and
            // skips them.
            activity.mBitmaps.add(bitmap);
            if (bitmap != null) {
                activity.tagBitmaps.put(url, bitmap);
                // Rebinding every row makes bindCommodityName run again, and it now finds the
                // bitmap in tagBitmaps in place of the placeholder.
                activity.packageRecycler.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onFail(boolean fromNet) {
        }
    }

    /**
     * One row per item of the package, laid out for its view type by buildItemHolder and bound by
     * bindItemHolder.
     */
    private final class PackageItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        /**
         * The package whose items make up the rows; getItems() must be non-null, as bindItemList
         * checked before creating this adapter.
         */
        private final PackageWithTimeInfo packageInfo;
        /**
         * RecyclerView asks an item's view type just before it creates a holder for it.
         */
        private int typedPosition;

        PackageItemAdapter(DetailOfGoodInOrderActivityExt activity, PackageWithTimeInfo packageInfo) {
            this.packageInfo = packageInfo;
        }

        @Override
        public int getItemViewType(int position) {
            // The stored position is the one onCreateViewHolder passes to buildItemHolder, so the
            // rows it inflates match this item.
            typedPosition = position;
            return resolveViewType((ShopCartInfo) packageInfo.getItems().get(position));
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the parent's context for inflation, and typedPosition to pick which item the
            // rows are shaped for.
            return buildItemHolder(LayoutInflater.from(parent.getContext()), packageInfo, typedPosition, viewType);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // The holder may have been built for a different item of the same view type; binding
            // walks the holder's stored meta types against this position's item.
            bindItemHolder(getResources(), holder, (ShopCartInfo) packageInfo.getItems().get(position));
        }

        @Override
        public int getItemCount() {
            // One row per item in the package.
            return packageInfo.getItems().size();
        }
    }
}
