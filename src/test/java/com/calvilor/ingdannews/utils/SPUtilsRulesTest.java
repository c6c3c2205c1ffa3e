/*
 * Runs under Robolectric's runner and checks round trips through SPUtils of a string, a boolean
 * and a NewsItemsBean. Each key is read before it is written, which shows the default or null. It
 * is then written and read back. The bean is parsed with Gson from article-list JSON and compared
 * field by field after the read.
 */
package com.calvilor.ingdannews.utils;

import com.calvilor.ingdannews.model.net.NewsItemsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SPUtils keeps strings, booleans and objects across reads; nothing stored reads as the default or null. */
@RunWith(RobolectricTestRunner.class)
public class SPUtilsRulesTest {

    @Test
    public void roundTrip() {
        assertEquals("none", SPUtils.getString("User_Name", "none"));
        SPUtils.putString("User_Name", "用户0004");
        assertEquals("用户0004", SPUtils.getString("User_Name", "none"));

        assertFalse(SPUtils.getBoolean("flag", false));
        SPUtils.putBoolean("flag", true);
        assertTrue(SPUtils.getBoolean("flag", false));

        // Reading an object under an unwritten key gives null rather than an empty bean.
        assertNull(SPUtils.getObject("newsItemsBean1", NewsItemsBean.class));
        NewsItemsBean bean = new com.google.gson.Gson().fromJson(
                "{\"next\":\"1\",\"article\":[{\"_id\":\"a101\",\"cover_type\":2,\"title\":\"标题\"}]}", NewsItemsBean.class);
        SPUtils.putObject("newsItemsBean1", bean);
        NewsItemsBean read = SPUtils.getObject("newsItemsBean1", NewsItemsBean.class);
        assertEquals("1", read.next);
        assertEquals("a101", read.article.get(0)._id);
        assertEquals(2, read.article.get(0).cover_type);
        assertEquals("标题", read.article.get(0).title);
    }
}
