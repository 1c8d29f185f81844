/*
 * Response of the account-upgrade check, with the upgrade state held in the nested info object.
 */
package com.qw.sdk.model;

/**
 * accountUp 返回, state 为 1 可升级
 */
public class AccountUpResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int state;

        public int getState() {
            return state;
        }
    }
}
