/*
 * Mirrors a news detail response: article text and link fields, integer counters and flags, and an
 * optional nested banner. The private fields are filled by reflection-based JSON parsing.
 * is_uid_collection is the only field with a setter, so it is the one value client code can change
 * on the parsed object. banner is null when the response has no banner object, and any int key
 * that is missing reads 0.
 */
package com.calvilor.ingdannews.model.net;

public class NewsDetailBean {
    private String title;
    private String detail_url;
    private String brief;
    private String cover_url;
    private int is_uid_collection;
    private int is_uid_like;
    private int view_show;
    private int like_show;
    private BannerBean banner;

    public String getTitle() {
        return title;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public String getBrief() {
        return brief;
    }

    public String getCover_url() {
        return cover_url;
    }

    public int getIs_uid_collection() {
        return is_uid_collection;
    }

    /**
     * Lets the client update the parsed object in place instead of building a new one.
     */
    public void setIs_uid_collection(int is_uid_collection) {
        this.is_uid_collection = is_uid_collection;
    }

    public int getIs_uid_like() {
        return is_uid_like;
    }

    public int getView_show() {
        return view_show;
    }

    public int getLike_show() {
        return like_show;
    }

    public BannerBean getBanner() {
        return banner;
    }

    /**
     * Nested banner: image URL and title strings, an integer banner_type, and article id and click
     * URL strings.
     */
    public static class BannerBean {
        private String banner_url;
        private String title;
        private int banner_type;
        private String article_id;
        private String click_url;

        public String getBanner_url() {
            return banner_url;
        }

        public String getTitle() {
            return title;
        }

        public int getBanner_type() {
            return banner_type;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getClick_url() {
            return click_url;
        }
    }
}
