/*
 * Unlike the other project lists it has no next field, only project rows that reuse the base row
 * type.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

public class LatestProjectListBean {
    private List<ProjectBean> project;

    public List<ProjectBean> getProject() {
        return project;
    }

    /**
     * 和项目列表的项目行是同一个结构
     */
    public static class ProjectBean extends InvestProjectListBean.ProjectBean {
    }
}
