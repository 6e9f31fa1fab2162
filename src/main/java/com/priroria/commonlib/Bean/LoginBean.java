package com.priroria.commonlib.Bean;

/**
 * The reply of the login by SMS code: the logged-in user's data in result.
 */
public class LoginBean {
    private int statusCode;
    private String msg;
    private boolean success;
    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * The user as the server sends it; numbers are read as text, so they are stored as received.
     */
    public static class ResultBean {
        private String token;
        private String avatar;
        private String mobile;
        private String username;
        private String nationCode;
        private String nationMobile;
        private String sessionId;
        private String money;
        private String userId;
        private String levelCode;
        private String name;
        private String email;

        public String getToken() {
            return token;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUsername() {
            return username;
        }

        public String getNationCode() {
            return nationCode;
        }

        public String getNationMobile() {
            return nationMobile;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getMoney() {
            return money;
        }

        public String getUserId() {
            return userId;
        }

        public String getLevelCode() {
            return levelCode;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }
    }
}
