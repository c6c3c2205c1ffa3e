/*
 * Holds one public text field, content, filled by JSON parsing.
 */
package com.calvilor.ingdannews.model.net;

public class AboutUsBean {
    public String content;
}
