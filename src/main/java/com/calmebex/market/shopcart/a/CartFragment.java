/*
 * Drives the cart screen. The ShopcartModel from oneInstance(isFast) and ShopcartRecommendModel
 * are observed from onCreate to onDestroy. Each cart request the fragment starts shows the
 * progress dialog; update() closes it, redraws the rows after a query, and answers any other
 * successful change with a fresh server query, so totals and checks come from the server. Edit
 * mode is local: editing and editInfos hold the rows marked for deletion, and the check-all box,
 * submit button and adapter follow them. The CartView callbacks of the rows are mapped onto
 * selection, quantity, delete, favourite, campaign and warranty requests, or onto other screens.
 */
package com.calmebex.market.shopcart.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.ShopcartRow;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.market.search.activity.SimilarListActivity;
import com.calmebex.market.shopcart.activity.ChooseCampGiftActivity;
import com.calmebex.market.shopcart.activity.ChooseGiftActivity;
import com.calmebex.market.shopcart.adapter.CartAdapter;
import com.calmebex.market.shopcart.bean.CampDataInfo;
import com.calmebex.market.shopcart.bean.CampGiftItem;
import com.calmebex.market.shopcart.bean.CartModifyType;
import com.calmebex.market.shopcart.bean.EditInfo;
import com.calmebex.market.shopcart.bean.ExtendedWarrantyList;
import com.calmebex.market.shopcart.bean.InfoPre;
import com.calmebex.market.shopcart.bean.ListItem;
import com.calmebex.market.shopcart.bean.PackageListItem;
import com.calmebex.market.shopcart.bean.ShopCartCampItem;
import com.calmebex.market.shopcart.bean.ShopCartResponInfo;
import com.calmebex.market.shopcart.bean.ShopcartItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.shopcart.bean.Request.CartDeleteRequestData;
import com.calmebex.market.shopcart.bean.Request.CartModifyRequestData;
import com.calmebex.market.shopcart.bean.Request.CartMove2FavRequestData;
import com.calmebex.market.shopcart.bean.Request.CartQueryRequestData;
import com.calmebex.market.shopcart.callback.CartView;
import com.calmebex.market.shopcart.bean.Request.CartRecommendRequestData;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.shopcart.model.ShopcartRecommendModel;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * The market cart screen: queries the cart through ShopcartModel, shows it through CartAdapter's
 * rows and carries out what the rows report (CartView) on the cart, then submits the order.
 */
public class CartFragment extends BaseFragment implements CartView, Observer, View.OnClickListener {

    /** Shared by every cart instance; sent with cart changes (see CartManager). */
    public static String fromType;

    /**
     * Both request codes make onActivityResult query the cart again from the server, leaving edit
     * mode, when that screen returns.
     */
    private static final int REQUEST_SUBMIT_ORDER = 4;
    private static final int REQUEST_CAMP_GIFT = 5;

    /** Set while the pay-method pop (ChooseShopcartFragment) leads to an order submission. */
    public boolean payPopShowing = false;

    public interface CartUpdateListener {
        void onCartUpdated();
    }

    /**
     * Told after each query answer, whether empty or not, and after each count answer.
     */
    private CartUpdateListener cartUpdateListener;
    /**
     * Read from the arguments in onCreate; it picks the cart model and is handed to the adapter
     * and the campaign-gift screen.
     */
    private boolean isFast = false;
    /**
     * Together with leftVisible, decides in bindViews whether the back button shows.
     */
    private boolean fromActivity = false;
    /**
     * Remembers setLeftVisible when it is called before the views exist, so bindViews can apply
     * it.
     */
    private boolean leftVisible = false;
    /**
     * In edit mode the submit button deletes the marked rows and the check-all box marks rows
     * locally instead of changing the cart's selection.
     */
    private boolean editing = false;
    /**
     * Rows marked for deletion; the adapter is given this same set, and setEditing empties it.
     */
    private Set<EditInfo> editInfos = new HashSet<EditInfo>();

    private ShopcartModel shopcartModel;
    private CartAdapter adapter;

