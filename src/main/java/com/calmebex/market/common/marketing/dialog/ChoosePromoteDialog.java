/*
 * Lets the user pick goods for one promotion, identified by camp_seq, up to a quantity quota, in a
 * dialog-styled fragment. initListeners requests the goods list. PromoteListCallback then sets
 * totalCount and remainingCount from the server's total and selectedtotal and fills the adapter.
 * The plus, minus and checkbox handlers change remainingCount, pass it to the adapter as the max
 * quantity, and refresh the "selected / total" text. The OK button sends the goods list through
 * ShopcartAddApi.modifyActivityGift, and AddToCartCallback closes the dialog on success.
 * setCamp_seq and setFast must be called before the request is built. Any dismissal notifies the
 * DismissCallback.
 */
package com.calmebex.market.common.marketing.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.marketing.adapter.PromotePurchaseAdapter;
import com.calmebex.market.common.marketing.bean.NetPromotePurchaseListInfo;
import com.calmebex.market.common.marketing.bean.PromotePurchaseInfo;
import com.calmebex.market.common.marketing.bean.RequestPromoteListInfo;
import com.calmebex.market.common.marketing.request.MarketingRequestManager;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.shopcart.api.ShopcartAddApi;
import com.calmebex.market.shopcart.bean.ShopCartResponse;
import com.calmebex.market.shopcart.view.ShopcartNumControl;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

/**
 * 选择促销活动商品的对话框
 */
public class ChoosePromoteDialog extends BaseFragment {

	/**
	 * Slots still free. It starts at 10 and is replaced by total minus selectedtotal once the list
	 * loads; the handlers below then raise and lower it.
	 */
	public int remainingCount = 10; // 还剩下多少个空儿可选
	/**
	 * Quota from the server's total. It stays 0 until the list response arrives.
	 */
	private int totalCount = 0; // 总共可以选择多少个

	private TextView titleView;
	private RelativeLayout closeButton;
	private RecyclerView recyclerView;
	private TextView chooseDescView;
	private TextView okButton;
	private PromotePurchaseAdapter adapter;
	private NetPromotePurchaseListInfo promoteListInfo;

	private boolean isFast = false; // 立即购买进行到选择促销活动，还是购物车进行促销活动
	private LinearLayout rootLayout;

	/**
	 * Sent both in the list request and in the cart modification.
	 */
	private String camp_seq;  // 此促销活动的标识

	/**
	 * Lint check suppressed. A fragment that the system recreates goes through the no-arg
	 * constructor, which leaves listener null.
	 */
	@SuppressLint("ValidFragment")
	public ChoosePromoteDialog(DismissCallback listener) {
		this.listener = listener;
	}

	public ChoosePromoteDialog(){
	}

	public void setCamp_seq(String camp_seq) {
		this.camp_seq = camp_seq;
	}

	public void setFast(boolean fast) {
		isFast = fast;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment shows in a dialog window, with no title and the translucent gradient theme.
		setShowsDialog(true);
		setCancelable(true);
		setStyle(
				STYLE_NO_TITLE,
				R.style.TranslucentThemeWithGradient);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_fragment_choose_promote_purchase;
	}

