/*
 * Shows the user's seckill reminders and, when there are none, a paged list of suggested
 * merchandise in one list driven by the SeckillClickListener adapter. The reminder request runs
 * when listeners are set up, on every resume and whenever the fragment is shown again. If it
 * returns no reminder groups, loadSeckillItems fetches the suggestions page by page. The adapter
 * calls back into this fragment for item clicks and, through hasMore, to pull the next page, with
 * pageIndex and loadingMore as the shared paging state. Button clicks either open a screen or send
 * a reminder request that flips the row's button state and sets or clears a local alarm.
 */
package com.calmebex.market.common.secKill.tab;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.common.secKill.activity.SeckillTakeUpActivity;
import com.calmebex.market.common.secKill.adapter.SeckillClickListener;
import com.calmebex.market.common.secKill.alarm.AlarmScheduler;
import com.calmebex.market.common.secKill.api.SecKillApi;
import com.calmebex.market.common.secKill.bean.SeckillList;
import com.calmebex.market.common.secKill.bean.SeckillMerchandise;
import com.calmebex.market.common.secKill.bean.SeckillMyReminder;
import com.calmebex.market.common.secKill.bean.SeckillReminder;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;

/**
 * Acts both as the item click listener and as the more-pages checker, which is why bindViews
 * passes this fragment to the adapter twice.
 */
public class MySeckillFragment extends BaseFragment implements SeckillClickListener.SeckillItemListener, SeckillClickListener.HasMoreChecker {

    private RecyclerView reminderRecyclerView;
    private SeckillClickListener reminderAdapter;
    /**
     * Merchandise of the most recently loaded suggestion page. It is replaced, not appended, on
     * each page and stays null until one arrives.
     */
    private ArrayList<SeckillMerchandise> items;
    /**
     * Latest suggestion page response. hasMore reads its total page count, so while it is null no
     * further page is ever requested.
     */
    private SeckillList seckillList;
    /**
     * 1-based page of the suggestion list. hasMore raises it before a request and a failed
     * load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * True from the moment hasMore asks for a page until that page's callback has been handled.
     */
    private boolean loadingMore;
    /**
     * Latest reminder payload, or null when none has been loaded or the server returned no body.
     */
    private SeckillMyReminder myReminder;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_myskill;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        reminderRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        reminderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built before any request, so it starts with null reminder and item data.
        // Every later load hands it fresh data through updateData.
        reminderAdapter = new SeckillClickListener(getActivity(), myReminder, items, this, this);
        reminderRecyclerView.setAdapter(reminderAdapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        loadMyReminders();
    }

    /**
     * Fetches the user's reminders behind a loading dialog. Either it shows them or it falls
     * through to loadSeckillItems when the body is null or has no reminder groups.
     */
    private void loadMyReminders() {
        ProgressDialogUtils.showLoading(getActivity());
        SecKillApi.getInstance().requestMyReminder(new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse body, boolean isSaved, String decryptBody) {
                // A callback flagged isSaved is ignored entirely, including the dialog fade-out.
                // Only the other callback updates the screen.
                if (!isSaved) {
                    ProgressDialogUtils.fadeOut();
                    if (body != null && body.errorCode == 0) {
                        myReminder = (SeckillMyReminder) body.getBody();
                        if (myReminder == null) {
                            loadSeckillItems();
                        } else {
                            if (StringUtils2.getInstance().isEmpty(myReminder.getReminderGroups())) {
                                loadSeckillItems();
                            } else {
                                // Reminders exist, so the current items and pageIndex are passed
                                // along unchanged and no suggestion request is made.
                                reminderAdapter.updateData(myReminder, items, pageIndex);
                                reminderAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A non-zero error code or a missing body leaves the list as it was and
                        // only shows a fixed failure toast.
                        ToastUtils.showShortToast("数据加载失败，请稍后重试");
                    }
                }
            }

            @Override
            public void onError(int statusCode, int errorCode, String msg, String description) {
                ProgressDialogUtils.fadeOut();
                ToastUtils.showShortToast(msg);
            }
        });
    }

