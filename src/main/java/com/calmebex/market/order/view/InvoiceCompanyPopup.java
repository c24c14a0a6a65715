/*
 * Shows a bottom popup that lists invoice companies; the popup is built once in the constructor
 * and filled each time show is called. show binds a fresh adapter given the current company, dims
 * the host window and waits for a tap. The tapped company becomes the current one, is passed to
 * the listener, and the popup closes half a second later. The dismiss listener lifts the dim
 * however the popup closes.
 */
package com.calmebex.market.order.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calmebex.market.R;
import com.calmebex.market.order.adapter.InvoiceCompanyAdapter;
import com.calmebex.market.order.bean.InvoiceCompany;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class InvoiceCompanyPopup {
	private Context mContext;
	private PopupWindow popupWindow;
	private OnCompanySelectedListener selectionListener;

	private ListView listView;
	private InvoiceCompanyAdapter adapter;
	private View anchorView;

	private ArrayList<InvoiceCompany> companyList;
	private InvoiceCompany company;

	/**
	 * mContext must be an Activity, because setWindowAlpha casts it; the list and company
	 * references are stored as given, without copying.
	 */
	public InvoiceCompanyPopup(Context mContext, View anchorView,
			ArrayList<InvoiceCompany> companyList, InvoiceCompany company) {
		super();
		this.mContext = mContext;
		this.anchorView = anchorView;
		this.companyList = companyList;
		this.company = company;
		initPopup();
	}

	private void initPopup() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.rtfn_popup_choose_invoice, null);
		listView = (ListView) view.findViewById(R.id.list);
		view.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

		popupWindow = new PopupWindow(view, Utils.getScreenWidthPx(mContext),
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// Lets the popup resize when the soft keyboard appears.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setAnimationStyle(R.style.GradientAnim);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}

	/**
	 * Lists with more than 5 companies get a fixed 250dp list height: e.g. 6 entries scroll inside
	 * 250dp, while 5 keep the layout's own height. The cast requires the list's layout params to
	 * be LinearLayout params.
	 */
	public void show() {
		if (companyList.size() > 5){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
			params.height = Utils.dip2px(mContext, 250);
			listView.setLayoutParams(params);
		}
		adapter = new InvoiceCompanyAdapter(companyList, company);
		listView.setAdapter(adapter);
		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		adapter.setListener(new InvoiceCompanyAdapter.OnCompanySelectedListener() {

			@Override
			public void onCompanySelected(int index) {
				// The index is taken as a position in companyList, the same list the adapter was
				// built from; selectionListener must be set before any tap.
				company = companyList.get(index);
				selectionListener.onCompanySelected(company);
				// Dismisses 500ms after the tap; if the popup has already closed in the meantime,
				// the isShowing check skips a second dismiss.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				}, 500);
			}
		});
		setWindowAlpha(0.5f);
	}

	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		lp.alpha = alpha;
		if (alpha == 1.0f) {
			((Activity) mContext).getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			((Activity) mContext).getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	public void setOnCompanySelectedListener(
			OnCompanySelectedListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public interface OnCompanySelectedListener {

		void onCompanySelected(InvoiceCompany company);
	}
}
