/*
 * Base for the exception marketing rows: keeps the Context that subclasses inflate their views
 * with, and defines the Type values each subclass returns from getItemType.
 */
package com.calmebex.market.order.adapter.exceptionmarketing.row;

import android.content.Context;

import com.torsano.lib.core.c.ViewItem;

/**
 * 异常订单营销提示
 * 
 */
public abstract class BaseExceptionMarketingRow extends ViewItem {

	public enum Type {
		UNKNOWN(0), EXC_TITLE(1), EXC_CONTENT(2);

		private final int value;

		private Type(int value) {
			this.value = value;
		}

		public static Type fromValue(int value) {
			for (Type type : Type.values()) {
				if (type.getValue() == value) {
					return type;
				}
			}
			// An int with no matching constant maps to UNKNOWN instead of null.
			return UNKNOWN;
		}

		public int getValue() {
			return value;
		}
	}

	protected Context mContext;

	protected BaseExceptionMarketingRow(Context context) {
		this.mContext = context;
	}

}
