/*
 * Response of the login init config. Its data object carries a list of IMEI strings, and every
 * field is read-only.
 */
package com.qw.sdk.model;

import java.util.List;

/**
 * loginInitConfig 返回
 */
public class LoginIntConfig extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> internal_imeis;

        public List<String> getInternal_imeis() {
            return internal_imeis;
        }
    }
}
