/*
 * Shows the brand seckill merchandise for the activity id in the actId intent extra, loaded page
 * by page into SeckillBrandAdapter. The adapter calls isLoading, which either reports a request
 * still in flight or advances page and starts the next load. loadData and isLoading share the
 * page, requesting and brand fields. Item taps open the detail screen or the take-up screen, or
 * toggle a reminder through the server and then update the item's button and the local alarm.
 * Share and the description page use the share data of the last loaded brand.
 */
package com.calmebex.market.common.secKill.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.secKill.adapter.SeckillBrandAdapter;
import com.calmebex.market.common.secKill.alarm.AlarmScheduler;
import com.calmebex.market.common.secKill.api.SecKillApi;
import com.calmebex.market.common.secKill.bean.SeckillBrand;
import com.calmebex.market.common.secKill.bean.SeckillMerchandise;
import com.calmebex.market.common.secKill.bean.SeckillReminder;
import com.calmebex.market.common.share.activity.ShareActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

public class SeckillBrandActivity extends FNBaseActivity implements SeckillBrandAdapter.OnMerchandiseClickListener, SeckillBrandAdapter.LoadingState {

    private String actId;
    /**
     * Pages count from 1. The counter steps back after a failed page and is never reset.
     */
    private int page = 1;
    /**
     * Set when a request starts, and cleared by an error or a non-cached success; while set,
     * isLoading starts no new page.
     */
    private boolean requesting;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;

    private SeckillBrand brand;
    private SeckillBrandAdapter adapter;

