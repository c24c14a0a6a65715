/*
 * Response holder for one written comment: star, text, images, reply, an int append-button flag,
 * appended text and images, and impressions; id alone among the strings starts null rather than
 * empty.
 */
package com.calmebex.market.account.comment.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

public class NetMeCommentedItem extends ApiResponse<NetMeCommentedItem> {


    public String id;
    public int star;
    public String time = "";
    public List<String> my_comment_img;
    public String my_comment = "";
    public String service_comment = "";
    public int is_show_append_button;
    public String append_comment = "";
    public String service_append_comment = "";
    public List<String> append_comment_img;
    public List<String> impression;
}
