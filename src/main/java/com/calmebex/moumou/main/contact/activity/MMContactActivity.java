/*
 * Shows the user's contacts (merchants) and opens a chat with the one tapped. On each resume or
 * empty-view tap, the adapter reloads the locally stored contacts, and the user id is sent through
 * ConnectionService. The event listener from createEventListener then merges recent-merchant data
 * into the adapter, or shows the network hint. Tapping a row stores it in selectedMerchant and
 * runs the shared ChatEnvRequest. Whatever the outcome, requestCallback ends by opening
 * MMChatActivity, using server data when it is valid and the tapped merchant's own fields
 * otherwise. Long-pressing a row asks for confirmation, then removes that contact from the
 * adapter.
 */
package com.calmebex.moumou.main.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.moumou.R;
import com.calmebex.moumou.base.MMBaseActivity;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.base.dispatch.DefaultMessageListener;
import com.calmebex.moumou.global.MMAdminUser;
import com.calmebex.moumou.http.bean.MMChatEnvInfo;
import com.calmebex.moumou.http.bean.MMNetRecentMerchant;
import com.calmebex.moumou.http.request.ChatEnvRequest;
import com.calmebex.moumou.main.chat.activity.MMChatActivity;
import com.calmebex.moumou.main.contact.adapter.ContactAdapter;
import com.calmebex.moumou.service.ConnectionService;
import com.calmebex.moumou.storage.bean.MMMerchantBean;
import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.calmebex.moumou.utils.ToastUtils;
import com.calmebex.moumou.views.MMNavigation;

public class MMContactActivity extends MMBaseActivity {

    /**
     * Hidden when a refresh starts or recent merchants arrive; shown when onRemoveMerchant reports
     * an error.
     */
    private TextView netHintView;

    /**
     * Read in initData; both the ContactAdapter and each ConnectionService.sendRaw call need it,
     * so it must be set before initView runs.
     */
    private String userId;

    private RecyclerView recentMerchantList;

    private ContactAdapter contactAdapter;

    /**
     * Created once in initPresenter and reused for every row tap by changing its merchant with
     * fromMerchant; released in onDestroy.
     */
    private ChatEnvRequest recentMerchantRequest;

    /**
     * Set by loadMerchantEnv before the request runs, so both failure paths of requestCallback can
     * still open a chat with the tapped merchant's id, name and status.
     */
    private MMMerchantBean selectedMerchant;

