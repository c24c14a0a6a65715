/*
 * Keeps a SharedPrefs record of whether the user has been asked about each of five device
 * permissions and what they answered, and asks through a confirm/cancel MaterialDialog. A check
 * method first asks needsRuntimePermission; because that returns false, the check methods return
 * true without reading preferences or showing a dialog. If it did apply, an unset first-check flag
 * would lead to a dialog whose answer reaches the caller only through DialogCallback, and a set
 * flag would lead to the stored answer, with a toast when it is false. Either dialog button calls
 * the matching set method, which marks the permission as asked and stores the answer. One shared
 * instance holds the last built dialog, which showPermissionDialog reads before building another.
 */
package com.calmebex.market.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;

public class DialogHelper {

    /**
     * Created on the first getInstance call; every caller shares this one object and its dialog
     * field.
     */
    private static DialogHelper instance;
    /**
     * Last dialog built by showPermissionDialog; each of its button handlers sets this back to
     * null.
     */
    private MaterialDialog dialog;
    /**
     * Upper-cased Build.BRAND, compared with HUAWEI in needsRuntimePermission; it is static but
     * assigned in the constructor, so it stays null until getInstance has run once.
     */
    private static String brand;


    private DialogHelper() {
        brand = Build.BRAND.toUpperCase();
    }

    /**
     * Builds the instance on the first call, which also fills brand, and returns that same
     * instance afterwards.
     */
    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Type codes for showPermissionDialog; each one picks the message text and which set method
     * the buttons call.
     */
    public static final int TYPE_LOCATION = 0;
    public static final int TYPE_CONTACTS = 1;
    public static final int TYPE_RECORD = 2;
    public static final int TYPE_CALL_PHONE = 3;
    public static final int TYPE_CAMERA = 4;

    public static final String HUAWEI = "HUAWEI";
    /**
     * Manifest permission names, used here as the SharedPrefs keys that hold each stored answer,
     * read back by the get and check methods with a default of false.
     */
    public static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String CONTACTS_PERMISSION = Manifest.permission.READ_CONTACTS;
    public static final String RECORD_PERMISSION = Manifest.permission.RECORD_AUDIO;
    public static final String CALL_PHONE_PERMISSION = Manifest.permission.CALL_PHONE;
    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;

    /**
     * Keys for the first-check flags; the shouldShow methods read them with default false, so a
     * missing key means not yet asked, and only the matching set method turns a flag true.
     */
    public static final String FIRST_CHECK_LOCATION_KEY = "first_check_location_permission";
    public static final String FIRST_CHECK_CONTACTS_KEY = "first_check_contacts_permission";
    public static final String FIRST_CHECK_RECORD_KEY = "first_check_record_permission";
    public static final String FIRST_CHECK_CALL_PHONE_KEY = "first_check_call_phone_permission";
    public static final String FIRST_CHECK_CAMERA_KEY = "first_check_camera_permission";

    // The device check has no effect; this always returns false.
    public boolean needsRuntimePermission() {
        if (!DeviceInfo.getInstance().isMiui() && !HUAWEI.equals(brand)) {
        }
        return false;
    }

    /**
     * True only when runtime handling applies and the location flag is unset; with
     * needsRuntimePermission returning false it returns false before preferences are read. The
     * four private variants below apply the same rule to their own keys.
     */
    public boolean shouldShowLocationDialog(Context context) {
        if (!needsRuntimePermission()) {
            return false;
        }
        if (!SharedPrefs.getInstance(context).getBoolean(FIRST_CHECK_LOCATION_KEY, false)) {
            return true;
        }
        return false;
    }

    private boolean shouldShowContactsDialog(Context context) {
        if (!needsRuntimePermission()) {
            return false;
        }
        if (!SharedPrefs.getInstance(context).getBoolean(FIRST_CHECK_CONTACTS_KEY, false)) {
            return true;
        }
        return false;
    }

