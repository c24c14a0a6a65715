package com.calmebex.moumou.main.chat.bean;

import com.calmebex.moumou.http.bean.MMSatisfaction;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A rating request carried as JSON in a message's data: the grades and the one chosen.
 */
public class MMChatEvaluateBean implements Serializable {
    private ArrayList<MMSatisfaction> body;
    private int selectedItem;

    public ArrayList<MMSatisfaction> getBody() {
        return body;
    }

    public void setBody(ArrayList<MMSatisfaction> body) {
        this.body = body;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }
}
