/*
 * Account dialogs report changes through this listener, and by default onLogout is handled the
 * same way as any account change.
 */
package com.qw.sdk.dialog.listener;

/**
 * 账号弹窗通知账号变化
 */
public interface AccountChangeListener {

    void onAccountChanged();

    default void onLogout() {
        onAccountChanged();
    }
}
