/*
 * Renders one order-submission row with a points part and a card-number part, backed by a
 * SubmitOrderVVIPData model that the getters and setters below read and write, and runs the
 * dialogs for entering points, a verification code and a payment password. bindView inflates or
 * reuses the view and caches its widgets in a RowHolder; refresh then fills them from the model
 * and wires the clicks. The verification dialog's send button fires a check through
 * verifyPresenter, and onPresenterResult stores the returned password flag and numbers. Confirming
 * then reads that flag to decide whether the password dialog comes before
 * VerifiedCallback.onVerified.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;
import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.market.order.adapter.submitorder.data.SubmitOrderVVIPData;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.bean.VVIPCheckAvailableVerificationCodeBean;
import com.calmebex.market.order.callback2.FreightDetailCallback;
import com.calmebex.market.order.model.VvipCheckVerificationCodeModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.VvipAvailablePointPresenter;
import com.calmebex.market.order.presenter.VvipAvailableVerificationCodePresenter;
import com.calmebex.market.order.presenter.VVIPCheckAvailablePasswordDataPresenter;
import com.calmebex.market.order.presenter.VVIPCheckAvailablePointDataPresenter;
import com.calmebex.market.order.presenter.VVIPCheckAvailableVerificationCodeDataPresenter;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.togglebar.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own ViewBase.PresenterCallback. Apart from the holder and the constructor arguments,
 * every value lives in the model, so a recycled view is refilled from the model on each bind.
 */
public class SubmitOrderVVIPRow extends SubmitOrderRow implements ViewBase.PresenterCallback{

    /**
     * Each presenter is handed this row as its callback, so results from any of them arrive in
     * onPresenterResult, which picks a handler by the result's runtime type.
     */
    private BasePresenter cancelablePresenter = new VvipAvailablePointPresenter(this);
    private BasePresenter orderPresenter = new VVIPCheckAvailablePointDataPresenter(this);
    private BasePresenter depositPresenter = new VvipAvailableVerificationCodePresenter(this);
    private BasePresenter verifyPresenter = new VVIPCheckAvailableVerificationCodeDataPresenter(this);
    private BasePresenter pointsPresenter = new VVIPCheckAvailablePasswordDataPresenter(this);

    /**
     * Widget cache of the view most recently bound. It stays null until bindView runs, and refresh
     * and setCardNoText return early while it is null.
     */
    private RowHolder holder;

    /**
     * Order-level values for the verification request; may be null, in which case getCardUsed,
     * getUseScore and getVouchers fall back to an empty string, 0 and an empty list.
     */
    private final PaymentState orderInfo;
    /**
     * Receives the submit flag from refresh and the taps on the card part.
     */
    private FreightDetailCallback actionListener;

    // save the response info
    public void updateResponseInfo(SubmitOrderResponseInfo responseInfo) {

        getModel().setResponseInfo(responseInfo);
    }

    private SubmitOrderResponseInfo getResponseInfo() {

        return getModel().getResponseInfo();
    }

    public SubmitOrderVVIPData.VVIPShopCardStatus getVVIPShopCardStatus() {

        // Returns null instead of casting when the model is some other row data type.
        return getModel() instanceof SubmitOrderVVIPData ? ((SubmitOrderVVIPData) getModel()).getShopCardStatus() : null;
    }

    /**
     * The deposit methods hand an instance to a presenter under the key "cancelable".
     * onPresenterResult reads it back from the result under the same key and calls onFailed for a
     * failed result that carries it.
     */
    public interface CancelableCallback {

        void onFailed();
    }

    /**
     * The data goes to the base row and is read back through getModel, which is why the accessors
     * below cast getModel() to SubmitOrderVVIPData.
     */
    public SubmitOrderVVIPRow(Context context, SubmitOrderVVIPData data, PaymentState orderInfo, FreightDetailCallback actionListener) {
        super(context, data);
        this.orderInfo = orderInfo;
        this.actionListener = actionListener;
    }

    @Override
    public View bindView(View convertView, int position, Context context) {

        // View-holder reuse: a fresh view is inflated and its widgets looked up once, then the
        // holder is stored as the view's tag, so a recycled view skips every findViewById.
        if (convertView == null) {
            holder = new RowHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_submit_order_vvip, null);

            // Points widgets are looked up inside top_part and the card widget inside bottom_part,
            // so each search stays within its own part of the layout.
            holder.pointsHolder.layout = convertView.findViewById(R.id.top_part);
            holder.pointsHolder.descView = (TextView) holder.pointsHolder.layout.findViewById(R.id.tv_vvip_point_desc);
            holder.pointsHolder.discountWrapper = (LinearLayout) holder.pointsHolder.layout.findViewById(R.id.tv_vvip_discount_wrapper);
            holder.pointsHolder.discountView = (TextView) holder.pointsHolder.layout.findViewById(R.id.tv_vvip_discount);
            holder.pointsHolder.discountDesc = (TextView) holder.pointsHolder.layout.findViewById(R.id.tv_vvip_discount_desc);
            holder.pointsHolder.statusCheckBox = (CheckBox) holder.pointsHolder.layout.findViewById(R.id.cb_status);

            holder.separator = convertView.findViewById(R.id.separator);

            holder.cardHolder.layout = convertView.findViewById(R.id.bottom_part);
            holder.cardHolder.cardNoView = (TextView) holder.cardHolder.layout.findViewById(R.id.tv_card_no);
            convertView.setTag(holder);
        } else {
            // The holder field is replaced on every bind, so it points at the widgets of whichever
            // view was bound last.
            holder = (RowHolder) convertView.getTag();
        }

