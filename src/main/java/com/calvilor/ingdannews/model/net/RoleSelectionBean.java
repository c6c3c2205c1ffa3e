/*
 * CertificationActivity turns each row into a radio button and keeps the chosen row's cate as the
 * selected role.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

/**
 * 认证角色选项: {"data":[{"cate":"...","name":"..."}, ...]}
 */
public class RoleSelectionBean {
    public List<DataBean> data;

    public static class DataBean {
        public String cate;
        public String name;
    }
}