    /**
     * Every branch of both callbacks ends in MMChatActivity.start, so a tap opens a chat even when
     * the environment lookup fails.
     */
    private ResponseCallback requestCallback = new ResponseCallback() {

        @Override
        public void onSuccess(int code, BaseResponse response, boolean fromCache, String fullMarker) {
            ProgressDialogUtils.dismissIfSameContext(MMContactActivity.this);
            // A null response, a failed operation or a missing body all count as a network error
            // and fall back to the locally stored merchant.
            if (response == null || !response.isOperationSuccessful() || response.getBody() == null) {
                ProgressDialogUtils.dismissIfSameContext(MMContactActivity.this);
                ToastUtils.getInstance().showToast(R.string.mm_net_error);
                // A merchant id string that does not parse as a long, such as "abc", leaves id at
                // -1 instead of aborting the chat.
                long id = -1L;
                try {
                    id = Long.parseLong(selectedMerchant.getMerchantId());
                } catch (Exception e) {
                    // ignore error
                }
                MMChatActivity.start(MMContactActivity.this, id, selectedMerchant.getMerchantName(), selectedMerchant.getMerchantStaus(), -1L);
                return;
            }

            MMChatEnvInfo info = (MMChatEnvInfo) response.getBody();
            long id = info.getMerchantID();
            String name = info.getMerchantName();
            int merchantLevel;
            // Only the status string "1" gives level 1; any other value, such as "0" or "2", gives
            // level 0.
            if(info.getMerchantStatus().equals("1")) {
                merchantLevel = 1;
            } else {
                merchantLevel = 0;
            }

            // A concrete merchant id from the server opens that chat directly with no group id
            // (-1), skipping the complaint checks below.
            if (id != -1L) {
                MMChatActivity.start(MMContactActivity.this, id, name, merchantLevel, -1L);
                return;
            }

            boolean hasUnFinishedComplaint = info.isHasUnFinishedComplaint();
            boolean isChatting = info.isChatting();
            boolean isQueue = info.isQueuing();
            // With no merchant id, a pending complaint, an active chat or a queue position passes
            // the unfinished complaint group id so the chat can attach to it; otherwise -1 is
            // passed.
            if (hasUnFinishedComplaint || isChatting || isQueue) {
                long unfinishedComplaintGroupID = info.getUnFinishedComplaintGroupId();
                MMChatActivity.start(MMContactActivity.this, id, name, merchantLevel, unfinishedComplaintGroupID);
            } else {
                MMChatActivity.start(MMContactActivity.this, id, name, merchantLevel, -1L);
            }
        }

        // Same fallback as the failed-response branch of onSuccess: dismiss the dialog, show a
        // toast, then open the chat from selectedMerchant.
        @Override
        public void onError(int code, int errorCode, String errorMessage, String fullMarker) {
            ProgressDialogUtils.dismissIfSameContext(MMContactActivity.this);
            ToastUtils.getInstance().showToast(R.string.mm_net_error);
            long id = -1L;
            try {
                id = Long.parseLong(selectedMerchant.getMerchantId());
            } catch (Exception e) {
                // ignore error
            }
            MMChatActivity.start(MMContactActivity.this, id, selectedMerchant.getMerchantName(), selectedMerchant.getMerchantStaus(), -1L);
        }
    };

