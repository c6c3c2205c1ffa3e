/*
 * Public-field banner list; each BannerData carries title, image URL, article id, click URL and
 * channel strings.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

public class BannerDataBean {
    public List<BannerData> banner;

    public static class BannerData {
        public String title;
        public String banner_url;
        public String article_id;
        public String click_url;
        public String channel;
    }
}
