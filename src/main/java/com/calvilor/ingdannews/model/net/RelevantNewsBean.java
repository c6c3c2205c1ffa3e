/*
 * Read-only list of related articles. Each row holds an id, a list of cover URLs, and title,
 * source and creation-time strings. The article list and each cover_url list are null when the
 * JSON omits them, so check them before indexing.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

public class RelevantNewsBean {
    private List<ArticleBean> article;

    public List<ArticleBean> getArticle() {
        return article;
    }

    public static class ArticleBean {
        private String _id;
        private List<String> cover_url;
        private String title;
        private String source;
        private String created_at;

        public String get_id() {
            return _id;
        }

        public List<String> getCover_url() {
            return cover_url;
        }

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
