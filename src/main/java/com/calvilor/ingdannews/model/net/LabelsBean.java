/*
 * Holds a list of interest labels. isSelect is absent from the JSON, so it starts false after
 * parsing.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

public class LabelsBean {
    public List<LabelsData> interest;

    public static class LabelsData {
        public String _id;
        public String interest_name;
        public String interest_image;
        /** 客户端状态: 是否选中 */
        public boolean isSelect;
    }
}