    private ListView listView;
    private View emptyView;
    private View contentLayout;
    private View backButton;
    private CheckBox allCheck;
    private TextView totalText;
    private TextView submitButton;
    private TextView editButton;

    /**
     * The flags travel in the arguments, so onCreate reads them back also when the system
     * recreates the fragment.
     */
    public static CartFragment newInstance(boolean isFast, boolean fromActivity) {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFast", isFast);
        args.putBoolean("fromActivity", fromActivity);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCartUpdateListener(CartUpdateListener listener) {
        this.cartUpdateListener = listener;
    }

    /** Shows the back button: the cart runs in its own activity, not as a home tab. */
    public void setLeftVisible() {
        leftVisible = true;
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * Scrolls to the package the adapter marked (sm_seq); false leaves the list where it is and
     * only drops the mark.
     */
    public void scrollToPackage(boolean scroll) {
        // Does nothing until bindViews has created the adapter and found the list.
        if (adapter == null || listView == null) {
            return;
        }
        if (scroll && adapter.isScrollToSeq()) {
            listView.setSelection(adapter.getPosition());
        }
        // The mark is dropped whether or not the list scrolled, so a later call does not jump
        // again.
        adapter.setScrollToSeq(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isFast = args.getBoolean("isFast", false);
            fromActivity = args.getBoolean("fromActivity", false);
        }
        // Observers are added here rather than with the views, so update() can arrive without
        // views; it checks getActivity() and adapter for that.
        shopcartModel = ShopcartModel.oneInstance(isFast);
        shopcartModel.addObserver(this);
        ShopcartRecommendModel.oneInstance().addObserver(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_cart;
    }

    @Override
    protected void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.cart_list);
        emptyView = view.findViewById(R.id.cart_empty_layout);
        contentLayout = view.findViewById(R.id.cart_content_layout);
        backButton = view.findViewById(R.id.cart_back);
        allCheck = (CheckBox) view.findViewById(R.id.cart_check_all);
        totalText = (TextView) view.findViewById(R.id.cart_total_price);
        submitButton = (TextView) view.findViewById(R.id.cart_submit);
        editButton = (TextView) view.findViewById(R.id.cart_edit);
        // The back button shows when setLeftVisible came earlier or the fragment was created for
        // its own activity.
        backButton.setVisibility(leftVisible || fromActivity ? View.VISIBLE : View.GONE);
        adapter = new CartAdapter(getActivity(), isFast, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        allCheck.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The first load shows the progress dialog, asks the server and starts outside edit mode.
        doQuery(true, true, false, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Coming back into view re-queries the server without a dialog and keeps the current
            // edit mode and its marks.
            doQuery(false, true, false, editing);
        }
    }

    @Override
    public void onDestroy() {
        // Removed here to pair with onCreate, so the models stop calling this fragment once it is
        // destroyed.
        shopcartModel.deleteObserver(this);
        ShopcartRecommendModel.oneInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Queries the cart.
     *
     * @param showProgress show the progress dialog while the query runs
     * @param fromNetwork  ask the server rather than the cache
     * @param scrollTop    go back to the top of the list once the rows are shown
     * @param keepEdit     stay in edit mode (otherwise edit mode and its marks are dropped)
     */
    public void doQuery(boolean showProgress, boolean fromNetwork, boolean scrollTop, boolean keepEdit) {
        if (!keepEdit) {
            // Leaving edit mode clears the marks and relabels the buttons before the query goes
            // out.
            setEditing(false);
        }
        if (showProgress) {
            ProgressDialogUtils.showLoading(getActivity());
        }
        CartQueryRequestData data = new CartQueryRequestData(fromType);
        // With fromNetwork false the request is flagged to read from the cache; fromType is the
        // shared static value.
        data.setFromCache(!fromNetwork);
        // A false return means no request started and no update will follow, so the dialog is
        // closed here and the model's error text is shown.
        if (!shopcartModel.asyncQuery(data)) {
            ProgressDialogUtils.dismissIfSameContext(getActivity());
            ToastUtils.showShortToast(shopcartModel.getErrorDesc());
        } else if (scrollTop) {
            // The list only scrolls up when the query did start.
            scrollToTop();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // A recommendation answer only refreshes the adapter's recommended products and reapplies
        // the edit state as showCart does; the progress dialog is left alone.
        if (o == ShopcartRecommendModel.oneInstance() && adapter != null) {
            adapter.setMerchandise(ShopcartRecommendModel.oneInstance().getMerchandiseList(0), ShopcartRecommendModel.oneInstance().getKeyword(0));
            adapter.setEditInfos(editInfos); // the rows rebuilt keep the edit mode, as showCart's
            adapter.setEditing(editing);
            return;
        }
        // Skips updates from other observables and any that arrive after the fragment has left its
        // activity.
        if (o != shopcartModel || getActivity() == null) {
            return;
        }
        // Every cart answer closes the progress dialog, whichever request opened it.
        ProgressDialogUtils.dismissIfSameContext(getActivity());
        int action = shopcartModel.getUpdateAction(arg);
        // On any error payPopShowing is reset, so a failed selection change does not later open
        // the order page, and the error text is shown while the rows stay as they were.
        if (shopcartModel.getErrorCode() != 0) {
            payPopShowing = false;
            showErrorMessage(shopcartModel.getErrorCode(), shopcartModel.getErrorDesc());
            return;
        }
        // A query answer redraws the rows; a count answer only tells the listener.
        if (action == ShopcartModel.REQUEST_QUERY) {
            showCart(shopcartModel.getShopcartInfo());
        } else if (action == ShopcartModel.REQUEST_COUNT) {
            notifyCartUpdated();
        } else {
            // Every change is followed by a fresh query, so rows, counts and totals come from the
            // server.
            if (payPopShowing && action == ShopcartModel.REQUEST_MODIFY_SELECTION) {
                // The selection change started by submitUnableProducts has gone through, so the
                // order page opens now; the flag is reset first so later selection changes don't
                // open it again.
                payPopShowing = false;
                submitOrderNormal();
            }
            doQuery(false, true, false, editing);
        }
    }

    private void showCart(ShopCartResponInfo info) {
        // A missing answer, or one with no packages, shows the empty layout; the listener is told
        // in either case.
        if (info == null || info.getPackage_list() == null || info.getPackage_list().isEmpty()) {
            showEmptyCart();
        } else {
            adapter.setAllSelected(info.getIs_all_selected() == 1);
            adapter.addPackageInfo(info);
            List<String> goods = new ArrayList<String>(); // 猜你喜欢 for this cart's goods (the 秒送 cart's: its store's)
            // The sm_seq of every main row is sent, so each query answer also asks for new
            // recommendations, which come back through update().
            for (EditInfo row : allEditInfos(info)) {
                goods.add(row.getSm_seq());
            }
            ShopcartRecommendModel.oneInstance().asyncRecommendList(new CartRecommendRequestData(goods.toArray(new String[0])));
            // Marks are applied after the new rows, so rows still marked show their marks again.
            adapter.setEditInfos(editInfos);
            adapter.setEditing(editing);
            showCartContent();
            // In edit mode the box shows whether every row is marked; otherwise it follows the
            // server's is_all_selected, where 1 means all checked.
            allCheck.setChecked(editing ? isAllEdited(info) : info.getIs_all_selected() == 1);
            totalText.setText(info.getTotal_price());
        }
        notifyCartUpdated();
    }

    private void notifyCartUpdated() {
        if (cartUpdateListener != null) {
            cartUpdateListener.onCartUpdated();
        }
    }

    /**
     * Entering or leaving edit mode always drops every mark.
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        editInfos.clear();
        // Labels change only once bindViews has found the buttons; the adapter is redrawn only
        // when it exists.
        if (editButton != null) {
            editButton.setText(editing ? "完成" : "编辑");
            submitButton.setText(editing ? "删除" : "去结算");
        }
        if (adapter != null) {
            adapter.setEditInfos(editInfos);
            adapter.setEditing(editing);
            adapter.notifyDataSetChanged();
        }
    }

    /** Every cart row (main products and their suggested items) as an EditInfo. */
    private List<EditInfo> allEditInfos(ShopCartResponInfo info) {
        List<EditInfo> all = new ArrayList<EditInfo>();
        // Without a loaded cart or packages this gives an empty list, which isAllEdited treats as
        // not all marked.
        if (info == null || info.getPackage_list() == null) {
            return all;
        }
        for (PackageListItem pkg : info.getPackage_list()) {
            all.addAll(packageEditInfos(pkg.getList()));
        }
        return all;
    }

    private List<EditInfo> packageEditInfos(List<ListItem> list) {
        List<EditInfo> infos = new ArrayList<EditInfo>();
        if (list == null) {
            return infos;
        }
        for (ListItem listItem : list) {
            // Null shop lists, null camps and camps without products are skipped.
            if (listItem.getShopcartList() == null) {
                continue;
            }
            for (ShopCartCampItem camp : listItem.getShopcartList()) {
                if (camp == null || camp.getProduct_list() == null) {
                    continue;
                }
                for (ShopcartItem item : camp.getProduct_list()) {
                    // Only items with a main product become rows: a camp with product A (main set)
                    // and product B (main null) gives one EditInfo.
                    if (item != null && item.getMain() != null) {
                        infos.add(new EditInfo(item.getMain()));
                    }
                }
            }
        }
        return infos;
    }

    private boolean isAllEdited(ShopCartResponInfo info) {
        List<EditInfo> all = allEditInfos(info);
        // An empty cart never counts as all marked, since containsAll of an empty list would be
        // true.
        return !all.isEmpty() && editInfos.containsAll(all);
    }

    /** Rows (main products of every package) with the given check state. */
    private ArrayList<ShopcartRow> checkRows(List<ListItem> list, boolean checked) {
        ArrayList<ShopcartRow> rows = new ArrayList<ShopcartRow>();
        for (EditInfo info : packageEditInfos(list)) {
            // Each row carries the row id, the new check state, and the pop info and product type
            // read from the cart row.
            rows.add(new ShopcartRow(info.getRowid(), checked, info.getCheck_pop_info(), info.getProduct_type()));
        }
        return rows;
    }

    private int isOverseas() {
        ShopCartResponInfo info = shopcartModel.getShopcartInfo();
        // 0 before any cart is loaded; otherwise the cart's is_overseas, which goes with every
        // change request.
        return info == null ? 0 : info.getIs_overseas();
    }

    private void modifySelection(ArrayList<ShopcartRow> rows) {
        // An empty list sends nothing, so no dialog opens without an answer to close it.
        if (rows == null || rows.isEmpty()) {
            return;
        }
        ProgressDialogUtils.showLoading(getActivity());
        if (!shopcartModel.asyncModifySelection(new CartModifyRequestData(rows, CartModifyType.MODIFY_SELECTION, fromType, isOverseas()))) {
            ProgressDialogUtils.dismissIfSameContext(getActivity());
        }
    }

    private void modifyQuantity(String rowid, int qty, int otherQty) {
        ArrayList<ShopcartRow> rows = new ArrayList<ShopcartRow>();
        rows.add(new ShopcartRow(rowid, qty, otherQty));
        ProgressDialogUtils.showLoading(getActivity());
        // The request carries the one row with its new qty and otherQty, plus the cart's
        // is_seperate, which is 0 before the first load.
        int isSeperate = shopcartModel.getShopcartInfo() == null ? 0 : shopcartModel.getShopcartInfo().getIs_seperate();
        if (!shopcartModel.asyncModifyNumber(new CartModifyRequestData(rows, CartModifyType.MODIFY_QUANTITY, fromType, isOverseas(), isSeperate))) {
            ProgressDialogUtils.dismissIfSameContext(getActivity());
        }
    }

    private void deleteItems(List<EditInfo> items) {
        // Nothing is sent for an empty list; the marks are not touched here.
        if (items == null || items.isEmpty()) {
            return;
        }
        ProgressDialogUtils.showLoading(getActivity());
        if (!shopcartModel.asyncDelete(new CartDeleteRequestData(items, fromType, isOverseas()))) {
            ProgressDialogUtils.dismissIfSameContext(getActivity());
        }
    }

    private void moveItemsToFavorite(List<EditInfo> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        ProgressDialogUtils.showLoading(getActivity());
        if (!shopcartModel.asyncMove2Fav(new CartMove2FavRequestData(items, fromType))) {
            ProgressDialogUtils.dismissIfSameContext(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cart_back) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.cart_edit) {
            setEditing(!editing);
            // The rows are redrawn from the cached cart with no query; setEditing has already
            // cleared the marks.
            showCart(shopcartModel.getShopcartInfo());
        } else if (id == R.id.cart_check_all) {
            // The box has already toggled when onClick runs, so this is the state the tap asked
            // for.
            boolean checked = allCheck.isChecked();
            ShopCartResponInfo info = shopcartModel.getShopcartInfo();
            if (editing) {
                // In edit mode the box marks or unmarks every row locally; nothing goes to the
                // server.
                editInfos.clear();
                if (checked) {
                    editInfos.addAll(allEditInfos(info));
                }
                adapter.setEditInfos(editInfos);
                adapter.notifyDataSetChanged();
            } else if (info != null && info.getPackage_list() != null) {
                // Outside edit mode every package's rows go in one selection request with the new
                // check state, and the box then follows the re-queried cart.
                ArrayList<ShopcartRow> rows = new ArrayList<ShopcartRow>();
                for (PackageListItem pkg : info.getPackage_list()) {
                    rows.addAll(checkRows(pkg.getList(), checked));
                }
                modifySelection(rows);
            }
        } else if (id == R.id.cart_submit) {
            if (editing) {
                // In edit mode the button deletes every marked row in one request.
                deleteItems(new ArrayList<EditInfo>(editInfos));
            } else {
                submit();
            }
        }
    }

    /** The submit button: asks for the way to pay first when the cart says so. */
    private void submit() {
        ShopCartResponInfo info = shopcartModel.getShopcartInfo();
        if (info == null) {
            return;
        }
        // is_pop 1 with pop info opens the pay-method choice, which calls back into this fragment;
        // otherwise the order page opens with the cart's overseas flag.
        if (info.getIs_pop() == 1 && info.getPop_info() != null && getFragmentManager() != null) {
            ChooseShopcartFragment pop = new ChooseShopcartFragment();
            pop.bind(info.getPop_info(), this);
            pop.show(getFragmentManager(), "ChooseShopcartFragment");
        } else {
            toSubmitOrder(info.getIs_overseas() == 1);
        }
    }

    /** Unchecks the products that can't be bought now; the order is then submitted (see update). */
    public void submitUnableProducts() {
        ShopCartResponInfo info = shopcartModel.getShopcartInfo();
        ArrayList<ShopcartRow> rows = new ArrayList<ShopcartRow>();
        if (info != null && info.getUnable_buy_product_list() != null) {
            // Each unbuyable row id is sent unchecked; once that selection change is answered,
            // update() opens the order page while payPopShowing is set.
            for (String rowid : info.getUnable_buy_product_list()) {
                rows.add(new ShopcartRow(rowid, false));
            }
        }
        if (rows.isEmpty()) {
            // With nothing to uncheck the order page opens at once.
            payPopShowing = false;
            submitOrderNormal();
        } else {
            modifySelection(rows);
        }
    }

    public void submitOrderNormal() {
        // Opens the order page with the overseas flag set to 0.
        toSubmitOrder(false);
    }

    public void toSubmitOrder(boolean overseas) {
        ShopCartResponInfo info = shopcartModel.getShopcartInfo();
        Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
        // The order page gets the cart's is_seperate (0 before the first load), the overseas flag
        // as 1 or 0, and the shared fromType.
        intent.putExtra("is_seperate", info == null ? 0 : info.getIs_seperate());
        intent.putExtra("isOverseas", overseas ? 1 : 0);
        intent.putExtra(ShopcartDialog.FROM_TYPE_KEY, fromType);
        startActivityForResult(intent, REQUEST_SUBMIT_ORDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SUBMIT_ORDER || requestCode == REQUEST_CAMP_GIFT) {
            // The result code is not checked, so even a cancelled order page or gift screen
            // triggers the re-query.
            doQuery(false, true, false, false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ----- CartView: what the rows report -----

    /** Check boxes of rows (not editing): the rows' new check state goes to the cart. */
    @Override
    public void refreshRows(ArrayList<ShopcartRow> list) {
        modifySelection(list);
    }

    /** Edit mode, a set's check box: its rows are marked or unmarked for deletion. */
    @Override
    public void updateEditItems(ArrayList<EditInfo> unselect, boolean isLastEdit, Set<EditInfo> deleteSet, PackageListItem merchandiseMain) {
        // isLastEdit true marks every given row and false unmarks them, then the marks and the
        // check-all box are refreshed.
        if (isLastEdit) {
            editInfos.addAll(unselect);
        } else {
            editInfos.removeAll(unselect);
        }
        refreshEditMarks();
    }

    /** Long press, "move to favourites". */
    @Override
    public void removeEditItem(EditInfo rowid) {
        // One row goes to favourites in a single-item request.
        moveItemsToFavorite(Collections.singletonList(rowid));
    }

    /** Long press on a set item, "move to favourites": the whole set moves. */
    @Override
    public void selectEditItems(Set<EditInfo> deleteSet) {
        moveItemsToFavorite(new ArrayList<EditInfo>(deleteSet));
    }

    @Override
    public void showErrorMessage(int error_code, String error_message) {
        // Only the text is shown; the error code does not change what happens.
        ToastUtils.showShortToast(error_message);
    }

    @Override
    public void showCartContent() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // A focus position of 0 leaves the list where it is; any other value scrolls there.
        if (adapter != null && adapter.getFocusPosition() != 0) {
            listView.setSelection(adapter.getFocusPosition());
        }
    }

    @Override
    public void showEmptyCart() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /** Also the "clear invalid goods" button of the invalid-goods rows: they are deleted. */
    @Override
    public void showNetworkError() {
        // Every row whose lose_efficacy is 1 is collected and all of them are deleted in one
        // request; nothing is sent when none is found.
        ShopCartResponInfo info = shopcartModel.getShopcartInfo();
        List<EditInfo> lost = new ArrayList<EditInfo>();
        for (EditInfo info1 : allEditInfos(info)) {
            if (info1.getLose_efficacy() == 1) {
                lost.add(info1);
            }
        }
        deleteItems(lost);
    }

    /** A coupon look-up of a package failed: the cart is queried again. */
    @Override
    public void showLoadingView() {
        doQuery(false, true, false, editing);
    }

    @Override
    public void showCampaign(CampDataInfo campDataInfo) {
        // A campaign with no URL, or an empty one, opens nothing.
        if (campDataInfo != null && campDataInfo.getCamp_url() != null && campDataInfo.getCamp_url().length() > 0) {
            AppWebActivity.launch(getActivity(), campDataInfo.getCamp_url());
        }
    }

    /** The campaign chosen in CampSelectDialog goes to the cart. */
    @Override
    public void showRowsMessage(ArrayList<ShopcartRow> list, String frontMsg) {
        ProgressDialogUtils.showLoading(getActivity());
        // The chosen rows go in a campaign-selection request; frontMsg plays no part.
        if (!shopcartModel.asyncModifyCampaignSelection(new CartModifyRequestData(list, CartModifyType.MODIFY_CAMPAIGN_SELECTION, fromType, isOverseas()))) {
            ProgressDialogUtils.dismissIfSameContext(getActivity());
        }
    }

    @Override
    public void showCampGifts(List<CampGiftItem> campGiftInfoList, String campSeq) {
        Intent intent = new Intent(getActivity(), ChooseCampGiftActivity.class);
        // The list is cast to Serializable for the extra; when the screen returns,
        // onActivityResult re-queries the cart.
        intent.putExtra("list", (Serializable) campGiftInfoList);
        intent.putExtra("camp_seq", campSeq);
        intent.putExtra("isFast", isFast);
        startActivityForResult(intent, REQUEST_CAMP_GIFT);
    }

    /** A number typed into a row's count. */
    @Override
    public void updateMerchandise(int pos, ShopcartMerchandiseMain shopcartMerchandiseMain) {
        // pos is the typed quantity; the row's other_qty goes along unchanged.
        modifyQuantity(shopcartMerchandiseMain.getRowid(), pos, shopcartMerchandiseMain.getOther_qty());
    }

    @Override
    public void updateQuantity(String rowid, int qty) {
        // The other quantity is sent as 0.
        modifyQuantity(rowid, qty, 0);
    }

    @Override
    public void updateSelection(String rowid, int selection) {
        // "Find similar": rowid is the product's sm_seq.
        SimilarListActivity.start(getActivity(), rowid, selection);
    }

    /** Edit mode, one row's check box. */
    @Override
    public void updatePackageEdit(EditInfo editInfo, boolean isLastEdit, Set<EditInfo> deleteSet, PackageListItem packageListItem) {
        // Marks or unmarks just this row, then refreshes the marks and the check-all box.
        if (isLastEdit) {
            editInfos.add(editInfo);
        } else {
            editInfos.remove(editInfo);
        }
        refreshEditMarks();
    }

    private void refreshEditMarks() {
        adapter.setEditInfos(editInfos);
        adapter.notifyDataSetChanged();
        // After each mark change the check-all box is recomputed against the cached cart, not a
        // new query.
        allCheck.setChecked(isAllEdited(shopcartModel.getShopcartInfo()));
    }

    /** "Change campaign" of a row. */
    @Override
    public void showCampaigns(String sm_seq, ArrayList<CampDataInfo> camps) {
        // Nothing opens before the fragment is attached or when there is no campaign to choose.
        if (getFragmentManager() == null || camps == null || camps.isEmpty()) {
            return;
        }
        CampSelectDialog dialog = new CampSelectDialog();
        dialog.setCampData(camps, sm_seq, this);
        dialog.show(getFragmentManager(), "CampSelectDialog");
    }

    /** Long press, "delete". */
    @Override
    public void onEditItem(EditInfo editItem) {
        deleteItems(Collections.singletonList(editItem));
    }

    @Override
    public void showPackageInfo(InfoPre pkgInfo) {
        // A package's own submit opens the order page with that package's overseas flag rather
        // than the cart's.
        toSubmitOrder(pkgInfo.getIs_overseas() == 1);
    }

    /** Edit mode, a package's check box: all its rows are marked or unmarked. */
    @Override
    public void showPackageList(InfoPre pkgInfo, List<ListItem> packageList, boolean can) {
        // can true marks every row of the package and false unmarks them.
        if (can) {
            editInfos.addAll(packageEditInfos(packageList));
        } else {
            editInfos.removeAll(packageEditInfos(packageList));
        }
        refreshEditMarks();
    }

    /** A package's check box (not editing): all its rows are checked or unchecked. */
    @Override
    public void showPackageSummary(InfoPre packageInfo, List<ListItem> packageList, boolean is_all_checked) {
        // The package's rows go in one selection request with the new check state.
        modifySelection(checkRows(packageList, is_all_checked));
    }

    /** The warranties chosen in ChooseExtendedWarrantyFragment go to the cart. */
    @Override
    public void showExtendedWarranty(HashMap<String, ExtendedWarrantyList.ExtendedWarrantyTypeBean> datas, ShopcartMerchandiseMain shopcartMerchandiseMain) {
        ArrayList<ShopcartRow> rows = new ArrayList<ShopcartRow>();
        if (datas != null) {
            // Each chosen warranty becomes a checked row with the warranty's rowid and its dw_seq
            // as sm_seq; with datas null the request still goes out, with no rows.
            for (ExtendedWarrantyList.ExtendedWarrantyTypeBean bean : datas.values()) {
                ShopcartRow row = new ShopcartRow(bean.getRowid(), true);
                row.setSm_seq(bean.getDw_seq());
                rows.add(row);
            }
        }
        ProgressDialogUtils.showLoading(getActivity());
        if (!shopcartModel.asyncModifyExtended(new CartModifyRequestData(rows, CartModifyType.MODIFY_EXTENDED, fromType, isOverseas()))) {
            ProgressDialogUtils.dismissIfSameContext(getActivity());
        }
    }

    /** The count's "-" button. */
    @Override
    public void showCheckError(int errorCode, String errorMessage, int position) {
        // errorMessage carries the row id, errorCode the new quantity and position the other
        // quantity.
        modifyQuantity(errorMessage, errorCode, position);
    }

    /** The count's "+" button. */
    @Override
    public void showDeleteError(int errorCode, String errorMessage, int position) {
        // Same mapping as showCheckError: row id, new quantity, other quantity.
        modifyQuantity(errorMessage, errorCode, position);
    }

    /** "Buy / change extended warranty" of a row. */
    @Override
    public void moveToFavorite(ShopcartMerchandiseMain shopcartMerchandiseMain) {
        ShopCartResponInfo info = shopcartModel.getShopcartInfo();
        if (info == null || info.getExtended_warranty_list() == null || getFragmentManager() == null) {
            return;
        }
        ChooseExtendedWarrantyFragment fragment = new ChooseExtendedWarrantyFragment();
        fragment.setListener(this);
        fragment.setMain(shopcartMerchandiseMain);
        // The choices are looked up by the row's rowid in the cart's extended_warranty_list.
        fragment.setData(info.getExtended_warranty_list().get(shopcartMerchandiseMain.getRowid()));
        fragment.show(getFragmentManager(), "ChooseExtendedWarrantyFragment");
    }

    /** A tap on a row: the product's detail page. */
    @Override
    public void deleteMerchandise(ShopcartMerchandiseMain shopcartMerchandiseMain) {
        if (getActivity() != null) {
            // The detail page opens by the row's sm_seq.
            MerDetailActivity.startDetail(getActivity(), shopcartMerchandiseMain.getSm_seq());
        }
    }

    /** The count's "-" button of a set: the set's count. */
    @Override
    public void showWarning(int position, String warning) {
        // warning carries the set's row id and position its new quantity; the other quantity is 0.
        modifyQuantity(warning, position, 0);
    }

    /** "Exchange goods" of a campaign (by its camp_seq): its goods are chosen in ChooseGiftActivity. */
    @Override
    public void showToast(String msg) {
        // msg is the campaign's camp_seq; an unknown one opens nothing.
        CampDataInfo camp = findCampaign(msg);
        if (camp == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ChooseGiftActivity.class);
        intent.putExtra("list", (Serializable) camp.getCamp_gift_list());
        // Started without a result, so returning from it triggers no re-query.
        startActivity(intent);
    }

    /**
     * Returns the first camp_info whose camp_seq equals campSeq, searching packages, their list
     * items and their camps in order; null when nothing matches or no cart is loaded.
     */
    private CampDataInfo findCampaign(String campSeq) {
        ShopCartResponInfo info = shopcartModel.getShopcartInfo();
        if (info == null || info.getPackage_list() == null || campSeq == null) {
            return null;
        }
        for (PackageListItem pkg : info.getPackage_list()) {
            if (pkg.getList() == null) {
                continue;
            }
            for (ListItem listItem : pkg.getList()) {
                if (listItem.getShopcartList() == null) {
                    continue;
                }
                for (ShopCartCampItem camp : listItem.getShopcartList()) {
                    if (camp != null && camp.getCamp_info() != null && campSeq.equals(camp.getCamp_info().getCamp_seq())) {
                        return camp.getCamp_info();
                    }
                }
            }
        }
        return null;
    }

    /** A tap on a recommended product: its detail page. */
    @Override
    public void onMerchandiseAdded(Merchandise merchandiseMain, int changed) {
        if (getActivity() != null && merchandiseMain != null) {
            MerDetailActivity.startDetail(getActivity(), merchandiseMain.getSm_seq());
        }
    }

    /** The cart button of a recommended product: it is added to the cart. */
    @Override
    public void onMerchandiseRemoved(Merchandise merchandiseMain, int changed) {
        if (merchandiseMain == null) {
            return;
        }
        ProgressDialogUtils.showLoading(getActivity());
        // A false return means the add never started, so its error shows at once; otherwise the
        // answer arrives through update().
        if (!shopcartModel.asyncAdd(merchandiseMain, fromType)) {
            ProgressDialogUtils.dismissIfSameContext(getActivity());
            ToastUtils.showShortToast(shopcartModel.getErrorDesc());
        }
    }

}
