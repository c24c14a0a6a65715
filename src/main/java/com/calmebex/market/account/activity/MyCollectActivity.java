/*
 * Shows the user's favorites in a paged list. In edit mode the user can select items and delete
 * them, or clear the whole list. Tapping an item opens its detail page, and adding an item to the
 * cart plays a fly-to-cart animation. Three observables drive the screen: the shared FavoriteList
 * singleton, one RemoveFavorite request and the ShopcartModel singleton. update() reacts to each
 * one, refreshing the adapter, footer, empty state, cart badge and network-error view. A finished
 * removal clears the shared list and fetches it again. onDestroy unregisters all three observers,
 * recycles the adapter and releases the bitmap loader.
 */
package com.calmebex.market.account.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.torsano.lib.core.utils.NetworkUtils;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.FavoriteAdapter;
import com.calmebex.market.account.model.FavoriteList;
import com.calmebex.market.account.model.RemoveFavorite;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.anim.searchlist.SearchListAnimator;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.shopcart.dialog.ShopcartDialogHelper;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.fresco.util.Recyclable;
import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 个人中心-我的收藏
 */
public class MyCollectActivity extends FNBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, FavoriteAdapter.MerchandiseActionListener, Observer {

    private static final String TAG = "com.calmebex.market.ui.MyCollectActivity";
    /**
     * Recycled in onDestroy. Only the adapter is added, in initHeaderAndList.
     */
    private final List<Recyclable> recyclables = new ArrayList<Recyclable>();

    private TextView backView, titleView, rightTitleView;
    /**
     * The footer shows either the loading row or the no-more-data row. update(), onActivityResult
     * and onScrollStateChanged switch between them.
     */
    private View footerView, footerLoadingLayout, footerNoDataLayout, netErrorView;
    private ListView collectListView;
    private FavoriteAdapter adapter;
    private TextView cartNumView;
    ImageView cartIconView;
    private RelativeLayout noDataLayout;
    private View shoppingView, cartView;
    private com.lidroid.xutils.BitmapUtils bitmapUtils;
    /**
     * Shared singleton whose goods list backs the adapter. It is cleared whenever the screen is
     * left, so the next visit starts from an empty list.
     */
    private FavoriteList favoriteList;
    private CheckListener checkListener;
    private View checkAllButton, deleteButton;
    private LinearLayout checkAllLayout;
    /**
     * One request object serves both the selected-item delete and clear-all. Its clearAll flag
     * tells update() which path ran.
     */
    RemoveFavorite removeRequest;
    /**
     * Overlay copy of a product image that flyToCart moves toward the cart icon.
     */
    CustomShapeImageView animImageView;
    private Button loadButton;
    /**
     * Top of the content area in window coordinates. A value of 0 means not yet measured, and
     * flyToCart computes it on its first run.
     */
    private int contentTop;

    /**
     * Detail pages are started with this code, and onActivityResult matches on it to clear and
     * reload the favorites.
     */
    public static int detailRequestCode = 3842;

    /**
     * Set when a scroll to the bottom requests the next page and cleared when FavoriteList reports
     * back. Further idle scroll events in between send no duplicate request.
     */
    private boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void initViews() {
        super.initViews();

        bitmapUtils = Utils.createBitmapUtils(this, TAG);
        ViewSetupUtils.setupRootView((ViewGroup) this.findViewById(R.id.root), this);
        // The same page id is written into the add-to-cart track in onAddToCart.
        pageId = "69";
        initHeaderAndList();
        initNetErrorView();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // update() enables the cart button and sets the badge when this count arrives, which is
        // why cartView starts unclickable.
        ShopcartModel.oneInstance().addObserver(this);
        ShopcartModel.oneInstance().asyncCount();
    }

