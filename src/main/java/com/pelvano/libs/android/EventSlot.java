/*
 * Holds at most one listener: setting a new one replaces the old, fire does nothing when none is
 * set, and exceptions thrown by the listener reach the caller.
 */
package com.pelvano.libs.android;

public class EventSlot<T> {
    private Listener<T> listener;

    public Listener<T> getListener() {
        return listener;
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public void fire(Object sender, T context) {
        if (this.listener != null) {
            this.listener.onEvent(sender, context);
        }
    }
}
