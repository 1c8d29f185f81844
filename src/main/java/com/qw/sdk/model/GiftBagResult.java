/*
 * Response for get_gift: a list of gifts, each with a name and a code, which GiftBagDialog
 * displays.
 */
package com.qw.sdk.model;

import java.util.List;

/**
 * get_gift 返回的礼包列表
 */
public class GiftBagResult extends BaseData {

    private List<Gift> list;

    public List<Gift> getList() {
        return list;
    }

    public static class Gift {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
