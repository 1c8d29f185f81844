package com.qw.sdk.model;

/**
 * get_gg 返回, nums 为未读数量
 */
public class NoticeBean extends BaseData {

    private int nums;

    public int getNums() {
        return nums;
    }
}
