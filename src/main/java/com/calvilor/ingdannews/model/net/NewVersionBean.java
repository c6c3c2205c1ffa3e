/*
 * Read-only update info: a version string, an int mustUpdate, update notes and a download URL, all
 * set by reflection-based parsing.
 */
package com.calvilor.ingdannews.model.net;

public class NewVersionBean {
    private String newVersion;
    private int mustUpdate;
    private String updateContent;
    private String updateUrl;

    public String getNewVersion() {
        return newVersion;
    }

    public int getMustUpdate() {
        return mustUpdate;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
