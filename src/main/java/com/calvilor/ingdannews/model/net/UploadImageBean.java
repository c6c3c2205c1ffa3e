/*
 * Holds a url string; CertificationActivity's three submit steps all expect this type.
 */
package com.calvilor.ingdannews.model.net;

public class UploadImageBean {
    public String url;
}
