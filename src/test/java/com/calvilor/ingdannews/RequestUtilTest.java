/*
 * Each test stores a User_Token in SPUtils, then calls RequestUtil.getParams with alternating
 * key/value arguments and inspects the map it returns.
 */
package com.calvilor.ingdannews;

import com.calvilor.ingdannews.utils.Deviceid;
import com.calvilor.ingdannews.utils.RequestUtil;
import com.calvilor.ingdannews.utils.SPUtils;
import com.calvilor.ingdannews.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The shared form fields RequestUtil adds: the user's token and the device id. */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

    @Test
    public void sharedFieldsWhenLoggedIn() {
        SPUtils.putString("User_Token", "t-123");
        Map<String, String> params = RequestUtil.getParams("article_id", "42");
        assertEquals("t-123", params.get("token"));
        String deviceid = params.get("deviceid");
        assertFalse(deviceid.isEmpty());
        // The device id must equal what Deviceid computes for the app context, not merely be
        // non-empty.
        assertEquals(Deviceid.getDeviceid(UIUtils.getContext()), deviceid);
        assertEquals("42", params.get("article_id"));
    }

    @Test
    public void callersPairsWin() {
        SPUtils.putString("User_Token", "stored");
        // The trailing null value checks that a null is stored as an empty string.
        Map<String, String> params = RequestUtil.getParams("token", "mine", "deviceid", "dev", "page", null);
        assertEquals("mine", params.get("token"));
        assertEquals("dev", params.get("deviceid"));
        assertEquals("", params.get("page"));
        // A size of 3 shows that the caller's token and deviceid replace the shared fields instead
        // of adding second entries.
        assertEquals(3, params.size());
    }
}
