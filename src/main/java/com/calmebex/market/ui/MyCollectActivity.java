/*
 * Favorites screen: it lists goods from the shared FavoriteList, loads further pages when the list
 * comes to rest at its end, and in edit mode lets the user check rows and delete them through
 * RemoveFavorite. It also adds goods to the cart with a fly-to-cart animation and shows the cart
 * badge from ShopcartModel. FavoriteList, RemoveFavorite and ShopcartModel all report back through
 * the single update method, which branches on the observable's type; these registrations are made
 * during creation and removed in onDestroy. Returning from a detail screen opened with
 * REQUEST_CODE clears the list and fetches it again from the start.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.calmebex.market.R;
import com.calmebex.market.account.model.FavoriteList;
import com.calmebex.market.account.model.RemoveFavorite;
import com.calmebex.market.adapter.FavoriteAdapter;
import com.calmebex.market.anim.search_list.FlyAnimator;
import com.calmebex.market.common.api.ApiObservable;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.shopcart.request.AddToCartRequest;
import com.calmebex.market.track.news.Track;
import com.calmebex.market.track.news.TrackUtils;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.datamodel.valuebean.bean.Merchandise;
import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, FavoriteAdapter.OnItemActionListener, Observer {

    /**
     * Passed to Utils.initBitmapUtils when creating the image loader for this screen.
     */
    private static final String TAG = "com.calmebex.market.ui.MyCollectActivity";

    /**
     * Request code for MerDetailActivity; onActivityResult reloads the list for this code whatever
     * the result code is.
     */
    public static int REQUEST_CODE = 3842;

    private TextView backButton;

    private TextView titleText;

    private TextView editButton;

    private ListView listView;

    private View footerView;

    private View loadingLayout;

    private View noDataLayout;

    private RelativeLayout emptyLayout;

    private View shoppingButton;

    /**
     * True while a next-page request is pending; onScrollStateChanged skips loading while it is
     * set, and update clears it when FavoriteList reports.
     */
    private boolean loadingMore = false;

    private View checkAllButton;

    private View deleteButton;

    private FavoriteAdapter collectAdapter;

    /**
     * Set on the adapter so each checkbox change re-evaluates whether delete is enabled.
     */
    private CheckStateListener checkStateListener;

    /**
     * Shared singleton; it is cleared when the user leaves this screen and before every reload, so
     * data from an earlier visit is not mixed in.
     */
    private FavoriteList favoriteList;

    private com.lidroid.xutils.BitmapUtils bitmapUtils;

    private View cartView;

    private TextView cartCountText;

    private LinearLayout bottomLayout;

    /**
     * Status bar height plus the content view's top; 0 means not yet measured, and animateToCart
     * fills it in once.
     */
    private int statusBarOffset;

    // 购物车飞入动画View
    CustomShapeImageView animImageView;

    /**
     * One instance per activity; update reacts to it after a delete finishes.
     */
    RemoveFavorite removeFavorite;

    ImageView cartIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        // Released and set to null in onDestroy.
        bitmapUtils = Utils.initBitmapUtils(this, TAG);
        ViewSetupUtils.initViewTree((ViewGroup) findViewById(R.id.root), this);
        pageId = "69";
        initViews();
        // Registered before asyncCount so the count result reaches update and fills the cart
        // badge.
        ShopcartModel.oneInstance().addObserver(this);
        ShopcartModel.oneInstance().asyncCount();
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.collect_title);

        editButton = (TextView) findViewById(R.id.title_right);
        editButton.setText(R.string.collect_btn_edit);
        editButton.setOnClickListener(this);
        // Hidden until updateEmptyState finds at least one item.
        editButton.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.collect_list);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // Added as a non-selectable footer and hidden at first; update switches between its
        // loading row and its no-more-data row.
        footerView = getLayoutInflater().inflate(R.layout.listview_footer_loading, null);
        listView.addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);
        loadingLayout = footerView.findViewById(R.id.item_loading_layout);
        noDataLayout = footerView.findViewById(R.id.list_no_data_layout);

        favoriteList = FavoriteList.oneInstance();
        // The adapter gets the current goods list here; update later passes fresh data through
        // setData after each load.
        collectAdapter = new FavoriteAdapter(this, bitmapUtils, favoriteList.getGoodsList());
        collectAdapter.setOnItemActionListener(this);
        listView.setAdapter(collectAdapter);

        cartView = findViewById(R.id.cart_view);
        cartView.setOnClickListener(this);
        cartIcon = (ImageView) findViewById(R.id.good_list_shopping_cart);
        cartCountText = (TextView) findViewById(R.id.good_list_shopping_cart_num);

        emptyLayout = (RelativeLayout) findViewById(R.id.collect_list_no_data_layout);

        shoppingButton = findViewById(R.id.shopping);
        shoppingButton.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.check_all_bottom_layout);

        checkAllButton = findViewById(R.id.check_text_btn);
        checkAllButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.collect_delete_btn);
        deleteButton.setOnClickListener(this);

        animImageView = (CustomShapeImageView) findViewById(R.id.iv_collect_anim);

        checkStateListener = new CheckStateListener();
        collectAdapter.setOnCheckChangedListener(checkStateListener);
        // Registered before the first fetch so its result is not missed; the loading dialog stays
        // up until update dismisses it.
        favoriteList.addObserver(this);

        AccountHelper.showLoadingDialog(this, true);
        favoriteList.asyncGetFavoriteList();
        listView.setVisibility(View.VISIBLE);

        removeFavorite = new RemoveFavorite();
        removeFavorite.addObserver(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                handleBack();
                break;
            case R.id.shopping:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
            case R.id.check_text_btn:
                showClearAllDialog();
                break;
            case R.id.collect_delete_btn:
                // Checked state is keyed by adapter position; only positions inside the current
                // goods list with a true value are collected, in ascending order. Example: map
                // {0:true, 2:false, 5:true} with 4 goods gives [0], because 5 is out of range and
                // 2 is false.
                HashMap<Integer, Boolean> hashMap = collectAdapter.getCheckedMap();
                if (hashMap.size() > 0) {
                    List<Integer> cTemp = new ArrayList<Integer>(); // 要删除商品的position
                    int size = favoriteList.getGoodsList().size();
                    for (int i = 0; i < size; i++) {
                        if (hashMap.containsKey(i) && hashMap.get(i)) {
                            cTemp.add(i);
                        }
                    }
                    // Nothing is sent when no position qualifies; otherwise the loading dialog
                    // stays until RemoveFavorite notifies update.
                    if (cTemp.size() > 0) {
                        removeFavorite.setCheckedPositionList(cTemp);
                        AccountHelper.showLoadingDialog(this, true);
                        removeFavorite.asyncRemove(favoriteList.getGoodsList());
                    }
                }
                break;
            case R.id.cart_view:
                startActivity(new Intent(this, CartActivity.class));
                break;
            case R.id.title_right:
                // Leaving edit mode clears every check and disables delete; entering it hides the
                // cart button and shows the bottom bar with clear-all and delete.
                if (collectAdapter.isEditMode()) {
                    collectAdapter.clearChecked();
                    collectAdapter.setEditMode(false);
                    collectAdapter.notifyDataSetChanged();
                    editButton.setText(R.string.collect_btn_edit);
                    cartView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    deleteButton.setEnabled(false);
                } else {
                    collectAdapter.setEditMode(true);
                    collectAdapter.notifyDataSetChanged();
                    editButton.setText(R.string.collect_btn_done);
                    cartView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * In edit mode this only leaves edit mode, the same way the title button does; otherwise it
     * clears the shared list and closes the screen through back().
     */
    private void handleBack() {
        if (collectAdapter.isEditMode()) {
            collectAdapter.clearChecked();
            collectAdapter.setEditMode(false);
            collectAdapter.notifyDataSetChanged();
            editButton.setText(R.string.collect_btn_edit);
            cartView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            deleteButton.setEnabled(false);
        } else {
            favoriteList.clear();
            back();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the list and fetches again from the start; if the footer was showing the
        // no-more-data row, it is reset to the loading row and hidden first.
        if (requestCode == REQUEST_CODE) {
            favoriteList.clear();
            if (noDataLayout.getVisibility() == View.VISIBLE) {
                noDataLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.GONE);
            }
            AccountHelper.showLoadingDialog(this, true);
            favoriteList.asyncGetFavoriteList();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key leaves edit mode first; only outside edit mode does it clear the shared
        // list and run the default back behavior.
        if (collectAdapter.isEditMode()) {
            handleBack();
        } else {
            favoriteList.clear();
            super.onBackPressed();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Error code 9000 from any ApiObservable goes to handleTokenExpired and ends the call, so
        // none of the branches below run for it.
        if (observable instanceof ApiObservable) {
            if (((ApiObservable) observable).getErrorCode() == 9000) {
                handleTokenExpired();
                return;
            }
        }

        if (observable instanceof FavoriteList) { // 收藏列表变化
            // A finished page load: dismiss the loading dialog, allow the next page request and
            // rebind the adapter.
            AccountHelper.dismissLoading(this);
            loadingMore = false;
            collectAdapter.setData(favoriteList.getPicUrlBase(), favoriteList.getGoodsList());
            collectAdapter.notifyDataSetChanged();
            // Page index 1 means the first page, so the list is scrolled back to the top.
            if (collectAdapter.getCount() > 0 && favoriteList.getPageIndex() == 1) {
                // 第一次加载数据，列表滚到顶端
                listView.setSelection(0);
            }
            // On the last page with items, the footer shows the no-more-data row; otherwise it is
            // hidden. Example: page 3 of 3 with 25 items shows the row, page 2 of 3 hides the
            // footer.
            if (favoriteList.getPageIndex() == favoriteList.getTotalPageCount()
                    && favoriteList.getCount() > 0) {
                footerView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
            // If edit mode remains but the list became empty, edit mode is left; handleBack takes
            // its edit-mode branch here, so the screen stays open.
            if (collectAdapter.isEditMode() && favoriteList.getCount() == 0) {
                handleBack();
            }
            // Skipped while editing a non-empty list, so the cart button and edit button are not
            // changed mid-edit.
            if (!collectAdapter.isEditMode() || favoriteList.getCount() == 0) {
                updateEmptyState();
            }
        }
        if (observable instanceof RemoveFavorite) {
            // After a delete, a clear-all goes through handleBack, which leaves edit mode or
            // closes the screen when not editing. The flag and checks are reset, and the list is
            // fetched again from its first page.
            if (removeFavorite.getClearAll()) {
                handleBack();
            }
            removeFavorite.setClearAll(false);
            collectAdapter.clearChecked();
            deleteButton.setEnabled(false);
            // view被删除结束后需要更新一下内容
            favoriteList.clear();
            favoriteList.asyncGetFavoriteList();
        }
        // Compared by identity with the singleton, since ShopcartModel is not matched by type like
        // the other two.
        if (observable == ShopcartModel.oneInstance()) {
            updateCartCount();
        }
    }

    /**
     * Chooses between the list and the empty layout from the adapter's item count; the cart button
     * is shown only outside edit mode, and the edit button only when there are items.
     */
    private void updateEmptyState() {
        if (collectAdapter != null && collectAdapter.getCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (!collectAdapter.isEditMode()) {
                cartView.setVisibility(View.VISIBLE);
            }
            editButton.setEnabled(true);
            editButton.setVisibility(View.VISIBLE);
        } else {
            cartView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            editButton.setEnabled(false);
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog labels are inline strings; a confirm tap is handled by ClearAllConfirmCallback,
     * which holds this activity.
     */
    private void showClearAllDialog() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("是否全部清空？")
                .positiveText("确定")
                .negativeText("取消")
                .positiveColorRes(R.color.color_blue_009688)
                .negativeColorRes(R.color.color_blue_009688)
                .callback(new ClearAllConfirmCallback(this))
                .show();
    }

    /**
     * Reads the count from the shared cart model; a count of 0 or less hides the badge, otherwise
     * Utils.formatCount formats the text.
     */
    public void updateCartCount() {
        int cartCount = ShopcartModel.oneInstance().getCount();
        if (cartCount > 0) {
            cartCountText.setVisibility(View.VISIBLE);
            cartCountText.setText(Utils.formatCount(cartCount));
        } else {
            cartCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The ListView's count includes the footer. Example: 20 goods plus the footer give a count
        // of 21; if position 20 is the last one visible, 21 >= 21 and the next page is requested.
        int lastItemIndex = view.getLastVisiblePosition() + 1; // 计算最后一条可见的item数
        int totalItemCount = view.getCount(); // 总体item的条数
        // Checked only when scrolling comes to rest, with no request pending and more pages left
        // on the server.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loadingMore) { // 空闲中
            if (lastItemIndex >= totalItemCount
                    && favoriteList.getPageIndex() != favoriteList.getTotalPageCount()) {
                // Set before the request so further idle events before the reply do not start
                // duplicate loads.
                loadingMore = true;
                footerView.setVisibility(View.VISIBLE);
                favoriteList.asyncGetFavoriteList();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a row tap toggles that row's checkbox through the ViewHolder stored under
        // tag_first, records the new state by position and re-evaluates the delete button.
        if (collectAdapter.isEditMode()) {
            FavoriteAdapter.ViewHolder holder = (FavoriteAdapter.ViewHolder) view.getTag(R.id.tag_first);
            if (holder != null) {
                holder.checkBox.toggle();
                boolean selected = holder.checkBox.isChecked();
                collectAdapter.getCheckedMap().put(position, selected);
                if (checkStateListener != null) {
                    checkStateListener.onCheckChanged();
                }
            }
        } else {
            // Outside edit mode, the Merchandise under tag_second opens the detail screen only if
            // it is not off shelf; the current cart badge text goes along as buyNum.
            Merchandise result = (Merchandise) view.getTag(R.id.tag_second);
            if (result != null && !result.getOff()) {
                // 只有商品上架时才能点击广告商品
                String itemId = result.getSm_seq();
                int saleType = result.getSaleType();
                Intent i = new Intent(this, MerDetailActivity.class);
                i.putExtra("saleType", saleType);
                i.putExtra("merchandiseId", itemId);
                i.putExtra("buyNum", cartCountText.getText().toString());
                startActivityForResult(i, REQUEST_CODE);
            }
        }
    }

    @Override
    public void onAddToCartClick(ImageView imageView, Merchandise merchandise) {
        // Logs a tracking event for page 69 with the item id before the add-to-cart request is
        // sent.
        Track track = new Track(1);
        track.setPage_id("69")
                .setPage_col("3010")
                .setTrack_type("2")
                .setCol_pos_content(merchandise.getSm_seq());
        TrackUtils.onTrack(track);
        // 这里加入购物车
        AddToCartRequest.create(
                4, merchandise.getSm_seq()).execute(getSupportFragmentManager(), new AddToCartResponseListener(this, imageView));
    }

    @Override
    public void onMerchandiseClick(Merchandise result) {
        // Opens the same detail screen as a row tap, but without the off-shelf check and without
        // buyNum.
        String itemId = result.getSm_seq();
        int saleType = result.getSaleType();
        Intent i = new Intent(this, MerDetailActivity.class);
        i.putExtra("saleType", saleType);
        i.putExtra("merchandiseId", itemId);
        startActivityForResult(i, REQUEST_CODE);
    }

    /***
     * 重置动画View，以便多次执行同一个动画
     */
    private void restore() {
        // Resets alpha, rotation and scale left from the previous flight before the view is
        // reused.
        ViewHelper.setAlpha(animImageView, 1);
        ViewHelper.setRotation(animImageView, 0);
        ViewHelper.setScaleX(animImageView, 1);
        ViewHelper.setScaleY(animImageView, 1);
    }

    /**
     * 将图片从View抛到购物车中
     *
     * @param view
     */
    private void animateToCart(ImageView view) {
        // 重置动画View，以便多次执行同一个动画
        restore();
        // Measured once: the window's visible top plus the content view's top. Example: a frame
        // top of 50 and a content top of 96 give 146.
        if (statusBarOffset == 0) { // 获取状态栏的高度偏移量
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            statusBarOffset = frame.top + findViewById(R.id.collect_content).getTop();
        }
        // 屏幕中图片View的width和height
        int fromWidth = view.getWidth();
        int fromHeight = view.getHeight();
        // 被点击图片在屏幕中的坐标位置
        int[] fromPosition = new int[2];
        view.getLocationInWindow(fromPosition);
        // Window coordinates are shifted by this offset so they match the coordinate space used
        // for the overlay view's X and Y.
        fromPosition[1] -= statusBarOffset; // 减去状态栏的偏移量
        // ImageView width和height
        int toWidth = cartIcon.getWidth();
        int toHeight = cartIcon.getHeight();
        int[] toPosition = new int[2];
        cartIcon.getLocationInWindow(toPosition);

        // Moves the target so the centers of the source image and the cart icon line up. Example:
        // a 200x200 image flying to a 40x40 icon shifts the target left by 80 and up by 80 plus
        // the offset.
        toPosition[0] -= (fromWidth - toWidth) / 2;
        toPosition[1] = toPosition[1] - (statusBarOffset + (fromHeight - toHeight) / 2);
        /* 克隆一个出来执行动画 */
        final SoftReference<Drawable> drawable = new SoftReference<Drawable>(new BitmapDrawable(
                getResources(), ((BitmapDrawable) (view.getDrawable())).getBitmap()));
        animImageView.setImageDrawable(drawable.get());
        // The overlay starts at the tapped image's size and position before FlyAnimator moves it.
        animImageView.setLayoutParams(new FrameLayout.LayoutParams(fromWidth, fromHeight));
        ViewHelper.setX(animImageView, fromPosition[0]);
        ViewHelper.setY(animImageView, fromPosition[1]);
        // FlyAnimationEndListener, which holds this activity, receives the end of the flight.
        FlyAnimator.start(new FlyAnimationEndListener(this), fromPosition[0], toPosition[0],
                fromPosition[1], toPosition[1], -15.0f, 15.0f, 0.0f, 360.0f, 1.0f, 0.3f, 1.0f,
                1.2f, 1.0f, 0.5f, 500L, 500L, 300L, 500L, 500L, 300L, 500L);
    }

    /**
     * checkbox状态发生变化的监听器
     */
    private class CheckStateListener implements FavoriteAdapter.OnCheckChangedListener {

        /**
         * Delete is disabled for an empty map; otherwise the first true value enables it, and null
         * values are skipped.
         */
        @Override
        public void onCheckChanged() {
            HashMap<Integer, Boolean> map = collectAdapter.getCheckedMap();
            boolean enable = false;
            if (map.size() > 0) {
                // Delete is enabled if any entry is true.
                for (Boolean checked : map.values()) {
                    if (checked != null) {
                        if (checked) {
                            enable = true;
                            break;
                        }
                    }
                }
                deleteButton.setEnabled(enable);
            } else {
                deleteButton.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the image loader and unregisters from all three observables, so the shared
        // FavoriteList and ShopcartModel singletons stop calling back into this activity.
        super.onDestroy();
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
        favoriteList.deleteObserver(this);
        removeFavorite.deleteObserver(this);
        ShopcartModel.oneInstance().deleteObserver(this);
    }

}
