/*
 * Callback that receives the sender of an event and a typed context value; EventSlot and Events
 * call it.
 */
package com.pelvano.libs.android;

public interface Listener<T> {
    void onEvent(Object sender, T context);
}
