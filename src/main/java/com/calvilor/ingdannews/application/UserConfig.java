/*
 * Reads and writes the user type in local preferences through SPUtils. Any value that
 * StringUtils.isEmpty rejects is replaced by VISITOR on both write and read, so the two paths
 * agree on the default.
 */
package com.calvilor.ingdannews.application;

import com.calvilor.ingdannews.utils.SPUtils;
import com.calvilor.ingdannews.utils.StringUtils;

/**
 * 用户类型：VISITOR、GENERAL_USER、CHECK、INVESTOR、ENTREPRENEUR，保存在本地，默认VISITOR
 */
public class UserConfig {

    private static final String KEY = "User_Type";
    private static final String VISITOR = "VISITOR";

    public static String getUserType() {
        String type = SPUtils.getString(KEY, VISITOR);
        return StringUtils.isEmpty(type) ? VISITOR : type;
    }

    public static void setUserType(String userType) {
        SPUtils.putString(KEY, StringUtils.isEmpty(userType) ? VISITOR : userType);
    }
}
