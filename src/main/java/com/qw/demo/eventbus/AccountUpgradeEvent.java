/*
 * Event carrying the account name given at creation; the value never changes afterwards.
 */
package com.qw.demo.eventbus;

/**
 * 账号升级成功, 带新账号名
 */
public class AccountUpgradeEvent {

    private String uname;

    public AccountUpgradeEvent(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }
}
