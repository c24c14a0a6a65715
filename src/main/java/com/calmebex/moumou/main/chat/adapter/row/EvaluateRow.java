/*
 * Shows a satisfaction-rating message as a list of choices with a submit button. getView inflates
 * or reuses the row, parses the message data as JSON into an evaluation bean and hands it to
 * bindEvaluate. bindEvaluate rebuilds one option view per body entry and records the chosen
 * option's value in selectedValue. Tapping an option stores its index in the bean and rebuilds the
 * list, and the submit button passes the stored value to the chat callback.
 */
package com.calmebex.moumou.main.chat.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.main.chat.adapter.item.EvaluateRowItem;
import com.calmebex.moumou.main.chat.bean.MMChatEvaluateBean;

public class EvaluateRow extends MMChatRow {
	private LayoutInflater inflater;
	/** 用户评价后， 表单不可点击 */
	private boolean submitted;
	/**
	 * Value of the option at the bean's selected index; it is reset to empty on every rebuild, so
	 * it stays empty when no index matches.
	 */
	private String selectedValue;
	private boolean timeHidden;

	public EvaluateRow(Context context, EvaluateRowItem item, boolean timeHidden, boolean submitted) {
		super(context, item);
		this.timeHidden = timeHidden;
		this.submitted = submitted;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EvaluateHolder holder;
		// A null convertView means there is no recycled view: inflate the layout and cache its
		// child views in a holder tagged on it; otherwise reuse the cached holder.
		if (convertView == null) {
			holder = new EvaluateHolder();

			convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutIds.mm_chat_evaluate_row, null);

			bindTimeLayout(convertView, holder);
			holder.container = (LinearLayout) convertView.findViewById(AppResources.ViewIds.mm_ll_chat_evaluate);
			holder.submitButton = (TextView) convertView.findViewById(AppResources.ViewIds.mm_tv_chat_evaluate_submit);

			convertView.setTag(holder);
		} else {
			holder = (EvaluateHolder) convertView.getTag();
		}

		setTimeHidden(timeHidden);
		bindTime(holder);
		EvaluateRowItem item = (EvaluateRowItem) getItem();
		if (item != null) {
			final MMChatEvaluateBean evaluate = JsonConverter.getInstance().fromJson(item.getMessage().getData(), MMChatEvaluateBean.class);
			bindEvaluate(holder, evaluate);
			//判断是否已提交评价
			if(submitted){
				//已提交评价，置灰提交按钮
				holder.submitButton.setEnabled(false);
				holder.submitButton.setText(mContext.getResources().getString(AppResources.StringIds.mm_chat_evaluate_submit));  
			}else{
				holder.submitButton.setEnabled(true);
				holder.submitButton.setText(mContext.getResources().getString(AppResources.StringIds.mm_chat_evaluate));  
			}
			holder.submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the selected index matches no option, selectedValue is empty and the tap
					// does nothing.
					if (selectedValue != null && selectedValue.length() > 0) {
						getChatCallback().onAvatarClick(selectedValue);
					}
				}
			});
		}

		return convertView;
	}

	public void bindEvaluate(final EvaluateHolder holder, final MMChatEvaluateBean evaluate) {

		// Old option views are cleared first because this method runs again on each option tap and
		// on reused rows.
		holder.container.removeAllViews();
		selectedValue = "";
		for (int i = 0; i < evaluate.getBody().size(); i++) {

			View view = inflater.inflate(AppResources.LayoutIds.mm_item_satisfaction, null);

			ImageView selectImage = (ImageView) view.findViewById(AppResources.ViewIds.satisfaction_select);
			SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(AppResources.ViewIds.satisfaction_icon);

			TextView textview = (TextView) view.findViewById(AppResources.ViewIds.satisfaction_description);
			
			if(evaluate.getSelectedItem() == i){
				selectImage.setSelected(true);
				selectedValue = evaluate.getBody().get(i).getValue();
			}else {				
				selectImage.setSelected(false);
			}

			final int index = i;
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//修改选中状态
					evaluate.setSelectedItem(index);
					bindEvaluate(holder, evaluate);
				}
			});
			
			String picname = evaluate.getBody().get(i).getPic();
			if(picname.startsWith("http")){
				imageView.setImageURI(picname);
			}else {
				
				imageView.setImageURI("asset:///emoj-png/j" + picname + ".png");
			}
			
			textview.setText(evaluate.getBody().get(i).getValue());
			holder.container.addView(view);
		}

	}

	public class EvaluateHolder extends BaseHolder {
		LinearLayout container;
		TextView submitButton;
	}
}
