/*
 * Builds request parameter maps with the common fields first, and gives timestamps in seconds.
 */
package com.calvilor.ingdannews.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestUtil {

    /**
     * 请求参数：先放公共字段（用户的token，未登录时为""；设备标识deviceid），
     * 再按"键, 值, 键, 值..."放调用方的字段，同名时调用方的值为准。值为null时发送""。
     */
    public static Map<String, String> getParams(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", SPUtils.getString("User_Token", "") + "");
        params.put("deviceid", Deviceid.getDeviceid(UIUtils.getContext()));
        if (keyValues != null) {
            // Pairs are read two at a time: getParams("page", "2", "id") adds page=2 and id=""; a
            // null key skips its pair. A repeated key keeps its first position in the
            // LinkedHashMap but takes the new value.
            for (int i = 0; i < keyValues.length; i += 2) {
                String key = keyValues[i];
                if (key == null) {
                    continue;
                }
                String value = i + 1 < keyValues.length ? keyValues[i + 1] : null;
                params.put(key, value == null ? "" : value);
            }
        }
        return params;
    }

    /**
     * 当前时间戳（秒）
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
