/*
 * The public fields mirror the JSON nesting. The key spelled countrys must match the field name
 * exactly, or that list stays null.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

/**
 * assets/phone_cn: {"data":[{"name":"A","countrys":[{"country":"...","number":"+93"}]}]}
 */
public class PhoneDataBean {
    public List<PhoneData> data;

    public static class PhoneData {
        public String name;
        public List<PhoneNum> countrys;

        public static class PhoneNum {
            public String country;
            public String number;
        }
    }
}