	@Override
	protected void bindViews(View root) {
		Utils.setDialogStatusBarTransparent(mContext,getDialog());
		super.bindViews(root);

		rootLayout = (LinearLayout) root.findViewById(R.id.ll_root);
		// A touch above rootLayout's top dismisses the dialog and is consumed. Any other touch
		// returns false and passes through.
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean retval = false;
				if (event.getY() < rootLayout.getTop()) {
					dismiss();
					retval = true;
				}
				return retval;
			}
		});

		titleView = (TextView) root.findViewById(R.id.tv_titile);
		closeButton = (RelativeLayout) root.findViewById(R.id.btn_close);
		recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
		chooseDescView = (TextView) root.findViewById(R.id.tv_choose_desc);
		okButton = (TextView) root.findViewById(R.id.btn_ok);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits only once the list has loaded and isAllNotSatisfied is not 1; otherwise
				// it just closes. The loading shown here is faded out in AddToCartCallback.
				if (promoteListInfo != null && promoteListInfo.isAllNotSatisfied != 1) {
					ProgressDialogUtils.showLoading(getActivity());
					ShopcartAddApi.getInstance().modifyActivityGift(isFast, promoteListInfo.goodsList,
							camp_seq, new AddToCartCallback());
				} else {
					ChoosePromoteDialog.this.dismiss();
				}
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置初始“已选件数”
		String promoteCounts = getString(R.string.rtfn_choose_promote_count);
		// Shows zero selected of zero until the list response sets the real numbers.
		String chooseDesc = String.format(promoteCounts, 0, 0);
		chooseDescView.setText(chooseDesc);
		// 初始化RecyclerView
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new PromotePurchaseAdapter(getActivity().getApplicationContext());
		recyclerView.setAdapter(adapter);
		// 设置item的点击事件
		adapter.setOnItemClickListener(new PromotePurchaseAdapter.OnPromoteItemClickListener() {
			@Override
			public void onItemClick(int position, PromotePurchaseInfo info) {
				Intent intent = new Intent(getActivity(), MerDetailActivity.class);
				intent.putExtra("merchandiseId", info.sm_seq);
				// In the buy-now flow the detail screen is opened through startFastDetail instead
				// of a plain startActivity.
				if(isFast){
					MerDetailActivity.startFastDetail(getActivity(), intent);
				}else{
					startActivity(intent);
				}
			}
		});

		// 设置item的加减操作
		adapter.setNumControlBtnClickListener(new ShopcartNumControl.NumControlClickListener() {
			@Override
			public void onPlusClick(ShopcartNumControl numControl) {
				PromotePurchaseInfo info = (PromotePurchaseInfo) numControl.getTag();
				// Plus on an unchecked item checks it and takes its whole count from the free
				// slots. For example, with 3 slots left and the control showing 5, the control is
				// cut to 3, remaining becomes 0 and a toast is shown.
				if (!info.isChecked) {
					info.isChecked = true;
					if (((remainingCount) - numControl.getNum()) < 0) {
						numControl.setNum(remainingCount); // 让当前选中项附属残余值
						remainingCount = 0; // 使可选项为0
						ToastManager.getInstance().showShort(ChoosePromoteDialog.this
								.getActivity().getApplication(), R.string.rtfn_choose_promote_max_selected);
					} else {
						remainingCount = (remainingCount) - numControl.getNum();
					}
				} else {
					// On an already checked item, plus uses one slot, floored at 0. For example, 2
					// free slots become 1, and 0 stays 0.
					int remain = remainingCount;
					if ((remain - 1) < 0) {
						remainingCount = 0;
					} else {
						remainingCount = remain - 1;
					}
				}
				// 设置数量选择控件的MaxQty
				adapter.setMaxQty(remainingCount);

				// The quantity is read after any clamping above, so qty never exceeds what was
				// granted.
				info.qty = numControl.getNum();
				// Selected is derived as total minus remaining. For example, total 10 with
				// remaining 4 shows 6 of 10.
				chooseDescView.setText(formatCountText(totalCount - remainingCount, totalCount));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onMinusClick(ShopcartNumControl numControl) {
				PromotePurchaseInfo info = (PromotePurchaseInfo) numControl.getTag();
				// Minus on an unchecked item also checks it and takes its count, clamped like plus
				// but without a toast.
				if (!info.isChecked) {
					info.isChecked = true;
					if (((remainingCount) - numControl.getNum()) < 0) {
						numControl.setNum(remainingCount); // 让当前选中项附属残余值
						remainingCount = 0; // 使可选项为0
					} else {
						remainingCount = (remainingCount) - numControl.getNum();
					}
				} else {
					int remain = remainingCount;
					// On a checked item, minus frees one slot, capped at totalCount. For example,
					// with total 5 and remaining 5, remaining stays 5.
					if ((remain + 1) > totalCount) {
						remainingCount = totalCount;
					} else {
						remainingCount = remain + 1;
					}
				}
				// 设置数量选择控件的MaxQty
				adapter.setMaxQty(remainingCount);

				info.qty = numControl.getNum();
				chooseDescView.setText(formatCountText(totalCount - remainingCount, totalCount));
				adapter.notifyDataSetChanged();
			}
		});

		// 添加 check的点击操作
		adapter.setOnCheckClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v instanceof CheckBox) {
					CheckBox cb = (CheckBox) v;
					boolean isChecked = cb.isChecked();
					PromotePurchaseInfo info = (PromotePurchaseInfo) cb.getTag();
					if (isChecked) {
						// 判断 是否能选中
						if (remainingCount <= 0) {
							info.isChecked = false;
							cb.setChecked(false);
							ToastManager.getInstance().showShort(ChoosePromoteDialog.this
									.getActivity().getApplication(), R.string.rtfn_choose_promote_max_selected);
						} else {
							info.isChecked = isChecked;
							// If the item's qty exceeds the free slots, it is cut to fit. For
							// example, with 2 slots and qty 3, qty becomes 2 and remaining becomes
							// 0.
							if (((remainingCount) - info.qty) < 0) {
								info.qty = remainingCount; // 让当前选中项附属残余值
								remainingCount = 0; // 使可选项为0
								ToastManager.getInstance().showShort(ChoosePromoteDialog.this
										.getActivity().getApplication(), R.string.rtfn_choose_promote_max_selected);
							} else {
								remainingCount = remainingCount - info.qty;
							}
						}
					} else {
						info.isChecked = false;
						// Unchecking returns the item's whole qty to the free slots. This path has
						// no cap at totalCount.
						remainingCount = remainingCount + info.qty; // 加上以前的选中项的数量
					}
					// 设置数量选择控件的MaxQty
					adapter.setMaxQty(remainingCount);

					chooseDescView.setText(formatCountText(totalCount - remainingCount, totalCount));
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// The request reads camp_seq and isFast here, so both setters must run before this point.
		// Login state is sent as 1 or 0.
		RequestPromoteListInfo requestInfo = new RequestPromoteListInfo();
		requestInfo.camp_seq = camp_seq;
		requestInfo.is_login = FNApplication.getInstance().getAccountInfo()
				.isLogin() ? 1 : 0;

		requestInfo.isFast = isFast;
		
		// The loading indicator is faded out in both PromoteListCallback paths.
		ProgressDialogUtils.showLoading(getActivity());
		MarketingRequestManager.getInstance().newPromoteRequest(requestInfo, new PromoteListCallback());
	}

	/**
	 * The format string takes the selected count first, then the total.
	 */
	private String formatCountText(int selected, int total) {
		String promoteCounts = getString(R.string.rtfn_choose_promote_count);
		String chooseDesc = String.format(promoteCounts, selected, total);
		return chooseDesc;
	}

	public interface DismissCallback {
		void onDismissed();
	}

	public DismissCallback listener;

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// listener is null when the fragment was created with the no-arg constructor.
		if (listener != null) {
			listener.onDismissed();
		}
	}

	private class PromoteListCallback implements RequestCallback{
		@Override
		public void onSuccess(int requestId, ApiResponse response,
							  boolean isCache, String msg) {
			ProgressDialogUtils.fadeOut();
			// When handleResponseError returns true, the response was already handled and nothing
			// else runs.
			if (handleResponseError(requestId, response))
				return;
			if (response.isOperationSuccessful()
					&& response.getBody() instanceof NetPromotePurchaseListInfo) {
				promoteListInfo = (NetPromotePurchaseListInfo) response.getBody();
				totalCount = promoteListInfo.total;
				// For example, total 5 and selectedtotal 2 give remaining 3 and the text 2 of 5.
				remainingCount = promoteListInfo.total - promoteListInfo.selectedtotal;
				// The text is updated only while the fragment is attached, since the response may
				// arrive after it is gone.
				if (isAdded()) {
					chooseDescView.setText(formatCountText(promoteListInfo.selectedtotal,promoteListInfo.total));
				}
				if (adapter != null) {
					// A null or empty goods list leaves the adapter and its max quantity
					// unchanged.
					if (promoteListInfo.goodsList != null && promoteListInfo.goodsList.size() > 0) {
						// 设置MaxQty
						adapter.setMaxQty(remainingCount);
						adapter.setData(promoteListInfo.goodsList);
					}
				}
			}
		}

		@Override
		public void onError(int requestId, int errorCode, String errorMsg,
							String exceptionCode) {
			ProgressDialogUtils.fadeOut();
			if (isAdded()) {
				ToastManager.getInstance().showShortMessage(ChoosePromoteDialog.this.getActivity(), errorMsg);
			}
		}
	}

	private class AddToCartCallback implements RequestCallback {
		@Override
		public void onSuccess(int requestId, ApiResponse response,
							  boolean isCache, String msg) {
			ProgressDialogUtils.fadeOut();
			if (!handleResponseError(requestId, response) && response.isOperationSuccessful()) {
				// On success, the body's pop_up text is shown if it is non-empty, and then the
				// dialog closes.
				ShopCartResponse res = (ShopCartResponse) response;
				if (StringUtils2.getInstance().isNotEmpty(res.getBody().getPop_up())) {
					ToastUtils.showShortToast(res.getBody().getPop_up());
				}
				ChoosePromoteDialog.this.dismiss(); // 关闭对话框
			} else {
				// On failure the server's errorDesc is shown and the dialog stays open.
				ToastManager.getInstance().showShortMessage(ChoosePromoteDialog.this.getActivity(), response.errorDesc);
			}
		}

		@Override
		public void onError(int requestId, int errorCode, String errorMsg,
							String exceptionCode) {
			// A request error only hides the loading indicator; the dialog stays open with no
			// message.
			ProgressDialogUtils.fadeOut();
		}
	}
}