    /**
     * Builds the header, list, footer and bottom edit bar, and binds the adapter to the shared
     * list. It then registers as FavoriteList observer before starting the first load, so update()
     * receives that result.
     */
    private void initHeaderAndList() {
        backView = (TextView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.collect_title);
        rightTitleView = (TextView) findViewById(R.id.title_right);
        rightTitleView.setText(R.string.collect_btn_edit);
        rightTitleView.setOnClickListener(this);
        // Hidden until updateEmptyState finds at least one item.
        rightTitleView.setVisibility(View.GONE);
        collectListView = (ListView) findViewById(R.id.collect_list);
        collectListView.setOnItemClickListener(this);
        collectListView.setOnScrollListener(this);

        footerView = getLayoutInflater().inflate(R.layout.listview_footer_loading, null);
        // The footer is added as non-selectable, so tapping it raises no item click. It is added
        // before setAdapter.
        collectListView.addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);
        footerLoadingLayout = footerView.findViewById(R.id.item_loading_layout);
        footerNoDataLayout = footerView.findViewById(R.id.list_no_data_layout);

        favoriteList = FavoriteList.oneInstance();

        adapter = new FavoriteAdapter(this, bitmapUtils, favoriteList.getGoodsList());
        recyclables.add(adapter);
        adapter.setActionListener(this);
        collectListView.setAdapter(adapter);

        cartView = findViewById(R.id.cart_view);
        cartView.setOnClickListener(this);
        cartIconView = (ImageView) findViewById(R.id.good_list_shopping_cart);
        cartNumView = (TextView) findViewById(R.id.good_list_shopping_cart_num);
        // Stays unclickable until ShopcartModel first notifies update().
        cartView.setClickable(false);
        noDataLayout = (RelativeLayout) findViewById(R.id.collect_list_no_data_layout);
        shoppingView = findViewById(R.id.shopping);
        shoppingView.setOnClickListener(this);

