/*
 * Public fields are filled directly by JSON parsing; data stays null when the key is absent.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

/**
 * 首页频道: {"data":[{"id":"0","title":"推荐"}, ...]}
 */
public class ClassficationBean {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String title;
    }
}
