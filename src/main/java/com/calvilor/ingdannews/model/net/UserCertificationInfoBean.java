/*
 * CertificationActivity copies name, card, company, position and email into empty inputs, and
 * checks the tabs whose ids are listed.
 */
package com.calvilor.ingdannews.model.net;

/**
 * 认证表单预填的用户资料; fields/stages 为逗号分隔的 tab_id
 */
public class UserCertificationInfoBean {
    public String name;
    public String company;
    public String position;
    public String email;
    public String cate;
    public String card;
    public String fields;
    public String stages;
}
