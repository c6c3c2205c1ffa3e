/*
 * Holds one page of project rows plus an int next read from the response. ProjectBean is the base
 * row type. InvestCollectionListBean and LatestProjectListBean subclass it without adding fields,
 * so code written against this row type also handles their rows.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

public class InvestProjectListBean {
    private List<ProjectBean> project;
    /**
     * Reads 0 when the key is missing, because ints cannot be null.
     */
    private int next;

    public List<ProjectBean> getProject() {
        return project;
    }

    public int getNext() {
        return next;
    }

    /**
     * Base row with id, title, brief, splice and cover URL strings; its subclasses inherit these
     * getters unchanged.
     */
    public static class ProjectBean {
        private String project_id;
        private String title;
        private String brief;
        private String splice;
        private String cover_url;

        public String getProject_id() {
            return project_id;
        }

        public String getTitle() {
            return title;
        }

        public String getBrief() {
            return brief;
        }

        public String getSplice() {
            return splice;
        }

        public String getCover_url() {
            return cover_url;
        }
    }
}
