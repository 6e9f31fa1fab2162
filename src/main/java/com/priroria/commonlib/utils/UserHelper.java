/*
 * Keeps the signed-in user's details in one shared in-memory UserInfo, backed by the default store
 * from PrefUtil. Each getter except first landing reads its key only while its field is null and
 * then caches the result; each save method sets the field and writes that one key. saveUserInfo
 * copies a login result into twelve fields and writes those twelve keys together; logout resets
 * the fields and writes the same twelve, so old account data does not come back from storage.
 */
package com.priroria.commonlib.utils;

import com.priroria.commonlib.Bean.LoginBean;

/**
 * 用户信息的存取
 */
public class UserHelper {
    /**
     * Preference keys, one per UserInfo field. Data already on the device is found only under
     * these exact strings, so changing a value makes the getters miss what was saved before.
     */
    private static final String LEVELCODE = "levelCode";
    private static final String MONEY = "money";
    private static final String FIRST_LANDING = "firstlanding";
    private static final String SESSIONID = "sessionId";
    private static final String USERID = "userId";
    private static final String NAME = "name";
    private static final String EMAIL = "email";
    private static final String NATIONMOBILE = "nationMobile";
    private static final String NATIONCODE = "nationCode";
    private static final String USERNAME = "username";
    private static final String MOBILE = "mobile";
    private static final String AVATAR = "avatar";
    private static final String TOKEN = "token";
    private static final String DENGLU = "denglu";



    /**
     * In-memory cache of the stored values. A null field means not loaded yet: the matching getter
     * then reads the store and caches what it finds, or "" when the key is absent.
     */
    public static class UserInfo {
        private String token;
        private String avatar;
        private String mobile;
        private String username;
        private String nationCode;
        private String nationMobile;
        private String sessionId;
        private String money;
        private String userid;
        private String levelCode;
        private String name;
        private String email;
        private String firstlanding;
        private String denglu;

        /**
         * Does nothing when the result is missing. A field the result lacks becomes "", so fields
         * are never null afterwards and getters will not fall back to stored values.
         */
        public void updateFrom(LoginBean loginBean) {
            // Twelve fields are copied; firstlanding and denglu keep whatever they held, and
            // getResult() is called again for each field.
            if (loginBean.getResult() != null) {
                this.token = returnNotNull(loginBean.getResult().getToken());
                this.avatar = returnNotNull(loginBean.getResult().getAvatar());
                this.mobile = returnNotNull(loginBean.getResult().getMobile());
                this.username = returnNotNull(loginBean.getResult().getUsername());
                this.nationCode = returnNotNull(loginBean.getResult().getNationCode());
                this.nationMobile = returnNotNull(loginBean.getResult().getNationMobile());
                this.sessionId = returnNotNull(loginBean.getResult().getSessionId());
                this.money = returnNotNull(loginBean.getResult().getMoney());
                this.userid = returnNotNull(loginBean.getResult().getUserId());
                this.levelCode = returnNotNull(loginBean.getResult().getLevelCode());
                this.name = returnNotNull(loginBean.getResult().getName());
                this.email = returnNotNull(loginBean.getResult().getEmail());
            }
        }

        /**
         * Token, avatar, mobile, username and nation code go back to null, so their getters reload
         * from storage on next use; nation mobile and session id become "0" and the rest "". For
         * example, after logout getSessionid returns "0" from memory without reading the store.
         * First landing and denglu are not touched.
         */
        public void reset() {
            this.token = null;
            this.avatar = null;
            this.mobile = null;
            this.username = null;
            this.nationCode = null;
            this.nationMobile = "0";
            this.sessionId = "0";
            this.money = "";
            this.userid = "";
            this.levelCode = "";
            this.name = "";
            this.email = "";
        }
    }

    /**
     * On the first call the field is null, so the stored email, or "" when none is stored, is read
     * and cached; later calls return the cached value, so a change written to the store by other
     * code is not seen until the field is null again.
     */
    public String getEmail() {
        if (mUserInfo.email == null) {
            mUserInfo.email = getString(EMAIL, "");
        }
        return mUserInfo.email;
    }