    /**
     * Supplies the loading controller's callbacks. Show and hide do nothing, and a retry only
     * restores the default content without reloading.
     */
    @Override
    public LoadingController.Callback getLoadingState() {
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

    /**
     * Requests suggestion page pageIndex. Every outcome that carries data hands the adapter the
     * reminder, the page's items and pageIndex, so the adapter decides how a later page joins
     * earlier ones.
     */
    private void loadSeckillItems() {
        ProgressDialogUtils.showLoading(getActivity());
        SecKillApi.getInstance().requestGuess(pageIndex, new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse body, boolean isSaved, String decryptBody) {
                if (!isSaved) {
                    ProgressDialogUtils.fadeOut();
                    if (body != null && body.errorCode == 0) {
                        seckillList = (SeckillList) body.getBody();
                        if (seckillList == null) {
                            reminderAdapter.updateData(myReminder, items, pageIndex);
                            reminderAdapter.notifyDataSetChanged();
                        } else {
                            items = seckillList.getItems();
                            if (StringUtils2.getInstance().isEmpty(items)) {
                                reminderAdapter.updateData(myReminder, items, pageIndex);
                                reminderAdapter.notifyDataSetChanged();
                            } else {
                                reminderAdapter.updateData(myReminder, items, pageIndex);
                                reminderAdapter.notifyDataSetChanged();
                            }

                        }
                    } else {
                        // Only a load-more failure steps the page back, so the next hasMore asks
                        // for the same page again. An initial load stays at its page.
                        if (loadingMore) {
                            pageIndex--;
                        }
                        ToastUtils.showShortToast("数据加载失败，请稍后重试");
                    }
                    // Cleared after any handled success callback, whether it brought data or an
                    // error, so the adapter can ask for more again.
                    loadingMore = false;
                }
            }

            @Override
            public void onError(int statusCode, int errorCode, String msg, String description) {
                ProgressDialogUtils.fadeOut();
                if (loadingMore) {
                    pageIndex--;
                }
                loadingMore = false;
                ToastUtils.showShortToast(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads reminders each time the fragment resumes, so changes made on other screens show up
     * on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadMyReminders();
    }

    /**
     * Type 1 opens the take-up screen with the merchandise as an extra. Any other type opens the
     * detail page by sm_seq.
     */
    @Override
    public void onMerchandiseClick(SeckillMerchandise merchandise) {
        if (merchandise.getButton_type() == 1) {
            Intent intent = new Intent(getActivity(), SeckillTakeUpActivity.class);
            intent.putExtra("mer", merchandise);
            getActivity().startActivity(intent);
        } else {
            MerDetailActivity.startDetail(getActivity(), merchandise.getSm_seq());
        }
    }

    /**
     * The four checks are independent and at most one matches, so types 0 to 3 each trigger one
     * action and any other value does nothing. Type 2 sends a reminder request of kind 1 and type
     * 3 one of kind 2.
     */
    @Override
    public void onBuyClick(SeckillMerchandise merchandise, int position) {
        if (merchandise.getButton_type() == 0) {
            MerDetailActivity.startDetail(getActivity(), merchandise.getSm_seq());
        }
        if (merchandise.getButton_type() == 1) {
            Intent intent = new Intent(getActivity(), SeckillTakeUpActivity.class);
            intent.putExtra("mer", merchandise);
            getActivity().startActivity(intent);
        }
        if (merchandise.getButton_type() == 2) {
            remind(1, merchandise, position);
        }
        if (merchandise.getButton_type() == 3) {
            remind(2, merchandise, position);
        }
    }

    /**
     * Switches the host activity to tab 1, but only when the host is a SeckillActivity. Otherwise
     * the click is ignored.
     */
    @Override
    public void onGotoSeckill() {
        if (getActivity() instanceof SeckillActivity) {
            ((SeckillActivity) getActivity()).switchTab(1);
        }
    }

    /**
     * Sends the set or cancel reminder request (kind 1 or 2) for one row. On success it updates
     * that row's button and the local alarm.
     */
    private void remind(final int reminderType, final SeckillMerchandise merchandise, final int position) {
        ProgressDialogUtils.showLoading(getActivity());
        SecKillApi.getInstance().requestReminder(reminderType, merchandise.getType(), merchandise.getAct_seq(), merchandise.getSm_seq(), new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse body, boolean isSaved, String decryptBody) {
                if (!isSaved) {
                    ProgressDialogUtils.fadeOut();
                    if (body != null && body.errorCode == 0) {
                        SeckillReminder remind = (SeckillReminder) body.getBody();
                        if (remind == null) {
                            ToastUtils.showShortToast("请求失败，请稍后重试");
                        } else if (1 != remind.getSuccess()) {
                            ToastUtils.showShortToast(remind.getMessage());
                        } else {
                            // The two kinds toggle into each other. Kind 1 sets the button to type
                            // 3 and schedules an alarm for the returned remaining time, so the
                            // next click sends kind 2. That request turns the button back to type
                            // 2 and calls fireAlarm for the same sm_seq.
                            if (reminderType == 1) {
                                reminderAdapter.updateButtonState(merchandise.getSm_seq(), 3, remind.getReturnButtonName(), position);
                                AlarmScheduler.setAlarm(merchandise, remind.getLeftTime());
                            } else {
                                reminderAdapter.updateButtonState(merchandise.getSm_seq(), 2, remind.getReturnButtonName(), position);
                                AlarmScheduler.fireAlarm(merchandise.getSm_seq());
                            }
                        }
                    } else {
                        ToastUtils.showShortToast("请求失败，请稍后重试");
                    }
                }
            }

            @Override
            public void onError(int statusCode, int errorCode, String msg, String description) {
                ProgressDialogUtils.fadeOut();
                ToastUtils.showShortToast(msg);
            }
        });
    }

    @Override
    public boolean hasMore() {
        // A footer bound again while a page is on its way asks for nothing more. A page that
        // fails steps the page number back, so it is asked for again.
        if (loadingMore) {
            return true;
        }
        boolean result = false;
        // Example: with 3 total pages and pageIndex 1, the first call moves to page 2, starts its
        // load and returns true. Once pageIndex reaches 3 it returns false and asks for nothing.
        if (seckillList != null && pageIndex < seckillList.getTotalPageCount()) {
            pageIndex++;
            loadingMore = true;
            loadSeckillItems();
            result = true;
        }
        return result;
    }

    /**
     * Reloads reminders whenever the fragment becomes visible again after being hidden, for
     * example on a tab switch.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadMyReminders();
        }
    }
}
