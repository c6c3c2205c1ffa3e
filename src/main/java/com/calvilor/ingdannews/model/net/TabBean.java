/*
 * Mirrors tab options grouped under a JSON object named class. Because class is a Java keyword,
 * @SerializedName maps it to the field classX. That object holds four groups, each with a list of
 * TabsBean id and name pairs; only recommend also carries its own tab_name. CertificationActivity
 * reads the field and stage groups and turns each tab into a checkbox tagged with its tab_id.
 */
package com.calvilor.ingdannews.model.net;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TabBean {
    @SerializedName("class")
    private ClassBean classX;

    public ClassBean getClassX() {
        return classX;
    }

    /**
     * Any group missing from the JSON is null here, so callers check each group before reading its
     * tabs.
     */
    public static class ClassBean {
        private RecommendBean recommend;
        private FieldBean field;
        private StageBean stage;
        private CityBean city;

        public RecommendBean getRecommend() {
            return recommend;
        }

        public FieldBean getField() {
            return field;
        }

        public StageBean getStage() {
            return stage;
        }

        public CityBean getCity() {
            return city;
        }

        /**
         * The only group with its own title string besides its tab list.
         */
        public static class RecommendBean {
            private String tab_name;
            private List<TabsBean> tabs;

            public String getTab_name() {
                return tab_name;
            }

            public List<TabsBean> getTabs() {
                return tabs;
            }
        }

        public static class FieldBean {
            private List<TabsBean> tabs;

            public List<TabsBean> getTabs() {
                return tabs;
            }
        }

        public static class StageBean {
            private List<TabsBean> tabs;

            public List<TabsBean> getTabs() {
                return tabs;
            }
        }

        public static class CityBean {
            private List<TabsBean> tabs;

            public List<TabsBean> getTabs() {
                return tabs;
            }
        }
    }

    /**
     * One selectable option with tab_id and tab_name strings. select is not in the JSON, starts
     * false after parsing, and is the only field with a setter.
     */
    public static class TabsBean {
        private String tab_id;
        private String tab_name;
        /** 客户端状态: 是否选中 */
        private boolean select;

        public String getTab_id() {
            return tab_id;
        }

        public String getTab_name() {
            return tab_name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
