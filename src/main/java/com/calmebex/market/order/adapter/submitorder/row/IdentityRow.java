/*
 * Shows a real-name block (name plus ID number) on the order submit page and sends it to
 * IdentityCardDataPresenter for checking when the user ticks the confirm box. Row state lives in
 * the IdentityCheckData model through small getter/setter wrappers. bindData loads saved values
 * and arms a one-time refresh of the inputs. bindView and updateView draw that state. A user tick
 * runs submitIdentity, whose result comes back through onPresenterResult. A Handler removes the
 * input mask when loading ends or after a 40-second timeout. Entered values are kept in a short
 * per-field history in SharedPreferences, and each confirmed identity is reported to the
 * FreightDetailCallback.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;
import com.calmebex.market.anim.order.RefreshAnimatorUtil;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.order.adapter.submitorder.data.IdentityCheckData;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.callback2.FreightDetailCallback;
import com.calmebex.market.order.model.IdentityCardDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.IdentityCardDataPresenter;
import com.calmebex.market.order.view.SubmitOrderAutoCompleteTextView;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.Arrays;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

/**
 * 订单提交页-实名制的Row
 */
public class IdentityRow extends SubmitOrderRow implements SubmitOrderAutoCompleteTextView.SubmitOrderTextCallback, ViewBase.PresenterCallback {
    private IdentityHolder holder;
    private ImageView nameClear;
    private ImageView identityClear;
    private BackListener backListener;
    /**
     * Posts MSG_RESET to clear the loading mask. At most one reset is pending at a time, because
     * every sender first removes earlier ones.
     */
    private final Handler mHandler = new IdentityHandler(this);
    private IdentityCardDataPresenter presenter = new IdentityCardDataPresenter(this);
    private final InputHistory nameHistory;
    private final InputHistory identityHistory;
    private FreightDetailCallback listener;

    public IdentityRow(Context context, IdentityCheckData data, FreightDetailCallback listener) {
        super(context, data);
        nameHistory = new NameHistory(context);
        identityHistory = new IdentityHistory(context);
        this.listener = listener;
        // A hosting context that implements BackListener is registered automatically to get
        // back-key events from the inputs.
        if (this.context instanceof BackListener) {
            setBackListener((BackListener) this.context);
        }
    }

    /**
     * Sets pressed and loading to false and editing to true. The editing flag makes the next
     * updateView refill the inputs from the model once.
     */
    public void bindData(SubmitOrderResponseInfo info) {
        getModel().setResponseInfo(info);
        if (getResponseInfo() != null && getResponseInfo().getIdentity_card() != null) {
            setName(getResponseInfo().getIdentity_card().getIdentity_card_name());
            setNo(getResponseInfo().getIdentity_card().getIdentity_card_no());
            setPressed(false);
            setLoading(false);
            setEditing(true);
        }
    }

    private SubmitOrderResponseInfo getResponseInfo() {
        return getModel().getResponseInfo();
    }

