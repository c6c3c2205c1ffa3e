/*
 * Built in code rather than parsed, and used as one row of the area-code list.
 */
package com.calvilor.ingdannews.model.net;

/**
 * 区号列表的一行: type 1 为分组标题, 0 为国家/地区
 */
public class PhoneBean {
    public int type;
    public String country;
    public String number;

    /**
     * The name argument is stored in the country field.
     */
    public PhoneBean(int type, String name, String number) {
        this.type = type;
        this.country = name;
        this.number = number;
    }
}
