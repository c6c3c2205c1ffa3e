/*
 * Mirrors a JSON response with two nested objects: player, which describes the audio item and its
 * guest, and share, which holds text and links for sharing. All fields are private and have only
 * getters, so reflection-based JSON parsing sets them. The exception is
 * PlayerBean.is_uid_collection, which client code can change afterwards. A missing player or share
 * object makes its getter return null, so check it before reading nested values.
 */
package com.calvilor.ingdannews.model.net;

public class AudioSharingBean {
    private PlayerBean player;
    private ShareBean share;

    public PlayerBean getPlayer() {
        return player;
    }

    public ShareBean getShare() {
        return share;
    }

    /**
     * Audio item data: text and image URL strings for the item and its guest, plus integer
     * counters and flags. Any int key missing from the JSON stays 0.
     */
    public static class PlayerBean {
        private String title;
        private String url;
        private String cover;
        private String background;
        private String brief;
        private String guest_picture;
        private String guest_name;
        private String guest_honor;
        private String guest_intro;
        private int listen_show;
        private int like_show;
        private int collect_show;
        private int share_show;
        private int is_uid_collection;
        private int is_uid_like;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getCover() {
            return cover;
        }

        public String getBackground() {
            return background;
        }

        public String getBrief() {
            return brief;
        }

        public String getGuest_picture() {
            return guest_picture;
        }

        public String getGuest_name() {
            return guest_name;
        }

        public String getGuest_honor() {
            return guest_honor;
        }

        public String getGuest_intro() {
            return guest_intro;
        }

        public int getListen_show() {
            return listen_show;
        }

        public int getLike_show() {
            return like_show;
        }

        public int getCollect_show() {
            return collect_show;
        }

        public int getShare_show() {
            return share_show;
        }

        public int getIs_uid_collection() {
            return is_uid_collection;
        }

        /**
         * The only setter in PlayerBean, so this is the one value the client can update on the
         * parsed object in place.
         */
        public void setIs_uid_collection(int is_uid_collection) {
            this.is_uid_collection = is_uid_collection;
        }

        public int getIs_uid_like() {
            return is_uid_like;
        }
    }

    /**
     * Sharing payload: title, detail link, brief and cover URL strings. It is read-only after
     * parsing.
     */
    public static class ShareBean {
        private String title;
        private String detail_url;
        private String brief;
        private String cover_url;

        public String getTitle() {
            return title;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public String getBrief() {
            return brief;
        }

        public String getCover_url() {
            return cover_url;
        }
    }
}
