/*
 * Response typed on itself that holds a list of content blocks. The list starts empty rather than
 * null.
 */
package com.calmebex.market.home.model;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.home.bean.HomeBlock;

import java.util.ArrayList;

public class NetTreasureBox extends ApiResponse<NetTreasureBox> {
    public ArrayList<HomeBlock> content = new ArrayList<>();

    /**
     * Returns the same public list, not a copy.
     */
    public ArrayList<HomeBlock> getTreasureContent() {
        return content;
    }
}