    /**
     * Builds a plain Intent for this activity; only the context decides how it is launched.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, MMContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setupNavigation(MMNavigation navigation) {
        navigation.setLayout(R.layout.mm_nav_base);
        TextView tvBack = (TextView) navigation.findViewById(R.id.mm_tv_left);
        tvBack.setText("");
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v) {
                back();
            }
        });

        TextView tvTitle = (TextView) navigation.findViewById(R.id.mm_tv_title);
        tvTitle.setText(R.string.mm_contact_title);

        showNavigation();
    }

    @Override
    protected DefaultMessageListener createEventListener() {
        // Keeps the list in step with events from the connection layer; each override calls super
        // first.
        return new DefaultMessageListener() {

            @Override
            public void onRecentMerchant(String guid, MMNetRecentMerchant recentMerchant) {
                super.onRecentMerchant(guid, recentMerchant);
                netHintView.setVisibility(View.GONE);
                // loadContacts returns the local contact count; with zero, the recent-merchant
                // data is not applied and the empty state is shown.
                if (contactAdapter.loadContacts() == 0) {
                    showEmptyState(true, "您暂时没有联系人");
                } else {
                    contactAdapter.setRecentMerchants(recentMerchant);
                    // The count is checked again after merging, because setRecentMerchants can
                    // still leave the adapter with no rows.
                    if (contactAdapter.getItemCount() == 0) {
                        showEmptyState(true, "您暂时没有联系人");
                    } else {
                        showEmptyState(false, "");
                    }
                }

                // Closes the progress dialog that onResume or onEmptyViewClick opened when there
                // were no local contacts.
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onRemoveMerchant(String errorTip) {
                super.onRemoveMerchant(errorTip);
                // A removal error is treated as a failed refresh: the hint and a toast show the
                // tip, and the dialog fades out.
                netHintView.setVisibility(View.VISIBLE);
                ToastUtils.getInstance().showToast(errorTip);
                ProgressDialogUtils.fadeOut();
            }

            @Override
            public void onContactChanged(String guid, String merchantId) {
                super.onContactChanged(guid, merchantId);
                // Reloading from storage lets the list reflect the changed contact.
                contactAdapter.loadContacts();
            }

            @Override
            public void onMessageReceived(MMMessageBean bean, String receivedTime, int msgStatus, boolean
                    isOfflineMsg) {
                super.onMessageReceived(bean, receivedTime, msgStatus, isOfflineMsg);
                // Each incoming message, offline ones included, reloads the list.
                contactAdapter.loadContacts();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mm_activity_contact;
    }

    @Override
    protected void initData() {
        userId = MMAdminUser.get().getUserId();
    }

    @Override
    protected void setupViews() {
        initView();
    }

    @Override
    protected void initPresenter() {
        recentMerchantRequest = new ChatEnvRequest(requestCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The empty state is cleared first; the listener decides it again once data arrives.
        showEmptyState(false, "");
        if (contactAdapter.loadContacts() == 0) {
            // The blocking dialog appears only when no local contacts exist, so a stored list
            // stays usable during the refresh.
            ProgressDialogUtils.showDialog(this, false);
        }
        netHintView.setVisibility(View.GONE);
        // The refresh is requested over the connection; onRecentMerchant and onRemoveMerchant are
        // the handlers that close the dialog and set the hint or empty state.
        ConnectionService.getInstance().sendRaw(userId);
    }

    @Override
    protected void onEmptyViewClick() {
        // Tapping the empty view retries with the same steps as onResume.
        super.onEmptyViewClick();

        showEmptyState(false, "");
        if (contactAdapter.loadContacts() == 0) {
            ProgressDialogUtils.showDialog(this, false);
        }

        netHintView.setVisibility(View.GONE);
        ConnectionService.getInstance().sendRaw(userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the request created in initPresenter.
        recentMerchantRequest.destory();
    }

    private void initView() {
        this.netHintView = (TextView) findViewById(R.id.contact_net_hint);

        this.recentMerchantList = (RecyclerView) findViewById(R.id.rv_recent_merchant);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recentMerchantList.setLayoutManager(layoutManager);
        // The adapter is built with userId, so initData must already have run.
        this.contactAdapter = new ContactAdapter(this, userId);
        recentMerchantList.setAdapter(contactAdapter);
        
        contactAdapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MMMerchantBean merchant, int position) {
                loadMerchantEnv(merchant);
            }
        });
        
        contactAdapter.setOnItemLongClickListener(new ContactAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(MMMerchantBean merchant, int position) {
                // Rows whose id is exactly "-1" or "0" cannot be deleted, so a long press on them
                // does nothing.
                if (!isInvalidMerchantId(merchant.getMerchantId())) {
                    confirmDelete(merchant);
                }
            }
        });
    }

    public void confirmDelete(final MMMerchantBean merchant) {
        String tip = getResources().getString(R.string.mm_contact_detele_content);
        // The delete message is formatted with the merchant name; only the positive button removes
        // the contact from the adapter.
        new MaterialDialog.Builder(this).title(R.string.mm_hint).content(String.format(tip, merchant.getMerchantName())).positiveText(R.string.mm_confirm).negativeText(R.string
                .mm_cancel).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                contactAdapter.removeContact(merchant);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }
        }).cancelable(true).show();
    }
    
    /**
     * Shows a blocking dialog that requestCallback dismisses, then runs the environment lookup for
     * this merchant.
     */
    private void loadMerchantEnv(MMMerchantBean merchant) {
        ProgressDialogUtils.showDialog(this, false);
        // Must be stored before execute, so the callbacks can read it.
        this.selectedMerchant = merchant;
        long id = -1L;
        try {
            // An id that does not parse is still sent, as -1.
            id = Long.parseLong(merchant.getMerchantId());

        } catch (Exception e) {
            // ignore error;
        }
        recentMerchantRequest.fromMerchant(id);
        recentMerchantRequest.execute();

    }
    
    private boolean isInvalidMerchantId(String merchantId) {
        // Compares exact strings, so null or "00" count as valid.
        return "-1".equals(merchantId) || "0".equals(merchantId);
    }
}
