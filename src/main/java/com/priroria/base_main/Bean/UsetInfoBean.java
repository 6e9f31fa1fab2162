package com.priroria.base_main.Bean;

/**
 * The logged-in user's info (customer/user-info): nickname, balance, e-mail, id and avatar.
 */
public class UsetInfoBean {
    /**
     * There are no setters, so parsing the reply is the only thing that fills these fields.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * The user's fields as the server sends them.
     */
    public static class ResultBean {
        private String nickName;
        /**
         * The balance stays a string as sent, so no arithmetic happens on it here.
         */
        private String money;
        private String email;
        private String id;
        private String avatar;

        public String getNickName() {
            return nickName;
        }

        public String getMoney() {
            return money;
        }

        public String getEmail() {
            return email;
        }

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
