/*
 * Named int constants ZORE through ELEVN map to the values 0 through 11, and IS_SPAN is 100.
 */
package com.calvilor.ingdannews.ui.adapter.bean;

public interface IBaseBean {
    int ZORE = 0;
    int ONE = 0X001;
    int TWO = 0X002;
    int THREE = 0X003;
    int FOUR = 0X004;
    int FIVE = 0X005;
    int SIX = 0X006;
    int SEVEN = 0X007;
    int EIGHT = 0X008;
    int NINE = 0X009;
    int TEN = 0X00a;
    int ELEVN = 0x00b;
    int IS_SPAN=100;
}
