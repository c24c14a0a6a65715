/*
 * An FMResponse carrying the member's withdrawals with their states.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

public class WithdrawProgressList extends FMResponse<WithdrawProgressList> {
    public ArrayList<WithdrawProgress> list;
}