    @Override
    protected void initData() {
        super.initData();

        actId = getIntent().getStringExtra("actId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_seckill_brand;
    }

    @Override
    protected void initViews() {
        super.initViews();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.rtfn_detail_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeckillBrandActivity.this.finish();
            }
        });
        toolbar.inflateMenu(R.menu.rtfn_menu_skill_more);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        SeckillBrandActivity.this.share();
                        break;
                    case R.id.desc:
                        SeckillBrandActivity.this.openMijiUrl();
                        break;
                }
                return false;
            }
        });
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("品牌秒杀");

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // brand is still null here; data reaches the adapter later through updateBrand.
        adapter = new SeckillBrandAdapter(SeckillBrandActivity.this, brand, this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The first request is sent from initListeners, using the current value of page.
        loadData();
    }

    private void loadData() {
        ProgressDialogUtils.showLoading(this);
        requesting = true;
        // Requests whatever page currently holds; isLoading increments it before calling this.
        SecKillApi.getInstance().requestBrand(actId, page, new RequestCallback() {
            @Override
            public void onError(int statusCode, int retCode, String msg, String plainContent) {
                requesting = false;
                // Rolls back the page that failed, but never below 1, so a retry asks for the same
                // page.
                if (page > 1) page--;
                ProgressDialogUtils.fadeOut();
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse apiResponse, boolean isCache, String content) {
                // Cached replies are ignored entirely, so the loading dialog and the requesting
                // flag stay until the network reply arrives.
                if (!isCache) {
                    requesting = false;
                    ProgressDialogUtils.fadeOut();
                    if (apiResponse != null && apiResponse.errorCode == 0) {
                        // brand is replaced by each page's body, so paging limits and share data
                        // come from the latest reply.
                        brand = (SeckillBrand) apiResponse.getBody();
                        adapter.updateBrand(brand);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (page > 1) page--;
                        ToastUtils.showShortToast("数据加载失败，请稍后重试");
                    }
                }
            }
        });
    }

    @Override
    public boolean isLoading() {
        // Returns true while a request is in flight or when another page was requested. It returns
        // false before the first load or once the last page is reached. With totalPageCount 3:
        // page 1 becomes 2, then 3, then false. page advances before the reply arrives and steps
        // back if the request fails.
        if (requesting) {
            return true;
        }
        if ((brand != null) && (page < brand.getTotalPageCount())) {
            page++;
            loadData();
            return true;
        }
        return false;
    }

    /**
     * 分享
     */
    public void share() {
        // Does nothing until a page has loaded successfully.
        if (brand == null) {
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("url", brand.getShare().getUrl());
        intent.putExtra("imageSource", brand.getShare().getImg());
        intent.putExtra("title", brand.getShare().getTitle());
        intent.putExtra("content", brand.getShare().getContent());
        intent.putExtra("isAddTitle", "0");
        startActivity(intent);
    }

    /**
     * 秒计说明页面
     */
    public void openMijiUrl() {
        if (brand == null) {
            return;
        }
        AppWebActivity.startWithContent(this, brand.getShare().getMijiUrl());
    }

    @Override
    public void onMerchandiseClick(SeckillMerchandise merchandise) {
        // Button type 1 opens the take-up screen with the merchandise as a parcelable extra; every
        // other type opens the detail screen.
        if (merchandise.getButton_type() == 1) {
            Intent intent = new Intent(SeckillBrandActivity.this, SeckillTakeUpActivity.class);
            intent.putExtra("mer", merchandise);
            startActivity(intent);
        } else {
            MerDetailActivity.startDetail(this, merchandise.getSm_seq());
        }
    }

    @Override
    public void onMerchandiseClickWithPosition(final SeckillMerchandise merchandise, int position) {
        // Each button type maps to one action: 0 opens detail, 1 opens take-up, 2 requests a
        // reminder (action 1), and 3 cancels one (action 2). Any other value does nothing.
        if (merchandise.getButton_type() == 0) {
            MerDetailActivity.startDetail(this, merchandise.getSm_seq());
        }
        if (merchandise.getButton_type() == 1) {
            Intent intent = new Intent(SeckillBrandActivity.this, SeckillTakeUpActivity.class);
            intent.putExtra("mer", merchandise);
            startActivity(intent);
        }
        if (merchandise.getButton_type() == 2) {
            requestRemind(1, merchandise, position);
        }
        if (merchandise.getButton_type() == 3) {
            requestRemind(2, merchandise, position);
        }
    }

    /**
     * On success, the item's button flips between types 2 and 3. For example, tapping a type 2
     * item sends action 1, sets the item to type 3 and schedules an alarm with the server's left
     * time. Tapping it again sends action 2, returns it to type 2 and calls fireAlarm for its
     * sm_seq.
     */
    private void requestRemind(final int action, final SeckillMerchandise merchandise, final int position) {
        ProgressDialogUtils.showLoading(this);
        SecKillApi.getInstance().requestReminder(action, merchandise.getType(), merchandise.getAct_seq(), merchandise.getSm_seq(), new RequestCallback() {
            @Override
            public void onError(int statusCode, int retCode, String msg, String plainContent) {
                ProgressDialogUtils.fadeOut();
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse apiResponse, boolean isCache, String content) {
                // As in loadData, a cached reply is skipped and the dialog stays until the network
                // reply.
                if (!isCache) {
                    ProgressDialogUtils.fadeOut();
                    if (apiResponse != null && apiResponse.errorCode == 0) {
                        SeckillReminder reminder = (SeckillReminder) apiResponse.getBody();
                        if (reminder == null) {
                            ToastUtils.showShortToast("请求失败，请稍后重试");
                        } else if (1 != reminder.getSuccess()) {
                            ToastUtils.showShortToast(reminder.getMessage());
                        } else {
                            if (action == 1) {
                                adapter.updateMerchandiseState(merchandise.getSm_seq(), 3, reminder.getReturnButtonName(), position);
                                AlarmScheduler.setAlarm(merchandise, reminder.getLeftTime());
                            } else {
                                adapter.updateMerchandiseState(merchandise.getSm_seq(), 2, reminder.getReturnButtonName(), position);
                                AlarmScheduler.fireAlarm(merchandise.getSm_seq());
                            }
                        }
                    } else {
                        ToastUtils.showShortToast("请求失败，请稍后重试");
                    }
                }
            }
        });
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // show and hide do nothing; retry only restores the default content and sends no new
        // request.
        return new LoadingController.Callback() {
            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }

            @Override
            public void onRetry() {
                showDefaultContent();
            }
        };
    }

}
