/*
 * Generic wrapper whose data type is fixed by T at each use.
 */
package com.calvilor.ingdannews.model.net;

/**
 * 接口返回的外层结构: {"status":"ok","msg":"...","data":{...}}
 */
public class ResponseBean<T> {
    public String status;
    public String msg;
    public T data;
}
