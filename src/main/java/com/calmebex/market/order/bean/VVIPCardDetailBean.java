/*
 * Wraps the user's VVIP cards as a list of VVIPCardDetail entries, each holding a card number, a
 * cellphone, a plseq string and a selected flag.
 */
package com.calmebex.market.order.bean;

import java.util.ArrayList;

public class VVIPCardDetailBean {
    /**
     * Null until setMyCards is called, so readers must handle a missing list.
     */
    private ArrayList<VVIPCardDetail> myCards;

    public ArrayList<VVIPCardDetail> getMyCards() {
        return myCards;
    }

    public void setMyCards(ArrayList<VVIPCardDetail> myCards) {
        this.myCards = myCards;
    }

    /**
     * Static and Serializable, so it can be built without an outer bean; VVIPAddNewCardDataModel
     * uses it on its own as its response type.
     */
    public static class VVIPCardDetail implements java.io.Serializable {
        private String cardNum;
        private String cellphone;
        private String plseq;
        /**
         * False on a new instance until setSelected changes it.
         */
        private boolean selected;

        public String getCardNum() {
            return cardNum;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public String getPlseq() {
            return plseq;
        }

        public void setPlseq(String plseq) {
            this.plseq = plseq;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
