/*
 * Login response model: a session id plus a nested info object with uid, name and several integer
 * flags. Unlike the other responses it has setters, so a session can be built or changed in code
 * as well as parsed. LoginMobileBaseDialog compares instances of it by identity through
 * BaseInfo.gSessionObj, so replacing the object counts as a new login and editing it in place does
 * not.
 */
package com.qw.sdk.model;

/**
 * 登录返回
 */
public class LoginReturn extends BaseData {

    private String sessionId;
    private LoginReturnInfo info;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public LoginReturnInfo getInfo() {
        return info;
    }

    public void setInfo(LoginReturnInfo info) {
        this.info = info;
    }

    /**
     * isClub and clubStr have only getters; every other field has both a getter and a setter.
     */
    public static class LoginReturnInfo {
        private String uid;
        private String uname;
        private int fcm;
        private int bindPhone;
        private int adult;
        private int isClub;
        private String clubStr;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public int getFcm() {
            return fcm;
        }

        public void setFcm(int fcm) {
            this.fcm = fcm;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public int getAdult() {
            return adult;
        }

        public void setAdult(int adult) {
            this.adult = adult;
        }

        public int getIsClub() {
            return isClub;
        }

        public String getClubStr() {
            return clubStr;
        }
    }
}
