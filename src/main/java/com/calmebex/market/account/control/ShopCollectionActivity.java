/*
 * Shows the user's collected shops in a paged list with an edit mode for selecting and deleting
 * entries. Data comes from the ShopHouseData singleton. onCreate registers this activity as an
 * observer and requests the first page. update then handles each result: it appends pages while
 * counting them in pageCount, shows the end-of-list footer or the empty layout, and reloads from
 * page zero on result code 2. List touches, clicks and scrolling go to small listener classes that
 * receive this activity, and deletion goes through a confirmation dialog that is handed the
 * selected ids.
 */
package com.calmebex.market.account.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.swipe.util.Attributes;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.ShopCollectionAdapter;
import com.calmebex.market.account.model.ShopHouseData;
import com.calmebex.market.account.model.ShopHouseData.State;
import com.calmebex.market.ui.BaseActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.unused.loading.AccountHelper;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ShopCollectionActivity extends BaseActivity implements OnClickListener, Observer {

    /**
     * Key under which the bitmap loader is created; the same loader is released in onDestroy.
     */
    private static final String TAG = "com.calmebex.market.account.control.ShopCollectionActivity";

    private TextView leftButton;
    private TextView rightButton;
    private ListView listView;

    private View footerView;
    private View loadingLayout;
    private View listNoDataLayout;
    CheckBox checkAll;
    Button deleteButton;
    private View bottomBar;
    private View emptyLayout;
    private View shoppingButton;

    private com.lidroid.xutils.BitmapUtils requestHolder;
    ShopCollectionAdapter adapter;

    int pageSize = 20;
    /**
     * Pages loaded so far. It grows by one for each non-empty page and is reset to 0 when the list
     * is reloaded.
     */
    int pageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_shop_collect);

        // Created before initListViews because the adapter is built with this loader.
        requestHolder = Utils.createBitmapUtils(this, TAG);

        initTopBar();
        // Must run before initListViews, which adds footerView to the list and would otherwise
        // receive null.
        initFooter();
        initListViews();

        ShopHouseData.oneInstance().addObserver(this);
        ShopHouseData.oneInstance().asyncShopList(State.GETLIST, pageSize, pageCount);
        AccountHelper.showLoading(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Back leaves edit mode first instead of closing the screen.
                if (adapter.isEditMode()) {
                    exitEditMode();
                } else {
                    back();
                }
                break;
            case R.id.btn_right:
                // Edit mode can only be toggled while the list has items; refresh redraws the rows
                // for the new mode.
                if (adapter.getCount() > 0) {
                    if (adapter.isEditMode()) {
                        exitEditMode();
                    } else {
                        enterEditMode();
                    }
                    adapter.refresh();
                }
                break;
            case R.id.btn_del:
                // The delete button stays disabled until a selection enables it, so the dialog
                // opens only with a selection.
                if (deleteButton.isEnabled()) {
                    showDeleteDialog(adapter.getSelectedIds());
                }
                break;
            case R.id.shopping:
                Intent i = new Intent(ShopCollectionActivity.this, MainActivity.class);
                i.putExtra("flag", 2);
                startActivity(i);
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ShopHouseData) {
            ShopHouseData shopHouseData = (ShopHouseData) observable;
            if (shopHouseData.getErrorCode() == 9000) {//处理数据出错统一处理。
                alertReLoginDialog();
            } else {
                // Code 1 delivers a list page; code 2 clears the selection state and requests page
                // 0 again.
                switch ((int) data) {
                    case 1:
                        AccountHelper.hideLoading(this);

                        try {
                            // An empty first page shows the empty layout and hides the edit
                            // controls, while an empty later page only marks the end of the list.
                            if (shopHouseData.getBody().getData().getMall().size() <= 0) {
                                if (pageCount > 0) {
                                    // An empty later page ends the list; earlier shops stay shown.
                                    showEndFooter();
                                    break;
                                }
                                // The empty body is still handed to the adapter before the empty
                                // layout is shown.
                                adapter.setData(shopHouseData.getBody());
                                //加载完成数据为空时
                                emptyLayout.setVisibility(View.VISIBLE);
                                footerView.setVisibility(View.GONE);
                                exitEditMode();
                                rightButton.setVisibility(View.INVISIBLE);
                                break;
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                rightButton.setVisibility(View.VISIBLE);
                            }
                        } catch (NullPointerException e) {
                            // A missing body, data or mall list leaves the screen as it was, apart
                            // from the loading view already being hidden.
                            e.printStackTrace();
                            break;
                        }

                        // Each non-empty page resets item state, advances pageCount and sets the
                        // footer from the end flag: 1 shows the end footer, and anything else
                        // hides it.
                        adapter.resetItems();
                        pageCount++;
                        if (shopHouseData.getBody().getData().getEnd() == 1) {
                            showEndFooter();
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                        adapter.setData(shopHouseData.getBody());
                        break;
                    case 2:
                        checkAll.setChecked(false);
                        deleteButton.setEnabled(false);
                        pageCount = 0;
                        // Page 0 is requested directly; pageCount becomes 1 again when that page
                        // arrives.
                        ShopHouseData.oneInstance().asyncShopList(State.GETLIST, pageSize, 0);
                        break;
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The loader is released and requestHolder nulled before the observer is removed.
        Utils.releaseBitmapUtils(requestHolder);
        requestHolder = null;
        ShopHouseData.oneInstance().deleteObserver(this);
        super.onDestroy();

    }

    private void initTopBar() {
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.INVISIBLE);
    }

    private void initListViews() {
        listView = (ListView)findViewById(R.id.collect_list);
        bottomBar = findViewById(R.id.botoom_linear);
        checkAll = (CheckBox) findViewById(R.id.check_all);
        deleteButton = (Button) findViewById(R.id.btn_del);

        bottomBar.setVisibility(View.GONE);
        // The footer is added as not selectable, and its content is switched by showLoadingFooter
        // and showEndFooter.
        listView.addFooterView(footerView, null, false);

        deleteButton.setOnClickListener(this);
        deleteButton.setEnabled(false);

        emptyLayout = findViewById(R.id.collect_list_no_data_layout);

        shoppingButton = findViewById(R.id.shopping);
        shoppingButton.setOnClickListener(this);

        emptyLayout.setVisibility(View.GONE);
        adapter = new ShopCollectionAdapter(this, requestHolder, new AdapterCallback(this));
        listView.setAdapter(adapter);
        // In Single mode the swipe library keeps at most one row swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);
        checkAll.setOnCheckedChangeListener(new CheckAllListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnTouchListener(new ListTouchListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));
        listView.setOnItemSelectedListener(new ItemSelectedListener(this));
    }

    private void initFooter () {
        footerView = getLayoutInflater().inflate(R.layout.account_shop_footer, null);
        loadingLayout = footerView.findViewById(R.id.item_loading_layout);
        listNoDataLayout = footerView.findViewById(R.id.list_no_data_layout);
        footerView.setVisibility(View.GONE);
    }

    /**
     * Shows the loading row and hides the end-of-list row inside the same footer.
     */
    final void showLoadingFooter () {
        footerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        listNoDataLayout.setVisibility(View.GONE);
    }

    private void showEndFooter () {
        footerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        listNoDataLayout.setVisibility(View.VISIBLE);
    }

    private void enterEditMode () {
        // Item state is cleared before edit mode starts, so no earlier selection carries over.
        adapter.resetItems();
        adapter.setEditMode(true);
        rightButton.setText(R.string.collect_btn_cancel);
        bottomBar.setVisibility(View.VISIBLE);
    }

    private void exitEditMode () {
        // Select-all is unchecked and the bottom delete bar hidden whenever edit mode ends.
        checkAll.setChecked(false);
        adapter.setEditMode(false);
        rightButton.setText(R.string.collect_btn_edit);
        bottomBar.setVisibility(View.GONE);
    }

    private void showDeleteDialog (final ArrayList<String> mallIds) {
        // The ids are taken when the delete button is pressed and passed, together with this
        // activity, to DeleteConfirmListener as the dialog callback.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.shop_collect_dialog_title))
                .content(getString(R.string.shop_collect_dialog_content))
                .negativeText(getString(R.string.shop_collect_dialog_cancel))
                .positiveText(getString(R.string.shop_collect_dialog_sure))
                .positiveColorRes(R.color.color_blue_009688)
                .negativeColorRes(R.color.color_blue_009688)
                .callback(new DeleteConfirmListener(this, mallIds)).show();
    }
}