    private boolean shouldShowRecordDialog(Context context) {
        if (!needsRuntimePermission()) {
            return false;
        }
        if (!SharedPrefs.getInstance(context).getBoolean(FIRST_CHECK_RECORD_KEY, false)) {
            return true;
        }
        return false;
    }

    private boolean shouldShowCallPhoneDialog(Context context) {
        if (!needsRuntimePermission()) {
            return false;
        }
        if (!SharedPrefs.getInstance(context).getBoolean(FIRST_CHECK_CALL_PHONE_KEY, false)) {
            return true;
        }
        return false;
    }

    private boolean shouldShowCameraDialog(Context context) {
        if (!needsRuntimePermission()) {
            return false;
        }
        if (!SharedPrefs.getInstance(context).getBoolean(FIRST_CHECK_CAMERA_KEY, false)) {
            return true;
        }
        return false;
    }

    /**
     * The five mark methods are called only from the matching set methods, so the flag and the
     * stored answer always change together.
     */
    private void markLocationChecked(Context context) {
        SharedPrefs.getInstance(context).putBoolean(this.FIRST_CHECK_LOCATION_KEY, true);
    }

    private void markContactsChecked(Context context) {
        SharedPrefs.getInstance(context).putBoolean(this.FIRST_CHECK_CONTACTS_KEY, true);
    }

    private void markRecordChecked(Context context) {
        SharedPrefs.getInstance(context).putBoolean(this.FIRST_CHECK_RECORD_KEY, true);
    }

    private void markCallPhoneChecked(Context context) {
        SharedPrefs.getInstance(context).putBoolean(this.FIRST_CHECK_CALL_PHONE_KEY, true);
    }

    private void markCameraChecked(Context context) {
        SharedPrefs.getInstance(context).putBoolean(this.FIRST_CHECK_CAMERA_KEY, true);
    }

    /**
     * Unlike the other check methods, this never shows a dialog or toast: it returns the stored
     * location answer when runtime handling applies, and true otherwise.
     */
    public boolean checkLocationPermission(Context context) {
        if (needsRuntimePermission()) {
            return SharedPrefs.getInstance(context).getBoolean(LOCATION_PERMISSION, false);
        } else {
            return true;
        }
    }

    /**
     * Returns true when access may go ahead. If a prompt is shown it returns false at once and the
     * answer arrives through callback; if the prompt was answered before it returns that answer,
     * with a toast when it was no. The record, call phone and camera checks below follow the same
     * steps with their own keys, messages and toasts.
     */
    public boolean checkContactsPermission(Context context, final DialogCallback callback) {
        boolean hasPermission = false;
        if (shouldShowContactsDialog(context)) {
            showPermissionDialog(context, TYPE_CONTACTS, callback);
        } else {
            if (needsRuntimePermission()) {
                hasPermission = SharedPrefs.getInstance(context).getBoolean(CONTACTS_PERMISSION, false);
                if (!hasPermission) {
                    ToastManager.getInstance().showShort(context, R.string.rtfn_permission_toast_contacts);
                }
            } else {
                hasPermission = true;
            }
        }
        // A false result while a dialog is open is not a denial; the real answer comes through the
        // callback.
        return hasPermission;
    }

    public boolean checkRecordPermission(Context context, final DialogCallback callback) {
        boolean hasPermission = false;
        if (shouldShowRecordDialog(context)) {
            showPermissionDialog(context, TYPE_RECORD, callback);
        } else {
            if (needsRuntimePermission()) {
                hasPermission = SharedPrefs.getInstance(context).getBoolean(RECORD_PERMISSION, false);
                if (!hasPermission) {
                    ToastManager.getInstance().showShort(context, R.string.rtfn_permission_toast_record);
                }
            } else {
                hasPermission = true;
            }
        }
        return hasPermission;
    }

