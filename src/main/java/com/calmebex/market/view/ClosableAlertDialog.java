/*
 * Shows a fixed alert layout with a title, content, ok, cancel and a close control, sized to 80%
 * of the screen width. Every button click goes through one shared listener, which calls the
 * matching callback and then dismisses when autoDismiss is set. Views are looked up in onCreate,
 * which Dialog runs on the first show(), so setters called before that find null views and do
 * nothing. The attached flag, kept by the window attach and detach callbacks, lets dismiss() skip
 * the platform call once the window is gone. show() records in shown whether the dialog was ever
 * displayed.
 */
package com.calmebex.market.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calmebex.market.R;

/**
 * 带右上角关闭按钮的AlertDialog
 */
public class ClosableAlertDialog extends Dialog {
    /**
     * The setters store the callbacks and mOnClickListener reads them at click time, so a listener
     * set later replaces the earlier one for the next click.
     */
    private OnButtonClickListener okListener;
    private OnButtonClickListener cancelListener;
    // 是否正常调用dismiss
    private boolean attached = true;
    // 是否show出来过
    private boolean shown = false;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The close control reports which = 0, the same value as ok, and cancel reports 1.
            switch (v.getId()) {
                case R.id.dlg_alert_btn_ok:
                    if (okListener != null)
                        okListener.onClick(ClosableAlertDialog.this, 0);
                    break;
                case R.id.dlg_alert_btn_cancel:
                    if (cancelListener != null)
                        cancelListener.onClick(ClosableAlertDialog.this, 1);
                    break;
                case R.id.dlg_close_btn:
                    if (closeListener != null) {
                        closeListener.onClick(ClosableAlertDialog.this, 0);
                    }

                    break;
            }

            // Runs after the callback for whichever button was pressed; with autoDismiss off,
            // closing the dialog is left to the callback.
            if (autoDismiss) {
                dismiss();
            }
        }

    };
    private boolean autoDismiss = true;
    private Context context;
    private TextView mTxtTitle;
    private TextView mTxtContent;
    private TextView closeButton;
    private OnButtonClickListener closeListener;
    private Button mBtnOk;
    private Button mBtnCancel;

    public ClosableAlertDialog(Context context) {
        super(context, R.style.rtfn_customDialog);
        this.context = context;
    }

    public ClosableAlertDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtfn_dialog);
        // Touches outside the window do not cancel the dialog.
        setCanceledOnTouchOutside(false);
        initUI();
    }

    protected void initUI() {
        mTxtTitle = (TextView) findViewById(R.id.dlg_alert_txt_title);
        closeButton = (TextView) findViewById(R.id.dlg_close_btn);
        mTxtContent = (TextView) findViewById(R.id.dlg_alert_txt_content);

        mBtnOk = (Button) findViewById(R.id.dlg_alert_btn_ok);
        mBtnCancel = (Button) findViewById(R.id.dlg_alert_btn_cancel);
        mBtnOk.setOnClickListener(mOnClickListener);
        mBtnCancel.setOnClickListener(mOnClickListener);
        closeButton.setOnClickListener(mOnClickListener);

        // The width is 80% of the display width, truncated to an int: a 1080 px wide screen gives
        // 864 px.
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = (int) (width * 0.8);
        window.setAttributes(params);
    }

    public void hideCancelButton() {
        if (mBtnCancel != null) {
            mBtnCancel.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        if (mTxtContent != null) {
            //如果传过来的标题是null，则自动隐藏
            if (title == null) {
                // This hides the whole title container, not only the text view. A later non-null
                // title sets the text but does not make the container visible again.
                findViewById(R.id.dlg_alert_title).setVisibility(View.GONE);
            } else {
                mTxtTitle.setText(title);
            }
        }
    }


    public void setContent(String content) {
        if (mTxtContent != null) {
            mTxtContent.setText(content);
        }
    }

    public void setCloseButton(String text, OnButtonClickListener listener) {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            this.closeListener = listener;
            closeButton.setOnClickListener(mOnClickListener);
        }
    }

    public void setOkButton(String text, OnButtonClickListener listener) {
        if (mBtnOk != null) {
            mBtnOk.setVisibility(View.VISIBLE);
            mBtnOk.setText(text);
            this.okListener = listener;
            mBtnOk.setOnClickListener(mOnClickListener);
        }
    }

    public void setCancelButton(String text, OnButtonClickListener listener) {
        if (mBtnCancel != null) {
            // A null or empty label hides the button and keeps whatever cancel listener was stored
            // before.
            if (text == null || text.length() == 0) {
                mBtnCancel.setVisibility(View.GONE);
            } else {
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnCancel.setText(text);
                this.cancelListener = listener;
                mBtnCancel.setOnClickListener(mOnClickListener);
            }
        }
    }


    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public interface OnButtonClickListener {
        public abstract void onClick(DialogInterface dialog, int which);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
    }

    @Override
    public void dismiss() {
        // Once onDetachedFromWindow has run, this returns without calling the platform dismiss.
        if (attached) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        // The context is cast to Activity, so it has to be one. While that activity is finishing
        // the call does nothing and shown keeps its old value.
        if (null != context && !((Activity) context).isFinishing()) {
            super.show();
            shown = true;
        }
    }

    /**
     * 是否show出来过
     */
    public boolean wasShown() {
        return shown;
    }


}