        checkAllLayout = (LinearLayout) findViewById(R.id.check_all_bottom_layout);
        checkAllButton = findViewById(R.id.check_text_btn);
        checkAllButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.collect_delete_btn);
        deleteButton.setOnClickListener(this);

        animImageView = (CustomShapeImageView) findViewById(R.id.iv_collect_anim);

        checkListener = new CheckListener();
        // Lets checkbox changes inside the adapter recompute whether the delete button is enabled.
        adapter.setSelectionListener(checkListener);

        favoriteList.addObserver(this);
        // The loading dialog is dismissed in update() when FavoriteList reports.
        ProgressDialogUtils.showLoading(this);
        favoriteList.asyncGetFavoriteList();

        collectListView.setVisibility(View.VISIBLE);

        removeRequest = new RemoveFavorite();
        removeRequest.addObserver(this);
    }

    private void initNetErrorView() {
        netErrorView = findViewById(R.id.net_error_view);
        netErrorView.setVisibility(View.GONE);
        loadButton = (Button) findViewById(R.id.btn_load);
        loadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                handleBack();
                break;
            case R.id.shopping:
                Intent newIntent = new Intent(this, MainActivity.class);
                newIntent.putExtra("flag", 2);
                startActivity(newIntent);
                break;
            case R.id.check_text_btn:
                showClearAllDialog();
                break;
            case R.id.collect_delete_btn: {
                // Walks positions 0 to size-1 and keeps those mapped to true. Unchecked entries
                // and keys past the list end are ignored. Example: size 4 with map {0:true,
                // 2:false, 5:true} gives [0]. Nothing is sent when no position is kept.
                HashMap<Integer, Boolean> selection = adapter.getCheckedMap();
                if (selection.size() > 0) {
                    List<Integer> checkedPositionList = new ArrayList<>();
                    int size = favoriteList.getGoodsList().size();
                    for (int i = 0; i < size; i++) {
                        if (selection.containsKey(i) && selection.get(i)) {
                            checkedPositionList.add(i);
                        }
                    }
                    if (checkedPositionList.size() > 0) {
                        removeRequest.setCheckedPositionList(checkedPositionList);
                        ProgressDialogUtils.showLoading(this);
                        removeRequest.asyncRemove(favoriteList.getGoodsList());
                    }
                }
                break;
            }
            case R.id.cart_view:
                startActivity(new Intent(MyCollectActivity.this, CartActivity.class));
                break;
            case R.id.btn_load:
                // The retry button reloads without showing the loading dialog.
                favoriteList.asyncGetFavoriteList();
                break;
            case R.id.title_right:
                // Leaving edit mode runs the same steps as the edit branch of handleBack.
                if (adapter.isEditMode()) {
                    adapter.clearChecked();
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    rightTitleView.setText(R.string.collect_btn_edit);
                    cartView.setVisibility(View.VISIBLE);
                    checkAllLayout.setVisibility(View.GONE);
                    deleteButton.setEnabled(false);
                } else {
                    // Entering edit mode swaps the cart button for the bottom check-all/delete
                    // bar.
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                    rightTitleView.setText(R.string.collect_btn_done);
                    cartView.setVisibility(View.GONE);
                    checkAllLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * In edit mode the first back press only leaves edit mode and resets the selection. Otherwise
     * the shared list is cleared before leaving the screen.
     */
    private void handleBack() {
        if (adapter.isEditMode()) {
            adapter.clearChecked();
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            rightTitleView.setText(R.string.collect_btn_edit);
            cartView.setVisibility(View.VISIBLE);
            checkAllLayout.setVisibility(View.GONE);
            deleteButton.setEnabled(false);
        } else {
            favoriteList.clear();
            back();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == detailRequestCode) {
            // Returning from a detail page clears the list and reloads it. If the footer was
            // showing no-more-data, it is reset to its hidden loading state, so a later load-more
            // shows the spinner.
            favoriteList.clear();
            if (footerNoDataLayout.getVisibility() == View.VISIBLE) {
                footerNoDataLayout.setVisibility(View.GONE);
                footerLoadingLayout.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.GONE);
            }
            ProgressDialogUtils.showLoading(this);
            favoriteList.asyncGetFavoriteList();
        }
    }

    @Override
    public void onBackPressed() {
        if (adapter.isEditMode()) {
            handleBack();
        } else {
            favoriteList.clear();
            super.onBackPressed();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Error code 9000 from any BaseModel only shows the kickout dialog with its description;
        // nothing else in this method runs. The later checks are separate ifs, each keyed to the
        // observable that fired.
        if (observable instanceof BaseModel && ((BaseModel) observable).getErrorCode() == 9000) {
            showKickoutDialog(((BaseModel) observable).getErrorDesc());
        } else {
            if (observable instanceof FavoriteList) {
                ProgressDialogUtils.dismiss();
                loadingMore = false;
                //请求到数据
                adapter.setData(favoriteList.getPicUrlBase(), favoriteList.getGoodsList());
                adapter.notifyDataSetChanged();
                // Jumps to the top only when the first page has arrived, so appending later pages
                // keeps the scroll position.
                if (adapter.getCount() > 0 && favoriteList.getPageIndex() == 1) {
                    collectListView.setSelection(0);
                }
                //设置footer显示
                if (favoriteList.getPageIndex() == favoriteList.getTotalPageCount() && favoriteList.getCount() > 0) {
                    footerView.setVisibility(View.VISIBLE);
                    footerLoadingLayout.setVisibility(View.GONE);
                    footerNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    footerView.setVisibility(View.GONE);
                }
                //删除收藏夹列表后，adapter为空
                if (adapter.isEditMode() && favoriteList.getCount() == 0) {
                    handleBack();
                }
                //adapter非编辑模式，或者列表为空
                if (!adapter.isEditMode() || favoriteList.getCount() == 0) {
                    updateEmptyState();
                }
            }
            if (observable instanceof RemoveFavorite) {
                //全部清空后退出编辑模式
                if (removeRequest.getClearAll()) {
                    handleBack();
                }
                removeRequest.setClearAll(false);
                adapter.clearChecked();
                deleteButton.setEnabled(false);
                // After any removal, the shared list is cleared and fetched again.
                favoriteList.clear();
                favoriteList.asyncGetFavoriteList();
            }
            // Identity check against the singleton.
            if (observable == ShopcartModel.oneInstance()) {
                cartView.setClickable(true);
                updateCartCount();
            }
            // Rechecked on every notification except the kickout case.
            if (!NetworkUtils.getInstance().isConnected(MyCollectActivity.this)) {
                netErrorView.setVisibility(View.VISIBLE);
            } else {
                netErrorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses between the list and the empty layout from the adapter count. The edit button
     * follows the same choice, and the cart button reappears only outside edit mode.
     */
    private void updateEmptyState() {
        if (adapter != null && adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
            collectListView.setVisibility(View.VISIBLE);
            if (!adapter.isEditMode()) {
                cartView.setVisibility(View.VISIBLE);
            }
            rightTitleView.setEnabled(true);
            rightTitleView.setVisibility(View.VISIBLE);
        } else {
            cartView.setVisibility(View.GONE);
            collectListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            rightTitleView.setEnabled(false);
            rightTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * On confirm, every current position is marked for removal and clearAll is set, so update()
     * leaves edit mode afterwards. Cancel does nothing.
     */
    private void showClearAllDialog() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("是否全部清空？")
                .positiveText("确定")
                .negativeText("取消")
                .positiveColorRes(R.color.color_blue_009688)
                .negativeColorRes(R.color.color_blue_009688)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        adapter.clearChecked();
                        List<Integer> checkedPositionList = new ArrayList<Integer>();
                        for (int i = 0; i < favoriteList.getGoodsList().size(); i++) {
                            checkedPositionList.add(i);
                        }
                        removeRequest.setCheckedPositionList(checkedPositionList);
                        removeRequest.setClearAll(true);
                        ProgressDialogUtils.showLoading(MyCollectActivity.this);
                        removeRequest.asyncRemove(favoriteList.getGoodsList());
                    }
                }).show();
    }

    /**
     * Hides the badge for zero or negative counts; other counts are formatted by
     * Utils.formatCartNum.
     */
    public void updateCartCount() {
        int count = ShopcartModel.oneInstance().getCount();
        if (count > 0) {
            cartNumView.setVisibility(View.VISIBLE);
            cartNumView.setText(Utils.formatCartNum(count));
        } else {
            cartNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer row. Example: 20 items plus footer gives a count of 21, and
        // last visible position 20 gives last = 21, so loading triggers. This happens only when
        // idle, not already loading, and not on the last page.
        int last = view.getLastVisiblePosition() + 1;
        int count = view.getCount();
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && !loadingMore && last >= count && favoriteList.getPageIndex() != favoriteList.getTotalPageCount()) {
            loadingMore = true;
            footerView.setVisibility(View.VISIBLE);
            favoriteList.asyncGetFavoriteList();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.isEditMode()) {
            FavoriteAdapter.ViewHolder vh = (FavoriteAdapter.ViewHolder) view.getTag(R.id.tag_first);
            if (vh != null) {
                vh.checkBox.toggle();
                boolean checked = vh.checkBox.isChecked();
                adapter.getCheckedMap().put(position, checked);
                if (checkListener != null) checkListener.onCheckChanged();// 更新删除按钮状态
            }
        } else {
            Merchandise suggestion = (Merchandise) view.getTag(R.id.tag_second);
            if (suggestion == null || suggestion.getOff()) return;
            String merchandiseId = suggestion.getSm_seq();
            int saleType = suggestion.getSaleType();
            Intent merchandiseIntent = new Intent(this, MerDetailActivity.class);
            merchandiseIntent.putExtra("saleType", saleType);
            merchandiseIntent.putExtra("merchandiseId", merchandiseId);
            merchandiseIntent.putExtra("buyNum", cartNumView.getText().toString());

            startActivityForResult(merchandiseIntent, detailRequestCode);
        }
    }

    /**
     * Enables the delete button when any map value is true. Example: {0:false, 3:true} enables it;
     * an empty map or all-false map disables it.
     */
    private class CheckListener implements FavoriteAdapter.SelectionListener {
        @Override
        public void onCheckChanged() {
            boolean shouldBeEnabled = false;
            HashMap<Integer, Boolean> selection = adapter.getCheckedMap();

            if (selection.size() > 0) {
                for (Boolean checked : selection.values()) {
                    if (checked != null && checked) {
                        shouldBeEnabled = true;
                        break;
                    }
                }
                deleteButton.setEnabled(shouldBeEnabled);
            } else {
                deleteButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onAddToCart(final ImageView image, Merchandise merchandise) {
        Track track = new Track(1);
        track.setPage_id("69").setPage_col("3010").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq());
        TrackUtils.onTrack(track);
        if (merchandise.getSaleType() == 1 || merchandise.getSaleType() == 9 || merchandise.getSaleType() == 11) {
            Intent intent = new Intent(this, MerDetailActivity.class);
            intent.putExtra("merchandiseId", merchandise.getSm_seq());
            startActivity(intent);
            return;
        }

        cartView.setClickable(false);
        ShopcartDialogHelper.create(4,merchandise.getSm_seq())
                .show(getSupportFragmentManager(),new ShopcartDialogHelper.Callback() {
                    @Override
                    public void onAdded(boolean isPlusOne, int count) {
                        flyToCart(image);
                    }

                    @Override
                    public void onClosed(boolean isUp) {
                        cartView.setClickable(true);

                    }
                });
    }

    @Override
    public void onShowDetail(Merchandise merchandise) {
        String merchandiseId = merchandise.getSm_seq();
        int saleType = merchandise.getSaleType();
        Intent merchandiseIntent = new Intent(this, MerDetailActivity.class);
        merchandiseIntent.putExtra("saleType", saleType);
        merchandiseIntent.putExtra("merchandiseId", merchandiseId);
        startActivityForResult(merchandiseIntent, detailRequestCode);
    }

    /**
     * Resets transforms left by the previous animation, so each flight starts at full size and
     * opacity.
     */
    private void restore() {
        ViewHelper.setAlpha(animImageView, 1f);
        ViewHelper.setRotation(animImageView, 0f);
        ViewHelper.setScaleX(animImageView, 1f);
        ViewHelper.setScaleY(animImageView, 1f);
    }

    /**
     * Start and end points are in content coordinates, with the end shifted so the copy's center
     * lands on the icon's center. Example: with contentTop 100, a 200x200 image at window (40,
     * 500) and a 60x60 icon at (600, 1800), the start is (40, 400). The end is x = 600 - 70 = 530
     * and y = 1800 - (100 + 70) = 1630.
     */
    private void flyToCart(ImageView view) {
        restore();
        if (contentTop == 0) {
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            contentTop = rect.top + findViewById(R.id.collect_content).getTop();
        }

        //加入物品占的宽高
        int addW = view.getWidth();
        int addH = view.getHeight();

        //左上角相对windowContent的X,Y位置
        int[] addXY = new int[2];
        view.getLocationInWindow(addXY);
        addXY[1] -= contentTop;

        //购物车占的宽高
        int cartW = cartIconView.getWidth();
        int cartH = cartIconView.getHeight();

        //左上角相对windowContent的X,Y位置
        int[] cartXY = new int[2];
        cartIconView.getLocationInWindow(cartXY);

        cartXY[0] -= (addW - cartW) / 2;
        // Both contentTop and half the height difference are subtracted here.
        cartXY[1] -= contentTop + (addH - cartH) / 2;

        if (hasBitmapDrawable(view)) {
            // The overlay gets a new drawable around the same bitmap; images that are not bitmaps
            // fall back to the default picture.
            SoftReference<Drawable> softReference = new SoftReference<Drawable>(new BitmapDrawable(getResources(), ((BitmapDrawable) view.getDrawable()).getBitmap()));
            animImageView.setImageDrawable(softReference.get());
        } else {
            animImageView.setImageResource(R.drawable.default_image_small);
        }
        // The overlay takes the source image's size before being positioned at the start point.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(addW, addH);
        animImageView.setLayoutParams(params);
        ViewHelper.setX(animImageView, addXY[0]);
        ViewHelper.setY(animImageView, addXY[1]);

        SearchListAnimator.startFlyAnimation(new SearchListAnimator.UpdateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
            }
        }, addXY[0], cartXY[0], addXY[1], cartXY[1],
                -15, 15,
                0, 360,
                1,0.3f,
                1,1.2f,
                1,0.5f,
                500,500,300,500,500,300,500);
    }

    public boolean hasBitmapDrawable(ImageView mainImage) {
        return mainImage.getDrawable() instanceof BitmapDrawable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
        favoriteList.deleteObserver(this);
        removeRequest.deleteObserver(this);
        ShopcartModel.oneInstance().deleteObserver(this);
        for (Recyclable recyclable : recyclables) {
            recyclable.recycle();
        }
    }
}
