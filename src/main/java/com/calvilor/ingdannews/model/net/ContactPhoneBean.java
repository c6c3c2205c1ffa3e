/*
 * Read-only pair of an integer identity and a contact phone string. Both are set only by
 * reflection-based parsing.
 */
package com.calvilor.ingdannews.model.net;

public class ContactPhoneBean {
    private int identity;
    private String contact_phone;

    public int getIdentity() {
        return identity;
    }

    public String getContact_phone() {
        return contact_phone;
    }
}