    public boolean checkCallPhonePermission(Context context, final DialogCallback callback) {
        boolean hasPermission = false;
        if (shouldShowCallPhoneDialog(context)) {
            showPermissionDialog(context, TYPE_CALL_PHONE, callback);
        } else {
            if (needsRuntimePermission()) {
                hasPermission = SharedPrefs.getInstance(context).getBoolean(CALL_PHONE_PERMISSION, false);
                if (!hasPermission) {
                    ToastManager.getInstance().showShort(context, R.string.rtfn_permission_toast_call_phone);
                }
            } else {
                hasPermission = true;
            }
        }
        return hasPermission;
    }

    public boolean checkCameraPermission(Context context, final DialogCallback callback) {
        boolean hasPermission = false;
        if (shouldShowCameraDialog(context)) {
            showPermissionDialog(context, TYPE_CAMERA, callback);
        } else {
            if (needsRuntimePermission()) {
                hasPermission = SharedPrefs.getInstance(context).getBoolean(CAMERA_PERMISSION, false);
                if (!hasPermission) {
                    ToastManager.getInstance().showShort(context, R.string.rtfn_permission_toast_camara);
                }
            } else {
                hasPermission = true;
            }
        }
        return hasPermission;
    }

    /**
     * Marks the permission as asked before storing the answer; the check methods need both to skip
     * the prompt and return this answer. The other four set methods do the same for their keys.
     */
    public void setLocationPermission(Context context, boolean isGranted) {
        markLocationChecked(context);
        SharedPrefs.getInstance(context).putBoolean(LOCATION_PERMISSION, isGranted);
    }

    public void setContactsPermission(Context context, boolean isGranted) {
        markContactsChecked(context);
        SharedPrefs.getInstance(context).putBoolean(CONTACTS_PERMISSION, isGranted);
    }

    public void setRecordPermission(Context context, boolean isGranted) {
        markRecordChecked(context);
        SharedPrefs.getInstance(context).putBoolean(RECORD_PERMISSION, isGranted);
    }

    public void setCallPhonePermission(Context context, boolean isGranted) {
        markCallPhoneChecked(context);
        SharedPrefs.getInstance(context).putBoolean(CALL_PHONE_PERMISSION, isGranted);
    }

    public void setCameraPermission(Context context, boolean isGranted) {
        markCameraChecked(context);
        SharedPrefs.getInstance(context).putBoolean(CAMERA_PERMISSION, isGranted);
    }

    /**
     * Reads the stored answer directly, without the runtime check, and gives false when nothing
     * was stored; the other get methods do the same.
     */
    public boolean getLocationPermission(Context context) {
        return SharedPrefs.getInstance(context).getBoolean(LOCATION_PERMISSION, false);
    }

    public boolean getContactsPermission(Context context) {
        return SharedPrefs.getInstance(context).getBoolean(CONTACTS_PERMISSION, false);
    }

    public boolean getRecordPermission(Context context) {
        return SharedPrefs.getInstance(context).getBoolean(RECORD_PERMISSION, false);
    }

    public boolean getCallPhonePermission(Context context) {
        return SharedPrefs.getInstance(context).getBoolean(CALL_PHONE_PERMISSION, false);
    }

    public boolean getCameraPermission(Context context) {
        return SharedPrefs.getInstance(context).getBoolean(CAMERA_PERMISSION, false);
    }

