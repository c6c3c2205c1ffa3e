/*
 * Read-only login result: a token string, an int show_tag, and a nested user_info object.
 * user_info holds id, email, image, phone and username strings. It is null when the response omits
 * it, so reading its fields needs a null check first.
 */
package com.calvilor.ingdannews.model.net;

public class SmsLoginBean {
    private String token;
    private int show_tag;
    private UserInfoBean user_info;

    public String getToken() {
        return token;
    }

    public int getShow_tag() {
        return show_tag;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public static class UserInfoBean {
        private String user_id;
        private String email;
        private String image;
        private String phone;
        private String username;

        public String getUser_id() {
            return user_id;
        }

        public String getEmail() {
            return email;
        }

        public String getImage() {
            return image;
        }

        public String getPhone() {
            return phone;
        }

        public String getUsername() {
            return username;
        }
    }
}
