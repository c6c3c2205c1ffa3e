/*
 * Supplies a per-install identifier kept in SPUtils under its own key.
 */
package com.calvilor.ingdannews.utils;

import android.content.Context;

import java.util.UUID;

public class Deviceid {

    /**
     * 保存设备标识的键。与LabelsActivity写入的"deviceid"（兴趣标签已保存的标记）不同
     */
    private static final String KEY = "device_uuid";

    /**
     * 设备标识：第一次调用时生成一个UUID并保存，以后一直返回同一个值，不会为null
     */
    public static synchronized String getDeviceid(Context context) {
        String id = SPUtils.getString(KEY, "");
        if (StringUtils.isEmpty(id)) {
            // A random UUID without its dashes leaves 32 hex characters; synchronized stops two
            // concurrent first callers from each writing a different id.
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtils.putString(KEY, id);
        }
        return id;
    }
}
