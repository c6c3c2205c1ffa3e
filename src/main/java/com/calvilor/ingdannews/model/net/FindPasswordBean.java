/*
 * Holds a single public code string parsed from the response.
 */
package com.calvilor.ingdannews.model.net;

public class FindPasswordBean {
    public String code;
}
