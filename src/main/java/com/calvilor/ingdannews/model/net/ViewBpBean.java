/*
 * Read-only pair of an integer identity and a business plan string.
 */
package com.calvilor.ingdannews.model.net;

public class ViewBpBean {
    private int identity;
    private String business_plan;

    public int getIdentity() {
        return identity;
    }

    public String getBusiness_plan() {
        return business_plan;
    }
}
