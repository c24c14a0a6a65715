/*
 * Lists the message types with one switch each and keeps the server's subscriptions in step with
 * them. initData loads the settings into the shared settings list, and the adapter draws that
 * list. A tap on a switch calls subscribe, which changes the setting in memory at once and then
 * sends the request. If the request fails, undo sets the flag back, redraws the rows and may show
 * the server's message. The callbacks run on the objects held in settings, so a reload that swaps
 * in new objects leaves an answer for the old object with no visible effect.
 */
package com.calmebex.market.account.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.account.message.bean.NetMessageSetting;
import com.calmebex.market.account.message.request.MessageRequest;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request2.GenericRequest;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's settings: one switch per message type. Turning one sends the new
 * subscription; if that fails the switch goes back.
 */
public class MessageSettingActivity extends FNBaseActivity {

    /**
     * Final, so the adapter and every callback share this one list; loading empties and refills it
     * rather than replacing it.
     */
    private final List<NetMessageSetting.MsgSetting> settings = new ArrayList<NetMessageSetting.MsgSetting>();
    private SettingAdapter adapter;

    /**
     * The activity is opened through ActivityStack rather than a bare startActivity, so it goes
     * wherever the app keeps its activity stack.
     */
    public static void start(Activity activity) {
        ActivityStack.getInstance().startIntent(activity, new Intent(activity, MessageSettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_message_setting;
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(R.string.rtfn_message_setting_title);
        navigationBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter = new SettingAdapter();
        ((ListView) findViewById(R.id.lv_message_setting)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The loading dialog is closed in both onSuccess and onError, so it never stays up
        // whichever way the request ends.
        ProgressDialogUtils.showLoading(this);
        new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.messageSet,
                MessageRequest.getInstance().getSettings(), new NetMessageSetting(), new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String content) {
                ProgressDialogUtils.fadeOut();
                // The list is replaced only when the reply has data; a null data field or an error
                // leaves the current rows as they are, which is an empty screen on first load.
                if (response instanceof NetMessageSetting && ((NetMessageSetting) response).getData() != null) {
                    settings.clear();
                    settings.addAll(((NetMessageSetting) response).getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String msg, String content) {
                ProgressDialogUtils.fadeOut();
            }
        }).newRequest();
    }

    /**
     * isSubscribe is the switch's new state; the flag is set before the request goes out so the
     * row already shows it while the server answers.
     */
    private void subscribe(final NetMessageSetting.MsgSetting setting, final boolean isSubscribe) {
        // isSubscribe is stored as an int: 1 means subscribed and 0 means not, which is the value
        // getView compares against.
        setting.isSubscribe = isSubscribe ? 1 : 0;
        new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.messageUpdateSubscribeLists,
                MessageRequest.getInstance().subscribe(setting.type, isSubscribe), new ApiResponse<Object>(),
                new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String content) {
                // A reply that arrives but reports failure counts as a failure too; its errorDesc
                // becomes the toast text, and a null reply gives no text.
                if (response == null || !response.isOperationSuccessful()) {
                    undo(setting, isSubscribe, response != null ? response.errorDesc : null);
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String msg, String content) {
                // A network or parse error also rolls the switch back, with the callback's msg as
                // the toast text.
                undo(setting, isSubscribe, msg);
            }
        }).newRequest();
    }

    /**
     * Sets the flag back to the opposite of isSubscribe (true gives 0) and redraws, so the switch
     * flips back to its state before the tap.
     */
    private void undo(NetMessageSetting.MsgSetting setting, boolean isSubscribe, String message) {
        setting.isSubscribe = isSubscribe ? 0 : 1;
        adapter.notifyDataSetChanged();
        // The toast is shown only for a non-empty message, so a failure with no text just flips
        // the switch back without a word.
        if (!StringUtils2.getInstance().isEmpty(message)) {
            ToastManager.getInstance().showShort(this, message);
        }
    }

    private class SettingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int position) {
            return settings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(MessageSettingActivity.this)
                        .inflate(R.layout.rtfn_item_message_setting, parent, false);
            }
            // Final so the click listener below captures this row's setting object, not a position
            // that may change.
            final NetMessageSetting.MsgSetting setting = settings.get(position);
            ((TextView) view.findViewById(R.id.tv_setting_name)).setText(setting.name);
            final CheckBox switchView = (CheckBox) view.findViewById(R.id.cb_setting_subscribe);
            // The listener is replaced on every bind because rows are recycled; a reused view
            // would otherwise report clicks for the setting it showed before.
            switchView.setOnClickListener(null);
            switchView.setChecked(setting.isSubscribe == 1);
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles itself before it calls its click listener, so isChecked()
                    // here is already the new state the user asked for.
                    subscribe(setting, switchView.isChecked());
                }
            });
            return view;
        }
    }
}
