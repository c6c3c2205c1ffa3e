/*
 * Holds one page of article rows. The paging values next, maxtimestamp and mintimestamp are kept
 * as strings, not numbers. cover_url is a list, so one row can carry several image URLs.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

public class NewsItemsBean {
    public List<ArticleBean> article;
    public String next;
    public String msg;
    public String maxtimestamp;
    public String mintimestamp;
    public String temp_id;
    public String old_class_id;

    public static class ArticleBean {
        public String _id;
        public int cover_type;
        public List<String> cover_url;
        public String title;
        public String source;
        public String created_at;
        public String cate;
    }
}
