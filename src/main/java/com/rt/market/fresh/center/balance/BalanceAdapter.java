/*
 * Builds the balance screen's list from tagged row items: replaceData clears everything and adds
 * the account header, a title row, one detail row per Balance and a footer, while appendData adds
 * a further page of detail rows. Tagging the header and footer lets appendData update the balance
 * shown in the header and move the footer so it stays after the newly added rows.
 */
package com.rt.market.fresh.center.balance;

import android.content.Context;

import com.rt.market.fresh.center.balance.adapter.BalanceAccountAdapter;
import com.rt.market.fresh.center.balance.adapter.BalanceDetailAdapter;
import com.rt.market.fresh.center.balance.adapter.BalanceFooterAdapter;
import com.rt.market.fresh.center.balance.adapter.BalanceTitleAdapter;
import com.rt.market.fresh.center.bean.Balance;
import com.rt.market.fresh.center.bean.BalanceList;
import com.rt.market.fresh.center.listener.ActivationCallback;

import java.math.BigDecimal;
import java.util.List;

import lib.core.recycler.RecyclerItem;
import lib.core.adapter.MultiTypeAdapter;
import lib.core.util.StringUtils2;

public class BalanceAdapter extends MultiTypeAdapter {
	
	private static final String WEALTH_TAG = "wealth";
	private static final String FOOTER_TAG = "footer";
	
	private ActivationCallback mCallback;
	
	public BalanceAdapter(Context context, ActivationCallback listener) {
		super(context);
		mCallback = listener;
	}
	
	/**
	 * @描述 替换数据
	 */
	public void replaceData(BalanceList data) {
		mItemManager.clear();
		
		// 账户信息
		addWealthHeader(data.usableBalance);
		addTitleItem();
		
		for (Balance balance : data.list) {
			addBalanceItem(balance);
		}
		// The footer's show flag is true when data.end equals 0.
		addFooter(data.end == 0);
		notifyDataSetChanged();
	}
	
	/**
	 * @描述 分页加载
	 */
	public void appendData(BalanceList data) {
		// The cast below assumes the first item under WEALTH_TAG is the BalanceAccountAdapter
		// added by addWealthHeader.
		List<RecyclerItem> wealthHeader = mItemManager.getItems(WEALTH_TAG);
		if (!StringUtils2.isEmpty(wealthHeader)) {
			((BalanceAccountAdapter) wealthHeader.get(0)).setAmount(data.usableBalance);
		}
		
		// Removing the old footer before adding rows and adding a new one afterwards keeps the
		// footer after the new rows.
		mItemManager.removeItems(FOOTER_TAG);
		
		for (Balance balance : data.list) {
			addBalanceItem(balance);
		}
		
		addFooter(data.end == 0);
		notifyDataSetChanged();
	}
	
    /**
     * @描述 账户信息
     */
    private void addWealthHeader(BigDecimal amount) {
		mItemManager.add(WEALTH_TAG, new BalanceAccountAdapter(mContext, amount, mCallback));
    }
    
    /**
     * @描述 标题
     */
    private void addTitleItem() {
    	mItemManager.add(new BalanceTitleAdapter(mContext));
    }
	/**
	 * @描述 条目
	 */
	private void addBalanceItem(Balance balance) {
		mItemManager.add(new BalanceDetailAdapter(mContext, balance));
	}
	
	/**
	 * @描述 尾部
	 */
	private void addFooter(boolean show) {
		mItemManager.add(FOOTER_TAG, new BalanceFooterAdapter(mContext, show, mCallback));
	}
}
