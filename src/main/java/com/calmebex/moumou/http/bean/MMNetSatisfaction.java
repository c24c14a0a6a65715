/*
 * Holds a list of MMSatisfaction results under the name result; null until it is set.
 */
package com.calmebex.moumou.http.bean;

import java.util.ArrayList;

public class MMNetSatisfaction {


    private ArrayList<MMSatisfaction> result;

    public ArrayList<MMSatisfaction> getResult() {
        return result;
    }

    public void setResult(ArrayList<MMSatisfaction> result) {
        this.result = result;
    }
}
