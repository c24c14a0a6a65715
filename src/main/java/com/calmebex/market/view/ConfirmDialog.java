/*
 * Shows the shared alert layout as a confirm dialog, with the window set to 80% of the screen
 * width. Ok is visible, while cancel starts hidden until setCancelButton reveals it. Both buttons
 * go through one listener, which calls the matching callback (ok with which = 0, cancel with 1)
 * and then always dismisses. The setters do not check for null views, so they must run after
 * onCreate, which Dialog performs on the first show().
 */
package com.calmebex.market.view;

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

public class ConfirmDialog extends Dialog {
    private OnButtonClickListener okListener;
    private OnButtonClickListener cancelListener;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dlg_alert_btn_ok:
                    if (okListener != null)
                        okListener.onClick(ConfirmDialog.this, 0);
                    break;
                case R.id.dlg_alert_btn_cancel:
                    if (cancelListener != null)
                        cancelListener.onClick(ConfirmDialog.this, 1);
                    break;
            }
            // Dismiss runs after the callback on every click, so a callback cannot keep the dialog
            // open.
            dismiss();
        }

    };
    private Context context;
    private TextView mTxtTitle;
    private TextView mTxtContent;
    private Button mBtnOk;
    private Button mBtnCancel;


    public ConfirmDialog(Context context) {
        super(context, R.style.rtfn_customDialog);
        this.context = context;
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtfn_dialog);
        setCanceledOnTouchOutside(false);
        initUI();
    }

    protected void initUI() {
        mTxtTitle = (TextView) findViewById(R.id.dlg_alert_txt_title);
        mTxtContent = (TextView) findViewById(R.id.dlg_alert_txt_content);

        mBtnOk = (Button) findViewById(R.id.dlg_alert_btn_ok);
        mBtnCancel = (Button) findViewById(R.id.dlg_alert_btn_cancel);
        // Cancel starts hidden; setCancelButton shows it and dismissCancelButton hides it again.
        mBtnCancel.setVisibility(View.GONE);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For a 720 px wide screen the window becomes 576 px.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = (int) (width * 0.8);
        window.setAttributes(params);
    }

    public void setTitle(String title) {
        mTxtTitle.setText(title);
    }

    public void setContent(String content) {
        mTxtContent.setText(content);
    }

    /**
     * The new listener takes effect on the next click, since mOnClickListener reads okListener at
     * click time.
     */
    public void setOkButton(String text, OnButtonClickListener listener) {
        mBtnOk.setVisibility(View.VISIBLE);
        mBtnOk.setText(text);
        this.okListener = listener;
        mBtnOk.setOnClickListener(mOnClickListener);
    }

    public void setCancelButton(String text, OnButtonClickListener listener) {
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnCancel.setText(text);
        this.cancelListener = listener;
        mBtnCancel.setOnClickListener(mOnClickListener);
    }



    public interface OnButtonClickListener {
        public abstract void onClick(DialogInterface dialog, int which);
    }

    public void dismissCancelButton() {
        mBtnCancel.setVisibility(View.GONE);
    }
}