    /**
     * Memory is set before the write. A null argument is cached as null, so the next getEmail
     * reads the store instead of returning null.
     */
    public void saveEmail(String email) {
        mUserInfo.email = email;
        saveString(EMAIL, email);
    }

    public String getName() {
        if (mUserInfo.name == null) {
            mUserInfo.name = getString(NAME, "");
        }
        return mUserInfo.name;
    }

    public void saveName(String name) {
        mUserInfo.name = name;
        saveString(NAME, name);
    }

    public String getLevelcode() {
        if (mUserInfo.levelCode == null) {
            mUserInfo.levelCode = getString(LEVELCODE, "");
        }
        return mUserInfo.levelCode;
    }

    public void saveLevelcode(String value) {
        mUserInfo.levelCode = value;
        saveString(LEVELCODE, value);
    }

    public String getMoney() {
        if (mUserInfo.money == null) {
            mUserInfo.money = getString(MONEY, "");
        }
        return mUserInfo.money;
    }
    public void saveMoney(String value) {
        mUserInfo.money = value;
        saveString(MONEY, value);
    }
    /**
     * Unlike the other getters, this reads the store on every call and overwrites the cached
     * field, so the cache is never used for lookups.
     */
    public String getFirstLanding() {
        mUserInfo.firstlanding = getString(FIRST_LANDING, "");
        return mUserInfo.firstlanding;
    }

    /**
     * A null argument is cached as "", while the argument itself, possibly null, is what gets
     * written.
     */
    public void saveFirstLanding(String firstlanding) {
        mUserInfo.firstlanding = returnNotNull(firstlanding);
        saveString(FIRST_LANDING, firstlanding);
    }

    public String getSessionid() {
        if (mUserInfo.sessionId == null) {
            mUserInfo.sessionId = getString(SESSIONID, "");
        }
        return mUserInfo.sessionId;
    }

    public void saveUserId(String userid) {
        mUserInfo.userid = userid;
        saveString(USERID, userid);
    }
    public String getUserid() {
        if (mUserInfo.userid == null) {
            mUserInfo.userid = getString(USERID, "");
        }
        return mUserInfo.userid;
    }

    public void saveSessionid(String sessionid) {
        mUserInfo.sessionId = sessionid;
        saveString(SESSIONID, sessionid);
    }

    public String getNationMobile() {
        if (mUserInfo.nationMobile == null) {
            mUserInfo.nationMobile = getString(NATIONMOBILE, "");
        }
        return mUserInfo.nationMobile;
    }

    public void saveNationMobile(String value) {
        mUserInfo.nationMobile = value;
        saveString(NATIONMOBILE, value);
    }

    public String getNationcode() {
        if (mUserInfo.nationCode == null) {
            mUserInfo.nationCode = getString(NATIONCODE, "");
        }
        return mUserInfo.nationCode;
    }

    public void saveNationcode(String value) {
        mUserInfo.nationCode = value;
        saveString(NATIONCODE, value);
    }

    public String getUsername() {
        if (mUserInfo.username == null) {
            mUserInfo.username = getString(USERNAME, "");
        }
        return mUserInfo.username;
    }

    public void saveUsername(String value) {
        mUserInfo.username = value;
        saveString(USERNAME, value);
    }

    public String getMobile() {
        if (mUserInfo.mobile == null) {
            mUserInfo.mobile = getString(MOBILE, "");
        }
        return mUserInfo.mobile;
    }

    public void saveMobile(String value) {
        mUserInfo.mobile = value;
        saveString(MOBILE, value);
    }

    public String getAvatar() {
        if (mUserInfo.avatar == null) {
            mUserInfo.avatar = getString(AVATAR, "");
        }
        return mUserInfo.avatar;
    }

    public void saveAvatar(String value) {
        mUserInfo.avatar = value;
        saveString(AVATAR, value);
    }

    public String getToken() {
        if (mUserInfo.token == null) {
            mUserInfo.token = getString(TOKEN, "");
        }
        return mUserInfo.token;
    }

