package com.calmebex.market.utils.progress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;

/**
 * Keeps at most one loading dialog at a time in static fields, shared across the whole process.
 * The dialog's timeout callback is posted on a main-looper handler.
 */
public class ProgressDialogUtils {
    
    private static MaterialDialog dialog;
    
    /** Current context reference for validation */
    private static Context dialogContext;
    
    /** Dialog tag for identification */
    private static String dialogTag;
    
    /** Reusable handler for all timing operations */
    private static Handler handler;
    
    /** Pending timeout runnable of the current dialog */
    private static Runnable dismissRunnable;
    
    /** Default timeout value when none is specified */
    public static final long DEFAULT_TIMEOUT_MS = 8000;
    
    /** Callback for dismiss events */
    private static DismissCallback dismissListener;
    
    /** Callback interface for dialog lifecycle */
    public interface DialogCallback {
        void onDialogReady(MaterialDialog dialog);
    }
    
    /** Callback for dismiss events */
    public interface DismissCallback {
        void onDismiss(DialogInterface dialog);
    }
    
    /** Default constructor - made private to prevent instantiation */
    private ProgressDialogUtils() {
    }
    
    /**
     * Ensures the handler is initialized
     */
    private static void ensureHandler() {
        if (handler == null) {
            // Bound to the main looper, so timeout runnables run on the UI thread whatever thread
            // called show.
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Shows a loading dialog that is dismissed after the default timeout
     * 
     * @param context The context to show the dialog in
     */
    public static void showLoading(Context context) {
        // A null context shows nothing, and any exception while showing is swallowed.
        if (context != null) {
            try {
                showDialog(context, true);
            } catch (Exception e) {
                // Catch any exceptions for safety
            }
        }
    }

    /**
     * Shows a loading dialog with the specified tag
     * 
     * @param context The context to show the dialog in
     * @param tag Identification tag for the dialog
     */
    public static void showWithTag(Context context, String tag) {
        // The tag is stored before showing so dismissIfSameTag can match it later. It stays until
        // a tag dismissal clears it or another showWithTag replaces it.
        dialogTag = tag;
        showLoading(context);
    }

    /**
     * Shows a loading dialog with optional cancellation
     * 
     * @param context The context to show the dialog in
     * @param cancelable Whether the dialog can be cancelled by user
     */
    public static void showDialog(Context context, boolean cancelable) {
        if (context != null) {
            try {
                // The timeout callback dismisses the dialog, so it closes by itself after
                // DEFAULT_TIMEOUT_MS (8000 ms) unless it is dismissed earlier.
                showDialogInternal(context, cancelable, true, DEFAULT_TIMEOUT_MS,
                        new DialogCallback() {
                            @Override
                            public void onDialogReady(MaterialDialog dialog) {
                                if (dialog != null) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // Catch any exceptions for safety
            }
        }
    }

    /**
     * Shows a cancelable dialog with default timeout
     * 
     * @param context The context to show the dialog in
     */
    public static void showCancelable(Context context) {
        if (context != null) {
            try {
                showCancelableWithTimeout(context, DEFAULT_TIMEOUT_MS);
            } catch (Exception e) {
                // Catch any exceptions for safety
            }
        }
    }

    /**
     * Shows a dialog that becomes cancelable after the specified timeout
     * 
     * @param context The context to show the dialog in
     * @param timeoutMs Timeout in milliseconds
     */
    public static void showCancelableWithTimeout(Context context, long timeoutMs) {
        showWithTimeout(context, timeoutMs, new DialogCallback() {
            @Override
            public void onDialogReady(MaterialDialog dialog) {
                try {
                    // After the timeout the user can close the dialog with back or by touching
                    // outside. Until then it is not cancelable, because showWithCancelable creates
                    // it with cancelable false.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                } catch (Exception e) {
                    // Safe catch for any exceptions
                }
            }
        });
    }

    /**
     * Shows a dialog with a callback and default timeout
     * 
     * @param context The context to show the dialog in
     * @param callback Callback to execute when timeout occurs
     */
    public static void showWithCallback(Context context, DialogCallback callback) {
        showWithTimeout(context, DEFAULT_TIMEOUT_MS, callback);
    }

    /**
     * Shows a dialog with specified timeout and callback
     * 
     * @param context The context to show the dialog in
     * @param timeoutMs Timeout in milliseconds before the callback runs
     * @param callback Callback to execute when timeout occurs
     */
    public static void showWithTimeout(Context context, long timeoutMs,
            DialogCallback callback) {
        // The true here is withTimeout, not cancelable, so the callback is always scheduled.
        showWithCancelable(context, true, timeoutMs, callback);
    }

    /**
     * Shows a non-cancelable dialog with an optional timeout
     * 
     * @param context The context to show the dialog in
     * @param withTimeout Whether the callback is scheduled after the timeout
     * @param timeoutMs Timeout in milliseconds before the callback runs
     * @param callback Callback to execute when timeout occurs
     */
    public static void showWithCancelable(Context context, boolean withTimeout,
            long timeoutMs, DialogCallback callback) {
        // Always passes cancelable false.
        showWithOptions(context, false, withTimeout, timeoutMs, callback);
    }

    /**
     * Shows a dialog with full control over all options
     * 
     * @param context The context to show the dialog in
     * @param cancelable Whether the dialog can be cancelled by user
     * @param withTimeout Whether the callback is scheduled after the timeout
     * @param timeoutMs Timeout in milliseconds before the callback runs
     * @param callback Callback to execute when timeout occurs
     */
    public static void showWithOptions(Context context, boolean cancelable,
            boolean withTimeout, long timeoutMs, DialogCallback callback) {
        // A timeout of zero or less, or a null callback, shows nothing at all.
        if (timeoutMs > 0 && callback != null) {
            showDialogInternal(context, cancelable, withTimeout, timeoutMs, callback);
        }
    }

    /**
     * Checks if the dialog is currently showing
     * 
     * @return true if dialog is showing, false otherwise
     */
    public static boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    /**
     * Fades out dialog if it belongs to the specified context
     * 
     * @param context Context to match with the current dialog
     */
    public static void fadeOutIfSameContext(Context context) {
        // Matches only when the context equals the one passed to the most recent show.
        if (dialog != null && context != null && context.equals(dialogContext)) {
            fadeOut();
        }
    }

    /**
     * Dismisses dialog if it belongs to the specified context
     * 
     * @param context Context to match with the current dialog
     */
    public static void dismissIfSameContext(Context context) {
        if (dialog != null && context != null && context.equals(dialogContext)) {
            dismiss();
        }
    }

    /**
     * Dismisses dialog if it has the specified tag
     * 
     * @param context Must not be null
     * @param tag Tag to match with the current dialog
     */
    public static void dismissIfSameTag(Context context, String tag) {
        // tag must not be null. The context is only checked for null and is not compared.
        if (dialog != null && context != null && tag.equals(dialogTag)) {
            // The tag is cleared first, so a repeated call with the same tag does nothing.
            dialogTag = null;
            dismiss();
        }
    }

    /**
     * Sets a dismiss listener on the showing dialog, then fades the dialog out
     * if it belongs to the specified context
     * 
     * @param context Context to match with the current dialog
     * @param listener Listener to set for dialog dismissal
     */
    public static void setDismissListener(Context context, DismissCallback listener) {
        // The listener is not stored unless a dialog is showing.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        
        dismissListener = listener;
        
        // Connect listener if provided
        if (listener != null) {
            // The wrapper reads the static field when dismissal happens, so a later call replaces
            // the target. The listener fires at most once and is then cleared.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                        dismissListener = null;
                    }
                }
            });
        }
        
        // Fade out dialog for the specific context
        fadeOutIfSameContext(context);
    }

    /**
     * Fades out the dialog with animation
     */
    public static void fadeOut() {
        try {
            if (dialog != null && dialog.isShowing()) {
                ensureHandler();
                dialog.dismiss();
                
                // Clear any pending dismiss runnable
                if (dismissRunnable != null) {
                    // The timeout runnable reads the static dialog when it runs, so a leftover
                    // runnable would act on the next dialog shown. Removing it prevents that.
                    handler.removeCallbacks(dismissRunnable);
                    dismissRunnable = null;
                }
                
                // The field is cleared while the fade is still running, so isShowing returns false
                // right away.
                dialog = null;
                dialogContext = null;
            }
        } catch (Exception e) {
            // Safe catch
        }
    }

    /**
     * Dismisses the dialog if it is currently showing
     */
    public static void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                ensureHandler();
                dialog.dismiss();
                
                // Clear any pending dismiss runnable
                if (dismissRunnable != null) {
                    handler.removeCallbacks(dismissRunnable);
                    dismissRunnable = null;
                }
                
                // Cleared so that isShowing, fadeOut and dismiss do nothing until the next show.
                dialog = null;
                dialogContext = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Internal method to create and show the dialog
     */
    private static void showDialogInternal(Context context, boolean cancelable,
            boolean withTimeout, long timeoutMs, final DialogCallback dialogCallback) {
        // dialogContext is set to context before the fadeOutIfSameContext call below, so that
        // check always matches and any existing dialog is faded out.
        dialogContext = context;
        
        try {
            ensureHandler();
            
            // Dismiss any existing dialog for this context
            fadeOutIfSameContext(context);
            dialogContext = context;
            if (dismissRunnable != null) {
                handler.removeCallbacks(dismissRunnable);
                dismissRunnable = null;
            }
            
            // Create and configure the dialog
            dialog = new MaterialDialog.Builder(context)
                    .cancelable(cancelable)
                    .customView(R.layout.rtfn_dialog_loading_progress, false)
                    .backgroundColor(context.getResources().getColor(android.R.color.transparent))
                    .dividerColor(context.getResources().getColor(android.R.color.transparent))
                    .build();
            float density = context.getResources().getDisplayMetrics().density;
            dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            dialog.getWindow().setLayout((int) (40 * density + 0.5f), (int) (40 * density + 0.5f));
            dialog.show();
                    
            // Set up timeout handler if requested
            if (withTimeout) {
                // Acts on whatever dialog the static field holds when it runs, not necessarily the
                // one built here.
                dismissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (dialogCallback != null && dialog != null) {
                            dialogCallback.onDialogReady(dialog);
                            if (dialog != null && !dialog.isShowing()) {
                                dialog = null;
                                dialogContext = null;
                            }
                        }
                    }
                };
                handler.postDelayed(dismissRunnable, timeoutMs);
            }
        } catch (Exception e) {
            // Safe catch
        }
    }

    /**
     * Shows a loading dialog with a dismiss listener
     */
    private static void showDismissable(Context context, final DialogInterface.OnDismissListener onDismissListener) {
        // Same dialog as showDialogInternal, but always cancelable and with no timeout.
        dialogContext = context;
        
        try {
            ensureHandler();
            
            // Dismiss any existing dialog for this context
            fadeOutIfSameContext(context);
            dialogContext = context;
            
            // Create and configure the dialog
            dialog = new MaterialDialog.Builder(context)
                    .cancelable(true)
                    .customView(R.layout.rtfn_dialog_loading_progress, false)
                    .backgroundColor(context.getResources().getColor(android.R.color.transparent))
                    .dividerColor(context.getResources().getColor(android.R.color.transparent))
                    .build();
            float density = context.getResources().getDisplayMetrics().density;
            dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            dialog.getWindow().setLayout((int) (40 * density + 0.5f), (int) (40 * density + 0.5f));
            dialog.show();
                    
            // Connect the listener if provided
            if (onDismissListener != null) {
                // Runs the given listener first, then any listener stored by setDismissListener,
                // which is cleared after firing once.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onDismissListener.onDismiss(dialog);
                        
                        // Also trigger any set dismiss listener
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                            dismissListener = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Safe catch
        }
    }
}
