/*
 * Shows a title and content above a bottom bar of one or two buttons, with the window at 80% of
 * the screen width. Both buttons and the divider between them start hidden. setSingleButton shows
 * only the cancel slot with a single-button background, while setButtons shows cancel on the left,
 * ok on the right and the divider between them. A shared listener calls ok with which = 0 and
 * cancel with 1, then dismisses on every click. Setters do not check for null views, so they must
 * run after onCreate, which Dialog performs on the first show().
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

public class DividedButtonDialog extends Dialog {
	private Context context;
	private OnButtonClickListener okListener;
	private OnButtonClickListener cancelListener;
	
	private TextView mTxtTitle;
	private TextView mTxtContent;
	private Button mBtnOk;
	private Button mBtnCancel;
	private View buttonDivider;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.dlg_alert_btn_ok:
                    if(okListener != null)
                    	okListener.onClick(DividedButtonDialog.this, 0);
                    break;
                case R.id.dlg_alert_btn_cancel:
                	if(cancelListener != null)
                		cancelListener.onClick(DividedButtonDialog.this, 1);
                	break;
            }
            // Runs on every click after the callback, so a callback cannot keep the dialog open.
            dismiss();
        }
        
    };
	
	public DividedButtonDialog(Context context) {
		super(context, R.style.rtfn_customDialog);
		this.context = context;
	}
	
	public DividedButtonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtfn_custome_dialog);
        setCanceledOnTouchOutside(false);
        initUI();
	}
	
	protected void initUI() {
		mTxtTitle = (TextView) findViewById(R.id.dlg_alert_txt_title);
        mTxtContent = (TextView) findViewById(R.id.dlg_alert_txt_content);
        
		buttonDivider=findViewById(R.id.button_divider);
        // The divider and both buttons stay hidden until a button setter chooses between one and
        // two buttons.
        buttonDivider.setVisibility(View.GONE);
        
        mBtnOk = (Button) findViewById(R.id.dlg_alert_btn_ok);
        mBtnOk.setVisibility(View.GONE);
        mBtnCancel = (Button) findViewById(R.id.dlg_alert_btn_cancel);
        mBtnCancel.setVisibility(View.GONE);
        
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = (int)(width * 0.8);
        window.setAttributes(params);
	}
	
	public void setTitle(String title) {
		mTxtTitle.setText(title);
	}
	
	public void setContent(String content) {
		mTxtContent.setText(content);
	}
	
	/**
	 * The single button is the cancel button, so its callback receives which = 1. An ok button
	 * shown by an earlier setButtons stays visible, because only the divider is hidden here.
	 */
	public void setSingleButton(String cancelText, OnButtonClickListener cancelListener){
        buttonDivider.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.VISIBLE);
		mBtnCancel.setText(cancelText);
		this.cancelListener = cancelListener;
		mBtnCancel.setOnClickListener(mOnClickListener);
        // Each mode sets its own selector background, so switching between single and paired
        // buttons replaces the previous background.
        mBtnCancel.setBackgroundResource(R.drawable.rtfn_custome_dialog_bottom_button_single_selector);
	}
	
	public void setButtons(String cancelText, OnButtonClickListener cancelListener, String okText, OnButtonClickListener okListener) {
        buttonDivider.setVisibility(View.VISIBLE);
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnCancel.setText(cancelText);
        this.cancelListener = cancelListener;
        mBtnCancel.setOnClickListener(mOnClickListener);
        mBtnCancel.setBackgroundResource(R.drawable.rtfn_custome_dialog_bottom_button_left_selector);
        mBtnOk.setVisibility(View.VISIBLE);
		mBtnOk.setText(okText);
		this.okListener = okListener;
		mBtnOk.setOnClickListener(mOnClickListener);
        mBtnOk.setBackgroundResource(R.drawable.rtfn_custome_dialog_bottom_button_right_selector);
	}
	
	public interface OnButtonClickListener {
		public abstract void onClick(DialogInterface dialog, int which);
	}

	/**
	 * Hides only the cancel button; the divider and ok keep their current visibility.
	 */
	public void dismissCancelButton() {
		mBtnCancel.setVisibility(View.GONE);
	}
}
