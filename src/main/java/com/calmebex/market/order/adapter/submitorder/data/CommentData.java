/*
 * Holds the order-comment row: three strings given at construction, reported to the list under the
 * COMMENT adapter type through the base class, so the adapter can choose this row's view.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;

public class CommentData extends SubmitOrderData {


    private String fdl_seq;


    private String freight_number;

    private String default_open_message;


    /**
     * Each value goes through its setter rather than the field, so any logic later added to a
     * setter also runs at construction.
     */
    public CommentData(String fdl_seq, String freight_number, String default_open_message) {
        super(SubmitOrderAdapter.Type.COMMENT);
        setFdl_seq(fdl_seq);
        setFreight_number(freight_number);
        setDefault_open_message(default_open_message);
    }

    public String getFdl_seq() {
        return fdl_seq;
    }

    public void setFdl_seq(String fdl_seq) {
        this.fdl_seq = fdl_seq;
    }

    public String getFreight_number() {
        return freight_number;
    }

    public void setFreight_number(String freight_number) {
        this.freight_number = freight_number;
    }

    public String getDefault_open_message() {
        return default_open_message;
    }

    public void setDefault_open_message(String default_open_message) {
        this.default_open_message = default_open_message;
    }
}
