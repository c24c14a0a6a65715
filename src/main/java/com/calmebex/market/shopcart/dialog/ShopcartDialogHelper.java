package com.calmebex.market.shopcart.dialog;

import android.support.v4.app.FragmentManager;

import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;

/**
 * Adds a merchandise to the cart through the cart dialog and tells the caller when it was added
 * or the dialog ended without it.
 */
public class ShopcartDialogHelper {

    private final ShopcartDialog dialog;

    private ShopcartDialogHelper(ShopcartDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @param sourceType the page the add comes from, as ShopcartDialog counts them (1 to 21)
     */
    public static ShopcartDialogHelper create(int sourceType, String sm_seq) {
        return new ShopcartDialogHelper(ShopcartDialog.create(sourceType, sm_seq, null));
    }

    public void show(FragmentManager fm, final Callback callback) {
        if (dialog == null) {
            return;
        }
        dialog.showWithListener(fm, new DefaultCartCallback() {
            @Override
            public void onSuccess(boolean data) {
                callback.onAdded(data, 1);
            }

            @Override
            public void onProgress(int bytesWritten) {
            }

            @Override
            public void onError(int status, String errorMsg) {
                callback.onClosed(false);
            }
        });
    }

    public interface Callback {
        /**
         * @param isPlusOne true for a plain add, false for one chosen on the specification page
         */
        void onAdded(boolean isPlusOne, int count);

        void onClosed(boolean isUp);
    }
}
