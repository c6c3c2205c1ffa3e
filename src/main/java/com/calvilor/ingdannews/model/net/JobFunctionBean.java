/*
 * Filled by parsing. CertificationActivity shows each name in its spinner and submits the id of
 * the chosen row.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

/**
 * 职能选项: {"data":[{"id":"...","name":"..."}, ...]}
 */
public class JobFunctionBean {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
    }
}
