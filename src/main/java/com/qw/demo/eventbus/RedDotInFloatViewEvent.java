/*
 * Event telling subscribers whether the floating-ball red dot is shown (true) or hidden.
 */
package com.qw.demo.eventbus;

/**
 * 悬浮球红点显示或隐藏
 */
public class RedDotInFloatViewEvent {

    private boolean show;

    public RedDotInFloatViewEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
