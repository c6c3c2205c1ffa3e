/*
 * Holds one page of player rows plus a next string. isPlay is not in the JSON, so it starts false
 * after parsing. duration is kept as a string.
 */
package com.calvilor.ingdannews.model.net;

import java.util.List;

public class PlayerItemBean {
    public List<PlayerData> players;
    public String next;

    public static class PlayerData {
        public String _id;
        public String title;
        public String cover;
        public String url;
        public String guest_name;
        public String guest_honor;
        public int listen_show;
        public String duration;
        /** 客户端状态: 当前是否在播放 */
        public boolean isPlay;
    }
}