    public void saveToken(String value) {
        mUserInfo.token = value;
        saveString(TOKEN, value);
    }


    /**
     * Same lazy pattern as the other getters; this key is written only by saveDenglu, so logout
     * leaves it in storage.
     */
    public String getDenglu(){
        if(mUserInfo.denglu == null) {
            mUserInfo.denglu = getString(DENGLU, "");
        }
        return mUserInfo.denglu;
    }

    public void saveDenglu(String value){
        mUserInfo.denglu = value;
        saveString(DENGLU, value);
    }

    /**
     * Created when the class loads; every caller of get() shares this object and its single
     * UserInfo, so a save made through any caller is seen by all.
     */
    private static UserHelper instance = new UserHelper();

    private UserInfo mUserInfo;

    private UserHelper() {
        mUserInfo = new UserInfo();
    }

    public static UserHelper get() {
        return instance;
    }

    /**
     * The fields are updated before the write so the batch stores the new values. If the login
     * result has no result object, the fields stay as they were and the same values are written
     * back.
     */
    public void saveUserInfo(LoginBean loginBean) {
        mUserInfo.updateFrom(loginBean);
        saveUserInfoToFile();
    }

    /**
     * Null fields are written as "", so after logout the stored token, avatar, mobile, username and
     * nation code are empty. First landing and denglu are not written here.
     */
    private void saveUserInfoToFile() {
        // The twelve puts are chained off one PrefUtil.getDefault() result and sent with a single
        // commit call.
        PrefUtil.getDefault()
                .putString(TOKEN, returnNotNull(mUserInfo.token))
                .putString(AVATAR, returnNotNull(mUserInfo.avatar))
                .putString(MOBILE, returnNotNull(mUserInfo.mobile))
                .putString(USERNAME, returnNotNull(mUserInfo.username))
                .putString(NATIONCODE, returnNotNull(mUserInfo.nationCode))
                .putString(NATIONMOBILE, returnNotNull(mUserInfo.nationMobile))
                .putString(SESSIONID, returnNotNull(mUserInfo.sessionId))
                .putString(USERID, returnNotNull(mUserInfo.userid))
                .putString(MONEY, returnNotNull(mUserInfo.money))
                .putString(LEVELCODE, returnNotNull(mUserInfo.levelCode))
                .putString(NAME, returnNotNull(mUserInfo.name))
                .putString(EMAIL, returnNotNull(mUserInfo.email))
                .commit();

    }

    /**
     * Order matters: writing before the reset would leave the old account in storage, and the
     * getters for the fields reset to null would then reload it, e.g. getToken would return the
     * old token.
     */
    public void logout() {
        mUserInfo.reset();
        saveUserInfoToFile();
    }


    /**
     * Each typed helper fetches the default store on every call and forwards the key and value
     * unchanged.
     */
    private void saveInt(String key, int value) {
        PrefUtil.getDefault().saveInt(key, value);
    }

    private int getInt(String key, int defValue) {
        return PrefUtil.getDefault().getInt(key, defValue);
    }

    private void saveLong(String key, long value) {
        PrefUtil.getDefault().saveLong(key, value);
    }

    private long getLong(String key, long defValue) {
        return PrefUtil.getDefault().getLong(key, defValue);
    }

    private void saveFloat(String key, float value) {
        PrefUtil.getDefault().saveFloat(key, value);
    }

    private float getFloat(String key, float defValue) {
        return PrefUtil.getDefault().getFloat(key, defValue);
    }

    private void saveString(String key, String value) {
        PrefUtil.getDefault().saveString(key, value);
    }

    private String getString(String key, String defValue) {
        return PrefUtil.getDefault().getString(key, defValue);
    }

    private void saveBoolean(String key, boolean value) {
        PrefUtil.getDefault().saveBoolean(key, value);
    }

    private boolean getBoolean(String key, boolean defValue) {
        return PrefUtil.getDefault().getBoolean(key, defValue);
    }

    /**
     * Turns null into "" and returns any other string unchanged, so in-memory fields and written
     * values avoid null.
     */
    private static String returnNotNull(String str){
        return str == null ? "" : str;
    }
}
