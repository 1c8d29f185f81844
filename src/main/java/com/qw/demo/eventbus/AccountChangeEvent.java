/*
 * An empty event type; its arrival alone is the whole message.
 */
package com.qw.demo.eventbus;

public class AccountChangeEvent {
}