        // Refresh runs for new and recycled views alike, because a recycled view still shows
        // values from its previous binding.
        refresh();
        return convertView;
    }

    /**
     * Rebuilds both parts from the model on every call. Click listeners are set again each time,
     * replacing the earlier ones.
     */
    private void refresh() {

        if (holder == null) return;

        if (isPointRowVisible()) {
            holder.pointsHolder.layout.setVisibility(View.VISIBLE);

            // A zero or unparseable discount forces points off in the model before any widget
            // reads the flag. For example, "0.00" or "" disable points, while "5.00" leaves the
            // state as it is.
            if (isZeroAmount(getDiscount()))
                setPointsEnabled(false);

            // The checkbox, description and discount wrapper all follow isPointsEnabled: when it
            // is on, the discount wrapper shows and the description hides; when it is off, the
            // reverse.
            holder.pointsHolder.statusCheckBox.setChecked(isPointsEnabled());
            holder.pointsHolder.descView.setVisibility(isPointsEnabled() ? View.GONE : View.VISIBLE);
            holder.pointsHolder.discountWrapper.setVisibility(isPointsEnabled() ? View.VISIBLE : View.GONE);

            if (isPointsEnabled()) {

                // The discount is formatted into a resource string and parsed as HTML, so markup
                // in that resource is rendered rather than shown as text.
                holder.pointsHolder.discountView.setText(Html.fromHtml(context.getString(R.string.rtfn_vvip_row_discount, getDiscount())));
                holder.pointsHolder.discountDesc.setVisibility(View.GONE);
                holder.pointsHolder.discountDesc.setText(getPointsDesc());

            } else {
                holder.pointsHolder.descView.setText(getPointsDesc());
            }

            // The listener's submit flag is set to isPointsEnabled on every refresh, so it follows
            // the model after each toggle.
            actionListener.setCanSubmit(isPointsEnabled());
            holder.pointsHolder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When points are on, the click clears the stored points entry and registers a
                    // callback whose onToggle flips the enabled flag. The flag is not changed
                    // here; it changes only when that callback's onToggle runs.
                    if (isPointsEnabled()) {
                        setPointsMemo("");

                        registerVipCallback(new VipToggleCallback() {
                            @Override
                            public void onToggle() {
                                setPointsEnabled(!isPointsEnabled());
                            }

                            @Override
                            public void onReset() {
                            }
                        });
                    } else {
                        // When points are off, the click opens the input dialog. Enabling can then
                        // happen through the callback that the dialog's confirm registers.
                        showPointInputDialog(context.getString(R.string.rtfn_vvip_input_point_dialog_memo),
                                context.getString(R.string.rtfn_vvip_input_point_dialog_appendix));
                        // Tracks the dialog opening under page 22. The dialog's confirm and cancel
                        // handlers use columns 6077 and 6078.
                        Track track = new Track(1);
                        track.setPage_id("22").setPage_col("6076").setTrack_type("2");

                        TrackUtils.onTrack(track);
                    }
                }
            });
        } else {
            holder.pointsHolder.layout.setVisibility(View.GONE);
        }

        if (isCardNoVisible()) {
            holder.cardHolder.layout.setVisibility(View.VISIBLE);

            holder.cardHolder.cardNoView.setText(getCardNo());
            holder.cardHolder.cardNoView.setSelected(true);

            holder.cardHolder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Picking a card is left to the listener. setCardNoText lets a caller show the
                    // chosen number without a full refresh.
                    if (actionListener != null) {
                        actionListener.onVVIPCardSelect();
                    }
                }
            });
        } else
            holder.cardHolder.layout.setVisibility(View.GONE);

        // The separator shows only when both parts are visible. For example, with points visible
        // and the card hidden, there is no separator.
        if (!isPointRowVisible() || !isCardNoVisible())
            holder.separator.setVisibility(View.GONE);
        else
            holder.separator.setVisibility(View.VISIBLE);
    }

    /**
     * Changes only the displayed text, not the model, so the next refresh shows getCardNo() again
     * unless setCardNo was also called. Does nothing before the first bindView.
     */
    public void setCardNoText(String text) {

        if (holder == null) return;

        holder.cardHolder.cardNoView.setText(text);
    }

    /**
     * Float.compare treats -0.0f as different from 0.0f, so a parsed "-0" does not count as zero
     * here.
     */
    private boolean isZeroFloat(float amount) {

        return Float.compare(amount, 0.0f) == 0;
    }

    /**
     * Any parse failure counts as zero, including null (a NullPointerException caught below) and
     * an empty string. For example, "abc" becomes 0.0f and returns true, while "12.50" returns
     * false.
     */
    private boolean isZeroAmount(String price) {
        float amount;

        try {
            amount = Float.parseFloat(price);
        } catch (Exception e) {
            amount = 0.0f;
        }

        return isZeroFloat(amount);
    }

    /*
    * process the presenter result
    * */
    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {

        // The callback is read before the success check because both branches use it: success
        // passes it to the cancelable handlers, and failure calls its onFailed.
        CancelableCallback callback = (CancelableCallback) result.get("cancelable");

        if (result.isSuccess()) {

            // Dispatch is by the result's concrete type. A successful result of any other type
            // does nothing here apart from the progress fade-out below.
            if (result instanceof VvipAvailablePointPresenter.VvipAvailablePointResult)
                onCancelablePresenterResult((VvipAvailablePointPresenter.VvipAvailablePointResult) result, callback);
            else if (result instanceof VVIPCheckAvailablePointDataPresenter.BodyHolder)
                onPresenterResult((VVIPCheckAvailablePointDataPresenter.BodyHolder) result);
            else if (result instanceof VvipAvailableVerificationCodePresenter.VvipAvailableVerificationCodeResult)
                onCancelablePresenterResult((VvipAvailableVerificationCodePresenter.VvipAvailableVerificationCodeResult) result, callback);
            else if (result instanceof VVIPCheckAvailableVerificationCodeDataPresenter.BodyHolder)
                onPresenterResult((VVIPCheckAvailableVerificationCodeDataPresenter.BodyHolder) result);
            else if (result instanceof VVIPCheckAvailablePasswordDataPresenter.BodyHolder)
                onPresenterResult((VVIPCheckAvailablePasswordDataPresenter.BodyHolder) result);
        } else {

            // On failure, onFailed runs first. Only the verification-code result then goes to its
            // handler, which clears the verification state and shows its own toast; every other
            // failure is shown here as a long toast.
            if (callback != null) callback.onFailed();
            if (result instanceof VVIPCheckAvailableVerificationCodeDataPresenter.BodyHolder)
                onPresenterResult((VVIPCheckAvailableVerificationCodeDataPresenter.BodyHolder) result);
            else
                ToastUtils.showLongToast(result.getErrorDesc());
        }

        // Runs for every result, success or failure, and pairs with the showDialog call in
        // sendVerificationRequest.
        ProgressDialogUtils.fadeOut();
    }

    /**
     * Called from the verification dialog's send button; the reply is handled in
     * onPresenterResult.
     */
    private void sendVerificationRequest() {

        ProgressDialogUtils.showDialog(context, false);

        // Request fields come from two sources. Card number, pay type, zip, overseas flag, points
        // entry and group ids come from the model; card-used, score and vouchers come from
        // orderInfo with their null fallbacks.
        VvipCheckVerificationCodeModel.CheckParams params = new VvipCheckVerificationCodeModel.CheckParams(
                getCardNo(), getOrderPayType(), getZip(), getIsOverseas(), getCardNumber(), getCardUsed(),
                getUseScore(), getGroupId(), getGroupActId(), getVouchers());
        // Parameters are set first and LOAD_DATA is issued after, so the load runs with these
        // parameters.
        verifyPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, params);
        verifyPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    // deposit the cancelable callback into the presenter
    private void depositCancelable(CancelableCallback callback) {

        cancelablePresenter.execute(BasePresenter.Command.DEPOSIT, "cancelable", callback);
    }

    private void onCancelablePresenterResult(VvipAvailablePointPresenter.VvipAvailablePointResult result, CancelableCallback callback) {
    }

    private void resetCancelable() {
    }

    private void onPresenterResult(VVIPCheckAvailablePointDataPresenter.BodyHolder result) {
    }


    // deposit the cancelable callback into the presenter
    private void depositWithCancelable(CancelableCallback callback) {

        depositPresenter.execute(BasePresenter.Command.DEPOSIT, "cancelable", callback);
    }

    private void onCancelablePresenterResult(VvipAvailableVerificationCodePresenter.VvipAvailableVerificationCodeResult result, CancelableCallback callback) {
    }

    /**
     * Handles the verification check for both outcomes. onPresenterResult routes failed results of
     * this type here too, which is why isSuccess is checked again.
     */
    private void onPresenterResult(VVIPCheckAvailableVerificationCodeDataPresenter.BodyHolder result) {

        if (result.isSuccess()) {

            VVIPCheckAvailableVerificationCodeBean verificationCodeBean = result.getVvipCheckAvailableVerificationCode();

            // A successful result without a bean leaves the previous flag and numbers untouched.
            if (verificationCodeBean != null) {
                // The returned is_paypwd value is stored through setPaypwdRequired. The
                // verification dialog's confirm later reads it via isPaypwdRequired to decide on
                // the password step.
                setPaypwdRequired(verificationCodeBean.getIs_paypwd());
                setOgno(verificationCodeBean.getOgno());
                setOgseq(verificationCodeBean.getOgseq());
            }
        } else {
            // A failed check clears the entered code, the password flag and both numbers, so
            // values from an earlier successful check are not carried forward.
            setVerificationCode("");

            setPaypwdRequired(0);
            setOgno("");
            setOgseq("");
            ToastUtils.showLongToast(result.getErrorDesc());
        }
    }

    private void resetVerifyCode() {
    }


    private void onPresenterResult(VVIPCheckAvailablePasswordDataPresenter.BodyHolder result) {
    }


    // register the vip callback
    private void registerVipCallback(VipToggleCallback callback) {

        // Works only when the row's context is SubmitOrderActivity; with any other context the
        // callback is dropped and nothing toggles.
        if (context instanceof SubmitOrderActivity) {
            SubmitOrderActivity vipActivity = (SubmitOrderActivity) context;

            // The activity receives the callback under "vvip_callback" and is refreshed right
            // after. The row itself never calls onToggle or onReset.
            vipActivity.putExtra2("vvip_callback", callback);
            vipActivity.refresh();
        }
    }

    /*
    * vip dialog process
    * */
    public interface VipToggleCallback {

        /**
         * The implementations in this class flip the points-enabled flag in the model.
         */
        void onToggle();

        /**
         * One implementation clears the points entry, the other does nothing.
         */
        void onReset();
    }

    /**
     * Keeps showPointDialog generic: text fitting, the button outcomes and the typed text are all
     * delegated to this callback.
     */
    public interface InputPointCallback {

        /**
         * Puts as much of content as fits the parent's width into text, and any remainder into the
         * overflow view.
         */
        void fillTextWithOverflow(View view, View text, View arrow, String content);

        /**
         * Spreads appendix over up to three text views, one line per view.
         */
        void fillSplitText(View view, View text1, View text2, View text3, String appendix);

        void onCancel();

        void onConfirm();

        /**
         * Called after every edit, including an edit that empties the field.
         */
        void onInputChanged(CharSequence text);
    }

    /**
     * showCountdownDialog owns the timer and calls these at start, on each tick and at finish, and
     * also whenever the tips need laying out again.
     */
    public interface VerificationDialogCallback {

        /**
         * sendTips true picks the tips shown after a send; false picks the tips shown before one.
         */
        void updateTips(boolean sendTips, View view, View text1, View text2);

        void onCodeChanged(CharSequence text);

        void onCountdownStart(View view, long countdown);

        void onCountdownTick(View view, long countdown);

        void onSendClicked(View view);

        /**
         * resetTimer is true when the countdown ran out, and false on dismissal or when the
         * duration is zero.
         */
        void onCountdownFinished(View view, boolean resetTimer);

        void onCancel();

        void onConfirm();
    }

    public interface ExtendedVerificationCallback {

        void updateHint(View view, View text1, View text2, String content);

        void onInputChanged(CharSequence text);

        void onCountdownStart(View view, long countdown);

        void updateTipText(View view, View text1, View text2, String content);

        void onCountdownTick(View view, long countdown);

        void onSendClicked(View view);

        void onCountdownFinished(View view, boolean resetTimer);

        void onCancel();

        void onConfirm();
    }

    /**
     * Final step once the code is confirmed and, when required, the password too.
     */
    public interface VerifiedCallback {

        void onVerified();
    }

    /**
     * Used by showPasswordInputDialog for masking, the typed text and the two buttons.
     */
    public interface PasswordCallback {

        void onPasswordVisibilityChanged(View view, boolean visible);

        void onPasswordChanged(CharSequence text);

        void onCancel();

        void onConfirm();
    }

    /**
     * The typed value is kept inside the anonymous callback and written to the model only on
     * confirm.
     */
    public void showPointInputDialog(final String memo, final String appendix) {

        showPointDialog(memo, appendix, new InputPointCallback() {
            // Holds the latest typed text and shadows the method parameter of the same name.
            // Confirm is enabled only after a non-empty edit, so this is set by the time onConfirm
            // reads it.
            private String appendix;

            @Override
            public void fillTextWithOverflow(View parent, View text, View arrow, String content) {

                // fit the text in the view's width, the rest goes to the overflow view
                int numChars = ((TextView) text).getPaint().breakText(content, true, parent.getWidth(), null);
                String truncatedText = content.subSequence(0, numChars) + "";

                ((TextView) text).setText(truncatedText);

                // The overflow view is only ever made visible here, never hidden, so when the
                // content fits it keeps its layout visibility. For example, 30 chars with 20
                // fitting puts chars 0–19 in text and 20–29 in the overflow view.
                if (!content.equals(truncatedText)) {
                    arrow.setVisibility(View.VISIBLE);
                    ((TextView) arrow).setText(content.subSequence(numChars, content.length()));
                }
            }

            @Override
            public void fillSplitText(View parent, View text1, View text2, View text3, String appendix) {

                Paint pt = ((TextView) text1).getPaint();

                // totalNumChars is the start of the current line and handled is the running count
                // of consumed chars. The start advances only after the switch, so each case slices
                // from the correct offset.
                int totalNumChars = 0;
                int currLine = 0;
                int handled = 0;
                int numChars = pt.breakText(appendix.substring(totalNumChars), true, parent.getWidth(), null);

                // breakText returns 0 once nothing is left, which ends the loop. An empty appendix
                // sets no text at all.
                while (numChars != 0) {
                    handled += numChars;

                    switch (currLine) {
                        case 0: {
                            ((TextView) text1).setText(appendix.subSequence(totalNumChars, totalNumChars + numChars));

                            // The next view is shown only when chars remain after this line.
                            if (appendix.length() != totalNumChars + numChars)
                                text2.setVisibility(View.VISIBLE);

                            break;

                        }
                        case 1: {
                            ((TextView) text2).setText(appendix.subSequence(totalNumChars, totalNumChars + numChars));

                            if (appendix.length() != totalNumChars + numChars)
                                text3.setVisibility(View.VISIBLE);

                            break;

                        }
                        // The third view takes the whole remainder, whether or not it fits, and
                        // ends the method. At 20 chars per line, 50 chars give 0–19, 20–39 and
                        // 40–49, while 80 chars put 40–79 in the third view.
                        default:
                            ((TextView) text3).setText(appendix.subSequence(totalNumChars, appendix.length()));
                            return;
                    }
                    totalNumChars = handled;
                    numChars = pt.breakText(appendix.substring(totalNumChars), true, parent.getWidth(), null);
                    currLine += 1;
                }
            }

            // Cancel only records the tracking event and leaves the model unchanged.
            @Override
            public void onCancel() {

                Track track = new Track(1);
                track.setPage_id("22").setPage_col("6078").setTrack_type("2");

                TrackUtils.onTrack(track);
            }

            @Override
            public void onConfirm() {

                Track track = new Track(1);
                track.setPage_id("22").setPage_col("6077").setTrack_type("2");

                TrackUtils.onTrack(track);

                // Saves the typed text as the points entry, then registers a callback whose toggle
                // flips points and whose reset clears the entry again.
                setPointsMemo(appendix);
                registerVipCallback(new VipToggleCallback() {
                    @Override
                    public void onToggle() {
                        setPointsEnabled(!isPointsEnabled());
                    }

                    @Override
                    public void onReset() {
                        setPointsMemo("");
                    }
                });
            }

            @Override
            public void onInputChanged(CharSequence text) {
                // Appending "" turns the Editable into a String snapshot, so later edits do not
                // change the stored value.
                appendix = text + "";
            }
        });
    }

    /**
     * The dialog is built here, but its widgets are wired in the show listener, where the text
     * fitting measures against the parent views' widths.
     */
    private void showPointDialog(final String memo, final String appendix, final InputPointCallback callback) {

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context).customView(R.layout.rtfn_vvip_input_point, false).showListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                if (callback != null && dialog instanceof MaterialDialog) {
                    View view = ((MaterialDialog) dialog).getCustomView();

                    if (view != null) {

                        // tv_memo and tv_appendix serve only as width references; the top, middle
                        // and bottom views receive the pieces of text.
                        callback.fillTextWithOverflow(view.findViewById(R.id.tv_memo),
                                view.findViewById(R.id.tv_memo_top),
                                view.findViewById(R.id.tv_memo_bottom), memo);
                        callback.fillSplitText(view.findViewById(R.id.tv_appendix),
                                view.findViewById(R.id.tv_appendix_top),
                                view.findViewById(R.id.tv_appendix_middle),
                                view.findViewById(R.id.tv_appendix_bottom), appendix);
                        // Both buttons dismiss the dialog before calling back.
                        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                callback.onCancel();
                            }
                        });

                        final View confirmButton = view.findViewById(R.id.tv_confirm);
                        // Confirm starts disabled and is enabled only while the input is
                        // non-empty, so onConfirm never runs with an empty entry.
                        confirmButton.setEnabled(false);
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                callback.onConfirm();
                            }
                        });

                        final EditText pointsInput = (android.widget.EditText) view.findViewById(R.id.et_input_points);
                        pointsInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                confirmButton.setEnabled(!StringUtils.isEmpty(s));
                                callback.onInputChanged(s);
                            }
                        });

                        // Requests the soft keyboard 250 ms after the dialog shows, with
                        // SHOW_IMPLICIT, so the request is not forced.
                        pointsInput.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(pointsInput, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 250);
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Counts down in 1-second ticks from 60 seconds (TimeUnit.MINUTES.toSeconds(1)), posting on a
     * main-looper handler so the timer runs on the thread that owns the views.
     */
    public void showVerificationDialog(final VerifiedCallback verified) {

        showCountdownDialog(1, TimeUnit.MINUTES.toSeconds(1), new Handler(Looper.getMainLooper()), new VerificationDialogCallback() {
            // Latest typed code as a String; written to the model only when confirm is pressed.
            private String verificationCode;

            @Override
            public void onSendClicked(View view) {
                // Disables send so it cannot be pressed again until onCountdownFinished re-enables
                // it, then fires the check request.
                view.setEnabled(false);
                sendVerificationRequest();
            }

            @Override
            public void updateTips(boolean sendTips, View container, View text1, View text2) {

                String tips;

                // Both tips strings take getVerifyPhone as their format argument; true selects the
                // wording used after a send.
                if (sendTips)
                    tips = context.getString(R.string.rtfn_vvip_input_verification_code_dialog_tips_1, getVerifyPhone());
                else
                    tips = context.getString(R.string.rtfn_vvip_input_verification_code_dialog_tips_0, getVerifyPhone());

                Paint pt = ((TextView) text1).getPaint();
                // Same fit-and-spill split as the point dialog, but over two views: what fits the
                // container width goes to text1, and the rest goes to text2, which is hidden when
                // nothing remains.
                int numChars = pt.breakText(tips, true, container.getWidth(), null);

                ((TextView) text1).setText(tips.subSequence(0, numChars));

                if (tips.length() == numChars)
                    text2.setVisibility(View.GONE);
                else
                    text2.setVisibility(View.VISIBLE);

                ((TextView) text2).setText(tips.subSequence(numChars, tips.length()));
            }

            @Override
            public void onCodeChanged(CharSequence text) {
                verificationCode = text + "";
            }

            // The countdown text is bold while counting and switches back to sans-serif on finish.
            @Override
            public void onCountdownStart(View sendTextView, long countdown) {

                ((TextView) sendTextView).setTypeface(Typeface.DEFAULT_BOLD);
                ((TextView) sendTextView).setText(context.getString(R.string.rtfn_vvip_card_verification_count_down, countdown));
            }

            @Override
            public void onCountdownTick(View sendTextView, long countdown) {
                ((TextView) sendTextView).setText(context.getString(R.string.rtfn_vvip_card_verification_count_down, countdown));
            }

            @Override
            public void onCountdownFinished(View sendTextView, boolean resetTimer) {

                ((TextView) sendTextView).setTypeface(Typeface.SANS_SERIF);
                ((TextView) sendTextView).setText(context.getString(R.string.rtfn_vvip_input_verification_code_dialog_button_caption));
                sendTextView.setEnabled(true);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

                // The typed code is stored first, so it is in the model whether or not the
                // password step follows.
                setVerificationCode(verificationCode);

                // The flag saved from the last check decides the next step. If JsonConverter reads
                // it as true, the password dialog opens and calls onVerified itself after its own
                // confirm.
                if (JsonConverter.getInstance().parseBoolean(isPaypwdRequired()))
                    showPasswordDialog(verified);
                else
                    verified.onVerified();
            }
        });
    }

    /**
     * tick is the number of seconds between timer runs and duration is the starting count. With a
     * null handler, send still calls onSendClicked and updateTips but no countdown runs.
     */
    private void showCountdownDialog(final long tick, final long duration, final Handler handler, final VerificationDialogCallback callback) {

        // cancelable(false) at the end of the chain keeps back presses and outside taps from
        // closing the dialog, so only cancel or confirm close it.
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context).customView(R.layout.rtfn_vvip_verification, false).showListener(new DialogInterface.OnShowListener() {
            // Timer state lives in this show listener, so it belongs to this one dialog, and the
            // count starts at duration.
            private Runnable timer;
            private final long initTime = duration;
            private final Handler timerHandler = handler;
            private long countdown = initTime;

            @Override
            public void onShow(final DialogInterface dialog) {
                if (callback != null && dialog instanceof MaterialDialog) {
                    MaterialDialog materialDialog = (MaterialDialog) dialog;

                    View view = materialDialog.getCustomView();

                    if (view != null) {
                        final View tipsView = view.findViewById(R.id.tv_verification_tips);
                        final View tipsContainer = view.findViewById(R.id.tv_verification_tips_top);
                        final View tipsText = view.findViewById(R.id.tv_verification_tips_bottom);
                        final View sendView = view.findViewById(R.id.tv_send_verification);

                        // Each run shows the current value, decrements it and reposts itself tick
                        // seconds later. With duration 60 and tick 1, the view shows 60, 59 … 1;
                        // one second after showing 1 the count is 0, resets to 60, and the finish
                        // callbacks run.
                        timer = new Runnable() {
                            @Override
                            public void run() {
                                if (countdown > 0) {
                                    // Post-decrement: the value shown is the one before
                                    // subtracting.
                                    callback.onCountdownTick(sendView, countdown--);
                                    timerHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(tick));
                                } else {
                                    // Resetting before calling back means the next send starts a
                                    // full countdown again.
                                    countdown = initTime;

                                    callback.onCountdownFinished(sendView, true);
                                    callback.updateTips(false, tipsView, tipsContainer, tipsText);
                                }
                            }
                        };
                        // Stored as the custom view's tag so the dismiss listener can remove this
                        // same runnable. Otherwise the self-reposting timer would keep running
                        // after the dialog closes.
                        materialDialog.getCustomView().setTag(timer);

                        sendView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                callback.onSendClicked(v);
                                callback.updateTips(true, tipsView, tipsContainer, tipsText);

                                if (timerHandler != null) {
                                    // Any pending run is removed first, so a second press cannot
                                    // start two overlapping timers.
                                    timerHandler.removeCallbacks(timer);

                                    // With a duration of 0, the count is 0 here, so the button is
                                    // restored at once instead of counting.
                                    if (countdown > 0) {
                                        callback.onCountdownStart(v, countdown);
                                        // post runs the timer immediately, so the first tick
                                        // repeats the value onCountdownStart has just shown.
                                        timerHandler.post(timer);
                                    } else
                                        callback.onCountdownFinished(v, false);
                                }
                            }
                        });
                        // Lays out the before-send tips once when the dialog opens.
                        callback.updateTips(false, tipsView, tipsContainer, tipsText);

                        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                callback.onCancel();
                            }
                        });

                        // Confirm stays disabled while the code field is empty.
                        final View confirmButton = view.findViewById(R.id.tv_confirm);
                        confirmButton.setEnabled(false);
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                callback.onConfirm();
                            }
                        });

                        final EditText verificationInput = (EditText) view.findViewById(R.id.et_verification);
                        verificationInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                confirmButton.setEnabled(!StringUtils.isEmpty(s));
                                callback.onCodeChanged(s);
                            }
                        });

                        verificationInput.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(verificationInput, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 250);
                    }
                }
            }
        }).dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null && dialog instanceof MaterialDialog) {
                    View view = ((MaterialDialog) dialog).getCustomView();

                    if (view != null) {
                        if (handler != null) {
                            // Removes the stored timer so no further ticks run for a closed
                            // dialog, then restores the send button's text, typeface and enabled
                            // state.
                            handler.removeCallbacks((Runnable) view.getTag());
                        }

                        callback.onCountdownFinished(view.findViewById(R.id.tv_send_verification), false);
                    }

                }
            }
        }).cancelable(false);

        dialog.show();
    }

    /**
     * Stores the typed password and finishes with onVerified on confirm; cancel changes nothing.
     */
    public void showPasswordDialog(final VerifiedCallback verified) {

        showPasswordInputDialog(new PasswordCallback() {
            private String password;

            @Override
            public void onPasswordVisibilityChanged(View textView, boolean visible) {

                EditText editText = (EditText) textView;

                // visible true applies masking and false shows the characters. The toggle passes
                // !on, so switching the toggle on reveals the password.
                if (visible) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                // Redraws the field after the transformation is swapped; postInvalidate can also
                // be called off the UI thread.
                editText.postInvalidate();
            }

            @Override
            public void onPasswordChanged(CharSequence text) {
                password = text + "";
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

                // Stored in the model before onVerified runs, so the caller can read it via
                // getPassword.
                setPassword(password);
                verified.onVerified();
            }
        });
    }

    /**
     * Same build-then-wire shape as the other dialogs, not cancelable, with a clear icon and a
     * visibility toggle added.
     */
    private void showPasswordInputDialog(final PasswordCallback callback) {

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context).customView(R.layout.rtfn_vvip_password, false).showListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                if (callback != null && dialog instanceof MaterialDialog) {
                    View view = ((MaterialDialog) dialog).getCustomView();

                    if (view != null) {

                        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                callback.onCancel();
                            }
                        });

                        final View confirmButton = view.findViewById(R.id.tv_confirm);
                        confirmButton.setEnabled(false);
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                callback.onConfirm();
                            }
                        });

                        final EditText passwordInput = (EditText) view.findViewById(R.id.et_password);

                        // Clicking this icon empties the input; it starts hidden.
                        final ImageView visibilityIcon = (ImageView) view.findViewById(R.id.iv_clear);
                        visibilityIcon.setVisibility(View.GONE);
                        visibilityIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                passwordInput.setText("");
                            }
                        });

                        passwordInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Both text changes and focus changes set the icon's visibility,
                                // and the later event wins. Gaining focus shows it even on an
                                // empty field, and an edit that empties the field hides it.
                                boolean empty = StringUtils.isEmpty(s);
                                visibilityIcon.setVisibility(empty ? View.GONE : View.VISIBLE);
                                confirmButton.setEnabled(!empty);
                                callback.onPasswordChanged(s);
                            }
                        });


                        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                visibilityIcon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                            }
                        });

                        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.tb_switch);
                        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                            @Override
                            public void onToggle(boolean on) {

                                callback.onPasswordVisibilityChanged(passwordInput, !on);
                            }
                        });

                        passwordInput.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 250);
                    }
                }
            }
        }).cancelable(false);
        dialog.show();
    }

    /**
     * Holds one shared builder that each maskCardNo call clears before use.
     */
    private static final class CardNoMasker {
        private final StringBuilder sb = new StringBuilder("");

        // prevent to be instantiated
        private CardNoMasker() {

        }

        // singleton holder
        private static final CardNoMasker instance = new CardNoMasker();

        public static CardNoMasker getInstance() {

            return instance;
        }

        /**
         * Masks all but the first 3 and last 4 characters, so "1234567890" becomes "123***7890".
         * Null or empty input gives ""; 7 characters or fewer come back unchanged.
         */
        public String maskCardNo(String cardNo) {
            String maskedCardNo = "";

            if (!StringUtils.isEmpty(cardNo)) {
                char[] chars = cardNo.toCharArray();
                // keep the first 3 and the last 4 characters
                if (chars.length > 7)
                    Arrays.fill(chars, 3, chars.length - 4, '*');
                // delete(0, length) empties the shared builder, so each result holds only the
                // current number. Each result is a new String and stays valid after the next call.
                maskedCardNo = sb.delete(0, sb.length()).append(String.valueOf(chars)).toString();
            }

            return maskedCardNo;
        }
    }

    /**
     * Read by refresh for the checkbox, the texts and the submit flag.
     */
    public boolean isPointsEnabled() {

        return ((SubmitOrderVVIPData) getModel()).isVvipEnabled();
    }

    /**
     * Changes only the model; the row shows the change after the next refresh.
     */
    public void setPointsEnabled(boolean enabled) {

        ((SubmitOrderVVIPData) getModel()).setVvipEnabled(enabled);
    }

    /**
     * Controls the top part; refresh hides that part and the separator when this is false.
     */
    public boolean isPointRowVisible() {

        return ((SubmitOrderVVIPData) getModel()).isShopPointOpen();
    }

    public void setPointRowVisible(boolean visible) {

        ((SubmitOrderVVIPData) getModel()).setShopPointOpen(visible);
    }

    public boolean isCardNoVisible() {

        return ((SubmitOrderVVIPData) getModel()).isVvipCardOpen();
    }

    public String getCardUsed(){
        return orderInfo==null?"":orderInfo.getCardUsed();
    }

    //积分
    public int getUseScore(){
        // The score counts only when orderInfo exists and its pay note is not exactly "0.00". So
        // "0.00" gives 0, while "0.0" or "0" still return orderInfo.getUseScore().
        return orderInfo==null||orderInfo.getPayNote().equals("0.00")?0:orderInfo.getUseScore();
    }

    //优惠券
    public ArrayList<Amount.VoucherDiscount> getVouchers(){
        // Returns a fresh empty list when orderInfo is null.
        return orderInfo==null?new ArrayList<>():orderInfo.getVouchers();
    }

    public void setCardNoVisible(boolean visible) {

        ((SubmitOrderVVIPData) getModel()).setVvipCardOpen(visible);
    }

    /*
    * getter and setter
    * */

    public String getCardNo() {
        // Returns "" for a null model; otherwise it returns the stored card number unchanged,
        // which may itself be null.
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? "" : data.getVvipCardNum();
    }

    public void setCardNo(String cardNo) {

        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {

            data.setVvipCardNum(cardNo);
        }

    }

    public String getVerifyPhone() {
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        // A null phone becomes "", so the tips strings are never formatted with null.
        return data.getMaskTelephone() == null ? "" : data.getMaskTelephone();
    }

    public void setVerifyPhone(String phone) {
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setMaskTelephone(phone);
        }
    }

    public String getVVIPCardPhone() {
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? "" : data.getVVIPCardPhone();
    }

    public void setVVIPCardPhone(String cardPhone) {
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setVVIPCardPhone(cardPhone);
        }
    }

    /**
     * @return 订单号
     * */
    public String getOgno(){
        // Filled from the check result's ogno and cleared to "" when the check fails.
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? "" : data.getOgno();
    }

    public void setOgno(String ogno){
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setOgno(ogno);
        }
    }

    /**
     * @return 订单批次号
     * */
    public String getOgseq(){
        // Filled from the check result's ogseq and cleared to "" when the check fails.
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? "" : data.getOgseq();
    }

    public void setOgseq(String ogseq){
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setOgseq(ogseq);
        }
    }

    /*
    * getters and setters for point
    * */

    public String getCardNumber() {
        // Reads the shopPoint field that setPointsMemo writes, so it returns the points text from
        // the point dialog, which sendVerificationRequest passes in the check request.
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? "" : data.getShopPoint();
    }

    /**
     * Also called with "" to clear the entry when points are turned off from the row or reset.
     */
    public void setPointsMemo(String pointMemo) {
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setShopPoint(pointMemo);
        }
    }

    public String getPointsDesc() {
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? "" : data.getShopPointDesc();
    }

    public void setPointsDesc(String pointDesc) {
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setShopPointDesc(pointDesc);
        }
    }

    /**
     * Shown in the discount line and tested by isZeroAmount in refresh; setMemo writes the same
     * model field.
     */
    public String getDiscount() {
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? "" : data.getShopPointDiscount();
    }

    /**
     * Writes shopPointDiscount, the field that getDiscount reads.
     */
    public void setMemo(String memo) {
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setShopPointDiscount(memo);
        }
    }

    /**
     * Reads shopPointExtra, the field that setAppendix writes.
     */
    public String getMemo() {

        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? "" : data.getShopPointExtra();
    }

    public void setAppendix(String memo) {
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setShopPointExtra(memo);
        }
    }

    /**
     * Reads vvipNote, the field that setVerificationCode writes, so it returns the last confirmed
     * or cleared verification code.
     */
    public String getAppendix() {
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? "" : data.getVvipNote();
    }

    /**
     * Written on verification confirm and cleared to "" when the check fails.
     */
    public void setVerificationCode(String code) {
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setVvipNote(code);
        }
    }

    /**
     * Returns the vvipLevel field, where setPaypwdRequired stores the is_paypwd value from the
     * check result; 0 when the model is null.
     */
    public int isPaypwdRequired() {

        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? 0 : data.getVvipLevel();
    }

    public void setPaypwdRequired(int required) {

        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setVvipLevel(required);
        }
    }


    /**
     * Reads vvipTitle, the field that setPassword writes.
     */
    public String getPassword() {

        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? "" : data.getVvipTitle();
    }

    public void setPassword(String password) {

        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setVvipTitle(password);
        }
    }

    /**
     * Sent in the check request; "" when the model is null.
     */
    public String getZip() {

        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? "" : data.getZip();
    }

    public void setZip(String zip) {

        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setZip(zip);
        }
    }

    /**
     * Returns the model's seperate value, which is sent as the pay type in the check request; 0
     * when the model is null.
     */
    public int getOrderPayType() {

        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        return data == null ? 0 : data.getSeperate();
    }

    public void setOrderPayType(int type) {

        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if (data != null) {
            data.setSeperate(type);
        }
    }

    /**
     * Returns "" for a null model and for an id that Utils.isEmpty reports as empty.
     */
    public String getGroupId() {

        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if(data != null && !Utils.isEmpty(data.getGroupId())){
            return data.getGroupId();
        }else{
            return "";
        }
    }

    /**
     * Same fallback as getGroupId, applied to the group activity id.
     */
    public String getGroupActId() {

        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();

        if(data != null && !Utils.isEmpty(data.getGroupActId())){
            return data.getGroupActId();
        }else{
            return "";
        }
    }

    /**
     * Sent as the overseas flag in the check request; 0 when the model is null.
     */
    public int getIsOverseas(){
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();
        return data == null ? 0 : data.getIsOverseas();
    }

    public void setIsOverseas(int isOverseas){
        SubmitOrderVVIPData data = (SubmitOrderVVIPData) getModel();
        if(data != null){
            data.setIsOverseas(isOverseas);
        };
    }


    /**
     * Cached widgets of one row view, stored as that view's tag.
     */
    public class RowHolder {

        public View separator;

        /**
         * Created together with the holder, so bindView fills their fields directly.
         */
        public PointsHolder pointsHolder = new PointsHolder();
        public CardHolder cardHolder = new CardHolder();

        /**
         * Widgets of the top part, where points are shown and toggled.
         */
        public class PointsHolder {

            public View layout;
            public TextView descView;
            public LinearLayout discountWrapper;
            public TextView discountView;
            public TextView discountDesc;
            public CheckBox statusCheckBox;
        }

        /**
         * Widgets of the bottom part, which shows the card number.
         */
        public class CardHolder {

            public View layout;
            public TextView cardNoView;
        }
    }
}
