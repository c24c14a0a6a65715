/*
 * Bottom sheet that fetches satisfaction options with AppraiseInfoRequest, lets the user pick one
 * from a list and returns it to the chat screen. initPresenter starts the request, and
 * responseCallback either fills SatisfactionAdapter or shows the error text. The adapter's
 * listener stores each pick in selectedSatisfaction, and the OK button returns it under
 * "satisfaction". The request is released in onDestroy.
 */
package com.calmebex.moumou.main.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calmebex.moumou.R;
import com.calmebex.moumou.base.MMBaseActivity;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.base.dispatch.DefaultMessageListener;
import com.calmebex.moumou.http.bean.MMNetSatisfaction;
import com.calmebex.moumou.http.bean.MMSatisfaction;
import com.calmebex.moumou.http.request.AppraiseInfoRequest;
import com.calmebex.moumou.main.chat.adapter.SatisfactionAdapter;
import com.calmebex.moumou.service.MMNetReceiver;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.utils.ToastUtils;
import com.calmebex.moumou.views.MMNavigation;

import java.util.ArrayList;

/**
 * 满意度评价
 */
public class MMSatisfactionActivity extends MMBaseActivity implements View.OnClickListener
{
	private AppraiseInfoRequest satisfactionRequester;
	private ListView satisfactionList;
	private SatisfactionAdapter satisfactionAdapter;
	private String selectedSatisfaction;
	private ArrayList<MMSatisfaction> result;
	/**
	 * This field must stay above the initializer block below: field initializers and instance
	 * blocks run in source order, and moving the block first would hand the request a null
	 * callback.
	 */
	private ResponseCallback responseCallback = new ResponseCallback()
	{
		@Override
		public void onSuccess(int status, BaseResponse response, boolean isCache, String url)
		{
			// The body is cast to MMNetSatisfaction; an empty or null result leaves the list
			// unchanged.
			MMNetSatisfaction netSatisfaction = (MMNetSatisfaction) response.getBody();
			result = netSatisfaction.getResult();
			if (!CommonUtils.isEmpty(result))
			{
				satisfactionAdapter.setData(result);
			}
		}

		@Override
		public void onError(int status, int errorCode, String description, String url)
		{
			ToastUtils.getInstance().showToast(description);
		}
	};

	public static void launch(Context context)
	{
		context.startActivity(new Intent(context, MMSatisfactionActivity.class));
	}

	{
		// Runs once while the activity object is being constructed, before any lifecycle method,
		// so initPresenter always has a request to execute.
		satisfactionRequester = new AppraiseInfoRequest(responseCallback);
	}

	@Override
	protected void setupNavigation(MMNavigation navigation)
	{
		this.hideNavigation();
	}

	@Override
	protected DefaultMessageListener createEventListener()
	{
		return null;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.mm_activity_satisfaction;
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void setupViews()
	{
		satisfactionList = (ListView) findViewById(R.id.satisfaction_list);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.view_touch).setOnClickListener(this);
		satisfactionAdapter = new SatisfactionAdapter(this);
		satisfactionList.setAdapter(satisfactionAdapter);
		satisfactionAdapter.setOnValueSelectedListener(new SatisfactionAdapter.OnValueSelectedListener()
		{
			@Override
			public void onValueSelected(String value)
			{
				// Each pick overwrites the previous one, so only the last value is returned.
				selectedSatisfaction = value;
			}
		});
	}

	@Override
	protected void initPresenter()
	{
		satisfactionRequester.execute();
	}

	@Override
	public void onClick(View v)
	{
		if (R.id.view_touch == v.getId())
		{
			finish();
			overridePendingTransition(R.anim.rtfn_slide_in_from_bottom, R.anim.rtfn_slide_out_to_bottom);
		}
		// Offline taps keep the sheet open; when nothing was picked, selectedSatisfaction is still
		// null and is returned as such.
		if (R.id.btn_ok == v.getId())
		{
			if (!CommonUtils.isNetworkAvailable(mContext))
			{
				MMNetReceiver.getInstance().scheduleNetJob(this);
				ToastUtils.getInstance().showToast("啊哦，网络有些不稳定");
				return;
			}
			Intent intent = new Intent(this, MMChatActivity.class);
			intent.putExtra("satisfaction", selectedSatisfaction);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.rtfn_slide_in_from_bottom, R.anim.rtfn_slide_out_to_bottom);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.rtfn_slide_in_from_bottom, R.anim.rtfn_slide_out_to_bottom);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the request when the screen is destroyed.
		satisfactionRequester.destory();
	}
}
