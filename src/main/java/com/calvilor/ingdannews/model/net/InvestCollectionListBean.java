/*
 * Holds one page of collected projects plus an int next. Its ProjectBean adds nothing to
 * InvestProjectListBean.ProjectBean, so these rows can be handled as the parent type.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

public class InvestCollectionListBean {
    private List<ProjectBean> project;
    private int next;

    public List<ProjectBean> getProject() {
        return project;
    }

    public int getNext() {
        return next;
    }

    /**
     * 和项目列表的项目行是同一个结构
     */
    public static class ProjectBean extends InvestProjectListBean.ProjectBean {
    }
}
