/*
 * Builds toasts from a custom layout holding an alert icon and a message, centered vertically on
 * screen. The two static factories differ only in taking a string resource id or text. Both return
 * a plain Toast rather than an FnToast, and the caller still has to call show().
 */
package com.calmebex.market.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;

public class FnToast extends Toast {
	
	public FnToast(Context context) {
		super(context);
	}
	
	public static Toast makeText(Context context, int resId, int duration) {
		Toast toast = new Toast(context);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with a null parent because the toast window owns it.
		// CENTER_VERTICAL gravity with zero offsets replaces the default bottom placement.
		View v = mInflater.inflate(R.layout.rtfn_custome_toast, null);
		ImageView ico = (ImageView) v.findViewById(R.id.toast_icon);
		TextView msg = (TextView) v.findViewById(R.id.toast_msg);
		msg.setText(context.getString(resId));
		ico.setImageResource(R.drawable.rtfn_toast_alert);
		toast.setView(v);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(duration);
		return toast;
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.rtfn_custome_toast, null);
		ImageView ico = (ImageView) v.findViewById(R.id.toast_icon);
		TextView msg = (TextView) v.findViewById(R.id.toast_msg);
		msg.setText(text);
		ico.setImageResource(R.drawable.rtfn_toast_alert);
		toast.setView(v);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(duration);
		return toast;
	}

}
