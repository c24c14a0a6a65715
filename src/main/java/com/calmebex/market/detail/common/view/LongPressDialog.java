/*
 * Shows a borderless, undimmed dialog placed near the top of the window at a height that follows
 * how far the page has scrolled, and passes taps on its content view to a listener. The scroll
 * offset must be set, through a constructor or setScrollY, before the dialog is first shown,
 * because the position is worked out only once, in onCreate.
 */
package com.calmebex.market.detail.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calmebex.market.R;
import com.calmebex.market.utils.Utils;

public class LongPressDialog extends Dialog{

	private Context context;
	private int scrollY = 0;

	public LongPressDialog(Context context, int scrollY) {
		super(context, R.style.rtfn_customDialog);
		this.context = context;
		this.setScrollY(scrollY);
	}
	
	public LongPressDialog(Context context) {
		this(context, 0);
		this.context = context;
	}
	
	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rtfn_detail_longpress_dialog);
		initUI();
		setCanceledOnTouchOutside(true);
		
		findViewById(R.id.dialog_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick();
				}
			}
		});
	}
	
	private void initUI() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		//根据x，y坐标设置窗口需要显示的位置
		//x，y表示相对于原始位置的偏移
		context.getResources().getDisplayMetrics();
		wl.gravity = Gravity.TOP;
		// The offset from the top is the dimension height minus 31 dp minus scrollY. For example,
		// 600px - 93px - 100 = 407px. A large scrollY makes the offset negative.
		wl.y = (int) context.getResources().getDimension(R.dimen.rtfn_detail_top_show_pic_height) - Utils.dip2px(context, 31) - scrollY;
		wl.dimAmount = 0.0f;
		window.setAttributes(wl);
	}
	
	public interface OnClickListener {
		public void onClick();
	}
	
	private OnClickListener onClickListener;
	public void setOnDialogClickListner(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
