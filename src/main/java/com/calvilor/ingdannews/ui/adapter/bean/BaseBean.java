/*
 * Serializable list item carrying an int type, defaulting to 0 unless set through the constructor,
 * plus three optional text fields.
 */
package com.calvilor.ingdannews.ui.adapter.bean;

import java.io.Serializable;

public class BaseBean implements IBaseBean,Serializable {
    public int type=0;
    public String des;
    public String extra;
    public String weather;
    public BaseBean() {
    }


    public BaseBean(int type) {
        this.type = type;
    }
}
