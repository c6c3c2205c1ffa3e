/*
 * Wraps one integer identity, which reads 0 when the key is absent.
 */
package com.calvilor.ingdannews.model.net;

public class IdentityBean {
    private int identity;

    public int getIdentity() {
        return identity;
    }
}
