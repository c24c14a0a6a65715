/*
 * Shows the goods of one order package: a header with the package number, icon, freight name and
 * an optional overseas logo, then a RecyclerView with one group of rows per cart item. The package
 * comes from the launching Intent, and the header and list are left unset when the package number
 * is not positive or the package is missing. For each item, computeViewType turns the item's
 * non-empty sections and row counts into a view type through the static ViewTypeRegistry.
 * createHolder inflates one row per commodity into parallel view lists in a fixed section order,
 * and bindHolder walks the same order with a running row index. Names are built in one shared
 * SpannableStringBuilder from text tags, fetched tag pictures and the short name, then split
 * across two TextViews by measured width.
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
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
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
import com.calmebex.market.common.ImageUrlFormatter;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.oldBase.CalmebexActivityWithBack;
import com.calmebex.market.order.bean.ActivityList;
import com.calmebex.market.order.bean.Commodity;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.order.bean.ShopCartInfo;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.FootTagView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fresco.util.BitmapFetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DetailOfGoodInOrderActivity extends CalmebexActivityWithBack {

    /**
     * Package number from EXTRA_PACKAGE_NO, or -1 when the extra is absent; readIntent accepts
     * only values above zero, and the header shows it through the pkg_name string.
     */
    private int packageNo;
    /**
     * Icon address from EXTRA_PACKAGE_ICON; bindPackageHeader parses it into a Uri for the header
     * logo.
     */
    private String packageIcon;
    /**
     * Package read from the EXTRA_PACKAGE_INFO serializable extra; its items list drives the
     * adapter, and each item is cast to ShopCartInfo by position.
     */
    private PackageWithTimeInfo packageInfo;

    /**
     * Receives the inflated package header; each bindPackageHeader call adds one more child.
     */
    private FrameLayout headerContainer;
    private RecyclerView packageList;
    /**
     * A single instance shared by every text tag of every name, so the metrics ExtraPaddingSpan
     * caches on its first line apply to all later tag lines.
     */
    private ExtraPaddingSpan tagSpanListener;
    /**
     * Placeholder for form 2 tag pictures whose bitmap is null, for example after a failed fetch;
     * one Drawable instance that appendImage bounds again on each use.
     */
    private Drawable defaultDrawable;

    /**
     * Scratch buffer shared by bindName and splitName. bindName clears it at its start, so a name
     * has to be split before the next bindName runs, including one started by a fetch delivery.
     */
    SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

    /**
     * Scratch list refilled by every computeViewType call; ViewTypeRegistry copies it when it
     * stores a new combination, so reusing it here leaves cached keys unchanged.
     */
    private final List<MetaType> metaTypes = new LinkedList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_of_good_in_order;
    }

    @Override
    protected void initViews() {
        // Both must exist before any bindName call, because appendTypeTag and appendImage read
        // them.
        tagSpanListener = new ExtraPaddingSpan(this);
        defaultDrawable = getResources().getDrawable(R.drawable.homeview_define_small_define);
        pageId = "72";
        setTitle(R.string.detail_of_good_order_title);
        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.color_line));
        // When the extras are unusable, the header and list stay empty, but the page-enter event
        // below is still tracked.
        if (readIntent()) {
            initView();
        }
        trackEnterPage();
    }

    private void trackEnterPage() {
        Track track = new Track(2);
        track.setEventID("43");
        TrackUtils.onTrack(track);
    }

    /**
     * Reads the three extras into fields and reports whether there is something to show: a
     * positive package number and a package object. The icon is not checked here.
     */
    private boolean readIntent() {
        // The -1 default falls outside the accepted range, so a missing extra makes readIntent
        // return false.
        packageNo = getIntent().getIntExtra("EXTRA_PACKAGE_NO", -1);
        packageIcon = getIntent().getStringExtra("EXTRA_PACKAGE_ICON");
        // getSerializable returns null for a missing key, which makes the check below fail.
        packageInfo = (PackageWithTimeInfo) getIntent().getExtras().getSerializable("EXTRA_PACKAGE_INFO");
        return packageNo > 0 && packageInfo != null;
    }

    /**
     * Runs only after readIntent succeeded: finds the header container and list, gives the list a
     * layout manager, then binds the header and the items.
     */
    private void initView() {
        headerContainer = (FrameLayout) findViewById(R.id.fl_pkg_header);
        packageList = (RecyclerView) findViewById(R.id.rv_pkg_list);
        // A vertical LinearLayoutManager; each adapter item is one LinearLayout that holds all
        // rows of a cart item.
        packageList.setLayoutManager(new LinearLayoutManager(this));

        // bindItems attaches the adapter only when the package has at least one item.
        bindPackageHeader(packageInfo);
        bindItems(packageInfo);
    }

    /**
     * Appends the tag name padded by one space on each side as a 12dip chip in the tag's text and
     * background colours, followed by two plain spaces. Color.parseColor throws
     * IllegalArgumentException on a colour string it can't parse. A null builder or tag leaves the
     * builder as it is, and the builder is returned for chaining.
     */
    private SpannableStringBuilder appendTypeTag(SpannableStringBuilder builder, MTag tag) {
        if (builder != null && tag != null) {
            SpannableString typeTag = new SpannableString(
                    " " + tag.getName() + " ");
            typeTag.setSpan(new ForegroundColorSpan(Color.parseColor(tag.getColor())), 0, typeTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            typeTag.setSpan(new BackgroundColorSpan(Color.parseColor(tag.getBgColor())), 0, typeTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // true makes 12 a dip size, so it scales with screen density.
            typeTag.setSpan(new AbsoluteSizeSpan(12, true), 0, typeTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The shared ExtraPaddingSpan changes the height of lines that cover the tag.
            typeTag.setSpan(tagSpanListener, 0, typeTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            typeTag.setSpan(new TypefaceSpan("sans-serif"), 0, typeTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(typeTag).append("  ");
        }
        return builder;
    }

    /**
     * Appends one space that carries an ImageSpan at the drawable's intrinsic size, then two plain
     * spaces. A null bitmap, as cached after a failed fetch, shows defaultDrawable instead. A null
     * builder is returned unchanged.
     */
    private SpannableStringBuilder appendImage(SpannableStringBuilder builder, Bitmap img) {
        if (builder != null) {
            SpannableString bitmap = new SpannableString(" ");
            Drawable imgDrawable;
            if (null == img) {
                imgDrawable = defaultDrawable;
            } else {
                imgDrawable = new BitmapDrawable(getResources(), img);
            }
            // ImageSpan takes its size from the drawable's bounds, so they are set here; the
            // intrinsic size keeps the picture at its own pixel size.
            imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(), imgDrawable.getIntrinsicHeight());
            bitmap.setSpan(new ImageSpan(imgDrawable, ImageSpan.ALIGN_BASELINE), 0, bitmap.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(bitmap).append("  ");
        }
        return builder;
    }

    /**
     * Rebuilds contentBuilder as the item's type tags followed by its short name with full-width
     * characters turned half-width, marks the first TextView with the item, and splits the text
     * over the two views. Form 1 tags become coloured text and form 2 tags a picture. A null item
     * or array does nothing; the array must hold at least two views.
     */
    private void bindName(Commodity item, final TextView[] textView) {
        if (item != null && textView != null) {
            // Clearing here drops whatever name was built last, because every row uses the same
            // builder.
            contentBuilder.clear();
            List<MTag> tags = item.getType_tags();
            if (tags != null) {
                for (MTag tag : tags) {
                    if (1 == tag.getForm()) {
                        appendTypeTag(contentBuilder, tag);
                    } else if (2 == tag.getForm()) {
                        // Form 2 tags show their picture once it has been delivered; until then it
                        // is fetched and the name is bound again on delivery. Other form values
                        // are skipped.
                        if (typeTagImages.containsKey(tag.getRlink())) {
                            // containsKey is also true after a failed fetch stored null, so the
                            // placeholder is shown and no new fetch starts.
                            appendImage(contentBuilder, typeTagImages.get(tag.getRlink()));
                        } else {
                            // Nothing is appended for this tag yet; the fetcher calls bindName for
                            // this item again on delivery if the views still show it.
                            TypeTagImageFetcher fetcher = new TypeTagImageFetcher(
                                    this);
                            fetcher.url = tag.getRlink();
                            fetcher.item = item;
                            fetcher.textView = textView;
                            loadImage(tag.getRlink(), fetcher);
                        }
                    }
                }
            }
            // The name comes after all tags, so the tags take part of the first line's width
            // budget in splitName.
            contentBuilder.append(StringUtils.fullWidthToHalfWidth(item.getSm_name()));
            // The tag lets a late TypeTagImageFetcher check whether these views still show this
            // item.
            textView[0].setTag(item);
            splitName(textView[0], textView[1]);
        }
    }

    /**
     * Cuts contentBuilder where the text stops fitting in 165dp, measured with the first view's
     * paint. The part that fits goes to firstName and the rest to secondName, and subSequence
     * keeps the spans. Example: if 18 of 30 characters fit, firstName gets 0 to 18 and secondName
     * 18 to 30; when everything fits, secondName gets empty text.
     */
    private void splitName(final TextView firstName, final TextView secondName) {
        float MAX_NAME_CONTAINER = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, getResources().getDisplayMetrics());
        TextPaint textPaint = firstName.getPaint();
        // Measured on the plain string, so each picture counts as the width of its space character
        // and tag text is measured at the first view's text size, not at 12dip.
        int charRenderCount = textPaint.breakText(contentBuilder.toString(), true, MAX_NAME_CONTAINER, null);
        firstName.setText(contentBuilder.subSequence(0, charRenderCount));
        secondName.setText(contentBuilder.subSequence(charRenderCount, contentBuilder.length()));
    }

    /**
     * Inflates the package header into headerContainer and fills in the number, icon, freight name
     * and overseas logo; a null package does nothing.
     */
    private void bindPackageHeader(PackageWithTimeInfo packageInfo) {
        if (packageInfo != null) {
            // Inflated with no parent, so the root's XML layout attributes are ignored and the
            // params below are set explicitly, with a 10dp right margin.
            View header = getLayoutInflater().inflate(R.layout.layout_detail_of_good_in_order_pkg_header, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp.rightMargin = Utils.dip2px(this, 10);
            header.setLayoutParams(lp);
            headerContainer.addView(header);
            SimpleDraweeView pkgLogo = (SimpleDraweeView) header.findViewById(R.id.pkg_logo);
            TextView pkgNo = (TextView) header.findViewById(R.id.pkg_no);
            TextView pkgStoreName = (TextView) header.findViewById(R.id.pkg_store_name);
            SimpleDraweeView overseasLogo = (SimpleDraweeView) header.findViewById(R.id
                    .overseas_logo);
            pkgNo.setText(getString(R.string.pkg_name, packageNo));
            pkgLogo.setImageURI(Uri.parse(packageIcon));
            pkgStoreName.setText(packageInfo.getFreight_name());
            // The overseas logo is VISIBLE only when oversea is 1 and its URL is non-empty;
            // otherwise it is GONE and takes no space.
            if (1 == packageInfo.getOversea() && !StringUtils.isEmpty(packageInfo
                    .getOverseas_url())) {
                loadImageView(overseasLogo, packageInfo.getOverseas_url());
                overseasLogo.setVisibility(View.VISIBLE);
            } else {
                overseasLogo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a bitmap fetch for url that reports to fetcher; used for form 2 tag pictures.
     */
    private void loadImage(String url, final BitmapFetcher.IFetcher fetcher) {
        fetchInto(null, url, fetcher);
    }

    /**
     * Lets the Fresco view load url itself; this activity keeps no bitmap for it.
     */
    private void loadImageView(SimpleDraweeView imageView, String url) {
        fetchInto(imageView, url, null);
    }

    /**
     * With no fetcher, sets the URI on imageView, or does nothing when imageView is null. With a
     * fetcher, it ignores imageView and starts a BitmapFetcher fetch, passing a Handler bound to
     * the main looper.
     */
    private void fetchInto(final SimpleDraweeView imageView, String url, final BitmapFetcher
            .IFetcher fetcher) {
        if (null == fetcher) {
            if (null != imageView) {
                imageView.setImageURI(Uri.parse(url));
            }
        } else {
            BitmapFetcher.getInstance().fetch(url, fetcher, new Handler(Looper.getMainLooper()));
        }
    }

    /**
     * Adds a divider decoration and the adapter only when the package has at least one item;
     * otherwise the list gets no adapter.
     */
    private void bindItems(PackageWithTimeInfo packageInfo) {
        if (packageInfo != null && packageInfo.getItems() != null && !packageInfo.getItems
                ().isEmpty()) {
            // 1 is the VERTICAL orientation constant, matching the vertical LinearLayoutManager.
            packageList.addItemDecoration(new android.support.v7.widget.DividerItemDecoration(this, 1));
            packageList.setAdapter(new PackageItemAdapter(this, packageInfo));
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the tag bitmaps before the base class runs its own teardown.
        recycle();
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        // recycle empties mBitmaps, so running it here after onDestroy does nothing more.
        recycle();
        super.finalize();
    }

    /**
     * Every bitmap delivered to a TypeTagImageFetcher, kept so recycle can free it.
     */
    List<Bitmap> mBitmaps = new LinkedList<Bitmap>();

    /**
     * Form 2 tag pictures keyed by link. A null value marks a failed fetch, and appendImage then
     * draws the placeholder.
     */
    private final Map<String, Bitmap> typeTagImages = new HashMap<>();

    /**
     * Recycles each bitmap in mBitmaps that is non-null and not yet recycled, then empties the
     * list.
     */
    public void recycle() {
        for (Bitmap b : mBitmaps) {
            if ((null != b && !b.isRecycled())) {
                b.recycle();
            }
        }
        mBitmaps.clear();
    }

    /**
     * Kinds of section layout. The first four constants match, by ordinal, the sizes array in
     * computeViewType (combo, fixed, free, suggested), so reordering them changes which list
     * selects which layout. NORMAL_OR_SPECIFICATION is used only when all four lists are empty.
     */
    enum MetaType {
        COMBINED_COMMODITY, PREFERENTIAL_PACKAGES, ARBITRARY_COLLOCATION_FOR_MALL,
        ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT, NORMAL_OR_SPECIFICATION;
        /**
         * One flag per constant for the whole process. computeViewType resets every flag and sets
         * it on the first meta type of the item it types; createHolder and bindHolder read
         * whatever the latest call left.
         */
        private boolean showHeader;

        public boolean hasHeader() {
            return showHeader;
        }

        public void setHeader(boolean showHeader) {
            this.showHeader = showHeader;
        }
    }

    // Assigns one view type per combination of meta types and row count.
    static class ViewTypeRegistry {

        /**
         * Next id to hand out. It starts at 0 and only grows, and because the registry is static
         * it is shared by every activity instance in the process.
         */
        private static int nextViewType;

        /**
         * Returns the view type for this meta-type set and row key, allocating one the first time
         * the pair is seen. lookupKey is refilled to probe layoutCache without building a new
         * object. On a miss, a new registry with its own copy of the list becomes the map key,
         * because lookupKey changes on the next call. Example: the first call with
         * [COMBINED_COMMODITY] and key 23 stores an entry and returns the next free id, and a
         * repeat call returns that same id.
         */
        static int getViewType(List<MetaType> metaTypes, int rowNumber) {
            lookupKey.getMetaTypes().clear();
            Collections.addAll(lookupKey.getMetaTypes(), metaTypes.toArray(new
                    MetaType[0]));
            final CacheEntry cacheEntry = layoutCache.get(lookupKey);

            Integer viewType;
            if (null == cacheEntry) {
                final ViewTypeRegistry newLayout = new ViewTypeRegistry(metaTypes);
                viewType = newLayout.allocateViewType(rowNumber);
                CacheEntry newEntry = new CacheEntry(newLayout, new SparseArray<Integer>());
                newEntry.viewTypes.put(rowNumber, viewType);
                layoutCache.put(newLayout, newEntry);
            } else {
                // SparseArray.get returns null for an unknown key, which is why Integer is used
                // here.
                viewType = cacheEntry.viewTypes.get(rowNumber);
                if (null == viewType) {
                    viewType = cacheEntry.layout.allocateViewType(rowNumber);
                    cacheEntry.viewTypes.put(rowNumber, viewType);
                }
            }
            return viewType;
        }

        /**
         * The registry that allocated viewType, or null for an id allocateViewType never handed
         * out.
         */
        static ViewTypeRegistry forViewType(int viewType) {
            return typeById.get(viewType);
        }

        /**
         * Reused probe key whose contents change on every getViewType call.
         */
        private static final ViewTypeRegistry lookupKey = new ViewTypeRegistry();
        /**
         * Maps a meta-type set to its registry and the view types issued for it; keys are compared
         * as sets through equals.
         */
        private static final Map<ViewTypeRegistry, CacheEntry> layoutCache = new HashMap<>();
        /**
         * Maps a view type id back to its registry; createHolder reads it through forViewType.
         */
        private static final SparseArray<ViewTypeRegistry> typeById = new SparseArray<>();

        /**
         * Pairs a stored registry with the view types already issued for it, keyed by row key.
         */
        static final class CacheEntry {
            ViewTypeRegistry layout;
            SparseArray<Integer> viewTypes;

            CacheEntry(ViewTypeRegistry layout, SparseArray<Integer> viewTypes) {
                this.layout = layout;
                this.viewTypes = viewTypes;
            }

        }

        /**
         * Meta types of this combination in the order computeViewType adds them, which is enum
         * order.
         */
        private final List<MetaType> metaTypes = new LinkedList<>();
        /**
         * Row key to view type for this combination; allocateViewType checks it so that one key
         * never gets two ids.
         */
        private final SparseArray<Integer> viewTypes = new SparseArray<>();

        /**
         * Used only for lookupKey.
         */
        private ViewTypeRegistry() {
        }

        /**
         * Copies the list, so later changes to the caller's list leave this key as it is.
         */
        private ViewTypeRegistry(List<MetaType> metaTypes) {
            Collections.addAll(this.metaTypes, metaTypes.toArray(new MetaType[0]));
        }

        /**
         * Two registries are equal when each list contains every type of the other, so order does
         * not matter; viewTypes is not compared.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || ViewTypeRegistry.class != getClass()) {
                return false;
            }

            final ViewTypeRegistry that = (ViewTypeRegistry) o;
            return metaTypes.containsAll(that.getMetaTypes()) && that.getMetaTypes().containsAll(metaTypes);
        }

        /**
         * Folds the types in list order, so two equal sets hash alike only when they are listed in
         * the same order; every list built here follows enum order, which keeps hashing consistent
         * with equals.
         */
        @Override
        public int hashCode() {
            int hash = 17;
            for (MetaType metaType : metaTypes) {
                hash = hash * 31 + metaType.hashCode();
            }
            return hash;
        }

        /**
         * Prints the types between META_TYPE brackets and the viewTypes SparseArray's own text
         * between VIEW_TYPE brackets.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{META_TYPE[");
            for (MetaType metaType : metaTypes) {
                sb.append(metaType + ", ");
            }
            if (metaTypes.size() > 0) {
                // Drops the comma and space left after the last type.
                sb.delete(sb.length() - 2, sb.length());
            }
            return sb.append("], VIEW_TYPE[" + viewTypes + "]}").toString();
        }

        List<MetaType> getMetaTypes() {
            return metaTypes;
        }

        /**
         * Returns this combination's id for rowNumber. The first time a key is seen, it takes the
         * next global id and registers it in typeById.
         */
        int allocateViewType(int rowNumber) {
            Integer viewType = viewTypes.get(rowNumber);
            if (null == viewType) {
                viewType = nextViewType++;
                viewTypes.put(rowNumber, viewType);
                typeById.put(viewType, this);
            }
            return viewType;
        }

    }

    /**
     * Parallel lists of the views of each row, in the order rows were added to the root, so index
     * i of every list is row i. headerNameViews and headerPriceViews get an entry only for a
     * free-collocation header row, and gift rows add no FootTagView, so those lists are shorter.
     */
    class CollocationHolder extends RecyclerView.ViewHolder {

        /**
         * Registry this holder was laid out for; bindHolder walks its meta types in the same order
         * createHolder did.
         */
        ViewTypeRegistry metaLayout;

        List<SimpleDraweeView> picViews = new ArrayList<>();
        List<TextView> overlayViews = new ArrayList<>();
        List<TextView> headerNameViews = new ArrayList<>();
        List<TextView> headerPriceViews = new ArrayList<>();
        /**
         * Two views per row: the first line of the name and its overflow line, both filled by
         * splitName.
         */
        List<TextView[]> nameViews = new ArrayList<>();
        List<TextView> priceViews = new ArrayList<>();
        List<TextView> specViews = new ArrayList<>();
        List<TextView> numberViews = new ArrayList<>();
        List<FootTagView> footTagViews = new ArrayList<>();
        List<View> headerFillers = new ArrayList<>();
        List<View> footerFillers = new ArrayList<>();

        CollocationHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Clears the meta list and the header flags, adds the meta type of each non-empty section in
     * enum order, marks the first one as having a header, and asks ViewTypeRegistry for the id of
     * that set with the combined row and gift key. With the example below, rowKey(4, 2) is 23.
     */
    private int computeViewType(ShopCartInfo shopCartInfo) {
        // Index i of this array pairs with MetaType.values()[i].
        final int[] assembleSizes = new int[]{
                shopCartInfo.getProductCombo() == null ? 0 : shopCartInfo.getProductCombo().size(),
                shopCartInfo.getFixed_collocation() == null ? 0 : shopCartInfo.getFixed_collocation().size(),
                shopCartInfo.getFree_collocation() == null ? 0 : shopCartInfo.getFree_collocation().size(),
                shopCartInfo.getSuggested() == null ? 0 : shopCartInfo.getSuggested().size()};
        // Example: 1 cart-suggested item, 2 gifts and 3 combo items give rowNumber 4, giftNumber 2
        // and meta types [COMBINED_COMMODITY]; accessories add no rows and are not counted. Gift
        // rows have no FootTagView, so gifts are keyed apart from the other rows. With every list
        // empty the result is [NORMAL_OR_SPECIFICATION], 1 and 0.
        int rowNumber = (shopCartInfo.getCart_suggested() == null ? 0 : shopCartInfo.getCart_suggested().size());
        final int giftNumber = (shopCartInfo.getGift() == null ? 0 : shopCartInfo.getGift().size());

        // Clearing the shared list and all flags carries nothing over from the item typed before.
        metaTypes.clear();
        for (MetaType metaType : MetaType.values()) {
            metaType.setHeader(false);
        }

        for (int i = 0, len = assembleSizes.length; i < len; i++) {
            if (0 != assembleSizes[i]) {
                metaTypes.add(MetaType.values()[i]);
                rowNumber += assembleSizes[i];
            }
        }
        // An item with no section still has its main row, counted as one.
        if (metaTypes.isEmpty()) {
            metaTypes.add(MetaType.NORMAL_OR_SPECIFICATION);
            rowNumber += 1;
            return ViewTypeRegistry.getViewType(metaTypes, rowKey(rowNumber, giftNumber));
        } else {
            // Only the first section of an item gets a header row; the sections after it follow
            // without one.
            metaTypes.get(0).setHeader(true);
            return ViewTypeRegistry.getViewType(metaTypes, rowKey(rowNumber, giftNumber));
        }

    }

    // Combines both counts into one key that differs whenever either count differs.
    private static int rowKey(int rowNumber, int giftNumber) {
        // Both counts are list sizes and so non-negative, which keeps the pairing one-to-one.
        final int sum = rowNumber + giftNumber;
        // Cantor pairing: (4, 2) gives sum 6 and 6 * 7 / 2 + 2 = 23, while (5, 1) gives 21 + 1 =
        // 22, so moving a row between rows and gifts changes the key. sum * (sum + 1) stays within
        // int while sum is at most 46340.
        return sum * (sum + 1) / 2 + giftNumber;
    }

    /**
     * Builds the rows for a new holder: rows for each meta type of the registry behind viewType,
     * in registry order, then cart-suggested rows and gift rows, all in one inflated LinearLayout.
     * Row counts come from the item at groupPosition, which is the position RecyclerView last
     * typed.
     */
    private CollocationHolder createHolder(LayoutInflater inflater, PackageWithTimeInfo
            packageInfo, int groupPosition, int viewType) {
        final ViewTypeRegistry metaLayout = ViewTypeRegistry.forViewType(viewType);
        // Inflated with no parent, so the params below are set explicitly to fill the width and
        // wrap the height.
        final LinearLayout root = (LinearLayout) inflater.inflate(R.layout.layout_detail_of_good_in_order_item, null);

        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        final CollocationHolder holder = new CollocationHolder(root);
        // The item whose section sizes decide how many rows each add method inflates.
        final ShopCartInfo shopCartInfo = (ShopCartInfo) packageInfo.getItems().get(groupPosition);
        // hasHeader reads the enum flags that the latest computeViewType call set.
        for (MetaType metaType : metaLayout.getMetaTypes()) {
            switch (metaType) {
                case PREFERENTIAL_PACKAGES: //固定搭配
                    addFixedRows(shopCartInfo, root, holder, inflater);
                    break;
                case COMBINED_COMMODITY: //组合商品
                    addComboRows(shopCartInfo, root, holder, inflater, metaType.hasHeader());
                    break;
                case ARBITRARY_COLLOCATION_FOR_MALL: //自由搭配
                    addFreeRows(shopCartInfo, root, holder, inflater, metaType.hasHeader());
                    break;
                case ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT: //推荐搭配
                    addSuggestedRows(shopCartInfo, root, holder, inflater, metaType.hasHeader());
                    break;
                case NORMAL_OR_SPECIFICATION: //普通商品或规格商品
                default:
                    addMainRow(shopCartInfo, root, holder, inflater);
                    break;
            }
        }
        // Cart-suggested rows and then gift rows come after all sections in both createHolder and
        // bindHolder. Gift rows have to stay last: they add no FootTagView, so a row after them
        // would read another row's foot tag view.
        addCartSuggestedRows(inflater, holder, shopCartInfo, root);
        addGiftRows(inflater, holder, shopCartInfo, root);
        // Set after the rows are built; bindHolder reads its meta types.
        holder.metaLayout = metaLayout;
        return holder;
    }

    /**
     * Fills the holder's rows from shopCartInfo in the order createHolder added them, advancing
     * rowIndex by the count each bind method returns. Example: a combo section with a header and 3
     * items, then 1 cart-suggested item, binds rows 0 to 3, then row 4, and gifts start at row 5.
     */
    private void bindHolder(Resources resources, CollocationHolder holder, ShopCartInfo
            shopCartInfo) {
        int rowIndex = 0;
        for (MetaType metaType : holder.metaLayout.getMetaTypes()) {
            switch (metaType) {
                case PREFERENTIAL_PACKAGES: //固定搭配
                    rowIndex += bindFixedRows(resources, holder, rowIndex, shopCartInfo);
                    break;
                case COMBINED_COMMODITY: //组合商品
                    rowIndex += bindComboRows(resources, holder, rowIndex, shopCartInfo,
                            metaType.hasHeader());
                    break;
                case ARBITRARY_COLLOCATION_FOR_MALL: //自由搭配
                    rowIndex += bindFreeRows(resources, holder, rowIndex, shopCartInfo,
                            metaType.hasHeader());
                    break;
                case ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT: //推荐搭配
                    rowIndex += bindSuggestedRows(resources, holder, rowIndex, shopCartInfo,
                            metaType.hasHeader());
                    break;
                case NORMAL_OR_SPECIFICATION: //普通商品或规格商品
                default:
                    rowIndex += bindMainRow(resources, holder, rowIndex, shopCartInfo);
                    break;
            }
        }
        rowIndex += bindCartSuggestedRows(resources, holder, rowIndex, shopCartInfo);
        bindGiftRows(resources, holder, rowIndex, shopCartInfo);
    }

    /**
     * Inflates one common row for the main commodity and registers its views at the next index of
     * every list except the header lists. It adds nothing when the item or its main commodity is
     * null.
     */
    private void addMainRow(ShopCartInfo shopCartInfo, LinearLayout root, CollocationHolder
            holder, LayoutInflater inflater) {
        if (null == shopCartInfo || null == shopCartInfo.getMain()) {
            return;
        }
        View row = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
        holder.picViews.add((SimpleDraweeView) row.findViewById(R.id.mer_pic));
        holder.overlayViews.add((TextView) row.findViewById(R.id.mer_overlay));
        holder.nameViews.add(new TextView[]{(TextView) row.findViewById(R.id.mer_name_top), (TextView) row.findViewById(R.id.mer_name_bottom)});
        holder.priceViews.add((TextView) row.findViewById(R.id.mer_price));
        holder.specViews.add((TextView) row.findViewById(R.id.mer_sepc));
        holder.numberViews.add((TextView) row.findViewById(R.id.mer_number));
        holder.headerFillers.add(row.findViewById(R.id.header_filler));
        holder.footerFillers.add(row.findViewById(R.id.footer_filler));
        holder.footTagViews.add((FootTagView) row.findViewById(R.id.tv_foot_tags));
        root.addView(row);
    }

    /**
     * Binds the main commodity into row rowIndex: picture, hidden overlay, split name, price,
     * spec, quantity and foot tags. Returns the rows it used: 1, or 0 when there is no main
     * commodity, which matches what addMainRow inflated.
     */
    private int bindMainRow(Resources resources, CollocationHolder holder, int rowIndex,
                            ShopCartInfo shopCartInfo) {
        if (null == shopCartInfo || null == shopCartInfo.getMain()) {
            return 0;
        }
        Commodity item = shopCartInfo.getMain();
        loadImageView(holder.picViews.get(rowIndex), ImageUrlFormatter.format(item.getSm_pic()));
        holder.overlayViews.get(rowIndex).setVisibility(View.GONE);
        bindName(item, holder.nameViews.get(rowIndex));
        holder.priceViews.get(rowIndex).setText(resources.getString(R.string.mer_price,
                item.getSm_price()));
        holder.specViews.get(rowIndex).setText(item.getSpecificate());
        holder.numberViews.get(rowIndex).setText(resources.getString(R.string.mer_number, item.getQty()));
        //显示角标
        FootTagView footTagView = holder.footTagViews.get(rowIndex);
        // Foot tags show only for a non-empty list and are GONE otherwise, so a reused row does
        // not keep the previous item's tags.
        if (item.getFoot_tags() != null && item.getFoot_tags().size() > 0) {
            footTagView.setVisibility(View.VISIBLE);
            footTagView.setFootTags(item.getFoot_tags());
        } else {
            footTagView.setVisibility(View.GONE);
        }
        return 1;
    }

    /**
     * Inflates one row for the main commodity plus one per fixed-collocation item, so 2 fixed
     * items give 3 rows. With no fixed items it falls back to a single main row, and bindFixedRows
     * takes the same branch.
     */
    private void addFixedRows(ShopCartInfo shopCartInfo, LinearLayout root, CollocationHolder
            holder, LayoutInflater inflater) {
        if (null == shopCartInfo || null == shopCartInfo.getMain()) {
            return;
        }
        if (null == shopCartInfo.getFixed_collocation() || shopCartInfo.getFixed_collocation().isEmpty()) {
            addMainRow(shopCartInfo, root, holder, inflater);
            return;
        }
        for (int i = 0, len = shopCartInfo.getFixed_collocation().size() + 1; i < len; i++) {
            View row = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
            holder.picViews.add((SimpleDraweeView) row.findViewById(R.id.mer_pic));
            holder.overlayViews.add((TextView) row.findViewById(R.id.mer_overlay));
            holder.nameViews.add(new TextView[]{(TextView) row.findViewById(R.id.mer_name_top), (TextView) row.findViewById(R.id.mer_name_bottom)});
            holder.priceViews.add((TextView) row.findViewById(R.id.mer_price));
            holder.specViews.add((TextView) row.findViewById(R.id.mer_sepc));
            holder.numberViews.add((TextView) row.findViewById(R.id.mer_number));
            holder.headerFillers.add(row.findViewById(R.id.header_filler));
            holder.footerFillers.add(row.findViewById(R.id.footer_filler));
            holder.footTagViews.add((FootTagView) row.findViewById(R.id.tv_foot_tags));
            root.addView(row);
        }
    }

    /**
     * Binds the main commodity and then the fixed items into consecutive rows from rowIndex, and
     * returns how many rows it used: the fixed count plus one.
     */
    private int bindFixedRows(Resources resources, CollocationHolder holder, int rowIndex,
                              ShopCartInfo shopCartInfo) {
        if (null == shopCartInfo || null == shopCartInfo.getMain()) {
            return 0;
        }
        if (null == shopCartInfo.getFixed_collocation()
                || shopCartInfo.getFixed_collocation().isEmpty()) {
            return bindMainRow(resources, holder, rowIndex, shopCartInfo);
        }
        // The main commodity goes first, so row rowIndex gets it and the fixed items follow in
        // list order.
        final List<Commodity> dataSet = new ArrayList<>();
        dataSet.add(shopCartInfo.getMain());
        dataSet.addAll(shopCartInfo.getFixed_collocation());
        int tempIndex = rowIndex;
        for (int i = 0, len = dataSet.size(); i < len; i++, tempIndex++) {
            loadImageView(holder.picViews.get(tempIndex), ImageUrlFormatter.format(dataSet.get(i).getSm_pic()));
            holder.overlayViews.get(tempIndex).setVisibility(View.GONE);
            bindName(dataSet.get(i), holder.nameViews.get(tempIndex));
            // Only the main row shows a price; INVISIBLE keeps the price's space in the other
            // rows, unlike GONE.
            holder.priceViews.get(tempIndex).setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            holder.priceViews.get(tempIndex).setText(resources.getString(R.string.mer_price,
                    dataSet.get(i).getSm_price()));
            holder.specViews.get(tempIndex).setText(dataSet.get(i).getSpecificate());
            holder.numberViews.get(tempIndex).setText(resources.getString(R.string.mer_number, dataSet.get(i).getQty()));
            Commodity commodity = dataSet.get(i);
            //显示角标
            FootTagView footTagView = holder.footTagViews.get(tempIndex);
            if (commodity.getFoot_tags() != null && commodity.getFoot_tags().size() > 0) {
                footTagView.setVisibility(View.VISIBLE);
                footTagView.setFootTags(commodity.getFoot_tags());
            } else {
                footTagView.setVisibility(View.GONE);
            }
        }
        return dataSet.size();
    }

    /**
     * Inflates one row per combo item, plus one for the main commodity when this section leads the
     * item. With no combo items it falls back to a single main row.
     */
    private void addComboRows(ShopCartInfo shopCartInfo, LinearLayout root, CollocationHolder
            holder, LayoutInflater inflater, boolean showHeader) {
        if (null == shopCartInfo || null == shopCartInfo.getMain()) {
            return;
        }
        if (null == shopCartInfo.getProductCombo() || shopCartInfo.getProductCombo().isEmpty()) {
            addMainRow(shopCartInfo, root, holder, inflater);
            return;
        }
        int size = shopCartInfo.getProductCombo().size();
        if (showHeader) {
            size++;
        }
        for (int i = 0, len = size; i < len; i++) {
            View row = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
            holder.picViews.add((SimpleDraweeView) row.findViewById(R.id.mer_pic));
            holder.overlayViews.add((TextView) row.findViewById(R.id.mer_overlay));
            holder.nameViews.add(new TextView[]{(TextView) row.findViewById(R.id.mer_name_top), (TextView) row.findViewById(R.id.mer_name_bottom)});
            holder.priceViews.add((TextView) row.findViewById(R.id.mer_price));
            holder.specViews.add((TextView) row.findViewById(R.id.mer_sepc));
            holder.numberViews.add((TextView) row.findViewById(R.id.mer_number));
            holder.headerFillers.add(row.findViewById(R.id.header_filler));
            holder.footerFillers.add(row.findViewById(R.id.footer_filler));
            holder.footTagViews.add((FootTagView) row.findViewById(R.id.tv_foot_tags));
            root.addView(row);
        }
    }

    /**
     * With showHeader, the main commodity fills row rowIndex with its price and foot tags, and the
     * combo items start at the next row; otherwise they start at rowIndex. Returns the combo count
     * plus one for a header row. Example: 3 items with a header from row 0 use rows 0 to 3 and
     * return 4.
     */
    private int bindComboRows(Resources resources, CollocationHolder holder, int rowIndex,
                              ShopCartInfo shopCartInfo, boolean showHeader) {
        if (null == shopCartInfo || null == shopCartInfo.getMain()) {
            return 0;
        }
        if (null == shopCartInfo.getProductCombo() || shopCartInfo.getProductCombo().isEmpty()) {
            return bindMainRow(resources, holder, rowIndex, shopCartInfo);
        }
        int packageStartIndex;
        if (showHeader) {
            Commodity mainCommodity = shopCartInfo.getMain();
            loadImageView(holder.picViews.get(rowIndex), ImageUrlFormatter.format(mainCommodity.getSm_pic()));
            holder.overlayViews.get(rowIndex).setVisibility(View.GONE);
            bindName(mainCommodity, holder.nameViews.get(rowIndex));
            holder.priceViews.get(rowIndex).setText(resources.getString(R.string.mer_price,
                    mainCommodity.getSm_price()));
            holder.specViews.get(rowIndex).setText(mainCommodity.getSpecificate());
            holder.numberViews.get(rowIndex).setText(resources.getString(R.string.mer_number,
                    mainCommodity.getQty()));
            //显示角标
            FootTagView footTagView = holder.footTagViews.get(rowIndex);
            if (mainCommodity.getFoot_tags() != null && mainCommodity.getFoot_tags().size() > 0) {
                footTagView.setVisibility(View.VISIBLE);
                footTagView.setFootTags(mainCommodity.getFoot_tags());
            } else {
                footTagView.setVisibility(View.GONE);
            }
            packageStartIndex = rowIndex + 1;
        } else {
            packageStartIndex = rowIndex;
        }
        final List<Commodity> dataSet = shopCartInfo.getProductCombo();
        int tempIndex = packageStartIndex;
        for (int i = 0, len = dataSet.size(); i < len; i++, tempIndex++) {
            loadImageView(holder.picViews.get(tempIndex), ImageUrlFormatter.format(dataSet.get(i).getSm_pic()));
            holder.overlayViews.get(tempIndex).setVisibility(View.GONE);
            // Every combo row hides its header spacer and shows no price; these rows' foot tag
            // views are not touched here.
            holder.headerFillers.get(tempIndex).setVisibility(View.GONE);
            bindName(dataSet.get(i), holder.nameViews.get(tempIndex));
            holder.priceViews.get(tempIndex).setVisibility(View.INVISIBLE);
            holder.specViews.get(tempIndex).setText(dataSet.get(i).getSpecificate());
            holder.numberViews.get(tempIndex).setText(resources.getString(R.string.mer_number, dataSet.get(i).getQty()));
        }
        return dataSet.size() + (showHeader ? 1 : 0);
    }

    /**
     * With a header, the first row uses the layout that has a header strip and the other common
     * rows number one fewer than the free items; without a header, there is one common row per
     * free item. Either way the row count equals the free-item count, which is what bindFreeRows
     * returns.
     */
    private void addFreeRows(ShopCartInfo shopCartInfo, LinearLayout root, CollocationHolder
            holder, LayoutInflater inflater, boolean showHeader) {
        if (null == shopCartInfo || null == shopCartInfo.getMain()) {
            return;
        }
        if (null == shopCartInfo.getFree_collocation() || shopCartInfo.getFree_collocation().isEmpty()) {
            addMainRow(shopCartInfo, root, holder, inflater);
            return;
        }
        if (showHeader) {
            // Only this layout has header_name and header_price, so only this row adds to the
            // header lists.
            View mainRow = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common_with_header, null);
            holder.headerNameViews.add((TextView) mainRow.findViewById(R.id.header_name));
            holder.headerPriceViews.add((TextView) mainRow.findViewById(R.id.header_price));
            holder.picViews.add((SimpleDraweeView) mainRow.findViewById(R.id.mer_pic));
            holder.overlayViews.add((TextView) mainRow.findViewById(R.id.mer_overlay));
            holder.nameViews.add(new TextView[]{(TextView) mainRow.findViewById(R.id.mer_name_top), (TextView) mainRow.findViewById(R.id.mer_name_bottom)});
            holder.priceViews.add((TextView) mainRow.findViewById(R.id.mer_price));
            holder.specViews.add((TextView) mainRow.findViewById(R.id.mer_sepc));
            holder.numberViews.add((TextView) mainRow.findViewById(R.id.mer_number));
            holder.headerFillers.add(mainRow.findViewById(R.id.header_filler));
            holder.footerFillers.add(mainRow.findViewById(R.id.footer_filler));
            holder.footTagViews.add((FootTagView) mainRow.findViewById(R.id.tv_foot_tags));
            root.addView(mainRow);
        }
        int size = shopCartInfo.getFree_collocation().size();
        if (showHeader) {
            size--;
        }
        for (int i = 0; i < size; i++) {
            View row = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
            holder.picViews.add((SimpleDraweeView) row.findViewById(R.id.mer_pic));
            holder.overlayViews.add((TextView) row.findViewById(R.id.mer_overlay));
            holder.nameViews.add(new TextView[]{(TextView) row.findViewById(R.id.mer_name_top), (TextView) row.findViewById(R.id.mer_name_bottom)});
            holder.priceViews.add((TextView) row.findViewById(R.id.mer_price));
            holder.specViews.add((TextView) row.findViewById(R.id.mer_sepc));
            holder.numberViews.add((TextView) row.findViewById(R.id.mer_number));
            holder.headerFillers.add(row.findViewById(R.id.header_filler));
            holder.footerFillers.add(row.findViewById(R.id.footer_filler));
            holder.footTagViews.add((FootTagView) row.findViewById(R.id.tv_foot_tags));
            root.addView(row);
        }
    }

    /**
     * Puts the collocation label and the main commodity's price in the header strip of row
     * rowIndex, then binds every free item into consecutive rows starting at rowIndex, so the
     * first free item shares the header row. Returns the free-item count.
     */
    private int bindFreeRows(Resources resources, CollocationHolder holder, int rowIndex,
                             ShopCartInfo shopCartInfo, boolean showHeader) {
        if (null == shopCartInfo || null == shopCartInfo.getMain()) {
            return 0;
        }
        if (null == shopCartInfo.getFree_collocation() || shopCartInfo.getFree_collocation().isEmpty()) {
            return bindMainRow(resources, holder, rowIndex, shopCartInfo);
        }
        if (showHeader) {
            Commodity mainCommodity = shopCartInfo.getMain();
            // headerNameViews has a single entry, and rowIndex is 0 here because only the first
            // section of an item gets a header.
            holder.headerNameViews.get(rowIndex).setText(resources.getString(R.string.mer_arbitrary_collocation));
            holder.headerPriceViews.get(rowIndex).setText(resources.getString(R.string.mer_price, mainCommodity.getSm_price()));
            //显示角标
            FootTagView footTagView = holder.footTagViews.get(rowIndex);
            if (mainCommodity.getFoot_tags() != null && mainCommodity.getFoot_tags().size() > 0) {
                footTagView.setVisibility(View.VISIBLE);
                footTagView.setFootTags(mainCommodity.getFoot_tags());
            } else {
                footTagView.setVisibility(View.GONE);
            }
        }
        final List<Commodity> dataSet = shopCartInfo.getFree_collocation();
        int tempIndex = rowIndex;
        for (int i = 0, len = dataSet.size(); i < len; i++, tempIndex++) {

            loadImageView(holder.picViews.get(tempIndex), ImageUrlFormatter.format(dataSet.get(i).getSm_pic()));
            holder.overlayViews.get(tempIndex).setVisibility(View.GONE);

            if (i > 0) {
                holder.headerFillers.get(tempIndex).setVisibility(View.GONE);
            }

            bindName(dataSet.get(i), holder.nameViews.get(tempIndex));
            // Free items show no price; the header strip carries the main commodity's price.
            holder.priceViews.get(tempIndex).setVisibility(View.INVISIBLE);
            holder.specViews.get(tempIndex).setText(dataSet.get(i).getSpecificate());
            holder.numberViews.get(tempIndex).setText(resources.getString(R.string.mer_number, dataSet.get(i).getQty()));
            //显示角标
            FootTagView footTagView = holder.footTagViews.get(tempIndex);
            if (dataSet.get(i).getFoot_tags() != null && dataSet.get(i).getFoot_tags().size() > 0) {
                footTagView.setVisibility(View.VISIBLE);
                footTagView.setFootTags(dataSet.get(i).getFoot_tags());
            } else {
                footTagView.setVisibility(View.GONE);
            }
        }
        return dataSet.size();
    }

    /**
     * Inflates one row per suggested item, plus a leading main row when showHeader is set. An
     * empty list falls back to one main row.
     */
    private void addSuggestedRows(ShopCartInfo shopCartInfo, LinearLayout root, CollocationHolder
            holder, LayoutInflater inflater, boolean showHeader) {
        if (null == shopCartInfo || null == shopCartInfo.getMain()) {
            return;
        }
        if (null == shopCartInfo.getSuggested() || shopCartInfo.getSuggested().isEmpty()) {
            addMainRow(shopCartInfo, root, holder, inflater);
            return;
        }
        int size = shopCartInfo.getSuggested().size();
        if (showHeader) {
            size += 1;
        }
        for (int i = 0; i < size; i++) {
            View row = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
            holder.picViews.add((SimpleDraweeView) row.findViewById(R.id.mer_pic));
            holder.overlayViews.add((TextView) row.findViewById(R.id.mer_overlay));
            holder.nameViews.add(new TextView[]{(TextView) row.findViewById(R.id.mer_name_top), (TextView) row.findViewById(R.id.mer_name_bottom)});
            holder.priceViews.add((TextView) row.findViewById(R.id.mer_price));
            holder.specViews.add((TextView) row.findViewById(R.id.mer_sepc));
            holder.numberViews.add((TextView) row.findViewById(R.id.mer_number));
            holder.headerFillers.add(row.findViewById(R.id.header_filler));
            holder.footerFillers.add(row.findViewById(R.id.footer_filler));
            holder.footTagViews.add((FootTagView) row.findViewById(R.id.tv_foot_tags));
            root.addView(row);
        }
    }

    /**
     * Binds the main commodity into the header row when there is one, then each suggested item
     * with its own price and foot tags. Returns the suggested count plus one for a header row.
     */
    private int bindSuggestedRows(Resources resources, CollocationHolder holder, int rowIndex,
                                  ShopCartInfo shopCartInfo, boolean showHeader) {
        if (null == shopCartInfo || null == shopCartInfo.getMain()) {
            return 0;
        }
        if (null == shopCartInfo.getSuggested() || shopCartInfo.getSuggested().isEmpty()) {
            return bindMainRow(resources, holder, rowIndex, shopCartInfo);
        }
        int packageStartIndex;
        if (showHeader) {
            Commodity mainCommodity = shopCartInfo.getMain();
            loadImageView(holder.picViews.get(rowIndex), ImageUrlFormatter.format(mainCommodity.getSm_pic()));
            holder.overlayViews.get(rowIndex).setVisibility(View.GONE);
            bindName(mainCommodity, holder.nameViews.get(rowIndex));
            holder.priceViews.get(rowIndex).setText(resources.getString(R.string.mer_price,
                    mainCommodity.getSm_price()));
            holder.specViews.get(rowIndex).setText(mainCommodity.getSpecificate());
            holder.numberViews.get(rowIndex).setText(resources.getString(R.string.mer_number, mainCommodity.getQty()));
            //显示角标
            FootTagView footTagView = holder.footTagViews.get(rowIndex);
            if (mainCommodity.getFoot_tags() != null && mainCommodity.getFoot_tags().size() > 0) {
                footTagView.setVisibility(View.VISIBLE);
                footTagView.setFootTags(mainCommodity.getFoot_tags());
            } else {
                footTagView.setVisibility(View.GONE);
            }
            packageStartIndex = rowIndex + 1;
        } else {
            packageStartIndex = rowIndex;
        }
        final List<Commodity> dataSet = shopCartInfo.getSuggested();
        int tempIndex = packageStartIndex;
        for (int i = 0, len = dataSet.size(); i < len; i++, tempIndex++) {
            loadImageView(holder.picViews.get(tempIndex), ImageUrlFormatter.format(dataSet.get(i).getSm_pic()));
            // The overlay label appears only when this section has no header row; each suggested
            // row then carries it.
            if (showHeader) {
                holder.overlayViews.get(tempIndex).setVisibility(View.GONE);
            } else {
                holder.overlayViews.get(tempIndex).setText(resources.getString(R.string.mer_arbitrary_collocation));
                holder.overlayViews.get(tempIndex).setVisibility(View.VISIBLE);
            }
            holder.headerFillers.get(tempIndex).setVisibility(View.GONE);
            bindName(dataSet.get(i), holder.nameViews.get(tempIndex));
            holder.priceViews.get(tempIndex).setVisibility(View.VISIBLE);
            holder.priceViews.get(tempIndex).setText(resources.getString(R.string.mer_price, dataSet.get(i).getSm_price()));
            holder.specViews.get(tempIndex).setText(dataSet.get(i).getSpecificate());
            holder.numberViews.get(tempIndex).setText(resources.getString(R.string.mer_number, dataSet.get(i).getQty()));
            //显示角标
            FootTagView footTagView = holder.footTagViews.get(tempIndex);
            if (dataSet.get(i).getFoot_tags() != null && dataSet.get(i).getFoot_tags().size() > 0) {
                footTagView.setVisibility(View.VISIBLE);
                footTagView.setFootTags(dataSet.get(i).getFoot_tags());
            } else {
                footTagView.setVisibility(View.GONE);
            }
        }
        return dataSet.size() + (showHeader ? 1 : 0);
    }

    /**
     * Adds one common row per cart-suggested item after all sections, and nothing for a null or
     * empty list.
     */
    private void addCartSuggestedRows(LayoutInflater inflater, CollocationHolder holder,
                                      ShopCartInfo shopCartInfo, ViewGroup root) {
        if (shopCartInfo == null || shopCartInfo.getCart_suggested() == null || shopCartInfo.getCart_suggested().isEmpty()) {
            return;
        }
        final List<Commodity> dataSet = shopCartInfo.getCart_suggested();
        for (int i = 0, len = dataSet.size(); i < len; i++) {
            View row = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
            holder.picViews.add((SimpleDraweeView) row.findViewById(R.id.mer_pic));
            holder.overlayViews.add((TextView) row.findViewById(R.id.mer_overlay));
            holder.nameViews.add(new TextView[]{(TextView) row.findViewById(R.id.mer_name_top), (TextView) row.findViewById(R.id.mer_name_bottom)});
            holder.priceViews.add((TextView) row.findViewById(R.id.mer_price));
            holder.specViews.add((TextView) row.findViewById(R.id.mer_sepc));
            holder.numberViews.add((TextView) row.findViewById(R.id.mer_number));
            holder.headerFillers.add(row.findViewById(R.id.header_filler));
            holder.footerFillers.add(row.findViewById(R.id.footer_filler));
            holder.footTagViews.add((FootTagView) row.findViewById(R.id.tv_foot_tags));
            root.addView(row);
        }
    }

    /**
     * Binds cart-suggested items from rowIndex with price and foot tags and returns their count,
     * or 0 for none, so gift rows start right after them.
     */
    private int bindCartSuggestedRows(Resources resources, CollocationHolder holder, int rowIndex,
                                      ShopCartInfo shopCartInfo) {
        if (shopCartInfo == null || shopCartInfo.getCart_suggested() == null || shopCartInfo.getCart_suggested().isEmpty()) {
            return 0;
        }
        final List<Commodity> dataSet = shopCartInfo.getCart_suggested();
        int tempIndex = rowIndex;
        for (int i = 0, len = dataSet.size(); i < len; i++, tempIndex++) {
            loadImageView(holder.picViews.get(tempIndex), ImageUrlFormatter.format(dataSet.get(i).getSm_pic()));
            holder.overlayViews.get(tempIndex).setVisibility(View.GONE);
            holder.headerFillers.get(tempIndex).setVisibility(View.GONE);
            bindName(dataSet.get(i), holder.nameViews.get(tempIndex));
            holder.priceViews.get(tempIndex).setVisibility(View.VISIBLE);
            holder.priceViews.get(tempIndex).setText(resources.getString(R.string.mer_price, dataSet.get(i).getSm_price()));
            holder.specViews.get(tempIndex).setText(dataSet.get(i).getSpecificate());
            holder.numberViews.get(tempIndex).setText(resources.getString(R.string.mer_number, dataSet.get(i).getQty()));
            Commodity commodity = dataSet.get(i);
            //显示角标
            FootTagView footTagView = holder.footTagViews.get(tempIndex);
            if (commodity.getFoot_tags() != null && commodity.getFoot_tags().size() > 0) {
                footTagView.setVisibility(View.VISIBLE);
                footTagView.setFootTags(commodity.getFoot_tags());
            } else {
                footTagView.setVisibility(View.GONE);
            }
        }
        return dataSet.size();
    }

    /**
     * Adds one common row per gift without registering a FootTagView. It returns without rows when
     * gifts are null or empty, whatever the accessories hold.
     */
    private void addGiftRows(LayoutInflater inflater, CollocationHolder holder, ShopCartInfo
            shopCartInfo, ViewGroup root) {
        if (shopCartInfo == null || (shopCartInfo.getAccessories() == null && shopCartInfo.getGift() == null) || shopCartInfo.getGift() == null
                || shopCartInfo.getGift().isEmpty()) {
            return;
        }
        final List<Commodity> dataSet = shopCartInfo.getGift();
        for (int i = 0, len = dataSet.size(); i < len; i++) {
            View row = inflater.inflate(R.layout.layout_detail_of_good_in_order_item_common, null);
            holder.picViews.add((SimpleDraweeView) row.findViewById(R.id.mer_pic));
            holder.overlayViews.add((TextView) row.findViewById(R.id.mer_overlay));
            holder.nameViews.add(new TextView[]{(TextView) row.findViewById(R.id.mer_name_top), (TextView) row.findViewById(R.id.mer_name_bottom)});
            holder.priceViews.add((TextView) row.findViewById(R.id.mer_price));
            holder.specViews.add((TextView) row.findViewById(R.id.mer_sepc));
            holder.numberViews.add((TextView) row.findViewById(R.id.mer_number));
            holder.headerFillers.add(row.findViewById(R.id.header_filler));
            holder.footerFillers.add(row.findViewById(R.id.footer_filler));
            root.addView(row);
        }
    }

    /**
     * Binds gifts from rowIndex with the price hidden and no foot tags, because their rows have no
     * FootTagView; this must be the last step of bindHolder.
     */
    private void bindGiftRows(Resources resources, CollocationHolder holder, int rowIndex, ShopCartInfo shopCartInfo) {
        if (shopCartInfo == null || (shopCartInfo.getAccessories() == null && shopCartInfo.getGift() == null)
                || shopCartInfo.getGift() == null
                || shopCartInfo.getGift().isEmpty()) {
            return;
        }
        final List<Commodity> dataSet = shopCartInfo.getGift();
        int tempIndex = rowIndex;
        for (int i = 0, len = dataSet.size(); i < len; i++, tempIndex++) {
            loadImageView(holder.picViews.get(tempIndex), ImageUrlFormatter.format(dataSet.get(i).getSm_pic()));
            holder.overlayViews.get(tempIndex).setVisibility(View.GONE);
            holder.headerFillers.get(tempIndex).setVisibility(View.GONE);
            bindName(dataSet.get(i), holder.nameViews.get(tempIndex));
            holder.priceViews.get(tempIndex).setVisibility(View.INVISIBLE);
            holder.specViews.get(tempIndex).setText(dataSet.get(i).getSpecificate());
            holder.numberViews.get(tempIndex).setText(resources.getString(R.string.mer_number, dataSet.get(i).getQty()));
        }
    }

    // Shifts the font metrics of the first measured line down by 1dp and reuses them afterwards.
    private static final class ExtraPaddingSpan implements LineHeightSpan {

        /**
         * One dp in pixels for this device, for example 3.0 at a density of 3.
         */
        private final float padding;
        /**
         * True until the first chooseHeight call; after that, the cached metrics are reused for
         * every line, whatever its font.
         */
        private boolean pending = true;
        private float top;
        private float bottom;
        private float ascent;
        private float descent;

        public ExtraPaddingSpan(Context context) {
            padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    context.getResources().getDisplayMetrics());
        }

        /**
         * Overwrites fm with the cached values, rounded by adding 0.5 and truncating. Example with
         * padding 3: ascent -28 becomes -25, stored as (int)(-24.5) = -24; descent 7 becomes 10,
         * stored as (int)(10.5) = 10. Negative values therefore round toward zero.
         */
        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v,
                                 Paint.FontMetricsInt fm) {
            // Only the first call records metrics. Because one instance serves every tag, a later
            // line in a larger font gets the first line's sizes.
            if (pending) {
                top = fm.top + padding;
                bottom = fm.bottom + padding;
                ascent = fm.ascent + padding;
                descent = fm.descent + padding;
                pending = false;
            }
            fm.top = (int) (top + 0.5f);
            fm.bottom = (int) (bottom + 0.5f);
            fm.ascent = (int) (ascent + 0.5f);
            fm.descent = (int) (descent + 0.5f);
        }
    }

    /**
     * A form 2 type tag's picture: kept for recycle, and shown in the name of the commodity it was
     * fetched for (the placeholder when it can't be fetched).
     */
    private static final class TypeTagImageFetcher implements BitmapFetcher.IFetcher {
        /**
         * Explicit reference from a static class, used to reach the activity's bitmap list,
         * picture map and bindName.
         */
        private final DetailOfGoodInOrderActivity activity;
        /**
         * url, item and textView are set by bindName right after construction and before loadImage
         * starts the fetch. url is the cache key; item and textView say which name to rebuild.
         */
        String url;
        Commodity item;
        TextView[] textView;

        TypeTagImageFetcher(DetailOfGoodInOrderActivity activity) {
            this.activity = activity;
        }

        /**
         * Keeps the bitmap for recycle, caches it under url so later binds draw it, then rebuilds
         * the name.
         */
        @Override
        public void onSuccess(Bitmap bitmap, boolean fromNet) {
            activity.mBitmaps.add(bitmap);
            activity.typeTagImages.put(url, bitmap);
            rebindName();
        }

        /**
         * Caches null under url, so later binds use the placeholder without fetching again, then
         * rebuilds the name.
         */
        @Override
        public void onFail(boolean fromNet) {
            activity.typeTagImages.put(url, null);
            rebindName();
        }

        // Binds the name again unless its views now show another commodity.
        private void rebindName() {
            // Identity comparison with the tag bindName set. Rebinding rebuilds the shared
            // contentBuilder from scratch, so every picture cached so far appears in place.
            if (textView[0].getTag() == item) {
                activity.bindName(item, textView);
            }
        }
    }

    /**
     * One row per item of the package, laid out for its view type by createHolder and bound by
     * bindHolder.
     */
    private final class PackageItemAdapter extends RecyclerView.Adapter<CollocationHolder> {
        /**
         * The same package the activity read; items are cast to ShopCartInfo by position.
         */
        private final PackageWithTimeInfo packageInfo;
        /**
         * RecyclerView asks an item's view type just before it creates a holder for it.
         */
        private int typedPosition;

        PackageItemAdapter(DetailOfGoodInOrderActivity activity, PackageWithTimeInfo packageInfo) {
            this.packageInfo = packageInfo;
        }

        /**
         * Records the position before computing the type, so onCreateViewHolder can find the item
         * to size rows for. Each call also rewrites the shared meta list and the header flags.
         */
        @Override
        public int getItemViewType(int position) {
            typedPosition = position;
            return computeViewType((ShopCartInfo) packageInfo.getItems().get(position));
        }

        /**
         * Takes the row counts from the position recorded by the latest getItemViewType call, not
         * from viewType alone.
         */
        @Override
        public CollocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(LayoutInflater.from(parent.getContext()), packageInfo, typedPosition, viewType);
        }

        /**
         * Binds by position into whichever holder RecyclerView supplies for this view type.
         */
        @Override
        public void onBindViewHolder(CollocationHolder holder, int position) {
            bindHolder(getResources(), holder, (ShopCartInfo) packageInfo.getItems().get(position));
        }

        @Override
        public int getItemCount() {
            // Never 0 in practice, because bindItems sets this adapter only when there are items.
            return packageInfo.getItems().size();
        }
    }
}
