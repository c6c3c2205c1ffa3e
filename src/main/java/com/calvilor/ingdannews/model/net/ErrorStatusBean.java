/*
 * Getters only, so status and msg come solely from parsing the raw error JSON text.
 */
package com.calvilor.ingdannews.model.net;

/**
 * 接口出错时返回的 {"status":"...","msg":"..."}
 */
public class ErrorStatusBean {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
