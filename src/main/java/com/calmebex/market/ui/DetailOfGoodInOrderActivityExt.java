/*
 * Shows the goods of one package from an order: the order id, package number and package list come
 * from the launching Intent, and the first package fills a header view and a RecyclerView.
 * resolveViewType reduces each cart item to a list of MetaType values plus a count of extra rows.
 * CollocationCombination maps that pair to an integer view type and back, caching both directions
 * in static tables. createItemHolder inflates one row per commodity for a view type and records
 * each row's views in parallel lists on ItemHolder. bindItemHolder then walks the same type order
 * with a running row index to fill those rows, so the build order and the bind order must stay
 * identical.
 */
package com.calmebex.market.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.ActivityList;
import com.calmebex.market.order.bean.Commodity;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.order.bean.ShopCartInfo;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.calmebex.market.unused.image.ImageUrlHelper;
import com.calmebex.market.utils.Utils;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DetailOfGoodInOrderActivityExt extends CalmebexActivityWithBack {
    /**
     * Tag passed to Utils.createImageLoader when the image loader is created in initView.
     */
    private static final String TAG = DetailOfGoodInOrderActivityExt.class.getName();

    /**
     * Holds every row view of one list entry. The lists run in parallel: index i in merPics,
     * overlays, nameViews, prices, specs, numbers and both filler lists belongs to the i-th row
     * added to the container. headerNames and headerPrices only grow when a header layout row is
     * inflated.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Set at the end of createItemHolder; bindItemHolder reads its MetaType order to find
         * which rows belong to which list.
         */
        CollocationCombination combination;
        List<ImageView> merPics = new ArrayList<>();
        List<TextView> overlays = new ArrayList<>();
        List<TextView> headerNames = new ArrayList<>();
        List<TextView> headerPrices = new ArrayList<>();
        /**
         * Each element is a two-view array, the top and bottom name lines, which splitTitle fills
         * from one title.
         */
        List<TextView[]> nameViews = new ArrayList<>();
        List<TextView> prices = new ArrayList<>();
        List<TextView> specs = new ArrayList<>();
        List<TextView> numbers = new ArrayList<>();
        List<View> headerFillers = new ArrayList<>();
        List<View> footerFillers = new ArrayList<>();

        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Gives tag text a fixed line box. The first chooseHeight call stores the incoming font
     * metrics, each raised by one dp, and every later call overwrites the metrics with those
     * stored values. The single instance is shared by all tags in the activity, so the first
     * measured line sets the metrics for all of them.
     */
    private static final class TagLineHeightSpan implements LineHeightSpan {
        /**
         * Pixels per one dp for this display; with a density of 2 this is 2.0.
         */
        private final float dpToPx;
        private float top;
        private float bottom;
        private float ascent;
        private float descent;
        /**
         * True until the first chooseHeight call; after that the stored metrics are never
         * recomputed for this instance.
         */
        private boolean metricsPending = true;

        public TagLineHeightSpan(Context context) {
            dpToPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end,
                                 int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
            // Example at density 2: fm.top of -20 is stored as -18, and fm.bottom of 5 is stored
            // as 7.
            if (metricsPending) {
                top = fm.top + dpToPx;
                bottom = fm.bottom + dpToPx;
                ascent = fm.ascent + dpToPx;
                descent = fm.descent + dpToPx;
                metricsPending = false;
            }
            // Adding 0.5 and casting rounds positive values up from .5, but truncation moves
            // negative values toward zero: a stored top of -17.5 becomes -17.
            fm.top = (int) (top + 0.5f);
            fm.bottom = (int) (bottom + 0.5f);
            fm.ascent = (int) (ascent + 0.5f);
            fm.descent = (int) (descent + 0.5f);
        }
    }


    /**
     * Shared scratch buffer for titles, cleared at the start of each bindTitle. The label text
     * comes from subSequence copies, so clearing it later does not change titles that are already
     * shown.
     */
    SpannableStringBuilder nameBuilder = new SpannableStringBuilder();
    private String orderId;
    /**
     * Package number from the Intent. It must be greater than zero for the screen to load, and it
     * is printed in the header through the pkg_name string.
     */
    private int packageNo;
    private List<PackageWithTimeInfo> packageList;
    private FrameLayout headerContainer;
    private RecyclerView recyclerView;
    /**
     * Single ImageView created in onCreate that receives form-2 tag images in bindTitle. It is not
     * added to any layout here.
     */
    private ImageView tagImage;
    /**
     * Created at the top of onCreate because appendTypeTag attaches it to every text tag.
     */
    private TagLineHeightSpan tagSpan;
    /**
     * Scratch list refilled by resolveViewType on each call. CollocationCombination copies its
     * contents, so reusing it does not change cached keys.
     */
    private final List<MetaType> metaTypeList = new LinkedList<>();

    /**
     * Image loader created in initView and released in onDestroy; every loadImage call goes
     * through it.
     */
    private com.lidroid.xutils.BitmapUtils bitmapUtils;

    /**
     * The steps run in this order: layout, tag span, title bar, tag image view, then data. If
     * readIntentExtras rejects the extras, initView is skipped and the screen stays without a
     * header or a list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_of_good_in_order_activity_ext);

        // Must exist before any title is bound, because appendTypeTag adds this shared span to
        // each tag.
        tagSpan = new TagLineHeightSpan(this);

        pageId = "72";
        setTitle(R.string.detail_of_good_order_title);
        getRedLine().setBackgroundColor(getResources().getColor(R.color.color_grey_d5d5d5));

        // Must exist before initView, because bindTitle loads form-2 tag images into it.
        tagImage = new ImageView(this);
        if (readIntentExtras()) {
            initView();
        }
    }

    /**
     * Reads the three extras and reports whether there is data to show. A missing package number
     * defaults to -1, which fails the packageNo > 0 test, and a null or empty package list also
     * returns false.
     */
    private boolean readIntentExtras() {
        Intent i = getIntent();
        orderId = i.getStringExtra("EXTRA_ORDER_ID");
        packageNo = i.getIntExtra("EXTRA_PACKAGE_NO", -1);
        // The extra is cast to ArrayList, so the sender has to put an ArrayList of
        // PackageWithTimeInfo under this key.
        packageList = (ArrayList<PackageWithTimeInfo>) i.getExtras().getSerializable("EXTRA_PACKAGE_LIST");

        return (packageNo > 0) && (packageList != null) && (!packageList.isEmpty());
    }

    /**
     * Creates the image loader first, because both addPackageHeader and item binding call
     * loadImage and need it.
     */
    private void initView() {
        bitmapUtils = Utils.createImageLoader(this, TAG);

        headerContainer = (FrameLayout) findViewById(R.id.fl_pkg_header);
        recyclerView = (RecyclerView) findViewById(R.id.rv_pkg_list);
        // A vertical LinearLayoutManager is set here; setupItemList adds the divider and the
        // adapter only when the package has items.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 目前只绑定首个包裹的数据
        addPackageHeader(packageList.get(0));
        // Only packageList.get(0) is read. The header's number still comes from packageNo, not
        // from the list position.
        setupItemList(packageList.get(0));
    }

    /**
     * Adds one text tag to ssb: the tag name padded with a space on each side, coloured with its
     * foreground and background colours, set to 12 dp, given the shared tagSpan and a sans-serif
     * face, and followed by two spaces. With a null builder or tag it changes nothing, and in both
     * cases it returns ssb so calls can be chained.
     */
    private SpannableStringBuilder appendTypeTag(SpannableStringBuilder ssb, ActivityList.TypeTag typeTag) {
        if (ssb != null && typeTag != null) {
            SpannableString ss = new SpannableString(" " + typeTag.getName() + " ");
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, so getColor and getBgcolor must hold values it accepts.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor(typeTag.getColor())), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new BackgroundColorSpan(Color.parseColor(typeTag.getBgcolor())), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The second argument true makes 12 a size in dip rather than in pixels.
            ss.setSpan(new AbsoluteSizeSpan(12, true), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(tagSpan, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TypefaceSpan("sans-serif"), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ss).append("  ");
        }

        return ssb;
    }

    /**
     * Inserts drawable as an inline image. A one-space placeholder carries an ImageSpan aligned to
     * the text baseline, followed by two spaces. With a null builder or drawable it does nothing
     * and returns ssb as it was.
     */
    private SpannableStringBuilder appendDrawable(SpannableStringBuilder ssb, Drawable drawable) {
        if (ssb != null && drawable != null) {
            SpannableString ss = new SpannableString(" ");
            ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ss).append("  ");
        }

        return ssb;
    }

    /**
     * Builds a commodity's title in nameBuilder and spreads it over labels[0] and labels[1].
     * Form-1 tags become inline text tags before the name, and form-2 tags start an image load
     * into tagImage instead of adding text. Any other form is skipped. A null commodity or null
     * labels leaves both labels as they were.
     */
    private void bindTitle(Commodity commodity, TextView[] labels) {
        if (commodity != null && labels != null) {
            // Clearing here is required because the builder is a field shared by every bindTitle
            // call; without it, titles from earlier rows would pile up.
            nameBuilder.clear();

            List<ActivityList.TypeTag> localTagList = commodity.getType_tags();
            if (localTagList != null) {
                for (ActivityList.TypeTag tag : localTagList) {
                    if (1 == tag.getForm()) {
                        appendTypeTag(nameBuilder, tag);
                    } else if (2 == tag.getForm()) {
                        // The load is asynchronous and targets the single shared tagImage, so
                        // nameBuilder is split into the labels without waiting for it.
                        loadImageWithCallback(tagImage, tag.getRlink(), R.drawable.default_image_small, new TagImageCallback(DetailOfGoodInOrderActivityExt.this));
                    }
                }
            }

            // Converts full-width characters in the name to half-width before appending, so they
            // take less room and more of the name fits within the first line's width.
            nameBuilder.append(StringUtils.fullWidthToHalfWidth(commodity.getSm_name()));
            splitTitle(labels[0], labels[1]);
        }
    }

    /**
     * Puts as many characters of nameBuilder on line1 as fit in 165 dp, and the rest on line2.
     * Example: if 10 of a 14-character title fit, line1 gets characters 0 to 9 and line2 gets 10
     * to 13. If the whole title fits, line2 gets an empty sequence.
     */
    private void splitTitle(TextView line1, TextView line2) {
        float maxTextWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, getResources().getDisplayMetrics());
        // breakText measures the plain characters forward from the start with line1's paint and
        // returns how many of them fit within maxTextWidth.
        int endIndex = line1.getPaint().breakText(nameBuilder.toString(), true, maxTextWidth, null);
        // subSequence on the SpannableStringBuilder keeps the tag spans in each half, so the tag
        // colours survive the split.
        line1.setText(nameBuilder.subSequence(0, endIndex));
        line2.setText(nameBuilder.subSequence(endIndex, nameBuilder.length()));
    }

    /**
     * 添加包裹的头部布局，包裹名称、配送类型、跨境商品的额外标识
     */
    private void addPackageHeader(PackageWithTimeInfo packageWithTimeInfo) {
        // A null package leaves the header container empty.
        if (packageWithTimeInfo != null) {
            // Inflated without a parent, so the layout params below are set by hand before the
            // view is added to the FrameLayout.
            View headerView = getLayoutInflater().inflate(R.layout.layout_detail_of_good_in_order_pkg_header, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right margin of 10 dp, converted to pixels for this display through Utils.dipToPx.
            layoutParams.rightMargin = Utils.dipToPx(this, 10);
            headerView.setLayoutParams(layoutParams);
            headerContainer.addView(headerView);

            TextView pkgNo = (TextView) headerView.findViewById(R.id.pkg_no);
            TextView pkgType = (TextView) headerView.findViewById(R.id.pkg_type);
            ImageView overseasLogo = (ImageView) headerView.findViewById(R.id.overseas_logo);

            pkgNo.setText(getString(R.string.pkg_name, Integer.valueOf(packageNo)));
            pkgType.setText(packageWithTimeInfo.getFreight_name());
            // 为跨境商品，显示跨境logo
            if (1 == packageWithTimeInfo.getOversea() && !StringUtils.isEmpty(packageWithTimeInfo.getOverseas_url())) {
                // Reached only when oversea equals 1 and the overseas URL is not empty; in every
                // other case the logo is hidden with GONE, so it takes no space.
                loadImage(overseasLogo, packageWithTimeInfo.getOverseas_url(), R.drawable.default_icon_bg);
                overseasLogo.setVisibility(View.VISIBLE);
            } else {
                overseasLogo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts an image load for view. errorResource is passed to the shared loader through two
     * calls before each request, because the same loader serves every image on this screen with
     * different resources.
     */
    private void loadImage(View view, String uri, int errorResource) {
        bitmapUtils.kh(errorResource);
        bitmapUtils.ki(errorResource);
        bitmapUtils.d(view, uri);
    }

    /**
     * Same as loadImage but passes callback with the request. A null callback falls back to
     * loadImage.
     */
    private <T extends View> void loadImageWithCallback(T view, String uri, int errorResource, com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack<T> callback) {
        if (callback != null) {
            bitmapUtils.kh(errorResource);
            bitmapUtils.ki(errorResource);
            bitmapUtils.a(view, uri, callback);
        } else {
            loadImage(view, uri, errorResource);
        }
    }

    /**
     * 为对应的包裹绑定商品列表数据
     */
    private void setupItemList(PackageWithTimeInfo packageWithTimeInfo) {
        // The adapter and divider are attached only when the package has a non-null, non-empty
        // item list; otherwise the RecyclerView has no adapter.
        if (packageWithTimeInfo != null && packageWithTimeInfo.getItems() != null && !packageWithTimeInfo.getItems().isEmpty()) {
            // The 1 is the orientation argument, equal to DividerItemDecoration.VERTICAL, which
            // matches the vertical LinearLayoutManager set in initView.
            recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
            // The adapter receives the whole package; rows are built and filled by
            // createItemHolder and bindItemHolder in this class.
            recyclerView.setAdapter(new PackageItemAdapter(this, packageWithTimeInfo));
        }
    }

    /**
     * 单个商品条目中各基础视图的元数据类型
     * 使用除NORMAL_OR_SPECIFICATION以外的元数据组合对条目布局进行编码以区分不同的条目布局
     * 当组合为空时，相当于元数据NORMAL_OR_SPECIFICATION
     * showHeader属性决定条目视图创建和绑定时是否带有头部
     */
    enum MetaType {
        // 组合商品
        COMBINED_COMMODITY,
        // 优惠组合
        PREFERENTIAL_PACKAGES,
        // 自由搭配（商城）
        ARBITRARY_COLLOCATION_FOR_MALL,
        // 自由搭配（自营）
        ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT,
        // 普通或规格类商品
        NORMAL_OR_SPECIFICATION;
        /**
         * Enum constants are single shared instances, so this flag is global state on each
         * constant rather than per item. resolveViewType resets it on every constant and then sets
         * it on the first type of the current item.
         */
        private boolean showHeader;

        public boolean getShowHeader() {
            return showHeader;
        }

        public void setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
        }
    }

    /**
     * ShopCartInfo的视图类型组合，用于条目的编码和解码
     *
     * @see CollocationCombination#getViewType(List, int)
     */
    static class CollocationCombination {
        /**
         * Cache value that pairs the stored combination with the view types already handed out for
         * it, keyed by extra row count.
         */
        static final class CombinationCacheEntry {
            CollocationCombination combination;
            SparseArray<Integer> viewTypes;

            CombinationCacheEntry(CollocationCombination combination, SparseArray<Integer> viewTypes) {
                this.combination = combination;
                this.viewTypes = viewTypes;
            }
        }

        // 视图类型计数器、查找缓存时复用的键实例以及组合和视图类型的缓存
        static private int nextViewType;
        /**
         * Reused as the map key for lookups so that a query does not allocate a new combination.
         * Its list is cleared and refilled on each getViewType call.
         */
        static private final CollocationCombination lookupKey = new CollocationCombination();
        /**
         * Keys are the copied combinations created in getViewType, never lookupKey itself, so
         * refilling lookupKey does not change entries already stored.
         */
        static private final Map<CollocationCombination, CombinationCacheEntry> combinationCache = new HashMap<>();
        /**
         * Reverse table from view type to combination, filled by viewTypeFor and read by
         * byViewType.
         */
        static private final SparseArray<CollocationCombination> viewTypeCombinations = new SparseArray<>();

        /**
         * Returns one stable integer for each distinct pair of MetaType set and extraViewCount.
         * Example with an empty cache: [COMBINED_COMMODITY] with 3 gets 0, then
         * [NORMAL_OR_SPECIFICATION] with 1 gets 1, and a later [COMBINED_COMMODITY] with 3 finds
         * the cached entry and again returns 0.
         */
        static int getViewType(List<MetaType> metaTypeList, int extraViewCount) {
            int viewType;
            // Refills the reusable key with the current types so the HashMap lookup can use equals
            // and hashCode on them.
            lookupKey.getMetaTypes().clear();
            Collections.addAll(lookupKey.getMetaTypes(), metaTypeList.toArray(new MetaType[0]));

            CombinationCacheEntry entry = combinationCache.get(lookupKey);
            // New combination: the list is copied into its own object before it becomes a key, so
            // later edits to the caller's metaTypeList or to lookupKey cannot change a stored key.
            if (entry == null) {
                CollocationCombination newCombination = new CollocationCombination(metaTypeList);
                viewType = newCombination.viewTypeFor(extraViewCount);

                entry = new CombinationCacheEntry(newCombination, new SparseArray<Integer>());
                entry.viewTypes.put(extraViewCount, viewType);
                combinationCache.put(newCombination, entry);
            } else {
                // Known combination but possibly a new row count: a missing count gets its own
                // view type from the same stored combination.
                Integer newViewType = entry.viewTypes.get(extraViewCount);
                if (newViewType == null) {
                    newViewType = entry.combination.viewTypeFor(extraViewCount);
                    entry.viewTypes.put(extraViewCount, newViewType);
                }
                viewType = newViewType;
            }

            return viewType;
        }

        /**
         * Reverse lookup for view types issued by viewTypeFor. An integer that was never issued
         * returns null.
         */
        static CollocationCombination byViewType(int viewType) {
            return viewTypeCombinations.get(viewType);
        }

        /**
         * Meta types of this combination, in the order they were given; createItemHolder and
         * bindItemHolder both walk this order.
         */
        private final List<MetaType> metaTypes = new LinkedList<>();
        /**
         * View types this combination has issued, keyed by extra row count.
         */
        private final SparseArray<Integer> viewTypes = new SparseArray<>();

        /**
         * Used only for lookupKey, whose list is filled for each lookup.
         */
        private CollocationCombination() {
        }

        /**
         * Copies the elements into this object's own list instead of keeping the caller's list.
         */
        private CollocationCombination(List<MetaType> metaTypes) {
            Collections.addAll(this.metaTypes, metaTypes.toArray(new MetaType[0]));
        }

        /**
         * Two combinations are equal when each contains every type of the other, so order and
         * repeated entries do not matter. Example: [A, B] equals [B, A].
         */
        @Override
        public boolean equals(Object o) {
            boolean result = true;

            if (this != o) {
                // The class test checks this object's own class against CollocationCombination; o
                // is cast to CollocationCombination below.
                if (o == null || getClass() != CollocationCombination.class) {
                    result = false;
                } else {
                    CollocationCombination that = (CollocationCombination) o;

                    if (!(metaTypes.containsAll(that.getMetaTypes()) && that.getMetaTypes().containsAll(metaTypes))) {
                        result = false;
                    }
                }
            }

            return result;
        }

        /**
         * Folds each type's hash into 17 by multiplying by 31 in list order. resolveViewType
         * always adds types in enum order, so lists for the same set reach this method in the same
         * order.
         */
        @Override
        public int hashCode() {
            int hash = 17;

            for (MetaType type : metaTypes) {
                hash = (hash * 31) + type.hashCode();
            }

            return hash;
        }

        /**
         * Debug text such as {META_TYPE[COMBINED_COMMODITY, PREFERENTIAL_PACKAGES],
         * VIEW_TYPE[{3=0}]}, where the last part is SparseArray's own text for viewTypes.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{META_TYPE[");
            for (MetaType type : metaTypes) {
                builder.append(type + ", ");
            }
            // Removes the trailing comma and space left by the loop; an empty list has nothing to
            // remove.
            if (metaTypes.size() > 0) {
                builder.delete(builder.length() - 2, builder.length());
            }
            builder.append("], " + "VIEW_TYPE[" + viewTypes + "]}");

            return builder.toString();
        }

        /**
         * Returns the live list, not a copy; getViewType clears and refills lookupKey's list
         * through it.
         */
        List<MetaType> getMetaTypes() {
            return metaTypes;
        }

        /**
         * Gives this combination one view type for each extra row count. The counter is static and
         * shared by every combination, so numbers start at 0 and increase across the whole
         * process, and each issued number is registered in viewTypeCombinations for byViewType.
         */
        int viewTypeFor(int extraViewCount) {
            Integer value = viewTypes.get(extraViewCount);
            if (value == null) {
                value = nextViewType++;
                viewTypes.put(extraViewCount, value);
                viewTypeCombinations.put(value, this);
            }
            return value;
        }
    }

    /**
     * 根据{@code shopCartInfo}的各项商品数量，将元数据进行排列组合形成单个商品布局的ViewType
     *
     * @param shopCartInfo please not be null
     * @see DetailOfGoodInOrderActivityExt.CollocationCombination
     */
    private int resolveViewType(ShopCartInfo shopCartInfo) {
        // 根据各项数量信息排列组合抽象元数据，得出抽象布局结构
        int productCombo = shopCartInfo.getProductCombo() == null ? 0 : shopCartInfo.getProductCombo().size();
        int fixedCollocation = shopCartInfo.getFixed_collocation() == null ? 0 : shopCartInfo.getFixed_collocation().size();
        int freeCollocation = shopCartInfo.getFree_collocation() == null ? 0 : shopCartInfo.getFree_collocation().size();
        int selfSupportSuggested = shopCartInfo.getSuggested() == null ? 0 : shopCartInfo.getSuggested().size();
        int suggested = shopCartInfo.getCart_suggested() == null ? 0 : shopCartInfo.getCart_suggested().size();
        int accessories = shopCartInfo.getAccessories() == null ? 0 : shopCartInfo.getAccessories().size();
        int gift = shopCartInfo.getGift() == null ? 0 : shopCartInfo.getGift().size();

        // 购物车推荐、配件和赠品的数量计入总数
        int dataTypeCount = accessories + suggested + gift;

        // Clears the shared scratch list so the types from the previous item do not carry over.
        metaTypeList.clear();
        // 确保每个类型的值重置
        for (MetaType type : MetaType.values()) {
            // Clears showHeader on every constant, because the flag is global enum state and the
            // previous item may have set it.
            type.setShowHeader(false);
        }

        // The array order must match MetaType's declaration order: index 0 becomes
        // COMBINED_COMMODITY, 1 PREFERENTIAL_PACKAGES, 2 ARBITRARY_COLLOCATION_FOR_MALL and 3
        // ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT through values()[i]. Reordering the enum would
        // pair the counts with the wrong types.
        int[] flag = new int[]{productCombo, fixedCollocation, freeCollocation, selfSupportSuggested};
        for (int i = 0, count = flag.length; i < count; i++) {
            if (flag[i] != 0) {
                metaTypeList.add(MetaType.values()[i]);
                // Only non-zero lists add a type, and their sizes join the count. Example:
                // productCombo of 2 plus one gift gives [COMBINED_COMMODITY] and a count of 3.
                dataTypeCount += flag[i];
            }
        }

        // metaTypeList 为空，归为NORMAL_OR_SPECIFICATION
        int viewType;
        // An item without any combination list is a plain item that shows its main commodity as
        // one row.
        if (metaTypeList.isEmpty()) {
            metaTypeList.add(MetaType.NORMAL_OR_SPECIFICATION);
            // The + 1 counts the main commodity row. Example: a plain item with one accessory asks
            // for [NORMAL_OR_SPECIFICATION] with a count of 2.
            viewType = CollocationCombination.getViewType(metaTypeList, dataTypeCount + 1);
        } else {
            // Only the first type in the list gets a header; the build and bind methods read this
            // flag to decide whether to show header content.
            metaTypeList.get(0).setShowHeader(true);
            viewType = CollocationCombination.getViewType(metaTypeList, dataTypeCount);
        }

        return viewType;
    }

    /**
     * Builds the rows for a view type, using the item at indexInPackage for the list sizes. It
     * first adds the rows for each meta type in combination order, then the cart-suggested rows,
     * then accessories and gifts. The same order is used by bindItemHolder.
     */
    private ItemHolder createItemHolder(LayoutInflater inflater, PackageWithTimeInfo packageWithTimeInfo, int indexInPackage, int viewType) {
        // Translates the view type back to its combination; the view type has to come from
        // resolveViewType so that the reverse table knows it.
        CollocationCombination combination = CollocationCombination.byViewType(viewType);
        // Inflated without a parent, so full-width, wrap-content layout params are set on the
        // container directly.
        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.layout_detail_of_good_in_order_item, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        ItemHolder itemHolder = new ItemHolder(container);

        // The items list is cast per element to ShopCartInfo.
        ShopCartInfo item = (ShopCartInfo) packageWithTimeInfo.getItems().get(indexInPackage);
        // NORMAL_OR_SPECIFICATION falls to the default branch and adds a single common row.
        for (MetaType type : combination.getMetaTypes()) {
            switch (type) {
                case COMBINED_COMMODITY:
                    addProductComboItems(item, container, itemHolder, inflater, type.getShowHeader());
                    break;
                case PREFERENTIAL_PACKAGES:
                    addFixedCollocationItems(item, container, itemHolder, inflater, type.getShowHeader());
                    break;
                case ARBITRARY_COLLOCATION_FOR_MALL:
                    addFreeCollocationItems(item, container, itemHolder, inflater, type.getShowHeader());
                    break;
                case ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT:
                    addSuggestedItems(item, container, itemHolder, inflater, type.getShowHeader());
                    break;
                default:
                    addCommonItem(item, container, itemHolder, inflater);
                    break;
            }
        }

        // 添加购物车推荐商品、配件和赠品
        addCartSuggestedItems(inflater, itemHolder, item, container);
        // Accessories and gifts come last, matching bindItemHolder, where they are bound after
        // every other row.
        addAccessoryAndGiftItems(inflater, itemHolder, item, container);

        // Stored so bindItemHolder can replay the same type order when this holder is filled,
        // including when it is reused for another item.
        itemHolder.combination = combination;

        return itemHolder;
    }

    /**
     * Fills the rows of holder with item's data. Each bind method starts at dataHolderIndex and
     * returns how many rows it filled, and that count moves the index on for the next method.
     */
    private void bindItemHolder(Resources resources, ItemHolder holder, ShopCartInfo item) {
        // Example: combo with header of 2 parts plus one gift fills rows 0 to 2 from
        // bindProductComboItems (returns 3), bindCartSuggestedItems returns 0, and the gift goes
        // to row 3.
        int dataHolderIndex = 0;
        for (MetaType type : holder.combination.getMetaTypes()) {
            switch (type) {
                case COMBINED_COMMODITY:
                    dataHolderIndex += bindProductComboItems(resources, holder, dataHolderIndex, item, type.getShowHeader());
                    break;
                case PREFERENTIAL_PACKAGES:
                    dataHolderIndex += bindFixedCollocationItems(resources, holder, dataHolderIndex, item, type.getShowHeader());
                    break;
                case ARBITRARY_COLLOCATION_FOR_MALL:
                    dataHolderIndex += bindFreeCollocationItems(resources, holder, dataHolderIndex, item, type.getShowHeader());
                    break;
                case ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT:
                    dataHolderIndex += bindSuggestedItems(resources, holder, dataHolderIndex, item, type.getShowHeader());
                    break;
                default:
                    dataHolderIndex += bindCommonItem(resources, holder, dataHolderIndex, item);
                    break;
            }
        }

        // Cart-suggested rows follow the meta-type rows, so they start at the accumulated index.
        dataHolderIndex += bindCartSuggestedItems(resources, holder, dataHolderIndex, item);
        // Last step, so its row count is not needed.
        bindAccessoryAndGiftItems(resources, holder, dataHolderIndex, item);
    }

    /**
     * Adds one row for item's main commodity and one entry to each per-row list. headerNames and
     * headerPrices are not touched, because this layout has no header.
     */
    private void addCommonItem(ShopCartInfo item, LinearLayout container, ItemHolder holder, LayoutInflater inflater) {
        if (item != null && item.getMain() != null) {
            // Inflated without a parent; the row is then appended to the container, so its
            // position matches its index in the holder lists.
            View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
            holder.merPics.add((ImageView) view.findViewById(R.id.mer_pic));
            holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
            holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top), (TextView) view.findViewById(R.id.mer_name_bottom)});
            holder.prices.add((TextView) view.findViewById(R.id.mer_price));
            holder.specs.add((TextView) view.findViewById(R.id.mer_sepc));
            holder.numbers.add((TextView) view.findViewById(R.id.mer_number));
            holder.headerFillers.add(view.findViewById(R.id.header_filler));
            holder.footerFillers.add(view.findViewById(R.id.footer_filler));
            container.addView(view);
        }
    }

    /**
     * Fills the row at itemIndex with the main commodity: picture, two-line title, visible price,
     * specification and quantity. Returns 1 when it filled a row and 0 when item or its main
     * commodity is null.
     */
    private int bindCommonItem(Resources resources, ItemHolder holder, int itemIndex, ShopCartInfo item) {
        // 单个商品条目，规格商品
        if (item != null && item.getMain() != null) {
            Commodity main = item.getMain();
            loadImage(holder.merPics.get(itemIndex), ImageUrlHelper.toImageUrl(main.getSm_pic()), R.drawable.default_image_small);
            // The overlay is hidden, because a holder can be reused and the row may have carried
            // an overlay before.
            holder.overlays.get(itemIndex).setVisibility(View.GONE);

            bindTitle(main, holder.nameViews.get(itemIndex));
            holder.prices.get(itemIndex).setVisibility(View.VISIBLE);
            holder.prices.get(itemIndex).setText(resources.getString(R.string.mer_price, main.getSm_price()));
            holder.specs.get(itemIndex).setText(main.getSpecificate());
            holder.numbers.get(itemIndex).setText(resources.getString(R.string.mer_number, main.getQty()));

            return 1;
        }

        return 0;
    }

    /**
     * Adds exactly one row per fixed-collocation entry. With showHeader the first of them uses the
     * header layout, so only size - 1 plain rows follow; for example 3 entries give 1 header row
     * plus 2 plain rows. An empty or null list falls back to a single common row.
     */
    private void addFixedCollocationItems(ShopCartInfo item, LinearLayout container, ItemHolder holder, LayoutInflater inflater, boolean showHeader) {
        // 优惠组合商品条目，固定搭配
        if (item != null && item.getMain() != null) {
            if (item.getFixed_collocation() != null && !item.getFixed_collocation().isEmpty()) {
                // The header layout also adds one entry to headerNames and headerPrices. Since
                // only the first meta type shows a header, that entry is at index 0 when this row
                // is at holder index 0.
                if (showHeader) {
                    View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common_with_header, null);
                    holder.headerNames.add((TextView) view.findViewById(R.id.header_name));
                    holder.headerPrices.add((TextView) view.findViewById(R.id.header_price));
                    holder.merPics.add((ImageView) view.findViewById(R.id.mer_pic));
                    holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                    holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top), (TextView) view.findViewById(R.id.mer_name_bottom)});
                    holder.prices.add((TextView) view.findViewById(R.id.mer_price));
                    holder.specs.add((TextView) view.findViewById(R.id.mer_sepc));
                    holder.numbers.add((TextView) view.findViewById(R.id.mer_number));
                    holder.headerFillers.add(view.findViewById(R.id.header_filler));
                    holder.footerFillers.add(view.findViewById(R.id.footer_filler));
                    container.addView(view);
                }

                // Subtracting one keeps the total at size, because the header row above already
                // holds the first entry.
                for (int i = 0, count = (showHeader ? (item.getFixed_collocation().size() - 1) : item.getFixed_collocation().size());
                     i < count; ++i) {
                    View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                    holder.merPics.add((ImageView) view.findViewById(R.id.mer_pic));
                    holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                    holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top), (TextView) view.findViewById(R.id.mer_name_bottom)});
                    holder.prices.add((TextView) view.findViewById(R.id.mer_price));
                    holder.specs.add((TextView) view.findViewById(R.id.mer_sepc));
                    holder.numbers.add((TextView) view.findViewById(R.id.mer_number));
                    holder.headerFillers.add(view.findViewById(R.id.header_filler));
                    holder.footerFillers.add(view.findViewById(R.id.footer_filler));
                    container.addView(view);
                }
            } else {
                addCommonItem(item, container, holder, inflater);
            }
        }
    }

    /**
     * Fills one row per fixed-collocation entry starting at itemIndex and returns the list size.
     * With showHeader it first writes the fixed-collocation label and the main commodity's price
     * into the header of the row at itemIndex. An empty list falls back to bindCommonItem.
     */
    private int bindFixedCollocationItems(Resources resources, ItemHolder holder, int itemIndex, ShopCartInfo item, boolean showHeader) {
        if (item != null && item.getMain() != null) {
            if (item.getFixed_collocation() != null && !item.getFixed_collocation().isEmpty()) {
                if (showHeader) {
                    Commodity main = item.getMain();
                    // headerNames is read at itemIndex, which works because the header row is the
                    // first row, so itemIndex is 0 here.
                    holder.headerNames.get(itemIndex).setText(resources.getString(R.string.mer_fixed_collocation));
                    holder.headerPrices.get(itemIndex).setText(resources.getString(R.string.mer_price, main.getSm_price()));
                }

                List<Commodity> fixed_collocation = item.getFixed_collocation();
                for (int i = 0, count = fixed_collocation.size(); i < count; ++i) {
                    String pictureUrl = fixed_collocation.get(i).getSm_pic();
                    // The main commodity gets no row of its own in this layout; each row shows a
                    // collocation part.
                    loadImage(holder.merPics.get(itemIndex), ImageUrlHelper.toImageUrl(pictureUrl), R.drawable.default_image_small);
                    holder.overlays.get(itemIndex).setVisibility(View.GONE);
                    // 处理非首条目的头部间隔线
                    holder.headerFillers.get(itemIndex).setVisibility(i > 0 ? View.GONE : View.VISIBLE);

                    bindTitle(fixed_collocation.get(i), holder.nameViews.get(itemIndex));
                    // INVISIBLE rather than GONE keeps the space of the price, so part rows line
                    // up with priced rows.
                    holder.prices.get(itemIndex).setVisibility(View.INVISIBLE);
                    holder.specs.get(itemIndex).setText(fixed_collocation.get(i).getSpecificate());
                    holder.numbers.get(itemIndex).setText(resources.getString(R.string.mer_number, fixed_collocation.get(i).getQty()));

                    ++itemIndex;
                }

                // Returns the number of rows filled, matching the count built by
                // addFixedCollocationItems.
                return fixed_collocation.size();
            } else {
                return bindCommonItem(resources, holder, itemIndex, item);
            }
        }

        return 0;
    }

    /**
     * With showHeader, adds size + 1 plain rows, one for the main commodity and one per combo
     * part; without it, one row per part. An empty or null list falls back to a single common row.
     * No header layout is used, so headerNames does not grow.
     */
    private void addProductComboItems(ShopCartInfo item, LinearLayout container, ItemHolder holder, LayoutInflater inflater, boolean showHeader) {
        // 组合商品
        if (item != null && item.getMain() != null) {
            if (item.getProductCombo() != null && !item.getProductCombo().isEmpty()) {
                // Example: 2 combo parts with showHeader give 3 rows, and without it 2 rows.
                for (int i = 0, count = (showHeader ? (item.getProductCombo().size() + 1) : (item.getProductCombo().size()));
                     i < count; ++i) {
                    View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                    holder.merPics.add((ImageView) view.findViewById(R.id.mer_pic));
                    holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                    holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top), (TextView) view.findViewById(R.id.mer_name_bottom)});
                    holder.prices.add((TextView) view.findViewById(R.id.mer_price));
                    holder.specs.add((TextView) view.findViewById(R.id.mer_sepc));
                    holder.numbers.add((TextView) view.findViewById(R.id.mer_number));
                    holder.headerFillers.add(view.findViewById(R.id.header_filler));
                    holder.footerFillers.add(view.findViewById(R.id.footer_filler));
                    container.addView(view);
                }
            } else {
                addCommonItem(item, container, holder, inflater);
            }
        }
    }

    /**
     * Fills combo rows from itemIndex and returns the count: size + 1 with showHeader, where the
     * main commodity takes the first row with its price, or size without it. Part rows keep their
     * price space hidden and their header filler gone. An empty list falls back to bindCommonItem.
     */
    private int bindProductComboItems(Resources resources, ItemHolder holder, int itemIndex, ShopCartInfo item, boolean showHeader) {
        if (item != null && item.getMain() != null) {
            if (item.getProductCombo() != null && !item.getProductCombo().isEmpty()) {
                // The main commodity's row is at itemIndex and the parts follow from itemIndex +
                // 1.
                if (showHeader) {
                    Commodity main = item.getMain();
                    loadImage(holder.merPics.get(itemIndex), ImageUrlHelper.toImageUrl(main.getSm_pic()), R.drawable.default_image_small);
                    holder.overlays.get(itemIndex).setVisibility(View.GONE);

                    bindTitle(main, holder.nameViews.get(itemIndex));

                    holder.prices.get(itemIndex).setVisibility(View.VISIBLE);
                    holder.prices.get(itemIndex).setText(resources.getString(R.string.mer_price, main.getSm_price()));
                    holder.specs.get(itemIndex).setText(main.getSpecificate());
                    holder.numbers.get(itemIndex).setText(resources.getString(R.string.mer_number, main.getQty()));

                    List<Commodity> productCombo = item.getProductCombo();
                    // i runs from 1 to size while part i - 1 is read, so each part lands one row
                    // after the main row. Example with itemIndex 0 and 2 parts: parts go to rows 1
                    // and 2.
                    for (int i = 1, count = (productCombo.size() + 1), index = (itemIndex + 1);
                         i < count; ++i, ++index) {
                        String pictureUrl = productCombo.get(i - 1).getSm_pic();
                        loadImage(holder.merPics.get(index), ImageUrlHelper.toImageUrl(pictureUrl), R.drawable.default_image_small);
                        holder.overlays.get(index).setVisibility(View.GONE);
                        holder.headerFillers.get(index).setVisibility(View.GONE);

                        bindTitle(productCombo.get(i - 1), holder.nameViews.get(index));
                        holder.prices.get(index).setVisibility(View.INVISIBLE);
                        holder.specs.get(index).setText(productCombo.get(i - 1).getSpecificate());
                        holder.numbers.get(index).setText(resources.getString(R.string.mer_number, productCombo.get(i - 1).getQty()));
                    }

                    // The + 1 counts the main row, matching the size + 1 rows built with a header.
                    return productCombo.size() + 1;
                } else {
                    // Without a header the main commodity is not shown; only the parts fill rows.
                    List<Commodity> productCombo = item.getProductCombo();
                    for (int i = 0, count = productCombo.size(); i < count; ++i) {
                        String pictureUrl = productCombo.get(i).getSm_pic();
                        loadImage(holder.merPics.get(itemIndex), ImageUrlHelper.toImageUrl(pictureUrl), R.drawable.default_image_small);
                        holder.overlays.get(itemIndex).setVisibility(View.GONE);
                        holder.headerFillers.get(itemIndex).setVisibility(View.GONE);

                        bindTitle(productCombo.get(i), holder.nameViews.get(itemIndex));
                        holder.prices.get(itemIndex).setVisibility(View.INVISIBLE);
                        holder.specs.get(itemIndex).setText(productCombo.get(i).getSpecificate());
                        holder.numbers.get(itemIndex).setText(resources.getString(R.string.mer_number, productCombo.get(i).getQty()));

                        ++itemIndex;
                    }

                    return productCombo.size();
                }
            } else {
                return bindCommonItem(resources, holder, itemIndex, item);
            }
        }

        return 0;
    }

    /**
     * Adds exactly one row per free-collocation entry. With showHeader the first entry uses the
     * header layout and size - 1 plain rows follow. An empty or null list falls back to a single
     * common row.
     */
    private void addFreeCollocationItems(ShopCartInfo item, LinearLayout container, ItemHolder holder, LayoutInflater inflater, boolean showHeader) {
        // 自由搭配商品条目，商城商品
        if (item != null && item.getMain() != null) {
            if (item.getFree_collocation() != null && !item.getFree_collocation().isEmpty()) {
                // As with fixed collocations, this header row adds the only entries to headerNames
                // and headerPrices, at index 0.
                if (showHeader) {
                    View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common_with_header, null);
                    holder.headerNames.add((TextView) view.findViewById(R.id.header_name));
                    holder.headerPrices.add((TextView) view.findViewById(R.id.header_price));
                    holder.merPics.add((ImageView) view.findViewById(R.id.mer_pic));
                    holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                    holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top), (TextView) view.findViewById(R.id.mer_name_bottom)});
                    holder.prices.add((TextView) view.findViewById(R.id.mer_price));
                    holder.specs.add((TextView) view.findViewById(R.id.mer_sepc));
                    holder.numbers.add((TextView) view.findViewById(R.id.mer_number));
                    holder.headerFillers.add(view.findViewById(R.id.header_filler));
                    holder.footerFillers.add(view.findViewById(R.id.footer_filler));
                    container.addView(view);
                }

                // Subtracting one keeps the total at size, because the header row already holds
                // the first entry.
                for (int i = 0, count = (showHeader ? (item.getFree_collocation().size() - 1) : item.getFree_collocation().size());
                     i < count; ++i) {
                    View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                    holder.merPics.add((ImageView) view.findViewById(R.id.mer_pic));
                    holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                    holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top), (TextView) view.findViewById(R.id.mer_name_bottom)});
                    holder.prices.add((TextView) view.findViewById(R.id.mer_price));
                    holder.specs.add((TextView) view.findViewById(R.id.mer_sepc));
                    holder.numbers.add((TextView) view.findViewById(R.id.mer_number));
                    holder.headerFillers.add(view.findViewById(R.id.header_filler));
                    holder.footerFillers.add(view.findViewById(R.id.footer_filler));
                    container.addView(view);
                }
            } else {
                addCommonItem(item, container, holder, inflater);
            }
        }
    }

    /**
     * Fills one row per free-collocation entry from itemIndex and returns the list size. With
     * showHeader it first writes the arbitrary-collocation label and the main commodity's price
     * into the header row at itemIndex. An empty list falls back to bindCommonItem.
     */
    private int bindFreeCollocationItems(Resources resources, ItemHolder holder, int itemIndex, ShopCartInfo item, boolean showHeader) {
        if (item != null && item.getMain() != null) {
            if (item.getFree_collocation() != null && !item.getFree_collocation().isEmpty()) {
                if (showHeader) {
                    Commodity main = item.getMain();
                    holder.headerNames.get(itemIndex).setText(resources.getString(R.string.mer_arbitrary_collocation));
                    holder.headerPrices.get(itemIndex).setText(resources.getString(R.string.mer_price, main.getSm_price()));
                }

                List<Commodity> freeCollocation = item.getFree_collocation();
                for (int i = 0, count = freeCollocation.size(); i < count; ++i) {
                    String pictureUrl = freeCollocation.get(i).getSm_pic();
                    loadImage(holder.merPics.get(itemIndex), ImageUrlHelper.toImageUrl(pictureUrl), R.drawable.default_image_small);
                    holder.overlays.get(itemIndex).setVisibility(View.GONE);
                    // Only the first entry's row shows the header filler; every later row hides
                    // it, so the entries read as one group.
                    holder.headerFillers.get(itemIndex).setVisibility(i > 0 ? View.GONE : View.VISIBLE);

                    bindTitle(freeCollocation.get(i), holder.nameViews.get(itemIndex));
                    holder.prices.get(itemIndex).setVisibility(View.INVISIBLE);
                    holder.specs.get(itemIndex).setText(freeCollocation.get(i).getSpecificate());
                    holder.numbers.get(itemIndex).setText(resources.getString(R.string.mer_number, freeCollocation.get(i).getQty()));

                    ++itemIndex;
                }

                // Returns the number of rows filled, matching the rows built by
                // addFreeCollocationItems.
                return freeCollocation.size();
            } else {
                return bindCommonItem(resources, holder, itemIndex, item);
            }
        }

        return 0;
    }

    /**
     * With showHeader, adds size + 1 plain rows, one for the main commodity and one per suggested
     * entry; otherwise one row per entry. An empty or null list falls back to a single common row.
     */
    private void addSuggestedItems(ShopCartInfo item, LinearLayout container, ItemHolder holder, LayoutInflater inflater, boolean showHeader) {
        // 自由搭配商品条目，自营商品
        if (item != null && item.getMain() != null) {
            if (item.getSuggested() != null && !item.getSuggested().isEmpty()) {
                // Example: 2 suggested entries with showHeader give 3 rows, and without it 2 rows.
                for (int i = 0, count = (showHeader ? (item.getSuggested().size() + 1) : item.getSuggested().size());
                     i < count; ++i) {
                    View view = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                    holder.merPics.add((ImageView) view.findViewById(R.id.mer_pic));
                    holder.overlays.add((TextView) view.findViewById(R.id.mer_overlay));
                    holder.nameViews.add(new TextView[]{(TextView) view.findViewById(R.id.mer_name_top), (TextView) view.findViewById(R.id.mer_name_bottom)});
                    holder.prices.add((TextView) view.findViewById(R.id.mer_price));
                    holder.specs.add((TextView) view.findViewById(R.id.mer_sepc));
                    holder.numbers.add((TextView) view.findViewById(R.id.mer_number));
                    holder.headerFillers.add(view.findViewById(R.id.header_filler));
                    holder.footerFillers.add(view.findViewById(R.id.footer_filler));
                    container.addView(view);
                }
            } else {
                addCommonItem(item, container, holder, inflater);
            }
        }
    }

    /**
     * Fills suggested rows from itemIndex and returns the count: size + 1 with showHeader, where
     * the main commodity leads, or size without it. Unlike combo parts, each suggested row shows
     * its own price. An empty list falls back to bindCommonItem.
     */
    private int bindSuggestedItems(Resources resources, ItemHolder holder, int itemIndex, ShopCartInfo item, boolean showHeader) {
        if (item != null && item.getMain() != null) {
            if (item.getSuggested() != null && !item.getSuggested().isEmpty()) {
                if (showHeader) {
                    Commodity main = item.getMain();
                    loadImage(holder.merPics.get(itemIndex), ImageUrlHelper.toImageUrl(main.getSm_pic()), R.drawable.default_image_small);
                    holder.overlays.get(itemIndex).setVisibility(View.GONE);

                    bindTitle(main, holder.nameViews.get(itemIndex));
                    holder.prices.get(itemIndex).setVisibility(View.VISIBLE);
                    holder.prices.get(itemIndex).setText(resources.getString(R.string.mer_price, main.getSm_price()));
                    holder.specs.get(itemIndex).setText(main.getSpecificate());
                    holder.numbers.get(itemIndex).setText(resources.getString(R.string.mer_number, main.getQty()));

                    List<Commodity> suggested = item.getSuggested();
                    // Suggested entry i - 1 goes to row itemIndex + i, directly after the main
                    // row.
                    for (int i = 1, count = (suggested.size() + 1), index = (itemIndex + 1);
                         i < count; ++i, ++index) {
                        String pictureUrl = suggested.get(i - 1).getSm_pic();
                        loadImage(holder.merPics.get(index), ImageUrlHelper.toImageUrl(pictureUrl), R.drawable.default_image_small);
                        holder.overlays.get(index).setVisibility(View.GONE);
                        holder.headerFillers.get(index).setVisibility(View.GONE);

                        bindTitle(suggested.get(i - 1), holder.nameViews.get(index));
                        holder.prices.get(index).setVisibility(View.VISIBLE);
                        holder.prices.get(index).setText(resources.getString(R.string.mer_price, suggested.get(i - 1).getSm_price()));
                        holder.specs.get(index).setText(suggested.get(i - 1).getSpecificate());
                        holder.numbers.get(index).setText(resources.getString(R.string.mer_number, suggested.get(i - 1).getQty()));
                    }

                    // The + 1 counts the main row, matching the size + 1 rows built with a header.
                    return suggested.size() + 1;
                } else {
                    List<Commodity> suggested = item.getSuggested();
                    for (int i = 0, count = suggested.size(); i < count; ++i) {
                        loadImage(holder.merPics.get(itemIndex), ImageUrlHelper.toImageUrl(suggested.get(i).getSm_pic()), R.drawable.default_image_small);
                        // In this branch each row's overlay receives the arbitrary-collocation
                        // label as its text.
                        holder.overlays.get(itemIndex).setText(resources.getString(R.string.mer_arbitrary_collocation));
                        holder.headerFillers.get(itemIndex).setVisibility(View.GONE);

                        bindTitle(suggested.get(i), holder.nameViews.get(itemIndex));
                        holder.prices.get(itemIndex).setVisibility(View.VISIBLE);
                        holder.prices.get(itemIndex).setText(resources.getString(R.string.mer_price, suggested.get(i).getSm_price()));
                        holder.specs.get(itemIndex).setText(suggested.get(i).getSpecificate());
                        holder.numbers.get(itemIndex).setText(resources.getString(R.string.mer_number, suggested.get(i).getQty()));

                        ++itemIndex;
                    }

                    return suggested.size();
                }
            } else {
                return bindCommonItem(resources, holder, itemIndex, item);
            }
        }

        return 0;
    }

    /**
     * Adds one plain row per cart-suggested entry. A null or empty list adds none.
     */
    private void addCartSuggestedItems(LayoutInflater inflater, ItemHolder holder, ShopCartInfo item, ViewGroup container) {
        if (item != null && item.getCart_suggested() != null && !item.getCart_suggested().isEmpty()) {
            for (int i = 0, count = item.getCart_suggested().size(); i < count; ++i) {
                View cartSuggestedView = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                holder.merPics.add((ImageView) cartSuggestedView.findViewById(R.id.mer_pic));
                holder.overlays.add((TextView) cartSuggestedView.findViewById(R.id.mer_overlay));
                holder.nameViews.add(new TextView[]{(TextView) cartSuggestedView.findViewById(R.id.mer_name_top), (TextView) cartSuggestedView.findViewById(R.id.mer_name_bottom)});
                holder.prices.add((TextView) cartSuggestedView.findViewById(R.id.mer_price));
                holder.specs.add((TextView) cartSuggestedView.findViewById(R.id.mer_sepc));
                holder.numbers.add((TextView) cartSuggestedView.findViewById(R.id.mer_number));
                holder.headerFillers.add(cartSuggestedView.findViewById(R.id.header_filler));
                holder.footerFillers.add(cartSuggestedView.findViewById(R.id.footer_filler));
                container.addView(cartSuggestedView);
            }
        }
    }

    /**
     * Fills one row per cart-suggested entry from itemIndex, each with a visible price, and
     * returns the list size. A null item or an empty list returns 0, so the next rows start at the
     * same index.
     */
    private int bindCartSuggestedItems(Resources resources, ItemHolder holder, int itemIndex, ShopCartInfo item) {
        if (item != null && item.getCart_suggested() != null && !item.getCart_suggested().isEmpty()) {
            ArrayList<Commodity> cartSuggested = item.getCart_suggested();
            for (int i = 0, count = cartSuggested.size(); i < count; ++i) {
                loadImage(holder.merPics.get(itemIndex), ImageUrlHelper.toImageUrl(cartSuggested.get(i).getSm_pic()), R.drawable.default_image_small);
                holder.overlays.get(itemIndex).setVisibility(View.GONE);
                holder.headerFillers.get(itemIndex).setVisibility(View.GONE);

                bindTitle(cartSuggested.get(i), holder.nameViews.get(itemIndex));
                holder.prices.get(itemIndex).setVisibility(View.VISIBLE);
                holder.prices.get(itemIndex).setText(resources.getString(R.string.mer_price, cartSuggested.get(i).getSm_price()));
                holder.specs.get(itemIndex).setText(cartSuggested.get(i).getSpecificate());
                holder.numbers.get(itemIndex).setText(resources.getString(R.string.mer_number, cartSuggested.get(i).getQty()));

                ++itemIndex;
            }

            return cartSuggested.size();
        }

        return 0;
    }

    /**
     * Adds one row per accessory and then one per gift, in that order. The outer test passes when
     * either list is non-null, and each list is checked again for emptiness before it adds rows.
     */
    private void addAccessoryAndGiftItems(LayoutInflater inflater, ItemHolder holder, ShopCartInfo item, ViewGroup container) {
        if (item != null && (item.getAccessories() != null || item.getGift() != null)) {
            if (item.getAccessories() != null && !item.getAccessories().isEmpty()) {
                for (int i = 0, count = item.getAccessories().size(); i < count; ++i) {
                    View accessoryView = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                    holder.merPics.add((ImageView) accessoryView.findViewById(R.id.mer_pic));
                    holder.overlays.add((TextView) accessoryView.findViewById(R.id.mer_overlay));
                    holder.nameViews.add(new TextView[]{(TextView) accessoryView.findViewById(R.id.mer_name_top), (TextView) accessoryView.findViewById(R.id.mer_name_bottom)});
                    holder.prices.add((TextView) accessoryView.findViewById(R.id.mer_price));
                    holder.specs.add((TextView) accessoryView.findViewById(R.id.mer_sepc));
                    holder.numbers.add((TextView) accessoryView.findViewById(R.id.mer_number));
                    holder.headerFillers.add(accessoryView.findViewById(R.id.header_filler));
                    holder.footerFillers.add(accessoryView.findViewById(R.id.footer_filler));
                    container.addView(accessoryView);
                }
            }

            // Gift rows follow every accessory row, matching the order bindAccessoryAndGiftItems
            // reads them in.
            if (item.getGift() != null && !item.getGift().isEmpty()) {
                for (int i = 0, count = item.getGift().size(); i < count; ++i) {
                    View giftView = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
                    holder.merPics.add((ImageView) giftView.findViewById(R.id.mer_pic));
                    holder.overlays.add((TextView) giftView.findViewById(R.id.mer_overlay));
                    holder.nameViews.add(new TextView[]{(TextView) giftView.findViewById(R.id.mer_name_top), (TextView) giftView.findViewById(R.id.mer_name_bottom)});
                    holder.prices.add((TextView) giftView.findViewById(R.id.mer_price));
                    holder.specs.add((TextView) giftView.findViewById(R.id.mer_sepc));
                    holder.numbers.add((TextView) giftView.findViewById(R.id.mer_number));
                    holder.headerFillers.add(giftView.findViewById(R.id.header_filler));
                    holder.footerFillers.add(giftView.findViewById(R.id.footer_filler));
                    container.addView(giftView);
                }
            }
        }
    }

    /**
     * Fills accessory rows from itemIndex and then gift rows directly after them. Both kinds hide
     * the price and the header filler. Example: starting at 3 with 2 accessories and 1 gift fills
     * rows 3 and 4 with accessories and row 5 with the gift.
     */
    private void bindAccessoryAndGiftItems(Resources resources, ItemHolder holder, int itemIndex, ShopCartInfo item) {
        if (item != null && (item.getAccessories() != null || item.getGift() != null)) {
            if (item.getAccessories() != null && !item.getAccessories().isEmpty()) {
                ArrayList<Commodity> accessories = item.getAccessories();
                // A separate index walks the accessory rows, so itemIndex still points at the
                // first of them until it is moved on below.
                for (int i = 0, count = accessories.size(), index = itemIndex; i < count; ++i, ++index) {
                    loadImage(holder.merPics.get(index), ImageUrlHelper.toImageUrl(accessories.get(i).getSm_pic()), R.drawable.default_image_small);
                    holder.overlays.get(index).setVisibility(View.GONE);
                    holder.headerFillers.get(index).setVisibility(View.GONE);

                    bindTitle(accessories.get(i), holder.nameViews.get(index));
                    holder.prices.get(index).setVisibility(View.INVISIBLE);
                    holder.specs.get(index).setText(accessories.get(i).getSpecificate());
                    holder.numbers.get(index).setText(resources.getString(R.string.mer_number, accessories.get(i).getQty()));
                }

                // Moves itemIndex past the accessory rows so the gifts start right after them.
                itemIndex += accessories.size();
            }

            if (item.getGift() != null && !item.getGift().isEmpty()) {
                ArrayList<Commodity> gift = item.getGift();
                for (int i = 0, count = gift.size(); i < count; ++i) {
                    loadImage(holder.merPics.get(itemIndex), ImageUrlHelper.toImageUrl(gift.get(i).getSm_pic()), R.drawable.default_image_small);
                    holder.overlays.get(itemIndex).setVisibility(View.GONE);
                    holder.headerFillers.get(itemIndex).setVisibility(View.GONE);

                    bindTitle(gift.get(i), holder.nameViews.get(itemIndex));
                    holder.prices.get(itemIndex).setVisibility(View.INVISIBLE);
                    holder.specs.get(itemIndex).setText(gift.get(i).getSpecificate());
                    holder.numbers.get(itemIndex).setText(resources.getString(R.string.mer_number, gift.get(i).getQty()));

                    ++itemIndex;
                }
            }
        }
    }

    /**
     * Releases the loader before the superclass teardown runs.
     */
    @Override
    protected void onDestroy() {
        // 图片加载实例在activity销毁时释放
        Utils.releaseImageLoader(bitmapUtils);
        // Clearing the field drops the reference to the released loader.
        bitmapUtils = null;

        super.onDestroy();
    }
}
