package com.rt.market.fresh.common.view.loading;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The loading dialogs of the screens: at most one per activity or fragment. Type 0 can be closed
 * with the back key, type 1 cannot. A dialog shown with a callback tells it when it is still open
 * after its time.
 */
public class LoadingDialogManager {

    public interface DialogTimeoutCallback {
        void onTimeout(MaterialDialog dialog);
    }

    private static final long DEFAULT_TIMEOUT = 20000L;

    private static final LoadingDialogManager instance = new LoadingDialogManager();

    private final Map<Object, MaterialDialog> dialogs = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private LoadingDialogManager() {
    }

    public static LoadingDialogManager getInstance() {
        return instance;
    }

    public void show(Activity activity, int type) {
        show(activity, activity, type, 0, null);
    }

    public void show(Fragment fragment, int type) {
        show(fragment, fragment.getActivity(), type, 0, null);
    }

    public void showWithCallback(Activity activity, int type, DialogTimeoutCallback callback) {
        show(activity, activity, type, DEFAULT_TIMEOUT, callback);
    }

    public void showWithTimeoutAndCallback(Fragment fragment, int type, long timeout, DialogTimeoutCallback callback) {
        show(fragment, fragment.getActivity(), type, timeout, callback);
    }

    /** The flag of the dismiss calls is taken as the callers give it; any dialog is closed. */
    /** True while a loading dialog of any screen is shown. */
    public boolean isShowing() {
        for (MaterialDialog dialog : dialogs.values()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public void dismissForActivity(Activity activity, boolean finishing) {
        dismiss(activity);
    }

    public void dismissForFragment(Fragment fragment, boolean finishing) {
        dismiss(fragment);
    }

    private void show(Object owner, Context context, int type, long timeout, final DialogTimeoutCallback callback) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        MaterialDialog dialog = dialogs.get(owner);
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(context)
                    .content("加载中...")
                    .progress(true, 0)
                    .cancelable(type == 0)
                    .build();
            dialogs.put(owner, dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (callback != null) {
            final MaterialDialog shown = dialog;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shown.isShowing()) {
                        callback.onTimeout(shown);
                    }
                }
            }, timeout);
        }
    }

    private void dismiss(Object owner) {
        MaterialDialog dialog = dialogs.remove(owner);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window of the screen is already gone
            }
        }
    }
}
