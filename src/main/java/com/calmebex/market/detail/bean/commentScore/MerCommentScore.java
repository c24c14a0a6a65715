package com.calmebex.market.detail.bean.commentScore;

import java.util.ArrayList;

/**
 * The comment score of a merchandise: how many comments, the praise rate and the impression words.
 */
public class MerCommentScore {
    /**
     * True when the merchandise has no comment score yet: no comments and no praise rate.
     */
    public boolean isEmpty() {
        return num <= 0 && (probability == null || probability.length() == 0);
    }

    private int num;
    private String probability;
    private ArrayList<String> impression;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public ArrayList<String> getImpression() {
        return impression;
    }

    public void setImpression(ArrayList<String> impression) {
        this.impression = impression;
    }
}
