/*
 * A simpler gift screen. It shows the serialized CampGiftItem list from the "list" extra through
 * CampGiftAdapter and sets up its own navigation bar, whose back button finishes the activity.
 * Tapping a gift opens SpecificationActivity without waiting for a result. The screen uses the
 * same layout as ChooseCampGiftActivity.
 */
package com.calmebex.market.shopcart.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.shopcart.adapter.CampGiftAdapter;
import com.calmebex.market.shopcart.bean.CampGiftItem;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.view.NavigationBar;

import java.util.List;

public class ChooseGiftActivity extends FNBaseActivity implements CampGiftAdapter.OnGiftSelectedListener {

    ListView listView;
    TextView confirmButton;
    List<CampGiftItem> list;
    NavigationBar navigationBar5;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_cart_choose_gift;
    }

    @Override
    protected void readIntentExtras() {
        // Unchecked cast. No campaign id, isFast flag or model is read, so this screen sends no
        // request.
        list = (List<CampGiftItem>) getIntent().getSerializableExtra("list");
    }

    @Override
    protected void initViews() {
        initNavigationBar();
        initUI();
    }

    @Override
    protected void initListeners() {
        setupList();
    }

    private void setupList() {
        // The adapter is local, and no check listener is set, so the confirm button's enabled
        // state is never changed here.
        CampGiftAdapter adapter = new CampGiftAdapter(this, list);
        listView.setAdapter(adapter);
        adapter.setGiftListener(this);
    }

    private void initUI() {
        listView = (ListView) findViewById(R.id.list);
        confirmButton = (TextView) findViewById(R.id.btn_choose_gift_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShortToast("clicked");
            }
        });
    }

    private void initNavigationBar() {

        // The bar is looked up in the layout directly and configured by hand.
        navigationBar5 = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar5.setTitle("领取赠品");
        navigationBar5.getReadLine().setBackgroundColor(getResources().getColor(R.color.rtfn_first_list_border_color));
        // The left button is made visible and closes this screen.
        navigationBar5.getLeftButton().setVisibility(View.VISIBLE);
        navigationBar5.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onGiftSelected(CampGiftItem item, int position) {
        Intent intent = new Intent(this, SpecificationActivity.class);
        intent.putExtra("campGift", item);
        // Started without a request code and with no position kept, so a choice made in
        // SpecificationActivity is not written back into this list.
        startActivity(intent);
    }
}
