package com.calmebex.market.common.secKill.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

/**
 * The flash-sale page head: its tabs (one per sale) and what it shares.
 */
public class SeckillHeader extends ApiResponse<SeckillHeader> {
    private ArrayList<SeckillTab> tab;
    private SeckillShare share;

    public ArrayList<SeckillTab> getTab() {
        return tab;
    }

    public void setTab(ArrayList<SeckillTab> tab) {
        this.tab = tab;
    }

    public SeckillShare getShare() {
        return share;
    }

    public void setShare(SeckillShare share) {
        this.share = share;
    }

    /**
     * A sale tab: its sale number, its name (the tab title) and whether the page opens on it (is_first_show 1).
     */
    public static class SeckillTab {
        private String act_no;
        private String act_name;
        private int is_first_show;

        public String getAct_no() {
            return act_no;
        }

        public void setAct_no(String act_no) {
            this.act_no = act_no;
        }

        public String getAct_name() {
            return act_name;
        }

        public void setAct_name(String act_name) {
            this.act_name = act_name;
        }

        public int getIs_first_show() {
            return is_first_show;
        }

        public void setIs_first_show(int is_first_show) {
            this.is_first_show = is_first_show;
        }
    }
}
