/*
 * Shows a full-screen dialog with a title, body text and close controls through one shared
 * instance, tied to one activity at a time. show creates the dialog when none exists and sets its
 * content when it is not showing. It then fills in the texts and click handlers on every call. The
 * dialog reference is cleared on dismiss. An application-wide lifecycle callback, registered once,
 * dismisses the dialog and forgets the activity when that activity is destroyed.
 */
package com.calmebex.market.account.comment.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calmebex.market.R;

public class MealLookDialog {

    public static final String TAG = MealLookDialog.class.getSimpleName();

    private Dialog mDialog;

    private Activity mActivity;

    private boolean mCallbacksRegistered;

    /**
     * The holder class creates the instance on first access, and class loading makes that creation
     * happen once.
     */
    public static MealLookDialog getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Clearing the reference lets the next show build a new dialog; the dismiss listener
            // clears it as well.
            mDialog = null;
        }
    }

    public void show (Activity activity, String mealBrief, String mealContent) {

        // Registered once per instance, on the application of the first activity passed in.
        if (!mCallbacksRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(
                    new Application.ActivityLifecycleCallbacks() {
                        public void onActivityCreated(Activity a, Bundle b) { }
                        public void onActivityStarted(Activity a) { }
                        public void onActivityResumed(Activity a) { }
                        public void onActivityPaused(Activity a) { }
                        public void onActivityStopped(Activity a) { }
                        public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                        public void onActivityDestroyed(Activity a) {
                            // Only the activity that owns the dialog triggers cleanup, so
                            // destroying other activities leaves the dialog open.
                            if (a == mActivity) {
                                dismiss();
                                // Cleared here as well because dismiss leaves mDialog set when the
                                // dialog is not showing.
                                mDialog = null;
                                mActivity = null;
                            }
                        }
                    });
            mCallbacksRegistered = true;
        }

        if (mDialog == null) {

            // mActivity changes only when a new dialog is built; while one exists, a show call
            // from another activity reuses it and keeps the first owner.
            mActivity = activity;

            mDialog = new Dialog(activity,
                    R.style.rtfn_ss_operation_dialog);

            mDialog.setCanceledOnTouchOutside(true);

            Window window = mDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            window.setAttributes(layoutParams);

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
        }

        if (!mDialog.isShowing()) {
            // The layout is set only while the dialog is hidden, so views on a visible dialog are
            // not replaced; the lookups below then find the current views.
            mDialog.setContentView(R.layout.rtfn_widget_meal_look_dialog);
            mDialog.show();
        }

        TextView title = ((TextView) (mDialog.findViewById(R.id.tv_title)));
        TextView content = ((TextView) (mDialog.findViewById(R.id.tv_content)));
        TextView close = ((TextView) (mDialog.findViewById(R.id.tv_close)));

        title.setText(mealBrief);
        content.setText(mealContent);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps on the rl_content view also close the dialog.
        mDialog.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static class InstanceHolder {
        private static final MealLookDialog INSTANCE = new MealLookDialog();
    }

}