    @Override
    public View bindView(View convertView, int position, Context context) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_submit_order_identity, null);
            final IdentityHolder viewHolder = new IdentityHolder();
            holder = viewHolder;
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_identity_container);
            holder.tips = (TextView) convertView.findViewById(R.id.tv_tips);
            holder.nameLabel = (TextView) convertView.findViewById(R.id.tv_name);
            holder.nameInput = (SubmitOrderAutoCompleteTextView) convertView.findViewById(R.id.et_name);
            holder.mask = convertView.findViewById(R.id.mask);
            holder.nameInput.setCallback(this);
            this.nameClear = (ImageView) convertView.findViewById(R.id.et_name_clear);
            nameClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.nameInput.setText("");
                }
            });
            holder.identityLabel = (TextView) convertView.findViewById(R.id.tv_identity);
            holder.identityInput = (SubmitOrderAutoCompleteTextView) convertView.findViewById(R.id.et_identity);
            holder.identityInput.setCallback(this);
            this.identityClear = (ImageView) convertView.findViewById(R.id.et_identity_clear);
            identityClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.identityInput.setText("");
                }
            });
            holder.confirmBox = (CheckBox) convertView.findViewById(R.id.cb_confirm);
            // A real touch release sets the pressed flag before the check change fires.
            // Programmatic setChecked calls from updateView or onIdentityCardResult leave the flag
            // false, so they never submit or reset anything.
            holder.confirmBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            setPressed(true);
                            break;
                    }
                    return false;
                }
            });
            // Ticking submits the typed values for checking. Unticking returns the row to edit
            // mode with the model's stored name and number. The flag is cleared first so later
            // programmatic changes are ignored.
            holder.confirmBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isPressed()) {
                        setPressed(false);
                        if (isChecked) {
                            String name = viewHolder.nameInput.getText().toString();
                            String no = viewHolder.identityInput.getText().toString();
                            submitIdentity(viewHolder, name, no);
                        } else {
                            setChecked(false);
                            viewHolder.nameInput.setEnabled(true);
                            viewHolder.identityInput.setEnabled(true);
                            viewHolder.nameInput.setText(getName());
                            viewHolder.identityInput.setText(getNo());
                            viewHolder.confirmBox.setText(R.string.rtfn_submit_order_identity_confirm);
                            if (listener != null) {
                                listener.onIdentityChanged(isChecked, getName(), getNo());
                            }
                        }
                    }
                }
            });
            // Returning true swallows every touch, so while the mask is shown the inputs and
            // checkbox underneath cannot be used.
            holder.mask.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (IdentityHolder) convertView.getTag();
        }
        updateView(holder);
        return convertView;
    }

    /**
     * 判断是否需要填写实名制信息
     */
    public boolean isIdentityRequired() {
        // Reads the model's nameChecked flag. setEditing writes the same flag, so this is true
        // only between bindData and the next updateView.
        IdentityCheckData data = (IdentityCheckData) getModel();
        return data != null ? data.isNameChecked() : false;
    }

    public void setEditing(boolean editing) {
        IdentityCheckData data = (IdentityCheckData) getModel();
        if (data != null) data.setNameChecked(editing);
    }

    public boolean isChecked() {
        IdentityCheckData data = (IdentityCheckData) getModel();
        return data != null ? data.isChecked() : false;
    }

    public void setChecked(boolean checked) {
        IdentityCheckData data = (IdentityCheckData) getModel();
        if (data != null) data.setChecked(checked);
    }

    public boolean isPressed() {
        IdentityCheckData data = (IdentityCheckData) getModel();
        return data != null ? data.isPressed() : false;
    }

    public void setPressed(boolean pressed) {
        IdentityCheckData data = (IdentityCheckData) getModel();
        if (data != null) data.setPressed(pressed);
    }

    public boolean isMaskVisible() {
        IdentityCheckData data = (IdentityCheckData) getModel();
        // Reads the model's noChecked flag, which setLoading also writes. The mask is therefore
        // visible exactly while a check is loading.
        return data != null ? data.isNoChecked() : false;
    }

    public void setLoading(boolean loading) {
        IdentityCheckData data = (IdentityCheckData) getModel();
        if (data != null) data.setNoChecked(loading);
    }

    public boolean isNameEmpty() {
        IdentityCheckData data = (IdentityCheckData) getModel();
        return data != null ? data.isNameEmpty() : false;
    }

    public boolean isNoEmpty() {
        IdentityCheckData data = (IdentityCheckData) getModel();
        return data != null ? data.isNoEmpty() : false;
    }

    public String getName() {
        IdentityCheckData data = (IdentityCheckData) getModel();
        return data != null ? data.getName() : "";
    }

    public void setName(String name) {
        IdentityCheckData data = (IdentityCheckData) getModel();
        if (data != null) data.setName(name);
    }

    public String getNo() {
        IdentityCheckData data = (IdentityCheckData) getModel();
        return data != null ? data.getNo() : "";
    }

    public void setNo(String no) {
        IdentityCheckData data = (IdentityCheckData) getModel();
        if (data != null) data.setNo(no);
    }

    /**
     * The block is drawn only when the response's open_modules parses open_identity as true;
     * otherwise it is hidden. Inputs are refilled only while isIdentityRequired is true, and
     * setEditing(false) at the end turns that off. A later rebind of a recycled view keeps
     * whatever the user typed.
     */
    private void updateView(IdentityHolder holder) {
        if (holder != null) {
            if (getResponseInfo() != null && getResponseInfo().getOpen_modules() != null
                    && JsonConverter.getInstance().parseBoolean(getResponseInfo().getOpen_modules().getOpen_identity())) {
                if (isIdentityRequired()) {
                    holder.container.setVisibility(View.VISIBLE);
                    // A field that already holds a value is shown locked with that value. An empty
                    // field is left editable and blank. The ID number is shown masked.
                    holder.nameInput.setEnabled(isNameEmpty());
                    holder.nameInput.setText(isNameEmpty() ? "" : getName());
                    holder.identityInput.setEnabled(isNoEmpty());
                    holder.identityInput.setText(isNoEmpty() ? "" : IdentityMasker.getInstance().maskIdentity(getNo()));
                    nameHistory.addHistory(getName());
                    identityHistory.addHistory(getNo());
                    // When both values are present, the row counts as verified without a new
                    // request, and the listener is told so.
                    setChecked(!isNameEmpty() && !isNoEmpty());
                    holder.confirmBox.setChecked(!isNameEmpty() && !isNoEmpty());
                    if (isNameEmpty() || isNoEmpty()) {
                        holder.confirmBox.setText(R.string.rtfn_submit_order_identity_confirm);
                    } else {
                        holder.confirmBox.setText(R.string.rtfn_submit_order_identity_edit);
                    }
                    if (!isNameEmpty() && !isNoEmpty() && listener != null) {
                        listener.onIdentityChanged(true, getName(), getNo());
                    }
                    setEditing(false);
                }
            } else {
                holder.container.setVisibility(View.GONE);
            }
            holder.mask.setVisibility(isMaskVisible() ? View.VISIBLE : View.GONE);
        }
    }

    private void submitIdentity(IdentityHolder holder, String name, String no) {
        // The request object carries the raw text. The copies stored in the presenter under
        // "saveName" and "no" are stripped of punctuation and spaces. For example, "Li Lei" is
        // stored as "LiLei", and "1234 5678" as "12345678". onIdentityCardResult reads them back
        // under the same keys.
        ProgressDialogUtils.showLoading(getContext());
        IdentityCardDataModel.IdentityRequest request = new IdentityCardDataModel.IdentityRequest();
        request.setName(name);
        request.setNo(no);
        showLoading();
        // showLoading removes any pending reset before this posts a delayed one. If no result
        // arrives, the mask still lifts after 40 seconds.
        scheduleTimeout(TimeUnit.SECONDS.toMillis(40L));
        presenter.execute(BasePresenter.Command.DEPOSIT, "holder", holder);
        presenter.execute(BasePresenter.Command.DEPOSIT, "saveName", name.replaceAll("[^\\p{L}\\p{N}_]+", ""));
        presenter.execute(BasePresenter.Command.DEPOSIT, "no", no.replaceAll("\\W*", ""));
        presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, request);
        presenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    private void showLoading() {
        mHandler.removeMessages(IdentityHandler.MSG_RESET);
        holder.mask.setVisibility(View.VISIBLE);
        setLoading(true);
    }

    private void hideLoading() {
        // Removing the pending timeout first stops a late delayed reset from firing after this
        // immediate one.
        mHandler.removeMessages(IdentityHandler.MSG_RESET);
        mHandler.sendEmptyMessage(IdentityHandler.MSG_RESET);
    }

    private void scheduleTimeout(long timeout) {
        mHandler.removeMessages(IdentityHandler.MSG_RESET);
        mHandler.sendEmptyMessageDelayed(IdentityHandler.MSG_RESET, timeout);
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult presenterResult) {
        if (presenterResult instanceof IdentityCardDataPresenter.IdentityCardDataResult) {
            onIdentityCardResult((IdentityCardDataPresenter.IdentityCardDataResult) presenterResult);
        }
        // The progress dialog is faded out for every presenter result, including results of other
        // types.
        ProgressDialogUtils.fadeOut();
    }

    private void onIdentityCardResult(IdentityCardDataPresenter.IdentityCardDataResult result) {
        // The holder deposited in submitIdentity is used instead of the field, so the views that
        // made the request are the ones updated.
        IdentityHolder holder = (IdentityHolder) result.get("holder");
        hideLoading();
        holder.confirmBox.setTag(new Object());
        String name = (String) result.get("saveName");
        String no = (String) result.get("no");
        // Success sets the checked state. The cleaned name and number then become the model
        // values, go into history, and fill locked inputs with the number masked.
        setChecked(result.isSuccess());
        if (isChecked()) {
            setName(name);
            setNo(no);
            nameHistory.updateHistory(getName());
            identityHistory.updateHistory(getNo());
            holder.nameInput.setText(getName());
            holder.identityInput.setText(IdentityMasker.getInstance().maskIdentity(getNo()));
            holder.nameInput.setEnabled(!isChecked());
            holder.identityInput.setEnabled(!isChecked());
            holder.confirmBox.setText(R.string.rtfn_submit_order_identity_edit);
            holder.confirmBox.setChecked(isChecked());
            if (listener != null) {
                listener.onIdentityChanged(isChecked(), getName(), getNo());
            }
        } else {
            holder.nameInput.setEnabled(!isChecked());
            holder.identityInput.setEnabled(!isChecked());
            holder.confirmBox.setText(R.string.rtfn_submit_order_identity_confirm);
            holder.confirmBox.setChecked(isChecked());
            // On failure the inputs are unlocked, and an empty cleaned name or number is animated
            // to point at it.
            if (StringUtils.isEmpty(name)) {
                RefreshAnimatorUtil.startRefreshAnimation(holder.nameInput, 0.0F, 5.0F, 500L);
            }
            if (StringUtils.isEmpty(no)) {
                RefreshAnimatorUtil.startRefreshAnimation(holder.identityInput, 0.0F, 5.0F, 500L);
            }
            // Error code 9000 opens the activity's kick-out dialog with the error text. Any other
            // failure shows the text as a short toast.
            if (9000 == result.getErrorCode()) {
                Context context = getContext();
                if (context instanceof FNBaseActivity) {
                    ((FNBaseActivity) context).showKickoutDialog(result.getErrorDesc());
                }
            } else {
                ToastUtils.showShortToast(result.getErrorDesc());
            }
        }
    }

    /**
     * Shows the cursor and this field's clear icon only while the field has focus.
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        SubmitOrderAutoCompleteTextView input = (SubmitOrderAutoCompleteTextView) view;
        input.setCursorVisible(focused);
        setIconVisibility(input, focused ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setEnabledState(SubmitOrderAutoCompleteTextView view, boolean enabled) {
        if (enabled) {
            view.updateVisibility(view, view.isFocused());
        } else {
            view.updateVisibility(view, false);
        }
    }

    @Override
    public void onTextChangedCallback(SubmitOrderAutoCompleteTextView view, CharSequence changed, int start, int before, int count) {
        if (view.isFocused()) {
            view.updateVisibility(view, changed.length() > 0);
        }
    }

    @Override
    public void onTextBeforeChanged(SubmitOrderAutoCompleteTextView view, CharSequence changed, int start, int count, int after) {

    }

    @Override
    public void onTextAfterChanged(SubmitOrderAutoCompleteTextView view, Editable changed) {

    }

    /**
     * The back key goes to backListener only when the host activity's soft-input mode is
     * SOFT_INPUT_STATE_UNSPECIFIED. Any other key, or back in another mode, just makes the cursor
     * visible again.
     */
    @Override
    public void onKeyEvent(SubmitOrderAutoCompleteTextView view, int keyCode, KeyEvent event) {
        boolean falsely = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            falsely = activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
        }
        if (KeyEvent.KEYCODE_BACK == keyCode && falsely && backListener != null) {
            backListener.onBack();
        } else {
            view.setCursorVisible(true);
        }
    }

    @Override
    public void setIconVisibility(SubmitOrderAutoCompleteTextView view, int visibility) {
        // The icons exist only after the first bindView, so calls before that do nothing.
        if (nameClear == null || identityClear == null) {
            return;
        }
        // A verified row hides both clear icons. Otherwise a field's icon takes the requested
        // visibility only when the field has text, and stays invisible when it is empty.
        if (isChecked()) {
            identityClear.setVisibility(View.INVISIBLE);
            nameClear.setVisibility(View.INVISIBLE);
        } else {
            switch (view.getId()) {
                case R.id.et_name:
                    if (!Utils.isEmpty(view.getText().toString())) {
                        nameClear.setVisibility(visibility);
                    } else {
                        nameClear.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.et_identity:
                    if (!Utils.isEmpty(view.getText().toString())) {
                        identityClear.setVisibility(visibility);
                    } else {
                        identityClear.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    private class IdentityHolder {
        private LinearLayout container;
        private TextView tips;
        private TextView nameLabel;
        private SubmitOrderAutoCompleteTextView nameInput;
        private TextView identityLabel;
        private SubmitOrderAutoCompleteTextView identityInput;
        private CheckBox confirmBox;
        private View mask;
    }

    private final class NameHistory extends InputHistory {
        private NameHistory(Context context) {
            super(context);
        }

        @Override
        public String getHistoryKey() {
            return "submit_order_identity_name_history";
        }
    }

    private final class IdentityHistory extends InputHistory {
        private IdentityHistory(Context context) {
            super(context);
        }

        @Override
        public String getHistoryKey() {
            return "submit_order_identity_identity_history";
        }
    }

    /**
     * Holds up to MAX_ITEMS recent entries, newest first, joined by "/" in historyBuffer. They are
     * saved under the key "history" in a SharedPreferences file named by getHistoryKey. Observers
     * receive the entries as a String[] on the UI thread after each update.
     */
    private static abstract class InputHistory extends Observable {
        private static final int MAX_ITEMS = 3;
        private final StringBuffer historyBuffer = new StringBuffer("");
        private final Context context;

        public InputHistory(Context context) {
            this.context = context;
        }

        protected abstract String getHistoryKey();

        /**
         * This is a substring test over the joined buffer, so a fragment of a stored entry also
         * matches. For example, "Li" matches a stored "LiLei".
         */
        public boolean containsText(String target) {
            synchronized (historyBuffer) {
                return !isHistoryEmpty() && historyBuffer.toString().contains(target);
            }
        }

        /**
         * An empty entry only reloads the saved history and notifies observers.
         */
        public void load() {
            updateHistory("");
        }

        public void addHistory(String history) {
            updateHistory(history);
        }

        public boolean isHistoryEmpty() {
            return StringUtils.isEmpty(historyBuffer.toString());
        }

        /**
         * The task runs off the UI thread and locks historyBuffer, so concurrent updates and
         * containsText calls do not interleave.
         */
        public void updateHistory(final String history) {
            new AsyncTask<Void, Void, String[]>() {
                /**
                 * <p>Override this method to perform a computation on a background thread. The
                 * specified parameters are the parameters passed to {@link #execute}
                 * by the caller of this task.</p>
                 * <p/>
                 * <p>This method can call {@link #publishProgress} to publish updates
                 * on the UI thread.</p>
                 *
                 * @param params The parameters of the task.
                 * @return A result, defined by the subclass of this task.
                 * @see #onPreExecute()
                 * @see #onPostExecute
                 * @see #publishProgress
                 */
                @Override
                protected String[] doInBackground(Void... params) {
                    synchronized (historyBuffer) {
                        if (!StringUtils.isEmpty(history)) {
                            // loadHistory replaces historyBuffer with the saved text before the
                            // duplicate check. A value already stored leaves both the buffer and
                            // the saved text unchanged.
                            String[] items = loadHistory();
                            boolean isExisted = false;
                            if (items != null) {
                                for (String item : items) {
                                    if (history.equals(item)) {
                                        isExisted = true;
                                        break;
                                    }
                                }
                            }
                            if (!isExisted) {
                                // A new entry goes to the front. If that makes more than
                                // MAX_ITEMS, the last entry is cut off. For example, buffer
                                // "a/b/c" plus "d" gives "d/a/b/c", which has 4 parts, so the tail
                                // from the last "/" is deleted, leaving "d/a/b".
                                if (isHistoryEmpty()) {
                                    historyBuffer.append(history);
                                } else {
                                    historyBuffer.insert(0, history + "/");
                                }
                                String[] split = historyBuffer.toString().split("/");
                                if (split.length > MAX_ITEMS) {
                                    int lastIndexOf = historyBuffer.lastIndexOf("/");
                                    historyBuffer.delete(lastIndexOf, historyBuffer.length());// 删除尾部历史记录
                                }
                                String text = historyBuffer.toString();
                                // commit() writes synchronously, which is acceptable here because
                                // this runs on the background thread.
                                context.getSharedPreferences(getHistoryKey(), Context.MODE_PRIVATE).edit().putString("history", text).commit();
                                items = text.split("/");
                            } else if (!isHistoryEmpty()) {
                                items = historyBuffer.toString().split("/");
                            } else {
                                items = null;
                            }
                            return items;
                        } else {
                            return loadHistory();
                        }
                    }
                }

                /**
                 * <p>Runs on the UI thread after {@link #doInBackground}. The
                 * specified result is the value returned by {@link #doInBackground}.</p>
                 * <p/>
                 * <p>This method won't be invoked if the task was cancelled.</p>
                 *
                 * @param history The result of the operation computed by {@link #doInBackground}.
                 * @see #onPreExecute
                 * @see #doInBackground
                 * @see #onCancelled(Object)
                 */
                @Override
                protected void onPostExecute(String[] history) {
                    // A null result means there is no history, and observers are not notified.
                    if (history != null) {
                        InputHistory.this.setChanged();
                        InputHistory.this.notifyObservers(history);
                    }
                }

                private String[] loadHistory() {
                    SharedPreferences sp = context.getSharedPreferences(getHistoryKey(), Context.MODE_PRIVATE);
                    historyBuffer.delete(0, historyBuffer.length())
                            .append(sp.getString("history", ""));
                    return !isHistoryEmpty() ? historyBuffer.toString().split("/") : null;
                }
            }.execute();
        }
    }

    public boolean isNameInHistory(String name) {
        return nameHistory.containsText(name);
    }

    public boolean isNoInHistory(String no) {
        return identityHistory.containsText(no);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public interface BackListener {
        void onBack();
    }

    /**
     * Runs on the thread whose Looper was current when the row was created. It touches the owner's
     * views, so the row should be created on the UI thread.
     */
    private static final class IdentityHandler extends Handler {
        public static final int MSG_RESET = 0x06000;
        private IdentityRow owner;

        public IdentityHandler(IdentityRow row) {
            owner = row;
        }

        /**
         * Subclasses must implement this to receive messages.
         *
         * @param msg
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET:
                    // The owner's holder field is used, so this clears the mask of whichever view
                    // was bound last.
                    owner.holder.mask.setVisibility(View.GONE);
                    owner.setLoading(false);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private static final class IdentityMasker {
        private static final IdentityMasker INSTANCE = new IdentityMasker();
        private final StringBuilder builder = new StringBuilder("");

        public static IdentityMasker getInstance() {
            return INSTANCE;
        }

        /**
         * Keeps the first four and last four characters and replaces the rest with '*'. For
         * example, "12345678901234" becomes "1234******1234". An empty or null input returns "".
         * The single shared builder is cleared on each call, and the result is a new String.
         */
        public String maskIdentity(String identity) {
            String masked = "";
            if (!StringUtils.isEmpty(identity)) {
                char[] chars = identity.toCharArray();
                Arrays.fill(chars, 4, chars.length - 4, '*');
                masked = builder.delete(0, builder.length()).append(String.valueOf(chars)).toString();
            }
            return masked;
        }
    }
}