    /**
     * Pressing either button dismisses the dialog, clears the shared field, stores true or false
     * through the matching set method and then forwards to callback when one was given.
     */
    public void showPermissionDialog(final Context context, final int type, final DialogCallback callback) {

        // An unknown type leaves this empty, matches no case in the duplicate check, and its
        // buttons store nothing but still call callback.
        String message = "";
        switch (type) {
            case TYPE_LOCATION:
                message = context.getResources().getString(R.string.rtfn_permission_dialog_loaction);
                break;
            case TYPE_CONTACTS:
                message = context.getResources().getString(R.string.rtfn_permission_dialog_contacts);
                break;
            case TYPE_RECORD:
                message = context.getResources().getString(R.string.rtfn_permission_dialog_record);
                break;
            case TYPE_CALL_PHONE:
                message = context.getResources().getString(R.string.rtfn_permission_dialog_call_phone);
                break;
            case TYPE_CAMERA:
                message = context.getResources().getString(R.string.rtfn_permission_dialog_camara);
                break;
        }

        // Only the most recently built dialog is kept. While it shows and its text equals this
        // type's message, no second dialog is built for the same type.
        if (dialog != null && dialog.isShowing()) {
            switch (type) {
                case TYPE_LOCATION:
                    if (dialog.getContentView().getText().equals(context.getString(R.string.rtfn_permission_dialog_loaction))) {
                        return;
                    }
                    break;
                case TYPE_CONTACTS:
                    if (dialog.getContentView().getText().equals(context.getString(R.string.rtfn_permission_dialog_contacts))) {
                        return;
                    }
                    break;
                case TYPE_RECORD:
                    if (dialog.getContentView().getText().toString().equals(context.getString(R.string.rtfn_permission_dialog_record))) {
                        return;
                    }
                    break;
                case TYPE_CALL_PHONE:
                    if (dialog.getContentView().getText().equals(context.getString(R.string.rtfn_permission_dialog_call_phone))) {
                        return;
                    }
                    break;
                case TYPE_CAMERA:
                    if (dialog.getContentView().getText().equals(context.getString(R.string.rtfn_permission_dialog_camara))) {
                        return;
                    }
                    break;
            }
        }


        // Replaces the shared field even when a dialog for another type is still showing; that
        // earlier dialog stays on screen but is no longer held here.
        dialog = new MaterialDialog.Builder(context)
                .content((CharSequence) message)
                .positiveText(context.getResources().getString(R.string.rtfn_confirm))
                .negativeText(context.getResources().getString(R.string.rtfn_cancel))
                .cancelable(false)
                .positiveColorRes( R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        // The button handler's parameter shadows the field, hence the qualified
                        // name; clearing it drops the reference to the dismissed dialog.
                        DialogHelper.this.dialog = null;
                        // The answer is stored before the callback runs, so a callback that calls
                        // a check method again already sees the new value.
                        switch (type) {
                            case TYPE_LOCATION:
                                DialogHelper.this.setLocationPermission(context, true);
                                break;
                            case TYPE_CONTACTS:
                                DialogHelper.this.setContactsPermission(context, true);
                                break;
                            case TYPE_CALL_PHONE:
                                DialogHelper.this.setCallPhonePermission(context, true);
                                break;
                            case TYPE_RECORD:
                                DialogHelper.this.setRecordPermission(context, true);
                                break;
                            case TYPE_CAMERA:
                                DialogHelper.this.setCameraPermission(context, true);
                                break;
                        }
                        if (callback != null) {
                            callback.onPositive(dialog);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        DialogHelper.this.dialog = null;
                        // Stores false and sets the first-check flag, so when runtime handling
                        // applies, later checks return the denial with a toast instead of asking
                        // again.
                        switch (type) {
                            case TYPE_LOCATION:
                                DialogHelper.this.setLocationPermission(context, false);
                                break;
                            case TYPE_CONTACTS:
                                DialogHelper.this.setContactsPermission(context, false);
                                break;
                            case TYPE_RECORD:
                                DialogHelper.this.setRecordPermission(context, false);
                                break;
                            case TYPE_CALL_PHONE:
                                DialogHelper.this.setCallPhonePermission(context, false);
                                break;
                            case TYPE_CAMERA:
                                DialogHelper.this.setCameraPermission(context, false);
                                break;
                        }

                        if (callback != null) {
                            callback.onNegative(dialog);
                        }
                    }
                }).show();
    }

    /**
     * Receives the button result after the answer has been stored; both methods get the dismissed
     * dialog.
     */
    public interface DialogCallback {
        void onPositive(MaterialDialog dialog);

        void onNegative(MaterialDialog dialog);
    }
}
