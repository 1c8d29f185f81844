/*
 * Event carrying a read string exactly as passed to its constructor.
 */
package com.qw.demo.eventbus;

public class RedPointShowEvent {

    private String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}
