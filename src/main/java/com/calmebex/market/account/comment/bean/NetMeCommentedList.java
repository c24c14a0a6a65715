/*
 * Response holder for a list of written comments, each with every field of the single-comment
 * holder plus a sequence string, title, image, supplier type and an int flag for whether it may be
 * deleted.
 */
package com.calmebex.market.account.comment.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

public class NetMeCommentedList extends ApiResponse<NetMeCommentedList> {

    public List<NetMeCommented> comment;

    public static class NetMeCommented {
        public String id = "";
        public String sm_seq = "";
        public String title = "";
        public String img = "";
        public int star;
        public String time = "";
        public List<String> my_comment_img;
        public String my_comment = "";
        public String service_comment = "";
        public int is_show_append_button;
        public List<String> append_comment_img;
        public String append_comment = "";
        public String service_append_comment = "";
        public int supplierType;
        public List<String> impression;
        public int can_del_comment;
    }

    /**
     * Only a row total is given here, with no page count as the pending list has.
     */
    public int totalRows;

}
