/*
 * Builds a dialog from one of two layouts, chosen by the type passed to the constructor:
 * TYPE_DIALOG by default, or TYPE_TOAST. The window is sized to 80% of the screen width at full
 * opacity. Chainable setters fill the title background, title, content and up to three buttons.
 * Each setter looks up its view with findViewById on every call, so it needs the content view that
 * onCreate sets on the first show(). All buttons share mOnClickListener, and the sure and single
 * buttons share one stored callback. show() displays the dialog only while the owning activity is
 * not finishing, and records that in shown.
 */
package com.calmebex.market.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.utils.Utils;

/**
 * Dialog弹窗
 */
public class CustomDialog extends Dialog {
    /**
     * These are the values for layoutType; any other value leaves onCreate without a content view.
     */
    public static final int TYPE_DIALOG = 1,TYPE_TOAST=2;
    private OnButtonClickListener sureListener;
    private OnButtonClickListener cancelListener;
    private boolean shown = false;
    private Context context;
    private int layoutType = TYPE_DIALOG;
    /**
     * Sure reports which = 1 and cancel reports which = 0, the reverse of the other dialogs. Sure
     * never dismisses. Cancel and the single button dismiss only when their listener is not set,
     * so a set listener must close the dialog itself.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_button_sure:
                    if (sureListener != null)
                        sureListener.onClick(CustomDialog.this, 1);
                    break;
                case R.id.dialog_button_cancel:
                    if (cancelListener != null) {
                        cancelListener.onClick(CustomDialog.this, 0);
                    } else {
                        dismiss();
                    }

                    break;
                case R.id.dialog_button:
                    if (sureListener != null) {
                        sureListener.onClick(CustomDialog.this, 1);
                    } else {
                        dismiss();
                    }
                    break;
            }
        }

    };

    public CustomDialog(Context context) {
        super(context, R.style.rtfn_customDialog);
        this.context = context;
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public CustomDialog(Context context, int theme, int type) {
        super(context, theme);
        this.context = context;
        this.layoutType = type;
    }

    /**
     * Unlike the other constructors, this one passes cancelable and a cancel callback to Dialog
     * instead of a theme, and layoutType stays TYPE_DIALOG.
     */
    protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (layoutType) {
            case TYPE_DIALOG:
               setContentView(R.layout.rtfn_custom_dialog);
                break;
            case TYPE_TOAST:
               setContentView(R.layout.rtfn_custom_dialog_toast);
                break;
        }
        initUI();
        // This is set after initUI; touching outside the window does not cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    private void initUI() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = (int) (width * 0.8);
        // The window is kept fully opaque. For width, a 1080 px screen gives 864 px.
        params.alpha = 1.0f;
        window.setAttributes(params);

    }
    /**
     * removeGlobalOnLayoutListener is the method name used before API 16; setContentText picks
     * this helper or removeLayoutListener by SDK level.
     */
    private void removeLegacyLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeGlobalOnLayoutListener(listener);
    }

    /**
     * Called only on API 16 and above, where removeOnGlobalLayoutListener exists, as the
     * annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeOnGlobalLayoutListener(listener);
    }
    public CustomDialog setTitleBackground(Drawable drawable) {
        ImageView im = (ImageView) findViewById(R.id.dialog_title_bg);
        // When Utils.isEmpty reports the drawable as empty, the image view is hidden rather than
        // cleared. A later non-empty drawable sets the image but leaves the view hidden.
        if (Utils.isEmpty(drawable)) {
            im.setVisibility(View.GONE);
        } else {
            im.setImageDrawable(drawable);
        }
        return this;
    }

    public CustomDialog setTitleText(String title) {
        TextView tv = (TextView) findViewById(R.id.dialog_title);
        tv.setText(title);
        return this;
    }

    public CustomDialog setContentText(String content, @Nullable boolean isHtml) {
        final TextView tv = (TextView) findViewById(R.id.dialog_content);

        // isHtml is a primitive, so false gives plain text and true parses the content with
        // Html.fromHtml.
        if(Utils.isEmpty(isHtml)|| isHtml==false){
            tv.setText(content);
        }else {
            tv.setText(Html.fromHtml(content));
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        // The text height is known only after layout, so the check runs in a global layout
        // listener that removes itself on its first call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Content taller than 248 px caps the ScrollView at 248 px with full width, so
                // longer text scrolls. For example, 400 px of text gets a 248 px scroll window,
                // while 200 px of text leaves the layout unchanged.
                if(tv.getHeight()>248){
                    LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,248);
                    ScrollView sv=(ScrollView)findViewById(R.id.mscroll);
                    sv.setLayoutParams(lp);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    removeLegacyLayoutListener(tv.getViewTreeObserver(), this);
                } else {
                    removeLayoutListener(tv.getViewTreeObserver(), this);
                }
            }
        });

    return this;
}

    /**
     * Cancel clicks go to this listener with which = 0; passing null makes cancel dismiss the
     * dialog instead.
     */
    public CustomDialog setCancelButton(String text, OnButtonClickListener listerner) {
        Button button = (Button) findViewById(R.id.dialog_button_cancel);
        button.setOnClickListener(mOnClickListener);
        this.cancelListener = listerner;
        button.setText(text);
        return this;
    }

    /**
     * This shares sureListener with setSingleButton, so whichever of the two is called last
     * decides the callback for both buttons.
     */
    public CustomDialog setSureButton(String text, OnButtonClickListener listerner) {
        Button button = (Button) findViewById(R.id.dialog_button_sure);
        button.setOnClickListener(mOnClickListener);
        this.sureListener = listerner;
        button.setText(text);
        return this;
    }

    /**
     * The listener is stored as sureListener, and clicks on dialog_button call it with which = 1.
     */
    public CustomDialog setSingleButton(String text, OnButtonClickListener listerner) {
        Button button = (Button) findViewById(R.id.dialog_button);
        button.setOnClickListener(mOnClickListener);
        this.sureListener = listerner;
        button.setText(text);
        return this;
    }


    @Override
    public void show() {
        // The context is cast to Activity and must be one; while that activity is finishing
        // nothing is shown and shown is left unchanged.
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
            shown = true;
        }
    }

    public boolean wasShown() {
        return shown;
    }


    public interface OnButtonClickListener {
        public abstract void onClick(DialogInterface dialog, int which);
    }
}
