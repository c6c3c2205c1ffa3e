/*
 * Mirrors a project detail response. It has scalar text fields, a list of image URL strings, team
 * member rows and process rows. All fields are private with getters only, so reflection-based JSON
 * parsing fills them and the object is read-only afterwards. Amounts and stages are kept as
 * strings exactly as sent, not parsed into numbers.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

public class InvestDetailBean {
    private String title;
    private String cover_url;
    private String brief;
    private String splice;
    private String finance_amount;
    private String finance_stage;
    private String desc;
    /**
     * The list fields stay null, not empty, when the JSON omits them, so check them before
     * iterating or reading a size.
     */
    private List<String> images;
    private List<TeamsBean> teams;
    private List<ProcessesBean> processes;
    /**
     * A plain int that reads 0 when the key is missing. Unlike NewsDetailBean, this class has no
     * setter for it.
     */
    private int is_uid_collection;
    private String contact_phone;
    private String business_plan;

    public String getTitle() {
        return title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getBrief() {
        return brief;
    }

    public String getSplice() {
        return splice;
    }

    public String getFinance_amount() {
        return finance_amount;
    }

    public String getFinance_stage() {
        return finance_stage;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getImages() {
        return images;
    }

    public List<TeamsBean> getTeams() {
        return teams;
    }

    public List<ProcessesBean> getProcesses() {
        return processes;
    }

    public int getIs_uid_collection() {
        return is_uid_collection;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getBusiness_plan() {
        return business_plan;
    }

    /**
     * One team member row with name, position and intro strings.
     */
    public static class TeamsBean {
        private String name;
        private String position;
        private String intro;

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public String getIntro() {
            return intro;
        }
    }

    /**
     * One timeline row; time is kept as the raw string from the JSON and is not parsed into a
     * date.
     */
    public static class ProcessesBean {
        private String event;
        private String time;

        public String getEvent() {
            return event;
        }

        public String getTime() {
            return time;
        }
    }
}
